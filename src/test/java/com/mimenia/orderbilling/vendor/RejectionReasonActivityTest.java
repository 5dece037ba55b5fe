/*
 * Drives rejecting a booked order. The order detail's Reject button yields the intent for the
 * reasons screen; a reason is picked and submitted. Results are read from both the server-side
 * order object and the local booked-order row. Three outcomes are covered. When accepted, the
 * order turns Rejected and the row is marked uploaded. When refused over an expired session, the
 * order stays Booked, the row stays unsent and a failure toast shows. When offline, the local row
 * turns Rejected but stays unsent. Each test first signs in as a merchant and stores one booked
 * order with two lines.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class RejectionReasonActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Server-side copy of the order stored in setup; its status and lines are asserted after the
     * screen talks to the server.
     */
    Order order;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        order = app.storeOrder("Booked", "1001", 2, "1002", 1);
    }

    /** How the vendor reaches the reasons: the order's Reject button. */
    static Intent rejectIntent() throws Exception {
        // The order is opened through the list, so the reject intent carries the same extras the
        // app itself would put on it.
        SODetailActivity details = SODetailActivityTest.openOrder();
        details.findViewById(R.id.btn_reject).performClick();
        return AppServer.next(details, RejectionReasonActivity.class);
    }

    @Test
    public void anOrderIsRejectedWithAReason() throws Exception {
        Intent intent = rejectIntent();
        // The reasons screen learns which order to reject from the "SOHeaderId" extra.
        assertEquals(order.soHeaderId, intent.getStringExtra("SOHeaderId"));
        final RejectionReasonActivity activity = Robolectric.buildActivity(RejectionReasonActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.rdReasonOne).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();

        // Submission completes asynchronously; once some activity has been started, it must be the
        // main screen.
        AppServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        AppServer.next(activity, MainActivity.class);
        assertEquals("Rejected", order.status);
        assertEquals("Rejected", order.lines.get(0).status);
        Cursor row = SODetailActivityTest.booked(order.soHeaderId);
        assertEquals("Rejected", row.getString(row.getColumnIndex("OrderStatus")));
        // "Y" marks the local row as already sent to the server.
        assertEquals("Y", row.getString(row.getColumnIndex("isUploaded")));
    }

    @Test
    public void aRejectionTheServerRefusedIsNotMarkedSent() throws Exception {
        Intent intent = rejectIntent();
        final RejectionReasonActivity activity = Robolectric.buildActivity(RejectionReasonActivity.class, intent)
                .setup().get();
        // Replacing the session id with an expired one makes the server refuse the rejection.
        AnyMartData.SESSION_ID = "expired";
        activity.findViewById(R.id.rdReasonOne).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();

        AppServer.waitFor(() -> "Order rejection failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Booked", order.status);
        Cursor row = SODetailActivityTest.booked(order.soHeaderId);
        // The refused rejection leaves the local row unsent.
        assertEquals("N", row.getString(row.getColumnIndex("isUploaded")));
    }

    @Test
    public void aReasonIsNeededAndOfflineTheRejectionWaitsForTheSync() throws Exception {
        Intent intent = rejectIntent();
        // reasonSelected is static, so it is cleared here in case an earlier test left a reason
        // selected.
        RejectionReasonActivity.reasonSelected = false;
        // Going offline before the screen is built means the later submit never reaches the
        // server.
        MainActivityTest.offline();
        RejectionReasonActivity activity = Robolectric.buildActivity(RejectionReasonActivity.class, intent)
                .setup().get();
        // With no reason chosen, submit only raises this toast, whose text begins with a space.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(" Select reason for order rejection", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rdReasonTwo).performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        // Offline, the local row already says Rejected but stays "N", while the server copy is
        // still Booked.
        Cursor row = SODetailActivityTest.booked(order.soHeaderId);
        assertEquals("Rejected", row.getString(row.getColumnIndex("OrderStatus")));
        assertEquals("N", row.getString(row.getColumnIndex("isUploaded")));
        assertEquals("Booked", order.status);
    }
}
