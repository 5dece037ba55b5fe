/*
 * Holds one subcategory record, tied to its parent category by the category id field, with getters
 * and setters that store values as given.
 */
package com.mimenia.orderbilling.classes;

public class AddSubCategoryBean {

	/**
	 * Parent category id; nothing here checks that it refers to an existing category.
	 */
	String CategoryId;
	String SubCategoryId;
	String SubCategoryName;
	/**
	 * This is a boxed Boolean, so it stays null until a status is set.
	 */
	Boolean status;

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getSubCategoryId() {
		return SubCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		SubCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return SubCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		SubCategoryName = subCategoryName;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}
}
