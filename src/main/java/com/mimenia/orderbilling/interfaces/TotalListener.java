package com.mimenia.orderbilling.interfaces;

/**
 * Told by the vendor's item list when the number of ticked rows changes.
 */
public interface TotalListener {
	void onTotalChanged(int total);
}
