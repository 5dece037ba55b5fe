/*
 * Lets a vendor pick combo items from its merchant items, shown grouped by category in an
 * expandable list. On create it loads categories from the local Marchant_Item table when dbHandler
 * reports stored items; otherwise it fetches the vendor's item list from the server, stores each
 * item locally and then reads the categories back, so the list is always built from the database.
 * The adapter is given this activity, and toggled items reach addItemForVendor, which edits the
 * shared AnyMartData.AddMRPlistBeanArrayList and passes checked items to Utilities.addComboItem.
 * Tapping the heading closes the screen with RESULT_OK.
 */
package com.mimenia.orderbilling.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ComboItemFirstAdapter;
import com.mimenia.orderbilling.adapters.FristMarchantItemAsapter;
import com.mimenia.orderbilling.classes.AdditemBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddItemForVendor;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.interfaces.MarchantItenCat;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ComboItemSelection extends AppCompatActivity implements MarchantItenCat, AddItemForVendor {

    ExpandableListView mExpandableListView;

    private AdditemBean bean;

    ListView listView;
    SharedPreferences sharedpreferences;
    private String userid;
    private String json;

    /**
     * Static, so the category list outlives this instance; both load paths clear it before
     * refilling, so repeated loads do not pile up duplicate groups.
     */
    public static ArrayList<MarchantItemBean> additemBeanArrayList;
    ComboItemFirstAdapter adapter;
    private DatabaseHelper databaseHelper;

    TextView textview_topbar_heading;

    DatabaseHandler dbHandler;

    Connectiondetector cd;
    ProgressHUD progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_add_items);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // The stored login id doubles as the vendor id in the server request built in
        // GetProductList.
        userid = sharedpreferences.getString("userid", null);

        dbHandler = new DatabaseHandler(this);

        cd = new Connectiondetector(getApplicationContext());
        databaseHelper = new DatabaseHelper(getApplicationContext(), AnyMartDatabaseConstants.DATABASE__NAME_URL);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_Parent);

        textview_topbar_heading = (TextView) findViewById(R.id.textview_topbar_heading);

        additemBeanArrayList = new ArrayList<>();

        // Local data wins: the server is only queried when dbHandler reports no merchant items, so
        // a populated table is never refreshed from this screen.
        if (dbHandler.getMarchantItemCount())
        {
            getDataFromDatabase();
        }else{
            getDataFromServer();
        }

        // Both shared selection lists are reset on every open, discarding earlier choices;
        // addItemForVendor needs AddMRPlistBeanArrayList to be non-null before the first toggle.
        AnyMartData.AddMRPlistBeanArrayList = new ArrayList<>();
        AnyMartData.checklistBeanArrayList = new ArrayList<>();

        textview_topbar_heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached, so the only payload is the result code; selection state
                // stays in the static AnyMartData lists.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void MarchantItem(String ProductName, String CategoryName, boolean ischeck) {

    }

    /**
     * Runs when an item is toggled. Any entry with the same subcategory id and item master id,
     * compared case-insensitively, is removed first; the item is then handed to
     * Utilities.addComboItem only when checked, so unchecking just removes it.
     */
    @Override
    public void addItemForVendor(String itemmasterid, String itemname, boolean isChecked, String fkCategoryId, String fKsubcategoryid, String categoryName, String subCategoryName) {

        if (AnyMartData.AddMRPlistBeanArrayList.size()>0)
        {
            for (int i=0; i<AnyMartData.AddMRPlistBeanArrayList.size();i++)
            {
                if (AnyMartData.AddMRPlistBeanArrayList.get(i).getFKsubcategoryid().equalsIgnoreCase(fKsubcategoryid))
                {
                    if (AnyMartData.AddMRPlistBeanArrayList.get(i).getFKitemmasterid().equalsIgnoreCase(itemmasterid))
                    {
                        AnyMartData.AddMRPlistBeanArrayList.remove(i);
                    }
                }
            }
        }

        if (isChecked)
        {
            Utilities.addComboItem(itemmasterid,itemname,isChecked,fkCategoryId,fKsubcategoryid,categoryName,subCategoryName);
        }

    }

    /**
     * With no connection only a toast is shown and the list stays empty. With a session handle and
     * id already in AnyMartData the fetch starts at once; otherwise StartSession runs first and
     * the fetch starts from its success callback, while a failed start does nothing.
     */
    private void getDataFromServer() {

        if(cd.isConnectingToInternet()) {
            if (AnyMartData.SESSION_ID !=null &&  AnyMartData.HANDLE !=null) {
                new GetProductList().execute();
            } else {
                new StartSession(ComboItemSelection.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetProductList().execute();
                    }

                    @Override
                    public void callfailMethod(String response) {
                    }
                });

            }

        }else {
            Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches on a background thread and hands the text to parseJson on the UI thread.
     * resp_GetProductList carries the outcome: the cleaned body, or the word error after any
     * exception.
     */
    class GetProductList extends AsyncTask<Void, Void, Void> {

        String responseString = null;
        String resp_GetProductList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute can dismiss it.
            progress = ProgressHUD.show(ComboItemSelection.this, "Loading...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The vendor id and the current session handle and id travel as query parameters.
            String url = AnyMartData.MAIN_URL + "getItemsForVendor?vendorid=" + userid + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            BufferedReader reader = null;
            try {
                URL obj = new URL(url);
                URLConnection con = obj.openConnection();
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "JSON");
                // Lines are joined without separators, so any line breaks in the body are dropped.
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"), 8);
                StringBuffer buffer = new StringBuffer();
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                responseString = buffer.toString();
                // A reply sent as a JSON string is decoded, escapes and all; for example
                // "[{\"itemname\":\"Tea\"}]" becomes [{"itemname":"Tea"}], which JSONArray can
                // parse. A bare JSON reply is parsed as it comes.
                resp_GetProductList = Utilities.decodeReply(responseString);
                Log.e("Response", resp_GetProductList);

            } catch (Exception e) {
                resp_GetProductList = "error";
                e.printStackTrace();
            } finally {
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.dismiss();

            // The server reports an expired session with this literal body; a new session is
            // started and the whole task runs again on success. Offline at that point, nothing is
            // shown.
            if (resp_GetProductList.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {
                    new StartSession(ComboItemSelection.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetProductList().execute();
                        }

                        @Override
                        public void callfailMethod(String response) {
                        }
                    });

                }
            } else {
                if (resp_GetProductList.equalsIgnoreCase("error")) {
                    Toast.makeText(getApplicationContext(), "Server Error..", Toast.LENGTH_LONG).show();
                } else {
                    // The json field keeps the last successful body.
                    json = resp_GetProductList;
                    parseJson(json);
                }


            }


        }
    }

    /**
     * Inserts every server item into the local table with MRP fixed at "0". A missing key throws
     * JSONException, which ends the loop but keeps rows already inserted; the list is rebuilt from
     * the database either way.
     */
    protected void parseJson(String json) {

        additemBeanArrayList.clear();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                MarchantItemBean bean = new MarchantItemBean();

                bean.setItemname(jsonArray.getJSONObject(i).getString("itemname"));

                bean.setCategoryname(jsonArray.getJSONObject(i).getString("categoryname"));

                bean.setSubcategoryname(jsonArray.getJSONObject(i).getString("subcategoryname"));

                bean.setFKCategoryId(jsonArray.getJSONObject(i).getString("FKCategoryId"));
                bean.setFKsubcategoryid(jsonArray.getJSONObject(i).getString("FKsubcategoryid"));
                bean.setFKitemmasterid(jsonArray.getJSONObject(i).getString("FKitemmasterid"));
                bean.setPKVendoritemRelation(jsonArray.getJSONObject(i).getString("PKVendoritemRelation"));
                bean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));
                bean.setMRP("0");

               dbHandler.addMarchantItem(bean);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        getDataFromDatabase();

    }

    /**
     * Builds the groups from stored items: one bean per distinct FKCategoryId and categoryname
     * pair, with only those two fields set. A new ComboItemFirstAdapter is created each time,
     * receiving this activity as its listener.
     */
    public void getDataFromDatabase() {

        additemBeanArrayList.clear();

        // Load the distinct categories of the stored merchant items
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select distinct FKCategoryId, categoryname from " + "Marchant_Item", null);

        // moveToFirst is only reached when rows exist, so an empty table gives an adapter with no
        // groups.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                MarchantItemBean bean = new MarchantItemBean();

                bean.setFKCategoryId(cursor.getString(cursor.getColumnIndex("FKCategoryId")));
                bean.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));

                additemBeanArrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();

        adapter = new ComboItemFirstAdapter(ComboItemSelection.this, additemBeanArrayList, this);

        mExpandableListView.setAdapter(adapter);
    }

    private void getDataFromDataBase(){

        additemBeanArrayList.clear();

        new DatabaseHelper(getApplicationContext(), AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();

        mExpandableListView.setAdapter(new FristMarchantItemAsapter(getApplicationContext(), additemBeanArrayList, this));
    }
}
