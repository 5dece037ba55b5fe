/*
 * Checks that saving a hand-typed location on EditLocationActivity opens the customer home and
 * stores the joined text in preferences. It also checks that the text is sent to the server with
 * the device's last GPS fix, and that the seeded user record ends up holding both. A session is
 * opened through StartSession and awaited first. The last known fix is set on the shadow
 * LocationManager before the screen is built, so the screen can read it.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;

import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class EditLocationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void theEditedLocationIsSentWithTheDevicesCoordinates() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).clearNextStartedActivities();
        final Seed.User user = app.signIn("2001");
        // The session the login opened.
        final AtomicBoolean session = new AtomicBoolean();
        new StartSession(application, new CallbackInterface() {
            @Override
            public void callMethod() {
                session.set(true);
            }

            @Override
            public void callfailMethod(String msg) {
            }
        });
        // The test does not go past this point until the success callback has run.
        AppServer.waitFor(session::get);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5150);
        fix.setLongitude(73.8200);
        // This fix of 18.5150 and 73.8200 is what the server user's latitude and longitude are
        // compared with at the end.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        EditLocationActivity screen = Robolectric.buildActivity(EditLocationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_house)).setText("Flat 5");
        ((EditText) screen.findViewById(R.id.txt_building)).setText("Sunshine Society");
        ((EditText) screen.findViewById(R.id.edcity)).setText("Pune");
        ((EditText) screen.findViewById(R.id.edstate)).setText("Maharashtra");
        ((EditText) screen.findViewById(R.id.edpin)).setText("411038");
        ((Button) screen.findViewById(R.id.btn_save)).performClick();

        assertEquals(com.mimenia.orderbilling.customer.MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The expected text joins the five typed fields with single spaces in form order: house,
        // building, city, state, pin.
        final String location = "Flat 5 Sunshine Society Pune Maharashtra 411038";
        assertEquals(location, app.prefs().getString("location", ""));
        // The server update arrives asynchronously, so the test polls the seeded user's address
        // before checking the coordinates.
        AppServer.waitFor(() -> location.equals(user.gpsLocationAddress));
        assertEquals(18.515, user.latitude, 1e-9);
        assertEquals(73.82, user.longitude, 1e-9);
    }
}
