/*
 * Checks the order-approval screen, which must list the merchant's booked order built in setup and
 * leave out a second booked order. A row tap opens a dialog whose approve or reject buttons change
 * the order's status on the test server. openTheOrder waits for the single row, checks its order
 * number, amount and both dates, then clicks it and returns the latest dialog. After approval the
 * order must leave the list; after rejection its lines must be rejected too.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class SOApproveActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * The listed order, kept so the tests can poll its status on the server store.
     */
    Order order;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        order = app.storeOrder("Booked", "1001", 2, "1002", 1);
        // A booked order for item 1004 that must not be listed; the wait for exactly one row in
        // openTheOrder depends on it.
        app.storeOrder("Booked", "1004", 1);
    }

    /** The incoming orders once listed, with the one order's approve dialog open. */
    Dialog openTheOrder(SOApproveActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview_orders);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals(order.soNo, ((TextView) row.findViewById(R.id.orderid_1)).getText().toString());
        // 2 × 110.00 + 1 × 150.00 = 370.00 for items 1001 and 1002.
        assertEquals("370.00 \u20B9", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("05 Jan 2026", ((TextView) row.findViewById(R.id.txtsodate)).getText().toString());
        assertEquals("05 Jan 2026", ((TextView) row.findViewById(R.id.doack_1)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The item click shows the approve dialog, taken here as the latest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anIncomingOrderIsApprovedAndLeavesTheList() throws Exception {
        final SOApproveActivity activity = Robolectric.buildActivity(SOApproveActivity.class).setup().get();
        openTheOrder(activity).findViewById(R.id.btn_approve).performClick();
        // The status changes only after the server request, so the test polls the stored order
        // before looking at the screen.
        AppServer.waitFor(() -> "Acknowledged".equals(order.status));
        AppServer.waitFor(() -> activity.findViewById(R.id.txtnoordnote).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.merch_ordapproved), ShadowToast.getTextOfLatestToast());
        // The approved order leaves the adapter, which is then empty with the no-order note
        // visible.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_orders)).getAdapter().getCount());
    }

    @Test
    public void aRejectedOrderIsRejectedWithItsLines() throws Exception {
        final SOApproveActivity activity = Robolectric.buildActivity(SOApproveActivity.class).setup().get();
        openTheOrder(activity).findViewById(R.id.btn_reject).performClick();
        AppServer.waitFor(() -> "Rejected".equals(order.status));
        AppServer.waitFor(() -> activity.getString(R.string.merch_ordrejected).equals(ShadowToast.getTextOfLatestToast()));
        // Rejecting must also mark the lines, checked here on the second line.
        assertEquals("Rejected", order.lines.get(1).status);
    }
}
