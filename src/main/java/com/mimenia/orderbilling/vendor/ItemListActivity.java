/*
 * Shows a vendor's items for the category passed in the launching intent and lets the vendor
 * submit the checked ones. onCreate reads the user id from "LoginPrefs", stores the category in
 * the shared static AnyMartData, and resets the shared rate map and checklist. It then takes the
 * database or the server branch, depending on dbHandler.getMarchantItemCount(); both branches end
 * in getDataFromServer, which starts a StartSession when no session id or handle is held, or shows
 * a no-internet toast. Tapping the bottom bar builds an XML payload from the checked checklist
 * entries. The nested AsyncTasks send GET requests built from AnyMartData.MAIN_URL, the category,
 * handle and session id, and keep the cleaned reply text in a field.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AdditemBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemListActivity extends AppCompatActivity {

    /**
     * Reused for every bottom-bar tap; onClick empties it with setLength(0) first, so one payload
     * never carries rows from an earlier tap.
     */
    private StringBuilder sb;
    /**
     * Holds the last payload built by the bottom-bar click, kept as a field rather than a local.
     */
    String xml;
    private ArrayList<AdditemBean> additemBeanArrayList;

    DatabaseHandler dbHandler;
    Intent intent;
    RelativeLayout bottombar;

    ProgressHUD progress;
    private Context parent;
    Connectiondetector cd;  // Internet Connection Detector
    private ProgressDialog progressDialog;

    private ListView listView;
    private DatabaseHelper databaseHelper;
    private AdditemBean bean;
    private String json;
    private String jsonRate;
    private TextView textViewHeading;

    SharedPreferences sharedpreferences;

    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_add_items);
        getSupportActionBar().setTitle("ItemList");
        cd = new Connectiondetector(this);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Null when no "userid" is stored; string concatenation then writes the text "null" into
        // each vendorid element.
        userid = sharedpreferences.getString("userid", null);

        intent = getIntent();
        // Kept in a static field, so every later request in this screen sends this value as
        // itemclassificationid.
        AnyMartData.selectedCategoryName = intent.getStringExtra("Category");
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        dbHandler = new DatabaseHandler(this);

        initialize();
        // Chooses the local path when the handler reports merchant items, otherwise the server
        // path; the local path also finishes in getDataFromServer.
        if (dbHandler.getMarchantItemCount()) {
            getDataFromDataBase();
        } else {
            getDataFromServer();
        }
        setListeners();
    }

    private void initialize() {
        parent = this;
        sb = new StringBuilder();
        // Replaces the shared static collections, so rates and checks from an earlier screen are
        // dropped. This must run before setListeners, because the click handler iterates
        // checklistBeanArrayList.
        AnyMartData.productRates = new HashMap<String, Double>();
        AnyMartData.checklistBeanArrayList = new ArrayList<>();
        progressDialog = new ProgressDialog(ItemListActivity.this);
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        additemBeanArrayList = new ArrayList<AdditemBean>();
    }

    private void getDataFromDataBase() {
        additemBeanArrayList.clear();
        // Opens a writable database through a fresh helper and then falls through to the server
        // path, so the local branch also checks the session.
        new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();

        getDataFromServer();

    }

    private void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(parent)) {
            //If Session is not stored earlier in values
            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                new StartSession(ItemListActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {

                    }

                    @Override
                    public void callfailMethod(String error) {

                    }
                });
            }
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }


    }

    private void setListeners() {
        bottombar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empties the shared builder before each build; without this, a second tap would
                // append a second Header block to the first.
                sb.setLength(0);
                sb.append("<Header>");

                for (int i = 0; i < AnyMartData.checklistBeanArrayList.size(); i++) {
                    // Only entries whose status equals Boolean true become Table rows; unchecked
                    // entries are skipped.
                    if (AnyMartData.checklistBeanArrayList.get(i).getStatus().equals(true)) {
                        String itemmasterid = AnyMartData.checklistBeanArrayList.get(i).getItemmasterid();
                        String itemname = AnyMartData.checklistBeanArrayList.get(i).getItemname();
                        String vendorId = userid;

                        // For one checked item with id 12, name Soap and vendor 7, the finished
                        // payload is
                        // <Header><Table><itemmasterid>12</itemmasterid><itemname>Soap</itemname><vendorid>7</vendorid></Table></Header>.
                        sb.append("<Table>");
                        sb.append("<itemmasterid>" + itemmasterid + "</itemmasterid>");
                        sb.append("<itemname>" + itemname + "</itemname>");
                        sb.append("<vendorid>" + vendorId + "</vendorid>");
                        sb.append("</Table>");
                    }
                }

                sb.append("</Header>");

                xml = sb.toString();
                Log.d("test", "xml==>>" + xml);
                // An unchanged empty wrapper means no item was checked, so the user gets the "List
                // is empty" toast instead of a session check.
                if (!xml.equals("<Header></Header>")) {

                    if (cd.isConnectingToInternet()) {
                        // Runs only while connected; with a live session and handle in place,
                        // nothing further happens in this branch.
                        if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                            //If Session is not stored earlier in values

                            new StartSession(parent, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                }

                                @Override
                                public void callfailMethod(String error) {

                                }
                            });
                        }


                    }
                } else {
                    Toast.makeText(parent, "List is empty", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Clears the item list, then re-enters the database path, which in turn calls
     * getDataFromServer.
     */
    protected void parseJson(String json) {
        additemBeanArrayList.clear();
        getDataFromDataBase();
    }

    /**
     * Expects a JSON array of objects holding string fields itemCode and MRP. For example,
     * [{"itemCode":"A1","MRP":"25.5"}] maps A1 to 25.5 in the shared productRates. A JSONException
     * stops the loop and keeps the entries already put; a non-numeric MRP throws
     * NumberFormatException, which this catch does not handle.
     */
    protected void parseRateJson(String json) {
        try {
            JSONArray oJsonArray = new JSONArray(json);
            for (int i = 0; i < oJsonArray.length(); i++) {
                AnyMartData.productRates.put(oJsonArray.getJSONObject(i).getString("itemCode"), Double.parseDouble(oJsonArray.getJSONObject(i).getString("MRP")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the product list for the selected category on a background thread, using the static
     * session id and handle.
     */
    class GetProductList extends AsyncTask<Void, Void, Void> {

        String responseString = null;
        String resp_getProducts = null;

        public GetProductList() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strUrl = AnyMartData.MAIN_URL + "getProducts?itemclassificationid="
                    + AnyMartData.selectedCategoryName + "&handler=" + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID;

            URL url;

            try {
                url = new URL(strUrl);


                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "JSON");

                // The 8-character buffer only sets read granularity; the whole reply is still read
                // until the stream ends.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine strips line breaks, so a reply spread over several lines is joined into
                // one string.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");

                resp_getProducts = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_getProducts);

            } catch (Exception e) {
                // "error" is the sentinel for any failure, whether in URL creation, connection or
                // reading.
                resp_getProducts = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }


        /**
         * Calls the InsertItems endpoint with only the session id and handle in the query string.
         * It uses the same read, unquote and backslash-stripping steps as the product request.
         */
        class AddItemsToServer extends AsyncTask<Void, Void, Void> {

            String responseString = null;
            String resp_addItem = null;

            @Override
            protected Void doInBackground(Void... strings) {

                String url = AnyMartData.MAIN_URL + "InsertItems?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE;


                URL newURL;

                try {
                    newURL = new URL(url);

                    URLConnection conn = newURL.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "JSON");

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseString = sb.toString();
                    responseString = responseString.replaceAll("^\"|\"$", "");
                    resp_addItem = responseString.toString().replaceAll("\\\\", "");
                    Log.e("Response", resp_addItem);

                } catch (Exception e) {
                    // Same "error" sentinel as the other tasks, so callers can test the reply text
                    // alone.
                    resp_addItem = "error";
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }


        /**
         * Fetches the MRP list for the selected category; its reply has the quoted,
         * backslash-escaped form that parseRateJson reads after cleaning.
         */
        class GetProductRateList extends AsyncTask<Void, Void, Void> {

            String responseString = null;
            String resp_getProductRateList = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected Void doInBackground(Void... strings) {

                String url = AnyMartData.MAIN_URL + "getMRPlist?itemclassificationid="
                        + AnyMartData.selectedCategoryName + "&handler=" + AnyMartData.HANDLE + "&sessionid="
                        + AnyMartData.SESSION_ID;

                URL newURL;

                try {
                    newURL = new URL(url);

                    URLConnection conn = newURL.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "JSON");

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseString = sb.toString();
                    responseString = responseString.replaceAll("^\"|\"$", "");

                    resp_getProductRateList = responseString.replaceAll("\\\\", "");
                    Log.e("Response", resp_getProductRateList);

                } catch (Exception e) {
                    resp_getProductRateList = "error";
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The reply is non-null here, because doInBackground sets either the cleaned text
                // or "error". "Session Expired" is matched ignoring case.
                if (!resp_getProductRateList.equalsIgnoreCase("Session Expired")) {
                    resp_getProductRateList.equalsIgnoreCase("error");
                }

            }
        }
    }


}
