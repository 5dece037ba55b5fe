/*
 * Checks that text shared from a maps app reaches the area-wise merchant screen and turns into a
 * shop request on the backend. A Robolectric shadow replaces Geocoder.getFromLocationName so that
 * a name mentioning Kothrud resolves to a fixed point in Pune. The test first confirms that a
 * plain-text SEND resolves to this screen, then that the screen shows the saved locality and posts
 * one request built from the shared text, the preferences and the geocoded point, and finally that
 * the request toast appears.
 */
package com.mimenia.orderbilling.MultiMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.MerchantRequest;

/**
 * Registering the shadow in Config applies it to every Geocoder used while this class's tests run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetAreawiseMerchActivityTest.PlaceGeocoder.class)
public class GetAreawiseMerchActivityTest {

    /** The device's geocoder: a shared Kothrud place is found at its point. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Any other name gives an empty list, so only shared text mentioning that area gets
            // coordinates.
            if (locationName.contains("Kothrud")) {
                Address place = new Address(Locale.US);
                place.setLatitude(18.5089);
                place.setLongitude(73.8259);
                place.setLocality("Pune");
                found.add(place);
            }
            return found;
        }
    }

    @Rule
    public AppServer app = new AppServer();

    /**
     * setPackage limits resolution to this app, so queryIntentActivities lists only its own share
     * targets.
     */
    private Intent shared(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void aPlaceSharedFromAMapsAppIsSentAsAShopRequest() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // The splash is set up first, as on a normal start, before the customer id and locality
        // are seeded.
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.prefs().edit().putString("CustVendorMasterId", "2001").putString("Locality", "Kothrud").commit();
        // A share starts the app in a fresh process, without the server address in memory.
        AnyMartData.MAIN_URL = "";

        // The first line carries the shop name and the second the address, which the asserts on
        // shopName and address below rely on.
        Intent share = shared("Sai Fresh Mart\nKarve Road, Kothrud, Pune\nhttps://maps.app.goo.gl/abc123");
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        // This screen must be the first activity that resolves for the share.
        assertEquals(GetAreawiseMerchActivity.class.getName(), targets.get(0).activityInfo.name);

        GetAreawiseMerchActivity screen = Robolectric.buildActivity(GetAreawiseMerchActivity.class, share).setup().get();
        assertEquals(screen.getString(R.string.in) + " Kothrud", ((android.widget.Button) screen.findViewById(R.id.btnarea)).getText().toString());
        // The request reaches the backend store asynchronously, so the test waits for exactly one
        // before reading it.
        AppServer.waitFor(() -> app.server.store().merchantRequests.size() == 1);
        MerchantRequest asked = app.server.store().merchantRequests.get(0);
        assertEquals("Sai Fresh Mart", asked.shopName);
        assertEquals("2001", asked.customerId);
        // Within 1e-6 of the geocoder's 18.5089, so the point came from the shared address.
        assertEquals(18.5089, asked.latitude, 1e-6);
        assertTrue(asked.address.contains("Karve Road, Kothrud"));
        // The confirmation toast can follow the backend reply, so it is awaited rather than
        // checked at once.
        AppServer.waitFor(() -> screen.getString(R.string.request).equals(ShadowToast.getTextOfLatestToast()));
    }
}
