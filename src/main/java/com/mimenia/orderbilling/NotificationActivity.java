package com.mimenia.orderbilling;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.adapters.NotificationAdapter;
import com.mimenia.orderbilling.beans.NotificationBean;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The order notifications kept on this device: the rows of the getNotification table that
 * GCMNotificationIntentService stored for the user type ("C" confirmed/rejected/dispatched orders,
 * "V" new orders), newest first, in NotificationAdapter rows. Opened by a tap on that service's
 * notification (extra "message", the message tapped, shown on top) and from the vendor drawer's
 * Notifications item (no extra).
 */
public class NotificationActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    Context parent;
    SharedPreferences sharedpreferences;
    String usertype = "", message;
    ListView list_notifications;
    TextView txt_notification_message, txt_no_notification;
    ArrayList<NotificationBean> notificationBeanArrayList;
    NotificationAdapter notificationAdapter;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_notification);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Notifications</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = NotificationActivity.this;
        list_notifications = (ListView) findViewById(R.id.list_notifications);
        txt_notification_message = (TextView) findViewById(R.id.txt_notification_message);
        txt_no_notification = (TextView) findViewById(R.id.txt_no_notification);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usertype = sharedpreferences.getString("usertype", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        message = getIntent().getStringExtra("message");
        if (message != null) {
            txt_notification_message.setVisibility(View.VISIBLE);
            txt_notification_message.setText(message);
        }

        // The service stores the type in capitals whatever case the preference holds.
        DisplayNotification(usertype.toUpperCase());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the stored notifications of the given type with the day each came, newest first, into
     * the list.
     */
    public void DisplayNotification(String type) {
        notificationBeanArrayList = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("Select notification_desc,type,NotificationDate from getNotification where type=? ORDER BY NotificationId DESC", new String[]{type});
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                String notification_desc = c.getString(c.getColumnIndex("notification_desc"));
                String type1 = c.getString(c.getColumnIndex("type"));
                NotificationBean notificationBean = new NotificationBean(notification_desc, type1);
                notificationBean.setDate(c.getString(c.getColumnIndex("NotificationDate")));
                notificationBeanArrayList.add(notificationBean);
            } while (c.moveToNext());
        }
        c.close();

        if (notificationBeanArrayList.size() == 0) {
            txt_no_notification.setVisibility(View.VISIBLE);
        } else {
            txt_no_notification.setVisibility(View.GONE);
        }
        notificationAdapter = new NotificationAdapter(parent, notificationBeanArrayList);
        list_notifications.setAdapter(notificationAdapter);
    }
}
