/*
 * Lists the stored messages and marks them read in one pass. getDataFromDatabase reads the rows of
 * the user type saved in the preferences and shows their texts in a plain list. Only after that
 * does it flip the unread rows of that type to read, so the marking never hides a message from the
 * list just built.
 */
package com.mimenia.orderbilling.customer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The messages MyFirebaseMessagingService kept in the LocalNotification table for this user type
 * (pref CUSTVENDTYPE), newest first. BusinessSegmentListActivity opens it while some are unread;
 * once shown they are marked read (Read = "Y"), so it opens again only for new ones.
 */
public class LocalNotificationActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    ListView list_localnotification;
    TextView txt_no_localnotification;
    ArrayList<String> notificationList;
    /**
     * The user type the rows are filtered by; an empty value matches only rows whose CustType is
     * empty.
     */
    String custType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_local_notification);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Notifications</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = LocalNotificationActivity.this;
        list_localnotification = (ListView) findViewById(R.id.list_localnotification);
        txt_no_localnotification = (TextView) findViewById(R.id.txt_no_localnotification);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        custType = sharedpreferences.getString("CUSTVENDTYPE", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        // The same database name the other screens use, read from the preferences.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        getDataFromDatabase();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getDataFromDatabase() {
        notificationList = new ArrayList<>();
        // Writable, because the same handle also performs the update at the end.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The highest NotificationId comes first, and only the message text is read.
        Cursor c = db.rawQuery("Select MessageDescription from LocalNotification where CustType=? ORDER BY NotificationId DESC", new String[]{custType});
        // The count is checked first because the do-while would read a row from an empty cursor.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                notificationList.add(c.getString(c.getColumnIndex("MessageDescription")));
            } while (c.moveToNext());
        }
        c.close();

        // The empty-state text is visible only when no row matched.
        txt_no_localnotification.setVisibility(notificationList.size() == 0 ? View.VISIBLE : View.GONE);
        list_localnotification.setAdapter(new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, notificationList));

        ContentValues values = new ContentValues();
        values.put("Read", "Y");
        // Only rows of this user type with Read "N" change; rows of other types stay unread.
        db.update("LocalNotification", values, "Read=? AND CustType=?", new String[]{"N", custType});
    }
}
