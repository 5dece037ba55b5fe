/*
 * Robolectric tests of how a customer confirms receipt of a dispatched order, run against the
 * server held by the AppServer rule. Each test signs in customer 2001, seeds an order on that
 * server, then `shipment` walks from the order history to the order's details and on to the
 * shipment screen. It checks that the dispatch number travels in the intent, and waits until the
 * screen shows one row per order line. After the screen acts, the tests read the server's `Order`
 * object and the local MyOrderHistory table to see what changed.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.Order;

/**
 * Shipment details: a dispatched order's details list its shipment; a tap
 * opens ShipmentDetails_New, where the customer enters the quantities received and confirms them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShipmentDetails_NewTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own AppServer, with
     * its own orders and sign-in.
     */
    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomer() {
        // Constants.type is static, so it is set before the splash is built to put the app in its
        // customer mode.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash queues a start of its next screen; clearing the queue means later
        // getNextStartedActivity calls see only the starts made by the screens under test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
    }

    /** The shipment screen, opened from the order history through the order's details. */
    private ShipmentDetails_New shipment(Order order) throws Exception {
        MyOrderHistory history = Robolectric.buildActivity(MyOrderHistory.class).setup().get();
        ListView orders = history.findViewById(R.id.listview_my_orders_history);
        // The history fills its list in the background, so the wait polls until at least one order
        // row is there.
        AppServer.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        // Row 0 is the only order the test placed; a freshly inflated view of it is enough for
        // performItemClick.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ListView shipments = details.findViewById(R.id.shpmntlistview);
        // The seeded order has a single dispatch, so its details must list exactly one shipment.
        assertEquals(1, shipments.getAdapter().getCount());
        shipments.performItemClick(shipments.getAdapter().getView(0, null, shipments), 0, 0);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(order.dispatchNo, next.getStringExtra("Dispatchnumber"));
        ShipmentDetails_New screen = Robolectric.buildActivity(ShipmentDetails_New.class, next).setup().get();
        ListView lines = screen.findViewById(R.id.shpmntlistview);
        // The wait holds until the adapter has one row per order line, so every line's quantity
        // field exists before the test reads it.
        AppServer.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == order.lines.size());
        // Idling the main looper lets the ListView lay out its child views, which `row` reads
        // through getChildAt.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Only laid-out children are searched, so the item must be on screen; the tall h2000dp screen
     * leaves room for every row. The match is by prefix, so "Basmati Rice" finds the row "Basmati
     * Rice, 1 kg".
     */
    private static View row(ListView list, String itemName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.updateitemname)).getText().toString().startsWith(itemName)) {
                return row;
            }
        }
        throw new AssertionError(itemName + " is not in the shipment");
    }

    @Test
    public void theQuantitiesReceivedAreConfirmed() throws Exception {
        // The order has two lines: item 1001 with quantity 2 and item 1003 with quantity 3.
        Order order = app.placeOrder("Dispatched", "1001", 2, "1003", 3);
        ShipmentDetails_New screen = shipment(order);
        ListView lines = screen.findViewById(R.id.shpmntlistview);
        assertEquals("Basmati Rice, 1 kg", ((TextView) row(lines, "Basmati Rice").findViewById(R.id.updateitemname)).getText().toString());
        EditText rice = row(lines, "Basmati Rice").findViewById(R.id.clientrecvqty);
        // The received quantity starts at the dispatched quantity, 2.
        assertEquals("2", rice.getText().toString());
        // Entering 1 of the 2 dispatched makes the receipt partial, while the second line keeps
        // its full 3.
        rice.setText("1");

        screen.findViewById(R.id.btncnfrm).performClick();
        // The screen finishes only once the confirmation has gone through, so the wait also orders
        // the asserts after the server update.
        AppServer.waitFor(screen::isFinishing);
        assertEquals("Delivered", order.status);
        assertEquals("Partial Received", order.receiptStatus);
        assertEquals(1.0, order.lines.get(0).receivedQty, 0);
        assertEquals(3.0, order.lines.get(1).receivedQty, 0);
        Cursor c = new DatabaseHelper(screen, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("Select distinct status, ShipStatus from MyOrderHistory where SOHeaderId=?", new String[]{order.soHeaderId});
        c.moveToFirst();
        // Confirming updates the local history row too; its two columns are checked together,
        // joined by a space.
        assertEquals("40 Received", c.getString(0) + " " + c.getString(1));
        c.close();
    }

    @Test
    public void aReceivedShipmentCannotBeConfirmedAgain() throws Exception {
        // The order is already delivered, with its one line fully received (2 of 2) and its
        // receipt marked Received before the screen opens.
        Order order = app.placeOrder("Delivered", "1006", 2);
        order.lines.get(0).receivedQty = 2.0;
        order.receiptStatus = "Received";
        ShipmentDetails_New screen = shipment(order);
        // For a received shipment the confirm area is not clickable, its label shows the received
        // text, and the quantity field cannot take focus, so nothing can be sent again.
        assertFalse(screen.findViewById(R.id.layoutbtncnfrm).isClickable());
        assertEquals(screen.getString(R.string.prod_received), ((TextView) screen.findViewById(R.id.txtbtcnfrm)).getText().toString());
        assertFalse(row(screen.findViewById(R.id.shpmntlistview), "Toned Milk").findViewById(R.id.clientrecvqty).isFocusable());
    }
}
