/*
 * Drives the address edit screen under Robolectric against the AppServer rule. The test stores an
 * Office address row locally and opens EditAddress on that row. It checks where the screen places
 * the stored address, then taps the map at a point whose geocoding answer is primed. Last, it
 * checks the address field, the saved database row and where Save leads. The Play services shadow
 * and the location permission granted in setup are preconditions for the screen to stay open.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import backend.Seed;

/**
 * Robolectric only shadows classes it instruments, so the Play services package is listed to let
 * the PlayServices shadow replace the static availability check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppServer.Geocoding.class, EditAddressTest.PlayServices.class},
        instrumentedPackages = "com.google.android.gms.common")
public class EditAddressTest {

    /** A device with Google Play services: EditAddress closes at once on one without them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(android.content.Context context) {
            // Reporting SUCCESS keeps the screen open, which the test asserts right after building
            // it.
            return ConnectionResult.SUCCESS;
        }
    }

    @Rule
    public AppServer app = new AppServer();

    // The same string is stored in the row and passed as the "address" extra, so what the screen
    // is given matches what the database holds.
    private static final String OFFICE = "Office 301, Deccan Towers, FC Road, Shivajinagar";

    @Before
    public void start() {
        // Constants.type is static and outlives a single test, so it is set before the splash
        // runs.
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        // Activities the splash started are cleared, so later getNextStartedActivity checks only
        // see what the screen under test starts.
        shadowOf(application).clearNextStartedActivities();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void theAddressIsLocatedATappedPointNamesItAndItIsSavedBackToTheAddressList() throws Exception {
        Seed.User user = app.signIn("2001");
        // The test opens the database by the same constant name so it can read back the row that
        // Save writes.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The Office row the profile stores from getuserdetails.
        db.addAddress(user.id, user.mobile, "N", "N", "N", "N", "N", OFFICE, "Office");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddress.class);
        intent.putExtra("type", "Office");
        intent.putExtra("address", OFFICE);
        EditAddress screen = Robolectric.buildActivity(EditAddress.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        // Work the screen posted runs here; after it, lat and lng are expected to hold 18.5308 and
        // 73.8475 for the stored Office address.
        ShadowLooper.idleMainLooper();
        assertEquals(18.5308, screen.lat, 1e-9);
        assertEquals(73.8475, screen.lng, 1e-9);

        // The primed answer gives the full line first, then its parts, then the coordinates, which
        // are the same point the map is tapped at next.
        AppServer.Geocoding.answer("Office 12, Modern College Road, Shivajinagar, Pune 411005", "Office 12",
                "Modern College Road", "Shivajinagar", "Pune", "Maharashtra", "411005", 18.5290, 73.8450);
        AppServer.tapMap(screen, R.id.googleMap, new LatLng(18.5290, 73.8450));
        EditText address = (EditText) screen.findViewById(R.id.edt_address);
        assertEquals("Office 12, Modern College Road, Shivajinagar, Pune 411005", address.getText().toString());

        ((Button) screen.findViewById(R.id.btn_save)).performClick();
        // The row is looked up by mobile and type, so Save is expected to overwrite the existing
        // Office row rather than add one.
        Cursor c = db.getReadableDatabase().rawQuery("select OfficeAddress from getAddress where Mobile=? and type=?",
                new String[]{user.mobile, "Office"});
        c.moveToFirst();
        assertEquals("Office 12, Modern College Road, Shivajinagar, Pune 411005", c.getString(0));
        // After Save, the screen is expected to open the address list and close itself.
        assertEquals(GpsLocationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
