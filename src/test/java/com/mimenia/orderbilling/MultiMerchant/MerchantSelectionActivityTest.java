/*
 * Tests the merchant selection step of by-merchant shopping: merchants near the delivery point
 * listed by distance, the split once the customer has ordered from one, the area filter, and
 * picking a merchant, which saves it and opens the store front. The helper seeds preferences and
 * an intent with the same point, segment and 5 km default, and only the locality differs between
 * the tests. Two lists are checked: listmerch holds the main results and listmerch_notplc the
 * other nearby merchants once an earlier order exists. The second test covers an area with no
 * merchant and the hand-off to the location screen.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.CurrLocationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.customer.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class MerchantSelectionActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** Asha shops by merchant in the grocery segment and delivers to her home (ship-to 7001). */
    private Intent fromTheSegmentList(String locality) {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Drops the splash's started activity so getNextStartedActivity later returns this
        // screen's own navigation.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The point is given both as preferences and as extras with equal values; the default
        // distance is an int in preferences and a string extra.
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Mobileno", "9876500001")
                .putString("FeatureSetting", "ByMerchant").putString("SelBSegId", "1").putString("SelBSegCode", "GROC")
                .putString("ShipToId", "7001").putString("Latitude", "18.5060").putString("Longitude", "73.8100")
                .putString("Locality", locality).putString("City", "Pune").putInt("DEFDISTANCE", 5).commit();
        return new Intent(RuntimeEnvironment.getApplication(), MerchantSelectionActivity.class)
                .putExtra("CustomerID", "2001").putExtra("BSegmentCode", "GROC").putExtra("BSegmentId", "1")
                .putExtra("callFrom", "CurrentLocation").putExtra("DefDistance", "5")
                .putExtra("Latitude", "18.5060").putExtra("Longitude", "73.8100");
    }

    /**
     * Reads the merchant name from the adapter's bean, so the asserts do not depend on row views.
     */
    private static String merchant(ListView list, int position) {
        return ((AllCatSubcatItems) list.getAdapter().getItem(position)).getMerchant_name();
    }

    @Test
    public void merchantsNearTheDeliveryPointByDistanceAndAreaAndOneIsChosen() throws Exception {
        MerchantSelectionActivity screen = Robolectric.buildActivity(MerchantSelectionActivity.class, fromTheSegmentList("Kothrud")).setup().get();
        final ListView ordered = screen.findViewById(R.id.listmerch);
        final ListView near = screen.findViewById(R.id.listmerch_notplc);

        // Within 5 km of the point, nearest first.
        AppServer.waitFor(() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 2);
        assertEquals("Shree Kirana Stores", merchant(ordered, 0));
        assertEquals("Annapurna Provisions", merchant(ordered, 1));
        // Distance is a two-decimal string; 0.29 is the nearer merchant's distance from the seeded
        // point.
        assertEquals("0.29", ((AllCatSubcatItems) ordered.getAdapter().getItem(0)).getMerchdist());

        // Asha has ordered from Annapurna before: by distance it is listed apart from the others near her.
        Order earlier = new Order();
        earlier.soHeaderId = "90501";
        earlier.soNo = "SO-90501";
        earlier.soDate = "2024-03-15T10:30:00";
        earlier.customerId = "2001";
        earlier.merchantId = "502";
        earlier.shipToId = "7001";
        // An order from customer 2001 to merchant 502 at ship-to 7001 is added to the backend
        // store before the refresh, which is what moves merchant 502 into the main list.
        app.server.store().orders.add(earlier);
        // The 5 km button reloads; afterwards the main list holds the ordered-from merchant and
        // the second list the other one.
        screen.findViewById(R.id.btn5km).performClick();
        AppServer.waitFor(() -> ordered.getAdapter().getCount() == 1 && near.getAdapter() != null && near.getAdapter().getCount() == 1);
        assertEquals("Annapurna Provisions", merchant(ordered, 0));
        assertEquals("Shree Kirana Stores", merchant(near, 0));
        // nomerchtxt3 is expected to show alongside the split lists.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nomerchtxt3).getVisibility());

        // In her area only the Kothrud shop.
        screen.findViewById(R.id.btnarea).performClick();
        // With locality Kothrud the area filter leaves only merchant 501, shown in the second
        // list, and empties the main list.
        AppServer.waitFor(() -> ordered.getAdapter().getCount() == 0 && near.getAdapter().getCount() == 1);
        assertEquals("Shree Kirana Stores", merchant(near, 0));

        // performItemClick needs a row view; one inflated from the adapter is enough.
        near.performItemClick(near.getAdapter().getView(0, null, near), 0, 0);
        // Choosing merchant 501 stores its id under two keys and its name, switches the mode to
        // ShopByMerchant, then opens the store front and finishes.
        assertEquals("501", app.prefs().getString("MerchantID", ""));
        assertEquals("501", app.prefs().getString("SelMerchId", ""));
        assertEquals("Shree Kirana Stores", app.prefs().getString("MerchantName", ""));
        assertEquals("ShopByMerchant", app.prefs().getString("SHOPBYMODE", ""));
        assertTrue(app.prefs().getBoolean("shopByMerchant", false));
        Intent storefront = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), storefront.getComponent().getClassName());
        assertEquals("501", storefront.getStringExtra("SelMerchId"));
        assertEquals("1", storefront.getStringExtra("BSegmentId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noMerchantInTheAreaKeepsTheListAndTheLocationCanBeChanged() throws Exception {
        // Aundh matches none of the seeded merchants, so the area filter finds nothing.
        MerchantSelectionActivity screen = Robolectric.buildActivity(MerchantSelectionActivity.class, fromTheSegmentList("Aundh")).setup().get();
        final ListView ordered = screen.findViewById(R.id.listmerch);
        AppServer.waitFor(() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 2);

        screen.findViewById(R.id.btnarea).performClick();
        final View loading = screen.findViewById(R.id.showdialog);
        // The loading view goes away when the area search ends; waiting for it gives a point at
        // which the list must still hold both merchants.
        AppServer.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, ordered.getAdapter().getCount());

        // The location icon passes callFrom MerchSelection and the segment id to the location
        // screen, and this screen finishes.
        screen.findViewById(R.id.currlocation).performClick();
        Intent locate = shadowOf(screen).getNextStartedActivity();
        assertEquals(CurrLocationActivity.class.getName(), locate.getComponent().getClassName());
        assertEquals("MerchSelection", locate.getStringExtra("callFrom"));
        assertEquals("1", locate.getStringExtra("BSegId"));
        assertTrue(screen.isFinishing());
    }
}
