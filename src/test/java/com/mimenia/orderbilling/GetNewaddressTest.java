/*
 * Tests the GetNewaddress form for adding and editing delivery addresses. Setup signs in, turns
 * GPS on with a fixed last known position and primes a geocoding answer for that same point.
 * locateAndSave walks the tail that both flows share. Locate opens DeliveryLocationsActivity, Save
 * there finishes the map, and resuming the form must finish it too. Results are then read from the
 * ShipToDetails table and from preferences. A third test turns GPS off to check the enable prompt,
 * and that Locate on an empty form starts nothing.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.customer.DeliveryLocationsActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppServer.Geocoding.class)
public class GetNewaddressTest {

    @Rule
    public AppServer app = new AppServer();

    private LocationManager locationManager;

    @Before
    public void start() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        app.signIn("2001");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // isAddrSave is a static field, so it is reset here; a value set by an earlier test in the
        // same JVM would otherwise carry into this one.
        GetNewaddress.isAddrSave = false;
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported as enabled by default; the GPS-off test overrides this before building
        // its form.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5074);
        fix.setLongitude(73.8077);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The primed answer holds the full line, then house, landmark, locality, city, state and
        // pin, then the same coordinates as the fix.
        AppServer.Geocoding.answer("Shree Apartments, 12, Paud Road, Kothrud, Pune 411038", "Shree Apartments",
                "Near Vanaz", "Kothrud", "Pune", "Maharashtra", "411038", 18.5074, 73.8077);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent form(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetNewaddress.class);
        intent.putExtra("type", type);
        intent.putExtra("callFrom", "Home");
        return intent;
    }

    /**
     * The where text is appended directly after the table name, so it must be empty or start with
     * a space, as in " where GUID=?".
     */
    private static Cursor shipTo(String where, String... args) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("select * from ShipToDetails" + where, args);
    }

    /** Locate on the form, then Save on the map screen it opens; returns the form's controller resumed. */
    private static void locateAndSave(ActivityController<GetNewaddress> form) {
        ((Button) form.get().findViewById(R.id.btnlocateme)).performClick();
        Intent locate = shadowOf(form.get()).getNextStartedActivity();
        assertEquals(DeliveryLocationsActivity.class.getName(), locate.getComponent().getClassName());
        // The form is paused as it would be under the map screen, so the later resume replays the
        // return to it.
        form.pause();
        DeliveryLocationsActivity map = Robolectric.buildActivity(DeliveryLocationsActivity.class, locate).setup().get();
        // Work the map screen posted during setup is run before Save is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Button) map.findViewById(R.id.btn_deliv_save)).performClick();
        assertTrue(map.isFinishing());
        // The form is expected to finish once it is resumed after the map's Save.
        form.resume();
        assertTrue(form.get().isFinishing());
    }

    @Test
    public void aNewAddressIsGeocodedFromTheCurrentLocationAndSaved() {
        ActivityController<GetNewaddress> form = Robolectric.buildActivity(GetNewaddress.class, form("Add")).setup();
        GetNewaddress a = form.get();
        assertEquals("Shree Apartments", text(a, R.id.edthsbldno));
        // The expected street keeps a leading space, matching the text after a comma in the primed
        // full address line.
        assertEquals(" Paud Road", text(a, R.id.edtareastreer));
        assertEquals("Near Vanaz", text(a, R.id.edtlandmrk));
        assertEquals("Kothrud", text(a, R.id.edtlocality));
        assertEquals("Pune", text(a, R.id.edtcity));
        assertEquals("Maharashtra", text(a, R.id.edtstate));
        assertEquals("411038", text(a, R.id.pin));
        // The fix's latitude is expected in preferences as text as soon as the form has been set
        // up.
        assertEquals("18.5074", app.prefs().getString("Latitude", ""));

        locateAndSave(form);
        // The saved address joins the seven fields with single spaces, so the street's leading
        // space does not show up as a double space.
        String saved = "Shree Apartments Paud Road Near Vanaz Kothrud Pune Maharashtra 411038";
        Cursor row = shipTo(" where Address=?", saved);
        // Exactly one row must hold this address, so a single Save adds exactly one row.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("18.5074", row.getString(row.getColumnIndex("Latitude")));
        assertEquals("Kothrud", row.getString(row.getColumnIndex("Locality")));
        assertEquals(saved, app.prefs().getString("Address", ""));
        assertTrue(app.prefs().getBoolean("isDelAddrSel", false));
    }

    @Test
    public void aListedAddressIsEditedInItsOwnRow() throws Exception {
        ActivityController<GpsLocationActivity> addresses = Robolectric.buildActivity(GpsLocationActivity.class).setup();
        final ListView list = (ListView) addresses.get().findViewById(R.id.listshipto);
        // The signed-in user is expected to have two addresses; the test waits for the download to
        // fill the list.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView builds row 0 afresh; clicking its edit control is expected to start the form
        // with type Edit, the row's ship-to id and its GUID.
        list.getAdapter().getView(0, null, list).findViewById(R.id.edtadrs).performClick();
        Intent edit = shadowOf(addresses.get()).getNextStartedActivity();
        assertEquals("Edit", edit.getStringExtra("type"));
        assertEquals("7001", edit.getStringExtra("shipToId"));
        String guid = edit.getStringExtra("addrGUID");
        addresses.pause();

        ActivityController<GetNewaddress> form = Robolectric.buildActivity(GetNewaddress.class, edit).setup();
        GetNewaddress a = form.get();
        assertEquals("Pune", text(a, R.id.edtcity));
        assertEquals("Maharashtra", text(a, R.id.edtstate));
        assertEquals("411038", text(a, R.id.pin));
        ((EditText) a.findViewById(R.id.edthsbldno)).setText("Flat 9");
        ((EditText) a.findViewById(R.id.edtareastreer)).setText("Sunshine Society, Karve Road");
        ((EditText) a.findViewById(R.id.edtlandmrk)).setText("Near Karve Statue");
        locateAndSave(form);

        // There are still two rows, so an edit is expected to update its row in place rather than
        // add a new one.
        assertEquals(2, shipTo("").getCount());
        Cursor row = shipTo(" where GUID=?", guid);
        row.moveToFirst();
        String address = row.getString(row.getColumnIndex("Address"));
        // Only the three edited fields are checked as a prefix; the rest of the address follows
        // from the form's other fields.
        assertTrue(address, address.startsWith("Flat 9 Sunshine Society, Karve Road Near Karve Statue"));
        assertEquals("7001", row.getString(row.getColumnIndex("ShipToMasterId")));
        // Resuming the list screen is expected to reload row 0 with the edited address text.
        addresses.resume();
        assertEquals(address, ((Customer) list.getAdapter().getItem(0)).getShipToAddress());
    }

    @Test
    public void withGpsOffTheUserIsAskedToEnableItAndAnEmptyFormIsNotLocated() {
        // GPS is switched off before the form is built, so the form sees it off from the start.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GetNewaddress a = Robolectric.buildActivity(GetNewaddress.class, form("Add")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Enable GPS", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", text(a, R.id.edtcity));

        ((Button) a.findViewById(R.id.btnlocateme)).performClick();
        // Locate on an empty form shows the enths string as a toast, and no screen is started.
        assertEquals(a.getString(R.string.enths), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
