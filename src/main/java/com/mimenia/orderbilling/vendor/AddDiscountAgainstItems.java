/*
 * Lists a vendor's item categories in an expandable list. On creation it reads them from the local
 * Marchant_Item table when DatabaseHandler reports stored items, and otherwise it fetches the
 * vendor's items from the server. GetProductList downloads the item array for the userid kept in
 * the LoginPrefs preferences. parseJson hands every item to DatabaseHandler, and
 * getDataFromDatabase then rebuilds the list from the table, so the screen shows what the query
 * returns rather than the raw reply. The refresh menu item re-runs the same fetch, and search
 * intents delivered to onNewIntent filter the loaded entries held in the static
 * additemBeanArrayList, which is shared by every instance of this class.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MarchantItemFirstAdpt;
import com.mimenia.orderbilling.classes.AdditemBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AddDiscountAgainstItems extends AppCompatActivity {

    private Context parent;

    ExpandableListView mExpandableListView;
    MarchantItemFirstAdpt adapter;

    /**
     * Holds the ItemList intent extra from the most recent onCreate; being static, it outlives the
     * activity instance.
     */
    public static String ItemList;

    private DatabaseHelper databaseHelper;

    private String json;
    private ListView listView;
    private String userid;

    DatabaseHandler dbHandler;
    ProgressHUD progress;

    Connectiondetector cd;
    /**
     * Backing list for the adapter and the source that mySearch filters; parseJson and
     * getDataFromDatabase both clear it before refilling.
     */
    public static ArrayList<MarchantItemBean> additemBeanArrayList = new ArrayList<>();
    /**
     * Holds search results only and is cleared at the start of each search.
     */
    ArrayList<MarchantItemBean> list = new ArrayList<>();
    private AdditemBean bean;
    private ProgressDialog progressDialog;
    private StringBuilder sb;
    Intent intent;
    String xml;
    MenuItem m;
    MenuItem refresh;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marchant_item_layout);

        getSupportActionBar().setTitle("Item List");

        // A missing userid preference leaves userid null, which string concatenation turns into
        // the text null inside the request URL.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);

        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        dbHandler = new DatabaseHandler(this);

        ItemList = getIntent().getStringExtra("ItemList");
        initialize();

        // When this returns true the server is not contacted on creation, and only the refresh
        // menu item fetches again.
        if (dbHandler.getMarchantItemCount()) {
            getDataFromDatabase();
        } else {
            getDataFromServer();
        }
    }

    //Init all the variable
    private void initialize() {

        // parent is this activity and serves as the Context for toasts.
        parent = this;
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_Parent);

        sb = new StringBuilder();

        cd = new Connectiondetector(this);

        // Replaces the shared static productRates map with an empty one each time this activity is
        // created.
        AnyMartData.productRates = new HashMap<>();
        progressDialog = new ProgressDialog(AddDiscountAgainstItems.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // With no connection the refresh does nothing but still returns true, so the selection
            // is consumed. The session check is the same as in getDataFromServer.
            case R.id.refresh:

                if (cd.isConnectingToInternet()) {

                    if ((AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)) {
                        new GetProductList().execute();
                    } else {
                        new StartSession(AddDiscountAgainstItems.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetProductList().execute();
                            }

                            @Override
                            public void callfailMethod(String ResponseError) {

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
        // Get the item reference
        m = menu.findItem(R.id.miActionProgress);

        // Get the item reference
        refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the search intent instead of the launching
        // one; only ACTION_SEARCH intents are acted on.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Toast.makeText(getApplicationContext(),"Search Reult..."+query,Toast.LENGTH_LONG).show();

            mySearch(query);
        }
    }

    /**
     * Matching is a case-sensitive substring test on the item name, falling back to the category
     * name when the item name is null; entries built by getDataFromDatabase set only the category
     * id and name. For example, the query Rice matches Basmati Rice but not rice flour. The result
     * replaces the adapter, so the full list returns only when the data is loaded again.
     */
    protected void mySearch(String query) {
        list.clear();
        for (MarchantItemBean beans : additemBeanArrayList) {
            String name = beans.getItemname();
            if (name == null) {
                name = beans.getCategoryname();
            }
            if (name != null && name.contains(query)) {
                list.add(beans);
            }
        }
        adapter = new MarchantItemFirstAdpt(this, list);
        mExpandableListView.setAdapter(adapter);
    }


    //Fetch the product list from the server
    private void getDataFromServer() {

        if (cd.isConnectingToInternet()) {

            if ((AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)) {
                new GetProductList().execute();
            } else {
                new StartSession(AddDiscountAgainstItems.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetProductList().execute();
                    }

                    @Override
                    public void callfailMethod(String ResponseError) {

                    }
                });
            }
        } else {
            Toast.makeText(parent, ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    class GetProductList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetProductList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The vendor id comes from the userid preference read in onCreate, while the handle
            // and session id come from the static session fields checked before the task starts.
            String parameter = AnyMartData.MAIN_URL + "getItemsForVendor?vendorid=" + userid + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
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

                // readLine drops line breaks, so the reply becomes one string before
                // Utilities.decodeReply turns it into the text the task checks.
                while ((bufferedStrChunk = br.readLine()) != null) {
                    responseFromServer.append(bufferedStrChunk);
                }

                responseString = responseFromServer.toString();

                resp_GetProductList = Utilities.decodeReply(responseString);

                Log.e("Response", resp_GetProductList);

            } catch (Exception ex) {
                ex.printStackTrace();
                responseString = "error";
                resp_GetProductList = "error";
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dismissProgressDialog();

            // Unlike the category screen, the checks run on the decoded reply. A Session Expired
            // reply restarts the session and re-runs the task each time it is returned.
            if (resp_GetProductList.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(AddDiscountAgainstItems.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetProductList().execute();
                        }

                        @Override
                        public void callfailMethod(String ResponseError) {

                        }
                    });
                }
            } else if (resp_GetProductList.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
            } else {
                json = resp_GetProductList;
                parseJson(json);
            }

        }
    }

    /**
     * Each element must carry all eight keys read below or getString throws, and MRP is set to 0.
     * Items are handed to addMarchantItem one by one while parsing, so a JSONException part way
     * through keeps those already passed and skips the rest. The list is then rebuilt from the
     * table whatever parsing achieved.
     */
    protected void parseJson(String json) {
        additemBeanArrayList.clear();
        MarchantItemBean item;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {

                item = new MarchantItemBean();
                item.setItemname(jsonArray.getJSONObject(i).getString("itemname"));
                item.setCategoryname(jsonArray.getJSONObject(i).getString("categoryname"));
                item.setSubcategoryname(jsonArray.getJSONObject(i).getString("subcategoryname"));
                item.setFKCategoryId(jsonArray.getJSONObject(i).getString("FKCategoryId"));
                item.setFKsubcategoryid(jsonArray.getJSONObject(i).getString("FKsubcategoryid"));
                item.setFKitemmasterid(jsonArray.getJSONObject(i).getString("FKitemmasterid"));
                item.setPKVendoritemRelation(jsonArray.getJSONObject(i).getString("PKVendoritemRelation"));
                item.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));
                item.setMRP("0");
                dbHandler.addMarchantItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataFromDatabase();
    }

    public void getDataFromDatabase() {

        additemBeanArrayList.clear();
        MarchantItemBean item;

        Cursor cursor;

        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // The distinct pair collapses items to one entry per category, sorted by name. For
        // example, rows (1, Grains), (1, Grains), (2, Dairy) give Dairy then Grains.
        String query = "Select distinct FKCategoryId, categoryname from " + "Marchant_Item" + " ORDER By categoryname ASC ";

        cursor = db.rawQuery(query, null);

        // An empty result skips the loop and installs an adapter over an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                item = new MarchantItemBean();
                item.setFKCategoryId(cursor.getString(cursor.getColumnIndex("FKCategoryId")));
                item.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
                additemBeanArrayList.add(item);
            } while (cursor.moveToNext());

        }
        cursor.close();
        adapter = new MarchantItemFirstAdpt(this, additemBeanArrayList);
        mExpandableListView.setAdapter(adapter);

    }

    //Show progress dialog while fetching data
    private void showProgressDialog() {
        progress = ProgressHUD.show(this, "Loading...", false, true, null);
    }

    //Dismiss progress dialog after data fetch
    private void dismissProgressDialog() {
        // progress is null until showProgressDialog has run, so the check covers a dismiss before
        // any fetch.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
