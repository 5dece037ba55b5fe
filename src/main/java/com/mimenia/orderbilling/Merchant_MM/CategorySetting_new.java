/*
 * Category settings: the merchant chooses which sales families (category and subcategory) it
 * sells. GetMerchSalesFamily (Key=SalesFamily) lists every family with the merchant's FamilyActive
 * flag; the category grid (adapters.MerchCategoryAdapter) shows a category as chosen when any of
 * its subcategories is active, and its logo opens the subcategory panel
 * (adapters.MerchSubCategoryAdapter), whose logos open MerchBrandActivity. Ticking a category
 * turns all its subcategories on or off, ticking a subcategory only that one; each change is
 * posted to POSTMerchSalesFamily and shown once the server has saved it.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MerchCategoryAdapter;
import com.mimenia.orderbilling.adapters.MerchSubCategoryAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mainArrayList is the single source both grids are drawn from. It changes only when a load is
 * parsed or the server confirms a post, and every redraw rebuilds catList and subcatList from it
 * rather than editing them.
 */
public class CategorySetting_new extends AppCompatActivity {

    GridView catgrid, subcatgrid;
    /**
     * mainArrayList holds one bean per family (subcategory) as the server last confirmed it;
     * catList and subcatList are rebuilt from it for the two grids.
     */
    ArrayList<AllCatSubcatItems> catList, subcatList, mainArrayList;
    MerchCategoryAdapter catAdapter;
    MerchSubCategoryAdapter subcatAdapter;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, domainname, usertype;
    Context parent;
    /**
     * Read from CustVendorMasterId and null when that preference is missing; it goes with every
     * load and every posted family.
     */
    public String CustomerID = "";
    LinearLayout laysubcat, showdialog;
    Button btnclose;
    TextView txtselsubcat;
    /**
     * The category whose subcategory panel was opened last; while the panel is visible, a redraw
     * reopens it with these values.
     */
    String selCatId = "", selCatName = "";
    /**
     * Body of the last change; each PostSalesFamily keeps its own body, families and flag, and
     * those families take the flag once the server answers true.
     */
    String finalJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_setting_new);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_catsetting) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must run first: it finds showdialog and the other views, and it sets the shared
        // URLs and database name before any request starts.
        init();
        getFromServer();
        // Set after init, because init is what looks up btnclose.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel keeps selCatId and selCatName, but later redraws skip the panel
                // because they check its visibility.
                laysubcat.setVisibility(View.GONE);
            }
        });
    }

    public void init() {
        parent = this;
        catgrid = (GridView) findViewById(R.id.catgrid);
        subcatgrid = (GridView) findViewById(R.id.subcatgrid);
        laysubcat = (LinearLayout) findViewById(R.id.laysubcat);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        laysubcat.setVisibility(View.GONE);
        showdialog.setVisibility(View.GONE);
        btnclose = (Button) findViewById(R.id.btnclose);
        txtselsubcat = (TextView) findViewById(R.id.txtselsubcat);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        domainname = sharedpreferences.getString("companyURL_LOGO", null);
        // These are static fields, so the values set here are seen by every class that reads them,
        // not only by this screen.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);
        catList = new ArrayList<>();
        subcatList = new ArrayList<>();
        mainArrayList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getFromServer() {
        // Without a network only the toast is shown, and both grids stay empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            // StartSession calls callMethod once a session is in place and callfailMethod
            // otherwise. On success, GetSalesFamilyData hides the spinner when its reply arrives.
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetSalesFamilyData().execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One bean per family of the reply; image names become addresses under the company's images
     * folder.
     */
    protected void parseJson_SalesFamily(String json) {
        // Cleared first so that a reload replaces the families instead of adding to them.
        mainArrayList.clear();
        try {
            // A JSONException ends the loop; the families read before it stay, and the grids below
            // are still drawn from them.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String catImg = jObj.getString("CatImgPath");
                String subCatImg = jObj.getString("SubCatImgPath");
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setCategoryId(jObj.getString("CategoryId"));
                bean.setCategoryName(jObj.getString("CategoryName"));
                bean.setSubCategoryId(jObj.getString("SubCategoryId"));
                bean.setSubCategoryName(jObj.getString("SubCategoryName"));
                // Anything other than Y in any case, such as an empty string, becomes N.
                bean.setSubCatFlag(jObj.getString("FamilyActive").equalsIgnoreCase("Y") ? "Y" : "N");
                // An image name such as a.png becomes CompanyURL + "/images/a.png"; an empty name
                // stays empty, so no address is built.
                bean.setCatImgPath(catImg.equalsIgnoreCase("") ? "" : AnyMartData.CompanyURL + "/images/" + catImg);
                bean.setSubCatImgPath(subCatImg.equalsIgnoreCase("") ? "" : AnyMartData.CompanyURL + "/images/" + subCatImg);
                mainArrayList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCategoryData();
        // The panel is rebuilt only if it is open, and then for the category chosen last.
        if (laysubcat.getVisibility() == View.VISIBLE) {
            getSubCatData(selCatId, selCatName);
        }
    }

    /**
     * Distinct categories by name; a category is chosen ("Y") when any of its subcategories is.
     */
    public void getCategoryData() {
        catList.clear();
        // Categories are matched by CategoryId, ignoring case. The first family of a category
        // supplies its name and logo, and each of its families adds one to the count.
        for (AllCatSubcatItems row : mainArrayList) {
            AllCatSubcatItems cat = null;
            for (AllCatSubcatItems c : catList) {
                if (c.getCategoryId().equalsIgnoreCase(row.getCategoryId())) {
                    cat = c;
                }
            }
            if (cat == null) {
                cat = new AllCatSubcatItems();
                cat.setCategoryId(row.getCategoryId());
                cat.setCategoryName(row.getCategoryName());
                cat.setCatImgPath(row.getCatImgPath());
                cat.setCat_flag("N");
                cat.setChecked(false);
                cat.setSubcatcount(0);
                catList.add(cat);
            }
            cat.setSubcatcount(cat.getSubcatcount() + 1);
            // A single active family marks the whole category: families N, Y, N give a category
            // flagged Y, ticked and counted 3.
            if (row.getSubCatFlag().equalsIgnoreCase("Y")) {
                cat.setCat_flag("Y");
                cat.setChecked(true);
            }
        }
        // Case-insensitive order by name; Collections.sort is stable, so equal names keep the
        // order in which they were first seen.
        Collections.sort(catList, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems o1, AllCatSubcatItems o2) {
                return o1.getCategoryName().compareToIgnoreCase(o2.getCategoryName());
            }
        });
        // Each redraw sets a fresh adapter over catList on the grid.
        catAdapter = new MerchCategoryAdapter(this, catList);
        catgrid.setAdapter(catAdapter);
    }

    /**
     * Opens the subcategory panel for one category (MerchCategoryAdapter's logo tap).
     */
    public void getSubCatData(String catid, String catName) {
        // Remembered so that refreshGrids and parseJson_SalesFamily can reopen this same panel.
        selCatId = catid;
        selCatName = catName;
        laysubcat.setVisibility(View.VISIBLE);
        txtselsubcat.setText(catName + " - " + getResources().getString(R.string.selectsubcat));
        subcatList.clear();
        for (AllCatSubcatItems row : mainArrayList) {
            if (row.getCategoryId().equalsIgnoreCase(catid)) {
                // These are copies, not the confirmed beans, so whatever the panel adapter does to
                // its beans never reaches mainArrayList; only a confirmed post changes that list.
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setCategoryId(row.getCategoryId());
                bean.setSubCategoryId(row.getSubCategoryId());
                bean.setSubCategoryName(row.getSubCategoryName());
                bean.setSubCatFlag(row.getSubCatFlag());
                bean.setSubCatImgPath(row.getSubCatImgPath());
                bean.setCatImgPath(row.getCatImgPath());
                subcatList.add(bean);
            }
        }
        Collections.sort(subcatList, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems o1, AllCatSubcatItems o2) {
                return o1.getSubCategoryName().compareToIgnoreCase(o2.getSubCategoryName());
            }
        });
        subcatAdapter = new MerchSubCategoryAdapter(this, subcatList);
        subcatgrid.setAdapter(subcatAdapter);
    }

    /**
     * A category's box: every subcategory of catId is set to flag ("Y" chosen, "N" not).
     */
    public void updateSubcatData(boolean checkFlag, String flag, String catId) {
        ArrayList<String> subCatIds = new ArrayList<>();
        for (AllCatSubcatItems row : mainArrayList) {
            // Every family of the category is collected, so one tick of the category's box posts
            // them all.
            if (row.getCategoryId().equalsIgnoreCase(catId)) {
                subCatIds.add(row.getSubCategoryId());
            }
        }
        // Nothing changes locally here; the flag is applied only once the server accepts it.
        postSalesFamily(subCatIds, flag);
    }

    /**
     * A subcategory's box: only that family is set to flag.
     */
    public void updateSubcatData_fromsubcat(boolean checkFlag, String flag, String subCatId) {
        ArrayList<String> subCatIds = new ArrayList<>();
        subCatIds.add(subCatId);
        postSalesFamily(subCatIds, flag);
    }

    /**
     * Builds the POSTMerchSalesFamily body for the given families and posts it after a session
     * start.
     */
    private void postSalesFamily(ArrayList<String> subCatIds, String flag) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (AllCatSubcatItems row : mainArrayList) {
                // Families are picked by SubCategoryId alone, in mainArrayList's order, whatever
                // category they sit in.
                if (subCatIds.contains(row.getSubCategoryId())) {
                    jsonArray.put(MerchantRequests.salesFamily(CustomerID, row.getCategoryId(), row.getSubCategoryId(), flag));
                }
            }
            finalJson = MerchantRequests.salesFamiliesBody(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Holds this call's body: finalJson is shared and a later change overwrites it, but this
        // post keeps the body it was built with.
        final String body = finalJson;
        if (NetworkUtils.isNetworkAvailable(parent)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    // The task also carries the ids and flag, so its reply updates exactly the
                    // families this body named.
                    new PostSalesFamily(body, subCatIds, flag).execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    // mainArrayList is untouched, so redrawing puts every box back to what the
                    // server last confirmed.
                    refreshGrids();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            // As with a failed session, the redraw undoes the tick that could not be sent.
            refreshGrids();
        }
    }

    /**
     * Redraws both grids from mainArrayList, so a box the merchant ticked shows what the server
     * holds.
     */
    private void refreshGrids() {
        getCategoryData();
        if (laysubcat.getVisibility() == View.VISIBLE) {
            getSubCatData(selCatId, selCatName);
        }
    }

    /**
     * Loads every family for CustomerID. The reply is either one of the fixed words checked in
     * onPostExecute or the JSON array handed to parseJson_SalesFamily.
     */
    class GetSalesFamilyData extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; onPostExecute checks response_list, not its own parameter.
            response_list = MerchantRequests.getSalesFamilies(CustomerID, parent);
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // The fixed replies are compared ignoring case, and anything else is taken as JSON.
            if (response_list.equalsIgnoreCase("Session Expired") || response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.merch_nodata), Toast.LENGTH_LONG).show();
            } else {
                parseJson_SalesFamily(response_list);
            }
        }
    }

    /**
     * Each post holds its own body, family ids and flag, so two changes in flight never apply each
     * other's flag.
     */
    class PostSalesFamily extends AsyncTask<String, Void, String> {
        String responseString = "";
        String body;
        ArrayList<String> ids;
        String taskFlag;

        PostSalesFamily(String body, ArrayList<String> ids, String taskFlag) {
            this.body = body;
            this.ids = ids;
            this.taskFlag = taskFlag;
        }

        @Override
        protected String doInBackground(String... params) {
            responseString = MerchantRequests.postSalesFamilies(body);
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // Only the reply true, in any case, counts as saved; the named families then take the
            // task's flag in mainArrayList.
            if (responseString.equalsIgnoreCase("true")) {
                for (AllCatSubcatItems row : mainArrayList) {
                    if (ids.contains(row.getSubCategoryId())) {
                        row.setSubCatFlag(taskFlag);
                    }
                }
                Toast.makeText(parent, "" + getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
            }
            // Redrawn on either outcome: a saved change now shows, and a refused one reverts to
            // the confirmed flags.
            refreshGrids();
        }
    }
}
