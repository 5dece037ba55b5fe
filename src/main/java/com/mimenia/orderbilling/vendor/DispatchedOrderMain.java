/*
 * Lists dispatched sales orders, reading them from the local Confirm table when it already has
 * rows and otherwise downloading them from the server. Both onCreate and the refresh action first
 * start a session when AnyMartData has no session id or handle, then run
 * AsyncTaskgetConfirmOrderlist. That task downloads a JSON array on a background thread, rebuilds
 * the Confirm table and the shared soHeaderlist, and then calls updateList on the UI thread.
 * updateList groups the stored rows by SOHeaderId, keeps only headers that have an Acknowledged
 * row, and hands the result to ConfirmOrderAdapter.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ConfirmOrderAdapter;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchedOrderMain extends AppCompatActivity {

    RecyclerView rv;

    /**
     * The matches of the last search, which mySearch shows.
     */
    public static List<SOHeader> list;

    /**
     * Static, so it is shared by every instance of this screen; updateList clears and refills it
     * from the database.
     */
    public static List<SOHeader> soHeaderlist;

    /**
     * Scratch fields that getConfirmOrderlist overwrites for each JSON element, so after the loop
     * they hold only the last element's values.
     */
    public static String address;
    public static String city;
    public static String consigneeName;
    public static String mobile;
    public static String rate;
    public static String qty;
    public static String sodate;

    public static int soheaderId;

    /**
     * Read once in onCreate; the refresh action uses this stored value and does not check the
     * connection again.
     */
    Boolean isInternetPresent = false;

    DatabaseHandler dbhandler;

    public static String addedDt, modifieddate;

    ConfirmOrderAdapter adapter;

    Connectiondetector cd;

    ProgressHUD progress;

    MenuItem refresh;
    /**
     * Qty times rate of the JSON element currently being parsed.
     */
    public static Float totalOrderValue;

    public static String DODisptch, DObkd, DOrej, DORcvd, SODetailId, DoAck;
    public static String status, statusname;
    public static String state ;
    public static String sodetailstatus ;
    SOHeader soHeader;
    public ProgressDialog progressDialog;
    ProgressBar p;
    MenuItem m;
    private Menu optionsMenu;
    private static String resp;
    RecyclerView.ItemDecoration itemDecoration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orderlist);
        getSupportActionBar().setTitle("Dispatched Order");
        rv = (RecyclerView) findViewById(R.id.rv);
        dbhandler = new DatabaseHandler(DispatchedOrderMain.this);
        Log.d("test", "database :" + dbhandler);
        cd = new Connectiondetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        soHeaderlist = new ArrayList<SOHeader>();
        list = new ArrayList<SOHeader>();
        // Stored rows are shown without any network call; a fetch happens here only when the table
        // is empty.
        if (dbhandler.getSOHeader_Confirm_Count() > 0) {
            updateList();
        } else {
            Log.d("test", "Null sqlite");
            // With no connection and an empty table, nothing is loaded and the RecyclerView never
            // gets an adapter.
            if (isInternetPresent) {
                if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                    // The fetch runs from callMethod once StartSession calls back; the failure
                    // callback does nothing, so the list stays empty.
                    new StartSession(DispatchedOrderMain.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AsyncTaskgetConfirmOrderlist().execute();
                        }

                        @Override
                        public void callfailMethod(String err) {

                        }
                    });
                } else {
                    new AsyncTaskgetConfirmOrderlist().execute();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_two, menu);
        // Associate searchable configuration with the SearchView
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();

        SearchManager searchManager =
                (SearchManager) DispatchedOrderMain.this.getSystemService(Context.SEARCH_SERVICE);
        // Submitted searches come back as ACTION_SEARCH intents, which this class handles in
        // onNewIntent.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(DispatchedOrderMain.this.getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the search intent
        // instead of the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);
        }
    }

    /**
     * Does a case-sensitive substring match on the consignee name; the list is cleared before each
     * search, and the matches are shown in place of the full list.
     */
    protected void mySearch(String query) {
        list.clear();
        for (SOHeader soHeader : soHeaderlist ) {

            if (soHeader.getConsigneeName().contains(query)) {
                list.add(soHeader);
            }
        }
        adapter = new ConfirmOrderAdapter(list);
        rv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.refresh:
                // When offline the click is still consumed (returns true), but no fetch starts.
                if (isInternetPresent) {
                    if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                        new StartSession(DispatchedOrderMain.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new AsyncTaskgetConfirmOrderlist().execute();
                            }

                            @Override
                            public void callfailMethod(String err) {

                            }
                        });
                    } else {
                        new AsyncTaskgetConfirmOrderlist().execute();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // showProgressBar and hideProgressBar use m and refresh, so they can only be called after
        // the menu has been prepared.
        m =  menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);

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
     * Builds one SOHeader per distinct dispatched SOHeaderId from all of its Confirm rows.
     * Totals are summed across those rows, while the other fields are overwritten row by row, so
     * the last row wins.
     */
    protected void updateList() {

        soHeaderlist.clear();
        // A second handler instance, separate from the dbhandler field, is used for these raw
        // queries.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase sqdb = db.getWritableDatabase();
        String qry = "SELECT DISTINCT SOHeaderId FROM Confirm WHERE statusname='Dispatched' ORDER BY SOHeaderId";
        Cursor cursor = sqdb.rawQuery(qry, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String soid = cursor.getString(cursor.getColumnIndex("SOHeaderId"));
                // The id comes from the same table, so it is concatenated as a plain number.
                String qry1 = "SELECT * FROM Confirm WHERE SOHeaderId=" + soid;
                Cursor cursor1 = sqdb.rawQuery(qry1, null);
                // At least one row exists, because this id was just read from the Confirm table.
                cursor1.moveToFirst();
                float totalOrderV = 0;
                SOHeader soHeader = new SOHeader();
                soHeader.setSOHeaderId(Integer.parseInt(soid));
                // Sum the order value over all detail rows of this header
                do {
                    // For example, rows with totals "100.0" and "50.5" give "150.5". A null or
                    // non-numeric column makes parseFloat throw.
                    totalOrderV += Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("totalOrderValue")));
                    soHeader.setAddress(cursor1.getString(cursor1.getColumnIndex("address")));
                    soHeader.setCity(cursor1.getString(cursor1.getColumnIndex("City")));
                    soHeader.setConsigneeName(cursor1.getString(cursor1.getColumnIndex("ConsigneeName")));
                    soHeader.setSODate(cursor1.getString(cursor1.getColumnIndex("SODate")));
                    soHeader.setState(cursor1.getString(cursor1.getColumnIndex("State")));
                    soHeader.setStatus(cursor1.getString(cursor1.getColumnIndex("status")));
                    soHeader.setSODetailId(cursor1.getString(cursor1.getColumnIndex("SODetailId")));
                    soHeader.setStatusname(cursor1.getString(cursor1.getColumnIndex("statusname")));
                    soHeader.setDOrej(cursor1.getString(cursor1.getColumnIndex("DOrej")));
                    soHeader.setDORcvd(cursor1.getString(cursor1.getColumnIndex("DORcvd")));
                    soHeader.setDODisptch(cursor1.getString(cursor1.getColumnIndex("DODisptch")));
                    soHeader.setDoAck(cursor1.getString(cursor1.getColumnIndex("DoAck")));
                    soHeader.setDObkd(cursor1.getString(cursor1.getColumnIndex("DObkd")));
                    soHeader.setTotalOrderValue("" + totalOrderV);
                } while (cursor1.moveToNext());
                cursor1.close();
                // Inserting at index 0 reverses the ascending query order: ids 3, 7, 9 appear as
                // 9, 7, 3.
                soHeaderlist.add(0, soHeader);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqdb.close();
        // A new layout manager and adapter are attached on every call, replacing the previous
        // ones.
        LinearLayoutManager llm = new LinearLayoutManager(this.getApplicationContext());
        rv.setLayoutManager(llm);

        adapter = new ConfirmOrderAdapter(soHeaderlist);
        rv.setAdapter(adapter);

    }

    private void showProgressDialog() {

    }

    private void dismissProgressDialog() {

        if (progress != null && progress.isShowing())
            progress.dismiss();


    }

    /**
     * Network and database writes happen in doInBackground; the screen is then rebuilt from the
     * database, not from the list parsed in the background.
     */
    class AsyncTaskgetConfirmOrderlist extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            getConfirmOrderlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs even when the fetch failed, so whatever is still stored in Confirm is shown.
            updateList();
            dismissProgressDialog();
        }
    }

    /**
     * Runs on the task's background thread. It sends a GET with the mobile number, handle and
     * session id as query parameters, reads the whole body, and stores each array element as one
     * Confirm row.
     */
    public void getConfirmOrderlist() {
        List<SOHeader> soHeaderlist = new ArrayList<SOHeader>();
        soHeaderlist.clear();
        StringBuilder stringBuilder;

        String url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER_LIST + "?mobileno=" + AnyMartData.MOBILE
                + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "JSON");
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "utf-8"), 8);

            StringBuffer sb1 = new StringBuffer();
            stringBuilder = new StringBuilder();
            String line = null;
            try {
                while ((line = rd.readLine()) != null) {

                    sb1.append(line);
                }
            } finally {
                rd.close();
            }


            String response = sb1.toString();
            // The body is a JSON array wrapped as a JSON string. For example, "[{\"City\":\"X\"}]"
            // loses its outer quotes here, and the next step removes every backslash, giving
            // [{"City":"X"}]. Backslashes inside values are dropped as well.
            response = response.replaceAll("^\"|\"$", "");

            String output = response.toString().replaceAll("\\\\", "");
            Log.e("Response", response);
            System.out.println("responce from service -->>" + output);

            // This delete runs before parsing, but deleteConfirm below runs only after every
            // element parses, so a malformed response leaves the stored Confirm rows in place.
            dbhandler.deleteSOHeader(soHeader);
            soHeaderlist.clear();
            JSONArray jResults = new JSONArray(output);
            Log.d("test", "jResults :=" + jResults);

            for (int i = 0; i < jResults.length(); i++) {
                JSONObject jorder = jResults.getJSONObject(i);
                Log.d("test", "JSONObject jorder :=" + jorder);
                address = jorder.getString("Address");
                city = jorder.getString("City");
                consigneeName = jorder.getString("ConsigneeName");
                mobile = jorder.getString("Mobile");
                rate = jorder.getString("Rate");
                qty = jorder.getString("Qty");
                sodate = jorder.getString("SODate");
                soheaderId = Integer.parseInt(jorder.getString("SOHeaderId"));
                DODisptch = jorder.getString("DODisptch");
                DoAck = jorder.getString("doack");
                SODetailId = jorder.getString("SODetailId");
                status = jorder.getString("status");
                statusname = jorder.getString("statusname");
                // Each element is one detail row: qty "4" and rate "12.5" give 50.0, stored as
                // "50.0". updateList later sums these per header.
                totalOrderValue = Float.parseFloat(qty) * Float.parseFloat(rate);
                state = jorder.getString("State");

                soHeader = new SOHeader();
                soHeader.setSOHeaderId(soheaderId);
                soHeader.setSODate(sodate);
                soHeader.setAddress(address);
                soHeader.setCity(city);
                soHeader.setConsigneeName(consigneeName);
                soHeader.setMobile(mobile);
                soHeader.setSOHeaderId(soheaderId);
                soHeader.setState(state);
                soHeader.setDoAck(DoAck);
                soHeader.setDODisptch(DODisptch);
                soHeader.setSODetailId(SODetailId);
                soHeader.setDObkd(sodate);
                soHeader.setStatus(status);
                soHeader.setStatusname(statusname);
                soHeader.setTotalOrderValue("" + totalOrderValue);
                soHeaderlist.add(soHeader);
                // Elements that share a SOHeaderId become separate rows below and are merged back
                // into one header by updateList.
                Log.d("test", " db.addOrder(order) " + soHeaderlist.size());

            }
            dbhandler.deleteConfirm();
            for (SOHeader parsed : soHeaderlist) {
                dbhandler.addConfirm(parsed);
            }
        } catch (IOException e) {
            // Failures are only logged; onPostExecute still runs and shows the current database
            // content.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
