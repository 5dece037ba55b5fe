/*
 * Starts a background service that depends on the user type stored in "LoginPrefs", and only when
 * the device reports an internet connection; it first copies the stored company URL into
 * AnyMartData.MAIN_URL so the started service reads the current value.
 */
package com.mimenia.orderbilling.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.MarchantService;
import com.mimenia.orderbilling.services.PlaceOrderService;

public class DataSendBroadcastReceiver extends BroadcastReceiver {
    public String restoredType;
    SharedPreferences sharedpreferences;
    Boolean isInternetPresent;
    Connectiondetector cd;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedpreferences = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredType = sharedpreferences.getString("usertype", null);
        // Runs on every broadcast, so a missing "CompanyURL" sets the shared URL to null.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        cd = new Connectiondetector(context);
        try {
            // With no stored "usertype" this call throws, the catch below swallows it and no
            // service starts; any type other than "v" or "c" also starts nothing.
            if (restoredType.equalsIgnoreCase("v")) {
                if (cd.isConnectingToInternet()) {
                    context.startService(new Intent(context, MarchantService.class));
                }
            } else if (restoredType.equalsIgnoreCase("c")) {
                if (cd.isConnectingToInternet()) {
                    context.startService(new Intent(context, PlaceOrderService.class));
                }
            }
        } catch (Exception e) {
            restoredType = null;
            e.printStackTrace();
        }
    }
}
