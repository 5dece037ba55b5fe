/*
 * Loads a catalogue of categories, subcategories and items, reading the local SQLite table
 * getAllCatSubItem when it has rows and fetching from the server only when it is empty. onCreate
 * checks the row count and either reads the table or calls getDataFromServer. That method needs a
 * network and runs StartSession first when AnyMartData lacks a session id or handle, then starts
 * GetCategoryList. The task downloads the JSON in the background. On the UI thread, parseJson
 * clears and refills the table, and getDataFromDataBase walks it category by category, subcategory
 * by subcategory, item by item, building one bean per item.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ParentLevelAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddItemsActivity extends AppCompatActivity {


    ExpandableListView mExpandableListView;

    ParentLevelAdapter parentLevelAdapter;
    /**
     * Static, so these lists are shared by every instance of the activity for the life of the
     * process.
     */
    static List<String> category = new ArrayList<String>();
    static List<String> Subcategory = new ArrayList<String>();
    static List<String> item = new ArrayList<String>();
    List<AllCatSubcatItems> Category;
    /**
     * Used for the row count and for every insert in parseJson; the read in getDataFromDataBase
     * opens its own helper instead.
     */
    private DatabaseHelper databaseHelper;
    Context parent;

    private AllCatSubcatItems bean;
    private ArrayList<AllCatSubcatItems> arrayList;

    ProgressHUD progress;

    /**
     * Holds the last response body that was neither the session-expired text nor the error
     * sentinel.
     */
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        parent = this;
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        Category = new ArrayList<>();
        arrayList = new ArrayList<>();
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_Parent);

        // Once the table has any rows the server is not contacted from here, so the cached
        // catalogue is what gets shown.
        if (databaseHelper.getAllCatSubcatItemCount(AddItemsActivity.this) > 0) {
            getDataFromDataBase();
        } else {
            getDataFromServer();
        }
    }


    private void getDataFromServer() {

        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The request URL needs both session values. If either is missing, a new session is
            // started and the fetch is launched from its success callback; the failure callback
            // does nothing further.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetCategoryList().execute();
            } else {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetCategoryList().execute();

                    }

                    @Override
                    public void callfailMethod(String ex) {

                    }
                });
            }
        } else {
            // Offline, only a toast is shown: neither the cache nor the server is read on this
            // path.
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Fetches the whole item list once and leaves the processed body in resp_getCatList.
     * onPostExecute then either renews the session and retries, reports an error, or stores and
     * reloads the data.
     */
    public class GetCategoryList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_getCatList = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Kept in the activity field so onPostExecute can dismiss the same HUD.
            progress = ProgressHUD.show(parent, "Loading Items...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Handle and session id are appended to the query string as they are; the trailing
            // empty string adds nothing.
            String url = AnyMartData.MAIN_URL + "getAllItemsAnyDukaan?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "";

            BufferedReader reader = null;
            try {
                URL u = new URL(url);
                URLConnection c = u.openConnection();
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "JSON");

                String line;
                // Decodes the body as UTF-8 and joins all lines with no separators, so any line
                // breaks in the response are lost.
                reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // The body arrives as a quoted string with escaped quotes. The regex drops one
                // leading and one trailing quote, and the next line removes every backslash, e.g.
                // "[{\"a\":1}]" becomes [{"a":1}].
                responseString = sb.toString().replaceAll("^\"|\"$", "");
                resp_getCatList = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_getCatList);
            } catch (Exception ex) {
                // Any exception while connecting or reading is collapsed into the sentinel
                // "error", which onPostExecute checks for.
                resp_getCatList = "error";

                ex.printStackTrace();
            } finally {
                // The reader is still null when the failure happened before the stream was opened.
                if (reader != null) {
                    try {
                        reader.close();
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
            progress.dismiss();

            // The match is case-insensitive and against the whole body, so only a body of exactly
            // "Session Expired" triggers a new session and a fresh GetCategoryList. With no
            // network at that point, nothing happens.
            if (resp_getCatList.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String ex) {

                        }
                    });
                }
            } else if (resp_getCatList.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
            } else {
                // A successful body is stored in the table and then read straight back.
                json = resp_getCatList;
                parseJson(json);
                getDataFromDataBase();
            }
        }
    }

    /**
     * Replaces the cached table with the rows in result: the table is cleared first, then
     * addAllCatSubcatItems is called once per array element, with arguments in the helper's
     * positional order and the trailing ones blank. getString throws for a missing key, so one
     * incomplete element stops the loop. The catch clears the table again, so no partial import is
     * kept and the next launch fetches again.
     */
    protected void parseJson(String result) {
        Utilities.clearTable(parent, "getAllCatSubItem");
        arrayList.clear();

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {

                String priceListId = jsonArray.getJSONObject(i).getString("PricelistId");
                String priceListRate = jsonArray.getJSONObject(i).getString("PricelistRate");
                String mrp = jsonArray.getJSONObject(i).getString("MRP");

                // Without a price list the retail rate falls back to the MRP
                String retailRate;
                // Example: PricelistId "" with MRP 50 stores 50 as the rate; PricelistId 7 with
                // PricelistRate 45 stores 45.
                if (priceListId.equals("")) {
                    retailRate = mrp;
                } else {
                    retailRate = priceListRate;
                }

                // The seventh argument is always blank and retailRate is the eighth. The raw
                // PricelistId and PricelistRate are also passed further on, so the chosen rate and
                // the raw one are both stored. Keys must match the server's spelling exactly.
                databaseHelper.addAllCatSubcatItems(jsonArray.getJSONObject(i).getString("CategoryId"),
                        jsonArray.getJSONObject(i).getString("CategoryName"),
                        jsonArray.getJSONObject(i).getString("SubCategoryId"),
                        jsonArray.getJSONObject(i).getString("SubCategoryName"),
                        jsonArray.getJSONObject(i).getString("itemmasterid"),
                        jsonArray.getJSONObject(i).getString("itemnaame"),
                        "",
                        retailRate,
                        jsonArray.getJSONObject(i).getString("custVendorname"),
                        jsonArray.getJSONObject(i).getString("TypeFixedPercent"),
                jsonArray.getJSONObject(i).getString("validfrom"),
                jsonArray.getJSONObject(i).getString("validto"),
                jsonArray.getJSONObject(i).getString("DisRate"),
                jsonArray.getJSONObject(i).getString("NetRate"),
                jsonArray.getJSONObject(i).getString("Freeitemid"),
                jsonArray.getJSONObject(i).getString("Freeitemqty"),
                jsonArray.getJSONObject(i).getString("Minqty"),
                jsonArray.getJSONObject(i).getString("Discratepercent"),
                jsonArray.getJSONObject(i).getString("DiscrateMRP"),
                        jsonArray.getJSONObject(i).getString("PurDigit"), jsonArray.getJSONObject(i).getString("CustVendorMasterId"),
                        jsonArray.getJSONObject(i).getString("PricelistId"), jsonArray.getJSONObject(i).getString("PricelistRate"),
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utilities.clearTable(parent, "getAllCatSubItem");
            Toast.makeText(parent, "Server Error..", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Walks the cached table as a three-level tree with nested cursors: distinct categories, then
     * the distinct subcategories whose CategoryName matches, then the distinct items whose
     * SubCategoryName matches. Each item gets a fresh AllCatSubcatItems in bean, carrying the ids
     * and names of its category and subcategory plus the two counts.
     */
    private void getDataFromDataBase() {
        arrayList.clear();
        // A separate helper is opened and closed here, so closing it does not close the shared
        // databaseHelper.
        DatabaseHelper databaseConnectionNew = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqLiteDatabase = databaseConnectionNew.getWritableDatabase();

        Cursor c1 = sqLiteDatabase.rawQuery("Select distinct CategoryId, CategoryName from getAllCatSubItem", null);

        if (c1.getCount() > 0) {

            c1.moveToFirst();

            do {
                String CategoryName = c1.getString(c1.getColumnIndex("CategoryName"));
                String CategoryId = c1.getString(c1.getColumnIndex("CategoryId"));

                // Subcategories are matched by category name, not id, and items by subcategory
                // name. Two groups sharing a name therefore return each other's children.
                Cursor c2 = sqLiteDatabase.rawQuery("Select distinct SubCategoryName,SubCategoryId from getAllCatSubItem where CategoryName=?", new String[]{CategoryName});

                if (c2.getCount() > 0) {
                    c2.moveToFirst();
                    do {
                        // The number of subcategories in the current category, the same for every
                        // row of c2; e.g. 3 subcategories put 3 on each bean of that category.
                        int subcatcount = c2.getCount();

                        String SubCategoryName = c2.getString(c2.getColumnIndex("SubCategoryName"));
                        String SubCategoryId = c2.getString(c2.getColumnIndex("SubCategoryId"));

                        Cursor c3 = sqLiteDatabase.rawQuery("Select distinct ItemMasterId,ItemName from getAllCatSubItem where SubCategoryName=?", new String[]{SubCategoryName});
                        if (c3.getCount() > 0) {
                            c3.moveToFirst();
                            do {
                                // Likewise, the number of distinct items in the current
                                // subcategory, repeated on each item's bean.
                                int itemcount = c3.getCount();
                                bean = new AllCatSubcatItems();

                                bean.setCategoryId(CategoryId);
                                bean.setCategoryName(CategoryName);
                                bean.setSubCategoryName(SubCategoryName);
                                bean.setSubCategoryId(SubCategoryId);

                                bean.setItemMasterId(c3.getString(c3.getColumnIndex("ItemMasterId")));
                                bean.setItemName(c3.getString(c3.getColumnIndex("ItemName")));

                                bean.setSubcatcount(subcatcount);
                                bean.setItemcount(itemcount);
                            } while (c3.moveToNext());
                        }
                        // Each inner cursor is closed after its loop, before the outer cursor
                        // advances.
                        c3.close();

                    } while (c2.moveToNext());
                }
                c2.close();
            } while (c1.moveToNext());
        }
        c1.close();
        databaseConnectionNew.close();
    }

}
