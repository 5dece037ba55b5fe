/*
 * Exercises the FCM message service under Robolectric by logging a seed user in on one app flavour
 * through the splash screen and then delivering data messages as the intents the platform would
 * send. Each test then checks three outcomes: the notifications posted to NotificationManager, the
 * one activity each tap intent starts, and the rows kept in the LocalNotification table. The
 * messageId counter is shared by intent() and deliver(), so every message gets a fresh
 * google.message_id. deliver() blocks until the service stops itself, so later assertions see
 * finished work.
 */
package com.mimenia.orderbilling.services;

import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.Merchant_MM.MerchantElearningActivity;
import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.Merchant_MM.SOApproveActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.MyOrderHistory_Tabactivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * Incremented inside intent() before each intent is built, so the first message sent carries
     * the id "0:1".
     */
    private int messageId;

    /** The seed user with that id is logged in on the app of its flavour. */
    private void loggedIn(String userId, Constants.Type flavour) {
        // The flavour is a static field, so it is set before the splash screen is built and stays
        // in effect for the rest of the test, including later calls that switch user and flavour.
        Constants.type = flavour;
        app.signIn(userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Drains every start the splash recorded, so a later opens() sees only the activity a
        // notification tap starts and its second check for nothing further can hold.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home the splash opened
        }
    }

    /** The platform hands an FCM data message to the service and its worker finishes with it. */
    private void deliver(JSONObject message) throws Exception {
        // intent(message) is evaluated before startCommand's argument, so the start id passed
        // equals the just-incremented messageId, e.g. 1 for the first delivery.
        final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, intent(message))
                .create().startCommand(0, messageId).get();
        // Without this wait the assertions could run before the notification is posted or the row
        // is written.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * The payload goes under "message" as text, so passing a plain String rather than a JSONObject
     * yields a body that is not JSON.
     */
    private Intent intent(Object message) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "0:" + (++messageId)).putExtra("from", "1234567890")
                .putExtra("message", message.toString());
    }

    private static JSONObject message(String type, String msg) throws Exception {
        return new JSONObject().put("MsgType", type).put("Msg", msg);
    }

    /**
     * Reads the posted notifications through the Robolectric shadow of the system
     * NotificationManager.
     */
    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The notification showing that text, the one a tap on it opens. */
    private static Notification shownWith(String text) {
        for (Notification n : shown()) {
            // String.valueOf turns a missing EXTRA_TEXT into the text "null", so such a
            // notification simply fails to match instead of throwing.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        throw new AssertionError("no notification shows " + text);
    }

    /** The screen a tap on the notification (or on its view) opens, as the platform sends it. */
    private static String opens(PendingIntent tap) throws Exception {
        // The tap intent must have been created immutable; the test fails here before sending a
        // mutable one.
        assertTrue(shadowOf(tap).isImmutable());
        tap.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Exactly one activity may be started by the send; any second start recorded after it
        // fails the test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return started.getComponent().getClassName();
    }

    /** The kept local notifications: MsgType, MessageDescription, Read, CustType. */
    private List<String> kept() {
        List<String> rows = new ArrayList<>();
        // Opens the database named by the "DatabaseName" preference of the signed-in app and reads
        // every LocalNotification row in table order.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), app.prefs().getString("DatabaseName", ""))
                .getReadableDatabase().rawQuery("SELECT MsgType, MessageDescription, Read, CustType FROM LocalNotification", null);
        while (c.moveToNext()) {
            // Each row becomes "MsgType|MessageDescription|Read|CustType", for example a confirmed
            // order as "<ConfrmOrd>|Your order SO101 of Rs 120 is confirmed|N|C", matching the
            // strings the tests build.
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        c.close();
        return rows;
    }

    @Test
    public void customerOrderMessagesAreKeptShownAndOpenTheOrderHistory() throws Exception {
        loggedIn("2001", Constants.Type.CustomerAnydukaan);
        String[][] kinds = {
                {AnyMartData.orderplace, "Your order SO101 of Rs 120 is placed"},
                {AnyMartData.ConfrmOrd, "Your order SO101 of Rs 120 is confirmed"},
                {AnyMartData.shipment, "Your order SO101 of Rs 120 is dispatched"},
                {AnyMartData.FullAccpt, "Your order SO101 of Rs 120 is delivered"},
                {AnyMartData.ordercancel, "Your order SO102 of Rs 80 is cancelled"},
                {AnyMartData.welcomeCust, "Welcome to AnyDukaan, Asha"}};
        List<String> expected = new ArrayList<>();
        // Each kind is delivered alone and checked at once, so a wrong title, channel or target is
        // reported for the kind that caused it.
        for (String[] kind : kinds) {
            deliver(message(kind[0], kind[1]));
            // Every kept row is expected unread ("N") with customer type "C", in delivery order.
            expected.add(kind[0] + "|" + kind[1] + "|N|C");
            Notification n = shownWith(kind[1]);
            assertEquals("AnyDukaan Notification", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("one", n.getChannelId());
            assertEquals(MyOrderHistory_Tabactivity.class.getName(), opens(n.contentIntent));
        }
        assertEquals(expected, kept());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist on the manager, not only be named on the notification.
        assertNotNull(nm.getNotificationChannel("one"));

        // A kind the app does not handle is neither kept nor shown.
        int before = shown().size();
        // "priceupdate" is not one of the handled kinds, so both the shown count and the kept rows
        // must stay as they were.
        deliver(message("priceupdate", "Prices changed"));
        assertEquals(before, shown().size());
        assertEquals(expected, kept());
    }

    @Test
    public void merchantMessagesOpenTheOrderApprovalOrForTheWelcomeTheELearning() throws Exception {
        loggedIn("3001", Constants.Type.MerchantAnydukaan);
        deliver(message(AnyMartData.orderbook, "New order SO103 of Rs 240 booked by Asha Patil"));
        assertEquals(SOApproveActivity.class.getName(),
                opens(shownWith("New order SO103 of Rs 240 booked by Asha Patil").contentIntent));
        deliver(message(AnyMartData.welcomeMerch, "Welcome to AnyDukaan, Ramesh"));
        assertEquals(MerchantElearningActivity.class.getName(),
                opens(shownWith("Welcome to AnyDukaan, Ramesh").contentIntent));
        List<String> expected = new ArrayList<>();
        // Merchant rows carry customer type "V" where customer rows carry "C".
        expected.add(AnyMartData.orderbook + "|New order SO103 of Rs 240 booked by Asha Patil|N|V");
        expected.add(AnyMartData.welcomeMerch + "|Welcome to AnyDukaan, Ramesh|N|V");
        assertEquals(expected, kept());
    }

    @Test
    public void aMessageThatIsNotJsonDoesNotRepeatThePreviousOne() throws Exception {
        loggedIn("2001", Constants.Type.CustomerAnydukaan);
        // one running service receives the three messages in turn
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onStartCommand(intent(message(AnyMartData.ConfrmOrd, "Your order SO101 of Rs 120 is confirmed")), 0, 1);
        // Waits for the first row so the non-JSON message arrives only after the first message has
        // been handled.
        waitFor(() -> kept().size() == 1);
        // A raw String goes into the "message" extra, so this start carries text that is not JSON.
        service.onStartCommand(intent("Your order SO102 is on its way"), 0, 2);
        service.onStartCommand(intent(message(AnyMartData.shipment, "Your order SO101 of Rs 120 is dispatched")), 0, 3);
        // Waits until the dispatched message is the last row and a second notification is shown;
        // reading kept() three times reopens the database each time.
        waitFor(() -> kept().size() > 1 && kept().get(kept().size() - 1).contains("dispatched") && shown().size() > 1);

        List<String> expected = new ArrayList<>();
        expected.add(AnyMartData.ConfrmOrd + "|Your order SO101 of Rs 120 is confirmed|N|C");
        expected.add(AnyMartData.shipment + "|Your order SO101 of Rs 120 is dispatched|N|C");
        // The non-JSON start left neither a row nor a notification, so exactly two of each remain.
        assertEquals(expected, kept());
        assertEquals(2, shown().size());
    }

    /** The image notification's view as the system shows it. */
    private static View applied(Notification n) {
        // Inflates the notification's RemoteViews into a fresh FrameLayout, so the test can read
        // the texts and image the system would display.
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pushNotifyShowsTheServersImageAndOpensTheHomeOfTheUserType() throws Exception {
        // The same offer object is delivered to both flavours; Push_Notify carries its body in
        // MsgDesc and an image name in FileName.
        JSONObject offer = message("Push_Notify", "Diwali offer").put("MsgDesc", "10% off on sweets")
                .put("FileName", "diwali.png");
        loggedIn("2001", Constants.Type.CustomerAnydukaan);
        deliver(offer);
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        View view = applied(n);
        assertEquals("Diwali offer", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("10% off on sweets", ((TextView) view.findViewById(R.id.description)).getText().toString());
        // The image came from the server's attachments (without it the view has no picture).
        assertNotNull(((ImageView) view.findViewById(R.id.album_art)).getDrawable());
        assertEquals(MainActivity.class.getName(), opens(n.contentIntent));
        // The image view has its own click target, which must start the same home screen as the
        // notification tap.
        view.findViewById(R.id.album_art).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Offers are shown only, not kept with the order messages.
        assertTrue(kept().isEmpty());

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        loggedIn("3001", Constants.Type.MerchantAnydukaan);
        deliver(offer);
        n = shown().get(0);
        assertEquals(Merchant_MainActivity.class.getName(), opens(n.contentIntent));
        applied(n).findViewById(R.id.album_art).performClick();
        assertEquals(Merchant_MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The image click started exactly one activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
