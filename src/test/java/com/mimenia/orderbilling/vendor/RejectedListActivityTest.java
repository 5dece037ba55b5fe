/*
 * Covers the vendor's rejected-order screens. Two orders are stored and marked rejected at header
 * and line level, and a third, booked order sits beside them. The drawer's rejected list must show
 * only the two rejected ones. Tapping a row opens its detail screen with the order's items. The
 * list's declared searchable activity is then checked, and a search by customer name is run
 * through it. Navigation and row helpers come from the other vendor tests, and a merchant sign-in
 * runs before each test.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class RejectedListActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signIn() {
        // Set before sign-in because the screens read this static field to decide which user type
        // they serve.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
    }

    /** An order the vendor rejected. */
    Order rejected(Object... itemIdAndQty) {
        // storeOrder takes the status and then alternating item id and quantity arguments.
        Order o = app.storeOrder("Rejected", itemIdAndQty);
        // Every line is marked too, so the order is rejected at line level as well as in its
        // header.
        for (Order.Line line : o.lines) {
            line.status = "Rejected";
        }
        return o;
    }

    @Test
    public void theRejectedOrdersAndTheirItemsAreListedAndSearched() throws Exception {
        Order order = rejected("1001", 2, "1002", 1);
        Order other = rejected("1003", 1);
        // A different customer name on this order lets the name search below match it alone.
        other.customerName = "Ravi Kulkarni";
        // This booked order shares an item with a rejected one yet must stay out of the rejected
        // list, which is why two rows are expected, not three.
        app.storeOrder("Booked", "1003", 5);

        MainActivity home = MainActivityTest.openOrderList();
        RejectedListActivity rejectedList = ConfirmedOrderActivityTest.fromDrawer(app, home, R.id.nav_rejected_list,
                RejectedListActivity.class);
        final RecyclerView list = (RecyclerView) rejectedList.findViewById(R.id.rv);
        // The list is filled asynchronously, so the row reads wait on a count of two.
        AppServer.waitFor(() -> MainActivityTest.rows(list) == 2);
        // Index 1 holds the first stored order: its total of 370.0 is two units at 110 plus one at
        // 150. The other rejected order therefore sits at index 0.
        View row = MainActivityTest.row(list, 1);
        assertEquals("Asha Patil", ConfirmedOrderActivityTest.text(row, R.id.txtMerchantname));
        assertEquals("370.0 \u20B9", ConfirmedOrderActivityTest.text(row, R.id.txtammount));
        assertEquals("Order Id: " + order.soHeaderId, ConfirmedOrderActivityTest.text(row, R.id.txtVenId));
        assertEquals("Jan 05 2026", ConfirmedOrderActivityTest.text(row, R.id.txtorderdate));

        // The click goes to the row's inner layout view, not to the row itself.
        row.findViewById(R.id.layout).performClick();
        RejectedListDetailActivity details = Robolectric.buildActivity(RejectedListDetailActivity.class,
                AppServer.next(rejectedList, RejectedListDetailActivity.class)).setup().get();
        final RecyclerView items = (RecyclerView) details.findViewById(R.id.rv);
        AppServer.waitFor(() -> MainActivityTest.rows(items) == 2);
        assertEquals("Toor Dal", ConfirmedOrderActivityTest.text(MainActivityTest.row(items, 1), R.id.textview_product_sellers));
        // Item index 1 is the single unit at 150; its amount shows without decimals, unlike the
        // order total.
        assertEquals("150 \u20B9", ConfirmedOrderActivityTest.text(MainActivityTest.row(items, 1), R.id.textview_product_Amount));
        // The delivery date sits outside the item list, so it is looked up from the screen's root
        // view.
        assertEquals("Jan 05 2026", ConfirmedOrderActivityTest.text(details.findViewById(R.id.rv).getRootView(), R.id.txtdel_date));

        ComponentName screen = new ComponentName(rejectedList, RejectedListActivity.class);
        // Search is wired through manifest meta-data, so the test reads the list's
        // default_searchable entry and expects the confirm-search activity.
        assertEquals(".vendor.ConfirmSearchActivity", rejectedList.getPackageManager()
                .getActivityInfo(screen, PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ravi");
        // The search activity is built straight from an ACTION_SEARCH intent carrying the query,
        // as the system would deliver it.
        ConfirmSearchActivity found = Robolectric.buildActivity(ConfirmSearchActivity.class, search).setup().get();
        RecyclerView results = (RecyclerView) found.findViewById(R.id.rv);
        // Only the order with the changed customer name matches the query, so exactly one result
        // row.
        assertEquals(1, MainActivityTest.rows(results));
        assertEquals("Order Id: " + other.soHeaderId,
                ConfirmedOrderActivityTest.text(MainActivityTest.row(results, 0), R.id.txtVenId));
    }
}
