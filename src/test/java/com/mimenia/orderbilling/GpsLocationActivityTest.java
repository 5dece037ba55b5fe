/*
 * Tests GpsLocationActivity, the delivery address list. For a customer, it downloads two addresses
 * into ShipToDetails, and picking one stores it in preferences. A second opening reads the list
 * from the table. Continue opens the customer home and starts SendaddressService, which the test
 * then runs by hand with an expired session. Other tests cover a merchant with no addresses and a
 * device without a network. Setup runs the splash and primes one geocoding answer.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.SendaddressService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServer.Geocoding.class)
public class GpsLocationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void start() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppServer.Geocoding.answer("Flat 5, Sunshine Society, Karve Road, Kothrud, Pune 411038", "Flat 5",
                "Sunshine Society", "Kothrud", "Pune", "Maharashtra", "411038", 18.5060, 73.8100);
    }

    private static ListView list(GpsLocationActivity activity) {
        return (ListView) activity.findViewById(R.id.listshipto);
    }

    /**
     * Counts all ShipToDetails rows through a fresh helper on the same database the screen fills.
     */
    private static int shipToRows() {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("select ShipToMasterId from ShipToDetails", null);
        return c.getCount();
    }

    @Test
    public void theServersAddressesAreListedOneIsChosenAndContinueSendsItAndOpensTheCustomerHome() throws Exception {
        app.signIn("2001");
        final GpsLocationActivity activity = Robolectric.buildActivity(GpsLocationActivity.class).setup().get();
        AppServer.waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2);
        assertEquals(2, shipToRows());
        Customer office = (Customer) list(activity).getAdapter().getItem(1);
        assertEquals("Office 301, Deccan Towers, FC Road, Shivajinagar", office.getShipToAddress());

        ListView listView = list(activity);
        // The click passes the view built for position 1, with position and id both 1, so the
        // second address (the Office row) is chosen.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        assertTrue(activity.isFinishing());
        // Choosing a row stores its ship-to id, its latitude as the text "18.53", its address and
        // the isDelAddrSel flag.
        assertEquals("7002", app.prefs().getString("ShipToId", ""));
        assertEquals("18.53", app.prefs().getString("Latitude", ""));
        assertEquals("Office 301, Deccan Towers, FC Road, Shivajinagar", app.prefs().getString("Address", ""));
        assertTrue(app.prefs().getBoolean("isDelAddrSel", false));

        // The list now comes from the table, each address with the locality the download built
        // (city and pin), not geocoded again; Continue sends the chosen point and opens the customer home.
        GpsLocationActivity again = Robolectric.buildActivity(GpsLocationActivity.class).setup().get();
        assertEquals(2, list(again).getAdapter().getCount());
        // The expected locality is city and pin joined by a comma with no space.
        assertEquals("Pune,411038", ((Customer) list(again).getAdapter().getItem(1)).getLocality());
        ((Button) again.findViewById(R.id.btncontinue)).performClick();
        assertEquals(com.mimenia.orderbilling.customer.MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The shadow application only records the service intent and does not run it, so the test
        // builds the service from that intent itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendaddressService.class.getName(), service.getComponent().getClassName());

        // The session the screen opened has since expired: the service renews it and sends again.
        AnyMartData.SESSION_ID = "expired";
        // The service is created and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(SendaddressService.class, service).create().startCommand(0, 1);
        final Seed.User asha = app.server.store().seed.users.get(0);
        AppServer.waitFor(() -> "Office 301, Deccan Towers, FC Road, Shivajinagar".equals(asha.gpsLocationAddress));
        assertEquals(18.53, asha.latitude, 1e-9);
        // The coordinates sent are 18.53 and 73.847 from the chosen row, not the 18.5060 and
        // 73.8100 of the primed geocoding answer.
        assertEquals(73.847, asha.longitude, 1e-9);
    }

    @Test
    public void aMerchantWithoutAddressesIsToldNoDataAndContinuesToTheVendorHome() throws Exception {
        app.signIn("3001");
        final GpsLocationActivity activity = Robolectric.buildActivity(GpsLocationActivity.class).setup().get();
        // The download is asynchronous, so the test waits for its "No data" toast before checking
        // the empty list.
        AppServer.waitFor(() -> "No data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(activity).getAdapter().getCount());
        ((Button) activity.findViewById(R.id.btncontinue)).performClick();
        // The merchant account is expected to continue to the vendor home, even though
        // Constants.type is the customer build.
        assertEquals(com.mimenia.orderbilling.vendor.MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineNothingIsDownloadedOrSent() {
        app.signIn("2001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        GpsLocationActivity activity = Robolectric.buildActivity(GpsLocationActivity.class).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shipToRows());
        ((Button) activity.findViewById(R.id.btncontinue)).performClick();
        // Continue starts no service when offline.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
