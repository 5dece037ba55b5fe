/*
 * Registers a user with a role on the role registration screen, after a simulated restart in which
 * only saved settings survive and the session id is one the server no longer knows. The role field
 * opens a dialog listing roles that are fetched once the session is renewed, and picking a row
 * fills the field. Registering stores the user on the server and saves the user type, id and
 * mobile in preferences. A fresh instance of the screen, built with those preferences, starts the
 * vendor main screen for the saved user.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class User_registration_roleTest {

    @Rule
    public AppServer app = new AppServer();

    private static void type(User_registration_role screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void userRegistersWithARoleAndTheLauncherThenOpensTheHome() throws Exception {
        // The app ran once (its settings are saved); this launcher starts in a new process, where
        // the statics are empty but for a session id the server no longer knows.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        AnyMartData.MAIN_URL = null;
        AnyMartData.SESSION_ID = "ended-session";
        AnyMartData.HANDLE = "123456";
        // role is cleared too, so the roles shown must come from the server rather than from
        // memory.
        AnyMartData.role = null;
        final User_registration_role screen = Robolectric.buildActivity(User_registration_role.class).setup().get();
        type(screen, R.id.edittext_registration_full_name, "Sunil More");
        type(screen, R.id.edittext_userloginid, "12");
        type(screen, R.id.edittext_registration_mobile, "9876500040");
        type(screen, R.id.edittext_registration_address, "Market Yard");
        type(screen, R.id.edittext_registration_city, "Pune");
        type(screen, R.id.edittext_password, "sunil@1");

        // The roles come once the session is renewed.
        screen.findViewById(R.id.edittext_role).performClick();
        // The dialog appears only after the server reply, so the test waits for one that holds
        // listView_role.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView_role) != null);
        Dialog roles = ShadowDialog.getLatestDialog();
        ListView list = (ListView) roles.findViewById(R.id.listView_role);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Delivery", list.getAdapter().getItem(2));
        // performItemClick is given a row view built from the adapter. "Delivery" is at position
        // 2, and the stored user is expected to carry roleId 3.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("Delivery", ((EditText) screen.findViewById(R.id.edittext_role)).getText().toString());

        screen.findViewById(R.id.button_user_registration_register).performClick();
        // Registration is done when usertype is saved as lowercase "v". The new user is then the
        // last in the seed list.
        waitFor(() -> "v".equals(app.prefs().getString("usertype", "")));
        Seed.User user = app.server.store().seed.users.get(app.server.store().seed.users.size() - 1);
        assertEquals("9876500040", user.mobile);
        assertEquals("Sunil More", user.name);
        assertEquals("12", user.loginId);
        assertEquals("3", user.roleId);
        assertEquals("1", user.cityId);
        assertEquals(user.id, app.prefs().getString("userid", ""));
        assertEquals("9876500040", app.prefs().getString("Mobileno", ""));

        // Started again, the launcher opens the home of the saved user.
        User_registration_role again = Robolectric.buildActivity(User_registration_role.class).setup().get();
        // The second instance finds the saved user and starts the vendor main screen, passing the
        // user's name as the "username" extra.
        assertEquals("Sunil More", next(again, com.mimenia.orderbilling.vendor.MainActivity.class).getStringExtra("username"));
    }
}
