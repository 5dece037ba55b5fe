/*
 * Drives the petro user registration screen against the AppServer rule's test server, starting
 * from a process that ran the app once and so has only its saved settings. Choosing the live
 * server from the menu must fill both URL statics before any number is sent. An unknown registered
 * number gets only a toast and no OTP. A known one opens OTP confirmation, and the OTP the server
 * stored is copied into the statics and preferences.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PetroUserRegistrationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Types both numbers and presses register. The reply comes later, so every caller waits on a
     * toast or a started activity afterwards.
     */
    private static void numbers(PetroUserRegistrationActivity screen, String registered, String user) {
        ((EditText) screen.findViewById(R.id.edittext_registered_mobile)).setText(registered);
        ((EditText) screen.findViewById(R.id.edittext_cust_user_mobile)).setText(user);
        screen.findViewById(R.id.button_user_registration_register).performClick();
    }

    @Test
    public void serverChosenFromTheMenuThenTheOtpIsSentForARegisteredNumber() throws Exception {
        // The app ran once (its settings are saved); this launcher starts in a new process.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        // With the in-memory server, company and session cleared, the screen has only what the
        // splash saved in preferences.
        AnyMartData.MAIN_URL = null;
        AnyMartData.CompanyURL = null;
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        final PetroUserRegistrationActivity screen = Robolectric.buildActivity(PetroUserRegistrationActivity.class).setup().get();

        shadowOf(screen).clickMenuItem(R.id.live);
        // The URL is filled after the menu click returns, so the test polls for it. The same base
        // URL must reach both data classes.
        waitFor(() -> AnyMartData.URL != null);
        assertEquals(app.server.baseUrl() + "/Service1.svc", AnyMartData.URL);
        assertEquals(AnyMartData.URL, AnyMartKukadiAgencyData.URL);

        // A number the server does not know is refused.
        numbers(screen, "9800099999", "9876500050");
        waitFor(() -> "Please enter correct data".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must happen before any OTP is issued for the user number.
        assertNull(app.server.store().otps.get("9876500050"));

        numbers(screen, "9876500001", "9876500050");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, ConfirmOTPActivity.class);
        String otp = app.server.store().otps.get("9876500050");
        assertEquals(otp, AnyMartData.OTP_INPUT);
        // The OTP and URL are also saved in preferences, so they survive when the statics are lost
        // again.
        assertEquals(otp, app.prefs().getString("otp", ""));
        assertEquals(AnyMartData.URL, app.prefs().getString("URL", ""));
    }
}
