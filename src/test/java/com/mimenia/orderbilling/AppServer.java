package com.mimenia.orderbilling;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend replacement for one test and points the app's "LoginPrefs" at it, as the
 * program's start would with its own setting.
 */
public class AppServer extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // The platform creates the manifest's content providers before any screen; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        server = BackendServer.start(0);
        prefs().edit().putString("companyurlmain", server.baseUrl()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
