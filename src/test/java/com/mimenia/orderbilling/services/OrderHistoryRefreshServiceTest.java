/*
 * Checks that OrderHistoryRefreshService, once a session is open, fills the local MyOrderHistory
 * table with a placed order, and that a second start swaps in a new Timer while the old one can no
 * longer schedule work. The static run() helper lets other tests drive one start of the service
 * until a condition holds. Both the test and run() cancel the live timer in a finally block, so
 * its thread does not outlive the test even when an assertion fails.
 */
package com.mimenia.orderbilling.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import backend.Order;

/**
 * The order-history refresh: while a session is open, OrderHistoryRefreshService
 * downloads the customer's orders into MyOrderHistory on its timer; each start (every item list
 * asks for one) replaces the timer of the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryRefreshServiceTest {

    @Rule
    public AppServer app = new AppServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts history rows for one order header and status; both values are bound as selection
     * arguments.
     */
    private int rows(String soHeaderId, String status) {
        Cursor c = new DatabaseHelper(context, AnyMartDatabaseConstants.DATABASE__NAME_URL).getReadableDatabase()
                .rawQuery("Select * from MyOrderHistory where SOHeaderId=? and status=?", new String[]{soHeaderId, status});
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void theCustomersOrdersAreBroughtIntoTheLocalHistory() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.signIn("2001");
        // The order carries items 1001 and 1003, and the test later waits for two history rows of
        // this order with status "20".
        Order order = app.placeOrder("Acknowledged", "1001", 2, "1003", 1);
        // A one-element array lets the anonymous callback report that the session is open.
        final boolean[] open = new boolean[1];
        new StartSession(context, new CallbackInterface() {
            @Override
            public void callMethod() {
                open[0] = true;
            }

            @Override
            public void callfailMethod(String message) {
            }
        });
        // The service is started only after the session callback has fired.
        AppServer.waitFor(() -> open[0]);

        ServiceController<OrderHistoryRefreshService> controller =
                Robolectric.buildService(OrderHistoryRefreshService.class, new Intent(context, OrderHistoryRefreshService.class));
        OrderHistoryRefreshService service = controller.create().startCommand(0, 1).get();
        // Kept so that the timer's replacement and cancellation can be checked after the second
        // start.
        Timer first = service.mTimer;
        try {
            AppServer.waitFor(() -> rows(order.soHeaderId, "20") == 2);
            // A second item list starts it again: its timer replaces the running one.
            controller.startCommand(0, 2);
            assertNotSame(first, service.mTimer);
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so this proves the first timer was stopped and not merely replaced.
            assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1));
        } finally {
            // Cancels whichever timer is current, which after the second start is the replacement.
            service.mTimer.cancel();
        }
    }

    /** Runs the service as the platform would for the start an item list asked for, until the
     *  condition holds; then stops its timer. */
    public static void run(Intent started, Callable<Boolean> until) throws Exception {
        // Mirrors the platform's create followed by one start with start id 1.
        OrderHistoryRefreshService service = Robolectric.buildService(OrderHistoryRefreshService.class, started)
                .create().startCommand(0, 1).get();
        try {
            AppServer.waitFor(until);
        } finally {
            service.mTimer.cancel();
        }
    }
}
