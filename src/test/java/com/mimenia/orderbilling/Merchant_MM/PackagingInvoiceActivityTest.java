/*
 * Checks the packaging and invoice screen, which lists acknowledged orders and leaves out a booked
 * one. For the listed order it checks the row's amount, acknowledged date and order number, then
 * taps the call and share controls and clicks the row. A second test checks that a large total
 * keeps lakh grouping and both paisa digits. Each test stores its orders on the test server after
 * sign-in and before the activity is built, so the first load sees them.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.vendor.ConfirmedOrderDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class PackagingInvoiceActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void approvedOrdersAreListedCalledSharedAndOpenedForDispatch() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Item 1001 twice and item 1002 once; at the rates of 110.00 and 150.00 listed in the
        // pending-deliveries share message, 2 × 110.00 + 1 × 150.00 = 370.00, the amount the row
        // must show.
        Order order = app.storeOrder("Acknowledged", "1001", 2, "1002", 1);
        // ISO strings that the screen reformats: the acknowledged one to day, short month and year
        // on the row, the dispatch one to month/day/year with a 12-hour clock in the details
        // extra.
        order.acknowledgedDate = "2026-01-05T11:00:00";
        order.dispatchDate = "2026-01-06T10:00:00";
        order.prefDeliveryFrom = "10:00 AM";
        order.prefDeliveryTo = "12:00 PM";
        // A booked order that must stay off this screen, which is why the wait is for exactly one
        // row.
        app.storeOrder("Booked", "1003", 1);

        PackagingInvoiceActivity activity = Robolectric.buildActivity(PackagingInvoiceActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_orders);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("370.00 \u20B9", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("05 Jan 2026", ((TextView) row.findViewById(R.id.doack_1)).getText().toString());
        assertEquals(order.soNo, ((TextView) row.findViewById(R.id.orderid_1)).getText().toString());

        // The permission is granted before the tap so the call path, not a permission request, is
        // what the tap exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.lay_mobile).performClick();
        assertEquals("tel:+919876500001", shadowOf(activity).getNextStartedActivity().getDataString());

        row.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share tap starts a chooser; the text to share sits in the wrapped intent under
        // EXTRA_INTENT.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("370.00"));
        assertTrue(message, message.contains("Asha Patil"));
        assertTrue(message, message.contains("Mon 05 Jan 2026"));
        assertTrue(message, message.contains("maps?q=loc:" + order.latitude + "," + order.longitude));
        // The message must end with the preferred delivery window, joined by the localised "to"
        // string, so nothing may be appended after it.
        assertTrue(message, message.endsWith("10:00 AM " + activity.getString(R.string.to) + " 12:00 PM"));

        // An item click must open the confirmed-order details with the header id, the first line's
        // detail id, the reformatted dispatch date and the customer's city.
        list.performItemClick(row, 0, 0);
        Intent details = AppServer.next(activity, ConfirmedOrderDetailsActivity.class);
        assertEquals(order.soHeaderId, details.getStringExtra("SOHeaderId"));
        assertEquals(order.lines.get(0).soDetailId, details.getStringExtra("SODetailId"));
        assertEquals("01/06/2026 10:00:00 AM", details.getStringExtra("DODisptch"));
        assertEquals("Pune", details.getStringExtra("City"));
    }

    @Test
    public void anOrderTotalInTheMillionsIsShownToThePaisa() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Order order = app.storeOrder("Acknowledged", "1001", 5);
        // Changing the stored order object before the screen loads changes what the server
        // returns: 5 × 250000.15 = 1250000.75, which the row must show in lakh grouping as
        // 12,50,000.75 with both paisa digits kept.
        order.lines.get(0).rate = 250000.15;
        order.acknowledgedDate = "2026-01-05T11:00:00";
        order.dispatchDate = "2026-01-06T10:00:00";

        PackagingInvoiceActivity activity = Robolectric.buildActivity(PackagingInvoiceActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_orders);
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("12,50,000.75 \u20B9", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }
}
