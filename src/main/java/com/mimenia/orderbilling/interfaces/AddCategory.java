package com.mimenia.orderbilling.interfaces;

/**
 * Told by the category level of the vendor's item list when a category is ticked or unticked,
 * and when one of its groups is tapped to expand or collapse.
 */
public interface AddCategory {
	void addCategoryForVendor(String categoryId, String categoryName, boolean status);

	void expandGroupEvent(int groupPosition, boolean isExpanded);
}
