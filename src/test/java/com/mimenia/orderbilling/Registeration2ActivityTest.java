/*
 * Exercises the customer sign-up screen, reached from the splash through the account options. The
 * AppServer geocoding shadow fixes the GPS position and the reverse-geocoded address, so the
 * stored user's address and coordinates are known. signUp sets the app type, language, location
 * and geocoder answer before any activity is built. pick and entries read the state and city
 * drop-downs, whose adapters fill only after the server answers. The tests cover a new number
 * through OTP to the stored user, the call, SMS and email support actions, and an
 * already-registered number, which is sent to login without adding a user.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.gpsFix;
import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServer.Geocoding.class)
public class Registeration2ActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The customer sign-up as the account options open it (customer app, GPS on at home). */
    private Registeration2Activity signUp() {
        // Set before any activity is built, so the whole chain from the splash onward runs as the
        // customer app in English.
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        gpsFix(18.5060, 73.8100);
        // The geocoder answer uses the same coordinates as the fix above, so the address and
        // latitude later asserted on the stored user trace back to these values.
        AppServer.Geocoding.answer("Flat 9, Rambaug Colony, Paud Road, Kothrud, Pune 411038", "Flat 9", "Rambaug Colony",
                "Kothrud", "Pune", "Maharashtra", "411038", 18.5060, 73.8100);
        // next returns the intent the splash started, and the options screen is built from it so
        // it gets the splash's extras.
        Intent start = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        ChoseAccOptionActivity options = Robolectric.buildActivity(ChoseAccOptionActivity.class, start).setup().get();
        options.findViewById(R.id.btnsignup).performClick();
        // The registration screen is built from the exact intent the sign-up button started, so
        // any extras it carries reach it.
        return Robolectric.buildActivity(Registeration2Activity.class, next(options, Registeration2Activity.class)).setup().get();
    }

    /** Picks the entry from the list the field drops down, as a tap on it does. */
    private static void pick(AutoCompleteTextView field, String entry) throws Exception {
        // The adapter is filled from a server reply, so this blocks until it has an entry. A name
        // that never appears then fails with the AssertionError below.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        ListAdapter list = field.getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItem(i))) {
                // Showing the drop-down and idling the main looper lets setListSelection and
                // performCompletion act on a laid-out list, as a tap would. The text check
                // confirms that the completion took.
                field.showDropDown();
                shadowOf(Looper.getMainLooper()).idle();
                field.setListSelection(i);
                field.performCompletion();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(entry, field.getText().toString());
                return;
            }
        }
        throw new AssertionError(entry + " is not in the list");
    }

    /**
     * Reads every adapter entry as a String. The adapter must already be set, so call this only
     * after pick has waited for it.
     */
    private static String[] entries(AutoCompleteTextView field) {
        String[] entries = new String[field.getAdapter().getCount()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (String) field.getAdapter().getItem(i);
        }
        return entries;
    }

    @Test
    public void customerSignsUpWithMobileNumberAndOtp() throws Exception {
        // The device token is committed before sign-up, so it can be checked later as the new
        // user's deviceId.
        app.prefs().edit().putString("TokenDevice", "fcm-token-5").commit();
        final Registeration2Activity registration = signUp();
        AutoCompleteTextView states = (AutoCompleteTextView) registration.findViewById(R.id.spinner_states);
        AutoCompleteTextView cities = (AutoCompleteTextView) registration.findViewById(R.id.spinner_cities);
        pick(states, "Maharashtra");
        // The state list holds exactly two entries in this order. Once that state is picked, the
        // city list holds one entry.
        assertArrayEquals(new String[]{"Karnataka", "Maharashtra"}, entries(states));
        pick(cities, "Pune");
        assertArrayEquals(new String[]{"Pune"}, entries(cities));
        ((EditText) registration.findViewById(R.id.edittext_registration_full_name)).setText("Kiran Joshi");
        ((EditText) registration.findViewById(R.id.edittext_registration_mobile)).setText("9876500010");
        registration.findViewById(R.id.btnregister).performClick();

        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        // The OTP reaches the confirm screen as an intent extra and must equal the one the server
        // stored for this number.
        Intent otpScreen = next(registration, ConfirmOTPActivity.class);
        String otp = app.server.store().otps.get("9876500010");
        assertEquals(otp, otpScreen.getStringExtra("otp"));
        final ConfirmOTPActivity confirm = Robolectric.buildActivity(ConfirmOTPActivity.class, otpScreen).setup().get();
        ((EditText) confirm.findViewById(R.id.edittext_otp)).setText(otp);
        confirm.findViewById(R.id.button_confirm_otp_verify).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Entering the right OTP and verifying leads to the features settings screen.
        next(confirm, FeaturesSettingActivity.class);

        // The newly registered user is the last in the seed list. Its fields show what the
        // registration sent, including the geocoded address, latitude and saved token.
        Seed.User user = app.server.store().seed.users.get(app.server.store().seed.users.size() - 1);
        assertEquals("Kiran Joshi", user.name);
        assertEquals("9876500010", user.mobile);
        assertEquals("C", user.type);
        assertEquals("1", user.cityId);
        assertEquals("Flat 9, Rambaug Colony, Paud Road, Kothrud, Pune 411038", user.address);
        assertEquals(18.5060, user.latitude, 1e-9);
        assertEquals("fcm-token-5", user.deviceId);
        // The server's id for the user and a "done" registration flag are kept in preferences.
        // SplashActivityTest shows the splash routing on that flag.
        assertEquals(user.id, app.prefs().getString("CustVendorMasterId", ""));
        assertEquals("done", app.prefs().getString("registration", ""));
    }

    @Test
    public void supportContactIsCalledTextedAndMailed() throws Exception {
        // CALL_PHONE is granted first, so the call option can start an ACTION_CALL intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final Registeration2Activity registration = signUp();
        Seed.SupportContact support = app.server.store().seed.supportContact;
        // The support number comes from the server, so nothing is clicked until the screen holds
        // it.
        waitFor(() -> support.contactNo.equals(registration.supporterContactNo));

        registration.findViewById(R.id.laycall).performClick();
        Intent call = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number carries a +91 prefix, while the SMS intent below uses the bare
        // number.
        assertEquals(Uri.parse("tel:+91" + support.contactNo), call.getData());

        registration.findViewById(R.id.laysms).performClick();
        // The SMS option opens a bottom sheet, and the text typed there becomes the sms_body extra
        // of the smsto intent.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.entmsg)).setText("Please call me about my account");
        sheet.findViewById(R.id.sendsms).performClick();
        Intent sms = shadowOf(registration).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:" + support.contactNo), sms.getData());
        assertEquals("Please call me about my account", sms.getStringExtra("sms_body"));

        registration.findViewById(R.id.layemail).performClick();
        Intent chooser = shadowOf(registration).getNextStartedActivity();
        // Email goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        // The screen is finishing once the mail has been started.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{support.email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(registration.isFinishing());
    }

    @Test
    public void registeredNumberLeadsToLogin() throws Exception {
        final Registeration2Activity registration = signUp();
        ((EditText) registration.findViewById(R.id.edittext_registration_full_name)).setText("Asha Patil");
        ((EditText) registration.findViewById(R.id.edittext_registration_mobile)).setText("9876500001");
        // The user count is taken before registering, to prove that a known number adds no one.
        int users = app.server.store().seed.users.size();
        registration.findViewById(R.id.btnregister).performClick();
        // The message dialog appears only after the server reply, so the test waits for one that
        // has a textMsg view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textMsg) != null);
        assertEquals(registration.getString(R.string.regascust),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString());
        assertEquals(users, app.server.store().seed.users.size());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK opens login with callfrom "directlogin" and user type C. The login screen then
        // prefills the number typed here.
        Intent login = next(registration, LoginValidationScreen.class);
        assertEquals("directlogin", login.getStringExtra("callfrom"));
        assertEquals("C", login.getStringExtra("userType"));
        LoginValidationScreen screen = Robolectric.buildActivity(LoginValidationScreen.class, login).setup().get();
        assertEquals("9876500001", ((EditText) screen.findViewById(R.id.editmobileverify)).getText().toString());
    }
}
