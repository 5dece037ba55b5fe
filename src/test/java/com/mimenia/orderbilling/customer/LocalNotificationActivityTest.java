/*
 * Drives local notifications end to end: push feeds data messages straight into the messaging
 * service, and the tests then open LocalNotificationActivity and query the LocalNotification table
 * through DatabaseHelper. The first test walks start-up from the splash through feature settings
 * to the segment list. It checks that unread messages make that list start the notification
 * screen, newest first, and that viewing them marks them read. The second shows that a message
 * stored under one customer/vendor type is neither listed nor marked read for another.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /** The messaging service's handler gets an FCM data message, as the platform hands it over. */
    private static void push(int id, String type, String msg) throws Exception {
        Bundle data = new Bundle();
        // Each push gets its own message id built from id, so the two pushes below carry 0:1 and
        // 0:2.
        data.putString("google.message_id", "0:" + id);
        // The payload is one JSON string under "message", with the type in MsgType and the text in
        // Msg.
        data.putString("message", new JSONObject().put("MsgType", type).put("Msg", msg).toString());
        // A fresh service is created for every push and its handler is called directly, since
        // nothing delivers the message in a test.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void unreadMessagesOpenTheListFromTheCustomerHomeOnce() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        app.signIn("2001");
        app.prefs().edit().putString("FeatureSetting", "ByProduct").commit();
        // With FeatureSetting set, the splash starts FeaturesSettingActivity, and that screen is
        // built from the intent the splash started.
        Intent settings = AppServer.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), FeaturesSettingActivity.class);
        Intent home = AppServer.next(Robolectric.buildActivity(FeaturesSettingActivity.class, settings).setup().get(),
                BusinessSegmentListActivity.class);
        // Both messages arrive before the segment list is built, so they are unread when it
        // starts.
        push(1, AnyMartData.orderplace, "Your order SO101 of Rs 120 is placed");
        push(2, AnyMartData.shipment, "Your order SO101 of Rs 120 is dispatched");

        BusinessSegmentListActivity segments = Robolectric.buildActivity(BusinessSegmentListActivity.class, home).setup().get();
        // The unread messages make the segment list start the notification screen, which is built
        // from that very intent.
        LocalNotificationActivity screen = Robolectric.buildActivity(LocalNotificationActivity.class,
                AppServer.next(segments, LocalNotificationActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.list_localnotification);
        assertEquals(2, list.getAdapter().getCount());
        // The later push comes first: row 0 is the dispatch text pushed second.
        assertEquals("Your order SO101 of Rs 120 is dispatched", list.getAdapter().getItem(0));
        assertEquals("Your order SO101 of Rs 120 is placed", list.getAdapter().getItem(1));
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_localnotification).getVisibility());
        Cursor unread = new DatabaseHelper(RuntimeEnvironment.getApplication(), app.prefs().getString("DatabaseName", ""))
                .getReadableDatabase().rawQuery("Select * from LocalNotification where Read=?", new String[]{"N"});
        // Showing the list marked both rows read, which the second half of this test relies on.
        assertEquals(0, unread.getCount());
        unread.close();

        // Once read, the home no longer opens the list.
        segments = Robolectric.buildActivity(BusinessSegmentListActivity.class, home).setup().get();
        Intent started;
        // Every launch the rebuilt segment list queued is drained and checked, so the notification
        // screen anywhere in the queue fails the test.
        while ((started = shadowOf(segments).getNextStartedActivity()) != null) {
            assertNotEquals(LocalNotificationActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theMessagesOfAnotherUserTypeStayUnread() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        app.signIn("2001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The message is pushed while the user is flagged "V", and the flag is switched back to
        // "C" before the screen opens.
        app.prefs().edit().putString("CUSTVENDTYPE", "V").commit();
        push(1, AnyMartData.orderplace, "Order SO101 of Rs 120 received");
        app.prefs().edit().putString("CUSTVENDTYPE", "C").commit();

        LocalNotificationActivity screen = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        // The "V" message is not listed for the "C" user, so the empty note shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_localnotification).getVisibility());
        Cursor unread = new DatabaseHelper(RuntimeEnvironment.getApplication(), app.prefs().getString("DatabaseName", ""))
                .getReadableDatabase().rawQuery("Select * from LocalNotification where Read=? and CustType=?", new String[]{"N", "V"});
        // Opening the screen as "C" left the single "V" row unread.
        assertEquals(1, unread.getCount());
        unread.close();
    }
}
