/*
 * Choose categories: every sales family from GetMerchSalesFamily (Key=SalesFamily) as a two-level
 * list, categories with their subcategories, in Adapter.MyCategoriesExpandableListAdapter (the
 * "choose" layout). A subcategory is ticked when the merchant's FamilyActive flag is "Y", a
 * category when all of its subcategories are. The adapter keeps the ticks in the maps and the
 * MerchantSelection list; Save posts every family with its tick to POSTMerchSalesFamily. Touching
 * a picture shows it enlarged (expandImage).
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MyCategoriesExpandableListAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ticks live only in the maps shared with the adapter until Save. Nothing from the server's
 * save reply is written back into them, and a successful save closes the screen.
 */
public class Category_SelectionActivity extends AppCompatActivity {

    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    /**
     * Read from CustVendorMasterId and null when the preference is missing; it is sent with the
     * load and with every posted family.
     */
    String CustomerID = "";
    ExpandableListView explist_category;
    Button btnsave;
    LinearLayout showdialog, imgzoomview_lay;
    ImageView imgzoomview, imgzoomout;
    TextView txtiname;
    /**
     * One map per category (CategoryId, category_name, CatImgPath, SubcatCount, is_checked) and,
     * per category, one map per subcategory (SubCategoryId, sub_category_name, SubCatImgPath,
     * CatImgPath, subcat_flag, ItemCount, is_checked; built by MerchantRequests.groupSalesFamilies);
     * merchantSelectionArrayList holds the same categories in the same order, as the adapter expects.
     */
    ArrayList<HashMap<String, String>> parentItems;
    ArrayList<ArrayList<HashMap<String, String>>> childItems;
    ArrayList<MerchantSelection> merchantSelectionArrayList;
    MyCategoriesExpandableListAdapter adapter;
    /**
     * Built by saveSelection just before the session starts, and read by PostSalesFamily in the
     * background.
     */
    String finalJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_catselection) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init comes first because it finds the views that getFromServer and setListeners use, and
        // it sets the shared URLs and database name.
        init();
        getFromServer();
        setListeners();
    }

    public void init() {
        parent = this;
        explist_category = (ExpandableListView) findViewById(R.id.explist_category);
        btnsave = (Button) findViewById(R.id.btnsave);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        // The zoom panel stays hidden until expandImage shows it, and imgzoomout hides it again.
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
        parentItems = new ArrayList<>();
        childItems = new ArrayList<>();
        merchantSelectionArrayList = new ArrayList<>();
    }

    public void setListeners() {
        imgzoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgzoomview_lay.setVisibility(View.GONE);
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a category or subcategory picture enlarged with its name (the adapter's image touch).
     */
    public void expandImage(String imgpath, String name) {
        imgzoomview_lay.setVisibility(View.VISIBLE);
        txtiname.setText(name);
        // A load is attempted only with a non-empty path; Picasso fetches the picture in the
        // background and fills imgzoomview when it arrives.
        if (imgpath != null && !imgpath.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(imgpath).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getFromServer() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            // On success, GetSalesFamilyData hides the spinner when its reply arrives; on failure
            // the spinner is hidden here.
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
     * Groups the families of the reply by category, in the order the reply lists them.
     */
    protected void parseJson_SalesFamily(String json) {
        // The three lists are handed to the helper to be built, and the same false flag also goes
        // to the adapter below.
        MerchantRequests.groupSalesFamilies(json, false, parentItems, childItems, merchantSelectionArrayList);
        // The adapter gets these same lists, so the ticks it records are the ones saveSelection
        // reads.
        adapter = new MyCategoriesExpandableListAdapter(this, parentItems, childItems, false, merchantSelectionArrayList);
        explist_category.setAdapter(adapter);
    }

    /**
     * Posts every family with "Y" for a ticked subcategory and "N" otherwise.
     */
    public void saveSelection() {
        JSONArray jsonArray = new JSONArray();
        try {
            // Groups are walked by index, so childItems must hold one list per category, in
            // parentItems' order.
            for (int g = 0; g < parentItems.size(); g++) {
                for (HashMap<String, String> child : childItems.get(g)) {
                    // Every family is sent, ticked or not: a category with two subcategories, one
                    // of them ticked, adds one entry with Y and one with N.
                    jsonArray.put(MerchantRequests.salesFamily(CustomerID, parentItems.get(g).get("CategoryId"),
                            child.get("SubCategoryId"), child.get("is_checked").equalsIgnoreCase("YES") ? "Y" : "N"));
                }
            }
            finalJson = MerchantRequests.salesFamiliesBody(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty array means there were no families to send, for instance before the load
        // returned or after a failed one.
        if (jsonArray.length() == 0) {
            Toast.makeText(parent, "" + getResources().getString(R.string.merch_nodata), Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.isNetworkAvailable(parent)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new PostSalesFamily().execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    // A session that cannot start is reported as not saved, and the ticks stay as
                    // they were.
                    Toast.makeText(parent, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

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
            // The fixed replies are compared ignoring case, and anything else is grouped as JSON.
            if (response_list.equalsIgnoreCase("Session Expired") || response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                Toast.makeText(parent, parent.getResources().getString(R.string.merch_nodata), Toast.LENGTH_LONG).show();
            } else {
                parseJson_SalesFamily(response_list);
            }
        }
    }

    class PostSalesFamily extends AsyncTask<String, Void, String> {
        String responseString = "";

        @Override
        protected String doInBackground(String... params) {
            // Sends the body as saveSelection last built it.
            responseString = MerchantRequests.postSalesFamilies(finalJson);
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            if (responseString.equalsIgnoreCase("true")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();
                // Only a reply of true closes the screen; otherwise the merchant can save again
                // with the ticks intact.
                finish();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
