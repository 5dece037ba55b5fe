/*
 * Tests the vendor's purchase screen: picking an item, entering quantity, unit and rate, saving to
 * the server, and listing the saved purchases. Setup logs a vendor in and runs MarchantService
 * until the three current item rates are in Item_mrp_Runi. Items come back from the
 * AddDiscountAgainstItems picker as a result that the test feeds in itself. A saved purchase shows
 * up as a new row in the server's vendor mrpRows, a row in Marchant_PO and an entry in the
 * screen's list. Missing data or no network must leave all three unchanged.
 */
package com.mimenia.orderbilling.CounterBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.MarchantService;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class PurchaceActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Kept as the handler, not a database, because the tests open a readable database from it each
     * time they count.
     */
    private DatabaseHandler db;

    @Before
    public void vendorLoggedInAndSynced() throws Exception {
        // Same vendor login as the other counter billing tests: static session values cleared,
        // prefs marked registered as user type "V", then the splash screen run.
        Constants.type = Constants.Type.MerchantAnydukaan;
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        app.prefs().edit().putString("registration", "done").putString("usertype", "V").putString("userid", "3001")
                .putString("Mobileno", "9876500002").putString("username", "Ramesh Shah").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AnyMartData.MOBILE = "9876500002";
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The vendor's sync brings the items' current rates (Item_mrp_Runi), which a purchase keeps.
        Robolectric.buildService(MarchantService.class).create().startCommand(0, 1);
        // The sync completes off the test thread, so setup waits until all three rates are stored.
        AppServer.waitFor(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Item_mrp_Runi") == 3);
    }

    /** The item picker (AddDiscountAgainstItems) returns the item tapped. */
    private void pickItem(PurchaceActivity activity, String itemId, String itemName) {
        // Tapping the item field must open AddDiscountAgainstItems for a result with ItemList
        // "False". The picker is never run; its result, item id and name, is handed straight back.
        activity.findViewById(R.id.edt_purchase_item).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddDiscountAgainstItems.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("False", picker.intent.getStringExtra("ItemList"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("itemid", itemId).putExtra("itemname", itemName));
    }

    /**
     * Spinner index 2 is the unit the assertions show as "kg"; index 0 is treated as no unit
     * chosen by the refusal test.
     */
    private static void enter(PurchaceActivity activity, String qty, int unit, String rate) {
        ((EditText) activity.findViewById(R.id.edt_purchase_qty)).setText(qty);
        ((Spinner) activity.findViewById(R.id.spinner_purchase_unit)).setSelection(unit);
        ((EditText) activity.findViewById(R.id.edt_purchase_rate)).setText(rate);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The last server row is the most recently saved purchase.
     */
    private VendorData.MrpRow lastRow() {
        return app.server.store().vendor.mrpRows.get(app.server.store().vendor.mrpRows.size() - 1);
    }

    @Test
    public void aPurchaseEnteredIsSentAndListed() throws Exception {
        // The session the sync opened has run out by the time the screen asks for the list.
        AnyMartData.SESSION_ID = "expired";
        PurchaceActivity activity = Robolectric.buildActivity(PurchaceActivity.class).setup().get();
        AppServer.waitFor(() -> activity.findViewById(R.id.txt_purchase_nodata).getVisibility() == View.VISIBLE);

        pickItem(activity, "1002", "Toor Dal");
        enter(activity, "5", 2, "140");
        assertEquals("Toor Dal", text(activity.getWindow().getDecorView(), R.id.edt_purchase_item));
        // The amount is quantity times rate: 5 × 140 = 700.0.
        assertEquals("Amount : 700.0", text(activity.getWindow().getDecorView(), R.id.txt_purchase_amount));
        activity.findViewById(R.id.btn_purchase_save).performClick();

        ListView list = activity.findViewById(R.id.list_purchase);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        VendorData.MrpRow row = lastRow();
        // The row keeps the purchase rate 140 and a new rate of 160 for the item under merchant
        // key 501. 160 is the same rate the printing test bills for this item.
        assertEquals("501 1002 Toor Dal 5 kg 140 160", row.vendorKey + " " + row.itemId + " " + row.itemName + " "
                + row.purchaseQty + " " + row.purchaseUnit + " " + row.purchaseMrp + " " + row.newMrp);
        View shown = list.getAdapter().getView(0, null, list);
        assertEquals("Toor Dal / Qty : 5 kg / Rate : 140 / Amount : 700", text(shown, R.id.txt_po_itemname) + " / "
                + text(shown, R.id.txt_po_qty) + " / " + text(shown, R.id.txt_po_rate) + " / " + text(shown, R.id.txt_po_amount));
        // A save must also leave exactly one local purchase row, and it clears the item field for
        // the next entry.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Marchant_PO"));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.edt_purchase_item));
    }

    @Test
    public void aPurchaseIsRefusedWithoutItsDataOrWithoutANetwork() throws Exception {
        PurchaceActivity activity = Robolectric.buildActivity(PurchaceActivity.class).setup().get();
        AppServer.waitFor(() -> activity.findViewById(R.id.txt_purchase_nodata).getVisibility() == View.VISIBLE);
        // Server row count before the attempts, to prove neither refused save reached the server.
        int rows = app.server.store().vendor.mrpRows.size();

        pickItem(activity, "1002", "Toor Dal");
        // Unit index 0 means no unit, so the save is refused with "Fill all data" before any
        // network check.
        enter(activity, "5", 0, "140");
        activity.findViewById(R.id.btn_purchase_save).performClick();
        assertEquals("Fill all data", ShadowToast.getTextOfLatestToast());

        enter(activity, "5", 2, "140");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the complete entry is refused with "No internet connection".
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_purchase_save).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        assertEquals(rows, app.server.store().vendor.mrpRows.size());
        // The list stays empty, so its "no data" text is still shown.
        assertTrue(activity.findViewById(R.id.txt_purchase_nodata).getVisibility() == View.VISIBLE);
    }
}
