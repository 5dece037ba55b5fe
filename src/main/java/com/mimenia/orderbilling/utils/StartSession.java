package com.mimenia.orderbilling.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;

/**
 * Opens a server session for AnyMartData.MOBILE. The constructor alone starts the session chain in
 * the background, as the services run it:
 * 1. sesActivate1?Mobileno=&version=1 -> the reply is the session id (AnyMartData.SESSION_ID);
 * 2. SesActivate2?Mobileno=&SessionId= -> the digits of the reply are the handle (AnyMartData.HANDLE);
 * 3. SesActivate3?SessionId=&Handle=&strSessionTime=15&Instance= activates them.
 * Each step starts the next from onPostExecute. When all three answer, callback.callMethod() runs on
 * the main thread; when one fails, callback.callfailMethod(message) does, and the chain stops.
 * It shows nothing itself, since the context may be a service or the application.
 */
public class StartSession {

    private final Context context;
    private final CallbackInterface callback;

    public StartSession(Context context, CallbackInterface callback) {
        this.context = context;
        this.callback = callback;
        new GetSessionId().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * GET of url with the reply cleaned as every caller cleans it: backslashes removed, then one
     * pair of surrounding quotes; "error" when the request fails.
     */
    private String call(String url) {
        String responseString;
        try {
            String res = Utility.OpenconnectionOrferbilling(url, context);
            res = res.replaceAll("\\\\", "");
            responseString = res.replaceAll("^\"|\"$", "");
            Log.e("Response", responseString);
        } catch (Exception e) {
            responseString = "error";
            e.printStackTrace();
        }
        return responseString;
    }

    class GetSessionId extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return call(AnyMartData.MAIN_URL + "sesActivate1?Mobileno=" + AnyMartData.MOBILE + "&version=1");
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (!responseString.equalsIgnoreCase("error")) {
                AnyMartData.SESSION_ID = responseString;
                new GetHandle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                callback.callfailMethod("Session Id receive error");
            }
        }
    }

    class GetHandle extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return call(AnyMartData.MAIN_URL + "SesActivate2?Mobileno=" + AnyMartData.MOBILE + "&SessionId=" + AnyMartData.SESSION_ID);
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (!responseString.equalsIgnoreCase("error")) {
                // Only the digits of the reply are kept.
                AnyMartData.HANDLE = responseString.replaceAll("[^0-9]", "");
                new GetSessionFinal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                callback.callfailMethod("Handle receive error");
            }
        }
    }

    class GetSessionFinal extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return call(AnyMartData.MAIN_URL + "SesActivate3?SessionId=" + AnyMartData.SESSION_ID + "&Handle=" + AnyMartData.HANDLE + "&strSessionTime=15&Instance= ");
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (!responseString.equalsIgnoreCase("error")) {
                callback.callMethod();
            } else {
                callback.callfailMethod("Server Error..");
            }
        }
    }
}
