/*
 * Handles a received push-message intent on the IntentService worker thread. It sorts the message
 * by type, turns send-error, deleted and normal messages into text, and hands that text to
 * sendNotification once. The text becomes a notification only if it matches keywords for the
 * stored user type. Matching text is saved to the local database, and the stored messages of that
 * type are read back into notificationBeanArrayList to build an inbox-style group summary. The
 * wake lock taken by GcmBroadcastReceiver is released after the branches run, including when
 * extras are empty.
 */
package com.mimenia.orderbilling.receivers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mimenia.orderbilling.GcmBroadcastReceiver;
import com.mimenia.orderbilling.NotificationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.NotificationBean;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.vendor.MainActivity;

import java.util.ArrayList;

public class GCMNotificationIntentService extends IntentService {
    public static final String TAG = "test";
    static final String GROUP_KEY_ORDER_BILLING = "group_order_billing";
    /**
     * Every post uses this id, so each new summary replaces the one already shown instead of
     * stacking.
     */
    public static int NOTIFICATION_ID = 1;
    static int numMessages = 0;
    /**
     * Reset at the start of each onHandleIntent and filled by DisplayNotification; the inbox lines
     * are built from it.
     */
    ArrayList<NotificationBean> notificationBeanArrayList;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    public String usertype;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Fields are recreated for each intent; an IntentService handles intents one at a time on
        // a single worker thread.
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        notificationBeanArrayList = new ArrayList<>();
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Defaults to "" so the comparisons in sendNotification run without a null check when no
        // user type is stored.
        usertype = sharedpreferences.getString("usertype", "");
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Blocks the worker thread with three 5-second sleeps, about 15 seconds, before
                // posting; an interrupt only cuts short the current sleep and the loop continues.
                for (int i = 0; i < 3; i++) {
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                // The "message" extra is posted next; concatenating with "" turns a missing extra
                // into the text "null" rather than a null reference.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification("" + extras.get("message"));
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        // Prepare intent which is triggered if the
        // notification is selected
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tags the stored row and selects which stored rows are read back for the inbox.
        String Type = "";
        Intent intent = null;
        // Only "C" and "V" users get a notification; with no "usertype" stored nothing is posted.
        if (usertype.equalsIgnoreCase("C")) {
            Type = "C";
            // Customer text must contain one of these words; contains() is case-sensitive, so
            // "Confirmed" does not match.
            if (msg.contains("confirmed") || msg.contains("rejected") || msg.contains("dispatched")) {
                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                intent.putExtra("message", msg);
            }
        } else if (usertype.equalsIgnoreCase("V")) {
            Type = "V";
            // Vendor text must contain this exact phrase, otherwise intent stays null and nothing
            // is stored or shown.
            if (msg.contains("New Order booked")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("message", msg);
            }
        }
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means each post reuses the same pending
            // intent and overwrites its "message" extra with the latest text; FLAG_ONE_SHOT lets
            // it be sent once.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Bitmap bitmapoLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Saving comes before getNotification() and DisplayNotification run, so those reads
            // see the database with this message already added.
            databaseHelper.addNotification(msg, Type);
            int count = databaseHelper.getNotification();
            // A zero result posts a plain summary showing only this message; any other value
            // rebuilds an inbox from the stored rows.
            if (count == 0) {
                Notification summaryNotification = new NotificationCompat.Builder(this)
                        .setContentTitle("Order Billing ")
                        .setContentText(msg)
                        .setSmallIcon(R.drawable.logo)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(bitmapoLogo)
                        //specify which group this notification belongs to
                        .setGroup(GROUP_KEY_ORDER_BILLING)
                        //set this notification as the summary for the group
                        .setGroupSummary(true)
                        .build();
                NotificationManagerCompat manager = NotificationManagerCompat.from(this);
                manager.notify(NOTIFICATION_ID, summaryNotification);

            } else {
                // Appends each stored row of this user type to the list; because the list was
                // emptied at intent start, lines do not pile up across intents.
                DisplayNotification(Type);
                NotificationCompat.InboxStyle inboxStyle =
                        new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle("Order Billing");
                for (int i = 0; i < notificationBeanArrayList.size(); i++) {
                    inboxStyle.addLine(notificationBeanArrayList.get(i).getNotification());
                }
                // Counts the rows read back, for example three stored "V" messages give "3
                // Notifications".
                inboxStyle.setSummaryText(notificationBeanArrayList.size() + " Notifications");
                Notification summaryNotification1 =
                        new NotificationCompat.Builder(GCMNotificationIntentService.this)
                                .setContentTitle("Order Billing ")
                                .setSmallIcon(R.drawable.logo)
                                .setStyle(inboxStyle)                                .setContentIntent(pendingIntent)
                                .setLargeIcon(bitmapoLogo)
                                //specify which group this notification belongs to
                                .setGroup(GROUP_KEY_ORDER_BILLING)
                                //set this notification as the summary for the group
                                .setGroupSummary(true)
                                .build();
                // Only the inbox summary vibrates, plays a sound and clears itself when tapped;
                // the single-message summary gets none of these flags.
                summaryNotification1.defaults |= Notification.DEFAULT_VIBRATE;
                summaryNotification1.defaults |= Notification.DEFAULT_SOUND;
                summaryNotification1.flags |= Notification.FLAG_AUTO_CANCEL;
                summaryNotification1.defaults |= Notification.DEFAULT_SOUND;
                NotificationManagerCompat manager = NotificationManagerCompat.from(GCMNotificationIntentService.this);
                manager.notify(NOTIFICATION_ID, summaryNotification1);
            }

        }
    }

    /**
     * Uses its own DatabaseHelper, closed at the end, instead of the field, and adds to the shared
     * list rather than replacing it.
     */
    public void DisplayNotification(String type) {
        DatabaseHelper databaseHelper = new DatabaseHelper(GCMNotificationIntentService.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The bound parameter filters by type, so rows of the other user type are never added.
        Cursor c = db.rawQuery("Select  notification_desc,type from getNotification where type=?", new String[]{type});
        // moveToFirst is only called when rows exist, so an empty result adds nothing and the
        // do-while never reads an empty cursor.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                String notification_desc = c.getString(c.getColumnIndex("notification_desc"));
                String type1 = c.getString(c.getColumnIndex("type"));
                NotificationBean notificationBean = new NotificationBean(notification_desc, type1);
                notificationBeanArrayList.add(notificationBean);
            } while (c.moveToNext());
        }
        c.close();
        databaseHelper.close();
    }

}
