/*
 * Tests the delivery-point screen opened from the segment list when no point is saved. The helper
 * logs in as a customer, stores the vendor, feature setting and segment code prefs, grants fine
 * location, and turns the GPS provider on or off, with a fixed last known position only when on.
 * With a position, Continue saves it as latitude, longitude and address. It then opens the
 * storefront or the merchant list depending on FeatureSetting, and the screen finishes. With GPS
 * off, a dialog asks for it and Continue saves and opens nothing.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.mimenia.orderbilling.MultiMerchant.MerchantSelectionActivity;
import com.mimenia.orderbilling.customer.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrLocationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The segment list opens this screen when no delivery point is saved yet. */
    private Intent fromTheSegmentList(String featureSetting, boolean gpsOn) {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        // Clears the activities the splash screen started, so later checks of started activities
        // see only this screen's.
        shadowOf(application).clearNextStartedActivities();
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("FeatureSetting", featureSetting)
                .putString("SelBSegCode", "GROC").commit();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // A last known position is set only when GPS is on; with it off the screen has nothing to
        // show.
        if (gpsOn) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(18.5074);
            here.setLongitude(73.8077);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        // The segment id comes as an extra, while the segment code is read from the SelBSegCode
        // pref.
        return new Intent(application, CurrLocationActivity.class).putExtra("BSegId", "1").putExtra("callFrom", "SegSelection");
    }

    @Test
    public void theCurrentPositionBecomesTheDeliveryPoint() {
        CurrLocationActivity screen = Robolectric.buildActivity(CurrLocationActivity.class, fromTheSegmentList("ByProduct", true)).setup().get();
        // The address shown is the latitude and longitude joined by a comma and a space.
        assertEquals("18.5074, 73.8077", ((TextView) screen.findViewById(R.id.txt_curr_address)).getText().toString());

        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals("18.5074", app.prefs().getString("Latitude", ""));
        assertEquals("73.8077", app.prefs().getString("Longitude", ""));
        assertEquals("18.5074, 73.8077", app.prefs().getString("Address", ""));
        Intent storefront = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), storefront.getComponent().getClassName());
        // BSegmentId comes from the BSegId extra and BSegmentCode from the SelBSegCode pref.
        assertEquals("1", storefront.getStringExtra("BSegmentId"));
        assertEquals("GROC", storefront.getStringExtra("BSegmentCode"));
        assertTrue(screen.isFinishing());

        // Shopping by merchant, the same point leads to the merchants around it.
        CurrLocationActivity again = Robolectric.buildActivity(CurrLocationActivity.class, fromTheSegmentList("ByMerchant", true)).setup().get();
        again.findViewById(R.id.btn_continue).performClick();
        Intent merchants = shadowOf(again).getNextStartedActivity();
        assertEquals(MerchantSelectionActivity.class.getName(), merchants.getComponent().getClassName());
        assertEquals("CurrentLocation", merchants.getStringExtra("callFrom"));
        // The merchant list is told it came from the current location and gets a default distance
        // of "5".
        assertEquals("5", merchants.getStringExtra("DefDistance"));
    }

    @Test
    public void withTheGpsOffItAsksToTurnItOnAndFindsNoPoint() {
        CurrLocationActivity screen = Robolectric.buildActivity(CurrLocationActivity.class, fromTheSegmentList("ByProduct", false)).setup().get();
        // With the GPS provider off the screen shows a dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals("Unable to find location.", ShadowToast.getTextOfLatestToast());
        // No latitude is saved, and no next screen is started, when no position was found.
        assertEquals("", app.prefs().getString("Latitude", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
