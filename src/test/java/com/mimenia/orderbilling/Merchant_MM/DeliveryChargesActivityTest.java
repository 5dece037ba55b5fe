/*
 * Robolectric tests of the delivery-charges screen, run against the AppServer rule's in-process
 * server after a shared sign-in in @Before. One test loads the first seeded delivery-charge record
 * into the fields, edits them, saves, and checks the record. Another clears every field while
 * delivery is on and expects a validation toast with nothing saved. The last uses a merchant id
 * the server does not know and expects the save to be reported as failed. The `charges` field
 * keeps the seeded record, so assertions read back what the server wrote, and small static helpers
 * read, set and check views by id.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.EditText;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class DeliveryChargesActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * This is the seed's first delivery-charge record, which belongs to merchant "501". The server
     * updates this record, so tests assert on it after a save.
     */
    Seed.DeliveryCharge charges;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The record is taken after the splash screen has run, at index 0 of a seed list that
        // holds two entries.
        charges = app.server.store().seed.deliveryCharges.get(0);
    }

    /**
     * The helper casts the view to EditText, so an id for any other view type throws
     * ClassCastException.
     */
    static String text(DeliveryChargesActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static void type(DeliveryChargesActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The yes and no delivery options are AppCompatCheckBox views, so their state is read with
     * isChecked.
     */
    static boolean checked(DeliveryChargesActivity activity, int id) {
        return ((AppCompatCheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void chargesAreReadChangedAndSaved() throws Exception {
        final DeliveryChargesActivity activity = Robolectric.buildActivity(DeliveryChargesActivity.class).setup().get();
        // The free-delivery field reaching "500.00" marks the end of loading, and the other fields
        // are only read after it. Amounts show two decimals, while express minutes show as the
        // plain string "30".
        AppServer.waitFor(() -> text(activity, R.id.edt_free_delivery).equals("500.00"));
        assertEquals("3.00", text(activity, R.id.edt_free_distance));
        assertEquals("10.00", text(activity, R.id.edt_delivery_kg));
        assertEquals("5.00", text(activity, R.id.edt_delivery_km));
        assertEquals("40.00", text(activity, R.id.edt_express_amount));
        assertEquals("30", text(activity, R.id.edt_express_min));
        assertTrue(checked(activity, R.id.btnyes));
        assertFalse(checked(activity, R.id.btnno));

        // The typed "7.5" comes back as the double 7.5 in minDelyKm. The express minutes are
        // stored as the string "45".
        type(activity, R.id.edt_delivery_km, "7.5");
        type(activity, R.id.edt_express_min, "45");
        // Ticking "no" turns delivery off, and the record is expected to end up with isDelivery
        // "N".
        activity.findViewById(R.id.btnno).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        AppServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.save_data), ShadowToast.getTextOfLatestToast());
        assertEquals("501", charges.merchantId);
        assertEquals(7.5, charges.minDelyKm, 0);
        assertEquals("45", charges.exprDelyWithinMin);
        // Fields the test did not edit keep their loaded values, for example free-above amount
        // 500.0.
        assertEquals(500.0, charges.freeAboveAmt, 0);
        assertEquals("N", charges.isDelivery);
    }

    @Test
    public void emptySaveWithDeliveryAsksForTheDetails() throws Exception {
        final DeliveryChargesActivity activity = Robolectric.buildActivity(DeliveryChargesActivity.class).setup().get();
        AppServer.waitFor(() -> text(activity, R.id.edt_free_delivery).equals("500.00"));
        // All six numeric fields are cleared, while the loaded "yes" tick stays on, so delivery is
        // still enabled.
        int[] fields = {R.id.edt_free_delivery, R.id.edt_free_distance, R.id.edt_delivery_kg, R.id.edt_delivery_km,
                R.id.edt_express_amount, R.id.edt_express_min};
        for (int id : fields) {
            type(activity, id, "");
        }
        activity.findViewById(R.id.btn_save).performClick();
        // No waitFor is needed here: the validation toast is already present right after the
        // click, and the screen stays open.
        assertEquals(activity.getString(R.string.please_fill_dtl), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The refused save leaves the stored record unchanged.
        assertEquals(500.0, charges.freeAboveAmt, 0);
    }

    @Test
    public void failedSaveIsReported() throws Exception {
        // A merchant id the server does not know: nothing to read, and the save is refused.
        app.prefs().edit().putString("CustVendorMasterId", "9999").commit();
        // The merchant id "9999" is written to preferences before the screen is built, so the
        // first load already uses it.
        final DeliveryChargesActivity activity = Robolectric.buildActivity(DeliveryChargesActivity.class).setup().get();
        // No field value signals the end of loading here, so the test waits for the showdialog
        // view to stop being visible.
        AppServer.waitFor(() -> activity.findViewById(R.id.showdialog).getVisibility() != android.view.View.VISIBLE);
        assertEquals("", text(activity, R.id.edt_free_delivery));
        type(activity, R.id.edt_free_delivery, "300");
        activity.findViewById(R.id.btn_save).performClick();
        // The server's refusal arrives asynchronously, so the test waits for the unable_save_data
        // toast rather than asserting right after the click.
        AppServer.waitFor(() -> activity.getString(R.string.unable_save_data).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The seed still holds exactly two records, so the refused save added no record for
        // "9999".
        assertEquals(2, app.server.store().seed.deliveryCharges.size());
    }
}
