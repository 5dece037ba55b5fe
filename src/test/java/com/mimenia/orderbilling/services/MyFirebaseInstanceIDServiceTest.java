/*
 * Checks that a refreshed Firebase token is saved in preferences and later sent to the server when
 * a customer logs in. The test runs the splash on to the account-choice screen and starts
 * MyFirebaseInstanceIDService with the instance-id event. It then walks through the mobile-number
 * and OTP screens and waits until the seed customer's device id equals the token.
 */
package com.mimenia.orderbilling.services;

import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.ChoseAccOptionActivity;
import com.mimenia.orderbilling.ConfirmOTPActivity;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.LoginValidationScreen;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void aNewTokenIsKeptAndRegisteredForTheDeviceAtLogin() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        // next takes the splash's start of ChoseAccOptionActivity, which confirms the splash got
        // that far.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);

        // The platform tells the app its token changed.
        final MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        // Polling until the service stops itself ensures the token is saved before it is read.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.prefs().getString("TokenDevice", ""));

        // Asha logs in with her mobile number; the device is registered with the token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginValidationScreen.class)
                .putExtra("CompanyURL", app.prefs().getString("CompanyURL", ""))
                .putExtra("userType", "C")
                .putExtra("callfrom", "MainCall");
        // The login screen is opened directly with the extras it reads, as a customer flow from
        // the main call.
        final LoginValidationScreen login = Robolectric.buildActivity(LoginValidationScreen.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.editmobileverify)).setText("9876500001");
        login.findViewById(R.id.buttonverify).performClick();
        // Requesting the OTP starts ConfirmOTPActivity, so this polls for that start.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The OTP to type is read from the server store's entry for the same mobile number.
        ConfirmOTPActivity otp = Robolectric.buildActivity(ConfirmOTPActivity.class,
                next(login, ConfirmOTPActivity.class)).setup().get();
        ((EditText) otp.findViewById(R.id.edittext_otp)).setText(app.server.store().otps.get("9876500001"));
        otp.findViewById(R.id.button_confirm_otp_verify).performClick();
        // The first seed user is checked below to be customer 2001.
        final Seed.User asha = app.server.store().seed.users.get(0);
        // Device registration follows the OTP check, so this polls until the user has a device id.
        waitFor(() -> asha.deviceId != null);
        assertEquals("2001", asha.id);
        assertEquals(token, asha.deviceId);
    }
}
