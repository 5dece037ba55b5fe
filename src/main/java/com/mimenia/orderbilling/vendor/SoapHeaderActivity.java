/*
 * Fetches the order headers for the stored mobile number from a web endpoint on a background task,
 * writes each parsed header to the local database, then attaches an adapter and a divider to the
 * list. onCreate checks connectivity once. If a session id and handle are already in AnyMartData
 * it runs the task directly; otherwise it starts a session and runs the task from the success
 * callback. The task shows a progress dialog before the fetch and dismisses it on the UI thread
 * once the adapter is set. The static per-order fields carry the values of the order parsed last.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.SOHeaderAdapter;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MyOrederBean;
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

public class SoapHeaderActivity extends AppCompatActivity {
    private static final String TAG = "test";
    SOHeader soHeader;
    DatabaseHandler dbhandler;
    List<SOHeader> persons;
    RecyclerView rv;
    SOHeaderAdapter adapter;
    List<MyOrederBean> soHeaderlist;
    LinearLayoutManager llm;
    /**
     * These statics are overwritten for every element of the response, so after a fetch they hold
     * the fields of the last order in the array.
     */
    public static int soheaderId;
    public static String sodate, totalOrderValue,
            consigneeName, mobile, state, city,
            address, modifieddate, addedDt,
            sodetailstatus;
    private static String resp;
    Connectiondetector cd;
    Boolean isInternetPresent = false;
    private ProgressDialog progressDialog;
    RecyclerView.ItemDecoration itemDecoration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist_main);
        dbhandler = new DatabaseHandler(this);
        Log.d(TAG, "database :" + dbhandler);
        cd = new Connectiondetector(getApplicationContext());
        // Connectivity is sampled only here; when it reports no connection nothing is fetched and
        // no dialog or message is shown.
        isInternetPresent = cd.isConnectingToInternet();
        soHeaderlist = new ArrayList<>();

        rv = (RecyclerView) findViewById(R.id.rv);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        Log.d(TAG, "Null");
        if (isInternetPresent) {
            // Both values go into the request URL, so the fetch starts directly only when both are
            // set; otherwise StartSession gets a callback that starts it afterwards.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE!= null) {
                new AsyncTaskOrderlist().execute();
            } else {
                new StartSession(SoapHeaderActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new AsyncTaskOrderlist().execute();
                    }

                    @Override
                    public void callfailMethod(String err) {

                    }
                });
            }
        }
    }

    class AsyncTaskOrderlist extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so onPostExecute, a separate callback, can dismiss the same dialog.
            progressDialog = new ProgressDialog(SoapHeaderActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // Network and database work run here, off the UI thread; getOrderlist catches its own
            // IO and JSON errors, so onPostExecute still runs and dismisses the dialog.
            getOrderlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, which is why the views are
            // touched here.
            adapter = new SOHeaderAdapter(soHeaderlist);
            rv.setAdapter(adapter);
            itemDecoration = new DividerItemDecoration(SoapHeaderActivity.this, LinearLayoutManager.VERTICAL);
            rv.addItemDecoration(itemDecoration);
            registerForContextMenu(rv);
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a GET URL with mobileno, handler and sessionid appended without encoding, reads the
     * whole body, unwraps it into a JSON array and stores one SOHeader per element through
     * dbhandler.
     */
    public void getOrderlist() {
        soHeaderlist = new ArrayList<>();
        soHeaderlist.clear();
        String url = AnyMartData.MAIN_URL + AnyMartData.METHOD_ORDER + "?mobileno=" + AnyMartData.MOBILE
                + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

        BufferedReader reader = null;
        try {
            URL obj = new URL(url);
            URLConnection conn = obj.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "JSON");
            // readLine drops line terminators, so the appended body is the response with its line
            // breaks removed.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"), 8);
            StringBuffer strBuffer = new StringBuffer();
            StringBuilder sb = new StringBuilder();
            String str = null;
            while ((str = reader.readLine()) != null) {
                strBuffer.append(str);
            }

            // The body arrives as a quoted, escaped string: the regex removes one leading and one
            // trailing double quote, and the next line removes every backslash, so
            // "[{\"City\":\"X\"}]" becomes [{"City":"X"}]. Backslashes inside field values are
            // removed as well.
            String resp = strBuffer.toString().replaceAll("^\"|\"$", "").toString();
            String result = resp.replaceAll("\\\\", "");
            Log.e("RegResponse", result);

            JSONArray jResults = new JSONArray(result);
            Log.d(TAG, "jResults :=" + jResults);

            // Called once, before any new row is added, with the header object the field holds
            // from earlier.
            dbhandler.deleteSOHeader(soHeader);
            soHeaderlist.clear();


            for (int i = 0; i < jResults.length(); i++) {
                JSONObject jorder = jResults.getJSONObject(i);
                Log.d(TAG, "JSONObject jorder :=" + jorder);

                // getString throws JSONException when a key is missing; that ends the loop, and
                // the rows already added stay in the database.
                address = jorder.getString("Address");
                city = jorder.getString("City");
                consigneeName = jorder.getString("ConsigneeName");
                mobile = jorder.getString("Mobile");
                totalOrderValue = jorder.getString("NetAmt");
                sodate = jorder.getString("SODate");
                // The id arrives as a string; a non-numeric value throws NumberFormatException,
                // which neither catch block below handles.
                soheaderId = Integer.parseInt(jorder.getString("SoHeaderId"));
                state = jorder.getString("State");

                soHeader = new SOHeader();
                soHeader.setSOHeaderId(soheaderId);
                soHeader.setSODate(sodate);
                soHeader.setAddress(address);
                soHeader.setCity(city);
                soHeader.setConsigneeName(consigneeName);
                soHeader.setMobile(mobile);
                soHeader.setState(state);
                soHeader.setTotalOrderValue(totalOrderValue);

                dbhandler.addSOHeader(soHeader);


            }

        } catch (IOException e) {
            // Connection and read failures are only printed, and no rows are added.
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


}
