/*
 * Tests the profile screen for a customer that the AppServer rule signs in. The @Before runs the
 * splash once so settings exist, drops the intents it started, and keeps the seed user's record so
 * server-side changes can be read back. The screen loads details and addresses from the server,
 * renews an expired session first, sends profile edits to both the server and the local database,
 * and opens the settings, preferences and address screens. The helpers read address rows from the
 * container and TextView texts by id. An unknown user id and a missing network are each checked to
 * leave the address list empty.
 */
package com.mimenia.orderbilling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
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
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class UserProfileUpdateActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * The signed-in user's server-side record. The edit test polls its fields to see what the
     * server received.
     */
    private Seed.User user;

    @Before
    public void start() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's own navigation is discarded, so getNextStartedActivity later returns only
        // intents the profile screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        user = app.signIn("2001");
    }

    private static LinearLayout addresses(UserProfileUpdateActivity a) {
        return (LinearLayout) a.findViewById(R.id.layout_address_container);
    }

    /**
     * Reads the address text of row i. It fails on a missing row, so callers first wait for the
     * row count.
     */
    private static String address(UserProfileUpdateActivity a, int i) {
        return ((TextView) addresses(a).getChildAt(i).findViewById(R.id.txt_loc_add_address)).getText().toString();
    }

    private static String text(UserProfileUpdateActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersDetailsAndAddressesAreShownAndTheEditsAreSent() throws Exception {
        // The session of the login has expired: the screen opens a new one and asks again.
        AnyMartData.SESSION_ID = "expired";
        AnyMartData.HANDLE = "1";
        final UserProfileUpdateActivity a = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        // Addresses arrive after the session is renewed and the server answers, so the test waits
        // for both rows before reading any text.
        AppServer.waitFor(() -> addresses(a).getChildCount() == 2);
        assertEquals("Flat 5, Sunshine Society, Kothrud ,Pune ,Maharashtra ,411038", address(a, 0));
        assertEquals("Office 301, Deccan Towers, FC Road, Shivajinagar", address(a, 1));
        assertEquals("Asha Patil", text(a, R.id.text_registration_full_name));
        assertEquals("asha.patil@orderbilling.example", text(a, R.id.text_registration_email));

        a.findViewById(R.id.text_registration_profile).performClick();
        // Tapping the profile text reveals the edit form, and its register button sends the edits.
        assertEquals(View.VISIBLE, a.findViewById(R.id.editprofile).getVisibility());
        ((EditText) a.findViewById(R.id.edittext_registration_full_name)).setText("Asha Deshmukh");
        ((EditText) a.findViewById(R.id.edittext_registration_email)).setText("asha.d@orderbilling.example");
        ((Button) a.findViewById(R.id.button_user_registration_register)).performClick();

        // The server record changes asynchronously. The mobile number is expected to stay as it
        // was, since only name and email were edited.
        AppServer.waitFor(() -> "Asha Deshmukh".equals(user.name));
        assertEquals("asha.d@orderbilling.example", user.email);
        assertEquals("9876500001", user.mobile);
        // The edit is also written to the local User table. The query is retried until the new
        // name and email are read back for this user's mobile.
        final DatabaseHelper db = new DatabaseHelper(a, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        AppServer.waitFor(() -> {
            Cursor c = db.getReadableDatabase().rawQuery("select FullName, Email from User where Mobile=?",
                    new String[]{user.mobile});
            return c.moveToFirst() && "Asha Deshmukh".equals(c.getString(0))
                    && "asha.d@orderbilling.example".equals(c.getString(1));
        });
    }

    @Test
    public void settingsPreferencesAndAddressesOpenTheirScreens() {
        UserProfileUpdateActivity a = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        a.findViewById(R.id.lay_setting).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(FeaturesSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("ProfileActivity", settings.getStringExtra("callFrom"));
        a.findViewById(R.id.lay_preference).performClick();
        Intent preferences = shadowOf(a).getNextStartedActivity();
        assertEquals(FeaturesSettingActivity.class.getName(), preferences.getComponent().getClassName());
        assertEquals("ProfileActivity", preferences.getStringExtra("callFrom"));
        a.findViewById(R.id.lay_addr).performClick();
        assertEquals(GpsLocationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserTheServerDoesNotKnowGetsNoAddresses() throws Exception {
        // Replaces the saved user id with one the server does not know, before the screen is
        // built.
        app.prefs().edit().putString("userid", "9999").commit();
        final UserProfileUpdateActivity a = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        // With no row to wait for, the progress dialog closing marks the end of the load.
        AppServer.waitFor(() -> a.progress != null && !a.progress.isShowing());
        assertEquals(0, addresses(a).getChildCount());
        assertEquals("Asha Patil", text(a, R.id.text_registration_full_name));
    }

    @Test
    public void offlineTheProfileIsNotLoaded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen show the servererror toast during creation and
        // load no addresses.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserProfileUpdateActivity a = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        assertEquals(a.getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses(a).getChildCount());
    }
}
