/*
 * Checks the pending-deliveries screen for a signed-in merchant. It must list one row per invoice
 * of a dispatched order, leave out the other stored orders, and also write that order's lines to
 * the local PendingDelivery table. The row's call and share controls, the assign sheet of delivery
 * agents, the empty note and the offline toast are each checked. The order helper stores an order
 * on the test server and fills the dispatch, payment and delivery-window fields the row and
 * message read. The open helper waits for the list to reach an expected row count.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class PendingDeliveriesTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Each test starts as the merchant and runs the splash screen first, so whatever the splash
     * sets up for the session is in place before the screen under test is built.
     */
    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** A customer's order, dispatched with its invoice, paid cash on delivery, for 10:00 - 12:00. */
    Order order(String status, Object... itemIdAndQty) {
        // itemIdAndQty alternates item id and quantity, as in "1001", 2, "1002", 1.
        Order order = app.storeOrder(status, itemIdAndQty);
        order.statusDate = "2026-01-06T09:00:00";
        order.prefDeliveryFrom = "10:00";
        order.prefDeliveryTo = "12:00";
        order.paymentStatus = "42";
        order.paymentMode = "COD";
        // The invoice number is built from the order number, so the row's invoice text can be
        // checked against the stored order.
        order.dispatchNo = "INV-" + order.soNo;
        return order;
    }

    /**
     * Builds the screen and polls until its adapter exists with exactly rows entries; even with 0
     * the wait needs an adapter to be set, so an empty result must still install one.
     */
    PendingDeliveries open(final int rows) throws Exception {
        PendingDeliveries activity = Robolectric.buildActivity(PendingDeliveries.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_pending_deliveries);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return activity;
    }

    static View row(PendingDeliveries activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_pending_deliveries);
        // Inflates the first row afresh in a throwaway parent; callers must have at least one
        // entry in the list.
        return list.getAdapter().getView(0, null, new FrameLayout(activity));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void oneRowPerInvoiceTheCustomerIsCalledAndTheOrderShared() throws Exception {
        Order order = order("Dispatched", "1001", 2, "1002", 1);
        order("Booked", "1001", 1);
        // A second dispatched order that must not be listed, which is why open expects a single
        // row.
        order("Dispatched", "1004", 3);
        PendingDeliveries activity = open(1);
        View row = row(activity);
        assertEquals("INV-" + order.soNo, text(row, R.id.txtinvoiceno));
        assertEquals(order.soNo, text(row, R.id.txtsono));
        // 2 × 110.00 + 1 × 150.00 = 370.00, the same rates the share message lists below.
        assertEquals("370.00 \u20B9", text(row, R.id.txtamount));
        assertEquals("COD", text(row, R.id.txtpaystatus));
        // Two rows for this order's two lines show that the screen saved each line of the order
        // locally, keyed by its order number.
        Cursor lines = new DatabaseHelper(activity, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("SELECT ItemDesc FROM PendingDelivery WHERE SONo=?", new String[]{order.soNo});
        assertEquals(2, lines.getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.lay_mobile).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The tap must place the call directly with ACTION_CALL to the customer's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876500001", call.getDataString());

        row.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser; the message itself is in the wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains(order.soNo));
        assertTrue(message, message.contains("370.00"));
        assertTrue(message, message.contains("maps?q=loc:18.506,73.81"));
        assertTrue(message, message.contains("India Gate - Basmati Rice, 1 kg - 2 x 110.00"));
        assertTrue(message, message.contains("Tata Sampann - Toor Dal, 1 kg - 1 x 150.00"));
        assertTrue(message, message.contains("Mon 05 Jan 2026, 10:00"));
    }

    @Test
    public void assignShowsTheDeliveryAgents() throws Exception {
        order("Dispatched", "1001", 2);
        PendingDeliveries activity = open(1);
        // The assign sheet is a dialog whose RecyclerView is filled by a later request, hence the
        // wait on its item count.
        row(activity).findViewById(R.id.btnassign).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        final RecyclerView agents = (RecyclerView) sheet.findViewById(R.id.rvlist);
        AppServer.waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getItemCount() == 1);
        // The holder is created and bound by hand because the dialog's RecyclerView is not laid
        // out in the test.
        RecyclerView.ViewHolder holder = agents.getAdapter().createViewHolder(agents, 0);
        agents.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Suresh Jadhav", text(holder.itemView, R.id.txtname));
        assertEquals("9876500003", text(holder.itemView, R.id.txtmob));
    }

    @Test
    public void withoutDispatchedOrdersNothingIsPending() throws Exception {
        // A delivered order is no longer pending, so the list comes back empty and the no-pending
        // note must be shown with its text.
        order("Delivered", "1001", 2);
        PendingDeliveries activity = open(0);
        TextView note = (TextView) activity.findViewById(R.id.txtnoordnote);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(activity.getString(R.string.nopnddel), note.getText().toString());
    }

    @Test
    public void withoutNetworkNothingIsAsked() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen toast its no-internet message and return before
        // any adapter is set, so the list's adapter stays null.
        shadowOf(cm).setActiveNetworkInfo(null);
        PendingDeliveries activity = Robolectric.buildActivity(PendingDeliveries.class).setup().get();
        assertEquals(activity.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) activity.findViewById(R.id.list_pending_deliveries)).getAdapter());
    }
}
