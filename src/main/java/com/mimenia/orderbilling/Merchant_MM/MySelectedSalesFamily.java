/*
 * Shows a merchant's sales families as a grid of categories, with a panel that lists one
 * category's subcategories. On create, init reads the login values from LoginPrefs into fields and
 * static fields and opens the local database. getFromServer_new then starts a session, downloads
 * the family list in GetSelectedFamilyMasterData and passes the cleaned reply to
 * parseJson_FamilyMaster, which stores each row and rebuilds the category grid from the
 * MyFamilyMaster table. Tapping a category fills the subcategory panel from the same table, and
 * tapping a subcategory opens MerchantItemListActivity. init must run before the fetch and
 * setListeners, because both use the views and the sql_db handle that it sets up.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchCategoryAdapter;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchSubCategoryAdapter;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both grids index the list fields their adapters were built from, so position p in catgrid means
 * catList.get(p) and position p in subcatgrid means subcatList.get(p).
 */
public class MySelectedSalesFamily extends AppCompatActivity {

    GridView catgrid, subcatgrid;

    /**
     * catList and subcatList are cleared and refilled in place, then wrapped in a new adapter each
     * time, so the listeners always read the same list object.
     */
    ArrayList<AllCatSubcatItems> catList, subcatList, mainArrayList;
    MerchCategoryAdapter catAdapter;
    MerchSubCategoryAdapter subcatAdapter;
    /**
     * bean is pointed at a new object for each cursor row before it is added, so every list entry
     * is a separate object even though the field is shared.
     */
    AllCatSubcatItems bean;

    DatabaseHandler dbHandler;

    SharedPreferences sharedpreferences;
    /**
     * These are filled from LoginPrefs in init and hold null when a key is missing there.
     */
    public String restoredText, restoredusername, domainname, restoredownername, usertype;
    Context parent;
    /**
     * The empty defaults are overwritten in init with the stored CustVendorMasterId, or with null
     * when that key is absent; CustomerID becomes the MerchId query value.
     */
    public String CustomerID = "";
    public String CustVendorMasterId = "";
    /**
     * The helper is static and is replaced on every init; sql_db is the writable handle that every
     * query method and the older background task use.
     */
    private static DatabaseHelper databaseHelper;
    SQLiteDatabase sql_db;
    /**
     * laysubcat is the subcategory panel and showdialog is the loading panel; init hides both.
     */
    LinearLayout laysubcat,showdialog;
    Button btnclose;
    ImageView refresh;
    TextView txtselsubcat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_selected_sales_family);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>"  +
                getResources().getString(R.string.mycatgry) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // setStatusBarColor exists from API 21, so older devices skip both branches, and the two
        // branches apply the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init binds the views and opens sql_db before the fetch and setListeners use them;
        // calling either one first would meet null fields.
        init();
        getFromServer_new();
        setListeners();
    }

    public void init(){
        parent = this;
        catgrid = (GridView) findViewById(R.id.catgrid);
        subcatgrid = (GridView) findViewById(R.id.subcatgrid);
        laysubcat = (LinearLayout) findViewById(R.id.laysubcat);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        laysubcat.setVisibility(View.GONE);
        showdialog.setVisibility(View.GONE);
        refresh = (ImageView) findViewById(R.id.refresh);
        btnclose = (Button) findViewById(R.id.btnclose);
        txtselsubcat = (TextView) findViewById(R.id.txtselsubcat);
        dbHandler = new DatabaseHandler(this);
        // Each value below is read from LoginPrefs; a missing key gives null, except SPECIALITY,
        // which falls back to an empty string.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);

        // domainname and restoredownername both read the same companyURL_LOGO key.
        domainname = sharedpreferences.getString("companyURL_LOGO", null);
        restoredownername = sharedpreferences.getString("companyURL_LOGO", null);

        // MAIN_URL is the prefix of the service URLs built in both tasks, and CompanyURL is the
        // prefix of the image URLs built in parseJson_FamilyMaster.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);

        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        // The database name has to be stored before the helper below is built with it.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);
        AnyMartData.SPECIALITY = sharedpreferences.getString("SPECIALITY", "");

        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql_db = databaseHelper.getWritableDatabase();
        catList = new ArrayList<>();
        subcatList = new ArrayList<>();
        mainArrayList = new ArrayList<>();
    }

    public void setListeners(){
        // Refresh repeats the whole download, including the table reset in parseJson_FamilyMaster.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer_new();
            }
        });
        // Closing only hides the panel; subcatList keeps its rows until the next category tap
        // clears it.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laysubcat.setVisibility(View.GONE);
            }
        });
        catgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name come from catList at the tapped position, which matches
                // catAdapter because it was built from the same list.
                String catid = catList.get(position).getCategoryId();
                String catname = catList.get(position).getCategoryName();
                getSubCatData_new(catid, catname);

            }
        });
        subcatgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subcategory id and name are passed under the extra keys SubCategoryId and
                // SubCategoryName.
                String subcatid = subcatList.get(position).getSubCategoryId();
                String subcatname = subcatList.get(position).getSubCategoryName();
                Intent i = new Intent(MySelectedSalesFamily.this, MerchantItemListActivity.class);
                i.putExtra("SubCategoryId", subcatid);
                i.putExtra("SubCategoryName", subcatname);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate acts as the back button.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Shows a progress HUD, starts a session and runs GetSelectedCategoryList on success; without
     * a network, or when the session fails, nothing visible happens.
     */
    private void getFromServer() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                // The HUD lives in a static field and is only built while that field is null, so
                // this method does not recreate it once it has been assigned.
                if (progress == null) {

                    progress = ProgressHUD.show(parent, "" + parent.getResources().getString(R.string.loading),
                            false, true, null);
                    progress.setCanceledOnTouchOutside(true);
                    progress.setCancelable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new StartSession(MySelectedSalesFamily.this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetSelectedCategoryList().execute();
                }

                @Override
                public void callfailMethod(String str) {

                }
            });
        }
    }

    /**
     * The loading panel is shown only when a network is available. A failed session callback hides
     * it again and shows a server error.
     */
    private void getFromServer_new() {
        // Without a network nothing changes: the loading panel stays hidden and the grid keeps its
        // previous tiles.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            // The download starts only from the session's success callback, so it runs after
            // StartSession has finished its own work.
            new StartSession(MySelectedSalesFamily.this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetSelectedFamilyMasterData().execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Each JSON object must carry the seven keys read below; a missing key makes getString throw
     * JSONException, which ends the loop, keeps the rows already stored and rebuilds the grid in
     * the catch block.
     */
    protected void parseJson_FamilyMaster(String json) {
        // The table reset and the clearing of both lists happen before any row is added, so the
        // reload at the end is built only from this reply.
        Utilities.clearTable(parent,"MyFamilyMaster");
        catList.clear();
        subcatList.clear();
        // Binding the just-emptied subcatList blanks the subcategory grid right away, before the
        // JSON is parsed.
        subcatAdapter = new MerchSubCategoryAdapter(this, subcatList);
        subcatgrid.setAdapter(subcatAdapter);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Image names become full URLs: CatImgPath "a.png" gives CompanyURL +
                // "/images/a.png", and an empty name gives an empty string.
                String catImg = jsonArray.getJSONObject(i).getString("CatImgPath");
                String subCatImg = jsonArray.getJSONObject(i).getString("SubCatImgPath");
                String categoryImage = "";
                String subCatImage = "";
                // equalsIgnoreCase(null) always returns false, so only an empty string takes the
                // first branch.
                if (catImg.equalsIgnoreCase("") || catImg.equalsIgnoreCase(null)) {
                    categoryImage = "";
                } else {
                    categoryImage = AnyMartData.CompanyURL + "/images/" + catImg;
                }

                if (subCatImg.equalsIgnoreCase("") || subCatImg.equalsIgnoreCase(null)) {
                    subCatImage = "";
                } else {
                    subCatImage = AnyMartData.CompanyURL + "/images/" + subCatImg;
                }

                // The arguments are category id, category name, subcategory id, subcategory name,
                // FamilyActive, and then the two image URLs built above.
                databaseHelper.addSelectedFamilyMaster(jsonArray.getJSONObject(i).getString("CategoryId"),
                        jsonArray.getJSONObject(i).getString("CategoryName"),
                        jsonArray.getJSONObject(i).getString("SubCategoryId"),
                        jsonArray.getJSONObject(i).getString("SubCategoryName"),
                        jsonArray.getJSONObject(i).getString("FamilyActive"), categoryImage, subCatImage);
            }
            // The loading panel is hidden after every row parsed. On a JSONException it is hidden
            // in the catch block and the grid is reloaded from the table.
            try {
                showdialog.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The grid is rebuilt from the table, not from the JSON, so only the rows that the
            // query in getDataFromDatabase_new matches are shown.
            getDataFromDatabase_new();
        } catch (JSONException e) {
            e.printStackTrace();
            showdialog.setVisibility(View.GONE);
            getDataFromDatabase_new();
        }
    }

        /**
         * Builds the category list from the distinct categories in getAllSelectedItems, takes each
         * image path from FamilyMaster, and counts that category's FamilyMaster rows whose
         * SubCat_flag is 'Y'.
         */
        private void getDataFromDataBase() {
        catList.clear();
        String checkcatQry = "Select distinct CategoryId, CategoryName from getAllSelectedItems";
        Cursor cs1 = sql_db.rawQuery(checkcatQry, null);
        Log.d("test", cs1.getCount()+"");
        if (cs1.getCount() > 0) {
            cs1.moveToFirst();
            do {

                String catname = cs1.getString(cs1.getColumnIndex("CategoryName"));
                String catid = cs1.getString(cs1.getColumnIndex("CategoryId"));
                String catImgPath = "";
                String catQry = "Select CatImgPath from FamilyMaster WHERE CategoryId=?";
                Cursor cs2 = sql_db.rawQuery(catQry, new String[]{catid});
                if (cs2.getCount() > 0) {
                    cs2.moveToFirst();
                    do {
                        // Each pass overwrites catImgPath, so the last matching FamilyMaster row
                        // decides the image.
                        catImgPath = cs2.getString(cs2.getColumnIndex("CatImgPath"));
                    } while (cs2.moveToNext());
                }
                bean = new AllCatSubcatItems();
                bean.setCategoryId(catid);
                bean.setCategoryName(catname);
                bean.setCatImgPath(catImgPath);

                String checkSubQry = "Select SubCategoryId from FamilyMaster WHERE CategoryId=? AND SubCat_flag='Y'";
                Cursor cs = sql_db.rawQuery(checkSubQry, new String[]{catid});
                if (cs.getCount() > 0) {
                    cs.moveToFirst();
                    do {
                        // getCount is the same on every pass, so the loop just stores the total of
                        // flagged rows; three matching rows give a count of 3.
                        int subcntcount = cs.getCount();
                        bean.setSubcatcount(subcntcount);
                    } while (cs.moveToNext());
                }

                catList.add(bean);
            } while (cs1.moveToNext());
        }

        catAdapter = new MerchCategoryAdapter(this, catList);
        catgrid.setAdapter(catAdapter);
    }
    /**
     * This fills the category grid only from rows with Cat_flag 'Y', so every category shown is
     * marked checked. If no rows match, an empty list is bound, so an emptied table clears the
     * grid.
     */
    public void getDataFromDatabase_new() {
        catList.clear();
        // DISTINCT covers all four columns, so a category whose rows carry two different
        // CatImgPath values appears as two tiles.
        String checkcatQry = "Select distinct CategoryId, CategoryName,Cat_flag,CatImgPath from " +
                "MyFamilyMaster WHERE Cat_flag='Y' Order by CategoryName ASC";
        Cursor cs1 = sql_db.rawQuery(checkcatQry, null);
        // catList is cleared before the row check. With zero rows, the empty list is still bound
        // to the grid below.
        if (cs1.getCount() > 0) {
            cs1.moveToFirst();
            try {

                do {
                    String catname = cs1.getString(cs1.getColumnIndex("CategoryName"));
                    String catid = cs1.getString(cs1.getColumnIndex("CategoryId"));

                    String catflag = cs1.getString(cs1.getColumnIndex("Cat_flag"));
                    String catimgPath = cs1.getString(cs1.getColumnIndex("CatImgPath"));
                    String catflagRes = "N";
                    try {
                        // The query already limits rows to Cat_flag 'Y', so catflagRes ends as 'Y'
                        // and each bean is marked checked.
                        if (catflag.equalsIgnoreCase("Y")) {
                            catflagRes = "Y";
                        } else {
                            catflagRes = "N";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean = new AllCatSubcatItems();
                    bean.setCategoryId(catid);
                    bean.setCategoryName(catname);
                    bean.setCatImgPath(catimgPath);
                    bean.setCat_flag(catflagRes);
                    if (catflagRes.equalsIgnoreCase("Y")) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }

                    // The count is of distinct subcategory ids with no flag filter; rows with ids
                    // 11, 11 and 12 give 2. With zero rows setSubcatcount is not called and the
                    // bean keeps its default.
                    String checkSubQry = "Select distinct SubCategoryId from MyFamilyMaster WHERE CategoryId=?";
                    Cursor cs = sql_db.rawQuery(checkSubQry, new String[]{catid});
                    if (cs.getCount() > 0) {
                        cs.moveToFirst();

                        try {
                            int subcntcount = cs.getCount();
                            bean.setSubcatcount(subcntcount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cs.close();

                    catList.add(bean);
                } while (cs1.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cs1.close();

        catAdapter = new MerchCategoryAdapter(this, catList);
        catgrid.setAdapter(catAdapter);
    }

    /**
     * Opens the subcategory panel for one category and fills it from getAllSelectedItems, taking
     * the image paths from FamilyMaster; the adapter is rebuilt only when rows are found.
     */
    public void getSubCatData(String catid, String catName) {
        String subcatimgPath = "";
        String catimgPath = "";
        laysubcat.setVisibility(View.VISIBLE);
        // selCatId is stored before the query so that it holds the category last opened.
        selCatId = catid;
        txtselsubcat.setText(catName + " - " + getResources().getString(R.string.selectsubcat));
        subcatList.clear();

        String query = "Select distinct SubCategoryId,SubCategoryName from getAllSelectedItems where CategoryId=? Order by SubCategoryName ASC";
        Cursor cur = sql_db.rawQuery(query, new String[]{selCatId});
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            try {
                do {
                    String scatname = cur.getString(cur.getColumnIndex("SubCategoryName"));
                    String scatid = cur.getString(cur.getColumnIndex("SubCategoryId"));

                    String checkQry = "Select SubCatImgPath,CatImgPath from FamilyMaster WHERE SubCategoryId=?";
                    Cursor cs2 = sql_db.rawQuery(checkQry, new String[]{scatid});
                    if (cs2.getCount() > 0) {
                        cs2.moveToFirst();
                        do {
                            subcatimgPath = cs2.getString(cs2.getColumnIndex("SubCatImgPath"));
                            catimgPath = cs2.getString(cs2.getColumnIndex("CatImgPath"));
                        } while (cs2.moveToNext());
                    }
                    bean = new AllCatSubcatItems();
                    bean.setSubCategoryName(scatname);
                    bean.setSubCategoryId(scatid);
                    bean.setSubCatImgPath(subcatimgPath);
                    bean.setCatImgPath(catimgPath);

                    subcatList.add(bean);

                } while (cur.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            subcatAdapter = new MerchSubCategoryAdapter(this, subcatList);
            subcatgrid.setAdapter(subcatAdapter);
        }

    }

    /**
     * Lists every subcategory of a category whose Cat_flag is 'Y', whatever its SubCat_flag, and
     * stores that flag in each bean. With zero rows the adapter is not rebuilt.
     */
    public void getSubCatData_new(String catid, String catname) {
        laysubcat.setVisibility(View.VISIBLE);
        selCatId = catid;
        txtselsubcat.setText(catname + " - " + getResources().getString(R.string.selectsubcat));
        subcatList.clear();

        String query = "Select distinct SubCategoryId,SubCategoryName,SubCat_flag,SubCatImgPath,CatImgPath" +
                " from MyFamilyMaster where CategoryId=? and Cat_flag='Y' Order by SubCategoryName ASC";
        Cursor cur = sql_db.rawQuery(query, new String[]{selCatId});
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            try {
                do {
                    String scatname = cur.getString(cur.getColumnIndex("SubCategoryName"));
                    String scatid = cur.getString(cur.getColumnIndex("SubCategoryId"));

                    String subcatflag = cur.getString(cur.getColumnIndex("SubCat_flag"));
                    String subcatimgPath = cur.getString(cur.getColumnIndex("SubCatImgPath"));
                    String catimgPath = cur.getString(cur.getColumnIndex("CatImgPath"));

                    bean = new AllCatSubcatItems();
                    bean.setSubCategoryName(scatname);
                    bean.setSubCategoryId(scatid);
                    bean.setSubCatFlag(subcatflag);
                    bean.setSubCatImgPath(subcatimgPath);
                    bean.setCatImgPath(catimgPath);

                    subcatList.add(bean);

                } while (cur.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            subcatAdapter = new MerchSubCategoryAdapter(this, subcatList);
            subcatgrid.setAdapter(subcatAdapter);
        }
        cur.close();
    }

    /**
     * Shows the inprogress_dialog layout in a dialog that the back button and outside touches
     * cannot cancel; the dialog reference stays local to this method.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.inprogress_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The static HUD is shared by getFromServer and GetSelectedCategoryList.onPostExecute.
     */
    static ProgressHUD progress;

    String res = "";
    /**
     * Holds the id of the last category opened by either subcategory loader.
     */
    String selCatId = "";
    String finalJson = "";
    /**
     * Both tasks store their cleaned reply here before it is used.
     */
    private static String json;

    /**
     * Downloads the selected families, cleans the text with a series of replacements, and writes
     * the rows into getAllSelectedItems, using the table's own columns to decide which JSON fields
     * are kept.
     */
    class GetSelectedCategoryList extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";
        String response_list = "";
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String URL = AnyMartData.MAIN_URL + "GetMerchSalesFamily?MerchId=" + CustomerID;
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);

                int size1 = res.getBytes().length;

                String str3 = res.toString().replaceAll("\\\\\\\\\\\"", "");
                String str4 = str3.replaceAll("\\\\", "");
                String str5 = str4.replaceAll("u0026", "&");
                // Percent signs become the text "per." before parsing, so stored values carry that
                // text instead.
                String str6 = str5.replaceAll("%", "per.");
                // Drops the first and last characters, which are the quotes around the body; a
                // reply of fewer than two characters makes substring throw, and the outer catch
                // turns it into "error".
                response_list = str6.substring(1, str6.length() - 1);
                Log.i("Response", responseString);

                // A "No Data" reply empties the table; parsing that text as JSON then throws and
                // is caught, so the task still returns "No Data" and the grid is reloaded.
                if (response_list.equalsIgnoreCase("No Data")) {
                    sql_db.delete("getAllSelectedItems", null, null);
                }

                if (response_list != null) {
                    try {
                        JSONArray jarray = new JSONArray(response_list.toString());
                        // One ContentValues is reused for every row; each row puts the same column
                        // set, so every key is overwritten before each insert.
                        ContentValues values = new ContentValues();
                        // Deleting first leaves an empty table, and SELECT * on an empty table
                        // still reports the column names used below. Each JSON object must hold
                        // every column name, or getString throws and the rows inserted so far
                        // stay.
                        sql_db.delete("getAllSelectedItems", null, null);
                        // column names of the local table decide which JSON fields are stored
                        Cursor c = sql_db.rawQuery("SELECT * FROM " + "getAllSelectedItems", null);
                        // columncount holds the row count, which is zero after the delete; the
                        // loop uses getColumnCount instead.
                        int columncount = c.getCount();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);

                            for (int j = 0; j < c.getColumnCount(); j++) {
                                String colName = c.getColumnName(j);
                                String value = object.getString(colName);
                                values.put(colName, value);
                            }
                            sql_db.insert("getAllSelectedItems", null, values);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                response_list = "error";
                e.printStackTrace();
            }
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // If the HUD was never built, the null dereference is caught here and the result
                // is still handled.
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The checks read the response_list field, which holds the same text that
            // doInBackground returned as result.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                Toast.makeText(parent,
                        parent.getResources().getString(R.string.servererror),
                        Toast.LENGTH_SHORT).show();

            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent,
                        parent.getResources().getString(R.string.servererror),
                        Toast.LENGTH_SHORT).show();
            } else {
                json = response_list;
                getDataFromDatabase_new();
            }
        }

    }

    public class GetSelectedFamilyMasterData extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";
        String response_list = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The URL asks for the SalesFamily key for this merchant, with an empty familyid
            // value.
            String URL = AnyMartData.MAIN_URL + "GetMerchSalesFamily?MerchId=" + CustomerID + "&Key=" + "SalesFamily" +
                    "&familyid=";
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);

                int size1 = res.getBytes().length;
                // All backslashes are removed, then the anchored pattern strips one leading and
                // one trailing quote: "[{\"A\":1}]" wrapped in quotes becomes [{"A":1}].
                res = res.replaceAll("\\\\", "");
                res = res.toString();
                responseString = res.replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_list);
            } catch (Exception e) {
                // Any exception in the request or the cleanup turns the reply into "error", which
                // onPostExecute shows as a server error.
                response_list = "error";
                e.printStackTrace();

            }

            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A session-expired reply shows nothing and hides the loading panel.
            showdialog.setVisibility(View.GONE);
            if (response_list.equalsIgnoreCase("Session Expired")) {
                // nothing is shown when the session has expired

            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent,
                        parent.getResources().getString(R.string.servererror),
                        Toast.LENGTH_LONG).show();
            } else {
                // A reply that matches neither marker and is not JSON still goes to
                // parseJson_FamilyMaster, whose catch block reloads the grid from the table after
                // the reset there.
                json = response_list;
                parseJson_FamilyMaster(json);
            }
        }
    }

}
