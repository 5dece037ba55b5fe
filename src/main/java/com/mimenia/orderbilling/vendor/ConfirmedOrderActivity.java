/*
 * Shows approved sales orders, building one SOHeader per SOHeaderId from rows in the local
 * "Confirm" SQLite table and summing each order's value. On creation it uses the cached table when
 * it has rows. When the table is empty and the device is connected, it fetches the list from a web
 * service on a background task, first starting a session through StartSession if SESSION_ID or
 * HANDLE is null. Each fetch replaces the table's rows, and onPostExecute then rebuilds the list
 * from the database. The refresh menu item repeats the same fetch path.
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
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class ConfirmedOrderActivity extends AppCompatActivity {

    /**
     * soHeaderlist backs the adapter and is cleared and refilled by updateList; list collects
     * search matches and backs the adapter after a search.
     */
    public static List<SOHeader> list,soHeaderlist;
    public static int soheaderId;
    /**
     * These static fields hold the parsed fields of the most recent JSON order and are overwritten
     * on every loop pass in getConfirmOrderlist.
     */
    public static String sodate ,address,city,consigneeName,state,
            mobile,rate,qty,modifieddate , status ,statusname;
    public static String SODetailId,DORcvd,DObkd,DOrej,DoAck,DODisptch,addedDt,sodetailstatus;
    public static Float totalOrderValue;
    private static String resp;
    public ProgressDialog progressDialog;
    RecyclerView rv;
    DatabaseHandler dbhandler;
    /**
     * Set once in onCreate; the refresh handler reads this stored value and does not recheck
     * connectivity.
     */
    Boolean isInternetPresent = false;
    Connectiondetector cd;
    RecyclerView.ItemDecoration itemDecoration;
    ProgressHUD progress;
    ConfirmOrderAdapter adapter;
    SOHeader soHeader;
    ProgressBar p;
    /**
     * m and refresh are assigned in onPrepareOptionsMenu, so showProgressBar and hideProgressBar
     * need the menu to have been prepared first.
     */
    MenuItem m;
    MenuItem refresh;
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_orderlist);
        getSupportActionBar().setTitle("Confirm Order");

        rv = (RecyclerView) findViewById(R.id.rv);

        dbhandler = new DatabaseHandler(this);
        Log.d("test", "database :" + dbhandler);

        cd = new Connectiondetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();


        // Must exist before updateList runs, since it calls clear on it.
        soHeaderlist = new ArrayList<>();
        // Cached rows take priority, so the network is used here only when the table is empty.
        if (dbhandler.getSOHeader_Confirm_Count()>0)
        {
            updateList();
        }
        else
        {
            Log.d("test" , "Null sqlite");

            if (isInternetPresent) {

                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                    new AsyncTaskgetConfirmOrderlist().execute();

                } else {

                    // The fetch starts only from the success callback once a session exists; the
                    // fail callback does nothing, so the list stays empty.
                    new StartSession(this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AsyncTaskgetConfirmOrderlist().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.refresh_two, menu);

        MenuItem item = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Search submissions reach the activity as ACTION_SEARCH intents, handled in handleIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);

    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so later getIntent calls return the search intent, not the launch
        // one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(getApplicationContext(), "Search Reult..." + query, Toast.LENGTH_LONG).show();
            mySearch(query);
        }
    }


    /**
     * Matching uses String.contains on the consignee name, so it is a case-sensitive substring
     * test: "Ram" matches "Ramesh" but not "ramesh". The static list is cleared before each
     * search, and the matches are shown in place of the full list.
     */
    protected void mySearch(String query)
    {
        if (list == null)
        {
            list = new ArrayList<>();
        }
        list.clear();
        for (SOHeader soHeader : soHeaderlist)
        {
            if (soHeader.getConsigneeName().contains(query))
            {
                list.add(soHeader);
            }
        }
        adapter = new ConfirmOrderAdapter(list);
        rv.setAdapter(adapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        if (id == R.id.refresh)
        {
            // Without a connection the item is still consumed, but nothing is fetched.
            if (isInternetPresent)
            {
                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                    new AsyncTaskgetConfirmOrderlist().execute();

                } else {

                    new StartSession(this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AsyncTaskgetConfirmOrderlist().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }
                    });
                }


            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items are looked up again each time the menu is prepared, so the fields follow the
        // current menu instance.
        m = menu.findItem(R.id.miActionProgress);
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
     * The outer query yields each distinct SOHeaderId that has an Approved row. The inner query
     * then reads every row of that header with no status filter. Every field except the total
     * takes the values of the last row read, while totalOrderValue is summed. For example, rows
     * holding "20.0" and "35.5" give "55.5".
     */
    protected void updateList() {

        soHeaderlist.clear();
        SQLiteDatabase db = new DatabaseHandler(this.getApplicationContext()).getWritableDatabase();

        // DISTINCT ensures a header with several detail rows appears once in the list.
        String selectQuery = "SELECT DISTINCT SOHeaderId FROM " + "Confirm" + " WHERE statusname='Approved' ORDER BY SOHeaderId";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {

            c.moveToFirst();

            do {

                // order value summed over all detail rows of this header
                float totalorder=0f;

                String id = c.getString(c.getColumnIndex("SOHeaderId"));
                // The inner cursor always has at least one row, because the id was read from this
                // same table.
                Cursor detailCursor = (db).rawQuery("SELECT * FROM Confirm WHERE SOHeaderId=" + id, null);
                detailCursor.moveToFirst();
                SOHeader soHeader = new SOHeader();
                soHeader.setSOHeaderId(Integer.parseInt(id));
                do {

                    totalorder = totalorder + Float.parseFloat(detailCursor.getString(detailCursor.getColumnIndex("totalOrderValue")));
                    soHeader.setAddress(detailCursor.getString(detailCursor.getColumnIndex("address")));
                    soHeader.setCity(detailCursor.getString(detailCursor.getColumnIndex("City")));
                    soHeader.setConsigneeName(detailCursor.getString(detailCursor.getColumnIndex("ConsigneeName")));

                    soHeader.setSODate(detailCursor.getString(detailCursor.getColumnIndex("SODate")));
                    soHeader.setState(detailCursor.getString(detailCursor.getColumnIndex("State")));
                    soHeader.setStatus(detailCursor.getString(detailCursor.getColumnIndex("status")));
                    soHeader.setSODetailId(detailCursor.getString(detailCursor.getColumnIndex("SODetailId")));
                    soHeader.setStatusname(detailCursor.getString(detailCursor.getColumnIndex("statusname")));
                    soHeader.setDOrej(detailCursor.getString(detailCursor.getColumnIndex("DOrej")));
                    soHeader.setDORcvd(detailCursor.getString(detailCursor.getColumnIndex("DORcvd")));
                    soHeader.setDODisptch(detailCursor.getString(detailCursor.getColumnIndex("DODisptch")));
                    soHeader.setDoAck(detailCursor.getString(detailCursor.getColumnIndex("DoAck")));
                    soHeader.setDObkd(detailCursor.getString(detailCursor.getColumnIndex("DObkd")));


                    // Rewritten on every row, so after the last row it holds the full sum.
                    soHeader.setTotalOrderValue("" + totalorder);

                } while (detailCursor.moveToNext());
                detailCursor.close();
                // Inserting at index 0 reverses the ascending ORDER BY, so ids 3, 5, 9 are shown
                // as 9, 5, 3.
                soHeaderlist.add(0, soHeader);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        // A fresh layout manager and adapter are attached on every call over the same list object.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        adapter = new ConfirmOrderAdapter(soHeaderlist);
        rv.setAdapter(adapter);
    }


    private void showProgressDialog() {
        progress = ProgressHUD.show(this, "Loading...", false, true, null);
    }

    private void dismissProgressDialog() {
        // The null check covers the case where the HUD was never shown.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }



    /**
     * Runs on the AsyncTask worker thread and blocks on network I/O. It sends a GET with the
     * mobile number, handle and session id as query parameters. Response lines are joined with no
     * separator.
     */
    public void getConfirmOrderlist() {
        List<SOHeader> fetchedList = new ArrayList<>();
        String URL=AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER_LIST+"?mobileno="+AnyMartData.MOBILE+"&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;

        try {
            URL url = new URL(URL);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "JSON");
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
            StringBuffer sb = new StringBuffer();
            String json = null;
            try {
                while ((json = br.readLine()) != null) {
                    sb.append(json);
                }
            } finally {
                br.close();
            }
            // The body arrives as a quoted JSON string, so one leading and one trailing quote are
            // stripped and every backslash is removed. For example, "[{\"City\":\"X\"}]" becomes
            // [{"City":"X"}].
            String stringData = sb.toString().replaceAll("^\"|\"$", "");
            String str = stringData.toString().replaceAll("\\\\", "");
            System.out.println("responce from service -->>" + str);
            dbhandler.deleteSOHeader(soHeader);
            JSONObject jOrders;
            fetchedList.clear();
            JSONArray jResults = new JSONArray(str);
            Log.d("test", "jResults :=" + jResults);


            // Each element is one detail row, and several rows can share a SOHeaderId; updateList
            // later groups them.
            for (int i = 0; i < jResults.length(); i++) {
                jOrders = jResults.getJSONObject(i);
                Log.d("test", "JSONObject jorder :=" + jOrders);

                address=jOrders.getString("Address");
                city=jOrders.getString("City");
                consigneeName=jOrders.getString("ConsigneeName");
                mobile=jOrders.getString("Mobile");
                rate=jOrders.getString("Rate");
                qty=jOrders.getString("Qty");
                sodate=jOrders.getString("SODate");
                // A non-numeric SOHeaderId throws NumberFormatException, which neither catch block
                // handles.
                soheaderId=Integer.parseInt(jOrders.getString("SOHeaderId"));
                DODisptch = jOrders.getString("DODisptch");
                DoAck = jOrders.getString("doack");
                SODetailId = jOrders.getString("SODetailId");
                status = jOrders.getString("status");
                statusname = jOrders.getString("statusname");
                // The row value is quantity times rate, so Qty "4" and Rate "12.5" give 50.0,
                // stored as the string "50.0".
                totalOrderValue= Float.parseFloat(qty)* Float.parseFloat(rate);

                state= jOrders.getString("State");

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
                // DObkd is filled with the order date; DORcvd and DOrej are not set here.
                soHeader.setDObkd(sodate);
                soHeader.setStatus(status);
                soHeader.setStatusname(statusname);
                soHeader.setTotalOrderValue(""+totalOrderValue);
                fetchedList.add(soHeader);
                Log.d("test", " db.addOrder(order) " + fetchedList.size());

            }
            // Old rows are cleared only after every element parsed. A network error or a malformed
            // array or element leaves the previous cache in place.
            dbhandler.deleteConfirm();
            for (SOHeader parsed : fetchedList) {
                dbhandler.addConfirm(parsed);
            }

        } catch (IOException e) {
            // Errors are only printed; onPostExecute still runs updateList on whatever the table
            // holds.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * Keeps the network fetch off the UI thread and rebuilds the view on the UI thread afterwards.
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
        protected void onPostExecute(Void result) {

            // The list is rebuilt from the database, not from the objects just parsed, so only
            // headers with an Approved row are shown.
            updateList();
            dismissProgressDialog();
        }

    }
}
