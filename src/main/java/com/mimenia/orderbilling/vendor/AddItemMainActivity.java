/*
 * Loads the catalogue of categories, subcategories and items from the server, stores each row in a
 * local SQLite table through DatabaseHelper, and shows the distinct categories in an expandable
 * list through ParentLevelAdapter. Selections made in that adapter come back through the category,
 * subcategory and item callbacks, which add to or remove from three shared static lists. The add
 * button uploads the checked items as one JSON payload, then sends one request per selected
 * category and per selected subcategory. Each upload or download first needs a session id and
 * handle; when either is null, StartSession runs and the task starts from its callMethod callback.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.ParentLevelAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddCategory;
import com.mimenia.orderbilling.interfaces.AddItemForVendor;
import com.mimenia.orderbilling.interfaces.AddSubCategory;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.interfaces.TotalListener;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddItemMainActivity extends AppCompatActivity implements AddCategory, AddSubCategory, AddItemForVendor,TotalListener {
    /**
     * Static field. It is set in onCreate, given a new adapter by getDataFromDatabase and toggled
     * by expandGroupEvent.
     */
    public static ExpandableListView mExpandableListView;
    public ProgressDialog progressDialog;
    TextView txtmobileno;
    SharedPreferences sharedpreferences;
    /**
     * Read from the same "userid" preference as userid below. Only AddSubCategoryToServer uses
     * this copy.
     */
    String userId;
    /**
     * Category beans for the list adapter. getDataFromDatabase rebuilds it on every load.
     */
    List<AllCatSubcatItems> persons;
    RecyclerView rv;

    GridLayoutManager llm;

    String username;

    RelativeLayout btnaddItem;
    ParentLevelAdapter adapter;
    /**
     * Text of the item array built by addItems. It is logged before the upload.
     */
    String xml;
    TextView txtusername;
    /**
     * Vendor id sent with each item object and with each category request.
     */
    String userid;
    private StringBuilder sb;

    SharedPreferences sharedpreferencesUserId;
    /**
     * m is the progress menu item and refresh the refresh item. Both are set in
     * onPrepareOptionsMenu, so showProgressBar and hideProgressBar depend on that having run
     * first.
     */
    MenuItem m;
    MenuItem refresh;
    /**
     * The HUD currently on screen. showProgressDialog replaces it each time a task starts.
     */
    ProgressHUD progress;
    Connectiondetector cd;
    /**
     * Last category response that reached parseJson.
     */
    private String json;

    /**
     * Upload payload built by addItems and read by AddItemsToServer, so it must be built before
     * that task runs.
     */
    private JSONObject Json_Main;
    private JSONArray sbArray;
    DatabaseHelper db;
    AllCatSubcatItems bean;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        getSupportActionBar().setTitle("Add Items");

        // Helper that parseJson uses to insert the downloaded rows.
        databaseHelper=new DatabaseHelper(AddItemMainActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        Intent i = getIntent();
        // Resets the three shared selection lists, so each visit to this screen starts with
        // nothing selected and nothing queued for upload.
        AnyMartData.CategorylistBeanArrayList = new ArrayList<>();
        AnyMartData.SubCategorylistBeanArrayList = new ArrayList<>();
        AnyMartData.checklistBeanArrayList = new ArrayList<>();

        btnaddItem = (RelativeLayout) findViewById(R.id.addItem);

        username = i.getStringExtra("username");
        cd = new Connectiondetector(AddItemMainActivity.this);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_Parent);
        persons = new ArrayList<>();
        sharedpreferences = getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);
        sharedpreferencesUserId = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Both ids come from the "userid" key and are null when it was never stored.
        userId = sharedpreferences.getString("userid", null);
        sb = new StringBuilder();
        userid = sharedpreferences.getString("userid", null);
        db = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // The first download runs only when online. On an offline launch no toast appears, because
        // getDataFromServer, which shows one, is not reached.
        if (cd.isConnectingToInternet()) {
            getDataFromServer();

        }

        // Upload order is items first, then each selected category, then each selected
        // subcategory. Every task that finishes without the error sentinel shows its own toast,
        // starts MainActivity and finishes this activity.
        btnaddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnyMartData.checklistBeanArrayList.size() > 0) {
                    addItems();
                }
                if (AnyMartData.CategorylistBeanArrayList.size() > 0) {
                    for (int i = 0; i < AnyMartData.CategorylistBeanArrayList.size(); i++) {
                        addcategory(AnyMartData.CategorylistBeanArrayList.get(i).getCategoryId());

                    }

                }
                if (AnyMartData.SubCategorylistBeanArrayList.size() > 0) {
                    for (int i = 0; i < AnyMartData.SubCategorylistBeanArrayList.size(); i++) {
                        addSubcategory(AnyMartData.SubCategorylistBeanArrayList.get(i).getSubCategoryId(), AnyMartData.SubCategorylistBeanArrayList.get(i).getCategoryId());
                    }
                }
            }
        });
    }

    /**
     * Sends one Insertcategory request for the given id. If session setup fails, callfailMethod
     * does nothing and the request is not sent.
     */
    public void addcategory(final String id) {

        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new AddCategoryToServer().execute(id);

        } else {
            new StartSession(AddItemMainActivity.this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new AddCategoryToServer().execute(id);

                }

                @Override
                public void callfailMethod(String message) {

                }
            });
        }   }
    /**
     * Only the refresh item is handled here. It reruns the full download, and every other id goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        getDataFromServer();
        return true;

    }
    /**
     * Sends one Insertsubcategory request. The arguments are passed in the order subcategory then
     * category and arrive in the task as params[0] and params[1].
     */
    public void addSubcategory(final String Subid,final String Catid) {


        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
            new AddSubCategoryToServer().execute(Subid,Catid);

        } else {
            new StartSession(AddItemMainActivity.this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new AddSubCategoryToServer().execute(Subid,Catid);

                }

                @Override
                public void callfailMethod(String message) {

                }
            });
        }   }
    /**
     * Builds the item upload from the shared check list and then starts AddItemsToServer.
     */
    public void addItems() {
        sb.setLength(0);
        // A new array on each call, so items from an earlier press are not sent again.
        sbArray = new JSONArray();
        JSONObject itemObj = new JSONObject();
        String itemmasterid, itemname, categoryId, subCategoryId, catName, subCatNeme;
        for (int i = 0; i < AnyMartData.checklistBeanArrayList.size(); i++) {
            // Only entries whose status is true go into the payload. For example, with three
            // entries of which two are checked, ItemData holds two objects.
            if (AnyMartData.checklistBeanArrayList.get(i).getStatus().equals(true)) {
                itemmasterid = AnyMartData.checklistBeanArrayList.get(i).getItemmasterid();
                itemname = AnyMartData.checklistBeanArrayList.get(i).getItemname();
                categoryId = AnyMartData.checklistBeanArrayList.get(i).getCategoryId();
                subCategoryId = AnyMartData.checklistBeanArrayList.get(i).getSubCategoryId();
                catName = AnyMartData.checklistBeanArrayList.get(i).getCatName();
                subCatNeme = AnyMartData.checklistBeanArrayList.get(i).getSubCatNeme();

                try {
                    itemObj = new JSONObject();
                    itemObj.put("categoryid", categoryId);
                    itemObj.put("categoryname", catName);
                    itemObj.put("subcategoryid", subCategoryId);
                    itemObj.put("subcategoryname", subCatNeme);
                    itemObj.put("itemmasterid", itemmasterid);
                    itemObj.put("itemname", itemname);
                    // Each item object carries the vendor id, so the server receives it once per
                    // item.
                    itemObj.put("vendorid", userid);


                    sbArray.put(itemObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        xml = sbArray.toString();
        try {

            // Wraps the array as {"HeaderData":"","ItemData":[...]} and also publishes it in the
            // shared JMain field.
            Json_Main = new JSONObject();
            Json_Main.put("HeaderData", "");
            Json_Main.put("ItemData", sbArray);
            AnyMartData.JMain = Json_Main;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("test", "xml==>>" + xml);
        // When offline, nothing is sent and no message is shown.
        if (xml != null && cd.isConnectingToInternet()) {

            // If the session id and handle are already known, the task starts at once. Otherwise
            // it starts from the StartSession callback.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new AddItemsToServer().execute();

            } else {
                new StartSession(AddItemMainActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new AddItemsToServer().execute();


                    }

                    @Override
                    public void callfailMethod(String message) {

                    }
                });
            }
        }
    }

    /**
     * Starts the catalogue download, opening a session first when needed. When offline, it shows
     * the no-internet toast instead.
     */
    private void getDataFromServer() {

        if (cd.isConnectingToInternet()) {

            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetCategoryList().execute();

            } else {
                new StartSession(AddItemMainActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetCategoryList().execute();


                    }

                    @Override
                    public void callfailMethod(String message) {

                    }
                });
            }
        } else {
            Toast.makeText(AddItemMainActivity.this, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Captures the two action items from the menu inflated in onCreateOptionsMenu. Menu.findItem
     * returns null if R.menu.search lacks either id, and the progress-bar methods would then
     * throw.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.m = menu.findItem(R.id.miActionProgress);
        this.refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swaps the refresh action for the progress action. hideProgressBar reverses the swap.
     */
    public void showProgressBar() {
        this.refresh.setVisible(false);
        this.m.setVisible(true);
    }

    public void hideProgressBar() {
        this.m.setVisible(false);
        this.refresh.setVisible(true);
    }

    private void showProgressDialog() {
        progress = ProgressHUD.show(AddItemMainActivity.this, "Loading...", false, true, null);
    }

    /**
     * The guard makes a call with no HUD, or with one already dismissed, do nothing.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inserts every element of the response array as a row with six string fields, then reloads
     * the list from the database.
     */
    protected void parseJson(String response) {

        persons = new ArrayList<AllCatSubcatItems>();
        try {
            JSONArray json = new JSONArray(response);
            for (int i = 0; i < json.length(); i++) {
                // getString throws JSONException when any of the six keys is missing. That ends
                // the loop, but rows already inserted stay, and the list is still reloaded below
                // because the call follows the catch.
                databaseHelper.addAllCatSubcatItems_marchant(json.getJSONObject(i).getString("CategoryId"),
                        json.getJSONObject(i).getString("CategoryName"),
                        json.getJSONObject(i).getString("SubCategoryId"),
                        json.getJSONObject(i).getString("SubCategoryName"),
                        json.getJSONObject(i).getString("itemmasterid"),
                        json.getJSONObject(i).getString("itemname"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

       // Runs even after a parse failure, so an empty or broken response still shows whatever rows
       // the table already holds.
       getDataFromDatabase();
    }
    /**
     * Fills persons with one bean per distinct category, sorted by name, and installs a new
     * ParentLevelAdapter.
     */
    public void getDataFromDatabase() {
        persons.clear();
        // DISTINCT over the id and name pair collapses the many item rows of a category into one.
        // For example, rows for (1, Fruits), (1, Fruits) and (2, Dairy) yield Dairy and then
        // Fruits.
        String selectQuery = "Select distinct CategoryId, CategoryName from getAllCatSubItem_marchant ORDER By CategoryName ASC ";
        DatabaseHelper db = new DatabaseHelper(AddItemMainActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // With zero rows, the adapter is still set, and it receives an empty list.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AllCatSubcatItems bean = new AllCatSubcatItems();

                    bean.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                    bean.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    persons.add(bean);
                } while (cursor.moveToNext());
            }
        }
        adapter = new ParentLevelAdapter(AddItemMainActivity.this, persons, this);
        mExpandableListView.setAdapter(adapter);
    }

    /**
     * Keeps the shared category list in step with a checkbox, matching entries by category id. If
     * the id is present and status is true, nothing changes. If it is present and status is false,
     * the entry is removed. If it is absent and status is true, Utilities.addcatForVendor is
     * called. If it is absent and status is false, nothing happens.
     */
    @Override
    public void addCategoryForVendor(String categoryId, String categoryName, boolean status) {

        Boolean flag = false;
        if (AnyMartData.CategorylistBeanArrayList.size() > 0) {

            for (int j = 0; j < AnyMartData.CategorylistBeanArrayList.size(); j++) {

                if (AnyMartData.CategorylistBeanArrayList.get(j).getCategoryId().equals(categoryId) && status == true) {
                    flag = true;
                } else if (AnyMartData.CategorylistBeanArrayList.get(j).getCategoryId().equals(categoryId) && status == false) {
                    AnyMartData.CategorylistBeanArrayList.remove(j);
                    flag = true;

                }
            }
            // flag records whether any entry matched, so a new entry is added only when nothing
            // matched and the box is checked.
            if (flag == false && status == true) {

                Utilities.addcatForVendor(AddItemMainActivity.this, categoryId, categoryName, status);
            }

        } else {

            if (status) {
                Utilities.addcatForVendor(AddItemMainActivity.this, categoryId, categoryName, status);
            }
        }
    }


    /**
     * Follows the same rules as addCategoryForVendor, but entries are matched by subcategory name
     * rather than by id.
     */
    @Override
    public void addSubCategoryForVendor(String subCategoryId, String subCategoryName, boolean status, String categoryId) {
        Boolean flag = false;
        if (AnyMartData.SubCategorylistBeanArrayList.size() > 0) {
            for (int i = 0; i < AnyMartData.SubCategorylistBeanArrayList.size(); i++) {
                if (AnyMartData.SubCategorylistBeanArrayList.get(i).getSubCategoryName().equals(subCategoryName) && status == true) {
                    flag = true;
                } else if (AnyMartData.SubCategorylistBeanArrayList.get(i).getSubCategoryName().equals(subCategoryName) && status == false) {
                    AnyMartData.SubCategorylistBeanArrayList.remove(i);
                    flag = true;

                }
            }
            if (flag == false && status == true) {
                Utilities.addSubCatForVendor(AddItemMainActivity.this, subCategoryId, subCategoryName, status, categoryId);
            }
        } else {

            if (status == true) {
                Utilities.addSubCatForVendor(AddItemMainActivity.this, subCategoryId, subCategoryName, status, categoryId);
            }

        }
    }


    /**
     * Follows the same rules as addCategoryForVendor, matching entries by item master id. A new
     * entry passes all ids and names to Utilities.addItemForVendor.
     */
    @Override
    public void addItemForVendor(String itemMasterId, String itemName, boolean status, String categoryId, String subCategoryId, String categoryName, String subCategoryName) {
        Boolean flag = false;
        if (AnyMartData.checklistBeanArrayList.size() > 0) {
            for (int i = 0; i < AnyMartData.checklistBeanArrayList.size(); i++) {
                if (AnyMartData.checklistBeanArrayList.get(i).getItemmasterid().equals(itemMasterId) && status == true) {
                    flag = true;
                } else if (AnyMartData.checklistBeanArrayList.get(i).getItemmasterid().equals(itemMasterId) && status == false) {
                    AnyMartData.checklistBeanArrayList.remove(i);
                    flag = true;

                }
            }
            if (flag == false && status == true) {
                Utilities.addItemForVendor(AddItemMainActivity.this, itemMasterId, itemName, status, categoryId, subCategoryId, categoryName, subCategoryName);
            }
        } else {

            if (status == true) {
                Utilities.addItemForVendor(AddItemMainActivity.this, itemMasterId, itemName, status, categoryId, subCategoryId, categoryName, subCategoryName);
            }

        }
    }

    /**
     * Required by TotalListener. A total change has no effect on this screen.
     */
    @Override
    public void onTotalChanged(int total) {

    }


    /**
     * isExpanded is the group's current state, so an expanded group is collapsed and a collapsed
     * one is expanded.
     */
    @Override
    public void expandGroupEvent(int groupPosition, boolean isExpanded) {
        if (isExpanded)
            mExpandableListView.collapseGroup(groupPosition);
        else
            mExpandableListView.expandGroup(groupPosition);
        return;
    }

    /**
     * Downloads the full catalogue. The HUD is shown before the request starts and dismissed when
     * the result arrives. The response text then chooses whether to restart the session, show a
     * server error, or parse the catalogue.
     */
    public class GetCategoryList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_getCatList = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The handler and session id are taken from the shared state as the task runs and
            // appended without URL encoding.
            String urlString = AnyMartData.MAIN_URL + "getAllItemsAnyDukaan?handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;
            try {
                URL url = new URL(urlString);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");

                // The reader buffers 8 characters. readLine drops line breaks, so a response
                // spread over several lines is joined into one string.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer stringBuffer = new StringBuffer();
                String line =new StringBuilder().toString();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responseString = stringBuffer.toString();

                // strip the surrounding quotes and the escaping backslashes of the returned JSON string
                responseString = responseString.replaceAll("^\"|\"$", "");
                // Example: a raw body of "[{\"a\":\"1\"}]" loses its outer quotes and becomes
                // [{\"a\":\"1\"}], and removing every backslash then gives [{"a":"1"}].
                resp_getCatList = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_getCatList);
            } catch (NullPointerException e) {
                // An empty response string is passed to parseJson, which fails to parse it and
                // falls back to the rows already stored.
                resp_getCatList = "";
                Toast.makeText(AddItemMainActivity.this.getApplicationContext(),"Data not available",Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // "error" is the failure sentinel checked in onPostExecute. A server body that
                // reads exactly "error" takes the same path.
                resp_getCatList = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            // Every branch above sets resp_getCatList, so it is never null here. An expired
            // session opens a new one and reruns this task, but only while online.
            if (resp_getCatList.equalsIgnoreCase("Session Expired")) {

                if (cd.isConnectingToInternet()) {
                    new StartSession(AddItemMainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });
                }

            } else if (resp_getCatList.equalsIgnoreCase("error")) {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                json = resp_getCatList;
                parseJson(json);
            }
        }
    }

    /**
     * Uploads the payload held in Json_Main in one request.
     */
    class AddItemsToServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_addItem = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String urlString = null;
            try {
                // The whole JSON payload is URL-encoded into the xml query parameter. If encoding
                // throws, urlString stays null, new URL then throws, and the request ends as
                // "error".
                urlString = AnyMartData.MAIN_URL + "InsertItems?sessionid="+AnyMartData.SESSION_ID+"&handler="+AnyMartData.HANDLE+"&xml="+ URLEncoder.encode(Json_Main.toString(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(urlString);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer stringBuffer = new StringBuffer();
                String line =new StringBuilder().toString();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responseString = stringBuffer.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_addItem = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_addItem);
            }  catch (Exception e) {
                resp_addItem = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            // Any response other than the error sentinel, including "Session Expired", counts as
            // success and leaves this screen.
            if (!resp_addItem.equalsIgnoreCase("error")) {

                {
                    Toast.makeText(AddItemMainActivity.this.getApplicationContext(), "Items added  successfully..", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(AddItemMainActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

    /**
     * Sends one category link for the vendor. params[0] carries the category id.
     */
    class AddCategoryToServer extends AsyncTask<String, Void, Void> {

        String responseString = null;
        String resp_addCategory = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(String... params) {
            String id = params[0];

            // The vendor id comes from the userid field read in onCreate.
            String url = AnyMartData.MAIN_URL + "Insertcategory?sessionid="+AnyMartData.SESSION_ID+"&handler="+AnyMartData.HANDLE+"&categoryid="+id+"&vendorid="+userid;
            try {
                URL urll = new URL(url);
                URLConnection urlConnection = urll.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "JSON");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
                StringBuffer stringBuffer = new StringBuffer();
                String line = new StringBuilder().toString();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responseString = stringBuffer.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");

                resp_addCategory = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_addCategory);
            } catch (Exception e) {
                resp_addCategory = "error";
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            // As with items, any response other than "error" counts as success, and success moves
            // to MainActivity.
            if (!resp_addCategory.equalsIgnoreCase("error")) {

                {
                    Toast.makeText(AddItemMainActivity.this.getApplicationContext(), "Category added successfully..", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(AddItemMainActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

/**
 * Sends one subcategory link for the vendor. params[0] carries the subcategory id and params[1]
 * the category id.
 */
class AddSubCategoryToServer extends AsyncTask<String, String, Void> {
    String responseString = null;
    String resp_AddSubcat = null;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected Void doInBackground(String... params) {
        String subcatid = params[0];
        String catId = params[1];

        // This request uses userId, which holds the same preference value as userid.
        String url = AnyMartData.MAIN_URL + "Insertsubcategory?sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&categoryid=" + catId + "&subcategoryid=" + subcatid + "&vendorid=" + userId;

        try {
            URL urll = new URL(url);
            URLConnection urlConnection = urll.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "JSON");

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"), 8);
            StringBuffer stringBuffer = new StringBuffer();
            String line = new StringBuilder().toString();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            responseString = stringBuffer.toString();
            responseString = responseString.replaceAll("^\"|\"$", "");

            resp_AddSubcat = responseString.toString().replaceAll("\\\\", "");
            Log.e("Response", resp_AddSubcat);
        } catch (Exception e) {
            resp_AddSubcat = "error";
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dismissProgressDialog();
        // Any response other than the error sentinel shows the success toast and leaves for
        // MainActivity.
        if (!resp_AddSubcat.equalsIgnoreCase("error")) {

            {
                Toast.makeText(AddItemMainActivity.this.getApplicationContext(), "Subcategory added successfully..", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(AddItemMainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }

    }
}



}
