/*
 * Robolectric test of the OTP screen as login opens it: a wrong code, a resend, and then the new
 * code. otpScreen() runs the splash screen for the CompanyURL preference, submits a mobile number
 * on the login screen, and builds the OTP screen from the intent that login started. The test
 * compares the codes it enters with the ones the AppServer rule's fake server stored for each
 * mobile.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartStringConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOTPActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The OTP screen as the login screen opens it for that mobile number. */
    private ConfirmOTPActivity otpScreen(String mobile) throws Exception {
        AnyMartData.LANGUAGE = "en";
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginValidationScreen.class)
                .putExtra("CompanyURL", app.prefs().getString("CompanyURL", ""))
                .putExtra("userType", "C")
                .putExtra("callfrom", "MainCall");
        final LoginValidationScreen login = Robolectric.buildActivity(LoginValidationScreen.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.editmobileverify)).setText(mobile);
        login.findViewById(R.id.buttonverify).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ConfirmOTPActivity.class, next(login, ConfirmOTPActivity.class)).setup().get();
    }

    private static void enter(ConfirmOTPActivity screen, String otp) {
        ((EditText) screen.findViewById(R.id.edittext_otp)).setText(otp);
        screen.findViewById(R.id.button_confirm_otp_verify).performClick();
    }

    @Test
    public void wrongOtpShowsTheMessageAndResendGivesANewOne() throws Exception {
        // The flavour is set before otpScreen, because otpScreen runs the splash screen.
        Constants.type = Constants.Type.CustomerAnydukaan;
        final ConfirmOTPActivity screen = otpScreen("9876500001");
        // The first code is kept, so the test can show later that the resend replaced it.
        final String first = app.server.store().otps.get("9876500001");

        // The server's OTPs have four digits from 1000 up, so 0999 is never one of them.
        enter(screen, "0999");
        // A wrong code shows an alert with the OTP error title and message constants.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AnyMartStringConstants.TITLE_OTP_ERROR, shadowOf(error).getTitle().toString());
        assertEquals(AnyMartStringConstants.MSG_OTP_ERROR, shadowOf(error).getMessage().toString());
        // The field is cleared after the wrong code, and registration stays "notdone" with no
        // screen started.
        assertEquals("", ((TextView) screen.findViewById(R.id.edittext_otp)).getText().toString());
        assertEquals("notdone", app.prefs().getString("registration", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.textresendotp).performClick();
        // Resend is asynchronous; AnyMartData.OTP_INPUT holds the code the app last received, so a
        // change there means the new code has arrived.
        waitFor(() -> !first.equals(AnyMartData.OTP_INPUT));
        String second = app.server.store().otps.get("9876500001");
        assertNotEquals(first, second);
        // The app holds the same code the server stored after the resend.
        assertEquals(second, AnyMartData.OTP_INPUT);

        // The first OTP no longer counts; the new one logs in.
        enter(screen, first);
        assertNull(shadowOf(screen).getNextStartedActivity());
        enter(screen, second);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, FeaturesSettingActivity.class);
        assertEquals("done", app.prefs().getString("registration", ""));
    }
}
