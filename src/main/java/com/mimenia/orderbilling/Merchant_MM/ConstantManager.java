package com.mimenia.orderbilling.Merchant_MM;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category selection as the expandable lists last left it: one map per category (is_checked,
 * category_name, ...) and, for each, one map per subcategory.
 */
public class ConstantManager {

    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
}
