/*
 * Forwards each received intent to GCMNotificationIntentService by starting it as a wakeful
 * service, which holds a wake lock while the service launches, and sets the result code to
 * RESULT_OK.
 */
package com.mimenia.orderbilling;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mimenia.orderbilling.receivers.GCMNotificationIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The received intent, extras included, is retargeted at the service class in this app's
        // package.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
