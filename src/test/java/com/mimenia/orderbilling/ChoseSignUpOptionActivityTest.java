/*
 * Robolectric tests of the sign-in choice a guest reaches from the cart's checkout, following
 * login and sign-up through the OTP screen to the delivery details. checkout() first runs the
 * splash screen so the preferences hold a CompanyURL, then opens the choice with callFrom
 * "CheckoutScreen" and an amount to pay. confirmOtp() waits for the OTP screen, enters the code
 * that the AppServer rule's fake server stored for that mobile, and returns the delivery-details
 * intent. Both tests check that "CheckoutScreen" survives every hop and that registration ends
 * marked "done".
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.gpsFix;
import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mimenia.orderbilling.MultiMerchant.DeliveryDetail_Multimerchant;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoseSignUpOptionActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The sign-in choice as the cart's checkout opens it for a guest, with the amount to pay. */
    private ChoseSignUpOptionActivity checkout() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        // The splash screen's run stores the CompanyURL preference that the next line passes on.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoseSignUpOptionActivity.class)
                .putExtra("CompanyURL", app.prefs().getString("CompanyURL", ""))
                .putExtra("callFrom", "CheckoutScreen")
                .putExtra("PayableAmount", "250.00");
        ChoseSignUpOptionActivity choice = Robolectric.buildActivity(ChoseSignUpOptionActivity.class, intent).setup().get();
        // Opened from checkout, the login-mode row shows at once and the user-type row stays
        // hidden.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.lay_loginmode).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.lay_usertype).getVisibility());
        return choice;
    }

    /** Confirms the OTP the server sent, on the OTP screen the activity opened; the delivery details
     *  follow. */
    private Intent confirmOtp(final Activity from, String mobile) throws Exception {
        // The verify or register tap reaches the server in the background, so the test waits until
        // the OTP screen has been started.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent otpScreen = next(from, ConfirmOTPActivity.class);
        assertEquals("CheckoutScreen", otpScreen.getStringExtra("callFrom"));
        final ConfirmOTPActivity confirm = Robolectric.buildActivity(ConfirmOTPActivity.class, otpScreen).setup().get();
        ((EditText) confirm.findViewById(R.id.edittext_otp)).setText(app.server.store().otps.get(mobile));
        confirm.findViewById(R.id.button_confirm_otp_verify).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The confirmed OTP leads to the delivery details; the caller checks the callFrom that
        // intent carries.
        return next(confirm, DeliveryDetail_Multimerchant.class);
    }

    @Test
    public void checkoutLoginEndsAtTheDeliveryDetails() throws Exception {
        ChoseSignUpOptionActivity choice = checkout();
        choice.findViewById(R.id.btnalreadyaccnt).performClick();
        Intent login = next(choice, LoginValidationScreen.class);
        // The login intent uses the extra key "callfrom" in lower case, unlike the "callFrom" on
        // the other intents here.
        assertEquals("CheckoutScreen", login.getStringExtra("callfrom"));
        // The payable amount travels on to the login screen unchanged.
        assertEquals("250.00", login.getStringExtra("PayableAmount"));
        LoginValidationScreen screen = Robolectric.buildActivity(LoginValidationScreen.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.editmobileverify)).setText("9876500001");
        screen.findViewById(R.id.buttonverify).performClick();

        assertEquals("CheckoutScreen", confirmOtp(screen, "9876500001").getStringExtra("callFrom"));
        assertEquals("done", app.prefs().getString("registration", ""));
        // Login stores the customer's master id from the server's answer under CustVendorMasterId.
        assertEquals("2001", app.prefs().getString("CustVendorMasterId", ""));
    }

    @Test
    public void checkoutSignUpEndsAtTheDeliveryDetails() throws Exception {
        // Sign-up depends on location, so a fix is set before the choice opens.
        gpsFix(18.5060, 73.8100);
        ChoseSignUpOptionActivity choice = checkout();
        choice.findViewById(R.id.btnsignup).performClick();
        Intent signUp = next(choice, UserRegistrationActivity.class);
        assertEquals("CheckoutScreen", signUp.getStringExtra("callFrom"));
        UserRegistrationActivity registration = Robolectric.buildActivity(UserRegistrationActivity.class, signUp).setup().get();
        ((EditText) registration.findViewById(R.id.edittext_registration_full_name)).setText("Kavita Rao");
        ((EditText) registration.findViewById(R.id.edittext_registration_mobile)).setText("9876500031");
        registration.findViewById(R.id.btnregister).performClick();

        assertEquals("CheckoutScreen", confirmOtp(registration, "9876500031").getStringExtra("callFrom"));
        // The new account is the last user in the fake server's seed and carries the typed mobile.
        assertEquals("9876500031", app.server.store().seed.users.get(app.server.store().seed.users.size() - 1).mobile);
        assertEquals("done", app.prefs().getString("registration", ""));
    }
}
