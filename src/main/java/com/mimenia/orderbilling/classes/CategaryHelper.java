/*
 * Holds one category's id and its name in English, Hindi and Marathi, each set and read
 * separately. All four fields are null until their setters run.
 */
package com.mimenia.orderbilling.classes;

public class CategaryHelper {
	
	/**
	 * These fields have package access, so classes in this package can read or change them without
	 * the accessors.
	 */
	String categoryId,categoryNameEnglish,categoryNameHindi,categoryNameMarathi;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryNameEnglish() {
		return categoryNameEnglish;
	}

	public void setCategoryNameEnglish(String categoryNameEnglish) {
		this.categoryNameEnglish = categoryNameEnglish;
	}

	public String getCategoryNameHindi() {
		return categoryNameHindi;
	}

	public void setCategoryNameHindi(String categoryNameHindi) {
		this.categoryNameHindi = categoryNameHindi;
	}

	public String getCategoryNameMarathi() {
		return categoryNameMarathi;
	}

	public void setCategoryNameMarathi(String categoryNameMarathi) {
		this.categoryNameMarathi = categoryNameMarathi;
	}
	
	

}
