/*
 * The merchant's selected categories: the sales families from GetMerchSalesFamily
 * (Key=SalesFamily) whose FamilyActive flag is "Y", grouped by category in
 * Adapter.SelectedCategoriesExpandableListAdapter (the "my categories" layout). Tapping a
 * subcategory name (childRowClick) opens its price list, MerchantItemListActivity, with
 * SubCategoryId, SubCategoryName and the category's selection as the Gson "editobj" extra;
 * touching a picture shows it enlarged (expandImage).
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.Adapter.SelectedCategoriesExpandableListAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds three lists, all filled by MerchantRequests.groupSalesFamilies, that must stay
 * index-aligned: parentItems, childItems and merchantSelectionArrayList. The adapter is built over
 * those same list objects and is handed this activity, which is how it reaches childRowClick and
 * expandImage.
 */
public class MerchantSelectedCategoryActivity extends AppCompatActivity {

    /**
     * Set to this in init. Used as the Context for toasts, Picasso, the request and the intents.
     */
    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    /**
     * CustVendorMasterId from LoginPrefs, sent as the MerchId of GetMerchSalesFamily. It is null
     * when the preference is absent.
     */
    String CustomerID = "";
    ExpandableListView explist_category;
    TextView txtnodata, txtiname;
    /**
     * showdialog is the progress layout, visible only while the request is running.
     * imgzoomview_lay is the enlarged-picture overlay that expandImage opens and imgzoomout
     * closes.
     */
    LinearLayout showdialog, imgzoomview_lay;
    ImageView imgzoomview, imgzoomout;
    /**
     * Category maps (CategoryId, category_name, CatImgPath, SubcatCount, is_checked) and their
     * subcategory maps (SubCategoryId, sub_category_name, SubCatImgPath, CatImgPath, subcat_flag,
     * ItemCount, is_checked), index-aligned with merchantSelectionArrayList.
     */
    ArrayList<HashMap<String, String>> parentItems;
    ArrayList<ArrayList<HashMap<String, String>>> childItems;
    /**
     * One MerchantSelection per category, at the same index as its map in parentItems. The whole
     * entry for the tapped category becomes the editobj extra.
     */
    ArrayList<MerchantSelection> merchantSelectionArrayList;
    /**
     * Replaced by a new adapter on every parse rather than refreshed.
     */
    SelectedCategoriesExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_selected_category);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.mycatgry) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must run before getFromServer. The request needs parent, showdialog, CustomerID and
        // the static AnyMartData URLs that init sets.
        init();
        getFromServer();
        imgzoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgzoomview_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the progress, no-data and zoom views, then copies the server settings into static
     * fields. MerchantRequests builds the request URL from AnyMartData.MAIN_URL, and
     * groupSalesFamilies prefixes image names with AnyMartData.CompanyURL.
     */
    public void init() {
        parent = this;
        explist_category = (ExpandableListView) findViewById(R.id.explist_category);
        txtnodata = (TextView) findViewById(R.id.txtnodata);
        txtnodata.setVisibility(View.GONE);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        imgzoomview_lay.setVisibility(View.GONE);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
        txtiname = (TextView) findViewById(R.id.txtiname);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        // Created once here. groupSalesFamilies clears and refills these same objects.
        parentItems = new ArrayList<>();
        childItems = new ArrayList<>();
        merchantSelectionArrayList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The overlay and name always show. The picture is loaded only for a non-empty path, and
     * groupSalesFamilies stores "" for a family without an image. Load failures are caught and
     * printed.
     */
    public void expandImage(String imgpath, String name) {
        imgzoomview_lay.setVisibility(View.VISIBLE);
        txtiname.setText(name);
        if (imgpath != null && !imgpath.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(imgpath).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A subcategory name was tapped: its price list opens.
     */
    public void childRowClick(int groupPosition, int childPosition, ArrayList<MerchantSelection> merchantSelectionArrayList) {
        // The map comes from childItems, but the name and editobj come from the passed list, at
        // the same indices. For example, group 1, child 0 is the first subcategory of the second
        // category. This relies on both lists being the aligned ones from groupSalesFamilies.
        HashMap<String, String> child = childItems.get(groupPosition).get(childPosition);
        Intent i = new Intent(parent, MerchantItemListActivity.class);
        i.putExtra("SubCategoryId", child.get("SubCategoryId"));
        i.putExtra("SubCategoryName", merchantSelectionArrayList.get(groupPosition).getmSubCategoryList().get(childPosition).getpSubCatName());
        // Serialised with Gson is the whole category: every kept subcategory and its check state,
        // not only the tapped one.
        i.putExtra("editobj", new Gson().toJson(merchantSelectionArrayList.get(groupPosition)));
        startActivity(i);
    }

    /**
     * Without a network only a toast appears. The progress view is not shown, no request is made,
     * and the list and no-data text stay hidden.
     */
    private void getFromServer() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    // The data request starts only after StartSession reports success. On failure
                    // the progress is hidden and a server-error toast is shown.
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
     * Keeps the active families only, grouped by category in the order of the reply.
     */
    protected void parseJson_SalesFamily(String json) {
        // Here activeOnly is true. Take a reply of A/x "Y", A/y "N" and B/z "N". This yields one
        // group, A, with child x, and A is ticked "YES" because its only kept child is. B is
        // dropped entirely.
        MerchantRequests.groupSalesFamilies(json, true, parentItems, childItems, merchantSelectionArrayList);
        // No-data also shows when every family is inactive, or when the reply is not a JSON array.
        // groupSalesFamilies catches that parse error and leaves the lists empty.
        txtnodata.setVisibility(parentItems.size() == 0 ? View.VISIBLE : View.GONE);
        adapter = new SelectedCategoriesExpandableListAdapter(this, parentItems, childItems, true, merchantSelectionArrayList);
        explist_category.setAdapter(adapter);
    }

    class GetSalesFamilyData extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. MerchantRequests.get catches failures and returns "error"
            // rather than throwing.
            response_list = MerchantRequests.getSalesFamilies(CustomerID, parent);
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // "Session Expired" and "error" get the same toast. "No Data" only shows the text,
            // without building an adapter. Any other reply is parsed. The comparisons ignore case.
            if (response_list.equalsIgnoreCase("Session Expired") || response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                txtnodata.setVisibility(View.VISIBLE);
            } else {
                parseJson_SalesFamily(response_list);
            }
        }
    }
}
