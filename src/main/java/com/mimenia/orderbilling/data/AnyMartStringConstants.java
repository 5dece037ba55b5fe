/*
 * Holds app-wide text: the preference file name, screen titles, user messages and server endpoint
 * paths. Most fields are non-final, so any code can reassign them at runtime. Only URL_emulator is
 * a full URL. The other paths and SERVER_IMAGE_URL carry no host.
 */
package com.mimenia.orderbilling.data;

public class AnyMartStringConstants {


    /**
     * This is the same preference file name the customer report fragment passes to
     * getSharedPreferences when it reads the stored userid.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    public static final String APP_TITLE = "Order Billing";
    public static final String SELECT_LANGUAGE = "Select Language";
    public static final String SELECT_AGENCY = "Select Agency";

    /**
     * SERVER_URL is non-final and holds only a host, while the relative paths below hold only the
     * part after it.
     */
    public static String SERVER_URL = "http://192.168.150.1/";
    public static final String URL_emulator = "http://10.0.2.2/kukadi/register_user.php";
    public static String URL_REGISTER_USER = "kukadi/register_user.php";
    public static String URL_LOGIN = "kukadi/login.php";
    public static String URL_CATEGORIES = "kukadi/cake_categories.php";
    public static String URL_PRODUCTS = "kukadi/cake_category_products.php";
    public static String URL_FORGOT_PASSWORD = "kukadi/forgot_password_email.php";

    public static String SERVER_IMAGE_URL = "kukadi/images/";

    /**
     * RESPONSE has no initial value, so it stays null until some code assigns it.
     */
    public static String RESPONSE;
    public static final String MY_CART = "My Cart";
    /**
     * The message says a vegetable was added, although the field name refers to a product.
     */
    public static String MSG_PRODUCT_ADDED_TO_CART = "Vegetable added to the cart.";
    public static final String MSG_MY_CART_REMOVE = "Do you really want to remove product from cart?";
    public static String MSG_NO_INTERNET = "Internet Connection is not avaialble.";
    public static String TITLE_NO_INTERNET = "No Internet";
    public static String TITLE_NO_ITEM = "No Item";
    public static String MSG_NO_ITEM_IN_CART = "There are no items in the cart.. Keep shoping";
    public static String MSG_OTP_ERROR = "Please check the OTP you provided and try again...";
    public static String TITLE_OTP_ERROR = "OTP error!!!";
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String VALIDATION_MSG = "Please enter data in all fields";
    public static String MSG_QUANTITY_NOT_APPROPRIATE = "Quantity value is not appropriate.";
    public static String MSG_PRODUCT_EXIST = "Product already exist in the cart.";
}
