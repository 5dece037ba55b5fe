/*
 * Lets the vendor choose a reason and reject one sales order. A radio choice sets reasonSelected.
 * Submit then either runs AsyncTaskRejectOrder, starting a session first if AnyMartData has none,
 * or, when no connection was found at creation, only marks the order Rejected in the local
 * getbookedOrdVendor table. The background task calls the reject endpoint; on a Done response it
 * updates the local SO header from SoapHeaderActivity's static fields. onPostExecute then marks
 * the order rejected and uploaded and returns to MainActivity.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RejectionReasonActivity extends AppCompatActivity {


    String reason;
    /**
     * Set once in onCreate, so it records when the screen opened, not when Submit was pressed.
     */
    public static String strDate;
    String SOHeaderId;
    String responseString;


    RadioGroup rg;

    RadioButton rbone, rbtwo, rbthree, rbfour;
    EditText edreason;
    Button btnSubmit;


    SOHeader soHeader;
    List<SOHeader> soHeaderlist;

    public ProgressDialog progressDialog;
    Connectiondetector cd;
    Boolean isInternetPresent = false;
    ProgressHUD progress;

    String sodetailid;
    /**
     * Static, so it is reset to false in onCreate and set only by the radio listener.
     */
    public static boolean reasonSelected;
    DatabaseHelper dbHelper;
    Intent intent;

    DatabaseHandler dbhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rejected_reason_list_layout);
        getSupportActionBar().setTitle("Rejected Order reason");

        dbhandler = new DatabaseHandler(this);
        // dbhandler performs the SO header update; dbHelper runs the getbookedOrdVendor status
        // updates.
        dbHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        soHeaderlist = new ArrayList<>();


        rg = (RadioGroup) findViewById(R.id.radioGroup);

        rbone = (RadioButton) findViewById(R.id.rdReasonOne);
        rbtwo = (RadioButton) findViewById(R.id.rdReasonTwo);
        rbfour = (RadioButton) findViewById(R.id.rdReasonFour);
        edreason = (EditText) findViewById(R.id.edreason);
        Intent intent = getIntent();
        SOHeaderId = intent.getStringExtra("SOHeaderId");
        sodetailid = intent.getStringExtra("sodetailid");
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        cd = new Connectiondetector(getApplicationContext());
        // Checked only here, so a connection lost or gained later does not change which Submit
        // branch runs.
        isInternetPresent = cd.isConnectingToInternet();

        soHeaderlist.clear();
        reasonSelected = false;

        // current date and time, stored as the modification date
        Calendar c = Calendar.getInstance();
        // The pattern pairs 24-hour HH with the am/pm marker a, and puts colons between the day,
        // the full month name and the year.
        SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
        strDate = df.format(c.getTime());
        Log.d("test", "strDate" + strDate);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdReasonOne:
                        reasonSelected = true;

                        reason = "Items not available";
                        break;
                    case R.id.rdReasonTwo:
                        reasonSelected = true;

                        reason = "Customer not available";
                        break;
                    // Marks a reason as chosen and reveals the free-text field; the reason field
                    // keeps whatever value it held before.
                    case R.id.rdReasonFour:
                        reasonSelected = true;
                        edreason.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("test", "btn flag : " + reasonSelected);
                // The server is contacted only when a reason is chosen and the connectivity stored
                // at creation was true.
                if (reasonSelected && isInternetPresent) {
                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new AsyncTaskRejectOrder().execute();
                    } else {
                        new StartSession(RejectionReasonActivity.this, new CallbackInterface() {
                            @Override
                            public void callfailMethod(String msg) {

                            }

                            @Override
                            public void callMethod() {
                                new AsyncTaskRejectOrder().execute();
                            }
                        });
                    }
                } else if (!reasonSelected) {
                    // A missing reason is reported before connectivity is considered.
                    Toast.makeText(RejectionReasonActivity.this, " Select reason for order rejection", Toast.LENGTH_LONG).show();
                } else {
                    // offline: mark the order as rejected locally only
                    String update_reject = "UPDATE getbookedOrdVendor SET OrderStatus='Rejected'"
                            + " WHERE " + "SoHeaderId" + "=?";
                    // Offline branch: sets only OrderStatus, leaving isUploaded unchanged, and
                    // gives no feedback or navigation.
                    SQLiteDatabase dbb = dbHelper.getWritableDatabase();
                    Cursor updt_c = dbb.rawQuery(update_reject, new String[]{String.valueOf(SOHeaderId)});
                    // rawQuery only prepares the statement; stepping the cursor through getCount
                    // is what runs the UPDATE.
                    updt_c.getCount();
                    updt_c.close();
                }
            }
        });

    }


    private void showProgressDialog() {
        progress = ProgressHUD.show(RejectionReasonActivity.this, "Loading...", false, true, null);
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }


    public void getRejectedOrder() {
        String update_order_url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_REJECT_ORDER + "?SOHeaderId=" + SOHeaderId
                + "&sodetailid=" + sodetailid + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
        // Cleared first so onPostExecute sees a failure when the request throws before any
        // response is read.
        responseString = null;

        try {
            URL url = new URL(update_order_url);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "JSON");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
            StringBuffer sb = new StringBuffer();
            String line = null;
            String responce = "";

            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                reader.close();
            }

            responce = sb.toString();
            // Removes one surrounding pair of quotes and every backslash, so a body of Done
            // wrapped in quotes compares equal to Done.
            String resp = responce.replaceAll("^\"|\"$", "").replaceAll("\\\\", "");
            responseString = resp;
            System.out.println("responce from service -->>" + resp);

            Log.d("test", "resp :=" + resp);

            if (resp.equals("Done")) {
                soHeader = new SOHeader();
                // Header values come from SoapHeaderActivity's static fields, not from this
                // activity's SOHeaderId extra.
                soHeader.setSOHeaderId(SoapHeaderActivity.soheaderId);
                soHeader.setSODate(SoapHeaderActivity.sodate);
                soHeader.setAddress(SoapHeaderActivity.address);
                soHeader.setCity(SoapHeaderActivity.city);
                soHeader.setConsigneeName(SoapHeaderActivity.consigneeName);
                soHeader.setMobile(SoapHeaderActivity.mobile);
                soHeader.setState(SoapHeaderActivity.state);
                soHeader.setTotalOrderValue(SoapHeaderActivity.totalOrderValue);
                soHeader.setModifiedDt(strDate);

                dbhandler.updateSOHeader(soHeader);
                soHeaderlist.add(0, soHeader);

                Log.d("test", " db.addOrder(order)");

            }


        } catch (IOException e) {
            // Only IOException is caught; responseString then stays null, so the task reports
            // failure.
            e.printStackTrace();
        }


    }

    class AsyncTaskRejectOrder extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();

        }

        @Override
        protected Void doInBackground(String... params) {
            getRejectedOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dismissProgressDialog();
            // Any response other than Done, including null, leaves local data unchanged and keeps
            // the user on this screen.
            if (!"Done".equals(responseString)) {
                Toast.makeText(getApplicationContext(), "Order rejection failed", Toast.LENGTH_LONG).show();
                return;
            }
            // Sets isUploaded to Y together with the status, unlike the offline branch.
            String update_reject = "UPDATE getbookedOrdVendor SET OrderStatus='Rejected', isUploaded='Y'"
                    + " WHERE " + "SoHeaderId" + "=?";
            SQLiteDatabase dbb = dbHelper.getWritableDatabase();
            Cursor updt_c = dbb.rawQuery(update_reject, new String[]{String.valueOf(SOHeaderId)});
            updt_c.getCount();
            updt_c.close();

            Toast.makeText(getApplicationContext(), "Order Rejected Successfully..", Toast.LENGTH_LONG).show();

            // finish removes this screen from the back stack, so Back does not return to the
            // rejected order.
            Intent intent=new Intent(RejectionReasonActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


}
