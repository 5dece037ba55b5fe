/*
 * Declares an empty model class with no fields or methods.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

public class AutoCompleteDropDown {
	
}
