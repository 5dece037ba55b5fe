/*
 * Shows a merchant's price list for one item family and lets the merchant edit and upload prices
 * per item. On create, the family id from the launching intent drives GetItemsList. GetItemsList
 * fetches the items from the server and replaces that family's rows in the local
 * getAllSelectedItems table. getDataFromDataBase then rebuilds arrayList from the table, binds it
 * to ItemListAdapter_Merchant and loads the brand strip. EditProductList's dialog writes edits
 * into the chosen item and calls savePriceList, which turns the adapter's list into a jPriceList
 * JSON body that PostMerchantItemList posts. initialize fills static AnyMartData fields and the
 * customer id from shared preferences, so it must run before any request, and every request waits
 * for StartSession's success callback.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.Merchant_MM.Adapter.ItemListAdapter_Merchant;
import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.BrandRecycleAdapter;
import com.mimenia.orderbilling.adapters.listcopyAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list, adapter and database handle as instance state shared between UI callbacks and
 * the two AsyncTasks, whose onPostExecute runs on the main thread, so list and view updates there
 * happen on the UI thread.
 */
public class MerchantItemListActivity extends AppCompatActivity {

    private Context parent;
    MenuItem m, refresh;
    EditText edtsearch, edt_min, edt_max;
    TextView txtloader, txtiname, txtbname, txtownername;
    public String restoredText;
    public static String today, date, yesterday;
    /**
     * Name of the SharedPreferences file from which initialize reads the login, URL, image-path
     * and database settings.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    boolean isInternetPresent;
    private AlertDialog myDialog;
    private AlertDialog.Builder builder;
    int Year, month, day;
    private boolean doubleBackToExitPressedOnce;
    private long mLastClickTime = 0L;
    private String[] user;
    private DatabaseHelper databaseHelper;
    String yesterday_DTS, date1 = "";
    Connectiondetector cd;
    SQLiteDatabase sql_db;
    String product_img, product_id, product_name;
    LinearLayout ln_title, showdialog;
    RelativeLayout layyellow;
    String DateToStr, CategoryName, SubCatName, Subcatid, abc;
    /**
     * Filled from the CustVendorMasterId preference and sent as MerchId when requesting items; it
     * stays null if that preference is absent.
     */
    String CustomerID = "";
    /**
     * PurDigit is reset to null at the start of each save and ends up holding the last item's
     * getPerDigit value.
     */
    private String image_URL, Outofstock, PurDigit;
    SharedPreferences sharedpreferences;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static lists, recreated in initialize, so each new instance of this activity empties them
     * for every reader.
     */
    public static ArrayList<MyCartBean> arrayList_bean;
    public static ArrayList<AllCatSubcatItems> checkedarrayList;
    public MyCartBean myCartBean;
    ListView listview_itemList;
    ItemListAdapter_Merchant adt;
    listcopyAdapter ldpt;
    Button button_continue, button_chkproceed, btn_save;
    /**
     * Items of the current family read from getAllSelectedItems; savePriceList replaces it with
     * the adapter's list, and PostMerchantItemList clears it when a reply arrives.
     */
    public ArrayList<AllCatSubcatItems> arrayList;
    private AllCatSubcatItems bean;
    MyCartBean bean_wishlist;
    ListView listView;
    /**
     * Copy of the last list passed to updateList, refilled in place so the same list object is
     * kept.
     */
    ArrayList<AllCatSubcatItems> tempList;
    /**
     * Parsed with Gson from the editobj intent extra when the activity is created.
     */
    MerchantSelection objDatasheet = null;
    View convertView;
    NavigationView navigationView;

    ImageView imgzoomview, imgzoomout;
    LinearLayout imgzoomview_lay;

    TextView txt_titleName;
    DatePickerDialog datePickerDialog;
    EditText txt_MRPPrice, txt_SPPrice;
    CheckBox check_out, check_range;
    /**
     * Set to 1 or 0 from the range box's state when the edit dialog opens.
     */
    int Rang;
    public static String Mobilenumber;
    /**
     * Holds the last item response that got past the error checks in GetItemsList.
     */
    private static String json;
    String res = "";
    ProgressHUD progress;
    JSONObject json_order;
    /**
     * JSON body built by savePriceList and read later by PostMerchantItemList on its background
     * thread.
     */
    String finalJsonObject = "";
    JSONArray jsonArray, JArrayItems;
    ArrayList<AllCatSubcatItems> brandList;
    RecyclerView rvbrand;
    BrandRecycleAdapter brandAdapter;
    String CustVendorMasterId = "";
    String last_week_day;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and preferences are set up before anything else, because getDataFromServer needs
        // Subcatid and the URLs that initialize fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // Both branches set the same status-bar color, so from API 21 up the result is identical;
        // below 21 the color is left alone, since setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        initialize();

        if (getIntent() != null) {
            objDatasheet = new Gson().fromJson(getIntent().getStringExtra("editobj"), MerchantSelection.class);
        }

        // Starts the asynchronous load; the list stays empty until GetItemsList finishes and
        // getDataFromDataBase binds the real adapter.
        getDataFromServer();


        button_chkproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 as the position, unlike per-item saves, which pass the edited row; the
                // list sent is whatever the adapter's getAllCatSubcatItemsList returns for -1.
                savePriceList("fromMainSave", -1);

            }
        });

        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the zoom-out image hides the enlarged image panel; returning false
                // lets the event carry on to other handlers.
                imgzoomview_lay.setVisibility(View.GONE);

                return false;
            }
        });
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    String value = edtsearch.getText().toString();
                    // Filters on every change of the text. Before the data arrives, adt is the
                    // empty adapter from initialize, so early typing filters that one; any
                    // exception from the filter is logged and swallowed.
                    adt.filter(edtsearch.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    public void getSearchBrand(String BrandName) {
        // Narrows the bound adapter to one brand name through its own filterBrand matching.
        adt.filterBrand(BrandName);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores an empty user entry in the saved state; nothing in this class reads it back.
        outState.putString("user", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the family id and title read in initialize are not read
        // again, so a new intent does not reload the list.
        setIntent(intent);
    }


    protected void mySearch(String search) {

        ArrayList<AllCatSubcatItems> searchList = new ArrayList<AllCatSubcatItems>();
        for (AllCatSubcatItems aArray : arrayList) {
            // Matching is a case-sensitive substring test on the item name, so "ice" matches
            // "Rice" but not "Ice Cream".
            if (aArray.getItemName().contains(search)) {
                searchList.add(aArray);
            }
        }
        ItemListAdapter_Merchant recyclersearch = new ItemListAdapter_Merchant(parent, searchList);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen rather than navigating to a parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true when requiredDate, given as dd-MM-yyyy, is today or earlier, and false for a
     * later date; in that case it also stores today in the static date field. For example,
     * 01-01-2000 always gives true. A parse error is logged and gives false, and the static today
     * field is refreshed on every call.
     */
    public static boolean compare_date(String requiredDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy");
        // Formatting today and parsing it back drops the time of day, so both sides are compared
        // as whole calendar days.
        today = dateFormat.format(new Date());
        boolean isBefore = false;
        try {
            if (dateFormat.parse(today).after(dateFormat.parse(requiredDate))
                    || dateFormat.parse(today).equals(
                    dateFormat.parse(requiredDate))) {
                isBefore = true;
            } else {
                date = today;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Caches the progress and refresh items; showProgressBar and hideProgressBar dereference
        // these, so they need this method to have run first.
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swaps the refresh action for the progress indicator; hideProgressBar reverses the swap.
     */
    public void showProgressBar() {
        // Show progress item
        refresh.setVisible(false);
        m.setVisible(true);
    }

    public void hideProgressBar() {
        // Hide progress item
        m.setVisible(false);
        refresh.setVisible(true);
    }

    /**
     * Binds views, installs the toolbar, opens the local database, creates the lists and
     * placeholder adapter, and copies login settings from preferences into static AnyMartData
     * fields. It also loads the company logo as the action bar icon and reads the family id and
     * name from the intent, so requests made later depend on this running first.
     */
    private void initialize() {
        parent = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // From here on, the toolbar is the support action bar, so every getSupportActionBar call
        // below configures it; ab is fetched right after this line.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.pricelist) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // Opened with the database name the constant holds at this point, before the preferences
        // below overwrite it; sql_db keeps this connection for every query, delete and insert in
        // the activity.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql_db = databaseHelper.getWritableDatabase();

        layyellow = (RelativeLayout) findViewById(R.id.layyellow);
        layyellow.setVisibility(View.INVISIBLE);

        txtiname = (TextView) findViewById(R.id.txtiname);
        txtbname = (TextView) findViewById(R.id.txtbname);
        edtsearch = (EditText) findViewById(R.id.edtsearch);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        txtloader = (TextView) findViewById(R.id.txtloader);
        showdialog.setVisibility(View.GONE);
        listview_itemList = (ListView) findViewById(R.id.listview_item_list);

        button_chkproceed = (Button) findViewById(R.id.button_chkproceed);
        button_chkproceed.setVisibility(View.GONE);
        button_continue = (Button) findViewById(R.id.button_continue);
        button_continue.setVisibility(View.GONE);
        txt_titleName = (TextView) findViewById(R.id.txt_titleName);
        rvbrand = (RecyclerView) findViewById(R.id.rvbrand);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvbrand.setLayoutManager(linearLayoutManager);


        button_chkproceed.setText(getResources().getString(R.string.save));

        try {
            // The static lists are recreated together with the instance lists, which resets them
            // for any other code holding the class references.
            arrayList = new ArrayList<AllCatSubcatItems>();
            arrayList_bean = new ArrayList<MyCartBean>();
            checkedarrayList = new ArrayList<>();
            tempList = new ArrayList<AllCatSubcatItems>();
            brandList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();

        }

        convertView = (getLayoutInflater().inflate(R.layout.custom, null));
        listView = (ListView) convertView.findViewById(R.id.sonumbers_list);


        // A placeholder adapter lets the search and brand filters run before the list has loaded;
        // getDataFromDataBase replaces it with one holding the items.
        adt = new ItemListAdapter_Merchant();
        cd = new Connectiondetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        // This second helper is never opened; all database work keeps using sql_db from the first
        // helper.
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        restoredText = sharedpreferences.getString("Mobileno", "");
        image_URL = sharedpreferences.getString("logopath", null);
        // Shared settings go into static AnyMartData fields: MAIN_URL is the base of both request
        // URLs, and CompanyURL prefixes item image paths in getDataFromDataBase.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);

        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);

        // CustomerID and CustVendorMasterId are read from the same preference key and hold the
        // same value.
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        try {
            // Loads the company logo asynchronously, scales it to 110 by 50 pixels and sets it as
            // the action bar icon; a failed load is only logged, and the icon stays as it was.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bmp, 110, 50, true);
                    BitmapDrawable d = new BitmapDrawable(getResources(), scaled);
                    ab.setIcon(d);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Copies the stored mobile number into the static Mobilenumber and AnyMartData.MOBILE
        // fields; an absent preference yields the empty default.
        if (restoredText != null) {
            Mobilenumber = restoredText;
            AnyMartData.MOBILE = restoredText;
        }

        try {
            Intent intent = getIntent();
            // The SubCategoryId extra selects which family is fetched, stored and shown, and a
            // missing extra leaves Subcatid null.
            Subcatid = intent.getStringExtra("SubCategoryId");
            SubCatName = intent.getStringExtra("SubCategoryName");

            AnyMartData.SUbcatID = Subcatid;
            AnyMartData.CategoryID = CategoryName;

            getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.pricelist)+" - " + SubCatName+"</small>"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void expandImage(String imgpath, String name, String Brand, String qty, String uom, String edtqty) {

        imgzoomview_lay.setVisibility(View.VISIBLE);
        // Adds the combo1 text and a count to the caption unless edtqty is 0, 1, 0.0 or 1.0: name
        // Rice, qty 5, uom kg and edtqty 3 give Rice, combo text, 5 kg x 3, while edtqty 1 gives
        // Rice, 5 kg. The brand checks choose between branches that set the same text.
        if (!edtqty.equalsIgnoreCase("0") && !edtqty.equalsIgnoreCase("1") && !edtqty.equalsIgnoreCase("0.0") && !edtqty.equalsIgnoreCase("1.0")) {
            if (!Brand.equalsIgnoreCase("") && !Brand.equalsIgnoreCase("") && !Brand.equalsIgnoreCase("null")) {
                txtiname.setText(name + ", " + this.getResources().getString(R.string.combo1) + " " + qty + " " + uom + " x " + edtqty);
            } else {
                txtiname.setText(name + ", " + this.getResources().getString(R.string.combo1) + " " + qty + " " + uom + " x " + edtqty);
            }
        } else {
            if (!Brand.equalsIgnoreCase("") && !Brand.equalsIgnoreCase("") && !Brand.equalsIgnoreCase("null")) {
                txtiname.setText(name + ", " + qty + " " + uom);
            } else {
                txtiname.setText(name + ", " + qty + " " + uom);
            }
        }

        txtbname.setText(Brand);

        // The image falls back from the item path to the family image and then to the category
        // image; with all three empty, the panel keeps whatever image it showed before.
        if (!imgpath.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(imgpath).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!AnyMartData.SubCatImgPath.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(AnyMartData.SubCatImgPath).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!AnyMartData.CatImgPath.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(AnyMartData.CatImgPath).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows a long snackbar with red action text and yellow message text; the RETRY listener has
     * an empty body, so tapping RETRY closes the bar without retrying.
     */
    public void callSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "No iternet connection. Please try again later.", Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }


    /**
     * Shows the loading panel and, when a network is available, opens a session through
     * StartSession, then runs GetItemsList from its success callback. When offline, no request is
     * made and the panel stays visible; a failed session start hides it and shows a server error.
     */
    public void getDataFromServer() {

        try {
            showdialog.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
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
        }
    }

    /**
     * Rebuilds arrayList from the local table for the current Subcatid, with rows ordered by
     * Not_Sold and then ItemName, binds a new adapter to the list view and then reloads the brand
     * strip. Subcatid goes in as a bound argument; when no rows match, the list and adapter are
     * empty.
     */
    private void getDataFromDataBase() {

        arrayList.clear();

        // These are declared outside the loop, so if a read inside the try below throws, the bean
        // gets the value left from the previous row, or these defaults on the first row.
        String UOM1 = "", UOM2 = "", PackOfQty = "0", Not_Sold = "",
                Brand = "", Content = "", UOM = "", itmpath = "";
        String query = "Select * from " + "getAllSelectedItems"
                + " where " + "SubCategoryId=?"
                + " ORDER BY Not_Sold,ItemName ASC";

        Cursor selectQuery = sql_db.rawQuery(query, new String[]{String.valueOf(Subcatid)});
        Log.d("test", "" + selectQuery.getCount());
        if (selectQuery.getCount() > 0) {
            selectQuery.moveToFirst();

            do {
                String count = String.valueOf(selectQuery.getCount());

                String CatName = selectQuery.getString(selectQuery
                        .getColumnIndex("CategoryName"));
                String CatId = selectQuery.getString(selectQuery
                        .getColumnIndex("CategoryId"));
                String SubCatName = selectQuery.getString(selectQuery
                        .getColumnIndex("SubCategoryName"));
                String SubCatId = selectQuery.getString(selectQuery
                        .getColumnIndex("SubCategoryId"));
                String mrp = selectQuery.getString(selectQuery
                        .getColumnIndex("MRP"));
                String srate = selectQuery.getString(selectQuery
                        .getColumnIndex("SellingRate"));
                String itemid = selectQuery.getString(selectQuery
                        .getColumnIndex("ItemMasterId"));


                String minqty = selectQuery.getString(selectQuery
                        .getColumnIndex("MinOrdQty"));
                String maxqty = selectQuery.getString(selectQuery
                        .getColumnIndex("MaxOrdQty"));

                String outofstock = selectQuery.getString(selectQuery.getColumnIndex("OutOfStock"));

                try {

                    Brand = selectQuery
                            .getString(selectQuery.getColumnIndex("Brand"));
                    UOM1 = selectQuery
                            .getString(selectQuery
                                    .getColumnIndex("UOMCode"));

                    Content = selectQuery.getString(selectQuery
                            .getColumnIndex("Content"));
                    UOM = selectQuery.getString(selectQuery
                            .getColumnIndex("ContentUOM"));

                    UOM2 = selectQuery.getString(selectQuery
                            .getColumnIndex("SellingUOM"));


                    itmpath = selectQuery.getString(selectQuery
                            .getColumnIndex("ItemImgPath"));
                    // A stored path becomes a full address under the company's images folder, so
                    // a.png turns into CompanyURL/images/a.png; an empty value stays empty. A null
                    // column value makes the first equalsIgnoreCase throw; the catch absorbs it
                    // and leaves itmpath null and the later columns unread.
                    if (!itmpath.equalsIgnoreCase("")) {
                        if (!itmpath.equalsIgnoreCase(null)) {
                            itmpath = AnyMartData.CompanyURL + "/images/" + itmpath;
                        } else {
                            itmpath = "";
                        }
                    } else {
                        itmpath = "";
                    }


                    PackOfQty = selectQuery.getString(selectQuery
                            .getColumnIndex("PackOfQty"));

                    Not_Sold = selectQuery.getString(selectQuery
                            .getColumnIndex("Not_Sold"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                bean = new AllCatSubcatItems();
                bean.setCategoryId(CatId);
                bean.setCategoryName(CatName);
                bean.setSubCategoryName(SubCatName);
                bean.setSubCategoryId(SubCatId);
                bean.setItemMasterId(itemid);
                bean.setItemName(selectQuery.getString(selectQuery
                        .getColumnIndex("ItemName")));
                // MRP and SellingRate are parsed outside any try, so a null or non-numeric value
                // throws here and stops the rebuild before the adapter is bound.
                bean.setMRPPrice(Float.parseFloat(mrp));
                bean.setSPPrice(Float.parseFloat(srate));
                bean.setSubcatcount(0);
                bean.setMaxQty(maxqty);
                bean.setMinQty(minqty);
                bean.setOutOfStock(outofstock);
                bean.setBrand(Brand);
                bean.setContent(Content);
                bean.setContentUOM(UOM);
                bean.setSellingUOM(UOM2);
                bean.setUOMcode(UOM1);
                bean.setItemImgPath(itmpath);
                bean.setPackOfQty(PackOfQty);
                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean.setMerchant_id(selectQuery.getString(selectQuery
                        .getColumnIndex("MerchId")));
                bean.setMerchant_name(selectQuery.getString(selectQuery
                        .getColumnIndex("CustVendorName")));
                bean.setNot_Sold(Not_Sold);

                arrayList.add(bean);

            } while (selectQuery.moveToNext());
        }
        selectQuery.close();

        // A new adapter is made on each rebuild, replacing the placeholder or the previous one, so
        // later filters and saves act on this fresh list.
        adt = new ItemListAdapter_Merchant(this, arrayList);

        listview_itemList.setAdapter(adt);

        getBrand();
    }

    /**
     * Fills the horizontal brand strip with the distinct brands of the current family. DISTINCT
     * runs on the raw values before trimming, so "Tea" and " Tea" both reach the loop and both
     * appear. Blank names are skipped.
     */
    public void getBrand() {
        brandList.clear();
        String Brand_Query = "Select distinct Brand from " + "getAllSelectedItems"
                + " WHERE " + "SubCategoryId=?";

        Cursor c = sql_db.rawQuery(Brand_Query, new String[]{String.valueOf(Subcatid)});

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {

                String Brandname = c.getString(c.getColumnIndex("Brand"))
                        .trim();
                AllCatSubcatItems beanResult = new AllCatSubcatItems();
                beanResult.setBrand(Brandname);
                if (!Brandname.equalsIgnoreCase(""))
                    brandList.add(beanResult);
            } while (c.moveToNext());
        }
        c.close();


        //sorting list in alphabetical order A to Z
        Collections.sort(brandList, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems o1, AllCatSubcatItems o2) {
                // compareTo is case-sensitive, so names starting with a capital sort before
                // lower-case ones; "Zest" comes before "apple".
                return o1.getBrand().compareTo(o2.getBrand());
            }
        });

        brandAdapter = new BrandRecycleAdapter(brandList, (this), "MerchItemList");
        rvbrand.setAdapter(brandAdapter);

        brandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Opens a dialog that edits one item's prices, order limits, stock and range flags, and start
     * date. Min, max, range, stock and an emptied MRP go straight into the item. Typed prices and
     * the date wait in local holders until Save, which rejects a selling rate above MRP and
     * otherwise writes them, marks the item as sold and posts the list. The arrayList parameter
     * shadows the field, so writes go to the caller's list.
     */
    public void EditProductList(final int pos, final ArrayList<AllCatSubcatItems> arrayList) {

        final String name1 = arrayList.get(pos).getItemName();
        String content = arrayList.get(pos).getContent();
        final String uoqcode = arrayList.get(pos).getUOMcode();

        // One-element arrays let the anonymous listeners below change these values, because
        // captured local variables must be final.
        final double MRPPrice[] = new double[1];
        final double SPPrice[] = new double[1];
        final String[] strDate = {""};

        LayoutInflater inflater;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MerchantItemListActivity.this);
        inflater = getLayoutInflater();
        LayoutInflater minflater = LayoutInflater.from(MerchantItemListActivity.this);
        View view = minflater.inflate(R.layout.merchant_product_editlist, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        final AlertDialog b = alertDialog.create();
        b.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        b.show();

        txt_MRPPrice = view.findViewById(R.id.txt_MRPPrice);
        txt_SPPrice = view.findViewById(R.id.txt_SPPrice);
        edt_max = view.findViewById(R.id.edt_max);
        edt_min = view.findViewById(R.id.edt_min);
        check_out = view.findViewById(R.id.check_out);
        check_range = view.findViewById(R.id.check_range);

        // These are read before the item's values are applied to the boxes further down, so they
        // reflect the layout's initial check state.
        if (check_out.isChecked()) {
            Outofstock = "Y";
        } else {
            Outofstock = "N";
        }


        if (check_range.isChecked()) {
            Rang = 1;
        } else {
            Rang = 0;
        }

        final EditText edit_fromDate = view.findViewById(R.id.edit_fromDate);
        btn_save = view.findViewById(R.id.btn_save);
        TextView txt_titleName = view.findViewById(R.id.txt_titleName);
        ImageView img_cross = view.findViewById(R.id.img_cross);

        // Drops a .0 from the content for the dialog title, so 500.0 is shown as 500.
        if (content.endsWith(".0")) {
            content = content.substring(0, content.length() - 2);
        } else if (content.endsWith(".00")) {
            content = content.substring(0, content.length() - 3);

        }

        txt_titleName.setText(name1 + " " + content + " " + uoqcode);

        // Prices are shown with two decimals, so 49.5 appears as 49.50; a zero price leaves the
        // field blank and its holder at 0.
        if (arrayList.get(pos).getMRPPrice() != 0.0) {
            txt_MRPPrice.setText(String.format("%.2f", Float.valueOf(String.valueOf(arrayList.get(pos).getMRPPrice()))));
            MRPPrice[0] = arrayList.get(pos).getMRPPrice();
        }

        if (arrayList.get(pos).getSPPrice() != 0.0) {
            txt_SPPrice.setText(String.format("%.2f", Float.valueOf(String.valueOf(arrayList.get(pos).getSPPrice()))));
            SPPrice[0] = arrayList.get(pos).getSPPrice();
        }

        try {
            // A get_rangebymerch of 1 checks the range box; the try keeps a failed read from
            // stopping the dialog setup.
            if (arrayList.get(pos).get_rangebymerch() == 1) {
                check_range.setChecked(true);
            } else {
                check_range.setChecked(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Only Y checks the stock box; N or any other value clears it, and null leaves the layout
        // default.
        if (arrayList.get(pos).getOutOfStock() != null) {
            if (arrayList.get(pos).getOutOfStock().equals("Y")) {
                check_out.setChecked(true);
            } else {
                check_out.setChecked(false);

            }
        }


        // Min and max show 0 for 0.0 or null, and otherwise the stored text unchanged; max follows
        // the same rule below.
        if ("0.0".equals(arrayList.get(pos).getMinQty())) {
            edt_min.setText("0");

        } else if (arrayList.get(pos).getMinQty() != null) {
            edt_min.setText(arrayList.get(pos).getMinQty());

        } else {
            edt_min.setText("0");

        }


        if ("0.0".equals(arrayList.get(pos).getMaxQty())) {
            edt_max.setText("0");

        } else if (arrayList.get(pos).getMaxQty() != null) {
            edt_max.setText(arrayList.get(pos).getMaxQty());
        } else {
            edt_max.setText("0");

        }


        // Today's date seeds both the field and the valid-from: day 5 of month index 2 shows 5-03
        // followed by the year, while valid-from becomes the year, then 03, then 5, with the day
        // not zero-padded.
        Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        int myMonth = month + 1;
        date1 = day + "-" + String.format("%02d", (myMonth)) + "-" + Year;
        arrayList.get(pos).setValidfrom(Year + "-" + String.format("%02d", (myMonth)) + "-" + day + "");
        edit_fromDate.setText(date1);

        strDate[0] = Year + "-" + String.format("%02d", (myMonth)) + "-" + day + "";

        img_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });


        // Empty text is stored as an empty string without refreshing the adapter; any non-negative
        // number is stored exactly as typed and the adapter row is refreshed.
        edt_min.addTextChangedListener(new TextWatcher() {
            String val = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

                if (s.toString().equals("")) {
                    arrayList.get(pos).setMinQty(String.valueOf(s));

                } else if (Utilities.isParsableQty(s.toString()) && Float.valueOf(s.toString()) >= 0) {
                    arrayList.get(pos).setMinQty(String.valueOf(s));
                    Log.i("Min Qty::", String.valueOf(s));


                    adt.updateList(arrayList, pos);

                }
            }
        });

        edt_max.addTextChangedListener(new TextWatcher() {
            String val = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

                if (s.toString().equals("")) {
                    arrayList.get(pos).setMaxQty(String.valueOf(s));

                } else if (Utilities.isParsableQty(s.toString()) && Float.valueOf(s.toString()) >= 0) {
                    arrayList.get(pos).setMaxQty(String.valueOf(s));
                    Log.i("Max Qty::", String.valueOf(s));


                    adt.updateList(arrayList, pos);

                }
            }
        });


        // Ticking range marks the item selected with range flag 1, and clearing it sets selected
        // back to false with flag 0.
        check_range.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (check_range.isChecked()) {
                    arrayList.get(pos).setSelected(true);
                    arrayList.get(pos).set_rangebymerch(1);

                } else {
                    arrayList.get(pos).setSelected(false);
                    arrayList.get(pos).set_rangebymerch(0);

                }

            }


        });

        // The stock box writes Y or N into the item at once; the save sends this as OutStock.
        check_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (check_out.isChecked()) {
                    arrayList.get(pos).setOutOfStock("Y");

                } else {
                    arrayList.get(pos).setOutOfStock("N");

                }

            }


        });


        // An emptied MRP field counts as 0: the empty text plus "0" parses to 0.0 and is written
        // to the item at once. Other text is only parsed into the MRP holder, which reaches the
        // item on Save.
        txt_MRPPrice.addTextChangedListener(new TextWatcher() {
            String val = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    MRPPrice[0] = Float.parseFloat(String.valueOf(s + "0"));
                    arrayList.get(pos).setMRPPrice(Float.parseFloat(String.valueOf(MRPPrice[0])));

                } else {
                    try {
                        MRPPrice[0] = Double.parseDouble(String.valueOf(s));
                    } catch (NumberFormatException e) {
                        MRPPrice[0] = 0;
                    }
                    Log.i("amount::", String.valueOf(MRPPrice[0]));
                    Float PriceDouble = Float.valueOf(String.valueOf(MRPPrice[0]));
                    adt.updateList(arrayList, pos);
                }
            }
        });

        // The selling rate lives only in the SPPrice holder until Save copies it into the item; an
        // emptied field counts as 0.
        txt_SPPrice.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    SPPrice[0] = Float.parseFloat(String.valueOf(s + "0"));
                    arrayList.get(pos).setSPPrice(Float.parseFloat(String.valueOf(SPPrice[0])));

                } else {
                    try {
                        SPPrice[0] = Double.parseDouble(String.valueOf(s));
                    } catch (NumberFormatException e) {
                        SPPrice[0] = 0;
                    }
                    Log.i("amount::", String.valueOf(SPPrice[0]));
                    Float PriceDouble = Float.valueOf(String.valueOf(SPPrice[0]));
                }
            }
        });

        // Opens a date picker that starts at today and has earlier days disabled.
        edit_fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date_obj = new Date();
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                Year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                int WeekofMonth = c.get(Calendar.WEEK_OF_MONTH);

                int DayofWeek = c.get(Calendar.DAY_OF_WEEK);

                c.add(Calendar.DAY_OF_WEEK, 1);

                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                long last_sunday = c.getTime().getTime();
                c.set(Calendar.WEEK_OF_MONTH, 1);
                long from_date = c.getTime().getTime();

                Date from_f = new Date(last_sunday);
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");

                try {
                    Date testDate = sdf.parse(String.valueOf(last_sunday));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                SimpleDateFormat sdf_ = new SimpleDateFormat("dd/MM/yyyy");
                sdf_.format(new Date(Long.parseLong(String.valueOf(last_sunday))));

                datePickerDialog = new DatePickerDialog(MerchantItemListActivity.this, new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int myMonth = monthOfYear + 1;
                        edit_fromDate.setText(dayOfMonth + " - " + (myMonth) + " - " + year);
                        String validfrom = year + " - " + (myMonth) + "-" + dayOfMonth + " 00:00:00.000";
                        arrayList.get(pos).setValidfrom(year + "-" + (myMonth) + "-" + dayOfMonth + "");
                        strDate[0] = year + "-" + (myMonth) + "-" + dayOfMonth + "";

                        adt.updateList(arrayList, pos);

                        String pickeddate = (dayOfMonth + " - " + (myMonth) + " - " + year);
                        if (year >= Year) {
                            if (year == Year && monthOfYear >= month) {
                                if (monthOfYear == month && dayOfMonth >= day) {
                                    edit_fromDate.setText(dayOfMonth + " - " + (myMonth) + " - " + year);
                                    String validfrom_ = year + " - " + (myMonth) + " - " + dayOfMonth + " 00:00:00.000";
                                } else if (monthOfYear == month && dayOfMonth < day) {
                                    edit_fromDate.setText(day + " - " + (month + 1) + " - " + Year);
                                    String validfrom_ = Year + " - " + (month + 1) + " - " + day + " 00:00:00.000";
                                    Toast.makeText(MerchantItemListActivity.this, "Past date is not accepted", Toast.LENGTH_SHORT).show();
                                } else if (monthOfYear > month) {
                                    edit_fromDate.setText(dayOfMonth + " - " + (myMonth) + " - " + year);
                                    String validfrom_ = year + " - " + (myMonth) + " - " + dayOfMonth + " 00:00:00.000";
                                }

                            } else {
                                if (year > Year) {
                                    edit_fromDate.setText(dayOfMonth + " - " + (myMonth) + " - " + year);
                                    String validfrom_ = year + " - " + (myMonth) + " - " + dayOfMonth + " 00:00:00.000";
                                } else {
                                    if ((year == Year && monthOfYear < month)) {
                                        edit_fromDate.setText(day + " - " + (month + 1) + " - " + Year);

                                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                                        String validfrom_ = Year + " - " + (month + 1) + " - " + day + " 00:00:00.000";
                                        Toast.makeText(getApplicationContext(), "Past date is not accepted", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } else {

                            edit_fromDate.setText(day + " - " + (month + 1) + " - " + Year);
                            String validfrom_ = Year + " - " + (month + 1) + " -" + day + " 00:00:00.000";
                            Toast.makeText(getApplicationContext(), "Past date is  accepted", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, Year, month, day);
                // A minimum of now minus one second keeps today selectable while every earlier day
                // is greyed out.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                datePickerDialog.show();

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save is refused only when MRP is below the selling rate: MRP 100 with selling
                // rate 120 shows the selrate warning and keeps the dialog open, while 120 with
                // 100, or two equal values, is accepted.
                if (MRPPrice[0] < SPPrice[0]) {
                    Toast.makeText(MerchantItemListActivity.this, "" + getResources().getString(R.string.selratenotgrt), Toast.LENGTH_SHORT).show();
                } else {
                    arrayList.get(pos).setMRPPrice(Float.parseFloat(String.valueOf(MRPPrice[0])));
                    arrayList.get(pos).setSPPrice(Float.parseFloat(String.valueOf(SPPrice[0])));
                    arrayList.get(pos).setValidfrom(strDate[0]);

                    // Not_Sold is set to N and the row is refreshed before the dialog closes and
                    // the list is posted with this position.
                    arrayList.get(pos).setNot_Sold("N");
                    adt.updateList(arrayList, pos);
                    b.dismiss();

                    savePriceList("fromIndi", pos);
                }

            }
        });
        b.setCanceledOnTouchOutside(true);

    }


    public void getDataOnUnCheck_Check(int pos) {
        // Posts the list for one position, the same way the edit dialog's Save does.
        savePriceList("fromIndi", pos);
    }

    /**
     * Shows the sending panel, takes the list from the bound adapter for the given position, and
     * turns each item into one entry under jPriceList for PostMerchantItemList, which starts once
     * StartSession succeeds. An empty list shows the canprcd1 message instead. The list view must
     * already have the ItemListAdapter_Merchant bound by getDataFromDataBase.
     */
    public void savePriceList(final String from, int position) {
        try {
            showdialog.setVisibility(View.VISIBLE);
            txtloader.setText(getResources().getString(R.string.sending));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PurDigit = null;

        // arrayList is replaced here by the adapter's list, so the rest of this method and
        // PostMerchantItemList's clear calls work on that list.
        arrayList = ((ItemListAdapter_Merchant) listview_itemList.getAdapter()).getAllCatSubcatItemsList(position);

        if (arrayList.size() > 0) {

            JSONArray priceList = new JSONArray();

            AllCatSubcatItems aArray = arrayList.get(0);


            if (arrayList.size() > 0) {
                user = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).getItemName();
                    arrayList.get(i).getItemMasterId();
                    arrayList.get(i).getEdtQty();
                    arrayList.get(i).getTotalAmount();
                    arrayList.get(i).getPrice();
                    arrayList.get(i).getMerchant_name();
                    arrayList.get(i).getMerchant_id();
                    // PurDigit is overwritten on each pass, so it ends with the last item's value.
                    PurDigit = arrayList.get(i).getPerDigit();
                    arrayList.get(i).getCategoryId();
                    arrayList.get(i).getCategoryName();
                    arrayList.get(i).getSubCategoryId();
                    arrayList.get(i).getSubCategoryName();
                    // Prices are sent as String.valueOf of floats, so 49.5 goes as 49.5 and 50
                    // goes as 50.0.
                    String MRP_Amount = String.valueOf(arrayList.get(i).getMRPPrice());
                    String SP_Amount = String.valueOf(arrayList.get(i).getSPPrice());
                    String OutOfStock = arrayList.get(i).getOutOfStock();
                    String MinOrdQty = arrayList.get(i).getMinQty();
                    String MaxOrdQty = arrayList.get(i).getMaxQty();
                    String NotSold = arrayList.get(i).getNot_Sold();

                    JSONObject jsonOrderProduct = new JSONObject();
                    try {
                        jsonOrderProduct.put("MerchId", arrayList.get(i).getMerchant_id());
                        jsonOrderProduct.put("ItmPlntId", arrayList.get(i).getItemMasterId());
                        jsonOrderProduct.put("MRP", MRP_Amount);
                        jsonOrderProduct.put("BRate", SP_Amount);
                        // SGSTAmt, CGSTAmt and IsActive are the same fixed strings in every
                        // entry; the other keys come from the item.
                        jsonOrderProduct.put("SGSTAmt", "2.5");
                        jsonOrderProduct.put("CGSTAmt", "2.5");
                        jsonOrderProduct.put("SellRate", SP_Amount);
                        jsonOrderProduct.put("ValFrm", arrayList.get(i).getValidfrom());
                        jsonOrderProduct.put("IsActive", "Y");
                        jsonOrderProduct.put("Range", arrayList.get(i).get_rangebymerch());
                        jsonOrderProduct.put("MinOQty", MinOrdQty);
                        jsonOrderProduct.put("MaxOQty", MaxOrdQty);
                        jsonOrderProduct.put("OutStock", OutOfStock);
                        jsonOrderProduct.put("NotSold", NotSold);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    priceList.put(jsonOrderProduct);

                }


                // The body sent has the form {"jPriceList":[entry, ...]} and is held in
                // finalJsonObject until the post task reads it.
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("jPriceList", priceList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                finalJsonObject = obj1.toString();

                // When offline, no post is made and the sending panel shown above stays visible.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    new StartSession(this, new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new PostMerchantItemList().execute(from);

                        }

                        @Override
                        public void callfailMethod(String fResp) {
                            showdialog.setVisibility(View.GONE);
                            Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.canprcd1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the given items into tempList, discarding its previous contents.
     */
    public void updateList(ArrayList<AllCatSubcatItems> arrayList) {
        tempList.clear();
        tempList.addAll(arrayList);
    }


    /**
     * Fetches the family's items for this merchant off the main thread, then, on the main thread,
     * replaces the family's rows in getAllSelectedItems and calls getDataFromDataBase to show
     * them.
     */
    class GetItemsList extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "", response_list = "";
        String res = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String salesFamilyUrl = AnyMartData.MAIN_URL + "GetMerchSalesFamily?";


            String TranDetails = "familyid=" + Subcatid;

            String MerchantId = CustomerID;

            // With CustomerID 7 and Subcatid 12, the URL is MAIN_URL followed by
            // GetMerchSalesFamily?MerchId=7&Key=ItemList&familyid=12; the values are appended
            // without URL encoding.
            String url = salesFamilyUrl + "MerchId=" + MerchantId + "&Key=ItemList" + "&" + TranDetails;

            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);

                int bytes = res.getBytes().length;

                response_list = res.toString();

                // Removes backslash escaping, turns u0026 into an ampersand and percent signs into
                // per., then cuts off the first and last characters so that a JSON array text can
                // be parsed.
                response_list = response_list.replaceAll("\\\\\\\\\\\"", "");
                response_list = response_list.replaceAll("\\\\", "");
                response_list = response_list.replaceAll("u0026", "&");
                response_list = response_list.replaceAll("%", "per.");
                response_list = response_list.substring(1, response_list.length() - 1);

                Log.i("Response", responseString);

            } catch (Exception e1) {
                // Any failure, including a null response or one shorter than two characters that
                // makes substring throw, turns into the error marker.
                response_list = "error";
                e1.printStackTrace();
            }
            return response_list;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Session Expired and error both show the servererror toast; No Data shows noitems and
            // closes the screen. These compare response_list, which holds the same value as
            // result.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            } else if (response_list.equalsIgnoreCase("No Data")) {
                Toast.makeText(parent, getResources().getString(R.string.noitems), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                json = response_list;
                if (response_list != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response_list.toString());
                        ContentValues cValues = new ContentValues();

                        // Deletes only this family's rows before inserting, so cached rows of
                        // other families remain.
                        sql_db.delete("getAllSelectedItems", "SubCategoryId=?", new String[]{Subcatid});


                        // The table's own column names drive the copy, so each JSON object must
                        // have a key for every column. A missing key makes getString throw, which
                        // skips the remaining objects and keeps the rows inserted so far. cValues
                        // is reused, but each row overwrites every column.
                        Cursor cursor = sql_db.rawQuery("SELECT * FROM " + "getAllSelectedItems", null);
                        cursor.getCount();
                        String[] columnNames = cursor.getColumnNames();
                        cursor.close();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject itemJson = jsonArray.getJSONObject(i);

                            for (int j = 0; j < columnNames.length; j++) {
                                cValues.put(columnNames[j], itemJson.getString(columnNames[j]));
                            }

                            sql_db.insert("getAllSelectedItems", null, cValues);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when parsing failed, so the list shows whatever rows the table holds
                // for the family at that point.
                getDataFromDataBase();


            }


        }
    }




    // Posts the price list to the server
    public class PostMerchantItemList extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Object resp;
        String responseString = "", from = "", response_getorderdetails = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // from holds the caller tag, fromMainSave or fromIndi; nothing below branches on it.
            from = params[0];
            String priceListUrl = AnyMartData.MAIN_URL + "POSTMerchPriceList";
            try {
                finalJsonObject = finalJsonObject.toString();
                // Strips every backslash from the serialized body, including any escapes
                // JSONObject added, before posting it to POSTMerchPriceList.
                finalJsonObject = finalJsonObject.replaceAll("\\\\", "");
                resp = Utility.OpenPostConnection(priceListUrl, finalJsonObject);

                responseString = resp.toString();
                // Quotes are removed so the reply can be compared with bare words such as true; a
                // failed post sets responseString to false, so the not-saved message is shown.
                responseString = responseString.replaceAll("\"", "");

            } catch (Exception e) {
                e.printStackTrace();
                responseString = "false";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Session Expired leaves arrayList untouched. error, false and true all clear it, and
            // false and true also show a not-saved or saved toast.
            if (responseString.equalsIgnoreCase("Session Expired")) {
            }

            else if (responseString.equalsIgnoreCase("error"))
            {
                arrayList.clear();
            }

            else if (responseString.equalsIgnoreCase("false"))
            {
                arrayList.clear();
                Toast.makeText(MerchantItemListActivity.this, "" + getResources().getString(R.string.datanotsave), Toast.LENGTH_SHORT).show();
            }

            else if (responseString.equalsIgnoreCase("true")) {
                arrayList.clear();
                Toast.makeText(MerchantItemListActivity.this, "" + getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();

            }

        }
    }

}
