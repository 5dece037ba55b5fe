/*
 * Answers Firebase token-refresh callbacks by fetching the current instance-ID token and storing
 * it in "LoginPrefs", but only when nothing is stored under "token".
 */
package com.mimenia.orderbilling.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    SharedPreferences userpreferences;
    String Token;

    @Override
    public void onTokenRefresh() {
        userpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        Token = userpreferences.getString("token", "");
        // Any non-empty value stored under "token" skips the fetch and the save entirely.
        if (Token.equalsIgnoreCase("")) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("Token", "Refreshed token: " + refreshedToken);
            saveToken(refreshedToken);
        }
    }

    // Stores the refreshed token locally in the preferences.
    private void saveToken(String refreshedToken) {
        Token = refreshedToken;
        SharedPreferences.Editor preferencesEditor = userpreferences.edit();
        // Written under "TokenDevice"; commit() writes synchronously on this thread and returns
        // whether it succeeded.
        preferencesEditor.putString("TokenDevice", refreshedToken);
        preferencesEditor.commit();
    }
}
