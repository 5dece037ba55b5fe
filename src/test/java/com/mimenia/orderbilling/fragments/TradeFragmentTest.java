/*
 * Drives the Trade tab of the vendor's discount screen through Robolectric and checks what a save
 * sends and what it keeps. Setup signs in vendor 3001 under the merchant flavour, opens the host
 * activity and keeps the TradeFragment's view. Every test then fills that view through its
 * widgets. pickItem runs the item picker as a real activity and hands its result back.
 * fillDiscount builds on pickItem to enter a full discount. The remaining helpers read back three
 * things: the rule's server store, the local Trade_discount table and the host's next started
 * activity.
 */
package com.mimenia.orderbilling.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems_Details;
import com.mimenia.orderbilling.vendor.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    /**
     * Rule shared by every test. It signs the user in and exposes the server store that
     * sentDiscount and the empty-store checks read.
     */
    @Rule
    public AppServer app = new AppServer();

    private AddDiscountAgainstItems_Details host;
    /**
     * Root view of the TradeFragment, set in setup. It stays null if no TradeFragment is attached,
     * and then every findViewById on it throws.
     */
    private View form;

    @Before
    public void vendorOpensTheTradeTab() {
        // Set before any activity is built, so every screen created below sees the merchant
        // flavour.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The drawer's "Discounts" item opens this screen with no extras; Trade is its first tab.
        host = Robolectric.buildActivity(AddDiscountAgainstItems_Details.class).setup().get();
        // Runs posted main-thread work so the splash and the host finish starting before the
        // queued starts are drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-activity queue, the splash's start included. After this, later
        // getNextStartedActivity and peek calls see only starts the test itself causes.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
        // Looks through every attached fragment; if more than one were a TradeFragment, the last
        // one's view would be kept.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeFragment) {
                form = f.getView();
            }
        }
    }

    /** Taps the item field, picks group/sub/item in the vendor's item list and returns the result. */
    private void pickItem(int field, int group, int sub, int item) throws Exception {
        // Clicking the item field starts the picker for a result. The shadow records that start
        // instead of running it.
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker start is also recorded in the plain started-activity queue. Popping it here
        // lets assertBackToTheOrderList find the MainActivity start first.
        shadowOf(host).getNextStartedActivity();
        // Builds the picker from the very intent the fragment sent, so any extras set on it reach
        // the picker.
        AddDiscountAgainstItems picker = Robolectric.buildActivity(AddDiscountAgainstItems.class, pick.intent).setup().get();
        ExpandableListView list = picker.findViewById(R.id.expandableListView_Parent);
        // The list fills asynchronously, so this polls until the adapter has at least one group.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Each outer child view is itself an ExpandableListView. group picks the category, then
        // sub and item pick the subcategory and the row inside it. For example, 1, 1, 0 gives
        // Staples, Rice, Basmati Rice.
        ExpandableListView nested = (ExpandableListView) list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        nested.getExpandableListAdapter().getChildView(sub, item, true, null, nested).findViewById(R.id.item).performClick();
        // A tap on a row finishes the picker with its result set.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the host as the platform would after
        // finish. The form's item fields are filled from that result.
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * setText still notifies any text watchers on the field, so derived fields such as the net
     * rate can update as values are typed.
     */
    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Basmati Rice (Staples / Rice) at MRP 120, discount type and value as given. */
    private void fillDiscount(int type, String discount) throws Exception {
        pickItem(R.id.editText_itemCode, 1, 1, 0);
        type(R.id.editText_itemmrp, "120");
        type(R.id.edMinQty, "2");
        // The discount type is chosen before the value is typed. The net-rate assertions in the
        // tests are made only after both are in.
        form.findViewById(type).performClick();
        type(R.id.editText_discountrate, discount);
    }

    private Map<String, String> sentDiscount() throws Exception {
        // Polls until the store holds a discount. Only the first entry is examined, so each test
        // expects exactly one save.
        AppServer.waitFor(() -> !app.server.store().vendor.discounts.isEmpty());
        VendorData.Discount d = app.server.store().vendor.discounts.get(0);
        // Joins kind and vendor key into one string so a single assertion checks both.
        assertEquals("Trade 501", d.kind + " " + d.vendorKey);
        return d.values;
    }

    private String localRow(String columns) {
        // Reads the app's own database through DatabaseHandler. columns is a SQL expression, often
        // several fields joined with '|', so one string compares many values.
        Cursor c = new DatabaseHandler(host).getReadableDatabase().rawQuery("SELECT " + columns + " FROM Trade_discount", null);
        // Only the first column of the first row is read; an empty table gives null.
        String row = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return row;
    }

    private void assertBackToTheOrderList() throws Exception {
        // Polls until some activity start is queued, then checks that it is MainActivity and that
        // the host is closing.
        AppServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void amountDiscountOnAPickedItemIsSentThenKeptAsUploaded() throws Exception {
        // Amount type with value 20 on MRP 120, so the expected net rate is 120 - 20 = 100.
        fillDiscount(R.id.rdobtnAmt, "20");
        assertEquals("Basmati Rice", ((EditText) form.findViewById(R.id.editText_Item_Name)).getText().toString());
        assertEquals("100", ((EditText) form.findViewById(R.id.editText_netrate)).getText().toString());

        form.findViewById(R.id.btn_Save).performClick();

        Map<String, String> sent = sentDiscount();
        // One joined string checks item id 1001, the name, MRP 120, amount 20, net rate 100 and
        // minimum quantity 2 together.
        assertEquals("1001 Basmati Rice 120 20 100 2", sent.get("FKVendorItemMasterId") + " " + sent.get("VendorItemname") + " "
                + sent.get("MRP") + " " + sent.get("DiscrateMRP") + " " + sent.get("NetRate") + " " + sent.get("Minqty"));
        // Only the time part of validfrom is fixed, so the date itself is left unchecked.
        assertTrue(sent.get("validfrom").endsWith(" 00:00:01.000"));
        assertBackToTheOrderList();
        // IsUploaded Y shows the local row was marked sent once the server took the discount.
        assertEquals("1001|20|100|Y", localRow("FKVendorItemMasterId || '|' || DiscrateMRP || '|' || NetRate || '|' || IsUploaded"));
    }

    @Test
    public void percentDiscountIsSentAsAPercentage() throws Exception {
        // Percent 10 on MRP 120 takes off 12, so the net rate is 120 - 12 = 108.
        fillDiscount(R.id.rdobtnPercent, "10");
        assertEquals("108", ((EditText) form.findViewById(R.id.editText_netrate)).getText().toString());

        form.findViewById(R.id.btn_Save).performClick();

        Map<String, String> sent = sentDiscount();
        // A percent discount travels in Discratepercent, while DiscrateMRP is sent as 0.
        assertEquals("10 0 108", sent.get("Discratepercent") + " " + sent.get("DiscrateMRP") + " " + sent.get("NetRate"));
        assertBackToTheOrderList();
        assertEquals("10|Y", localRow("Discratepercent || '|' || IsUploaded"));
    }

    @Test
    public void discountWithoutAValueOrTypeIsNotSaved() throws Exception {
        pickItem(R.id.editText_itemCode, 1, 1, 0);
        type(R.id.editText_itemmrp, "120");
        // First save attempt: item and MRP are set, but there is no type or value yet.
        form.findViewById(R.id.btn_Save).performClick();
        form.findViewById(R.id.rdobtnAmt).performClick();
        // Second save attempt: the amount type is now chosen, but the value is still empty.
        form.findViewById(R.id.btn_Save).performClick();
        // Flushes posted main-thread work so that any late save or navigation would show up before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.server.store().vendor.discounts.isEmpty());
        assertNull(localRow("*"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(!host.isFinishing());
    }

    @Test
    public void offlineDiscountIsKeptForTheSync() throws Exception {
        fillDiscount(R.id.rdobtnAmt, "20");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the shadow reports as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        form.findViewById(R.id.btn_Save).performClick();

        // The row is kept in Trade_discount with IsUploaded N, marking it as work left for a later
        // sync. The screen still returns to the order list.
        assertEquals("1001|20|100|N", localRow("FKVendorItemMasterId || '|' || DiscrateMRP || '|' || NetRate || '|' || IsUploaded"));
        assertBackToTheOrderList();
        assertTrue(app.server.store().vendor.discounts.isEmpty());
    }

    @Test
    public void expiredSessionIsRenewedAndTheDiscountSent() throws Exception {
        fillDiscount(R.id.rdobtnAmt, "20");
        // Puts in an ended session before saving. The discount still reaching the store with its
        // value shows that the save goes through once the session is renewed.
        AnyMartData.SESSION_ID = "ended";
        AnyMartData.HANDLE = "1";

        form.findViewById(R.id.btn_Save).performClick();

        assertEquals("20", sentDiscount().get("DiscrateMRP"));
        assertBackToTheOrderList();
    }
}
