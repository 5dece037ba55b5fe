/*
 * Exercises the Volume tab of the discount screen: a minimum bill value with an amount, a percent
 * or a free item off. Setup matches the trade tests but keeps the VolumeFragment's view instead.
 * Each test types into that view, presses Save, then reads the server store's first discount, the
 * local Volume_discount table and the next started activity. One test saves offline, then uses
 * MainActivityTest helpers to open the order list and run its data sync. It checks that the
 * waiting row is sent and then marked uploaded.
 */
package com.mimenia.orderbilling.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems_Details;
import com.mimenia.orderbilling.vendor.MainActivity;
import com.mimenia.orderbilling.vendor.MainActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class VolumeFragmentTest {

    @Rule
    public AppServer app = new AppServer();

    private AddDiscountAgainstItems_Details host;
    private View form;

    @Before
    public void vendorOpensTheVolumeTab() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Opened with no extras, as from the drawer; the host carries both the trade and volume
        // tabs.
        host = Robolectric.buildActivity(AddDiscountAgainstItems_Details.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains queued starts, the splash's included, so later queue reads see only what the test
        // causes.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Keeps the VolumeFragment's view; the host's other fragments are ignored.
            if (f instanceof VolumeFragment) {
                form = f.getView();
            }
        }
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Polls for the first recorded discount and checks it is a Volume one under vendor key 501
     * before returning its fields.
     */
    private Map<String, String> sentDiscount() throws Exception {
        AppServer.waitFor(() -> !app.server.store().vendor.discounts.isEmpty());
        VendorData.Discount d = app.server.store().vendor.discounts.get(0);
        assertEquals("Volume 501", d.kind + " " + d.vendorKey);
        return d.values;
    }

    private String localRow(String columns) {
        // Same query shape as in the trade tests but against Volume_discount. An empty table
        // yields null.
        Cursor c = new DatabaseHandler(host).getReadableDatabase().rawQuery("SELECT " + columns + " FROM Volume_discount", null);
        String row = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return row;
    }

    private void assertBackToTheOrderList() throws Exception {
        // Polls for the next start, then requires it to be the order list with the host finishing.
        AppServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void amountOffABillOfAMinimumValueIsSentThenKeptAsUploaded() throws Exception {
        type(R.id.editText_itemMinValue, "500");
        form.findViewById(R.id.rdobtnAmt).performClick();
        type(R.id.editText_discountrate, "50");
        // A minimum bill of 500 with 50 off gives a net rate of 500 - 50 = 450.
        assertEquals("450", ((EditText) form.findViewById(R.id.editText_netrate)).getText().toString());

        form.findViewById(R.id.btn_Save).performClick();

        Map<String, String> sent = sentDiscount();
        // Here the amount goes under the key disrateMRP, as this table and request name it.
        assertEquals("500 50 450", sent.get("Minvalue") + " " + sent.get("disrateMRP") + " " + sent.get("NetRate"));
        // The validity dates hold a space ("2025-06-5 00:00:01.000"): the whole query arrived.
        assertTrue(sent.get("ValidFrom").endsWith(" 00:00:01.000"));
        // Validto carries the same fixed time part as ValidFrom.
        assertTrue(sent.get("Validto").endsWith(" 00:00:01.000"));
        assertBackToTheOrderList();
        // IsUploaded Y marks the row as sent once the server accepted it.
        assertEquals("500|50|450|Y", localRow("Minvalue || '|' || disrateMRP || '|' || NetRate || '|' || IsUploaded"));
    }

    @Test
    public void freeItemPickedFromTheItemListIsSentWithItsQuantity() throws Exception {
        type(R.id.editText_itemMinValue, "500");
        // Choosing the free type, then tapping the free-item field, starts the picker for a
        // result.
        form.findViewById(R.id.rdobtnFree).performClick();
        form.findViewById(R.id.editText_FreeItem).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // Clears the same start from the plain queue so the later MainActivity check sees the
        // right start.
        shadowOf(host).getNextStartedActivity();
        // The picker's intent carries ItemList with the value "False"; the test pins that value.
        assertEquals("False", pick.intent.getStringExtra("ItemList"));

        // The vendor's items: Snacks (Biscuits: Marie Biscuits), Staples (Pulses, Rice).
        AddDiscountAgainstItems picker = Robolectric.buildActivity(AddDiscountAgainstItems.class, pick.intent).setup().get();
        ExpandableListView list = picker.findViewById(R.id.expandableListView_Parent);
        // Waits until exactly the two groups named above are listed.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListView snacks = (ExpandableListView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Group 0, subcategory 0, item 0 is Marie Biscuits.
        snacks.getExpandableListAdapter().getChildView(0, 0, true, null, snacks).findViewById(R.id.item).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker's result fills the free-item field with the item's name.
        assertEquals("Marie Biscuits", ((EditText) form.findViewById(R.id.editText_FreeItem)).getText().toString());
        type(R.id.editText_FreeItemQty, "1");

        form.findViewById(R.id.btn_Save).performClick();

        Map<String, String> sent = sentDiscount();
        // Marie Biscuits travels as item id 1003 with quantity 1.
        assertEquals("1003 1", sent.get("Freeitemid") + " " + sent.get("Freeitemqty"));
        assertBackToTheOrderList();
        assertEquals("1003|1|500|Y", localRow("Freeitemid || '|' || Freeitemqty || '|' || Minvalue || '|' || IsUploaded"));
    }

    @Test
    public void percentSavedOfflineIsSentWithItsPercentByTheDataSync() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network before going offline, so the same network can be restored
        // before the sync.
        NetworkInfo network = cm.getActiveNetworkInfo();
        MainActivityTest.offline();
        type(R.id.editText_itemMinValue, "500");
        form.findViewById(R.id.rdobtnPercent).performClick();
        type(R.id.editText_discountrate, "10");
        form.findViewById(R.id.btn_Save).performClick();
        // Percent 10 of the 500 minimum is 50, so the stored net rate is 450. IsUploaded N marks
        // the row as unsent.
        assertEquals("10|450|N", localRow("Discratepercent || '|' || NetRate || '|' || IsUploaded"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Stores a booked order so the order list has exactly one row to wait for.
        app.storeOrder("Booked", "1001", 1);
        MainActivity orders = MainActivityTest.openOrderList();
        AppServer.waitFor(() -> MainActivityTest.rows((RecyclerView) orders.findViewById(R.id.rv)) == 1);
        // The order list's sync is what sends the waiting Volume_discount row.
        MainActivityTest.syncData(orders);

        Map<String, String> sent = sentDiscount();
        assertEquals("10 450 500", sent.get("Discratepercent") + " " + sent.get("NetRate") + " " + sent.get("Minvalue"));
        // After the sync, the same local row reads Y.
        assertEquals("Y", localRow("IsUploaded"));
    }

    @Test
    public void saveWithoutADiscountTypeSendsAndKeepsNothing() {
        type(R.id.editText_itemMinValue, "500");
        type(R.id.editText_discountrate, "50");

        // No discount type is chosen, so the save must be refused.
        form.findViewById(R.id.btn_Save).performClick();
        // Flushes posted work so that any late request, row or navigation would be visible before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.server.store().vendor.discounts.isEmpty());
        assertEquals(null, localRow("*"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
