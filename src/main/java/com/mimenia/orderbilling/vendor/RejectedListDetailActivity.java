/*
 * Shows the items of one rejected sales order, identified by the SOHeaderId extra, beside header
 * fields passed in the launching Intent. Item rows are read from the local Rejected_Details table.
 * When none are cached for this header, or when the refresh item is tapped with a connection,
 * AsyncTaskOrderItems downloads every rejected item for the logged-in merchant and replaces the
 * table's contents. It then reloads this header's rows into the RecyclerView. A session is started
 * first when AnyMartData has no session id or handle.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.RejectedDetailAdapter;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.DeliveredListHelper;
import com.mimenia.orderbilling.classes.RejectedOrderDetailsBean;
import com.mimenia.orderbilling.classes.SODetail;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectedListDetailActivity extends AppCompatActivity {

    RecyclerView rv;
    RejectedDetailAdapter adapter;
    List<SODetail> soDetaillist;

    Connectiondetector cd;
    Boolean isInternetPresent = false;
    List<DeliveredListHelper> persons;
    String CustName, Amt, date, time, address, City;
    /**
     * Set from the launching Intent in onCreate and used as the filter key by both
     * Rejected_Details queries.
     */
    public static String SoHeaderid;
    int position;

    TextView txtCustName, txtAddress, txtTotal, txtdelDate, txtdelTime;
    public static float a_amt;
    public static double m_amt;
    public static float totalAmt;
    public static int soDetailid;
    MenuItem refresh;
    Intent intent;
    MenuItem m;
    SharedPreferences sharedpreferences;
    String userid;
    public static int itemPosition;
    public static  boolean flag_modify;
    public static  int Itemid;
    public static String Itemqnty,Itemrate,ItemName;
    public static double rounded_qnty;
    public static double rounded_rate;
    public static double rounded_amt;
    public static double rounded_amount;
    public static double value_qnty;
    public static double value_rate;
    public static double value_amt;
    public static double modified_amt;
    public static  String deliverydt;
    public static  float Total_Amount;
    public static  String Time;

    private ProgressDialog progressDialog;
    public static String resp;
    String SODetailStatus;
    static int year;
    static int month;
    static int day;
    SOHeader soHeader;
    List<SOHeader> soHeaderlist;

    Button btndate, btnok, btntime, edttxtdatetime;
    final CharSequence[] colors_radio = {"Green",
            "Black", "White"};


    float total = 0;
    DatabaseHandler db;
    DatabaseHandler dbhandler;


    String expectedDateTime;
    String State;


    SimpleDateFormat dff = new SimpleDateFormat("MMM dd yyyy");
    SimpleDateFormat tff = new SimpleDateFormat("dd-MM-yyyy");
    float qty;
    Date del_date;
    RejectedOrderDetailsBean RejectedDetails;
    /**
     * Both the download and getRehectedDetails write this list, and getRehectedDetails clears and
     * refills it in place, so the adapter ends up holding this same list object.
     */
    List<RejectedOrderDetailsBean> RejectedDetailslist;

    ProgressHUD progress;
    /**
     * Reset to false at the start of each download, set true by the background thread on a
     * failure, and read in onPostExecute on the UI thread.
     */
    boolean detailsLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rejected_list_details);
        getSupportActionBar().setTitle("Rejected Order Details");
        initView();

        progressDialog = new ProgressDialog(this);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);


        cd = new Connectiondetector(getApplicationContext());
        // Connectivity is sampled once here; onCreate and the refresh action both read this stored
        // value rather than checking again.
        isInternetPresent = cd.isConnectingToInternet();

        sharedpreferences = getSharedPreferences(
                "LoginPrefs", MODE_PRIVATE);
        // Null when no user id was saved, in which case string concatenation puts the text null
        // into the request URL.
        userid = sharedpreferences.getString("userid", null);

        Intent iin = getIntent();
        CustName = iin.getStringExtra("ConsigneeName");
        Amt = iin.getStringExtra("TotalOrderValue");
        date = iin.getStringExtra("SODate");
        address = iin.getStringExtra("Address");
        City = iin.getStringExtra("City");
        SoHeaderid = iin.getStringExtra("SOHeaderId");

        // initData reads the Intent extras above and the views bound by initView, so it must run
        // after both.
        initData();

        db = new DatabaseHandler(this);
        RejectedDetailslist = new ArrayList<RejectedOrderDetailsBean>();

        // show cached details if any, otherwise download them
        if (getRejectedOrderDetailsCount()) {

            // Cached rows exist for this header, so no network call is made; the refresh action
            // re-downloads on demand.
            updateList();
        } else {
            // With no connection and no cached rows, the list stays empty and no message is shown.
            if (isInternetPresent) {
                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                    new AsyncTaskOrderItems().execute();
                } else {

                    // The download starts only from callMethod; the failure callback starts
                    // nothing.
                    new StartSession(RejectedListDetailActivity.this, new CallbackInterface() {
                        @Override
                        public void callfailMethod(String msg) {

                        }

                        @Override
                        public void callMethod() {
                            new AsyncTaskOrderItems().execute();
                        }
                    });
                }
            }
        }


    }

    private void initData() {

        txtCustName.setText(CustName);
        txtAddress.setText(address);
        // SODate holds the date followed by the time after the last space
        String time1 = date.substring(date.lastIndexOf(" "));
        // The time keeps its leading space. For "A B C", lastIndexOf gives 3, so the time is " C"
        // and the date below is "A B". A SODate with no space gives -1, and substring throws.
        txtdelTime.setText(time1);

        String del_date3 = date.substring(0, date.lastIndexOf(" "));
        txtdelDate.setText(del_date3);
        txtTotal.setText(Amt);

    }

    private void initView() {

        rv = (RecyclerView) findViewById(R.id.rv);
        txtCustName = (TextView) findViewById(R.id.txtCustName);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtdelDate = (TextView) findViewById(R.id.txtdel_date);
        txtdelTime = (TextView) findViewById(R.id.txtdelTime);
        txtTotal = (TextView) findViewById(R.id.txtTotal);

    }



    /**
     * Rebuilds the adapter from the cached rows for SoHeaderid, the same steps
     * AsyncTaskOrderItems.onPostExecute performs.
     */
    public void updateList() {
        RejectedDetailslist = getRehectedDetails(SoHeaderid);
        adapter = new RejectedDetailAdapter(RejectedDetailslist);
        rv.setAdapter(adapter);

    }


    /**
     * Runs on the background thread and requests every rejected item for this merchant, not only
     * this header; getRehectedDetails does the per-header filtering afterwards.
     */
    public void getRejectedDetailslist() {
        db = new DatabaseHandler(RejectedListDetailActivity.this);
        RejectedDetailslist = new ArrayList<RejectedOrderDetailsBean>();
        detailsLoadFailed = false;

        String fetch_detail_url = AnyMartData.MAIN_URL + "getOrderStatusDetails" + "?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&statusname=Rejected&merchantid=" + userid;

        try {
            URL url = new URL(fetch_detail_url);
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
            // strip surrounding quotes and escape backslashes from the response
            String resp = responce.replaceAll("^\"|\"$", "").replaceAll("\\\\", "");
            System.out.println("responce from service -->>" + resp);

            Log.d("test", "resp :=" + resp);
            // The body is parsed as a JSON array once it is unwrapped. A quoted body whose inner
            // quotes are backslash-escaped becomes a plain array, but backslashes inside values
            // are removed too.
            JSONArray jResults = new JSONArray(resp);
            Log.d("test", "jResults :=" + jResults);

            for (int i = 0; i < jResults.length(); i++) {
                // getString throws JSONException if any listed key is missing, which aborts the
                // whole parse before the table is touched.
                JSONObject jb = jResults.getJSONObject(i);
                RejectedDetails = new RejectedOrderDetailsBean();
                RejectedDetails.setItemname(jb.getString("itemname"));
                RejectedDetails.setSoheaderid(jb.getString("soheaderid"));
                RejectedDetails.setItemmasterid(jb.getString("itemmasterid"));
                RejectedDetails.setAddress(jb.getString("address"));
                RejectedDetails.setCity(jb.getString("city"));
                RejectedDetails.setConsigneename(jb.getString("consigneename"));
                RejectedDetails.setCustomermasterid(jb.getString("customermasterid"));
                RejectedDetails.setMerchantid(jb.getString("merchantid"));
                RejectedDetails.setMerchantname(jb.getString("merchantname"));
                RejectedDetails.setMobile(jb.getString("mobile"));
                RejectedDetails.setQty(jb.getString("qty"));
                RejectedDetails.setRate(jb.getString("rate"));

                // Inserting at index 0 reverses the server order, so rows A, B, C are held as C,
                // B, A.
                RejectedDetailslist.add(0, RejectedDetails);

            }
            // Reached only after the whole response parsed, so a failed download keeps the
            // previous cache. The table is emptied for all headers, not just this one.
            db.deleteRejectedDetails();
            // Walking backwards undoes the reversal, so C, B, A is stored as A, B, C, in the
            // server's order.
            for (int i = RejectedDetailslist.size() - 1; i >= 0; i--) {
                db.addRejectedDetails(RejectedDetailslist.get(i));
            }



        } catch (IOException e) {
            e.printStackTrace();
            // The flag only adds a toast; onPostExecute still reloads whatever the table holds.
            detailsLoadFailed = true;
        } catch (JSONException e) {
            e.printStackTrace();
            detailsLoadFailed = true;
        }


    }


    /**
     * Clears the shared RejectedDetailslist, refills it with the cached rows for id, and returns
     * that same list. A rupee sign is appended to the rate for display, so a stored 50 shows as
     * "50 ₹".
     */
    public List<RejectedOrderDetailsBean> getRehectedDetails(String id) {


        String items = "SELECT * FROM " + "Rejected_Details" + " WHERE soheaderid=?";
        // A new DatabaseHandler is created on each call; only the cursor is closed here.
        SQLiteDatabase dbb = new DatabaseHandler(getApplicationContext()).getWritableDatabase();
        Cursor cursor = dbb.rawQuery(items, new String[]{String.valueOf(id)});
        RejectedDetailslist.clear();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    RejectedOrderDetailsBean RejectedDetails = new RejectedOrderDetailsBean();
                    RejectedDetails.setItemmasterid(cursor.getString(cursor.getColumnIndex("itemmasterid")));
                    RejectedDetails.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                    RejectedDetails.setRate(cursor.getString(cursor.getColumnIndex("rate")) + " ₹");
                    RejectedDetails.setQty(cursor.getString(cursor.getColumnIndex("qty")));

                    RejectedDetailslist.add(RejectedDetails);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return RejectedDetailslist;
    }


    /**
     * Only the refresh item is handled. Without a stored connection it still returns true and does
     * nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.refresh:
                if (isInternetPresent) {
                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new AsyncTaskOrderItems().execute();
                    } else {

                        new StartSession(RejectedListDetailActivity.this, new CallbackInterface() {
                            @Override
                            public void callfailMethod(String msg) {

                            }

                            @Override
                            public void callMethod() {
                                new AsyncTaskOrderItems().execute();
                            }
                        });
                    }
                }

                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a HUD, downloads in doInBackground, then rebuilds the list on the UI thread; as an
     * AsyncTask it must be created and executed on the UI thread.
     */
    class AsyncTaskOrderItems extends AsyncTask<String, Void, Void> {
        String responseString;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressHUD.show(RejectedListDetailActivity.this, "Loading...", false, true, null);

        }

        @Override
        protected Void doInBackground(String... params) {
            getRejectedDetailslist();

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Reloads from the table even after a failed download, so earlier cached rows for this
            // header stay visible.
            RejectedDetailslist = getRehectedDetails(SoHeaderid);
            adapter = new RejectedDetailAdapter(RejectedDetailslist);
            rv.setAdapter(adapter);

            progress.dismiss();
            if (detailsLoadFailed) {
                Toast.makeText(RejectedListDetailActivity.this, "Unable to load rejected order details", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // m and refresh are assigned only once the menu is prepared; showProgressBar and
        // hideProgressBar dereference them, so they must not run before this.
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.search);

        return super.onPrepareOptionsMenu(menu);
    }

    public void showProgressBar() {
        refresh.setVisible(false);
        m.setVisible(true);
    }

    public void hideProgressBar() {
        m.setVisible(false);
        refresh.setVisible(true);
    }

    /**
     * Returns true when at least one cached row exists for SoHeaderid, running the same query as
     * getRehectedDetails but only counting the rows.
     */
    public boolean getRejectedOrderDetailsCount() {
        String ordercount = "SELECT * FROM " + "Rejected_Details" + " WHERE soheaderid=?";
        SQLiteDatabase dbb = new DatabaseHandler(getApplicationContext()).getWritableDatabase();
        Cursor cursor = dbb.rawQuery(ordercount, new String[]{String.valueOf(SoHeaderid)});
        if (cursor != null) {
            boolean hasRows = cursor.getCount() > 0;
            cursor.close();
            return hasRows;
        }

        return false;

    }


}
