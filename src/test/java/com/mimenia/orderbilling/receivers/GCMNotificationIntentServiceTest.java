/*
 * Feeds push messages through the manifest's GCM receiver into GCMNotificationIntentService. It
 * checks which notifications appear, where a tap leads and what the notifications screen lists.
 * receive builds the broadcast, confirms GcmBroadcastReceiver is the resolved receiver, lets it
 * start the service and then runs the service's handleIntent on the test thread. loggedIn sets the
 * flavour and signed-in user before each message, so one test can switch from customer to vendor.
 * shown and stored read back the NotificationManager entry and the app's notification store.
 */
package com.mimenia.orderbilling.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.GcmBroadcastReceiver;
import com.mimenia.orderbilling.NotificationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.vendor.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMNotificationIntentServiceTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Application context shared by all helpers; broadcasts, services and the NotificationManager
     * are all reached through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The seed user with that id (null: nobody) is logged in on the app of its flavour. */
    private void loggedIn(String userId, Constants.Type flavour) {
        // Set before the splash runs, so the splash starts under the given flavour.
        Constants.type = flavour;
        if (userId != null) {
            app.signIn(userId);
        }
        // Each call runs a fresh splash, which lets a test change user and flavour partway
        // through.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** GCM hands a message (of that type; null: a plain message) to the manifest's receiver, which
     *  passes it on to the service; the service's worker handles it. */
    private void receive(String messageType, String message) {
        // The action and package category are what the receiver's filter matches. from and message
        // are the extras a GCM delivery carries.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("from", "1234567890").putExtra("message", message);
        // Without message_type, the intent counts as a plain message.
        if (messageType != null) {
            gcm.putExtra("message_type", messageType);
        }
        // Checks the manifest resolves this intent to GcmBroadcastReceiver first, so the test
        // follows the real route.
        assertEquals(GcmBroadcastReceiver.class.getName(), context.getPackageManager()
                .queryBroadcastReceivers(gcm, 0).get(0).activityInfo.name);
        context.sendBroadcast(gcm);
        // Runs the receiver, which queues the service start that is taken next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(context).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), work.getComponent().getClassName());
        // Runs handleIntent directly on the test thread, so the service's work is done when
        // receive returns.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, work).create().handleIntent();
    }

    private Notification shown() {
        // Returns null when no notification with the service's id was posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GCMNotificationIntentService.NOTIFICATION_ID);
    }

    private int stored() {
        // Opens the app database named in the DatabaseName preference. The tests expect 0 from
        // getNotification when a message was dropped.
        return new DatabaseHelper(context, app.prefs().getString("DatabaseName", "")).getNotification();
    }

    /** The row's text in the notifications screen's list at that position. */
    private static String row(NotificationActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list_notifications);
        // Builds the row straight from the adapter, so the list need not be laid out.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.txt_notification_name)).getText().toString();
    }

    @Test
    public void orderMessagesOpenTheNotificationsForACustomerAndTheOrderListForAVendor() {
        loggedIn("2001", Constants.Type.CustomerAnydukaan);
        receive(null, "Your order SO104 of Rs 150 is confirmed");
        Notification n = shown();
        // The message is the notification's single text line.
        assertEquals("[Your order SO104 of Rs 150 is confirmed]", shadowOf(n).getTextLines().toString());
        // The content intent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals("Your order SO104 of Rs 150 is confirmed",
                ((TextView) screen.findViewById(R.id.txt_notification_message)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_notifications)).getAdapter().getCount());
        // The row is the message, then " on date ", then a date of two, two and four digits. The
        // row text is used as the failure message.
        assertTrue(row(screen, 0), row(screen, 0).matches("Your order SO104 of Rs 150 is confirmed on date \\d\\d-\\d\\d-\\d{4}"));

        // Switches to vendor 3001 under the merchant flavour for the second message.
        loggedIn("3001", Constants.Type.MerchantAnydukaan);
        receive(null, "New Order booked SO105 of Rs 90 by Asha Patil");
        n = shown();
        assertEquals("[New Order booked SO105 of Rs 90 by Asha Patil]", shadowOf(n).getTextLines().toString());
        tap = shadowOf(n.contentIntent).getSavedIntent();
        // For a vendor, a tap opens the order list, with the message passed along as an extra.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("New Order booked SO105 of Rs 90 by Asha Patil", tap.getStringExtra("message"));

        // The vendor's order list, and from its drawer the vendor's notifications.
        MainActivity orders = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ((NavigationView) orders.findViewById(R.id.nav_view_vendor)).getMenu().performIdentifierAction(R.id.notification, 0);
        // AppServer.next takes the NotificationActivity start that the drawer action queued.
        screen = Robolectric.buildActivity(NotificationActivity.class,
                AppServer.next(orders, NotificationActivity.class)).setup().get();
        // Opened from the drawer without a message, the top message view is gone. The list still
        // holds the vendor's message.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_notification_message).getVisibility());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_notifications)).getAdapter().getCount());
        assertTrue(row(screen, 0), row(screen, 0).startsWith("New Order booked SO105 of Rs 90 by Asha Patil on date "));
    }

    @Test
    public void messagesNotMeantForTheUserAreNeitherKeptNorShown() {
        // Nobody is logged in.
        loggedIn(null, Constants.Type.CustomerAnydukaan);
        // A deleted_messages delivery with no user signed in: nothing is shown and nothing is
        // stored.
        receive("deleted_messages", "Your order SO106 of Rs 60 is dispatched");
        assertNull(shown());
        assertEquals(0, stored());

        // A customer gets only news of confirmed, rejected and dispatched orders.
        loggedIn("2001", Constants.Type.CustomerAnydukaan);
        // A send_error about a placed order is dropped for a customer.
        receive("send_error", "Your order SO106 of Rs 60 is placed");
        assertNull(shown());
        assertEquals(0, stored());

        // Opened with no intent extras, the screen shows its empty view and an empty list.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_notification).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_notifications)).getAdapter().getCount());
    }
}
