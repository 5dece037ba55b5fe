/*
 * Gathers shared settings for calling the service: endpoint addresses, a namespace, operation
 * names paired with SOAP action strings, and static fields that hold the logged-in user's session
 * and profile. The non-final statics act as process-wide state, so code that sets USER_ID or
 * SESSION_ID changes what every other reader sees. The one method sends a broadcast carrying a
 * message for the UI to show.
 */
package com.mimenia.orderbilling.classes;

import android.content.Context;
import android.content.Intent;

public class AnyMartKukadiAgencyData {

	public static String URL = "http://service.example:420/Service1.svc";
	public static String NAMESPACE = "http://tempuri.org/";

	public static String METHOD_USER_LOGIN = "Userlogin";

	public static String STATE;
	public static String CITY;
	public static String PINCODE;

	public static final String VERSION = "1";
	public static final String MAIN_URL = "http://api.example/api/OrderBillingAPI/";

	/**
	 * Each of these operation names matches the last path segment of its SOAP_ACTION_ counterpart
	 * below, so a rename must change both.
	 */
	public static String METHOD_REJECT_ORDER = "statusRejected";
	public static String METHOD_CONFIRM_ORDER = "statusAcknowledge";
	public static String METHOD_REJECT_ORDER_LIST = "getorderRjected";
	public static String METHOD_CONFIRM_ORDER_LIST = "getorderConfirmed";
	public static final String METHOD_GET_PRODUCT_CATEGORY = "GetProductCategory";
	/**
	 * This stays null until other code assigns it, so readers must handle the unset case.
	 */
	public static String SESSION_ID;
	public static final String SESSION_TIME_OUT = "30";
	public static String USER_ID;
	public static String FULLNAME;
	public static String EMAIL;
	/**
	 * Starts as an empty string, not null, unlike most of the profile fields next to it.
	 */
	public static String MOBILE = "";
	public static String HANDLE;
	public static String ADDRESS;
	public static String OTP_INPUT;
	public static final String VENDOR_TYPE = "V";

	// Rejected Order List 
	public static String SOAP_ACTION_REJECTED_ORDER_LIST = "http://tempuri.org/IService1/getorderRjected";

	// Confirm Order
	public static String SOAP_ACTION_CONFIRM_ORDER = "http://tempuri.org/IService1/statusAcknowledge";

	// Reject Order
	public static String SOAP_ACTION_REJECT_ORDER = "http://tempuri.org/IService1/statusRejected";

	public static String SOAP_ACTION_CONFIRM_ORDER_LIST = "http://tempuri.org/IService1/getorderConfirmed";
	
	public static final String SOAP_ACTION_GET_PRODUCT_CATEGORY = "http://tempuri.org/IService1/GetProductCategory";

	public static final int RESULT_OTP_LOGIN = 101;
	
	public static String CUSTOMER_TYPE ="";
	public static String CUSTOMER_VENDOR_TYPE ="V";
	
	// GCM CODE
	// CONSTANT FOR GCM

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Broadcast action used to deliver UI messages.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "Kavya";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from the
		// EXTRA_MESSAGE extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
