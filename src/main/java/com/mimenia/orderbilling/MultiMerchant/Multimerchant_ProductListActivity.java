/*
 * Shows every merchant's offer for one item and lets the user put one offer into the local cart.
 * initialize copies the stored login preferences into AnyMartData statics and opens the writable
 * database. For the Search_ItemId entry, callAPI builds the request, StartSession runs
 * GetSellerList off the main thread, and onPostExecute passes the cleaned reply to parseJson.
 * parseJson rebuilds arrayList and the seller adapter, then derives the brand strip from that
 * list. addItemToCart reads an offer by its position in arrayList, and the cart count label is
 * reread from the database on create, on resume and after each add.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.BrandRecycleAdapter;
import com.mimenia.orderbilling.adapters.Item_MultiSellerAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sellers of one item. Opened from an item row (ItemListAdapter_customer_multimerchant,
 * MultiUOMList_Adapter) with extras ItemMasterID, ItemDesc, ItemImgPath and KeyCall
 * "Search_ItemId": it asks GetMultiMerchItem for that item id and lists every merchant's offer in
 * Item_MultiSellerAdapter (price, MRP, stock, distance, order limits, quantity). A seller's add
 * button calls addItemToCart, which writes that offer to the getCartItems table; the cart button
 * opens CartActivity_MultiMerchant. The search box and the brand strip narrow the list.
 */
public class Multimerchant_ProductListActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that initialize reads the database name, server URLs, image
     * paths and ship-to id from.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    private Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;

    /**
     * Filled from the launching intent in initialize. KeyCall decides in onCreate whether the
     * seller request is sent at all.
     */
    String ItemMasterID = "", ItemDesc = "", ItemImgPath = "", KeyCall = "";
    /**
     * Sent as LangCd. initialize maps AnyMartData.LANGUAGE hi to hin and mr to mar; any other
     * language keeps eng.
     */
    String LangCode = "eng";

    /**
     * The sellers' offers; Item_MultiSellerAdapter shows and filters this same list object.
     */
    ArrayList<AllCatSubcatItems> arrayList;
    /**
     * Distinct brands taken from arrayList by getBrand, one bean per brand with only the brand
     * set.
     */
    ArrayList<AllCatSubcatItems> brandList;
    Item_MultiSellerAdapter adt;
    BrandRecycleAdapter brandAdapter;
    /**
     * Request body built by callAPI and read by GetSellerList on the background thread, so it must
     * be complete before the task is started.
     */
    JSONObject jsonMain;

    Toolbar toolbar;
    ListView listview_sellers;
    RecyclerView rvbrand;
    EditText edtsearch;
    ImageView imgproduct, imgzoomview, imgzoomout;
    TextView txtproductdesc, txtnoseller, textview_cart, txtiname, txtbname, txtloader;
    LinearLayout imgzoomview_lay, showdialog;
    Button btngocart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_product_list);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // initialize must run before setListeners, because the listeners use the views and the
        // adapter that it assigns.
        initialize();
        setListeners();

        // Only this entry starts the seller request. With any other KeyCall the list stays empty.
        if (KeyCall.equalsIgnoreCase("Search_ItemId")) {
            callAPI(ItemMasterID);
        }
    }

    private void initialize() {
        parent = Multimerchant_ProductListActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // These values go into static fields. The database name must be set here because it is
        // passed to DatabaseHelper below.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // This handle is kept for the delete-and-insert transaction in addItemToCart.
        // databaseHelper is closed in onDestroy.
        sql = databaseHelper.getWritableDatabase();

        if (AnyMartData.LANGUAGE.equalsIgnoreCase("hi")) {
            LangCode = "hin";
        } else if (AnyMartData.LANGUAGE.equalsIgnoreCase("mr")) {
            LangCode = "mar";
        }

        Intent intent = getIntent();
        ItemMasterID = intent.getStringExtra("ItemMasterID");
        ItemDesc = intent.getStringExtra("ItemDesc");
        ItemImgPath = intent.getStringExtra("ItemImgPath");
        KeyCall = intent.getStringExtra("KeyCall");
        getSupportActionBar().setTitle(ItemDesc);

        listview_sellers = (ListView) findViewById(R.id.listview_sellers);
        rvbrand = (RecyclerView) findViewById(R.id.rvbrand);
        rvbrand.setLayoutManager(new LinearLayoutManager(parent, LinearLayoutManager.HORIZONTAL, false));
        edtsearch = (EditText) findViewById(R.id.edtsearch);
        imgproduct = (ImageView) findViewById(R.id.img_product);
        txtproductdesc = (TextView) findViewById(R.id.txt_product_desc);
        txtnoseller = (TextView) findViewById(R.id.txt_noseller);
        textview_cart = (TextView) findViewById(R.id.textview_cart);
        btngocart = (Button) findViewById(R.id.btn_gocart);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
        txtiname = (TextView) findViewById(R.id.txtiname);
        txtbname = (TextView) findViewById(R.id.txtbname);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        txtloader = (TextView) findViewById(R.id.txtloader);

        txtproductdesc.setText(ItemDesc);
        try {
            // Picasso is called only for a non-empty path. An exception thrown while starting the
            // load is printed, and the header image stays as the layout defines it.
            if (!ItemImgPath.equalsIgnoreCase("")) {
                Picasso.with(parent).load(ItemImgPath).into(imgproduct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        arrayList = new ArrayList<>();
        brandList = new ArrayList<>();
        // The ListView gets an adapter over the empty list before any reply arrives. parseJson
        // later replaces this adapter.
        adt = new Item_MultiSellerAdapter(parent, arrayList);
        listview_sellers.setAdapter(adt);
        textview_cart.setText(String.valueOf(databaseHelper.getCartItems()));
    }

    private void setListeners() {
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the current adapter, then shows the no-seller text when nothing is left
                // after filtering.
                adt.filter(s.toString());
                txtnoseller.setVisibility(adt.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        btngocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only when getCartItems is above 0. FLAG_ACTIVITY_CLEAR_TOP clears
                // the activities above an existing cart screen in the task instead of stacking a
                // new one on top.
                if (databaseHelper.getCartItems() > 0) {
                    Intent intent = new Intent(parent, CartActivity_MultiMerchant.class);
                    intent.putExtra("cType", "Normal");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
                }
            }
        });

        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the zoom overlay and re-enables the list that expandImage disabled.
                // Returning false leaves the touch event to other handlers.
                imgzoomview_lay.setVisibility(View.GONE);
                listview_sellers.setEnabled(true);
                return false;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the count whenever the screen returns to the foreground, so the label matches
        // the table.
        textview_cart.setText(String.valueOf(databaseHelper.getCartItems()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
    }

    /**
     * Posts the item id to GetMultiMerchItem once a session is open; every merchant selling the
     * item comes back as one row.
     */
    public void callAPI(String itemId) {
        try {
            // A fresh body is built on every call. Only ItemId, LangCd and Shipto carry values;
            // the other keys are sent as empty strings.
            jsonMain = new JSONObject();
            JSONObject jObj_req = new JSONObject();
            jObj_req.put("FamilyId", "");
            jObj_req.put("ItemId", itemId);
            jObj_req.put("LangCd", LangCode);
            jObj_req.put("MerchId", "");
            jObj_req.put("DefDistance", "");
            jObj_req.put("LookInArea1", "");
            jObj_req.put("LookInArea2", "");
            jObj_req.put("Brand", "");
            jObj_req.put("ItemName", "");
            jObj_req.put("Rate", "");
            jObj_req.put("Range", "");
            jObj_req.put("InStock", "");
            jObj_req.put("Shipto", AnyMartData.SHIPTOMASTERID);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jObj_req);
            // The request body has the shape {"Parameter":[{...}]}, one object inside an array.
            jsonMain.put("Parameter", jsonArray);

            // Without a network connection, only a toast is shown; the loader never appears and no
            // session is opened.
            if (NetworkUtils.isNetworkAvailable(parent)) {
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.itm_list_loaded));
                // The session is opened first. On success, callMethod starts GetSellerList; on
                // failure, callfailMethod only hides the loader and shows no message.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetSellerList().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        showdialog.setVisibility(View.GONE);
                    }
                });
            } else {
                Toast.makeText(parent, getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts jsonMain to MAIN_URL + GetMultiMerchItem in the background and hands the cleaned text
     * to the UI thread.
     */
    class GetSellerList extends AsyncTask<Void, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(Void... params) {
            String url = AnyMartData.MAIN_URL + "GetMultiMerchItem";
            try {
                String res = String.valueOf(Utility.OpenPostConnection(url, jsonMain.toString()));
                res = res.replaceAll("\\\\", "");
                String responseString = res.replaceAll("^\"|\"$", "");
                responseString = responseString.replaceAll("u0026", "&");
                Log.e("Response", responseString);
                response_list = responseString;
            } catch (Exception e) {
                // Any exception, including a failed connection, becomes the string error.
                // onPostExecute tells this apart from the server's own text replies.
                response_list = "error";
                e.printStackTrace();
            }
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // No Data, error and Session Expired are compared case-insensitively. Any other text
            // is parsed as a JSON array. The field response_list holds the same value as result.
            if (response_list.equalsIgnoreCase("No Data")) {
                txtnoseller.setVisibility(View.VISIBLE);
            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("Session Expired")) {
                Toast.makeText(parent, getResources().getString(R.string.session_expired), Toast.LENGTH_LONG).show();
            } else {
                parseJson(response_list);
            }
        }
    }

    /**
     * One bean per merchant offer, read with the keys ItemListActivity_Multimerchant reads from
     * the same reply.
     */
    public void parseJson(String resp) {
        // Clears the same list object the adapter holds, so the old rows are gone before the new
        // ones are added.
        arrayList.clear();
        try {
            JSONArray jsonArray = new JSONArray(resp);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The per-row try skips a row that lacks any getString key or has an MRP or
                // SellingRate that does not parse as a float. The remaining rows are still added.
                try {
                JSONObject obj = jsonArray.getJSONObject(i);
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setItemMasterId(obj.getString("ItemMasterId"));
                // The localized description is preferred. An empty value falls back to ItemName.
                String itemName = obj.getString("ItemDescLang");
                if (itemName.equalsIgnoreCase("")) {
                    itemName = obj.getString("ItemName");
                }
                bean.setItemName(itemName);
                bean.setMerchant_id(obj.getString("MerchId"));
                bean.setMerchant_name(obj.getString("CustVendorName"));
                bean.setOutOfStock(obj.getString("OutOfStock"));
                bean.setMerchItemCode(obj.getString("MerchItemCode"));
                String imgPath = obj.getString("ItemImgPath");
                // A relative name such as a.jpg becomes CompanyURL + /images/a.jpg. An empty name
                // stays empty.
                bean.setItemImgPath(imgPath.equalsIgnoreCase("") ? "" : AnyMartData.CompanyURL + "/images/" + imgPath);
                bean.setMrp(Float.valueOf(obj.getString("MRP")));
                bean.setPrice(Float.valueOf(obj.getString("SellingRate")));
                bean.setBaseRate(obj.getString("BaseRate"));
                bean.setSGSTAmt(obj.getString("SGSTAmt"));
                bean.setCGSTAmt(obj.getString("CGSTAmt"));
                bean.setMinOrdQty(obj.getString("MinOrdQty"));
                bean.setMaxOrdQty(obj.getString("MaxOrdQty"));
                bean.setSubCategoryId(obj.getString("SubCategoryId"));
                bean.setSubCategoryName(obj.getString("SubCategoryName"));
                bean.setCategoryId(obj.getString("CategoryId"));
                bean.setCategoryName(obj.getString("CategoryName"));
                bean.setRange(obj.getString("Range"));
                bean.setDistance(obj.getString("distance"));
                bean.setPerDigit(obj.getString("Uomdigit"));
                bean.setUOMcode(obj.getString("UOMCode"));
                bean.setBrand(obj.getString("Brand").trim());
                bean.setContent(obj.getString("Content"));
                bean.setContentUOM(obj.getString("ContentUOM"));
                bean.setSellingUOM(obj.getString("SellingUOM"));
                // These keys are optional. optString gives 0 for a missing PackOfQty and an empty
                // string for the others.
                bean.setPackOfQty(obj.optString("PackOfQty", "0"));
                bean.setFreeAboveAmt(obj.optString("FreeAboveAmt", ""));
                bean.setFreeDelyMaxDist(obj.optString("FreeDelyMaxDist", ""));
                bean.setMinDelyKg(obj.optString("MinDelyKg", ""));
                bean.setMinDelyKm(obj.optString("MinDelyKm", ""));
                bean.setExprDelyWithinMin(obj.optString("ExprDelyWithinMin", ""));
                bean.setExpressDelyChg(obj.optString("ExpressDelyChg", ""));
                bean.setOpen_slots(obj.optString("Open_slots", ""));
                bean.setOpenTime1(obj.optString("OpenTime1", ""));
                bean.setOpenTime2(obj.optString("OpenTime2", ""));
                bean.setCloseTime1(obj.optString("CloseTime1", ""));
                bean.setCloseTime2(obj.optString("CloseTime2", ""));
                bean.setIsMerchDelivery(obj.optString("IsDelivery", ""));
                bean.setUPIMerch(obj.optString("UPI", ""));
                // Every bean gets the same shared image base paths taken from the preferences.
                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
                arrayList.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // If the reply is not a JSON array, a server-error toast is shown. The adapter, the
            // no-seller text and the brand strip below are still rebuilt from whatever arrayList
            // holds.
            e.printStackTrace();
            Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
        }
        // A new adapter is built over the refilled list. The no-seller text shows when no row was
        // parsed.
        adt = new Item_MultiSellerAdapter(parent, arrayList);
        listview_sellers.setAdapter(adt);
        txtnoseller.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        getBrand();
    }

    /**
     * Fills the brand strip with the distinct brands among the offers.
     */
    public void getBrand() {
        brandList.clear();
        ArrayList<String> names = new ArrayList<>();
        for (AllCatSubcatItems item : arrayList) {
            // The empty test ignores case, but contains uses exact equality. Brand was trimmed in
            // parseJson, so " Acme" and "Acme" merge into one entry, while "acme" and "Acme" stay
            // two.
            if (!item.getBrand().equalsIgnoreCase("") && !names.contains(item.getBrand())) {
                names.add(item.getBrand());
                AllCatSubcatItems bean_brand = new AllCatSubcatItems();
                bean_brand.setBrand(item.getBrand());
                brandList.add(bean_brand);
            }
        }
        brandAdapter = new BrandRecycleAdapter(brandList, this, "Multimerchant_ProductList");
        rvbrand.setAdapter(brandAdapter);
    }

    /**
     * Called by the brand strip: shows only that brand's offers.
     */
    public void getSearchBrand(String brand) {
        // The brand filter goes through the current adapter, and the empty message follows the
        // adapter's resulting count.
        adt.filterBrand(brand);
        txtnoseller.setVisibility(adt.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by Item_MultiSellerAdapter.filter with the list it now shows.
     */
    public void updateList(ArrayList<AllCatSubcatItems> list) {
        // Only the empty message depends on the list; the list's contents are not used here.
        txtnoseller.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by a seller row's add button. The offer's quantity must be above 0 and, when the
     * maximum is not 0, within its min and max; then any cart row for the same item and merchant
     * is replaced by this one.
     */
    public void addItemToCart(int pos) {
        try {
            // pos indexes arrayList directly. An out-of-range position is caught below and shown
            // as a server error.
            AllCatSubcatItems item = arrayList.get(pos);
            float qty = item.getEdtQty();
            // Both limits must parse as floats. Otherwise the outer catch shows an error and
            // nothing is written.
            float min = Float.parseFloat(item.getMinOrdQty());
            float max = Float.parseFloat(item.getMaxOrdQty());
            // Worked example: with min 2 and max 10, qty 0 and qty 12 are rejected and qty 5
            // passes. With max 0, any qty above 0 passes and min is not checked.
            if (qty <= 0 || ((qty > max || qty < min) && max != 0)) {
                Toast.makeText(parent, getResources().getString(R.string.maxordlimit), Toast.LENGTH_LONG).show();
                return;
            }
            // Range items are charged at MRP, like the adapter's line total.
            float rate = item.getRange().equalsIgnoreCase("true") ? item.getMrp() : item.getPrice();
            // The delete and insert run in one transaction. If addCartItems throws, the
            // transaction is not marked successful, and the earlier row for this item and merchant
            // is kept.
            sql.beginTransaction();
            try {
            sql.delete("getCartItems", "Product_id=? AND MerchantId=?", new String[]{item.getItemMasterId(), item.getMerchant_id()});
            // Price is stored as the selling rate, while the line amount is rate times qty. Worked
            // example: Range true, MRP 50, price 45 and qty 2 store price 45.0 and amount 100.0.
            databaseHelper.addCartItems(item.getMerchant_id(),
                    item.getMerchant_name(),
                    String.valueOf(qty),
                    item.getMinOrdQty(),
                    item.getOffers(),
                    String.valueOf(item.getPrice()),
                    item.getItemName(),
                    String.valueOf(rate * qty),
                    item.getItemMasterId(),
                    item.getFreeitemid(),
                    String.valueOf(item.getFreeitemqty()),
                    item.getFreeitemname(),
                    item.getValidfrom(),
                    item.getValidto(),
                    item.getItemImgPath(),
                    item.getCategoryId(),
                    item.getCategoryName(),
                    item.getSubCategoryId(),
                    item.getSubCategoryName(),
                    String.valueOf(item.getMrp()),
                    item.getMaxOrdQty(),
                    item.getRange(),
                    item.getOutOfStock(),
                    item.getDistance(),
                    item.getPerDigit(),
                    item.getUOMcode(),
                    item.getBrand(),
                    item.getContent(),
                    item.getContentUOM(),
                    item.getSellingUOM(),
                    item.getPackOfQty(),
                    item.getFreeAboveAmt(),
                    item.getFreeDelyMaxDist(),
                    item.getMinDelyKg(),
                    item.getMinDelyKm(),
                    item.getExprDelyWithinMin(),
                    item.getExpressDelyChg(),
                    item.getOpen_slots(),
                    item.getOpenTime1(),
                    item.getOpenTime2(),
                    item.getCloseTime1(),
                    item.getCloseTime2(),
                    item.getIsMerchDelivery(),
                    item.getUPIMerch());
            sql.setTransactionSuccessful();
            } finally {
                // In finally, endTransaction commits only if setTransactionSuccessful ran.
                // Otherwise it rolls back, and the exception reaches the outer catch.
                sql.endTransaction();
            }
            Toast.makeText(parent, getResources().getString(R.string.itm_added), Toast.LENGTH_SHORT).show();
            // The count is refreshed only after a successful write. A rejected quantity returns
            // earlier.
            textview_cart.setText(String.valueOf(databaseHelper.getCartItems()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the seller row's image: the zoom overlay with name, content and pack, and brand.
     */
    public void expandImage(String imgURL, String titleText, String txt_brand, String v_content, String uom, String packOfQty) {
        imgzoomview_lay.setVisibility(View.VISIBLE);
        // The list stays disabled while the overlay shows. Touching imgzoomout re-enables it.
        listview_sellers.setEnabled(false);
        // Pack wording is used only when PackOfQty is not 0 or 1, in either integer or decimal
        // form. Worked example: content 500, uom g and pack 6 give the title, the combo1 text,
        // then 500 g x 6. A pack of 1.0 gives the title followed by 500 g.
        if (!packOfQty.equalsIgnoreCase("0") && !packOfQty.equalsIgnoreCase("1") && !packOfQty.equalsIgnoreCase("0.0") && !packOfQty.equalsIgnoreCase("1.0")) {
            txtiname.setText(titleText + ", " + getResources().getString(R.string.combo1) + " " + v_content + " " + uom + " x " + packOfQty);
        } else {
            txtiname.setText(titleText + ", " + v_content + " " + uom);
        }
        txtbname.setText(txt_brand);
        // An empty URL leaves whatever image the zoom view held from an earlier call.
        if (!imgURL.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(imgURL).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
