/*
 * Lets the logged-in user list subordinate users and add new ones. It shows the rows stored
 * locally in add_users and, from the action bar, opens a dialog that saves a new user locally and
 * sends it to the server. The mobile number and username are read from the LoginPrefs preferences
 * at creation. When all three fields are filled, the user is written to the local database first,
 * then wrapped in a small XML fragment and passed to Add_Users, with StartSession run first if no
 * session exists. Whatever the server replies, the list is then reloaded from the database.
 */
package com.mimenia.orderbilling.vendor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.AddUserAdapter;
import com.mimenia.orderbilling.classes.AddUser;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AddUsers extends AppCompatActivity {

    SharedPreferences sharedpreferences;

    /**
     * restoredText is the saved mobile number sent as masterMobno. xml1 keeps the last built XML
     * so the StartSession callback can send it later.
     */
    public String restoredText, xml1, restoredusername;

    /**
     * Reused for every submission and emptied with setLength(0) before each build.
     */
    private StringBuilder sb;

    DatabaseHandler dbHandler;
    Connectiondetector cd;
    ListView listViewUsers;
    AddUser addUser;
    Dialog dialog;
    ArrayList<AddUser> addUserArrayList;
    ProgressHUD progress;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_users);

        getSupportActionBar().setTitle("Add Users");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sharedpreferences = getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);
        // This is null if no number was saved; string concatenation then puts the text null into
        // the request URL.
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);

        dbHandler = new DatabaseHandler(this);
        addUserArrayList = new ArrayList<>();
        listViewUsers = (ListView) findViewById(R.id.listViewUsers);
        sb = new StringBuilder();

        cd = new Connectiondetector(this);

        // With no stored users no adapter is set, so the list stays empty until the first add.
        if (dbHandler.getUser_Count() > 0) {
            getDataFromDataBase();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_counter_billing, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.add:

                // A new dialog with fresh fields is built each time the add item is tapped.
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_add_users);
                dialog.setTitle("Add new users");

                final EditText editname=(EditText) dialog.findViewById(R.id.editname);
                final EditText editMobilenumber=(EditText) dialog.findViewById(R.id.editMobilenumber);
                final EditText editPassword=(EditText) dialog.findViewById(R.id.editPassword);
                Button buttonAddUser=(Button) dialog.findViewById(R.id.buttonsave);

                buttonAddUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Every field must be non-empty. equalsIgnoreCase(null) always returns
                        // false, so only the empty-string checks can reject input. The check uses
                        // untrimmed text, so a field of spaces passes and is stored as empty after
                        // trim.
                        if(!(editname.getText().toString().equalsIgnoreCase(""))&&
                                !(editname.getText().toString().equalsIgnoreCase(null))&&
                                !(editMobilenumber.getText().toString().equalsIgnoreCase(""))&&
                                !(editMobilenumber.getText().toString().equalsIgnoreCase(null))&&
                                !(editPassword.getText().toString().equalsIgnoreCase(""))&&
                                !(editPassword.getText().toString().equalsIgnoreCase(null))){

                            // The local insert comes before any network call and happens whatever
                            // the connectivity, so the user appears in the list even if sending
                            // fails.
                            dbHandler.addUsers(editname.getText().toString().trim(),
                                    editMobilenumber.getText().toString().trim(),
                                    editPassword.getText().toString().trim());

                            // Creating a string containing xml data
                            sb.setLength(0);
                            // Example: name A, mobile 98, password p give
                            // <Table><usernamereportee>A</usernamereportee><mobilereportee>98</mobilereportee><password>p</password></Table>.
                            sb.append("<Table>");
                            sb.append("<usernamereportee>" + editname.getText().toString().trim() + "</usernamereportee>");
                            sb.append("<mobilereportee>" + editMobilenumber.getText().toString().trim() + "</mobilereportee>");
                            sb.append("<password>" + editPassword.getText().toString().trim() + "</password>");
                            sb.append("</Table>");
                            xml1 = sb.toString();

                            if (!xml1.equals("<Table></Table>")) {
                                // When offline, nothing is sent and no message is shown, though
                                // the row is already stored locally.
                                if (cd.isConnectingToInternet()) {

                                    if(AnyMartData.SESSION_ID!=null&&AnyMartData.HANDLE!=null){
                                        new Add_Users().execute(xml1);
                                    }else{

                                        new StartSession(AddUsers.this, new CallbackInterface() {
                                            @Override
                                            public void callMethod() {
                                                new Add_Users().execute(xml1);

                                            }

                                            @Override
                                            public void callfailMethod(String ex) {

                                            }
                                        });
                                    }

                                }
                            }

                        }

                        // Runs on every click, including rejected input, so a failed validation
                        // closes the dialog without a message.
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;



            // No break follows, so control leaves the switch and super.onOptionsItemSelected is
            // called for both cases.
            case android.R.id.home:
                finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds addUserArrayList from add_users and always sets a new AddUserAdapter. With an empty
     * table the list is cleared and the adapter shows nothing.
     */
    private void getDataFromDataBase() {
        addUserArrayList.clear();
        SQLiteDatabase sqLiteDatabase = dbHandler.getWritableDatabase();
        // distinct * drops rows whose every column is identical, so a user submitted twice with
        // the same values is listed once.
        Cursor c1 = sqLiteDatabase.rawQuery("Select distinct * from " + "add_users", null);
        Log.d("test",""+c1.getCount());

        if (c1.getCount() > 0) {

            c1.moveToFirst();

            try {
                do {
                    String name = c1.getString(c1.getColumnIndex("Name"));
                    String mobile = c1.getString(c1.getColumnIndex("MobileNumber"));
                    String password = c1.getString(c1.getColumnIndex("Password"));

                    addUser=new AddUser();
                    addUser.setName(name);
                    addUser.setMobileNumber(mobile);
                    addUser.setPassword(password);

                    addUserArrayList.add(addUser);

                } while (c1.moveToNext());
            } finally {
                // The database and cursor are closed in this finally only when rows were found.
                sqLiteDatabase.close();
                c1.close();
            }

        }
        listViewUsers.setAdapter(new AddUserAdapter(this,addUserArrayList));
    }

    // Async Task to access the web
    /*
     * Async Task to make http call
     */
    class Add_Users extends AsyncTask<String, Void, String> {
        /**
         * Sends one user's XML, passed as params[0], and keeps the processed reply in resp_addUser
         * for onPostExecute.
         */
        String responseString = null;
        String resp_addUser = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress=ProgressHUD.show(AddUsers.this, "Adding Users...", false, true, null);
        }

        @Override
        protected String doInBackground(String... params) {

            // Session values, the master mobile number and the raw XML are joined into the query
            // string, and the whole URL goes through Utility.encodeUrl before the connection
            // opens.
            String url = AnyMartData.MAIN_URL + "addhierarchy?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "" +
                    "&masterMobno=" + restoredText + "&xml=" + params[0];

            try {
                URL u = new URL(Utility.encodeUrl(url));
                URLConnection c = u.openConnection();
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "JSON");

                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(),"utf-8"),8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }

                // Strips one surrounding quote at each end, then every backslash, turning the
                // quoted server string back into plain text.
                responseString = sb.toString().replaceAll("^\"|\"$", "");

                resp_addUser=responseString.replaceAll("\\\\", "");
                System.out.println("resp ="+resp_addUser );
            } catch (Exception ex) {
                // Any failure becomes the sentinel "error", which onPostExecute compares against.
                resp_addUser = "error";
                ex.printStackTrace();
            }

            return resp_addUser;
        }

        @Override
        protected void onPostExecute(String message1) {
            super.onPostExecute(message1);

            // A "Session Expired" reply only dismisses the HUD, with no retry or message. Any body
            // other than that or "error" is reported as success.
            if (resp_addUser.equalsIgnoreCase("Session Expired")) {
                progress.dismiss();

            } else if (resp_addUser.equalsIgnoreCase("error")) {
                progress.dismiss();

                Toast.makeText(AddUsers.this, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                progress.dismiss();

                Toast.makeText(AddUsers.this, "User added successfully", Toast.LENGTH_LONG).show();
            }
            // The list is reloaded after every outcome, so the locally inserted user shows even
            // when the server call failed.
            getDataFromDataBase();

        }
    }
}
