/*
 * Turns incoming Firebase data messages into system notifications when their "message" entry holds
 * a JSON payload. onMessageReceived passes the payload to getnotification, and so does
 * handleIntent when another app is in the foreground. getnotification reads MsgType and takes one
 * of two paths. For one group of types, sendNotification records the message and shows a text
 * notification. For Push_Notify, getimagenotification shows a custom-layout notification with a
 * downloaded image. In both paths, the user kind stored under CUSTVENDTYPE in LoginPrefs decides
 * which activity a tap opens. The notificationPosted flag and the parsed message fields are
 * instance state shared across these calls, so the flag must be reset before each new message is
 * handled.
 */
package com.mimenia.orderbilling.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mimenia.orderbilling.Merchant_MM.MerchantElearningActivity;
import com.mimenia.orderbilling.Merchant_MM.Merchant_MainActivity;
import com.mimenia.orderbilling.Merchant_MM.SOApproveActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.LocalNotification;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.MyOrderHistory_Tabactivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private RemoteMessage remoteMessage;
    /**
     * Last parsed payload, overwritten by each call to getnotification.
     */
    private JSONObject obj;
    private Bitmap bitmap;
    DatabaseHelper databaseHelper;
    public static SharedPreferences userpreferences;
    SharedPreferences sharedpreferences;
    private Uri soundUri;
    DatabaseHandler dbHandler;
    LocalNotification localNotification;
    SQLiteDatabase sql_db;
    NotificationChannel channel;

    /**
     * Checked by getnotification before and after parsing, so repeated calls for one message post
     * at most once. handleIntent does not clear it.
     */
    boolean notificationPosted =false;
    String FinalObj;
    String messagePayload;

    /**
     * Values from the last parsed payload. notMsgType mirrors MsgType and is what sendNotification
     * uses to choose the merchant screen.
     */
    String notMsgType = "";
    String MsgType = "";
    String Msgcontent = "";

    /**
     * Used by getimagenotification: type holds CUSTVENDTYPE, and Imageintent and
     * placependingIntent hold the tap target built from it.
     */
    private PendingIntent placependingIntent;
    private String type = "";
    private Intent Imageintent;

    public MyFirebaseMessagingService() {
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getData().toString();
        // notificationPosted is reset for each incoming message so that getnotification posts at most
        // one notification per call.
        notificationPosted = false;
        String MessageID = remoteMessage.getMessageId().toString();
        // This is null when the data map has no "message" key. Parsing then fails and
        // getnotification returns without posting.
        messagePayload = remoteMessage.getData().get("message");
        if (databaseHelper == null) {
            // Created once per service instance and reused for later messages.
            databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        }
        sql_db = databaseHelper.getWritableDatabase();
        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // Cached in a static field so getimagenotification can build the image address. It is null
        // when the key was never saved.
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);

        PowerManager powersave = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (!powersave.isScreenOn()) {
// Turn the screen on
            int levelAndFlags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
            PowerManager.WakeLock screenLock = powersave.newWakeLock(levelAndFlags, "MyLock");
            // Both locks use a 10000 ms timeout, so the system releases them after ten seconds
            // without an explicit release call.
            screenLock.acquire(10000);
            PowerManager.WakeLock cpuLock = powersave.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            cpuLock.acquire(10000);
        }
        getnotification(messagePayload);
    }

    /**
     * Parses the payload and dispatches by MsgType, compared without regard to case.
     */
    @SuppressLint("NewApi")
    private void getnotification(String payload) {
        // When notificationPosted is already true, the whole message is ignored.
        if (notificationPosted == false) {
            try {
                try {
                    // A payload that is not valid JSON ends the method here, so nothing is
                    // recorded or shown.
                    obj = new JSONObject(payload);
                } catch (Exception s) {
                    s.printStackTrace();
                    return;
                }
                // A missing key throws JSONException, which is only logged. Because MsgType and
                // Msgcontent are fields, any value not yet read keeps what it held from an earlier
                // message.
                MsgType = obj.getString("MsgType");
                Msgcontent = obj.getString("Msg");
                notMsgType = MsgType;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These twelve AnyMartData types all lead to the plain text notification. A type that
            // matches neither this list nor Push_Notify posts nothing.
            if (MsgType.equalsIgnoreCase(AnyMartData.orderplace) || MsgType.equalsIgnoreCase(AnyMartData.updateorder) ||
                    MsgType.equalsIgnoreCase(AnyMartData.orderbook) || MsgType.equalsIgnoreCase(AnyMartData.shipment) ||
                    MsgType.equalsIgnoreCase(AnyMartData.orderpack) || MsgType.equalsIgnoreCase(AnyMartData.FullAccpt) ||
                    MsgType.equalsIgnoreCase(AnyMartData.PartAccpt) || MsgType.equalsIgnoreCase(AnyMartData.ConfrmOrd) ||
                    MsgType.equalsIgnoreCase(AnyMartData.NonAcpt) || MsgType.equalsIgnoreCase(AnyMartData.ordercancel) ||
                    MsgType.equalsIgnoreCase(AnyMartData.welcomeCust) || MsgType.equalsIgnoreCase(AnyMartData.welcomeMerch)) {
                if (notificationPosted == false) {
                    sendNotification(Msgcontent);
                    notificationPosted = true;
                }


            } else if (MsgType.equalsIgnoreCase("Push_Notify")) {
                try {

                    // Push_Notify payloads are parsed again for Msg, MsgDesc and FileName. If any
                    // key is missing, the exception is logged and no notification is posted.
                    JSONObject jObj2 = new JSONObject(payload);
                    String Msg = jObj2.getString("Msg");
                    String MsgDesc = jObj2.getString("MsgDesc");
                    String FileName = jObj2.getString("FileName");
                    if (notificationPosted == false) {
                        getimagenotification(Msg, MsgDesc, FileName);
                        notificationPosted = true;
                    }

                } catch (Exception ww) {
                    ww.printStackTrace();
                }
            }
        }

    }

    /**
     * Saves the message as a local record, then posts a text notification whose tap target depends
     * on the stored user kind.
     */
    @SuppressLint("NewApi")
    private void sendNotification(String messageBody) {

        try {
            sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
            String type = sharedpreferences.getString("CUSTVENDTYPE", "");

            // The message is stored as an unread LocalNotification before the system notification
            // is built, so it stays recorded even if a later step throws.
            localNotification = new LocalNotification();
            localNotification.setMsgType(MsgType);
            localNotification.setMessageDescription(messageBody);
            localNotification.setRead("N");
            localNotification.setCustType(type);
            databaseHelper.AddLocalNotification(localNotification);
            Intent intent = null;
            try {
                // Type C opens order history. Type V opens the e-learning screen for a
                // WelcomeMerchant message and the approval screen otherwise.
                if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("c") || type == "C" || type == "c") {
                    intent = new Intent(this, MyOrderHistory_Tabactivity.class);
                } else if (type.equalsIgnoreCase("V") || type.equalsIgnoreCase("v") || type == "V" || type == "v") {
                    // This is a case-sensitive match against notMsgType, unlike the
                    // equalsIgnoreCase checks in getnotification.
                    if (notMsgType.equals("WelcomeMerchant")) {
                        intent = new Intent(this, MerchantElearningActivity.class);
                    } else {
                        intent = new Intent(this, SOApproveActivity.class);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.mipmap.notify_adukan);
            // If the stored type was neither C nor V, intent is still null here. The resulting
            // exception is caught at the end of the method, so the message is saved but not shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With request code 0 and FLAG_UPDATE_CURRENT, later notifications that target the
            // same activity share one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // These attributes pair the bundled raw sound with alarm usage and take effect through
            // the channel on O and later.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();


            soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.einfochips);

            // Channel id "one" is shared with getimagenotification. Android fixes a channel's
            // sound and importance when it is first created, so whichever method creates it first
            // decides them.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                try {
                    channel = new NotificationChannel("one", "Order",
                            importance);
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    channel.setLightColor(Color.GREEN);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setShowBadge(true);
                    channel.setSound(soundUri, audioAttributes);
                } catch (Exception w) {
                    w.printStackTrace();
                }
            } else {
                // This repeats the setup for older releases but catches Throwable, so errors are
                // logged as well as exceptions. The builder below does not depend on the channel.
                try {
                    channel = new NotificationChannel("one", "Order",
                            importance);
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    channel.setLightColor(Color.GREEN);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setShowBadge(true);
                    channel.setSound(soundUri, audioAttributes);
                } catch (Throwable w) {
                    w.printStackTrace();
                }
            }

            // setGroup uses the message text as the group key and marks each notification as its
            // own summary, so distinct messages land in separate groups.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "one")
                            .setContentTitle("AnyDukaan Notification")
                            .setContentText(messageBody)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(messageBody))
                            .setLargeIcon(icon1)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setGroup(messageBody)
                            .setGroupSummary(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setSubText("Tap to open  List");


            // Before O, the builder's sound is the one that plays; from O on, the channel's sound
            // is used instead. The accent color is set only from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.notify_adukan);
                notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
                notificationBuilder.setVibrate(null);
                notificationBuilder.setSound(soundUri);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.notify_adukan);
                notificationBuilder.setVibrate(null);
                notificationBuilder.setSound(soundUri);
            }


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is registered only on O and later, where notifications require one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);

            }


            // nextInt(8999) yields 0 to 8998, so ids fall between 1000 and 9998. A fresh id lets
            // each message appear separately instead of replacing the last, though two messages
            // can draw the same id.
            notificationManager.notify(new Random().nextInt(8999) + 1000, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.handleIntent runs first. Then, if the intent carries a "message" extra and another
     * app's activity is on top, the payload is handled directly. If an earlier call for this
     * message already posted, the flag is still true and this call posts nothing.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String notification = intent.getStringExtra("message");
        if (notification != null) {
            if (isApplicationSentToBackground(getApplicationContext())) {
                getnotification(notification);
            }
        }
    }

    /**
     * Returns true only when the running task list has a top activity from another package. An
     * empty list, or this app's own activity on top, gives false.
     */
    @SuppressLint("NewApi")
    private boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a custom-layout notification with a title, a description and an image downloaded from
     * the company server, posted on channel id "one".
     */
    private void getimagenotification(String messageTitle, String shortdesc, String image) {
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.mipmap.notify_adukan);
        // Default tap target, kept when the stored type is neither C nor V.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        type = sharedpreferences.getString("CUSTVENDTYPE", "");


        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Created only on O and later, and registered below under the same condition.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel = new NotificationChannel("one", "ImageNotification",
                    importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
        }


        RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notification);

        bitmap = null;
        try {
            // For a FileName of banner.png, the address is the cached CompanyURL followed by
            // /Attachments/banner.png. If CompanyURL was null, the string starts with "null" and
            // the URL constructor throws, leaving bitmap null.
            String imageUrl = AnyMartData.CompanyURL + "/Attachments/" + image;
            URL url = null;
            try {

                url = new URL(imageUrl);
                // The download runs on the calling thread and blocks it until the stream is read.
                InputStream in = url.openConnection().getInputStream();
                // decodeStream returns null for data it cannot decode. In that case, the image
                // view is set with no bitmap.
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Logging exception
                System.out.println(e);
            }


        } catch (Exception e) {

        }
        // Title and description come from Msg and MsgDesc. The image slot gets null when the
        // download or decode failed.
        views.setImageViewBitmap(R.id.album_art, bitmap);
        views.setTextViewText(R.id.title, messageTitle);
        views.setTextViewText(R.id.description, shortdesc);

        try {
            // Tapping the image, or elsewhere on the notification, opens the main screen for the
            // user's type: MainActivity for "C" and Merchant_MainActivity for "V".
            Imageintent = intent;
            if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("c") || type == "C" || type == "c") {
                Imageintent = new Intent(this, MainActivity.class);
            } else if (type.equalsIgnoreCase("V") || type.equalsIgnoreCase("v") || type == "V" || type == "v") {
                Imageintent = new Intent(this, Merchant_MainActivity.class);
            }

            placependingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, Imageintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception w) {
            w.printStackTrace();
        }
        // If building placependingIntent threw, the field keeps its value from an earlier call, or
        // null on the first call.
        views.setOnClickPendingIntent(R.id.album_art, placependingIntent);

        // The same RemoteViews serves as both the collapsed and the expanded content. DEFAULT_ALL
        // applies the default sound, vibration and lights on releases before O.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "one")
                        .setContentTitle("AnyDukaan Notification")
                        .setLargeIcon(icon1)
                        .setAutoCancel(true)
                        .setContentIntent(placependingIntent)
                        .setContent(views)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCustomBigContentView(views)
                        .setSubText("Tap to open  List");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.notify_adukan);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.notify_adukan);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

        }

        // Uses the same random id range, 1000 to 9998, as sendNotification.
        notificationManager.notify(new Random().nextInt(8999) + 1000, notificationBuilder.build());

    }
}
