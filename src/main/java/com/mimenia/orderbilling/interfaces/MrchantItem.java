package com.mimenia.orderbilling.interfaces;

/**
 * Told by the merchant's item lists when the MRP (or purchase cost) of an item is entered.
 */
public interface MrchantItem {
	void MarchantItemMRP(String itemMasterId, String itemName, String mrp, String categoryId, String subCategoryId, String categoryName, String subCategoryName);
}
