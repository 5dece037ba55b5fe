/*
 * Declares constants that implementing classes share. Interface fields are implicitly public,
 * static and final.
 */
package com.mimenia.orderbilling.classes;

public interface Config {
	
    static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    
    //Default server url
    String APP_SERVER_URL = "";
    
    //Pushnotification message
    String MESSAGE_KEY = "message";

}
