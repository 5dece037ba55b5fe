package com.mimenia.orderbilling.data;

/**
 * Name of the app's local database (database.DatabaseHelper). Screens set it from the
 * "DatabaseName" preference in onCreate; until then, and as the value to write into that
 * preference when it is absent, it is the name below.
 */
public class AnyMartDatabaseConstants {

    public static String DATABASE__NAME_URL = "OrderBilling.db";
}
