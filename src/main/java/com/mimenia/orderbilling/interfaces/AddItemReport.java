package com.mimenia.orderbilling.interfaces;

/**
 * Told by the item list of the reports when an item is selected or unselected.
 */
public interface AddItemReport {
	void addItemsReports(String itemmasterid, String itemname, String itemMrp, boolean selected);
}
