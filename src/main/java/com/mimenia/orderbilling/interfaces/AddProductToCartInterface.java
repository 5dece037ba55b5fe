package com.mimenia.orderbilling.interfaces;

/**
 * The type of the adapters' add-to-cart listener field; no method of it is called.
 */
public interface AddProductToCartInterface {
}
