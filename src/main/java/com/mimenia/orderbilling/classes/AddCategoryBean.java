/*
 * Holds one category record as mutable fields with getters and setters that store values
 * unchanged; nothing is checked, so any field may still be null.
 */
package com.mimenia.orderbilling.classes;

public class AddCategoryBean {

	String CategoryId;
	String CategoryName;
	/**
	 * This is a boxed Boolean, so an unset status reads as null rather than false.
	 */
	Boolean status;

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}
}
