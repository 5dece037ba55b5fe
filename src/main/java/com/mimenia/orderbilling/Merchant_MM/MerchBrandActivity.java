/*
 * The brands of one subcategory, opened from the subcategory logos of CategorySetting_new
 * (adapters.MerchSubCategoryAdapter) with the extras subCatId, subCatName, catImgPath and
 * subCatImgPath. The merchant's items of the subcategory come from GetMerchSalesFamily
 * (Key=ItemList, as in MerchantItemListActivity); each distinct brand is one row of
 * Adapter.MerchBrandAdapter, ticked while the merchant sells any item of it. Unticking or ticking
 * a brand (postBrandListData) posts every item of that brand with the new not-sold flag to
 * POSTMerchPriceList, the price-list endpoint, and the row follows once the server has saved it.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchBrandAdapter;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below: GetItemsList fills itemList, getBrand reshapes it into
 * brandList, and postBrandListData changes either list only after PostBrandList hears true from
 * the server.
 */
public class MerchBrandActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as the Context for toasts and requests made from the session
     * callbacks and the tasks.
     */
    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    /**
     * Merchant id from the CustVendorMasterId preference; it is sent as MerchId in the item
     * request.
     */
    String CustomerID = "";
    /**
     * Filled from the intent extras in init. subCatId is sent as familyid, subCatName goes into
     * the title, and the two image paths are copied into every brand bean.
     */
    String subCatId = "", subCatName = "", catImgPath = "", subCatImgPath = "";
    GridView brandgrid;
    TextView txtnodata;
    LinearLayout showdialog;
    MerchBrandAdapter brandAdapter;
    /**
     * itemList holds the merchant's items of the subcategory as the server last sent or saved
     * them; brandList one bean per brand, built from it.
     */
    ArrayList<AllCatSubcatItems> itemList, brandList;
    /**
     * Request body for POSTMerchPriceList, written by postBrandListData and read by PostBrandList
     * on its worker thread.
     */
    String finalJsonObject = "";
    /**
     * Brand and flag of the latest post, kept so PostBrandList can apply them to both lists once
     * the server answers.
     */
    String postBrand = "", postFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merch_brand);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        // The title needs subCatName, so it can only be set after init has read the extras.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_brands) + " - " + subCatName + "</small>"));
        // Loads the items at once; the grid stays empty until GetItemsList finishes.
        getDataFromServer();
    }

    public void init() {
        parent = this;
        brandgrid = (GridView) findViewById(R.id.brandgrid);
        txtnodata = (TextView) findViewById(R.id.txtnodata);
        txtnodata.setVisibility(View.GONE);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        // Written into shared static fields, so the URLs the tasks below build point at the server
        // stored at login.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);

        Intent intent = getIntent();
        subCatId = intent.getStringExtra("subCatId");
        subCatName = intent.getStringExtra("subCatName");
        catImgPath = intent.getStringExtra("catImgPath");
        subCatImgPath = intent.getStringExtra("subCatImgPath");
        // A missing image extra becomes an empty string, so the brand beans never get a null path.
        if (catImgPath == null) catImgPath = "";
        if (subCatImgPath == null) subCatImgPath = "";

        // Both lists are created once and afterwards only cleared and refilled, so the adapter and
        // postBrandListData keep working on the same list objects.
        itemList = new ArrayList<>();
        brandList = new ArrayList<>();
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
     * The request runs only from StartSession's callMethod. callfailMethod hides the spinner and
     * shows the server error, and with no network only a toast appears.
     */
    public void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetItemsList().execute();
                }

                @Override
                public void callfailMethod(String fResp) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One bean per distinct brand name (trimmed, blank names left out), sorted by name. A brand
     * counts as not sold ("Y") only when every one of its items is.
     */
    public void getBrand() {
        // Rebuilt from scratch on each call, so the brand flags come only from the items' current
        // Not_Sold values.
        brandList.clear();
        for (AllCatSubcatItems item : itemList) {
            // Trimming puts " Tea" and "Tea" under one brand; a name that is empty after trimming
            // leaves the item out of every brand.
            String brand = item.getBrand().trim();
            if (brand.equalsIgnoreCase("")) {
                continue;
            }
            AllCatSubcatItems brandBean = null;
            // The lookup ignores case, so "TEA" joins the bean made for "Tea", and the bean keeps
            // the spelling of the first item seen.
            for (AllCatSubcatItems b : brandList) {
                if (b.getBrand().equalsIgnoreCase(brand)) {
                    brandBean = b;
                }
            }
            if (brandBean == null) {
                brandBean = new AllCatSubcatItems();
                brandBean.setBrand(brand);
                brandBean.setBrandImgPath("");
                brandBean.setSubCatImgPath(subCatImgPath);
                brandBean.setCatImgPath(catImgPath);
                brandBean.setMerchBrandExclId("");
                // Every new bean starts as not sold. Items Tea/Y, Tea/N, Tea/Y give one bean that
                // turns to N at the second item and stays N; only Tea/Y, Tea/Y would leave it at
                // Y.
                brandBean.setNot_Sold("Y");
                brandList.add(brandBean);
            }
            if (!item.getNot_Sold().equalsIgnoreCase("Y")) {
                brandBean.setNot_Sold("N");
            }
        }
        // The sort ignores case, so "apple" comes before "Banana".
        Collections.sort(brandList, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems o1, AllCatSubcatItems o2) {
                return o1.getBrand().compareToIgnoreCase(o2.getBrand());
            }
        });
        // A fresh adapter is set on each rebuild, and brandAdapter always refers to the one on the
        // grid, which the post paths redraw.
        brandAdapter = new MerchBrandAdapter(this, brandList, "MerchBrandActivity");
        brandgrid.setAdapter(brandAdapter);
        // The no-data text also shows when items exist but all of them have blank brands.
        txtnodata.setVisibility(brandList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * MerchBrandAdapter's box: flag is the brand's new not-sold value ("Y" stop selling, "N"
     * sell). Every item of the brand is posted with it, each with its own prices, limits and
     * stock, range and valid-from.
     */
    public void postBrandListData(String brand, String flag, String merchBrandExclId) {
        // Items are matched to the brand the same way getBrand grouped them: trimmed and ignoring
        // case.
        JSONArray jsonArray = new JSONArray();
        try {
            for (AllCatSubcatItems item : itemList) {
                if (item.getBrand().trim().equalsIgnoreCase(brand)) {
                    JSONObject jsonOrderProduct = new JSONObject();
                    jsonOrderProduct.put("MerchId", item.getMerchant_id());
                    jsonOrderProduct.put("ItmPlntId", item.getItemMasterId());
                    // Prices are sent as the text of the float; for example 45f becomes "45.0".
                    jsonOrderProduct.put("MRP", String.valueOf(item.getMRPPrice()));
                    // The selling price fills both BRate and SellRate.
                    jsonOrderProduct.put("BRate", String.valueOf(item.getSPPrice()));
                    // These two amounts are the fixed text "2.5" for every item and are not read
                    // from the item.
                    jsonOrderProduct.put("SGSTAmt", "2.5");
                    jsonOrderProduct.put("CGSTAmt", "2.5");
                    jsonOrderProduct.put("SellRate", String.valueOf(item.getSPPrice()));
                    jsonOrderProduct.put("ValFrm", item.getValidfrom());
                    jsonOrderProduct.put("IsActive", "Y");
                    // Range, limits and out-of-stock are sent back as GetItemsList read them;
                    // NotSold is the one value taken from the tap.
                    jsonOrderProduct.put("Range", item.get_rangebymerch());
                    jsonOrderProduct.put("MinOQty", item.getMinQty());
                    jsonOrderProduct.put("MaxOQty", item.getMaxQty());
                    jsonOrderProduct.put("OutStock", item.getOutOfStock());
                    jsonOrderProduct.put("NotSold", flag);
                    jsonArray.put(jsonOrderProduct);
                }
            }
            // The body has the shape {"jPriceList":[...]}; a brand with no matching items sends an
            // empty array.
            JSONObject obj1 = new JSONObject();
            obj1.put("jPriceList", jsonArray);
            finalJsonObject = obj1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored before the session starts, because PostBrandList reads them only when the reply
        // arrives.
        postBrand = brand;
        postFlag = flag;
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(this, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new PostBrandList().execute();
                }

                @Override
                public void callfailMethod(String fResp) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
                    // The bean still holds its old flag, so this redraw puts the box back to the
                    // saved state.
                    brandAdapter.notifyDataSetChanged();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            // No request is made, and the redraw returns the box to the bean's unchanged flag.
            brandAdapter.notifyDataSetChanged();
        }
    }

    class GetItemsList extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... arg0) {
            // subCatId is sent as familyid, and Key=ItemList asks for the item rows.
            String url = AnyMartData.MAIN_URL + "GetMerchSalesFamily?MerchId=" + CustomerID + "&Key=ItemList" + "&familyid=" + subCatId;
            try {
                String res = Utility.OpenconnectionOrferbilling(url, parent);
                // The reply arrives as one quoted, escaped string. First each run of two
                // backslashes followed by a quote is dropped whole, then every other backslash is
                // removed, which turns \" into ".
                response_list = res.replaceAll("\\\\\\\\\\\"", "");
                response_list = response_list.replaceAll("\\\\", "");
                response_list = response_list.replaceAll("u0026", "&");
                // Every % in the text becomes "per." before parsing.
                response_list = response_list.replaceAll("%", "per.");
                // Drops the wrapping quotes, so a quoted [{...}] becomes [{...}]. A reply shorter
                // than two characters throws here and ends up as "error".
                response_list = response_list.substring(1, response_list.length() - 1);
            } catch (Exception e1) {
                response_list = "error";
                e1.printStackTrace();
            }
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // The quotes are already stripped, so the server's plain status words can be compared
            // directly.
            if (response_list.equalsIgnoreCase("Session Expired") || response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                txtnodata.setVisibility(View.VISIBLE);
            } else {
                // Emptied before parsing. If any row fails, the catch empties it again, so a
                // half-read list is not kept.
                itemList.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response_list);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        AllCatSubcatItems bean = new AllCatSubcatItems();
                        bean.setItemMasterId(jObj.getString("ItemMasterId"));
                        bean.setItemName(jObj.getString("ItemName"));
                        bean.setBrand(jObj.getString("Brand"));
                        // MRP, SellingRate and Range must be numeric text; a bad value throws into
                        // the catch below.
                        bean.setMRPPrice(Float.parseFloat(jObj.getString("MRP")));
                        bean.setSPPrice(Float.parseFloat(jObj.getString("SellingRate")));
                        bean.setMinQty(jObj.getString("MinOrdQty"));
                        bean.setMaxQty(jObj.getString("MaxOrdQty"));
                        bean.setOutOfStock(jObj.getString("OutOfStock"));
                        bean.setNot_Sold(jObj.getString("Not_Sold"));
                        bean.set_rangebymerch(Integer.parseInt(jObj.getString("Range")));
                        bean.setValidfrom(jObj.getString("ValidFrom"));
                        bean.setMerchant_id(jObj.getString("MerchId"));
                        itemList.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    itemList.clear();
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
                    // Returns before getBrand, so the grid keeps whatever it showed before.
                    return;
                }
                getBrand();
            }
        }
    }

    class PostBrandList extends AsyncTask<String, Void, String> {
        String responseString = "";

        @Override
        protected String doInBackground(String... params) {
            String url = AnyMartData.MAIN_URL + "POSTMerchPriceList";
            try {
                // Every backslash is removed from the body before posting, including the ones
                // org.json writes before "/".
                finalJsonObject = finalJsonObject.replaceAll("\\\\", "");
                Object resp = Utility.OpenPostConnection(url, finalJsonObject);
                // All quotes are removed, so a quoted true reply compares as plain true.
                responseString = resp.toString().replaceAll("\"", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // Only a reply of true, in any case, counts as saved; anything else, including
            // "error", leaves both lists unchanged.
            if (responseString.equalsIgnoreCase("true")) {
                // From now on the brand's items carry the saved flag, matched by trimmed name and
                // ignoring case as when they were grouped.
                for (AllCatSubcatItems item : itemList) {
                    if (item.getBrand().trim().equalsIgnoreCase(postBrand)) {
                        item.setNot_Sold(postFlag);
                    }
                }
                // The bean's flag is what the box shows after the redraw below.
                for (AllCatSubcatItems b : brandList) {
                    if (b.getBrand().equalsIgnoreCase(postBrand)) {
                        b.setNot_Sold(postFlag);
                    }
                }
                Toast.makeText(parent, "" + getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
            }
            // Redraws the boxes from the brands' flags, so a failed save shows the old state.
            brandAdapter.notifyDataSetChanged();
        }
    }
}
