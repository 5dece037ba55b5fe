/*
 * Robolectric tests for the vendor's sub-user screen. Before each test, vendor 3001 is signed in,
 * the splash runs, AddUsers opens and the screen starts queued so far are discarded. addUser
 * drives the options-menu dialog and its Save button, and storedUsers reads back the add_users
 * table. One test checks that a complete user reaches the backend, is stored and listed, and that
 * the row's share button opens a chooser carrying the credentials as text. The other checks that
 * an empty password leaves both the local table and the backend empty.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.classes.DatabaseHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class AddUsersTest {

    @Rule
    public AppServer app = new AppServer();

    private AddUsers screen;

    @Before
    public void vendorOpensAddUsers() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is opened in setup so that each test starts from its options menu.
        screen = Robolectric.buildActivity(AddUsers.class).setup().get();
        // getNextStartedActivity removes one queued start per call and returns null once none is
        // left, so this empty loop clears them. The share test can then pop the chooser as the
        // next start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
    }

    /** Menu "add", the dialog filled in as given, then Save. */
    private void addUser(String name, String mobile, String password) {
        // clickMenuItem runs the options-menu item, and getLatestDialog is the dialog that item
        // showed.
        shadowOf(screen).clickMenuItem(R.id.add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editname)).setText(name);
        ((EditText) dialog.findViewById(R.id.editMobilenumber)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.editPassword)).setText(password);
        dialog.findViewById(R.id.buttonsave).performClick();
        // The dialog closes after Save even with an empty field, as the second test shows, so its
        // closing alone does not mean the user was accepted.
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the first add_users row as name, mobile and password joined by spaces, or null when
     * the table is empty.
     */
    private String storedUsers() {
        Cursor c = new DatabaseHandler(screen).getReadableDatabase()
                .rawQuery("SELECT Name || ' ' || MobileNumber || ' ' || Password FROM add_users", null);
        String rows = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return rows;
    }

    @Test
    public void subUserIsSavedSentListedAndShared() throws Exception {
        addUser("Suresh Patil", "9876500010", "nitin#7");

        // The success toast marks the end of the server call, and only then is the backend's first
        // sub-user read.
        AppServer.waitFor(() -> "User added successfully".equals(ShadowToast.getTextOfLatestToast()));
        VendorData.SubUser sent = app.server.store().vendor.subUsers.get(0);
        // masterMobile and vendorKey are not typed in the dialog, so they come from the signed-in
        // vendor.
        assertEquals("9876500002 501 Suresh Patil 9876500010 nitin#7",
                sent.masterMobile + " " + sent.vendorKey + " " + sent.name + " " + sent.mobile + " " + sent.password);
        assertEquals("Suresh Patil 9876500010 nitin#7", storedUsers());

        ListView users = screen.findViewById(R.id.listViewUsers);
        assertEquals(1, users.getAdapter().getCount());
        View row = users.getAdapter().getView(0, null, users);
        assertEquals("Suresh Patil", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        // Share wraps its intent in a chooser, and the wrapped intent's text must hold the three
        // credential lines in this order.
        row.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("User name : Suresh Patil\nMobile number : 9876500010\nPassword : nitin#7"));
    }

    @Test
    public void userWithAnEmptyFieldIsNeitherSavedNorSent() {
        addUser("Suresh Patil", "9876500010", "");
        // Runs the work posted to the main looper, so a save or send queued there would have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(storedUsers());
        assertTrue(app.server.store().vendor.subUsers.isEmpty());
    }
}
