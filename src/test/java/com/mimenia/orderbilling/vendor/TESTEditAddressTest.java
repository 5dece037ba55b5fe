/*
 * Tests the address editor as a signed-in customer reaches it. It opens with an address of type
 * Home and geocodes it into the static latitude and longitude. The show-map button geocodes the
 * edited text again. On save it writes that text into the local Home address row, starts the GPS
 * location screen and finishes. An empty address is refused at both buttons with toasts, leaving
 * the stored row unchanged, nothing started and the screen open. Setup runs the splash screen,
 * signs in a customer, blanks the coordinates and stores a Home row for that user.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.GpsLocationActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class TESTEditAddressTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * The address the Home row starts with and the editor opens with; a refused save must leave
     * the row equal to it.
     */
    private static final String HOME = "Flat 5, Sunshine Society, Kothrud ,Pune ,Maharashtra ,411038";

    private DatabaseHelper db;
    private Seed.User user;

    @Before
    public void start() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        // The splash screen runs first, then the activities it started are cleared, so the
        // next-started checks only see what the editor starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        user = app.signIn("2001");
        // The coordinates are static and are blanked so the values read later can only come from
        // this editor.
        AnyMartData.LATITUDE = "";
        AnyMartData.LONGITUDE = "";
        // The Home row the profile stores from getuserdetails.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The row is stored under the user's mobile and the type Home, the two columns home()
        // selects it by.
        db.addAddress(user.id, user.mobile, HOME, "N", "N", "N", "N", "N", "Home");
    }

    private static Intent edit(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TESTEditAddress.class);
        intent.putExtra("type", "Home");
        intent.putExtra("address", address);
        return intent;
    }

    private String home() {
        // Reads the Home row's address back by mobile and type; moveToFirst expects that row to
        // exist.
        Cursor c = db.getReadableDatabase().rawQuery("select PermanentAddress from getAddress where Mobile=? and type=?",
                new String[]{user.mobile, "Home"});
        c.moveToFirst();
        return c.getString(0);
    }

    @Test
    public void theAddressIsLocatedOnTheMapAndSavedBackToTheAddressList() {
        TESTEditAddress screen = Robolectric.buildActivity(TESTEditAddress.class, edit(HOME)).setup().get();
        // Idling the main looper lets work posted while the screen opens run before the
        // coordinates are read.
        ShadowLooper.idleMainLooper();
        assertEquals("18.5046", AnyMartData.LATITUDE);
        assertEquals("73.8123", AnyMartData.LONGITUDE);

        String office = "Office 301, Deccan Towers, FC Road, Shivajinagar, Pune";
        ((EditText) screen.findViewById(R.id.edt_address)).setText(office);
        ((Button) screen.findViewById(R.id.btn_showmap)).performClick();
        // Show map geocodes the text now in the field, so the coordinates follow the new address.
        assertEquals("18.5308", AnyMartData.LATITUDE);
        assertEquals("73.8475", AnyMartData.LONGITUDE);

        ((Button) screen.findViewById(R.id.btn_save)).performClick();
        // Save writes the field's current text, not the address the screen was opened with.
        assertEquals(office, home());
        assertEquals(GpsLocationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyAddressIsNeitherShownNorSaved() {
        TESTEditAddress screen = Robolectric.buildActivity(TESTEditAddress.class, edit(HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.edt_address)).setText("");
        ((Button) screen.findViewById(R.id.btn_showmap)).performClick();
        // Empty text at show map gives the no-address toast; the save below gives its own
        // fill-address toast.
        assertEquals(screen.getString(R.string.no_addr_to_show), ShadowToast.getTextOfLatestToast());
        ((Button) screen.findViewById(R.id.btn_save)).performClick();
        assertEquals(screen.getString(R.string.plz_fill_address), ShadowToast.getTextOfLatestToast());
        assertEquals(HOME, home());
        // No activity started and the screen not finishing show the empty save stopped before
        // navigation.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
