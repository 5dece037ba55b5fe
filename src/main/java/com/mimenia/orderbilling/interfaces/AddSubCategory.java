package com.mimenia.orderbilling.interfaces;

/**
 * Told by the subcategory level of the vendor's item list when a subcategory is ticked or unticked.
 */
public interface AddSubCategory {
	void addSubCategoryForVendor(String subCategoryId, String subCategoryName, boolean status, String categoryId);
}
