package com.mimenia.orderbilling.beans;

/**
 * Element type of the adapters' static add-to-cart lists; no member of it is used.
 */
public class AddProductsToCart {
}
