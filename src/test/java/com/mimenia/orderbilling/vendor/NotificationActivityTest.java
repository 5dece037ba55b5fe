/*
 * Checks the vendor's notifications screen as the drawer opens it. With nothing stored, the screen
 * shows its empty-state label. Two notifications are then written to the local database, one under
 * each user-type code. Reopened from the drawer, the screen hides that label and lists only the
 * one stored with "V". Its row text must begin with the stored message followed by " on date ", so
 * the date part itself is left unchecked.
 */
package com.mimenia.orderbilling.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.NotificationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notifications screen as the vendor's drawer opens it (NotificationActivity, root package). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void theVendorSeesItsOwnNotificationsOrThatThereAreNone() throws Exception {
        // The user type is a static field, so it is set before signing in and before any screen
        // reads it.
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        MainActivity home = MainActivityTest.openOrderList();
        NotificationActivity screen = ConfirmedOrderActivityTest.fromDrawer(app, home, R.id.notification,
                NotificationActivity.class);
        // Nothing has been stored yet, so the empty-state label is expected to be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_notification).getVisibility());

        // as GCMNotificationIntentService keeps the messages it shows, by user type
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(),
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // "C" and "V" are the two type codes used here; only the "V" message is expected on the
        // merchant's screen.
        db.addNotification("Your order SO90001 of Rs 150 is confirmed", "C");
        db.addNotification("New Order booked SO90002 of Rs 370 by Asha Patil", "V");
        // The screen is opened again from the drawer rather than refreshed, so it reads the rows
        // just added.
        screen = ConfirmedOrderActivityTest.fromDrawer(app, home, R.id.notification, NotificationActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_notification).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.list_notifications);
        // One row, not two: the notification stored under "C" is left out of the list.
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView has the adapter build a fresh row view to read the text from.
        View row = list.getAdapter().getView(0, null, list);
        String text = ((TextView) row.findViewById(R.id.txt_notification_name)).getText().toString();
        assertTrue(text, text.startsWith("New Order booked SO90002 of Rs 370 by Asha Patil on date "));
    }
}
