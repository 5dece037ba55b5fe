/*
 * Covers the map screen that confirms a new delivery address. It opens at the coordinates it was
 * given, a tap on the map moves the shown point, and Save stores the address locally and in
 * preferences, then finishes. Geocoding is replaced by the AppServer.Geocoding shadow, locate
 * builds the extras for an "Add" call, and rows counts the local ShipToDetails rows for the test
 * address. GetNewaddress.isAddrSave is a static flag, so start resets it before each test.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.GetNewaddress;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServer.Geocoding.class)
public class DeliveryLocationsActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * The same text is sent as CompleteAddress and used by rows to find the saved row.
     */
    private static final String ADDRESS = "Shree Apartments 12 Paud Road Near Vanaz Kothrud Pune Maharashtra 411038";

    @Before
    public void start() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.signIn("2001");
        // The static flag keeps its value across tests in the same JVM; without this reset, the
        // second test's assertFalse could see the first test's true.
        GetNewaddress.isAddrSave = false;
    }

    /** The extras GetNewaddress's Locate button sends for a new address. */
    private static Intent locate(String latitude, String longitude) {
        // The address is a new one: CallType is "Add", and addrGUID and shipToId are empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryLocationsActivity.class);
        intent.putExtra("CompleteAddress", ADDRESS);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("City", "Pune");
        intent.putExtra("Country", "India");
        intent.putExtra("State", "Maharashtra");
        intent.putExtra("Locality", "Kothrud");
        intent.putExtra("PinCode", "411038");
        intent.putExtra("AddrToSearch", "India Maharashtra Pune Kothrud Near Vanaz Shree Apartments 12 Paud Road 411038");
        intent.putExtra("CallType", "Add");
        intent.putExtra("addrGUID", "");
        intent.putExtra("shipToId", "");
        return intent;
    }

    private static int rows() {
        // Reads the local database named by DATABASE__NAME_URL, the one the save lands in, with
        // the address bound as a query parameter.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("select * from ShipToDetails where Address=?", new String[]{ADDRESS});
        return c.getCount();
    }

    @Test
    public void thePointTappedOnTheMapComesBackWithTheAddressAsTheDeliveryPoint() throws Exception {
        DeliveryLocationsActivity map = Robolectric.buildActivity(DeliveryLocationsActivity.class,
                locate("18.5074", "73.8077")).setup().get();
        // Idling the main looper runs posted work before the delivery point text is read.
        ShadowLooper.idleMainLooper();
        TextView point = (TextView) map.findViewById(R.id.txt_deliv_point);
        // The starting point is the given latitude and longitude joined by ", ".
        assertEquals("18.5074, 73.8077", point.getText().toString());

        // tapMap fires a map click at a new position, and the shown point follows it.
        AppServer.tapMap(map, R.id.googleMap_delivery, new LatLng(18.5081, 73.8069));
        assertEquals("18.5081, 73.8069", point.getText().toString());
        ((Button) map.findViewById(R.id.btn_deliv_save)).performClick();

        assertTrue(map.isFinishing());
        assertTrue(GetNewaddress.isAddrSave);
        assertEquals(1, rows());
        // The saved coordinates are the tapped point, not the ones passed in. They are written
        // both to preferences and to the static AnyMartData fields, and the locality comes from
        // the Locality extra.
        assertEquals("18.5081", app.prefs().getString("Latitude", ""));
        assertEquals("73.8069", app.prefs().getString("Longitude", ""));
        assertEquals(ADDRESS, app.prefs().getString("Address", ""));
        assertEquals("411038", app.prefs().getString("Pincode", ""));
        assertEquals("18.5081", AnyMartData.LATITUDE);
        assertEquals("Kothrud", AnyMartData.LOCALITY);
    }

    @Test
    public void withoutAPointNothingIsSaved() {
        // Empty latitude and longitude strings leave the screen with no point to save.
        DeliveryLocationsActivity map = Robolectric.buildActivity(DeliveryLocationsActivity.class, locate("", ""))
                .setup().get();
        ShadowLooper.idleMainLooper();
        ((Button) map.findViewById(R.id.btn_deliv_save)).performClick();
        // Saving without a point shows this toast, keeps the screen open, writes no row and leaves
        // isAddrSave false.
        assertEquals("Tap the map where the address is", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        assertEquals(0, rows());
        assertFalse(GetNewaddress.isAddrSave);
    }
}
