/*
 * Shows a cart reminder notification built from the getCartItems table. onHandleIntent gets the
 * item count through MainActivity's static databaseHelper and joins up to three product names into
 * one line. getnotification shows that line with a custom layout whose two buttons open
 * MainActivity or WishlistActivity. On Android O and later, channel "one" is created before
 * posting. Nothing is shown when the count is zero or the count call throws.
 */
package com.mimenia.orderbilling.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.WishlistActivity;

public class ReminderService extends IntentService {

    private static final int NOTIF_ID = 1;
    /**
     * Assigned only on Android O and later, and registered with the NotificationManager in
     * getnotification.
     */
    NotificationChannel channel;


    public ReminderService() {
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("Cart", "3 Items in your cart");
        int total_count = 0;
        int remaining_count = 0;
        int minus_count = 0;
        String Pnames = "";
        try {
            // Depends on MainActivity.databaseHelper already being set. If the call throws,
            // total_count stays 0 and no notification is posted.
            total_count = MainActivity.databaseHelper.getCartItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (total_count > 0) {
            // At most three product names are listed; the rest are summarised as a count
            if (total_count >= 3) {
                minus_count = 3;
            } else {
                minus_count = total_count;
            }
            remaining_count = total_count - minus_count;
            // LIMIT minus_count caps the rows at three, so names beyond the third only appear in
            // the summary count.
            String query_cart = "Select Product_name from getCartItems LIMIT " + minus_count;
            SQLiteDatabase db_cart = MainActivity.databaseHelper.getWritableDatabase();
            Cursor c_cart = db_cart.rawQuery(query_cart, null);
            if (c_cart.getCount() > 0) {
                c_cart.moveToFirst();
                // The first two names get a trailing comma when another name follows. The third gets the summary when items
                // remain. For example, 5 items gives "A,B,C and 2 more items are in your cart."
                int comma = 2;
                do {
                    String pname = (c_cart.getString(c_cart.getColumnIndex("Product_name")));
                    Pnames = Pnames + pname;

                    // Further examples: two items give A,B with no summary because remaining_count
                    // is 0, and one item gives just A.
                    if (comma <= 2 && comma > 0 && !c_cart.isLast()) {
                        Pnames = Pnames + ",";
                        comma--;
                    } else if (remaining_count > 0) {
                        Pnames = Pnames + " and " + remaining_count + " more items are in your cart.";
                    }
                } while (c_cart.moveToNext());
            }
            c_cart.close();
            // For example, 5 items give the title 5 items in your cart.
            getnotification(total_count + " items in your cart", Pnames);

        }
    }

    private void getnotification(String name, String pnames) {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. The two
        // MainActivity intents match and share one PendingIntent, while the WishlistActivity
        // intent differs by component.
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name1 = "Order";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id "one" must match the id given to the NotificationCompat.Builder
            // below, or the notification is not shown on O and later.
            channel = new NotificationChannel("one", name1, importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
        }

        // The same custom view is used for both the collapsed and expanded layouts. txt_items
        // shows the count title and items_data shows the names.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.cart_custom_notification);
        remoteViews.setTextViewText(R.id.txt_items, name);
        remoteViews.setTextViewText(R.id.items_data, pnames);
        Intent intent2 = new Intent(this, MainActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent3 = new Intent(this, WishlistActivity.class);
        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        // txt_continue opens MainActivity and txt_place opens WishlistActivity.
        remoteViews.setOnClickPendingIntent(R.id.txt_continue, pendingIntent2);
        remoteViews.setOnClickPendingIntent(R.id.txt_place, pendingIntent3);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "one")
                .setContentTitle("AnyDukaan Notification")

                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.notify_adukan))
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setContent(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCustomBigContentView(remoteViews)
                .setSubText("Tap to open  List");

        // Android 5.0 LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The accent color is set only from Lollipop on; both branches use the same small
            // icon.
            builder.setSmallIcon(R.mipmap.notify_adukan);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            builder.setSmallIcon(R.mipmap.notify_adukan);

        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id makes no change, so repeated
            // reminders can call this safely.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }
}
