package com.mimenia.orderbilling.interfaces;

/**
 * Told by the merchant list of an item when the user adds one of its merchants as a regular one.
 */
public interface AddMerchant {
	void addMerchantsAgainstItems(String merchant_id, String merchant_name, float price, int qnty, String offer, float minqnty, String product_name, String freeitemid, String freeitemname, String validFrom, int freeitemqty, boolean validity_rate);
}
