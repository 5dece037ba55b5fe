/*
 * Application subclass that enables MultiDex, keeps itself as a static singleton, initializes
 * Firebase and sets the StrictMode VM policy when the process starts.
 */
package com.mimenia.orderbilling.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication {

    private static MyApplication mInstance;
    String UserMasterId, LoginId, Password, EnvMasterId, PlantMasterId, CompanyURL;
    SharedPreferences userpreferences;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate and before any other component is created, so
        // extra dex files load first and getInstance returns non-null from here on.
        MultiDex.install(this);
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder is given no detect or penalty options, so the installed VM policy checks
        // nothing.
        StrictMode.setVmPolicy(builder.build());
    }
}
