package com.mimenia.orderbilling.interfaces;

/**
 * Told by the merchant's item lists when an item of a category is ticked or unticked.
 */
public interface MarchantItenCat {
	void MarchantItem(String catid, String itmid, boolean callfrom_Purchase);
}
