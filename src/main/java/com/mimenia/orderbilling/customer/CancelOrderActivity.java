/*
 * Lets a customer cancel one order, whose id arrives as the "soheaderId" intent extra. init reads
 * login and server settings from the "LoginPrefs" preferences into AnyMartData statics and opens
 * the local database. It must run before setListeners, because the listeners use the views it
 * finds. A tap with a chosen reason and a network connection shows the loader and starts a
 * session, whose success callback runs AsyncTaskDeleteOrder to send the id and reason to the
 * server's DeleteOrder endpoint. A reply of Cancelled makes updateSo mark the order closed in the
 * local MyOrderHistory table and close the screen.
 */
package com.mimenia.orderbilling.customer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;

public class CancelOrderActivity extends AppCompatActivity {

    Spinner spinreasons;
    Button btncancelord;

    ArrayList<OrderHistoryBean> listResons;
    /**
     * Text of the chosen reason, empty while the prompt entry is selected; the click handler
     * checks it and the background task puts it into the request URL.
     */
    String Reason = "";
    SharedPreferences sharedpreferences;


    ProgressHUD progress;
    /**
     * Read from preferences in init, each defaulting to an empty string when its key is missing.
     */
    public String restoredusername, restoredMobile, usertype, cvid;
    SQLiteDatabase sql;
    private Context parent;
    private DatabaseHelper databaseHelper;
    LinearLayout showdialog;
    TextView txtloader;
    /**
     * Server reply, written by the background task and read in onPostExecute to decide the
     * outcome.
     */
    String res = "";


    /**
     * Order to cancel, taken from the intent; it is both sent to the server and used as the key
     * for the local update.
     */
    String soheaderId = "";


    /**
     * Index 0 is the spinner prompt, which the selection listener maps to an empty Reason; the
     * remaining entries are sent exactly as shown.
     */
    String[] listReasons = {"-Select cancellation reason-", "Product is taking too long to be delivered",
            "Product is not required anymore",
            "Cheaper alternative is available for lesser price",
            "Cash not available for COD",
            "Order created by mistake",
            "Item(s) would not arrive on time",
            "Item price too high",
            "Order mismatched"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // setStatusBarColor needs API 21, so below Lollipop the status bar keeps its default
        // colour; on API 21 and up both branches apply the same primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        setListeners();
    }

    public void init() {
        parent = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.cancord) + "</small>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);


        spinreasons = (Spinner) findViewById(R.id.spinreasons);
        btncancelord = (Button) findViewById(R.id.btncancelord);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);

        txtloader = (TextView) findViewById(R.id.txtloader);

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno", "");
        cvid = sharedpreferences.getString("userid", "");
        usertype = sharedpreferences.getString("usertype", "");
        restoredusername = sharedpreferences.getString("username", "");

        // These statics are shared with the rest of the app and are refreshed from preferences
        // each time this screen is created; LoginId and Password become null when missing, the
        // others an empty string.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);

        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");


        // Opens the database named by the stored DatabaseName; the writable handle is kept for
        // updateSo, and the helper is closed in onDestroy.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        soheaderId = getIntent().getStringExtra("soheaderId");

        listResons = new ArrayList<>();

        //initializing adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listReasons);

        //adding the adapter to spinner
        spinreasons.setAdapter(adapter);
    }

    public void setListeners(){

        spinreasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first entry is only the prompt, not a reason
                Reason = position == 0 ? "" : spinreasons.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btncancelord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is dimmed on every tap, including taps rejected for a missing reason.
                btncancelord.setAlpha(.5f);
                    // An empty Reason means the prompt entry is still selected, so nothing is
                    // sent.
                    if (Reason.equals("") || Reason.equals(null)) {
                        Toast.makeText(parent, "Please select cancellation reason", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // Without a network connection no request is made, and the server-error
                        // message is shown instead.
                        if (NetworkUtils.isNetworkAvailable(parent)) {
                            try {
                                showdialog.setVisibility(View.VISIBLE);
                                txtloader.setText(getResources().getString(R.string.ord_cancel_request));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            // The cancel request starts only after the session callback succeeds.
                            // On failure the loader is hidden and a server error is shown.
                            new StartSession(v.getContext(), new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    new AsyncTaskDeleteOrder().execute(soheaderId);
                                }

                                @Override
                                public void callfailMethod(String result) {
                                    showdialog.setVisibility(View.GONE);
                                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                    }

            }
        });
    }

    /**
     * Marks the order cancelled locally by setting status "90" and statusname "ShortClosed" on the
     * MyOrderHistory row whose SOHeaderId matches. If no row matches, the table is unchanged, but
     * the toast and finish still happen.
     */
    public void updateSo(String soheaderid) {
        final ContentValues cv = new ContentValues();
        cv.put("status", "90");
        cv.put("statusname", "ShortClosed");
        // Reopens the database if the handle was closed since init.
        if (!sql.isOpen()) {
            sql = databaseHelper.getWritableDatabase();
        }
        sql.update("MyOrderHistory", cv, "SOHeaderId=?", new String[]{soheaderid});

        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(parent,getResources().getString(R.string.your_ordnum)+" "+getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
            }
        });

        // Closing the screen leads to onDestroy, which closes the database helper.
        finish();
    }

    @Override
    protected void onDestroy() {
        databaseHelper.close();
        super.onDestroy();
    }

    /**
     * Sends the cancel request off the main thread, with the order id as the first execute
     * parameter. onPostExecute then runs on the main thread, hides the loader and acts on the
     * reply.
     */
    class AsyncTaskDeleteOrder extends AsyncTask<String, Void, Void> {

        String responseString = "";
        String resp_deleteOrder = "";
        String sohdrId = "";
        String posToRemove = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            sohdrId = params[0];

            // handler and sessionid are read from AnyMartData when the task runs, which is after
            // the session callback has fired.
            String url =  AnyMartData.MAIN_URL+"DeleteOrder?SOHeaderId=" + params[0]+"&Reason="+Reason+"&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;

            try {
                res = Utility.OpenconnectionOrferbilling(url,parent);
                int i = res.getBytes().length;
                // Removes every backslash and then the first and last characters, so a raw reply
                // of Cancelled wrapped in double quotes (11 characters) becomes Cancelled (9
                // characters). A reply shorter than two characters makes substring throw, which
                // the catch below handles.
                res = res.replaceAll("\\\\", "");
                res = res.substring(1, res.length() - 1);

                Log.e("Response", responseString);

                responseString = res.toString().replaceAll("^\"|\"$", "") +","+ params[0]+","+params[1];
                resp_deleteOrder = responseString.replaceAll("\\\\","");


            } catch (Exception e) {
                // Any exception here is printed and sets resp_deleteOrder to "Error"; the outcome
                // in onPostExecute still comes from res.
                resp_deleteOrder = "Error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The outcome depends on res alone, using case-insensitive exact matches. Any other
            // reply, or none (res null), only hides the loader and shows no message.
            if (res == null) {
                return;
            }
            // This branch is a substring test, unlike the exact matches below; both failure
            // branches show the same message.
            if (res.contains("ExceptionMessage")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                    }
                });

            } else if (res.equalsIgnoreCase("The order cannot be deleted")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                    }
                });
            } else if (res.equalsIgnoreCase("Cancelled")) {
                // Uses the activity's soheaderId, the same value that was passed to execute.
                updateSo(soheaderId);

            }
        }
    }
}
