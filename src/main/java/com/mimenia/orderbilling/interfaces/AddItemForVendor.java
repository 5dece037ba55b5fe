package com.mimenia.orderbilling.interfaces;

/**
 * Told by the item level of the vendor's item lists when an item is ticked or unticked.
 */
public interface AddItemForVendor {
	void addItemForVendor(String categoryId, String categoryName, boolean status, String itemName, String subCategoryName, String itemMasterID, String subCatId);
}
