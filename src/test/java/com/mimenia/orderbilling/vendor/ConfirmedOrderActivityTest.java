/*
 * Robolectric tests for the vendor's confirmed-order list, its detail screen and its search, run
 * against the AppServer backend. Before each test, vendor 3001 signs in and one acknowledged order
 * with two items is stored. fromDrawer waits for a valid server session, taps a drawer item on the
 * order-list home and builds the screen that tap started. text reads a TextView from a row or
 * screen. The tests cover a dispatch that reaches the server and moves the order to the dispatched
 * list, a dispatch while the server is stopped, and a later order that is listed, opened with its
 * own items and found by a search on its customer name.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class ConfirmedOrderActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Set before each test and read again after the dispatch, so the assertions see the status and
     * dates the backend changed on it.
     */
    Order order;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        order = acknowledged("1001", 2, "1002", 1);
    }

    /** An order the vendor acknowledged on 5 Jan 2026, to be dispatched on the 6th. */
    Order acknowledged(Object... itemIdAndQty) {
        // Item ids and quantities go to storeOrder in pairs. The two ISO timestamps are then set
        // on the returned object, and the screens show them month first.
        Order o = app.storeOrder("Acknowledged", itemIdAndQty);
        o.acknowledgedDate = "2026-01-05T11:00:00";
        o.dispatchDate = "2026-01-06T10:00:00";
        return o;
    }

    /** The screen the order list's drawer item opens, once the home's session is open on the server,
     *  as a user's first tap comes after the list has loaded (a screen opened sooner would start a
     *  second session). */
    static <T extends Activity> T fromDrawer(AppServer app, MainActivity home, int item, Class<T> screen) throws Exception {
        AppServer.waitFor(() -> AnyMartData.HANDLE != null
                && app.server.store().sessions.valid(AnyMartData.SESSION_ID, AnyMartData.HANDLE));
        ((NavigationView) home.findViewById(R.id.nav_view_vendor)).getMenu().performIdentifierAction(item, 0);
        // next returns the intent the drawer tap started from home for that screen class. The
        // screen is built from it so it receives the same extras.
        return Robolectric.buildActivity(screen, AppServer.next(home, screen)).setup().get();
    }

    /**
     * Works on any view, not only list rows; the details test passes the screen's content view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aConfirmedOrderIsDispatchedThroughTheSoapCallAndListedAsDispatched() throws Exception {
        MainActivity home = MainActivityTest.openOrderList();
        ConfirmedOrderActivity confirmed = fromDrawer(app, home, R.id.nav_confirm_list, ConfirmedOrderActivity.class);
        final RecyclerView list = (RecyclerView) confirmed.findViewById(R.id.rv);
        // Only the order from setup is acknowledged, so the list settles at one row.
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 1);
        View row = MainActivityTest.row(list, 0);
        assertEquals("Asha Patil", text(row, R.id.txtMerchantname_confirm));
        assertEquals("370.0 \u20B9", text(row, R.id.txtammount));
        // Status and dispatch date share one label, split by a newline, with the date written as
        // month, day, year.
        assertEquals("Confirmed \n01-06-2026", text(row, R.id.txtplaced_confirm));

        // The row's layout carries the click. The intent it starts passes the dispatch time in
        // DODisptch, in 12-hour form with AM or PM.
        row.findViewById(R.id.Linearlayout).performClick();
        Intent intent = AppServer.next(confirmed, ConfirmedOrderDetailsActivity.class);
        assertEquals("01/06/2026 10:00:00 AM", intent.getStringExtra("DODisptch"));
        final ConfirmedOrderDetailsActivity details = Robolectric.buildActivity(ConfirmedOrderDetailsActivity.class,
                intent).setup().get();
        final RecyclerView items = (RecyclerView) details.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(items) == 2);
        assertEquals("Basmati Rice", text(MainActivityTest.row(items, 0), R.id.textview_product_sellers));
        // Two of item 1001 come to 220, so the single unit of item 1002 accounts for the remaining
        // 150 of the 370.0 total.
        assertEquals("220 \u20B9", text(MainActivityTest.row(items, 0), R.id.textview_product_Amount));
        // The delivery date sits on the screen itself, outside the item rows.
        assertEquals("01/06/2026", text(details.findViewById(android.R.id.content), R.id.txtdel_date));

        // A successful dispatch starts the order-list home. The test waits for that start and pops
        // it, then finds the backend order marked Dispatched with its dispatch time unchanged.
        details.findViewById(R.id.btn_dispatch).performClick();
        AppServer.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        AppServer.next(details, MainActivity.class);
        assertEquals("Dispatched", order.status);
        assertEquals("2026-01-06T10:00:00", order.dispatchDate);

        // Both lists are checked right after setup, without waiting: the dispatched list has the
        // order and the confirmed list is empty.
        DispatchedOrderMain dispatched = fromDrawer(app, home, R.id.nav_dispatch_list, DispatchedOrderMain.class);
        RecyclerView shipped = (RecyclerView) dispatched.findViewById(R.id.rv);
        assertEquals(1, MainActivityTest.rows(shipped));
        assertEquals("Asha Patil", text(MainActivityTest.row(shipped, 0), R.id.txtMerchantname_confirm));
        confirmed = fromDrawer(app, home, R.id.nav_confirm_list, ConfirmedOrderActivity.class);
        assertEquals(0, MainActivityTest.rows((RecyclerView) confirmed.findViewById(R.id.rv)));

        // what the server lists, read afresh
        new DatabaseHandler(RuntimeEnvironment.getApplication()).deleteConfirm();
        dispatched = fromDrawer(app, home, R.id.nav_dispatch_list, DispatchedOrderMain.class);
        final RecyclerView fetched = (RecyclerView) dispatched.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(fetched) == 1);
    }

    @Test
    public void aDispatchThatDoesNotReachTheServerLeavesTheOrderConfirmed() throws Exception {
        MainActivity home = MainActivityTest.openOrderList();
        ConfirmedOrderActivity confirmed = fromDrawer(app, home, R.id.nav_confirm_list, ConfirmedOrderActivity.class);
        final RecyclerView list = (RecyclerView) confirmed.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 1);
        MainActivityTest.row(list, 0).findViewById(R.id.Linearlayout).performClick();
        final ConfirmedOrderDetailsActivity details = Robolectric.buildActivity(ConfirmedOrderDetailsActivity.class,
                AppServer.next(confirmed, ConfirmedOrderDetailsActivity.class)).setup().get();
        AppServer.waitFor(() -> MainActivityTest.rows((RecyclerView) details.findViewById(R.id.rv)) == 2);

        // With the server stopped the dispatch call cannot succeed. The screen shows the retry
        // toast and starts no activity, and the local Confirm row keeps statusname Approved.
        app.server.stop();
        details.findViewById(R.id.btn_dispatch).performClick();
        AppServer.waitFor(() -> "Order dispatch failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertEquals("Approved", MainActivityTest.stored("Confirm", "statusname", "SOHeaderId=?", order.soHeaderId));
    }

    @Test
    public void aLaterOrderShowsItsOwnItemsAndTheConfirmedListIsSearched() throws Exception {
        MainActivity home = MainActivityTest.openOrderList();
        ConfirmedOrderActivity confirmed = fromDrawer(app, home, R.id.nav_confirm_list, ConfirmedOrderActivity.class);
        final RecyclerView list = (RecyclerView) confirmed.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 1);
        MainActivityTest.row(list, 0).findViewById(R.id.Linearlayout).performClick();
        final ConfirmedOrderDetailsActivity first = Robolectric.buildActivity(ConfirmedOrderDetailsActivity.class,
                AppServer.next(confirmed, ConfirmedOrderDetailsActivity.class)).setup().get();
        AppServer.waitFor(() -> MainActivityTest.rows((RecyclerView) first.findViewById(R.id.rv)) == 2);

        // A second acknowledged order of four units of item 1003, with its own customer name,
        // added after the list has loaded.
        Order later = acknowledged("1003", 4);
        later.customerName = "Ravi Kulkarni";
        // The refresh menu item brings the new order in. It is listed first, so row 0 now opens
        // it.
        shadowOf(confirmed).clickMenuItem(R.id.refresh);
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 2);
        MainActivityTest.row(list, 0).findViewById(R.id.Linearlayout).performClick();
        Intent intent = AppServer.next(confirmed, ConfirmedOrderDetailsActivity.class);
        // The SOHeaderId extra picks the order. The details screen must then show this order's
        // single item, not the two loaded for the first order.
        assertEquals(later.soHeaderId, intent.getStringExtra("SOHeaderId"));
        final ConfirmedOrderDetailsActivity second = Robolectric.buildActivity(ConfirmedOrderDetailsActivity.class,
                intent).setup().get();
        final RecyclerView items = (RecyclerView) second.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(items) == 1);
        assertEquals("Marie Biscuits", text(MainActivityTest.row(items, 0), R.id.textview_product_sellers));

        ComponentName screen = new ComponentName(confirmed, ConfirmedOrderActivity.class);
        // The manifest meta-data names RejectedSearchActivity as the search screen for this list.
        assertEquals(".vendor.RejectedSearchActivity", confirmed.getPackageManager()
                .getActivityInfo(screen, PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        // The search is run as the system would deliver it, an ACTION_SEARCH intent carrying the
        // query, and it matches only the later order's customer.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ravi");
        RejectedSearchActivity found = Robolectric.buildActivity(RejectedSearchActivity.class, search).setup().get();
        RecyclerView results = (RecyclerView) found.findViewById(R.id.rv);
        assertEquals(1, MainActivityTest.rows(results));
        assertEquals("Ravi Kulkarni", text(MainActivityTest.row(results, 0), R.id.txtMerchantname_confirm));
    }
}
