package com.mimenia.orderbilling.customer;

/**
 * Holds Address, the bean OrderDetailsActivity creates for each saved address row while it
 * rebuilds an order for editing.
 */
public class GetAddressActivity {

    public static class Address {
    }
}
