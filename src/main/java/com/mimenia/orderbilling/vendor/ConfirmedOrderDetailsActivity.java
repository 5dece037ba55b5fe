/*
 * Shows the items of one confirmed sales order and lets the vendor mark it dispatched. onCreate
 * reads the order header from the launching Intent. It first tries the local Confirm_Details
 * table, and only if that holds no rows for the order header does it fetch the merchant's
 * acknowledged items over HTTP into that table, then read them back for the RecyclerView. Both
 * network paths reuse AnyMartData.SESSION_ID and HANDLE, or open a session through StartSession
 * first. Dispatch sends a SOAP statusDispatched call and, once a response arrives, marks the local
 * Confirm row as Dispatched before returning to MainActivity.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ConfirmDetailsAdapter;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.ConfirmOrderDetailBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.DeliveredListHelper;
import com.mimenia.orderbilling.classes.SODetail;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ConfirmedOrderDetailsActivity extends AppCompatActivity {
    RecyclerView rv;
    ConfirmDetailsAdapter adapter;
    public static double modified_amt;
    SharedPreferences sharedpreferences;

    String userid;

    public static boolean flag_modify = false;
    ProgressHUD progress;
    Connectiondetector cd;
    Boolean isInternetPresent = false;

    static int year;
    static int month;
    static int day;
    public static int itemPosition;
    public static float a_amt;
    public static float Total_Amount;
    List<ConfirmOrderDetailBean> ConfirmDetailslist;
    List<DeliveredListHelper> persons;
    ConfirmOrderDetailBean ConfirmDetails;
    Intent intent;
    int position;
    TextView txtCustName;
    TextView txtAddress;
    TextView txtdelDate;
    TextView txtdelTime;
    TextView txtTotal;

    /**
     * Static so the background tasks and the shared query helpers see the header id that onCreate
     * copied from the Intent; a later instance overwrites it.
     */
    public static String SoHeaderid;
    String CustName;
    String Amt;
    String soDetailid;
    public static String Time;
    List<SOHeader> soHeaderlist;
    List<SODetail> soDetaillist;

    String address;
    String City;
    String State;

    public static String deliverydt;
    SOHeader soHeader;
    public static String Itemqnty;
    public static String Itemrate;
    public static int Itemid;
    public static String ItemName;
    String SODetailStatus;
    public static float totalAmt;
    public static double value_amt;
    public static double rounded_amt;
    public static double value_rate;
    public static double rounded_rate;
    public static double value_qnty;
    public static double rounded_qnty;
    public static double rounded_amount;
    final CharSequence[] colors_radio = {"Green", "Black", "White"};
    /**
     * Result of the last statusDispatched call; AsyncTaskConfirmOrder's onPostExecute treats null
     * as failure, so setConfirmOrder resets it before each attempt.
     */
    public static String resp;
    public ProgressDialog progressDialog;
    float total=0.0f;
    public static double m_amt;
    Date del_date;

    float qty;
    SimpleDateFormat dff=new SimpleDateFormat("MMM dd yyyy");
    SimpleDateFormat tff=new SimpleDateFormat("dd-MM-yyyy");
    String expectedDateTime,deliveryDate;
    Button btndate,btntime;
    Button edttxtdatetime;
    String time ,date;
    Button btnok;
    DatabaseHelper dbHelper;
    DatabaseHandler dbhandler;
    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_detail);
        getSupportActionBar().setTitle("Confirmed Order Details");

        // Views must be bound before initData writes into them, and the extras below must be read
        // before initData runs.
        initView();
        progressDialog = new ProgressDialog(this);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        cd = new Connectiondetector(getApplicationContext());
        // Connectivity is sampled once here; onDispatchClick and the refresh menu item reuse this
        // value rather than checking again.
        isInternetPresent = cd.isConnectingToInternet();

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

        userid = sharedpreferences.getString("userid", null);

        Intent intent = getIntent();
        CustName = intent.getStringExtra("ConsigneeName");
        Amt = intent.getStringExtra("TotalOrderValue");
        soDetailid = intent.getStringExtra("SODetailId");
        date=intent.getStringExtra("DODisptch");
        // DODisptch is expected in "MM/dd/yyyy hh:mm:ss aa" form; initData splits the same raw
        // string at its first space.
        deliveryDate=getConfirmDate(date);
        address = intent.getStringExtra("Address");
        City = intent.getStringExtra("City");
        SoHeaderid = intent.getStringExtra("SOHeaderId");

        initData();
        db = new DatabaseHandler(ConfirmedOrderDetailsActivity.this);
        dbHelper = new DatabaseHelper(ConfirmedOrderDetailsActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The list must exist before any getConfirmDetails call, because that method clears and
        // refills this same instance.
        ConfirmDetailslist = new ArrayList<>();

        // Cached rows for this header are shown without touching the network; only when none exist
        // and the device is online is the server queried.
        if(getConfirmOrderDetailCount()){
            UpdateList();

        }else if (isInternetPresent) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new AsyncTaskOrderItems().execute();
            } else {

                // With no session yet, the fetch runs only from the success callback; the failure
                // callback does nothing, so the list stays empty.
                new StartSession(ConfirmedOrderDetailsActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new AsyncTaskOrderItems().execute();
                    }



                    @Override
                    public void callfailMethod(String message) {


                    }
                });
            }

        }

    }

    private void initData() {
        txtCustName.setText(CustName);
        txtAddress.setText(address);
        // indexOf finds the first space, so the time text keeps that leading space, e.g. "
        // 10:30:00 AM", while dateText is everything before it.
        String timeText=date.substring(date.indexOf(" "));
        txtdelTime.setText(timeText);
        String dateText=date.substring(0,date.indexOf(" "));
        txtdelDate.setText(dateText);
        txtTotal.setText(Amt);
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        txtCustName=(TextView)findViewById(R.id.txtCustName);
        txtAddress=(TextView)findViewById(R.id.txtAddress);
        txtdelDate=(TextView)findViewById(R.id.txtdel_date);
        txtdelTime=(TextView)findViewById(R.id.txtdelTime);
        txtTotal=(TextView)findViewById(R.id.txtTotal);

    }
    /**
     * Converts the server's 12-hour English timestamp to "yyyy-MM-dd HH:mm", so a time of
     * "02:05:00 PM" becomes "14:05" and the seconds are dropped; on a parse failure the input
     * string is returned unchanged.
     */
    public String getConfirmDate(String date1) {
        Date date = null;

        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", java.util.Locale.ENGLISH);

        try {
            date = input.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return date1;
        }


        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return output.format(date);
    }

    /**
     * The HTTP download and database inserts run in doInBackground; the table is read back and
     * bound to the RecyclerView in onPostExecute, which also dismisses the HUD shown in
     * onPreExecute.
     */
    class AsyncTaskOrderItems extends AsyncTask<String, Void, Void> {
        String responseString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(ConfirmedOrderDetailsActivity.this, "Loading...", false, true, null);
        }

        @Override
        protected Void doInBackground(String... params) {

            getRejectedDetailslist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Reads rows for SoHeaderid only, although the download covered all acknowledged items
            // of the merchant.
            ConfirmDetailslist = getConfirmDetails(SoHeaderid);
            adapter = new ConfirmDetailsAdapter(ConfirmDetailslist);
            rv.setAdapter(adapter);
            progress.dismiss();
        }
    }

    /**
     * Runs on a background thread. It sends the order header id, the detail id, the session handle
     * and id, and the delivery time to the SOAP service and stores the first property of the reply
     * in resp.
     */
    public void setConfirmOrder(){
        resp = null;
        try {
            // The date and time labels are joined again with a space and sent through
            // getConfirmDate, so the text shown on screen supplies the submitted date.
            deliveryDate = getConfirmDate(txtdelDate.getText().toString() + " " + txtdelTime.getText().toString());
            dbhandler = new DatabaseHandler(ConfirmedOrderDetailsActivity.this);

            // Create request
            String METHOD_NAME_STATUS_UPDATE = "statusDispatched";

            String NAMESPACE2 = AnyMartKukadiAgencyData.NAMESPACE;
            String URL2 = AnyMartKukadiAgencyData.URL;
            SoapObject request2 = new SoapObject(NAMESPACE2, METHOD_NAME_STATUS_UPDATE);

            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);

            request2.addProperty("SOHeaderId", SoHeaderid);
            request2.addProperty("sodetailid", soDetailid);
            request2.addProperty("handler", AnyMartData.HANDLE);
            request2.addProperty("sessionid",AnyMartData.SESSION_ID);
            request2.addProperty("date", deliveryDate);

            SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request for a .NET-style service; the SOAP action
            // below must match the service contract path of the operation.
            envelope2.dotNet = true;
            envelope2.setOutputSoapObject(request2);

            HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL2);


            //                  this is the actual part that will call the webservice
            String SOAP_ACTION2 = "http://tempuri.org/IService1/" + "statusDispatched";
            androidHttpTransport2.call(SOAP_ACTION2, envelope2);
            SoapObject response2 = (SoapObject) envelope2.bodyIn;
            // The reply body is cast to SoapObject and its first property read; I/O or XML parse
            // failures are caught below and leave resp null.
            resp = response2.getProperty(0).toString();
            System.out.println("responce from service -->>" + resp);

            Log.d("test", "resp :=" + resp);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

    }

    class AsyncTaskConfirmOrder extends AsyncTask<String, Void, Void> {
        String responseString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {

            setConfirmOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null resp means no usable reply, so the local row is not changed and the user can
            // tap dispatch again.
            if (resp == null) {
                Toast.makeText(ConfirmedOrderDetailsActivity.this, "Order dispatch failed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            // Only the Confirm row whose SoHeaderId matches is given the Dispatched status;
            // Confirm_Details is not touched.
            Cursor c = sqLiteDatabase.rawQuery("UPDATE Confirm SET statusname='Dispatched' WHERE SoHeaderId=?",
                    new String[]{String.valueOf(SoHeaderid)});

            int count = c.getCount();
            c.close();
            Toast.makeText(ConfirmedOrderDetailsActivity.this, "Order dispatched sucessfully...", Toast.LENGTH_LONG).show();
            // The user returns to MainActivity, and finish removes this screen from the back
            // stack.
            Intent intent=new Intent(ConfirmedOrderDetailsActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Online, the status is sent to the server and the local row is updated only after a reply;
     * offline, the local Confirm row is updated at once and nothing is sent.
     */
    public void onDispatchClick(View view){
        if (isInternetPresent) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                new AsyncTaskConfirmOrder().execute();
            }
            else {

                // As in onCreate, dispatch proceeds only if the session starts; the failure
                // callback is empty, so nothing is shown.
                new StartSession(ConfirmedOrderDetailsActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {

                        new AsyncTaskConfirmOrder().execute();
                    }



                    @Override
                    public void callfailMethod(String message) {


                    }
                });
            }

        }else{
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            Cursor c = sqLiteDatabase.rawQuery("UPDATE Confirm SET statusname='Dispatched' WHERE SoHeaderId=?",
                    new String[]{String.valueOf(SoHeaderid)});

            int count = c.getCount();
            c.close();

        }
    }


    /**
     * Rebinds the adapter to a freshly read list from the local table, without any network call.
     */
    public void UpdateList() {
        ConfirmDetailslist = getConfirmDetails(SoHeaderid);
        adapter = new ConfirmDetailsAdapter(ConfirmDetailslist);
        rv.setAdapter(adapter);
    }


    /**
     * Runs on a background thread. It downloads the merchant's Acknowledged order items as JSON
     * and writes each one to the local database through DatabaseHandler.
     */
    public void getRejectedDetailslist() {
        db = new DatabaseHandler(ConfirmedOrderDetailsActivity.this);
        // The query is by merchant (userid from LoginPrefs) and status, not by order header, so
        // rows for every acknowledged order of this merchant are fetched.
        String orderlistUrl = AnyMartData.MAIN_URL + "getOrderStatusDetails?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&statusname=Acknowledged&merchantid=" + userid;
        BufferedReader reader = null;
        try {
            URL url = new URL(orderlistUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "JSON");

            // The response is read as UTF-8 and its lines are joined without separators.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
            StringBuffer sb_response = new StringBuffer();
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb_response.append(line);
            }
            String response = sb_response.toString();
            // The body arrives as a quoted JSON string: the outer quotes are cut off and every
            // backslash is removed, so "[{\"qty\":\"2\"}]" in quotes becomes [{"qty":"2"}], which
            // JSONArray can parse.
            response = response.replaceAll("^\"|\"$", "");
            response = response.replaceAll("\\\\", "");
            System.out.println("resp =" + response);

            System.out.println("responce from service -->>" + response);

            Log.d("test", "resp :=" + response);
            JSONArray jResults = new JSONArray(response);
            Log.d("test", "jResults :=" + jResults);
            // deleteRejectedDetails runs only after the array has parsed, so a bad response leaves
            // the stored rows as they were.
            db.deleteRejectedDetails();
            for (int i = 0; i < jResults.length(); i++) {
                // getString throws JSONException if any of the twelve keys is missing; the loop
                // then stops, and rows already added stay in the table.
                JSONObject jobj = jResults.getJSONObject(i);


                ConfirmDetails = new ConfirmOrderDetailBean();
                ConfirmDetails.setSoheaderid(jobj.getString("soheaderid"));
                ConfirmDetails.setItemname(jobj.getString("itemname"));
                ConfirmDetails.setItemmasterid(jobj.getString("itemmasterid"));
                ConfirmDetails.setAddress(jobj.getString("address"));
                ConfirmDetails.setCity(jobj.getString("city"));
                ConfirmDetails.setConsigneename(jobj.getString("consigneename"));
                ConfirmDetails.setCustomermasterid(jobj.getString("customermasterid"));
                ConfirmDetails.setMerchantid(jobj.getString("merchantid"));
                ConfirmDetails.setMerchantname(jobj.getString("merchantname"));
                ConfirmDetails.setMobile(jobj.getString("mobile"));
                ConfirmDetails.setQty(jobj.getString("qty"));
                ConfirmDetails.setRate(jobj.getString("rate"));
                db.addConfirmDetails(ConfirmDetails);

            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    MenuItem m;
    MenuItem refresh;

    /**
     * Refresh only re-runs the download when the connectivity check from onCreate found a network;
     * offline, the tap is still consumed and nothing happens.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (isInternetPresent) {
                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                        new AsyncTaskOrderItems().execute();
                    } else {

                        new StartSession(ConfirmedOrderDetailsActivity.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {

                                new AsyncTaskOrderItems().execute();
                            }


                            @Override
                            public void callfailMethod(String message) {


                            }
                        });
                    }
                }

                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the menu items so showProgressBar and hideProgressBar can toggle them; those two
     * methods depend on this having run first.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
// Store instance of the menu item containing progress
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.search);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Display a progress icon or hide a progress icon
     */
    public void showProgressBar() {
// Show progress item
        refresh.setVisible(false);
        m.setVisible(true);
    }

    public void hideProgressBar() {
// Hide progress item
        m.setVisible(false);
        refresh.setVisible(true);
    }

    /**
     * Selects the distinct item id, name, rate and quantity rows for the given header, so two
     * stored rows with equal values in all four columns produce a single list entry. The method
     * clears ConfirmDetailslist, refills it and returns that same instance; with no matching rows
     * the list comes back empty.
     */
    public List<ConfirmOrderDetailBean> getConfirmDetails(String soHeader) {
        DatabaseHandler mDatabaseHandler=new DatabaseHandler(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = mDatabaseHandler.getWritableDatabase();
        String sql = "SELECT  DISTINCT itemmasterid,itemname,rate,qty FROM Confirm_Details WHERE soheaderid=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(soHeader)});
        ConfirmDetailslist.clear();

        // moveToFirst is only reached when there is at least one row, so the do-while never reads
        // an empty cursor.
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                ConfirmOrderDetailBean detailBean = new ConfirmOrderDetailBean();
                detailBean.setItemmasterid(cursor.getString(cursor.getColumnIndex("itemmasterid")));
                detailBean.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                detailBean.setRate(cursor.getString(cursor.getColumnIndex("rate")));
                detailBean.setQty(cursor.getString(cursor.getColumnIndex("qty")));

                ConfirmDetailslist.add(detailBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ConfirmDetailslist;
    }

    /**
     * Returns true when the local table already holds at least one row for SoHeaderid; onCreate
     * uses this to decide whether the cached rows can be shown without a fetch.
     */
    public boolean getConfirmOrderDetailCount() {
        String countQuery = "SELECT  * FROM Confirm_Details WHERE soheaderid=?";
        DatabaseHandler mDatabaseHandler=new DatabaseHandler(getApplicationContext());
        SQLiteDatabase db = mDatabaseHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(SoHeaderid)});
        int cnt = cursor.getCount();
        cursor.close();
        return cnt > 0;
    }



}
