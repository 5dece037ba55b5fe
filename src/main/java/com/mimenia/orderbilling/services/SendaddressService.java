/*
 * Reads the saved delivery point into fields in onStartCommand, which the background request later
 * reads when it builds the savegpslocation URL. sendAddress uses the current session or first
 * opens one with StartSession. SaveGpsLocation makes the request off the main thread. A "Session
 * Expired" reply opens a new session and sends again. Every other outcome calls stopSelf.
 */
package com.mimenia.orderbilling.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.net.URLEncoder;

/**
 * Sends the customer's delivery point, the address GpsLocationActivity (or DeliveryLocationsActivity)
 * chose and saved in "LoginPrefs" (Address, Latitude, Longitude), to the server with
 * savegpslocation, then stops. Started with no extras by GpsLocationActivity's Continue button when
 * a network is available.
 */
public class SendaddressService extends Service {

    private Context parent;
    String res = "";
    String gpsAddress = "", latitude = "", longitude = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service itself is the context for the network check, StartSession and the request.
        parent = this;
        SharedPreferences sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        gpsAddress = sharedpreferences.getString("Address", "");
        latitude = sharedpreferences.getString("Latitude", "");
        longitude = sharedpreferences.getString("Longitude", "");
        // Without a chosen delivery point there is nothing to send.
        if (sharedpreferences.getBoolean("isDelAddrSel", false) && !latitude.equalsIgnoreCase("")) {
            sendAddress();
        } else {
            stopSelf();
        }
        // Returns the platform's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uses the current session when there is one; otherwise StartSession opens one and sends from
     * its callback.
     */
    private void sendAddress() {
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // Both values come from StartSession: the session id from its first step and the
            // handle from its second.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new SaveGpsLocation().execute();
            } else {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new SaveGpsLocation().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        stopSelf();
                    }
                });
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class SaveGpsLocation extends AsyncTask<Void, Void, Void> {
        String responseString = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only the address is URL-encoded, so a space becomes "+"; latitude and longitude
                // go in as stored.
                String url = AnyMartData.MAIN_URL + "savegpslocation?customerMasterId=" + AnyMartData.USER_ID + "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE
                        + "&latitude=" + latitude + "&longitude=" + longitude + "&locationame=" + URLEncoder.encode(gpsAddress, "UTF-8");
                res = Utility.OpenconnectionOrferbilling(url, parent);
                // Backslashes are removed first, then one pair of surrounding quotes; for example
                // \"Session Expired\" becomes "Session Expired" and then Session Expired, which
                // onPostExecute matches without regard to case.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                // A failed request leaves "error", which onPostExecute treats like any reply other
                // than an expired session and stops the service.
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An expired session is renewed and the location sent again.
            if (responseString.equalsIgnoreCase("Session Expired")) {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new SaveGpsLocation().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        stopSelf();
                    }
                });
            } else {
                stopSelf();
            }
        }
    }
}
