/*
 * Tests the login screen. The cases are the OTP flow for a mobile number, an email login that goes
 * straight to the features screen, an unknown number, a malformed number, a merchant number in the
 * customer build, and having no network. loginScreen runs the splash and checks that it leads to
 * ChoseAccOptionActivity. It then builds LoginValidationScreen with the extras that screen passes,
 * taking the company URLs from the preferences the splash left. Requests to the server are awaited
 * with waitFor before started activities or dialogs are inspected. Results are checked in
 * preferences and in the AppServer store.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class LoginValidationScreenTest {

    @Rule
    public AppServer app = new AppServer();

    /** The login screen as the account options open it, after the program's start. */
    private LoginValidationScreen loginScreen(String userType) {
        // LANGUAGE is static and is set before the splash runs.
        AnyMartData.LANGUAGE = "en";
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginValidationScreen.class)
                .putExtra("CompanyURL", app.prefs().getString("CompanyURL", ""))
                .putExtra("companyURL_LOGO", app.prefs().getString("companyURL_LOGO", ""))
                .putExtra("userType", userType)
                .putExtra("callfrom", "MainCall");
        return Robolectric.buildActivity(LoginValidationScreen.class, intent).setup().get();
    }

    private static void verify(LoginValidationScreen screen, String mobileOrEmail) {
        ((EditText) screen.findViewById(R.id.editmobileverify)).setText(mobileOrEmail);
        screen.findViewById(R.id.buttonverify).performClick();
    }

    /**
     * A linear search over the seeded users by id; it returns null when no user has that id.
     */
    private static Seed.User user(AppServer app, String id) {
        for (Seed.User u : app.server.store().seed.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The dialog_freq_merchant message shown, once the background tasks have shown it. */
    private static String prompt() throws Exception {
        // The dialog is shown by background work, so the test polls until the latest dialog exists
        // and holds the textMsg view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textMsg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString();
    }

    @Test
    public void customerLogsInWithMobileNumberAndTheServersOtp() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        // commit writes synchronously, so the token is stored before any screen runs; it is later
        // expected as the user's deviceId on the server.
        app.prefs().edit().putString("TokenDevice", "fcm-token-1").commit();
        Intent start = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        ChoseAccOptionActivity options = Robolectric.buildActivity(ChoseAccOptionActivity.class, start).setup().get();
        options.findViewById(R.id.btnalreadyaccnt).performClick();
        final LoginValidationScreen screen = Robolectric.buildActivity(LoginValidationScreen.class,
                next(options, LoginValidationScreen.class)).setup().get();

        verify(screen, "9876500001");
        // Verification is asynchronous; peek only looks at the started activity and leaves it for
        // next to take.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent otpScreen = next(screen, ConfirmOTPActivity.class);
        // The OTP is read from the server store under the mobile number and must match the one
        // handed to the OTP screen.
        String otp = app.server.store().otps.get("9876500001");
        assertEquals(otp, otpScreen.getStringExtra("otp"));
        assertEquals("MainCall", otpScreen.getStringExtra("callFrom"));

        final ConfirmOTPActivity confirm = Robolectric.buildActivity(ConfirmOTPActivity.class, otpScreen).setup().get();
        assertEquals("9876500001", ((TextView) confirm.findViewById(R.id.mobile)).getText().toString());
        ((EditText) confirm.findViewById(R.id.edittext_otp)).setText(otp);
        confirm.findViewById(R.id.button_confirm_otp_verify).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals("HomeScreenFirstCall", next(confirm, FeaturesSettingActivity.class).getStringExtra("callFrom"));

        Seed.User asha = user(app, "2001");
        // A completed login is expected to record the device token and the app code on the
        // server's user.
        assertEquals("fcm-token-1", asha.deviceId);
        assertEquals("OrdBill", asha.appCode);
        assertEquals("done", app.prefs().getString("registration", ""));
        assertEquals("C", app.prefs().getString("usertype", ""));
        assertEquals("2001", app.prefs().getString("CustVendorMasterId", ""));
        assertEquals("Yes", app.prefs().getString("Permission_confirmation_Appr", ""));
    }

    @Test
    public void customerLogsInWithEmailAddress() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        app.prefs().edit().putString("TokenDevice", "fcm-token-2").commit();
        final LoginValidationScreen screen = loginScreen("C");
        verify(screen, "asha.patil@orderbilling.example");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("HomeScreenFirstCall", next(screen, FeaturesSettingActivity.class).getStringExtra("callFrom"));
        assertEquals("fcm-token-2", user(app, "2001").deviceId);
        assertEquals("done", app.prefs().getString("registration", ""));
        assertEquals("C", app.prefs().getString("usertype", ""));
        // An email login is expected to set isLoginRegByEmail in preferences.
        assertTrue(app.prefs().getBoolean("isLoginRegByEmail", false));
    }

    @Test
    public void numberTheServerDoesNotKnowIsNotRegistered() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        LoginValidationScreen screen = loginScreen("C");
        verify(screen, "9800012345");
        assertEquals(screen.getString(R.string.mob_not_registered), prompt());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtrgstr).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An unknown number gets no OTP issued in the server store.
        assertNull(app.server.store().otps.get("9800012345"));
    }

    @Test
    public void numberTypedWithASpaceIsRefusedOnTheScreen() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        LoginValidationScreen screen = loginScreen("C");
        // A space inside the number sets the field error "Invalid Mobile Number", and no screen is
        // started.
        verify(screen, "98765 00001");
        assertEquals("Invalid Mobile Number", ((EditText) screen.findViewById(R.id.editmobileverify)).getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void merchantNumberInTheCustomerAppIsTurnedAway() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        LoginValidationScreen screen = loginScreen("C");
        verify(screen, "9876500002");
        assertEquals(screen.getString(R.string.regasmerch), prompt());
        // The login stops there: no OTP screen, nothing saved as a login.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The empty default shows that usertype was never written.
        assertEquals("", app.prefs().getString("usertype", ""));
    }

    @Test
    public void withoutNetworkOnlyTheRegisterLinkShows() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        LoginValidationScreen screen = loginScreen("C");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the screen is built but before verify, so only the verify
        // step runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        verify(screen, "9876500001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laytxtrgstr).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtrgstr).getVisibility());
        assertNull(app.server.store().otps.get("9876500001"));
    }
}
