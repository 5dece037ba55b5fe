/*
 * Exercises the order-history tabs with orders placed on the test server in each state. tab moves
 * the pager to a position and polls the fragment manager until that tab's fragment has a view. It
 * then waits until the list shows rows or the no-order note is visible, and returns the list.
 * shown reads the SO numbers off rows built by the adapter. The tests check that each tab lists
 * only its own state, that an empty tab shows its note, and that a failed UPI result leaves
 * payment status "41" on the server and in the list.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.fragments.ApprovedOrdersFragment;
import com.mimenia.orderbilling.fragments.CancelledOrdersFragment;
import com.mimenia.orderbilling.fragments.DeliveredOrdersFragment;
import com.mimenia.orderbilling.fragments.FullPackedOrdersFragment;
import com.mimenia.orderbilling.fragments.PackagedOrdersFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Order;

/**
 * The order history by status: "My orders" opens MyOrderHistory_Tabactivity,
 * whose tabs each ask getorderhistory for their status code and list those orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrderHistory_TabactivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomer() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash queues a launch of its own; clearing it keeps that intent out of the
        // getNextStartedActivity read in the tests.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
    }

    /** The list of the tab at that position, once its fragment has shown what the server sent (a tab
     *  that lists nothing shows its note). */
    private static ListView tab(MyOrderHistory_Tabactivity history, int position, Class<? extends Fragment> type)
            throws Exception {
        ((ViewPager) history.findViewById(R.id.viewpager_orderhistory)).setCurrentItem(position);
        // A one-element array lets the lambda pass the fragment it finds back out to this method.
        final Fragment[] fragment = new Fragment[1];
        AppServer.waitFor(() -> {
            // Every fragment is checked on each poll and the last one of the wanted type with a
            // view wins; once found, it stays in fragment[0] for later polls.
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    fragment[0] = f;
                }
            }
            if (fragment[0] == null) {
                // The pager may not have created the tab's fragment yet, so keep waiting.
                return false;
            }
            ListView list = fragment[0].getView().findViewById(R.id.listview_my_orders_history);
            // onResume shows the local table at once; the server's answer fills the list or shows the note.
            return (list.getAdapter() != null && list.getAdapter().getCount() > 0)
                    || fragment[0].getView().findViewById(R.id.txtnoordnote).getVisibility() == View.VISIBLE;
        });
        // The list is read from the same fragment the wait settled on.
        return fragment[0].getView().findViewById(R.id.listview_my_orders_history);
    }

    /** The order numbers the list shows. */
    private static String shown(ListView list) {
        StringBuilder sb = new StringBuilder();
        // A null adapter or an empty list both give an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows come from getView, not from the screen, so rows not laid out still count;
            // numbers are comma-joined, so a single order gives just its number.
            sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.txt_hist_sono)).getText());
        }
        return sb.toString();
    }

    @Test
    public void eachTabListsTheOrdersInItsState() throws Exception {
        // The Booked order belongs to none of the five tabs, and each assert below expects exactly
        // one number per tab.
        app.placeOrder("Booked", "1001", 1);
        Order approved = app.placeOrder("Acknowledged", "1001", 2);
        Order packaged = app.placeOrder("Dispatched", "1002", 2);
        // Only 1 of 2 units is dispatched, which puts this order in the packaged tab (1); order
        // 1004, left as placed, goes to the fully packed tab (2).
        packaged.lines.get(0).dispatchedQty = 1.0;
        Order packed = app.placeOrder("Dispatched", "1004", 1);
        Order delivered = app.placeOrder("Delivered", "1006", 3);
        Order cancelled = app.placeOrder("Cancelled", "1003", 1);

        MyOrderHistory_Tabactivity history = Robolectric.buildActivity(MyOrderHistory_Tabactivity.class).setup().get();
        ListView approvedList = tab(history, 0, ApprovedOrdersFragment.class);
        assertEquals(approved.soNo, shown(approvedList));
        // Tapping the approved row starts the details with the merchant's UPI id, free-delivery
        // amount and per-km charge as string extras, so the numbers arrive as "500.0" and "5.0".
        approvedList.performItemClick(approvedList.getAdapter().getView(0, null, approvedList), 0, 0);
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals("shree.kirana@upi", details.getStringExtra("upi"));
        assertEquals("500.0", details.getStringExtra("FreedelAmt"));
        assertEquals("5.0", details.getStringExtra("ValPerKm"));
        assertEquals(packaged.soNo, shown(tab(history, 1, PackagedOrdersFragment.class)));
        assertEquals(packed.soNo, shown(tab(history, 2, FullPackedOrdersFragment.class)));
        assertEquals(delivered.soNo, shown(tab(history, 3, DeliveredOrdersFragment.class)));
        assertEquals(cancelled.soNo, shown(tab(history, 4, CancelledOrdersFragment.class)));
    }

    @Test
    public void aTabWithNoOrdersShowsTheNote() throws Exception {
        app.placeOrder("Booked", "1001", 1);
        MyOrderHistory_Tabactivity history = Robolectric.buildActivity(MyOrderHistory_Tabactivity.class).setup().get();
        ListView approved = tab(history, 0, ApprovedOrdersFragment.class);
        // The only order is Booked, so the approved tab has an adapter with no rows; tab returned
        // because the note became visible.
        assertEquals(0, approved.getAdapter().getCount());
        // The note sits in the list's parent view.
        assertEquals(View.VISIBLE, ((View) approved.getParent()).findViewById(R.id.txtnoordnote).getVisibility());
    }

    @Test
    public void aFailedUpiPaymentLeavesTheOrderUnpaid() throws Exception {
        Order approved = app.placeOrder("Acknowledged", "1001", 2);
        MyOrderHistory_Tabactivity history = Robolectric.buildActivity(MyOrderHistory_Tabactivity.class).setup().get();
        ListView list = tab(history, 0, ApprovedOrdersFragment.class);
        // The row's pay link opens a dialog, and its payment option starts the payment flow.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_hist_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_payment).performClick();
        ApprovedOrdersFragment fragment = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApprovedOrdersFragment) {
                fragment = (ApprovedOrdersFragment) f;
            }
        }
        // The payment app's answer goes straight to the fragment, with request code 1, a FAILURE
        // status, a transaction id and the raw response string.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("Status", "FAILURE")
                .putExtra("txnId", "T1").putExtra("response", "txnId=T1&Status=FAILURE"));
        // Either status ends the wait, so a wrong outcome fails on the asserts below instead of
        // timing out.
        AppServer.waitFor(() -> {
            String status = ((OrderHistoryBean) list.getAdapter().getItem(0)).getPaymentStatus();
            return "41".equals(status) || "42".equals(status);
        });
        // Both the server's order and the refreshed list row record "41".
        assertEquals("41", approved.paymentStatus);
        assertEquals("41", ((OrderHistoryBean) list.getAdapter().getItem(0)).getPaymentStatus());
    }
}
