// Stand-in for the obfuscated play-services internal class com.google.android.gms.internal.zzahg (in no
// served play-services artifact), of which the app calls only runOnUiThread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzahg {

    /** Posts the runnable to the main thread's looper. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
