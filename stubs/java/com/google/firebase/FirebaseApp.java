// Stand-in for firebase-common's com.google.firebase.FirebaseApp (the served firebase-common 18+ is
// AndroidX-era; the app only initialises it). The default app of this process, made once for the
// application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Initialises the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
