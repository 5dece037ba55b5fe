/*
 * Robolectric end-to-end test of merchant sign-up: splash, account choice, registration, the
 * business-segment grid, OTP confirmation, and on to the merchant home. Each hop takes the intent
 * started by one activity and builds the next activity from it. The segment grid's result is
 * handed back to registration with receiveResult. A GPS fix and a prepared geocoding answer are
 * set before registration opens, so state, city, address and pin come from them. At the end the
 * test reads the newest user and merchant from the server seed, along with values in the app's
 * shared preferences.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static com.mimenia.orderbilling.AppServer.gpsFix;
import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.ChoseAccOptionActivity;
import com.mimenia.orderbilling.ConfirmOTPActivity;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServer.Geocoding.class)
public class MerchantRegistrationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * A depth-first search of the view tree for any TextView, including its subclasses, whose text
     * equals `text` exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void merchantSignsUpInASegmentAndReachesTheMerchantHome() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        AnyMartData.LANGUAGE = "en";
        app.prefs().edit().putString("TokenDevice", "fcm-token-9").commit();
        // These coordinates match the ones in the geocoding answer below.
        gpsFix(18.5203, 73.8553);
        AppServer.Geocoding.answer("14 Laxmi Road, Budhwar Peth, Pune 411002", "14", "Laxmi Road", "Budhwar Peth",
                "Pune", "Maharashtra", "411002", 18.5203, 73.8553);
        // No one is signed in, so the splash screen is expected to start ChoseAccOptionActivity.
        Intent start = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        ChoseAccOptionActivity options = Robolectric.buildActivity(ChoseAccOptionActivity.class, start).setup().get();
        options.findViewById(R.id.btnsignup).performClick();
        final MerchantRegistrationActivity registration = Robolectric.buildActivity(MerchantRegistrationActivity.class,
                next(options, MerchantRegistrationActivity.class)).setup().get();
        // The GPS fix fills state and city.
        assertEquals("Maharashtra", ((TextView) registration.findViewById(R.id.edittext_registration_state)).getText().toString());
        assertEquals("Pune", ((TextView) registration.findViewById(R.id.edittext_registration_city)).getText().toString());
        ((EditText) registration.findViewById(R.id.edittext_registration_full_name)).setText("Mehta Dairy Farm");
        ((EditText) registration.findViewById(R.id.edittext_registration_mobile)).setText("9876500020");

        // The segment it sells in, picked on the segment grid.
        registration.findViewById(R.id.txtsegment).performClick();
        Intent segments = next(registration, BusinessSegmentListActivity.class);
        // The segment grid is told it was opened from registration through the "callFrom" extra.
        assertEquals("MerchRegistration", segments.getStringExtra("callFrom"));
        final BusinessSegmentListActivity grid = Robolectric.buildActivity(BusinessSegmentListActivity.class, segments).setup().get();
        final GridView gridbs = (GridView) grid.findViewById(R.id.gridbs);
        // The grid loads asynchronously, so the test waits for exactly three segments.
        waitFor(() -> gridbs.getAdapter() != null && gridbs.getAdapter().getCount() == 3);
        // The loop clicks every cell that shows "Dairy" and does not stop early. If no cell
        // matches, nothing is clicked and the result-code assertion fails.
        for (int i = 0; i < gridbs.getAdapter().getCount(); i++) {
            View cell = gridbs.getAdapter().getView(i, null, gridbs);
            if (shows(cell, "Dairy")) {
                gridbs.performItemClick(cell, i, gridbs.getAdapter().getItemId(i));
            }
        }
        // The grid finishes with result code 2, and that code and its result intent are passed
        // unchanged to registration.
        assertEquals(2, shadowOf(grid).getResultCode());
        shadowOf(registration).receiveResult(segments, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("Dairy", ((TextView) registration.findViewById(R.id.txtsegment)).getText().toString());

        registration.findViewById(R.id.btnregister).performClick();
        // Registration starts the OTP screen only after the server replies. peek leaves the intent
        // queued so that next can take it.
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        Intent otpScreen = next(registration, ConfirmOTPActivity.class);
        // The OTP the server stored for this mobile must equal the "otp" extra, and the same value
        // is typed into the OTP field.
        String otp = app.server.store().otps.get("9876500020");
        assertEquals(otp, otpScreen.getStringExtra("otp"));
        final ConfirmOTPActivity confirm = Robolectric.buildActivity(ConfirmOTPActivity.class, otpScreen).setup().get();
        ((EditText) confirm.findViewById(R.id.edittext_otp)).setText(otp);
        confirm.findViewById(R.id.button_confirm_otp_verify).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        next(confirm, Merchant_MainActivity.class);

        // The last user and the last merchant in the seed lists are the ones this sign-up created.
        Seed.User user = app.server.store().seed.users.get(app.server.store().seed.users.size() - 1);
        Seed.Merchant shop = app.server.store().seed.merchants.get(app.server.store().seed.merchants.size() - 1);
        assertEquals("V", user.type);
        assertEquals("9876500020", user.mobile);
        assertEquals(shop.id, user.merchantId);
        assertEquals("OrdBill_Merch", user.appCode);
        assertEquals("Mehta Dairy Farm", shop.name);
        // The picked Dairy segment is stored as segment "2", and Pune from the geocoding answer as
        // city "1".
        assertEquals("2", shop.segmentId);
        assertEquals("1", shop.cityId);
        assertEquals("14 Laxmi Road, Budhwar Peth, Pune 411002", shop.address);
        assertEquals("411002", shop.pin);
        // After sign-up, preferences hold vendor type "V", the new shop's id as MerchantID, and
        // registration "done".
        assertEquals("V", app.prefs().getString("CUSTVENDTYPE", ""));
        assertEquals(shop.id, app.prefs().getString("MerchantID", ""));
        assertEquals("done", app.prefs().getString("registration", ""));
    }
}
