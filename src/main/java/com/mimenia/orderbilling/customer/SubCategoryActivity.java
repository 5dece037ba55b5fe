/*
 * Shows the subcategories of one category, named by the Intent that opens this screen, as a grid.
 * Each subcategory opens its item list. onCreate first copies saved login and shopping settings
 * from the "LoginPrefs" preferences into static AnyMartData fields. If a network is available, it
 * then starts a session and runs GetMerchFamilyMaster. That task's response is written into the
 * local FamilyMaster table by parseJson_MerchFamilyMaster, and getDataFromDataBase reads the table
 * back into the shared static arrayList and a SubcategoryAdapter. When the table holds exactly one
 * subcategory for the category, that reload opens the item list directly; otherwise a grid tap
 * does. The refresh menu item takes a second path, GetFamilyMasterData then
 * parseJson_FamilyMaster, into the same table.
 */
package com.mimenia.orderbilling.customer;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.MultiMerchant.ItemListActivity_Multimerchant;
import com.mimenia.orderbilling.MultiMerchant.SearchUniversalActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.SubcategoryAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen state is split between instance fields, static fields of this class and AnyMartData, and
 * the "LoginPrefs" file. This activity both reads and rewrites the CatImgPath and SubCatImgPath
 * entries of that file, so the next screen and a later launch see the values chosen here.
 */
public class SubCategoryActivity extends AppCompatActivity {

    /**
     * Name of the preferences file that onCreate reads settings from and that the reload and tap
     * handlers write image paths back to.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * Set only when a saved "Mobileno" entry exists; otherwise it keeps whatever value an earlier
     * screen left in this static field.
     */
    public static String Mobilenumber;
    /**
     * Static list shared by every method here and handed to each new SubcategoryAdapter.
     * initialize replaces it on every onCreate, and each reload clears it before refilling, so it
     * never keeps rows from an earlier category.
     */
    public static ArrayList<AllCatSubcatItems> arrayList;
    /**
     * Overwritten in onCreate and again when GetMerchFamilyMaster finishes; month is Calendar's
     * zero-based value, so one is added wherever a date string is built.
     */
    static int Year, month, day;
    public boolean isSingleSubCat;
    public String restoredText;
    /**
     * categoryName comes from the "CategoryName" extra and is the key of the local FamilyMaster
     * query and the toolbar title. categoryId is sent to the server as the CategoryId parameter.
     */
    String categoryName, categoryId, CustomerID, PurDigit, SubCatCount, custvendorID;
    ProgressHUD progress;
    LinearLayout showdialog;
    TextView txtlaunchsoon;
    /**
     * One-based index of the last tapped grid cell: a tap on position 0 stores 1.
     */
    int setSelectedpos = 0;
    /**
     * Loaded from preferences in onCreate; together with SHOPBYMODE it decides which item list
     * screen a subcategory opens.
     */
    boolean shopByMerchant = false;
    boolean DirectSegmentSearch = false;
    SubcategoryAdapter subadt;
    ImageView imgcart_, imgmode, imgprof, imgsegsel, imgfilter, imghome, imgcheckout;
    /**
     * Both are captured in onPrepareOptionsMenu and stay null until the menu has been prepared, so
     * showProgressBar and hideProgressBar must not run before that.
     */
    MenuItem progressMenuItem, refresh;
    Connectiondetector cd;
    boolean isInternetPresent;
    /**
     * Still empty when onCreate runs, so it only serves as the empty default for dicurDate there;
     * GetMerchFamilyMaster fills and saves it after its request completes.
     */
    String TODAYDATE = "";
    String CurrDate = "";
    String dicurDate = "";
    /**
     * Raw response text, written from the background thread of whichever fetch task ran last.
     */
    String res = "";
    String CatImgPath = "";
    private AllCatSubcatItems bean;
    private String json;
    private GridView listview;
    private Context parent;
    private boolean doubleBackToExitPressedOnce;
    private DatabaseHelper databaseHelper;
    LinearLayout txtnoordnote;
    TextView txtcount;
    RelativeLayout layyellow;
    TextView textview_cart;
    private CoordinatorLayout coordinatorLayout;
    SharedPreferences sharedpreferences;
    /**
     * Cart size from the local database, refreshed in onCreate and onResume; the bottom bar
     * handler uses it to decide whether to open the cart.
     */
    int cartItmCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initialize, because every findViewById there needs these
        // views inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);
        // Starts the session recording library with a key kept in the string resources.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // setStatusBarColor exists from API 21, so both branches apply the primary color on 21 and
        // above and older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Must run before the lines below: it sets parent, which the DatabaseHelper below and both
        // fetch tasks use, and binds textview_cart and listview.
        initialize();
        cd = new Connectiondetector(SubCategoryActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // get login detail from preference
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The null default lets the check further down tell whether a login number was ever saved.
        restoredText = sharedpreferences.getString("Mobileno", null);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // These preference values are copied into static AnyMartData fields so the fetch tasks and
        // later screens read the same settings without reopening preferences.
        AnyMartData.LANGUAGE = sharedpreferences.getString("Language", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        AnyMartData.Environment = sharedpreferences.getString("Environment", "");

        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");

        AnyMartData.selected_BSEGMENTDESC = sharedpreferences.getString("SelBSegDesc", "");
        AnyMartData.selected_BSEGMENTCODE = sharedpreferences.getString("SelBSegCode", "");
        AnyMartData.selected_BSEGMENTID = sharedpreferences.getString("SelBSegId", "");
        AnyMartData.selected_MERCHID = sharedpreferences.getString("SelMerchId", "");
        // With no saved mode the default "ShopBySpeciality" applies, and GetMerchFamilyMaster then
        // sends an empty MerchantId.
        AnyMartData.SHOPBYMODE = sharedpreferences.getString("SHOPBYMODE", "ShopBySpeciality");

        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        // TODAYDATE is still empty here, so dicurDate is empty when no "TodaysDate" entry has been
        // saved yet.
        dicurDate = sharedpreferences.getString("TodaysDate", TODAYDATE);
        shopByMerchant = sharedpreferences.getBoolean("shopByMerchant", false);
        DirectSegmentSearch = sharedpreferences.getBoolean("DirectSegmentSearch", false);

        if (restoredText != null) {
            Mobilenumber = restoredText;
            AnyMartData.MOBILE = restoredText;
        }
        // Extras the caller did not supply come back as null; categoryName is used later as the
        // title text and as the database query argument.
        Intent data = getIntent();
        categoryName = data.getStringExtra("CategoryName");
        categoryId = data.getStringExtra("Category_Id");
        CustomerID = data.getStringExtra("CustomerID");
        SubCatCount = data.getStringExtra("SubCatCount");
        CatImgPath = data.getStringExtra("CatImgPath");
        custvendorID = CustomerID;
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.there_is_single_line1) + " " + categoryName + " " + getResources().getString(R.string.there_is_single_line2), Toast.LENGTH_LONG);

        final Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The name is wrapped in a small HTML tag so Html.fromHtml renders the title in reduced
        // text.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + categoryName + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Reads the cart size from the local database for the header badge; onResume reads it
        // again when the screen returns to the front.
        cartItmCnt = databaseHelper.getCartItems();
        textview_cart.setText(String.valueOf(cartItmCnt));
        final Date c = new Date();
        final Calendar cal = Calendar.getInstance();
        Year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        // Built without leading zeros: day 5 with Calendar.MONTH 2 gives a string that begins
        // "5-3-".
        CurrDate = day + "-" + (month + 1) + "-" + Year;

        // The fetch runs asynchronously, so the grid is still empty when setListeners below
        // attaches the tap handlers; the handlers only read arrayList once a tap happens.
        getDataFromServer();
        setListeners();
    }

    /**
     * setIntent makes later getIntent calls return the newest Intent rather than the one that
     * first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Only search Intents are handled; any other new Intent is stored and otherwise ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);
        }
    }

    protected void mySearch(String query) {
        ArrayList<AllCatSubcatItems> matched = new ArrayList<>();
        for (AllCatSubcatItems subCategory : arrayList) {
            if (subCategory.getSubCategoryName().contains(query)) {
                matched.add(subCategory);
            }
        }
        arrayList.clear();
        arrayList.addAll(matched);
        if (subadt != null) {
            subadt.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Refresh reuses the current session when both SESSION_ID and HANDLE are set;
            // otherwise it starts a session first and runs the fetch from the success callback.
            case R.id.refresh:
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new GetFamilyMasterData().execute();
                    } else {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetFamilyMasterData().execute();
                            }

                            @Override
                            public void callfailMethod(String resp) {

                            }
                        });
                    }
                } else {
                    // Without a network nothing is fetched and the grid keeps its current rows.
                    callSnackbar();
                }
                return true;

            // The toolbar up arrow closes this screen and returns to the one below it in the task.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Looked up each time the menu is prepared, which is what lets the progress helpers below
        // find these items.
        progressMenuItem = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swaps the refresh button for the progress spinner; hideProgressBar below reverses the swap.
     */
    public void showProgressBar() {
        refresh.setVisible(false);
        progressMenuItem.setVisible(true);

    }

    public void hideProgressBar() {
        progressMenuItem.setVisible(false);
        refresh.setVisible(true);
    }

    private void initialize() {
        // Set first because DatabaseHelper below and both fetch tasks take it as their Context.
        parent = this;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        listview = findViewById(R.id.listview_home_subcategory_list);
        txtnoordnote = findViewById(R.id.txtnoordnote);
        showdialog = findViewById(R.id.showdialog);
        // The loading overlay starts hidden; each fetch task shows it in onPreExecute.
        showdialog.setVisibility(View.GONE);
        txtlaunchsoon = findViewById(R.id.txtlaunchsoon);
        textview_cart = findViewById(R.id.textview_cart);
        layyellow = findViewById(R.id.layyellow);
        imgprof = findViewById(R.id.imgprof);
        imgcart_ = findViewById(R.id.imgcart_);
        imgsegsel = findViewById(R.id.imgsegsel);
        imgmode = findViewById(R.id.imgmode);
        imgfilter = findViewById(R.id.imgfilter);
        imgcheckout = findViewById(R.id.imgcheckout);
        imghome = findViewById(R.id.imghome);
        txtcount = findViewById(R.id.txtcount);
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // A fresh list on every create, so the static field never carries rows over from a
        // previous category screen.
        arrayList = new ArrayList<>();
        // If the cart lookup throws, txtcount keeps the text from the layout and the screen still
        // opens.
        try {
            int cc = databaseHelper.getCartItems();
            txtcount.setText(String.valueOf(cc));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike refresh, this always starts a new session before fetching. Without a network it does
     * nothing, so the grid stays empty and no message is shown.
     */
    private void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(parent)) {
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetMerchFamilyMaster().execute();

                }

                @Override
                public void callfailMethod(String resp) {

                }
            });
        }
    }


    /**
     * Shows a long no-internet Snackbar anchored to the coordinator layout, with red action text
     * and yellow message text. The message view is found by the support library's snackbar_text
     * id.
     */
    public void callSnackbar() {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "" + getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Replaces the getAllCatSubItem table with the rows of the given JSON array and then reloads
     * the subcategory grid from FamilyMaster.
     */
    protected void parseJson(String json) {
        // Clearing the table and the in-memory list first means the rows are replaced, not
        // appended to earlier data.
        Utilities.clearTable(parent, "getAllCatSubItem");
        arrayList.clear();
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(json);
            for (int i = 0; i < jarray.length(); i++) {
                String PricelistHdrId = (jarray.getJSONObject(i).getString("PricelistHdrId"));
                String PricelistRate = (jarray.getJSONObject(i).getString("PricelistRate"));
                String MRP = jarray.getJSONObject(i).getString("MRP");
                String ItemImagePath = "";
                String ItemPhoto = jarray.getJSONObject(i).getString("ItemPhoto");

                // An empty ItemPhoto leaves ItemImagePath as the empty string; otherwise the photo
                // name is appended to CompanyURL plus "/images/".
                if (!ItemPhoto.equalsIgnoreCase("")) {
                    if (!ItemPhoto.equalsIgnoreCase(null)) {
                        ItemImagePath = AnyMartData.CompanyURL + "/images/" + ItemPhoto;
                    }
                }
                String RateforItem;
                // Falls back to MRP when there is no price list header or its rate is zero. For
                // example, PricelistHdrId "" gives MRP, PricelistRate "0.0" gives MRP, and header
                // "7" with rate "45" gives "45".
                if (PricelistHdrId.equalsIgnoreCase("") || PricelistRate.equalsIgnoreCase("0") || PricelistRate.equalsIgnoreCase("0.0")) {
                    RateforItem = MRP;
                } else {
                    RateforItem = PricelistRate;
                }

                // The arguments are positional and must stay in the order of addAllCatSubcatItems'
                // parameters; the empty strings and "0" fill columns this response does not carry.
                databaseHelper.addAllCatSubcatItems(jarray.getJSONObject(i).getString("CategoryId"),
                        jarray.getJSONObject(i).getString("CategoryName"),
                        jarray.getJSONObject(i).getString("SubCategoryId"),
                        jarray.getJSONObject(i).getString("SubCategoryName"),
                        jarray.getJSONObject(i).getString("itemmasterid"),
                        jarray.getJSONObject(i).getString("itemnaame"),
                        ItemImagePath,
                        RateforItem,
                        jarray.getJSONObject(i).getString("custVendorname"),
                        "0",
                        jarray.getJSONObject(i).getString("validfrom"),
                        jarray.getJSONObject(i).getString("validto"),
                        jarray.getJSONObject(i).getString("DisRate"),
                        jarray.getJSONObject(i).getString("NetRate"),
                        jarray.getJSONObject(i).getString("Freeitemid"),
                        jarray.getJSONObject(i).getString("Freeitemqty"),
                        jarray.getJSONObject(i).getString("Minqty"),
                        jarray.getJSONObject(i).getString("Discratepercent"),
                        jarray.getJSONObject(i).getString("DiscrateMRP"),
                        jarray.getJSONObject(i).getString("PurDigit"),
                        jarray.getJSONObject(i).getString("CustVendorMasterId"),
                        jarray.getJSONObject(i).getString("PricelistHdrId"),
                        jarray.getJSONObject(i).getString("PricelistRate"),
                        "", "", "", "", "",
                        "", "", "", "", "",
                        AnyMartData.CatImgPath,
                        AnyMartData.SubCatImgPath,
                        "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "");

            }
            // Reached only after every row is stored. A JSONException in the middle keeps the rows
            // inserted so far and skips the reload.
            getDataFromDataBase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the distinct subcategories of categoryName from FamilyMaster, sorted by name, and leads
     * to one of three outcomes. Zero rows leave an empty grid. Exactly one row fills the grid,
     * saves its image path and opens that subcategory's item list at once. More rows fill the grid
     * and wait for a tap.
     */
    private void getDataFromDataBase() {
        arrayList.clear();
        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqdb1 = db.getWritableDatabase();
        // DISTINCT covers all four columns, so one subcategory stored with two different ItemCount
        // values would appear as two cells.
        String selectQuery0 = "Select distinct SubCategoryName,SubCategoryId,SubCatImgPath,ItemCount from FamilyMaster where CategoryName=? ORDER BY SubCategoryName ASC";
        // The name is a bound argument. String.valueOf turns a missing extra into the text "null",
        // which then matches only a category literally named that.
        Cursor cu0 = sqdb1.rawQuery(selectQuery0, new String[]{String.valueOf(categoryName)});
        Log.d("test", "" + cu0.getCount());
        // With a single subcategory there is nothing to choose, so the code goes straight to its
        // item list.
        if (cu0.getCount() == 1) {
            cu0.moveToFirst();
            String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
            String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
            String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
            int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
            String C = categoryName;
            bean = new AllCatSubcatItems();
            bean.setSubCategoryName(SC);
            bean.setCategoryName(categoryName);
            bean.setSubCategoryId(SCId);
            bean.setItemcount(SubCatItemCount);
            bean.setSubCatImgPath(SubCatImgP);
            bean.setCatImgPath(AnyMartData.CatImgPath);
            bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
            arrayList.add(bean);
            subadt = new SubcategoryAdapter(parent, arrayList);
            listview.setAdapter(subadt);

            // Saved to preferences as well as the static field so the item list screen and a later
            // launch pick up this subcategory's image path.
            AnyMartData.SubCatImgPath = SubCatImgP;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("CatImgPath", AnyMartData.CatImgPath);
            editor.putString("SubCatImgPath", AnyMartData.SubCatImgPath);
            editor.commit();

            // The same rule as the grid tap handler: AppCode "SM", or the shopByMerchant flag
            // together with mode "ShopByMerchant", opens ItemListActivity; every other case opens
            // ItemListActivity_Multimerchant.
            if (AnyMartData.AppCode.equalsIgnoreCase("SM") || (shopByMerchant && AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerchant"))) {
                Intent i = new Intent(parent, ItemListActivity.class);
                i.putExtra("SubCategoryId", SCId);
                i.putExtra("SubCategoryName", SC);
                i.putExtra("CategoryName", categoryName);
                i.putExtra("CustomerID", CustomerID);
                i.putExtra("CallType", "SubCategorySearch");
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing item list instance in the task
                // instead of stacking another copy on top of it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            } else {
                Intent i = new Intent(parent, ItemListActivity_Multimerchant.class);
                i.putExtra("SubCategoryId", SCId);
                i.putExtra("SubCategoryName", SC);
                i.putExtra("CategoryName", categoryName);
                i.putExtra("CustomerID", CustomerID);
                i.putExtra("CallType", "SubCategorySearch");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            }
        } else if (cu0.getCount() > 1) {
            cu0.moveToFirst();
            do {
                int itemcount11 = cu0.getCount();
                String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
                String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
                String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
                int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
                bean = new AllCatSubcatItems();
                bean.setSubCategoryName(SC);
                bean.setCategoryName(categoryName);
                bean.setSubCategoryId(SCId);
                bean.setItemcount(SubCatItemCount);
                bean.setSubCatImgPath(SubCatImgP);
                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
                arrayList.add(bean);
            } while (cu0.moveToNext());
        }
        cu0.close();
        db.close();
        // Set on every path, including zero rows, so an empty result replaces whatever the grid
        // showed before.
        subadt = new SubcategoryAdapter(parent, arrayList);
        listview.setAdapter(subadt);
    }

    private void getDataFromDataBase_All() {
        arrayList.clear();
        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqdb1 = db.getWritableDatabase();
        String selectQuery0 = "Select distinct SubCategoryName,SubCategoryId,SubCatImgPath,ItemCount from FamilyMaster_ALL where CategoryName=? ORDER BY SubCategoryName ASC";
        Cursor cu0 = sqdb1.rawQuery(selectQuery0, new String[]{String.valueOf(categoryName)});
        Log.d("test", "" + cu0.getCount());
        if (cu0.getCount() == 1) {
            cu0.moveToFirst();
            String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
            String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
            String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
            int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
            String C = categoryName;
            bean = new AllCatSubcatItems();
            bean.setSubCategoryName(SC);
            bean.setSubCategoryId(SCId);
            bean.setItemcount(SubCatItemCount);
            bean.setSubCatImgPath(SubCatImgP);
            bean.setCatImgPath(AnyMartData.CatImgPath);
            bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
            arrayList.add(bean);
            subadt = new SubcategoryAdapter(parent, arrayList);
            listview.setAdapter(subadt);

            AnyMartData.SubCatImgPath = SubCatImgP;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("CatImgPath", AnyMartData.CatImgPath);
            editor.putString("SubCatImgPath", AnyMartData.SubCatImgPath);
            editor.commit();

            if (AnyMartData.AppCode.equalsIgnoreCase("SM") || (shopByMerchant && AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerchant"))) {
                Intent i = new Intent(parent, ItemListActivity.class);
                i.putExtra("SubCategoryId", SCId);
                i.putExtra("SubCategoryName", SC);
                i.putExtra("CategoryName", categoryName);
                i.putExtra("CustomerID", CustomerID);
                i.putExtra("CallType", "SubCategorySearch");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            } else {
                Intent i = new Intent(parent, ItemListActivity_Multimerchant.class);
                i.putExtra("SubCategoryId", SCId);
                i.putExtra("SubCategoryName", SC);
                i.putExtra("CategoryName", categoryName);
                i.putExtra("CustomerID", CustomerID);
                i.putExtra("CallType", "SubCategorySearch");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            }
        } else if (cu0.getCount() > 1) {
            cu0.moveToFirst();
            do {
                int itemcount11 = cu0.getCount();
                String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
                String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
                String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
                int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
                bean = new AllCatSubcatItems();
                bean.setSubCategoryName(SC);
                bean.setSubCategoryId(SCId);
                bean.setItemcount(SubCatItemCount);
                bean.setSubCatImgPath(SubCatImgP);
                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
                arrayList.add(bean);
            } while (cu0.moveToNext());
        }
        subadt = new SubcategoryAdapter(parent, arrayList);
        listview.setAdapter(subadt);
    }

    private void getDataFromDataBase_old() {
        arrayList.clear();
        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqdb1 = db.getWritableDatabase();
        String selectQuery0 = "Select distinct SubCategoryName,SubCategoryId,SubCatImgPath,ItemCount from FamilyMaster where CategoryName=? ORDER BY SubCategoryName ASC";
        Cursor cu0 = sqdb1.rawQuery(selectQuery0, new String[]{String.valueOf(categoryName)});
        Log.d("test", "" + cu0.getCount());
        if (cu0.getCount() == 1) {
            cu0.moveToFirst();
            String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
            String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
            String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
            int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
            String C = categoryName;
            bean = new AllCatSubcatItems();
            bean.setSubCategoryName(SC);
            bean.setSubCategoryId(SCId);
            bean.setSubCatImgPath(SubCatImgP);
            String selectQuery = "Select distinct ItemMasterId,ItemName,ItemImgPath from getAllCatSubItem where SubCategoryName=? and CategoryName=?";
            Cursor cu3 = sqdb1.rawQuery(selectQuery, new String[]{String.valueOf(SC), String.valueOf(categoryName)});
            Log.d("test", "" + cu3.getCount());
            int itemcount1 = 0;
            if (cu3.getCount() > 0) {
                cu3.moveToFirst();
                try {
                    do {
                        itemcount1 = cu3.getCount();
                    } while (cu3.moveToNext());
                } finally {
                    cu3.close();
                }
            }
            bean.setItemcount(itemcount1);
            arrayList.add(bean);
            subadt = new SubcategoryAdapter(parent, arrayList);
            listview.setAdapter(subadt);
        } else if (cu0.getCount() > 1) {
            cu0.moveToFirst();
            do {
                int itemcount11 = cu0.getCount();

                String SC = cu0.getString(cu0.getColumnIndex("SubCategoryName"));
                String SCId = cu0.getString(cu0.getColumnIndex("SubCategoryId"));
                String SubCatImgP = cu0.getString(cu0.getColumnIndex("SubCatImgPath"));
                int SubCatItemCount = cu0.getInt(cu0.getColumnIndex("ItemCount"));
                bean = new AllCatSubcatItems();
                bean.setSubCategoryName(SC);
                bean.setSubCategoryId(SCId);
                bean.setItemcount(SubCatItemCount);
                bean.setSubCatImgPath(SubCatImgP);
                String selectQuery = "Select distinct ItemMasterId,ItemName,ItemImgPath from getAllCatSubItem where SubCategoryName=? and CategoryName=?";
                Cursor cu3 = sqdb1.rawQuery(selectQuery, new String[]{String.valueOf(SC), String.valueOf(categoryName)});
                Log.d("test", "" + cu3.getCount());
                int itemcount111 = 0;
                if (cu3.getCount() > 0) {
                    cu3.moveToFirst();
                    try {
                        do {
                            itemcount111 = cu3.getCount();
                        } while (cu3.moveToNext());
                    } finally {
                        cu3.close();
                    }
                }

                bean.setItemcount(itemcount111);
                arrayList.add(bean);
            } while (cu0.moveToNext());
        }
        subadt = new SubcategoryAdapter(parent, arrayList);
        listview.setAdapter(subadt);
    }

    /**
     * Wires the header icons, the bottom cart bar and grid taps. The segment icon finishes this
     * screen after opening the segment list, while the home icon only finishes it.
     */
    private void setListeners() {
        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, UserProfileUpdateActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, BusinessSegmentListActivity.class);
                i.putExtra("callFrom", "HomeScreenFirstCall");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, FeaturesSettingActivity.class);
                i.putExtra("callFrom", "ProfileActivity");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // The cart icon and the checkout icon below both open WishlistActivity.
        imgcart_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, WishlistActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, WishlistActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SubCategoryActivity.this, SearchUniversalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count from the last onCreate or onResume; a count of 0 shows a toast
                // instead of opening the cart.
                if (cartItmCnt > 0) {
                    Intent i = new Intent(parent, WishlistActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_SHORT).show();
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                // Fires when a grid cell is tapped: it highlights the cell, saves the chosen
                // subcategory and opens its item list by the same rule as the single-row case in
                // getDataFromDataBase.
                arrayList.get(position).getCategoryName();
                // Gives the tapped cell a tinted background through a 100 ms TransitionDrawable
                // whose two layers share one color.
                int color = Color.parseColor("#87b2d3");
                final ColorDrawable[] colorDrawables = {new ColorDrawable(color), new ColorDrawable(color)};
                final TransitionDrawable trans = new TransitionDrawable(colorDrawables);
                view.setBackground(trans);
                trans.startTransition(100);
                setSelectedpos = position + 1;
                // Stores the subcategory name in AnyMartData.selectedCategoryName for screens that
                // read that field.
                AnyMartData.selectedCategoryName = arrayList.get(position).getSubCategoryName();
                // Each bean's CatImgPath was copied from AnyMartData.CatImgPath when the grid was
                // built, so in practice only SubCatImgPath changes here.
                AnyMartData.CatImgPath = arrayList.get(position).getCatImgPath();
                AnyMartData.SubCatImgPath = arrayList.get(position).getSubCatImgPath();
                // commit writes synchronously, so the paths are on disk before the next activity
                // starts and reads them.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("CatImgPath", AnyMartData.CatImgPath);
                editor.putString("SubCatImgPath", AnyMartData.SubCatImgPath);
                editor.commit();

                if (AnyMartData.AppCode.equalsIgnoreCase("SM") || (shopByMerchant && AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerchant"))) {
                    Intent i = new Intent(parent, ItemListActivity.class);
                    i.putExtra("SubCategoryId", arrayList.get(position).getSubCategoryId());
                    i.putExtra("SubCategoryName", arrayList.get(position).getSubCategoryName());
                    i.putExtra("CategoryName", arrayList.get(position).getCategoryName());
                    i.putExtra("CustomerID", CustomerID);
                    i.putExtra("CallType", "SubCategorySearch");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                } else {
                    Intent i = new Intent(parent, ItemListActivity_Multimerchant.class);
                    i.putExtra("SubCategoryId", arrayList.get(position).getSubCategoryId());
                    i.putExtra("SubCategoryName", arrayList.get(position).getSubCategoryName());
                    i.putExtra("CategoryName", arrayList.get(position).getCategoryName());
                    i.putExtra("CustomerID", CustomerID);
                    i.putExtra("CallType", "SubCategorySearch");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                }
            }
        });
    }

    /**
     * Rebuilds FamilyMaster from the refresh response, storing only category and subcategory ids
     * and names; the image path and count columns are left empty. It then hides the loading
     * overlay and reloads the grid, so the one-row auto-open rule applies here too.
     */
    protected void parseJson_FamilyMaster(String parammastr) {
        Utilities.clearTable(parent, "FamilyMaster");
        arrayList.clear();
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(parammastr);
            for (int i = 0; i < jarray.length(); i++) {
                databaseHelper.addFamilyMaster(jarray.getJSONObject(i).getString("CategoryId"),
                        jarray.getJSONObject(i).getString("CategoryName"),
                        jarray.getJSONObject(i).getString("SubCategoryId"),
                        jarray.getJSONObject(i).getString("SubCategoryName"),
                        "", "", "", "", "");
            }
            // Guarded so a failure to hide the overlay still lets the grid reload below.
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getDataFromDataBase();
        } catch (JSONException e) {
            e.printStackTrace();
            showdialog.setVisibility(View.GONE);
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            getDataFromDataBase();
        }
    }

    /**
     * Rebuilds FamilyMaster from the merchant family response. Every row gets the screen's
     * CatImgPath and the SubCatCount extra, while the image path and ItemCount come from the row
     * itself. It then hides the overlay and reloads the grid.
     */
    protected void parseJson_MerchFamilyMaster(String parammastrMerch) {
        Utilities.clearTable(parent, "FamilyMaster");
        arrayList.clear();
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(parammastrMerch);
            for (int i = 0; i < jarray.length(); i++) {
                // Each row overwrites the static SubCatImgPath and commits it to preferences, so
                // after the loop both hold the last row's raw value without the URL prefix.
                String SubCatImgPath = (jarray.getJSONObject(i).getString("SubCatImgPath"));
                AnyMartData.SubCatImgPath = SubCatImgPath;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("CatImgPath", AnyMartData.CatImgPath);
                editor.putString("SubCatImgPath", AnyMartData.SubCatImgPath);
                editor.commit();

                // An empty SubCatImgPath stays empty; otherwise it becomes CompanyURL plus
                // "/images/" plus the file name.
                String SubCatImgP = "";
                if (!SubCatImgPath.equalsIgnoreCase("")) {
                    if (!SubCatImgPath.equalsIgnoreCase(null)) {
                        SubCatImgP = AnyMartData.CompanyURL + "/images/" + SubCatImgPath;
                    }
                }

                // SubCatCount is the same Intent extra for every row, while ItemCount is per row
                // and is what the grid shows as each subcategory's count.
                databaseHelper.addFamilyMaster(jarray.getJSONObject(i).getString("CategoryId"),
                        jarray.getJSONObject(i).getString("CategoryName"),
                        jarray.getJSONObject(i).getString("SubCategoryId"),
                        jarray.getJSONObject(i).getString("SubCategoryName"),
                        "", AnyMartData.CatImgPath, SubCatImgP, SubCatCount, jarray.getJSONObject(i).getString("ItemCount"));
            }
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called only after every row is inserted, so the one-row check in getDataFromDataBase
            // sees the complete table.
            getDataFromDataBase();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs after onCreate and again on every return to this screen. It rebinds a new adapter to
     * the shared list and rereads the cart count, so items added on other screens appear in the
     * badge. On first start the fetch is usually still running, so the list may be empty here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            subadt = new SubcategoryAdapter(parent, arrayList);
            listview.setAdapter(subadt);
            subadt.notifyDataSetChanged();
            cartItmCnt = databaseHelper.getCartItems();
            textview_cart.setText(String.valueOf(cartItmCnt));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSingleSubCat == true) finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Refresh fetch. It shows the overlay, requests the family data with the current handle and
     * session id on a background thread, and on the main thread either renews the session and
     * retries, shows a server error, or hands the cleaned JSON to parseJson_FamilyMaster.
     */
    public class GetFamilyMasterData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "";
        String response_list = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The overlay is hidden again in parseJson_FamilyMaster, after the new rows are
                // stored.
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            String URL = AnyMartData.MAIN_URL + "getFamilyDataAnyDukaan?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            try {
                // The response is cleaned by removing every backslash and then one leading and one
                // trailing double quote. A raw body "[{\"a\":1}]" wrapped in quotes becomes
                // [{"a":1}].
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int length = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_list);
            } catch (Exception e) {
                // Any failure, including a network exception, becomes the "error" marker that
                // onPostExecute checks.
                response_list = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // A "Session Expired" reply starts a new session and runs a fresh copy of this task;
            // this repeats for as long as the server keeps returning that reply and a network is
            // available.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetFamilyMasterData().execute();
                        }

                        @Override
                        public void callfailMethod(String resp) {
                            showdialog.setVisibility(View.GONE);
                            Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else if (response_list.equalsIgnoreCase("error")) {
                showdialog.setVisibility(View.GONE);
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                // Anything other than the two markers is treated as a JSON array and parsed.
                json = "";
                json = response_list;
                parseJson_FamilyMaster(json);
            }
        }
    }

    /**
     * First-load fetch started from getDataFromServer. It shows the overlay, requests this
     * category's subcategories, stamps today's date in preferences, and then shows a "coming soon"
     * note or passes the data to parseJson_MerchFamilyMaster.
     */
    public class GetMerchFamilyMaster extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "";
        String response_list = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String URL = "";

            // In speciality mode the MerchantId parameter is sent empty; in any other mode it is
            // the selected merchant. Both forms send the selected segment id and categoryId as
            // CategoryId.
            if(AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopBySpeciality")) {
                URL = AnyMartData.MAIN_URL + "getMerchFamilyData?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&MerchantId=" + "" + "&type=SubCategory&BusSegmentId=" + AnyMartData.selected_BSEGMENTID + "&CategoryId=" + categoryId;
            } else {
                URL = AnyMartData.MAIN_URL + "getMerchFamilyData?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&MerchantId=" + AnyMartData.selected_MERCHID + "&type=SubCategory&BusSegmentId=" + AnyMartData.selected_BSEGMENTID + "&CategoryId=" + categoryId;
            }
            try {
                // Uses the same backslash and outer-quote cleanup as GetFamilyMasterData.
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int length = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_list);
            } catch (Exception e) {
                response_list = "error";
                e.printStackTrace();
            }
            // onPostExecute reads the response_list field, not this return value, so the result
            // passed to it goes unused.
            return responseString;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            try {
                // Hidden first, on every outcome, before any branch below runs.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date c = new Date();

            Calendar cal = Calendar.getInstance();
            Year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            // Saved on every completion, success or failure, with apply, which writes to disk in
            // the background.
            TODAYDATE = day + "-" + (month + 1) + "-" + Year;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("TodaysDate", TODAYDATE);
            editor.apply();

            try {
                if (response_list.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetMerchFamilyMaster().execute();
                            }

                            @Override
                            public void callfailMethod(String resp) {
                                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } else if (response_list.equalsIgnoreCase("error")) {
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    txtnoordnote.setVisibility(View.VISIBLE);
                    txtlaunchsoon.setText(getResources().getString(R.string.thanks_for_interes) + " " + categoryName + " " + getResources().getString(R.string.soon));
                } else if (response_list.contains("sesEndTime")) {
                    txtnoordnote.setVisibility(View.VISIBLE);
                    txtlaunchsoon.setText(getResources().getString(R.string.thanks_for_interes) + " " + categoryName + " " + getResources().getString(R.string.soon));
                } else {
                    // Any other response hides the note and is parsed as the subcategory array.
                    txtnoordnote.setVisibility(View.GONE);
                    json = "";
                    json = response_list;
                    parseJson_MerchFamilyMaster(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
