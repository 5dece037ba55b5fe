/*
 * Shows product categories in a two-column grid, taken from the local category table when it has
 * rows and otherwise fetched from the server. The fetch path is getDataFromServer, then an
 * optional StartSession callback, then the GetCategoryList task. That task's onPostExecute either
 * restarts the session and re-runs itself or hands the cleaned reply to parseJson. parseJson
 * passes each parsed category to DatabaseHandler before installing the adapter, and the session id
 * and handle are read from static AnyMartData fields.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.AddDiscountCategoryAdapter;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.CategaryHelper;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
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

public class AddDiscount extends AppCompatActivity {

    RecyclerView rv;

    List<CategaryHelper> persons;


    AddDiscountCategoryAdapter adapter;

    Connectiondetector cd;

    CategaryHelper bean;

    private String json;
    ProgressHUD progress;
    GridLayoutManager llm;

    DatabaseHandler dbhandler;

    /**
     * Set on the first "error" reply, so an error leads to at most one session restart and refetch
     * for this activity instance; "Session Expired" replies do not touch it.
     */
    boolean sessionRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);

        final Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbhandler = new DatabaseHandler(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        cd = new Connectiondetector(this);

        rv = (RecyclerView) findViewById(R.id.card_view);

        // A non-empty category table is used as-is. With an empty table and no connection nothing
        // is fetched and the grid gets no adapter, because the no-internet toast in
        // getDataFromServer is never reached.
        if (dbhandler.getProductCategoryCount() > 0){

            llm = new GridLayoutManager(getApplicationContext(),2);
            rv.setLayoutManager(llm);
            persons = dbhandler.getCategory();
            adapter = new AddDiscountCategoryAdapter(persons);
            rv.setAdapter(adapter);

        }else {

            if (cd.isConnectingToInternet()) {
                getDataFromServer();
            }
        }
    }


    private void getDataFromServer() {

        if (cd.isConnectingToInternet()) {

            // The session id and the handle both go into the request URL, so both must be non-null
            // to call the server directly. Otherwise StartSession runs first: its success callback
            // starts the task and its failure callback does nothing.
            if ((AnyMartData.SESSION_ID!=null && AnyMartData.HANDLE!=null)) {
                new GetCategoryList().execute();
            }else {
                new StartSession(this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetCategoryList().execute();
                    }

                    @Override
                    public void callfailMethod(String ResponseError) {

                    }
                });
            }
        } else {
            Toast.makeText(AddDiscount.this, ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    //class of GetCategoryList
    public class GetCategoryList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_getCategoryList = null;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in the activity field so onPostExecute can dismiss it.
            progress = ProgressHUD.show(AddDiscount.this, "Loading Items...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String parameter = AnyMartData.MAIN_URL + "GetProductCategory?CustVendorType=" + AnyMartKukadiAgencyData.CUSTOMER_TYPE+ "&Mobile=" + AnyMartData.MOBILE + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            BufferedReader br = null;
            try {
                URL url = new URL(parameter);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "JSON");

                br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "utf-8"), 8);
                StringBuffer responseFromServer = new StringBuffer();
                StringBuilder total = new StringBuilder();
                String bufferedStrChunk = null;
                // readLine strips line breaks, so a multi-line body is joined into one string.
                while ((bufferedStrChunk = br.readLine()) != null) {
                    responseFromServer.append(bufferedStrChunk);
                }

                responseString = responseFromServer.toString();

                // The reply arrives as a quoted JSON string. The first replace removes one leading
                // and one trailing double quote, and the second removes every backslash, so
                // "[{\"ItmClsDesc\":\"Oil\"}]" with its outer quotes becomes
                // [{"ItmClsDesc":"Oil"}].
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_getCategoryList = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", resp_getCategoryList);

            } catch (Exception ex) {
                ex.printStackTrace();
                resp_getCategoryList = "error";
                responseString = "error";
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.dismiss();

            // The checks ignore case and run on the quote-stripped reply. "Session Expired"
            // restarts the session and re-runs the task each time it is returned, while "error"
            // gets the single retry guarded by sessionRetried.
            if (responseString.equalsIgnoreCase("Session Expired")) {

                if (cd.isConnectingToInternet()) {
                    new StartSession(AddDiscount.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String ResponseError) {

                        }
                    });
                }
            } else if (responseString.equalsIgnoreCase("error")) {

                if (cd.isConnectingToInternet() && !sessionRetried){
                sessionRetried = true;
                new StartSession(AddDiscount.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetCategoryList().execute();
                    }

                    @Override
                    public void callfailMethod(String ResponseError) {

                    }
                });
            }
            } else {
                // Any other reply, including an empty body, is treated as the category JSON array.
                json = resp_getCategoryList;
                parseJson(json);
            }
        }
    }

    /**
     * Each element must have ItemClassificationId and ItmClsDesc or getString throws, and the
     * Hindi and Marathi names are set to null. addCategory is called only after the whole array
     * has parsed, so a malformed reply stores nothing and shows an empty grid with a toast.
     */
    protected void parseJson(String json){

        persons = new ArrayList<>();
        try {

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new CategaryHelper();
                bean.setCategoryId(jsonArray.getJSONObject(i).getString("ItemClassificationId"));
                bean.setCategoryNameEnglish(jsonArray.getJSONObject(i).getString("ItmClsDesc"));
                bean.setCategoryNameHindi(null);
                bean.setCategoryNameMarathi(null);

                persons.add(bean);

            }
            for (CategaryHelper item : persons) {
                dbhandler.addCategory(item.getCategoryId(), item.getCategoryNameEnglish(),item.getCategoryNameHindi(),item.getCategoryNameMarathi());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            persons.clear();
            Toast.makeText(AddDiscount.this, "Unable to load categories", Toast.LENGTH_LONG).show();
        }

        // The grid and adapter are set on both the success and the failure path, replacing any
        // earlier adapter.
        llm = new GridLayoutManager(getApplicationContext(),2);
        rv.setLayoutManager(llm);
        adapter = new AddDiscountCategoryAdapter(persons);
        rv.setAdapter(adapter);
    }
}
