package com.mimenia.orderbilling.interfaces;

/**
 * Told by the merchant's item lists when the MRP (or purchase cost) of an item is entered.
 */
public interface MrchantItem {
	void MarchantItemMRP(String catid, String itmid, String callfrom_purchase, String cost, String subcat2, String flag, String userid);
}
