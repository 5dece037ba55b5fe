/*
 * Shows a list of rejected sales orders, taken from the local SQLite table Rejected and refreshed
 * from a remote service. On create, if that table already holds rows they are rendered straight
 * away; otherwise, when online, a background task downloads the orders, writes them into the table
 * and then rebuilds the list from it through updateList. The refresh menu item runs the same
 * download, first starting a session through StartSession when the session id or handle is
 * missing. Search intents filter the in-memory list by consignee name, and the public static
 * fields serve as scratch space for the download loop.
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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.RejectedListAdapter;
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

public class RejectedListActivity extends AppCompatActivity {
    /**
     * These static fields are overwritten for each JSON object in the download loop, so after a
     * download they hold the values of the last order parsed.
     */
    public static String address,city, consigneeName, mobile, qty;
    public static int soheaderId;
    public static String sodate, state, sodetailstatus;

    public static String modifieddate;
    public static Float totalOrderValue;
    public static String rate;
    /**
     * Full list rebuilt by updateList and used as the source for every search; it is static, so
     * all instances of this activity share it.
     */
    public static List<SOHeader> soHeaderlist;
    /**
     * Holds the current search result and is cleared at the start of each search.
     */
    public static List<SOHeader> list;
    public static String addedDt;
    private static String resp;
    RecyclerView rv;
    RejectedListAdapter adapter;
    LinearLayoutManager llm;
    DatabaseHandler dbhandler;
    public ProgressDialog progressDialog;
    SOHeader soHeader;

    List<SOHeader> persons;

    Connectiondetector cd;
    /**
     * Checked only once in onCreate, so the refresh item reuses this value rather than testing the
     * connection again.
     */
    boolean isInternetPresent;
    ProgressHUD progress;
    MenuItem refresh;
    MenuItem m;
    DividerItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_orderlist);
        getSupportActionBar().setTitle("Rejected Order");
        rv = (RecyclerView) findViewById(R.id.rv);
        dbhandler = new DatabaseHandler(this);
        Log.d("test", "database :" + dbhandler);
        list=new ArrayList<SOHeader>();
        cd = new Connectiondetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        soHeaderlist = new ArrayList<>();

        // Local rows win: the network is used only when the table is empty, and if the device is
        // also offline no adapter is ever set and the list stays blank.
        if (dbhandler.getRejected_Oreder_Count() > 0) {
            updateList();
        }
        else {
            Log.d("test","Null sqlite");
            if (isInternetPresent) {
                // Without both a session id and a handle, StartSession runs first and starts the
                // download from its success callback; the failure callback is empty, so nothing
                // happens then.
                if ((AnyMartData.SESSION_ID != null) && (AnyMartData.HANDLE != null)) {
                    new AsyncTaskgetRejectedOrderlist().execute();
                } else {
                    new StartSession(this, new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new AsyncTaskgetRejectedOrderlist().execute();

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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_two, menu);
        menu.findItem(R.id.search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the search view to this component's searchable configuration, so a submitted query
        // is delivered as an ACTION_SEARCH intent that handleIntent reads.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return the search intent rather than
        // the one that launched the activity.
        setIntent(intent);
        handleIntent(intent);

    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            // do search
            String query = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(getApplicationContext(),"Search Reult..." +query, Toast.LENGTH_LONG).show();
            mySearch(query);
        }

    }
    /**
     * Matches a case-sensitive substring of the consignee name. For example, "Ram" matches
     * "Ramesh" but not "ramesh", and an empty query matches every entry. soHeaderlist itself is
     * not changed, so each search starts from the full set.
     */
    protected  void mySearch(String query){
        list.clear();
        for(SOHeader soHeader : soHeaderlist){
            if(soHeader.getConsigneeName().contains(query)){
                list.add(soHeader);
            }
        }
        rv.setAdapter(new RejectedListAdapter(list));



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Runs the same session check and download as onCreate, but regardless of whether
            // local rows exist.
            case R.id.refresh:
                if (isInternetPresent) {
                    if ((AnyMartData.SESSION_ID != null) && (AnyMartData.HANDLE != null)) {
                        new AsyncTaskgetRejectedOrderlist().execute();
                    } else {
                        new StartSession(this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new AsyncTaskgetRejectedOrderlist().execute();

                            }

                            @Override
                            public void callfailMethod(String msg) {

                            }
                        });
                    }

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // These items are cached here for showProgressBar and hideProgressBar, so those methods
        // may be called only after the menu has been prepared.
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
     * Rebuilds soHeaderlist from the table, producing one entry per distinct SOHeaderId. The order
     * values of that header's rows are summed, while the other fields come from its last row. For
     * example, header 7 with rows of 120.5 and 79.5 becomes a single entry with a total of
     * "200.0". A new layout manager and adapter are set on every call.
     */
    public void updateList() {
        soHeaderlist.clear();
        SQLiteDatabase db = new DatabaseHandler(getApplicationContext()).getWritableDatabase();
        String queryDistinct = "SELECT DISTINCT SOHeaderId FROM Rejected";
        Cursor cursorDistinct = db.rawQuery(queryDistinct, null);
        if (cursorDistinct.getCount() > 0) {
            cursorDistinct.moveToFirst();
            do {
                String SOHeaderId = cursorDistinct.getString(cursorDistinct.getColumnIndex("SOHeaderId"));
                // The id comes from the distinct query over the same table, so this query returns
                // at least one row and the moveToFirst below lands on data.
                String query = "SELECT * FROM Rejected WHERE SOHeaderId=" + SOHeaderId;
                Cursor cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                SOHeader soHeader = new SOHeader();
                soHeader.setSOHeaderId(Integer.parseInt(SOHeaderId));
                float totalOrderValue = 0.0f;
                // one header can span several rows; sum their order values
                do {
                    // The stored value is a string, so a non-numeric value throws
                    // NumberFormatException here.
                    totalOrderValue = totalOrderValue + Float.parseFloat(cursor.getString(cursor.getColumnIndex("totalOrderValue")));
                    soHeader.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    soHeader.setCity(cursor.getString(cursor.getColumnIndex("City")));
                    soHeader.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));

                    soHeader.setSODate(cursor.getString(cursor.getColumnIndex("SODate")));
                    soHeader.setState(cursor.getString(cursor.getColumnIndex("State")));
                    soHeader.setSOHeaderId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SOHeaderId"))));
                    // Rewritten on each row, so only the final, fully summed value remains.
                    soHeader.setTotalOrderValue(totalOrderValue + "");
                } while (cursor.moveToNext());
                cursor.close();
                // Each header is inserted at the front, so the displayed order is the reverse of
                // the distinct query's order.
                soHeaderlist.add(0, soHeader);
            } while (cursorDistinct.moveToNext());
        }
        cursorDistinct.close();
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        adapter = new RejectedListAdapter(soHeaderlist);
        rv.setAdapter(adapter);
        registerForContextMenu(rv);
    }

    private void showProgressDialog() {
        progress = ProgressHUD.show(this, "Loading...", false, true, null);

    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * onPreExecute shows the HUD on the UI thread, doInBackground does the network and database
     * work off it, and onPostExecute re-reads the table and hides the HUD. onPostExecute runs
     * whether or not the download succeeded, so the list always shows whatever the table holds
     * afterwards.
     */
    class AsyncTaskgetRejectedOrderlist extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(String... params) {
            getRejectedOrderlist();

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            updateList();
            dismissProgressDialog();
        }


        public void getRejectedOrderlist() {

            // The URL is built by plain string concatenation from the static AnyMartData mobile
            // number, handle and session id.
            String GET_REJECTED_ORDER_LIST = AnyMartData.MAIN_URL + "" + AnyMartKukadiAgencyData.METHOD_REJECT_ORDER_LIST + "?mobileno="+ AnyMartData.MOBILE + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            BufferedReader reader = null;
            try {
                URL url = new URL(GET_REJECTED_ORDER_LIST);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "JSON");
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                        "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }


                // the response is a quoted JSON string with escaped characters
                String jsonDatanew = sb.toString();
                // First strips one leading and one trailing quote, then removes every backslash.
                // For example, a body of "[{\"City\":\"X\"}]" in quotes becomes [{"City":"X"}]. A
                // backslash that belongs to the data is removed as well.
                jsonDatanew = jsonDatanew.replaceAll("^\"|\"$", "");
                jsonDatanew = jsonDatanew.toString().replaceAll("\\\\", "");
                Log.e("Response", jsonDatanew);
                List<SOHeader> fetched = new ArrayList<>();

                // Parsing comes before deleteRejected, so a response that is not a JSON array
                // throws here and leaves the stored rows as they were.
                JSONArray jResults = new JSONArray(jsonDatanew);
                Log.d("test", "jResults :=" + jResults);
               // deleteRejected runs once before the loop, and then addRejected is called for each
               // object. If a later object fails to parse, only the objects before it have been
               // added.
               dbhandler.deleteRejected();
                String query = "SELECT * FROM Rejected";
                for (int i = 0; i<jResults.length(); i++) {
                    JSONObject jorder = jResults.getJSONObject(i);
                    Log.d("test", "JSONObject jorder :=" + jorder);
                    address =jorder.getString("Address");
                    city = jorder.getString("City");
                    consigneeName = jorder.getString("ConsigneeName");
                    mobile = jorder.getString("Mobile");
                    rate= jorder.getString("Rate");
                    qty = jorder.getString("Qty");
                    // The value is computed per row as qty times rate; for example, qty "3" and
                    // rate "12.5" give 37.5, stored as the string "37.5". updateList later sums
                    // these per header.
                    totalOrderValue= (Float.parseFloat(qty) * (Float.parseFloat((rate))));
                    sodate = jorder.getString("SODate");

                    // The header id is read as a string and parsed, so a non-numeric id throws
                    // NumberFormatException; that exception is not caught by either catch below.
                    soheaderId = Integer.parseInt(jorder.getString("SOHeaderId"));

                    state = jorder.getString("State");


                    soHeader= new SOHeader();
                    soHeader.setSOHeaderId(soheaderId);
                    soHeader.setSODate(sodate);
                    soHeader.setAddress(address);
                    soHeader.setCity(city);

                    soHeader.setConsigneeName(consigneeName);
                    soHeader.setMobile(mobile);
                    soHeader.setState(state);
                    soHeader.setTotalOrderValue(totalOrderValue +"");

                    fetched.add(0,soHeader);

                    dbhandler.addRejected(soHeader);
                    Log.d("test"," db.addOrder(order) "+fetched.size());

                }
            } catch (IOException e) {
                // Network and JSON failures are only printed; the user sees no message, and
                // onPostExecute still runs.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closing the reader in finally releases the connection stream on both the success
                // and the failure path.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

}
