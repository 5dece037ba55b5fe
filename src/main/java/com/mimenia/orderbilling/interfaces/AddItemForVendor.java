package com.mimenia.orderbilling.interfaces;

/**
 * Told by the item level of the vendor's item lists when an item is ticked or unticked.
 */
public interface AddItemForVendor {
	void addItemForVendor(String itemMasterId, String itemName, boolean status, String categoryId, String subCategoryId, String categoryName, String subCategoryName);
}
