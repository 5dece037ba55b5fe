/*
 * Shows the grid of business segments a user picks from, together with a rotating banner strip, a
 * delivery-address bar and a footer of navigation icons. Segments are downloaded from the server
 * at most once per calendar day. The response is written to the local BusSegment table, and the
 * grid is always rebuilt from that table by getDataFromDatabase. Much of the state is shared
 * through static fields of AnyMartData: init loads them from the LoginPrefs preferences, and click
 * handlers, parsers and onActivityResult write them back to both places. The launching Intent's
 * callFrom extra decides where a segment tap leads: merchant selection, the main catalogue, a
 * location screen, or back to a registration caller as a result.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.CurrLocationActivity;
import com.mimenia.orderbilling.GetNewaddress;
import com.mimenia.orderbilling.Merchant_MM.Model.Business;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.ShipToRecyclerAdapter;
import com.mimenia.orderbilling.adapters.SpecialityAdapter;
import com.mimenia.orderbilling.beans.Banner;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.customer.LocalNotificationActivity;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.WishlistActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.services.ReminderService;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSegmentListActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    ArrayList<String> distList;
    ArrayList<Business> businessArrayList;
    /**
     * Choices for the default-distance field. The item-click handler on edtdistance maps exactly
     * these three labels to 5, 10 and 15. Any other text leaves AnyMartData.DEFDISTANCE unchanged.
     */
    String[] arrDist = {"5 km", "10 km", "15 km"};
    GridView gridbs;
    public String CustomerID;
    Context parent;
    AutoCompleteTextView edtdistance;
    Button btndeladdr;
    Button btnnshopbyspeciality, btnshopbymerch, btnsave, btnmakeitdef;
    LinearLayout laydadd, laysettings, layspeciality, layrestaurant, offersdisc, footer, laybanner, showdialog;
    LinearLayout casts_container;
    /**
     * Static, so every instance of this activity shares these date parts. Both onCreate and the
     * segment download overwrite them with the current date before building a day-month-year
     * string from them.
     */
    static int day, month, Year;
    boolean isDelAddrSelected;
    ShipToRecyclerAdapter shrv;
    ArrayList<Customer> addrlist = new ArrayList<Customer>();
    BottomSheetDialog btmsheetdialog_addr;
    /**
     * Segment chosen most recently on this screen, set by a grid tap, the restaurant tile, imghome
     * or an activity result. These values feed the Intent extras of whichever screen opens next.
     */
    String selBsId = "", selBsCode = "", callFrom = "", selBsDesc = "";
    public String restoredusername, restoredMobile, image_URL, cvid, usertype;
    TextView txt_lastmerch, txttitle, txtdelto, plcwith;
    public JSONArray jrresult;
    public JSONArray jrresult_banner;
    SharedPreferences sharedpreferences;
    SpecialityAdapter spAdapter;
    LinearLayout laybtn_bymerch;
    /**
     * Result code passed to setResult when a picked segment is handed back to a caller whose
     * callFrom is MerchRegistration.
     */
    public int SegmentSelection = 2;
    /**
     * Request code used to start MerchantSelectionActivity. onActivityResult also accepts this
     * value when it arrives as the result code instead of the request code.
     */
    public int MerchSelection = 3;
    /**
     * Grid position of the last tapped segment. onResume scrolls the grid back to it.
     */
    int scrollToPos = 0;
    /**
     * Filled from the row whose description is Restaurants, either by getDataFromDatabase or by
     * the segment download. That segment is kept out of the grid and served by the layrestaurant
     * tile, so these fields stay empty strings until a load finds such a row.
     */
    String restPkId = "", restCode = "", restdesc = "", restimgpath = "", restaliasname = ""; //Restaurnet
    String offPkid = "", offCode = "", offdesc = "", offimgpath = "", offaliasname = "";  //Offers
    ImageView imghome, imgfilter, imgcheckout, imgcart_, imgsegsel, imgprof, imgmode, iv;
    TextView txtcount;
    RecyclerView rvlist;
    /**
     * Index of the next banner shown in iv. bannerThread advances it and wraps it back to 0 at the
     * end of bannerDispList.
     */
    int bannerIndex = 0;
    static ProgressHUD progress;
    private static int NUM_PAGES;
    private static int currentPage;

    final long DELAY_MS = 5000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 5000;// time in milliseconds between successive task executions.
    //Viewpager
    ArrayList<String> bannerDispList;
    /**
     * bannerList holds the parsed Banner records. bannerDispList holds the image URLs that both
     * the ViewPager adapter and bannerThread read by index.
     */
    ArrayList<Banner> bannerList;
    ViewPager viewPager;
    Timer timer;

    /**
     * diayn and dicurDate are read from preferences in init. dicurDate is the day of the last
     * segment download and is compared in onCreate against today. TODAYDATE is the empty default
     * for that read and is set only when a download completes.
     */
    String diayn = "", dicurDate = "", TODAYDATE = "";
    String CurrDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_segment_list);
        // Starts Smartlook session recording, using the key held in the smartlook string resource.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        getSupportActionBar();
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.app_name) + "</small>")); // set the top title
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Both branches set the same colour. setStatusBarColor exists from API 21 on, so on older
        // devices the status bar keeps its theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        // init has to run before anything else here. It sets parent, sharedpreferences,
        // databaseHelper, sql and the view fields that the rest of onCreate and every listener
        // use.
        init();
        Date c = new Date();
        Calendar cal = Calendar.getInstance();
        Year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, hence the +1. On the fifth day of the third month the
        // string starts with 5-3- followed by the four-digit year, with no zero padding. This is
        // the same format the download stores under TodaysDate, so the two can compare equal.
        CurrDate = day + "-" + (month + 1) + "-" + Year;


        // If a download already ran today, the local BusSegment table is the source. Otherwise a
        // fresh download is tried. With no network, only the toast appears and nothing loads the
        // grid.
        if (CurrDate.equalsIgnoreCase(dicurDate)) {
            getDataFromDatabase();
        } else {
            if (NetworkUtils.isNetworkAvailable(parent)) {

                // Loading view. It is hidden again by the download's onPostExecute or by the
                // session-failure callback.
                showdialog.setVisibility(View.VISIBLE);

                // The download starts only after StartSession reports a live session. On failure
                // the loading view is hidden and a server error is shown.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new DownloadBusinesssegmentJSON().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {
                        showdialog.setVisibility(View.GONE);
                        Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            }
        }

        // Shows the address loaded from preferences in init. onResume and getDelAddress later
        // refresh the same text.
        txtdelto.setText(getResources().getString(R.string.deliverto) + " " + AnyMartData.ADDRESS);



        // When local notifications are pending for the stored customer/vendor type,
        // LocalNotificationActivity opens on top. This method still goes on to schedule the alarm
        // and wire the listeners.
        if (databaseHelper.getLocalNotificationcount(sharedpreferences.getString("CUSTVENDTYPE", "")) > 0) {
            startActivity(new Intent(this, LocalNotificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        startAlarm();
        // Listeners are attached last, after init has bound every view they use.
        setListener();

    }

    /**
     * Binds the views and copies login, merchant, segment, address and mode values from LoginPrefs
     * into AnyMartData. It then opens the database named by the stored DatabaseName and starts
     * banner loading. The launching Intent must carry a callFrom extra, because the value is used
     * without a null check; MerchRegistration changes the title and hides the address bar, banners
     * and footer.
     */
    public void init() {
        parent = this;
        laydadd = (LinearLayout) findViewById(R.id.laydadd);
        laybanner = (LinearLayout) findViewById(R.id.laybanner);
        footer = (LinearLayout) findViewById(R.id.footer);
        txttitle = findViewById(R.id.txttitle);
        gridbs = findViewById(R.id.gridbs);

        laysettings = findViewById(R.id.laysettings);
        layspeciality = findViewById(R.id.layspeciality);
        btnshopbymerch = findViewById(R.id.btnshopbymerch);
        edtdistance = findViewById(R.id.edtdistance);
        btnnshopbyspeciality = findViewById(R.id.btnnshopbyspeciality);
        btnsave = findViewById(R.id.btnsave);
        btnmakeitdef = findViewById(R.id.btnmakeitdef);
        layrestaurant = findViewById(R.id.layrestaurant);
        offersdisc = findViewById(R.id.offersdisc);

        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);

        imgprof = findViewById(R.id.imgprof);
        imgcart_ = findViewById(R.id.imgcart_);
        imgsegsel = findViewById(R.id.imgsegsel);
        imgmode = findViewById(R.id.imgmode);
        imgfilter = findViewById(R.id.imgfilter);
        imgcheckout = findViewById(R.id.imgcheckout);
        imghome = findViewById(R.id.imghome);

        txtcount = findViewById(R.id.txtcount);

        btndeladdr = (Button) findViewById(R.id.btndeladdr);
        txtdelto = (TextView) findViewById(R.id.txtdelto);
        txt_lastmerch = (TextView) findViewById(R.id.txt_lastmerch);
        plcwith = (TextView) findViewById(R.id.plcwith);

        laybtn_bymerch = findViewById(R.id.laybtn_bymerch);
        laybtn_bymerch.setVisibility(View.GONE);

        // Keys read with a null default (logopath, LoginId, Password, CustVendorMasterId) can
        // leave their targets null. All other keys default to an empty string or the value shown.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno", "");
        cvid = sharedpreferences.getString("userid", "");
        usertype = sharedpreferences.getString("usertype", "");
        restoredusername = sharedpreferences.getString("username", "");
        image_URL = sharedpreferences.getString("logopath", null);

        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);
        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        // The ship-to download below asks for this customer's addresses
        AnyMartData.USER_ID = CustomerID;
        // Default radius in km, 5 when never saved. btnsave refuses to continue while it is 0.
        AnyMartData.DEFDISTANCE = sharedpreferences.getInt("DEFDISTANCE", 5);
        AnyMartData.SHOPBYMODE = sharedpreferences.getString("SHOPBYMODE", "");

        AnyMartData.selected_BSEGMENTDESC = sharedpreferences.getString("SelBSegDesc", "");
        AnyMartData.selected_BSEGMENTID = sharedpreferences.getString("SelBSegId", "");
        AnyMartData.selected_MERCHID = sharedpreferences.getString("SelMerchId", "");
        AnyMartData.selected_BSEGMENTCODE = sharedpreferences.getString("SelBSegCode", "");
        AnyMartData.Banner = sharedpreferences.getString("BannerList", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");
        AnyMartData.SHOPBYMERCH = sharedpreferences.getString("SHOPBYMERCH", "");

        // Controls what happens after a segment tap. ByMerchant routes through ship-to addresses
        // and merchant selection; any other value, including the ByProduct default, heads toward
        // MainActivity.
        AnyMartData.FeatureSetting = sharedpreferences.getString("FeatureSetting", "ByProduct");

        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        AnyMartData.LATITUDE = sharedpreferences.getString("Latitude", "");
        AnyMartData.LONGITUDE = sharedpreferences.getString("Longitude", "");
        AnyMartData.ShopModeSelFirst = sharedpreferences.getString("ShopModeSelFirst", "0");

        AnyMartData.Banner = sharedpreferences.getString("BannerList", "");
        isDelAddrSelected = sharedpreferences.getBoolean("isDelAddrSel", false);

        diayn = sharedpreferences.getString("Dialog", "YesDialog");
        // Day of the last successful segment download in day-month-year form. An empty value never
        // equals today's string, so a first run always downloads.
        dicurDate = sharedpreferences.getString("TodaysDate", TODAYDATE);

        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");
        AnyMartData.PINCODE = sharedpreferences.getString("Pincode", "");

        // The database file name comes from preferences, so DatabaseName must already be stored
        // before this screen opens. sql stays open for the activity's lifetime and every query in
        // this class goes through it.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        businessArrayList = new ArrayList<Business>();

        bannerDispList = new ArrayList<String>();
        bannerList = new ArrayList<Banner>();

        callFrom = getIntent().getStringExtra("callFrom");
        if (callFrom.equalsIgnoreCase("MerchRegistration"))
            txttitle.setText(getResources().getString(R.string.whtsell));
        else
            txttitle.setText(getResources().getString(R.string.whtbuy));

        // If the cart query throws, the badge keeps the text it has in the layout.
        try {
            txtcount.setText(String.valueOf(databaseHelper.getCartItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv = findViewById(R.id.imageview_main);
        bannerIndex = 0;
        // bannerThread starts before any banner has been downloaded. Until GetBannerData fills
        // bannerDispList, its lookups throw inside its own catch and are only logged.
        bannerThread.start();

        try {
            // Banners load asynchronously and fill the ViewPager when the request finishes. This
            // does not block the segment load below.
            getBannersFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callFrom.equalsIgnoreCase("MerchRegistration")) {
            laydadd.setVisibility(View.GONE);
            laybanner.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            laydadd.setVisibility(View.VISIBLE);
            laybanner.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches click handlers to the footer icons, the mode and distance settings, the segment
     * grid and the restaurant tile. Most handlers store the chosen values in AnyMartData and
     * preferences before starting the next activity.
     */
    public void setListener() {

        // laybtn_bymerch is hidden in init. When shown, it opens merchant selection for the stored
        // segment and coordinates rather than for the one tapped in this instance.
        laybtn_bymerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                intent.putExtra("CustomerID", CustomerID);
                intent.putExtra("BSegmentCode", AnyMartData.selected_BSEGMENTCODE);
                intent.putExtra("BSegmentId", AnyMartData.selected_BSEGMENTID);
                intent.putExtra("callFrom", "Speciality");
                intent.putExtra("Latitude", AnyMartData.LATITUDE);
                intent.putExtra("Longitude", AnyMartData.LONGITUDE);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        btndeladdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogueDelBox();
            }
        });

        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ui = new Intent(BusinessSegmentListActivity.this, UserProfileUpdateActivity.class);
                ui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ui);
            }
        });

        // Restarts this screen in HomeScreenFirstCall mode, so that a later segment tap stores the
        // segment as the selected one. finish removes the current instance.
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ui = new Intent(BusinessSegmentListActivity.this, BusinessSegmentListActivity.class);
                ui.putExtra("callFrom", "HomeScreenFirstCall");
                ui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ui);
                finish();
            }
        });

        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ui = new Intent(BusinessSegmentListActivity.this, FeaturesSettingActivity.class);
                ui.putExtra("callFrom", "ProfileActivity");
                ui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ui);
            }
        });

        // The cart icon and the checkout icon below both open WishlistActivity.
        imgcart_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessSegmentListActivity.this, WishlistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessSegmentListActivity.this, WishlistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ui = new Intent(BusinessSegmentListActivity.this, SearchUniversalActivity.class);
                ui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ui);
            }
        });

        imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only when a segment code is already stored. Otherwise the toast asks the
                // user to pick one first.
                if (!AnyMartData.selected_BSEGMENTCODE.equalsIgnoreCase("")) {
                    selBsCode = AnyMartData.selected_BSEGMENTCODE;
                    selBsId = AnyMartData.selected_BSEGMENTID;

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("SelBSegId", selBsId);
                    editor.putString("SelBSegCode", selBsCode);
                    editor.putString("SHOPBYMODE", "ShopBySpeciality");
                    // The same DirectSegmentSearch flag and ShopBySpeciality mode are written by
                    // the HomeScreenFirstCall branch of the grid tap.
                    editor.putBoolean("DirectSegmentSearch", true);
                    editor.commit();

                    Intent intent = new Intent(BusinessSegmentListActivity.this, MainActivity.class);
                    intent.putExtra("BSegmentCode", selBsCode);
                    intent.putExtra("BSegmentId", selBsId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(BusinessSegmentListActivity.this, "Choose what would you like to buy first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnmakeitdef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues cv = new ContentValues();
                cv.put("isDefaultMode", "Yes");
                // Sets isDefaultMode to Yes only on ShopMode rows whose description equals the
                // current mode. All other rows keep their value.
                sql.update("ShopMode", cv, "ShopModeDesc=?", new String[]{AnyMartData.SHOPBYMODE});
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a mode and a non-zero distance are required. The else branch reports an
                // empty mode before it reports a zero distance.
                if (!AnyMartData.SHOPBYMODE.equals("") && AnyMartData.DEFDISTANCE != 0) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("SHOPBYMODE", AnyMartData.SHOPBYMODE);
                    editor.putInt("DEFDISTANCE", AnyMartData.DEFDISTANCE);
                    editor.commit();

                    // The usage counter for the chosen mode goes up by one. A count of 0 inserts a
                    // row with "1"; a stored count of 3 is updated to "4". makeItDefaultMode_merch
                    // compares these counters.
                    int lclShopCount = getShopmodeCount(AnyMartData.SHOPBYMODE);

                    if (lclShopCount == 0) {
                        databaseHelper.addShopMode(AnyMartData.SHOPBYMODE, String.valueOf(lclShopCount + 1), "", "");
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("ShopModeCount", String.valueOf(lclShopCount + 1));
                        sql.update("ShopMode", cv, "ShopModeDesc=?", new String[]{AnyMartData.SHOPBYMODE});
                    }


                    // ShopByMerch opens merchant selection for a result that onActivityResult
                    // handles. ShopBySpeciality swaps the settings panel for the speciality panel
                    // and downloads the segments again.
                    if (AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerch")) {
                        Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                        intent.putExtra("CustomerID", CustomerID);
                        intent.putExtra("BSegmentCode", selBsCode);
                        intent.putExtra("BSegmentId", selBsId);
                        intent.putExtra("callFrom", "Speciality");
                        intent.putExtra("Latitude", AnyMartData.LATITUDE);
                        intent.putExtra("Longitude", AnyMartData.LONGITUDE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, MerchSelection);
                    } else if (AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopBySpeciality")) {
                        layspeciality.setVisibility(View.VISIBLE);
                        laysettings.setVisibility(View.GONE);

                        if (NetworkUtils.isNetworkAvailable(parent)) {

                            // On session failure the callback does nothing, so the user gets no
                            // message in that case.
                            new StartSession(parent, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    new DownloadBusinesssegmentJSON().execute();
                                }

                                @Override
                                public void callfailMethod(String resp) {

                                }
                            });
                        } else {
                            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    if (AnyMartData.SHOPBYMODE.equalsIgnoreCase("")) {
                        Toast.makeText(parent, "Please select shop by mode", Toast.LENGTH_SHORT).show();
                    } else if (AnyMartData.DEFDISTANCE == 0) {
                        Toast.makeText(parent, "Please select default distance", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnshopbymerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the merchant mode and highlights its button. makeItDefaultMode_merch
                // then shows btnmakeitdef only if this mode has been saved more often than the
                // other mode.
                AnyMartData.SHOPBYMODE = "ShopByMerch";
                btnshopbymerch.setBackground(getResources().getDrawable(R.drawable.btn_pressed));
                btnnshopbyspeciality.setBackground(getResources().getDrawable(R.drawable.border_transparent_grey));
                makeItDefaultMode_merch(AnyMartData.SHOPBYMODE);
            }
        });

        btnnshopbyspeciality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the merchant button, but for the speciality mode, with the highlight on
                // the opposite button.
                AnyMartData.SHOPBYMODE = "ShopBySpeciality";
                btnshopbymerch.setBackground(getResources().getDrawable(R.drawable.border_transparent_grey));
                btnnshopbyspeciality.setBackground(getResources().getDrawable(R.drawable.btn_pressed));
                makeItDefaultMode_merch(AnyMartData.SHOPBYMODE);
            }
        });

        edtdistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field's text instead of the position, so the mapping depends on the
                // exact labels "5 km", "10 km" and "15 km".
                String distance = edtdistance.getText().toString();
                if (distance.equals("5 km")) {
                    AnyMartData.DEFDISTANCE = 5;
                } else if (distance.equals("10 km")) {
                    AnyMartData.DEFDISTANCE = 10;
                } else if (distance.equals("15 km")) {
                    AnyMartData.DEFDISTANCE = 15;
                }
            }
        });
        gridbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scrollToPos = position;
                // Both ends of the transition have the same colour, so the tapped cell simply
                // takes the highlight colour over 100 ms and keeps it.
                final int highlight = Color.parseColor("#87b2d3");
                final ColorDrawable[] colorDrawables = {new ColorDrawable(highlight), new ColorDrawable(highlight)};
                final TransitionDrawable ft = new TransitionDrawable(colorDrawables);
                view.setBackground(ft);
                ft.startTransition(100);


                // position indexes businessArrayList. That is the same list getDataFromDatabase
                // gives to SpecialityAdapter, so grid positions match list entries.
                selBsCode = businessArrayList.get(position).getSegmentCode();
                selBsId = businessArrayList.get(position).getPKBusiSegmentID();
                selBsDesc = businessArrayList.get(position).getSegmentDescription();
                AnyMartData.SpecImgPath = businessArrayList.get(position).getSegmntImgPath();
                // "1" records that a segment has been chosen at least once. init falls back to "0"
                // when the preference is missing.
                AnyMartData.ShopModeSelFirst = "1";

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SpecImgPath", AnyMartData.SpecImgPath);
                editor.putString("ShopModeSelFirst", AnyMartData.ShopModeSelFirst);

                editor.commit();

                // HomeScreen: merchant selection is started for a result, and the chosen merchant
                // comes back through onActivityResult.
                if (callFrom.equalsIgnoreCase("HomeScreen")) {

                    Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                    intent.putExtra("CustomerID", CustomerID);
                    intent.putExtra("BSegmentCode", selBsCode);
                    intent.putExtra("BSegmentId", selBsId);
                    intent.putExtra("callFrom", "Speciality");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, MerchSelection);

                } else if (callFrom.equalsIgnoreCase("HomeScreenFirstCall")) {
                    // HomeScreenFirstCall makes the tapped segment the selected one, both in
                    // memory and in preferences, before routing on FeatureSetting.
                    AnyMartData.selected_BSEGMENTID = selBsId;
                    AnyMartData.selected_BSEGMENTCODE = selBsCode;

                    SharedPreferences.Editor editor2 = sharedpreferences.edit();
                    editor2.putString("SelBSegId", selBsId);
                    editor2.putString("SelBSegCode", selBsCode);
                    editor2.putString("SelBSegDesc", selBsDesc);
                    editor2.putString("SHOPBYMODE", "ShopBySpeciality");
                    editor2.putBoolean("DirectSegmentSearch", true);
                    editor2.commit();

                    if (AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {

                        try {
                            // getShiptoAddressData either downloads the addresses or reads the
                            // local ones. In both cases getDataFromShipToData ends by opening
                            // CurrLocationActivity or MerchantSelectionActivity.
                            getShiptoAddressData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        try {

                            // CurrLocationActivity opens only when there is no stored ship-to id
                            // and both latitude and longitude are empty. A stored ship-to id, or
                            // either coordinate present, leads to MainActivity.
                            if (AnyMartData.SHIPTOMASTERID.equalsIgnoreCase("")) {

                                if (AnyMartData.LATITUDE.equalsIgnoreCase("") && (AnyMartData.LONGITUDE.equalsIgnoreCase(""))) {

                                    Intent intent = new Intent(BusinessSegmentListActivity.this, CurrLocationActivity.class);
                                    intent.putExtra("BSegId", selBsId);
                                    intent.putExtra("callFrom", "SegSelection");
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent(BusinessSegmentListActivity.this, MainActivity.class);
                                    intent.putExtra("BSegmentCode", selBsCode);
                                    intent.putExtra("BSegmentId", selBsId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(BusinessSegmentListActivity.this, MainActivity.class);
                                intent.putExtra("BSegmentCode", selBsCode);
                                intent.putExtra("BSegmentId", selBsId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {

                        }

                    }

                } else if (callFrom.equalsIgnoreCase("MerchRegistration")) {
                    // Returns the segment, including its description, to the caller with result
                    // code SegmentSelection (2) and closes this screen.
                    Intent i = new Intent();
                    i.putExtra("BSegmentCode", selBsCode);
                    i.putExtra("BSegmentId", selBsId);
                    i.putExtra("BSegmentDesc", selBsDesc);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    setResult(SegmentSelection, i);
                    finish();
                } else if (callFrom.equalsIgnoreCase("ChoseAccOptionActivity")) {

                    // Same location check as above but without the ship-to test. For any other
                    // callFrom value, a tap only stores the image path and ShopModeSelFirst.
                    if (AnyMartData.LATITUDE.equalsIgnoreCase("") && (AnyMartData.LONGITUDE.equalsIgnoreCase(""))) {

                        Intent intent = new Intent(BusinessSegmentListActivity.this, CurrLocationActivity.class);
                        intent.putExtra("BSegId", selBsId);
                        intent.putExtra("callFrom", "SegSelection");
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(BusinessSegmentListActivity.this, MainActivity.class);
                        intent.putExtra("BSegmentCode", selBsCode);
                        intent.putExtra("BSegmentId", selBsId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        // Mirrors the grid tap, using the rest* values of the Restaurants segment. It does not set
        // ShopModeSelFirst. Under ByMerchant it goes straight to merchant selection with
        // DefDistance "5". It has no ChoseAccOptionActivity branch, and its MerchRegistration
        // result carries no description.
        layrestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selBsCode = restCode;
                selBsId = restPkId;
                selBsDesc = restdesc;
                AnyMartData.SpecImgPath = restimgpath;

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SpecImgPath", AnyMartData.SpecImgPath);
                editor.commit();

                if (callFrom.equalsIgnoreCase("HomeScreen")) {

                    Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                    intent.putExtra("CustomerID", CustomerID);
                    intent.putExtra("BSegmentCode", selBsCode);
                    intent.putExtra("BSegmentId", selBsId);
                    intent.putExtra("callFrom", "Speciality");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, MerchSelection);

                } else if (callFrom.equalsIgnoreCase("HomeScreenFirstCall")) {
                    AnyMartData.selected_BSEGMENTID = selBsId;
                    AnyMartData.selected_BSEGMENTCODE = selBsCode;

                    SharedPreferences.Editor editor2 = sharedpreferences.edit();
                    editor2.putString("SelBSegId", selBsId);
                    editor2.putString("SelBSegCode", selBsCode);
                    editor2.putString("SelBSegDesc", selBsDesc);
                    editor2.putString("SHOPBYMODE", "ShopBySpeciality");
                    editor2.putBoolean("DirectSegmentSearch", true);
                    editor2.commit();

                    if (AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {

                        Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                        intent.putExtra("CustomerID", CustomerID);
                        intent.putExtra("BSegmentCode", selBsCode);
                        intent.putExtra("BSegmentId", selBsId);
                        intent.putExtra("callFrom", "CurrentLocation");
                        intent.putExtra("DefDistance", "5");
                        intent.putExtra("Latitude", AnyMartData.LATITUDE);
                        intent.putExtra("Longitude", AnyMartData.LONGITUDE);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, MerchSelection);

                    } else {
                        Intent intent = new Intent(BusinessSegmentListActivity.this, MainActivity.class);
                        intent.putExtra("BSegmentCode", selBsCode);
                        intent.putExtra("BSegmentId", selBsId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } else if (callFrom.equalsIgnoreCase("MerchRegistration")) {
                    Intent i = new Intent();
                    i.putExtra("BSegmentCode", selBsCode);
                    i.putExtra("BSegmentId", selBsId);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    setResult(SegmentSelection, i);
                    finish();
                }
            }
        });

        // Taps on the offers tile are consumed and do nothing.
        offersdisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Differs from parseShipToJson in two ways. It also derives AnyMartData.CITY (City, or
     * CityName when City is empty) and stores it under the City preference. It also calls
     * getDataFromShipToData after every entry instead of once after the loop.
     */
    public void parseShipToJson_(JSONArray jsonArray) {
        Utilities.clearTable(parent, "ShipToDetails");
        for (int i = 0; i <= jsonArray.length(); i++) {
            try {
                JSONObject postJO = jsonArray.getJSONObject(i);

                String RowID = postJO.getString("RowID");
                String Action = postJO.getString("Action");
                String ConsigneeName = postJO.getString("ConsigneeName");
                String ContactPerson = postJO.getString("ContactPerson");
                String Address = postJO.getString("Address");
                String City = postJO.getString("City");
                String Phone = postJO.getString("Phone");
                String Fax = postJO.getString("Fax");
                String Mobile = postJO.getString("Mobile");
                String Country = postJO.getString("Country");
                String State = postJO.getString("State");
                String ShipToMasterId = postJO.getString("ShipToMasterId");
                String Latitude = postJO.getString("Latitude");
                String Longitude = postJO.getString("Longitude");
                String Distance = postJO.getString("Distance");
                String RouteMasterId = postJO.getString("RouteMasterId");
                String CityName = postJO.getString("CityName");
                String CountryName = postJO.getString("CountryName");
                String StateName = postJO.getString("StateName");
                String GeoLocation = postJO.getString("GeoLocation");
                String GSTCode = postJO.getString("GSTCode");
                String GSTState = postJO.getString("GSTState");
                String GSTStateName = postJO.getString("GSTStateName");
                String Rating = postJO.getString("Rating");
                String TANNo = postJO.getString("TANNo");
                String TANNoName = postJO.getString("TANNoName");
                String PAN = postJO.getString("PAN");
                String EmailId = postJO.getString("EmailId");
                String isBlocked = postJO.getString("isBlocked");
                String TAN_GSTIN_Number = postJO.getString("TAN_GSTIN_Number");

                String shipToAddr = "";

                AnyMartData.SHIPTOMASTERID = ShipToMasterId;
                if (!City.equalsIgnoreCase("") && !City.equalsIgnoreCase(null)) {
                    AnyMartData.CITY = City;
                } else {
                    AnyMartData.CITY = CityName;
                }

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
                editor.putString("City", AnyMartData.CITY);
                editor.commit();

                if (CityName.equalsIgnoreCase("") || CityName.equalsIgnoreCase(null)) {
                    shipToAddr = City + " " + StateName + CountryName;
                } else {
                    shipToAddr = CityName + " " + StateName + CountryName;
                }

                Customer shipObj = new Customer();
                shipObj.setShipToAddress(Address);
                shipObj.setLatitude(Latitude);
                shipObj.setLongitude(Longitude);
                shipObj.setCity_state_pin_Country(shipToAddr);
                shipObj.setShiptomasterid(ShipToMasterId);


                databaseHelper.insertShipTo(RowID, Action, ConsigneeName, ContactPerson, Address, City, Phone, Fax, Mobile, Country,
                        State, ShipToMasterId, Latitude, Longitude, Distance, RouteMasterId, CityName, CountryName, StateName,
                        GeoLocation, GSTCode, GSTState, GSTStateName, Rating, TANNo, TANNoName, PAN, EmailId, isBlocked, TAN_GSTIN_Number, "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            getDataFromShipToData();
        }
    }

    /**
     * Replaces the whole ShipToDetails table with the downloaded entries, then reloads addrlist
     * from that table. An entry missing any key read here throws JSONException at that getString;
     * that entry is skipped and the rest are still processed.
     */
    public void parseShipToJson(JSONArray jsonArray) {
        Utilities.clearTable(parent, "ShipToDetails");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject postJO = jsonArray.getJSONObject(i);

                String RowID = postJO.getString("RowID");
                String Action = postJO.getString("Action");
                String ConsigneeName = postJO.getString("ConsigneeName");
                String ContactPerson = postJO.getString("ContactPerson");
                String Address = postJO.getString("Address");
                String City = postJO.getString("City");
                String Phone = postJO.getString("Phone");
                String Fax = postJO.getString("Fax");
                String Mobile = postJO.getString("Mobile");
                String Country = postJO.getString("Country");
                String State = postJO.getString("State");
                String ShipToMasterId = postJO.getString("ShipToMasterId");
                String Latitude = postJO.getString("Latitude");
                String Longitude = postJO.getString("Longitude");
                String Distance = postJO.getString("Distance");
                String RouteMasterId = postJO.getString("RouteMasterId");
                String CityName = postJO.getString("CityName");
                String CountryName = postJO.getString("CountryName");
                String StateName = postJO.getString("StateName");
                String GeoLocation = postJO.getString("GeoLocation");
                String GSTCode = postJO.getString("GSTCode");
                String GSTState = postJO.getString("GSTState");
                String GSTStateName = postJO.getString("GSTStateName");
                String Rating = postJO.getString("Rating");
                String TANNo = postJO.getString("TANNo");
                String TANNoName = postJO.getString("TANNoName");
                String PAN = postJO.getString("PAN");
                String EmailId = postJO.getString("EmailId");
                String isBlocked = postJO.getString("isBlocked");
                String TAN_GSTIN_Number = postJO.getString("TAN_GSTIN_Number");

                String shipToAddr = "";

                // Each entry overwrites the current ship-to id in memory and in preferences, so
                // after the loop the last entry's id is the stored one.
                AnyMartData.SHIPTOMASTERID = ShipToMasterId;

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
                editor.commit();

                // CityName wins when present. For example, City A, CityName B, StateName S and
                // CountryName C give "B" followed by a space and "SC".
                if (CityName.equalsIgnoreCase("") || CityName.equalsIgnoreCase(null)) {
                    shipToAddr = City + " " + StateName + CountryName;
                } else {
                    shipToAddr = CityName + " " + StateName + CountryName;
                }

                Customer shipObj = new Customer();
                shipObj.setShipToAddress(Address);
                shipObj.setLatitude(Latitude);
                shipObj.setLongitude(Longitude);
                shipObj.setCity_state_pin_Country(shipToAddr);
                shipObj.setShiptomasterid(ShipToMasterId);


                databaseHelper.insertShipTo(RowID, Action, ConsigneeName, ContactPerson, Address, City, Phone, Fax, Mobile, Country,
                        State, ShipToMasterId, Latitude, Longitude, Distance, RouteMasterId, CityName, CountryName, StateName,
                        GeoLocation, GSTCode, GSTState, GSTStateName, Rating, TANNo, TANNoName, PAN, EmailId, isBlocked, TAN_GSTIN_Number, "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs once, after every entry has been inserted, so addrlist reflects the full table.
        getDataFromShipToData();
    }

    /**
     * Reads every ShipToDetails row into addrlist as Customer objects and makes each row in turn
     * the current address, so the last row wins. It then navigates onward when the feature setting
     * is ByMerchant and a segment is selected. openDialogueDelBox also calls it, so opening the
     * address sheet can start that navigation too.
     */
    public void getDataFromShipToData() {
        addrlist.clear();

        try {
            String query = "Select Address,Latitude,Longitude,GeoLocation,City,Locality,GUID,State,StateName,ShipToMasterId from ShipToDetails";

            Cursor cursor = sql.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // values that could not be read stay empty for this row
                    String address = "", latitude = "", longitude = "", geolocation = "", city = "", locality = "", addrGUID = "", shipToMasterId = "";
                    String StateName = "", state = "";

                    try {
                        address = cursor.getString(cursor.getColumnIndex("Address"));
                        latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                        longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                        geolocation = cursor.getString(cursor.getColumnIndex("GeoLocation"));
                        city = cursor.getString(cursor.getColumnIndex("City"));
                        locality = cursor.getString(cursor.getColumnIndex("Locality"));
                        addrGUID = cursor.getString(cursor.getColumnIndex("GUID"));
                        state = cursor.getString(cursor.getColumnIndex("State"));
                        shipToMasterId = cursor.getString(cursor.getColumnIndex("ShipToMasterId"));
                        // Prefers the State column and falls back to StateName when State is
                        // empty. For example, State "" with StateName "X" gives "X". A null State
                        // throws here, and the catch keeps whatever this row had read so far.
                        if (state.equalsIgnoreCase("")) {
                            StateName = cursor.getString(cursor.getColumnIndex("StateName"));
                        } else {
                            StateName = cursor.getString(cursor.getColumnIndex("State"));
                        }

                        // With no usable locality, the coordinates are reverse-geocoded and the
                        // result is written back to this row by GUID for later reads. This pass
                        // shows the GeoLocation text instead. Non-numeric coordinates make the
                        // parse throw, and the catch below absorbs it.
                        if (!locality.equalsIgnoreCase("") && !locality.equalsIgnoreCase(null) && !locality.equalsIgnoreCase("null")) {
                            AnyMartData.LOCALITY = locality;
                        } else {
                            getAddressViaGPSCordinates(latitude, longitude, addrGUID);
                            AnyMartData.LOCALITY = geolocation;
                        }

                        // These globals and preferences are overwritten for every row, so after
                        // the loop they hold the last row's values.
                        AnyMartData.CITY = city;
                        AnyMartData.ADDRESS = address;
                        AnyMartData.STATE = StateName;

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("Locality", AnyMartData.LOCALITY);
                        editor.putString("City", AnyMartData.CITY);
                        editor.putString("Address", AnyMartData.ADDRESS);
                        editor.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The row is always added, even when reading failed part-way. Fields that were
                    // not read keep their empty defaults.
                    Customer shipObj = new Customer();
                    shipObj.setShipToAddress(address);
                    shipObj.setLatitude(latitude);
                    shipObj.setLongitude(longitude);
                    shipObj.setCity_state_pin_Country(geolocation);
                    shipObj.setCity(city);
                    shipObj.setLocality(locality);
                    shipObj.setAddrGUID(addrGUID);
                    shipObj.setShiptomasterid(shipToMasterId);
                    addrlist.add(shipObj);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Navigation tail. It runs whenever this method completes under ByMerchant with a stored
        // segment id, whatever called it.
        if (AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {

            if (!AnyMartData.selected_BSEGMENTID.equalsIgnoreCase("")) {

                // Without coordinates the user is sent to pick a location. Otherwise merchant
                // selection opens with a fixed DefDistance of "5" and the stored coordinates, for
                // a result.
                if (AnyMartData.LATITUDE.equalsIgnoreCase("") && (AnyMartData.LONGITUDE.equalsIgnoreCase(""))) {

                    Intent intent = new Intent(BusinessSegmentListActivity.this, CurrLocationActivity.class);
                    intent.putExtra("BSegId", selBsId);
                    intent.putExtra("callFrom", "SegSelection");
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(BusinessSegmentListActivity.this, MerchantSelectionActivity.class);
                    intent.putExtra("CustomerID", CustomerID);
                    intent.putExtra("BSegmentCode", selBsCode);
                    intent.putExtra("BSegmentId", selBsId);
                    intent.putExtra("callFrom", "CurrentLocation");
                    intent.putExtra("DefDistance", "5");
                    intent.putExtra("Latitude", AnyMartData.LATITUDE);
                    intent.putExtra("Longitude", AnyMartData.LONGITUDE);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, MerchSelection);

                }


            }
        }
    }

    /**
     * Builds a bottom sheet listing the saved addresses in a horizontal RecyclerView, with a
     * button to add a new address.
     */
    public void openDialogueDelBox() {
        btmsheetdialog_addr = new BottomSheetDialog(parent);
        View sheetView = this.getLayoutInflater().inflate(R.layout.dialogue_select_deliveryaddr, null);
        btmsheetdialog_addr.setContentView(sheetView);
        btmsheetdialog_addr.show();
        // Can be closed with the back button, but not by touching outside the sheet.
        btmsheetdialog_addr.setCancelable(true);
        btmsheetdialog_addr.setCanceledOnTouchOutside(false);

        Button btnadadr = (Button) btmsheetdialog_addr.findViewById(R.id.btnadadr);
        casts_container = (LinearLayout) btmsheetdialog_addr.findViewById(R.id.casts_container);
        rvlist = (RecyclerView) btmsheetdialog_addr.findViewById(R.id.rvlist);

        LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(this);
        mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvlist.setLayoutManager(mlinearLayoutManager);

        // Refreshes addrlist from the table before the adapter is bound. The positions in this
        // list are the ones getDelAddress and editSelectedAddress index.
        getDataFromShipToData();
        shrv = new ShipToRecyclerAdapter(addrlist, this, "BusinessSegment");
        rvlist.setAdapter(shrv);

        btnadadr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor in Add mode and closes the sheet. The new address shows
                // up the next time the sheet is opened.
                Intent intent = new Intent(BusinessSegmentListActivity.this, GetNewaddress.class);
                intent.putExtra("type", "Add");
                intent.putExtra("callFrom", "Home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                btmsheetdialog_addr.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // Handles a merchant chosen in MerchantSelectionActivity, whether MerchSelection
            // arrives as the request code or as the result code.
            if (requestCode == MerchSelection || resultCode == MerchSelection) {
                String SelMerchId = data.getStringExtra("SelMerchId");
                String SelMerchName = data.getStringExtra("SelMerchName");
                selBsId = data.getStringExtra("SelBSegId");
                selBsCode = data.getStringExtra("SelBSegCode");

                // An empty merchant id opens MainActivity with only the segment and closes this
                // screen. A non-empty id is first stored in AnyMartData and preferences, and this
                // screen stays open.
                if (SelMerchId.equalsIgnoreCase("")) {
                    Intent in = new Intent(this, MainActivity.class);
                    in.putExtra("BSegmentCode", selBsCode);
                    in.putExtra("BSegmentId", selBsId);
                    in.putExtra("SelMerchId", SelMerchId);
                    in.putExtra("SelMerchName", SelMerchName);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();

                } else {
                    AnyMartData.selected_BSEGMENTID = selBsId;
                    AnyMartData.selected_BSEGMENTCODE = selBsCode;
                    AnyMartData.selected_MERCHID = SelMerchId;
                    AnyMartData.MerchantName = SelMerchName;
                    AnyMartData.MerchantID = SelMerchId;

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("SelBSegId", selBsId);
                    editor.putString("SelBSegCode", selBsCode);
                    editor.putString("SelMerchId", SelMerchId);
                    editor.putString("MerchantName", SelMerchName);
                    editor.putString("MerchantID", SelMerchId);
                    // Stores shopByMerchant as false once a merchant has been picked here.
                    editor.putBoolean("shopByMerchant", false);
                    editor.commit();

                    Intent in = new Intent(this, MainActivity.class);
                    in.putExtra("BSegmentCode", selBsCode);
                    in.putExtra("BSegmentId", selBsId);
                    in.putExtra("SelMerchId", SelMerchId);
                    in.putExtra("SelMerchName", SelMerchName);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as null data when merchant selection returns without an Intent
            // or a missing SelMerchId extra, closes this screen.
            finish();
        }


    }

    /**
     * Returns ShopModeCount for the given mode description. With several matching rows the last
     * one read wins, and with none it returns 0.
     */
    public int getShopmodeCount(String ShopByMode) {
        int RetVal = 0;
        String query = "Select ShopModeCount from ShopMode Where ShopModeDesc=?";

        Cursor cursor = sql.rawQuery(query, new String[]{ShopByMode});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                RetVal = cursor.getInt(cursor.getColumnIndex("ShopModeCount"));
            } while (cursor.moveToNext());
        } else {
            RetVal = 0;
        }
        return RetVal;
    }

    /**
     * Shows btnmakeitdef only when the chosen mode's counter is strictly greater than the counter
     * of another mode. For example, ShopByMerch at 4 against ShopBySpeciality at 2 shows it, while
     * equal counts hide it.
     */
    public void makeItDefaultMode_merch(String ShopByMode) {
        int selectedModeCount = 0, otherModeCount = 0;
        String query = "Select ShopModeCount from ShopMode Where ShopModeDesc=?";

        Cursor cursor = sql.rawQuery(query, new String[]{ShopByMode});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                selectedModeCount = cursor.getInt(cursor.getColumnIndex("ShopModeCount"));
            } while (cursor.moveToNext());
        } else {
            selectedModeCount = 0;
        }

        // Rows for every other mode are read, and otherModeCount keeps the last one.
        String query2 = "Select ShopModeCount from ShopMode Where ShopModeDesc!=?";


        Cursor cursor2 = sql.rawQuery(query2, new String[]{ShopByMode});

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                otherModeCount = cursor2.getInt(cursor2.getColumnIndex("ShopModeCount"));
            } while (cursor2.moveToNext());
        } else {
            otherModeCount = 0;
        }

        if (selectedModeCount > otherModeCount) {
            btnmakeitdef.setVisibility(View.VISIBLE);
        } else {
            btnmakeitdef.setVisibility(View.GONE);
        }

    }

    /**
     * Compares the fixed ShopBySpeciality and ShopByMerch counters and ignores its argument. The
     * button shows only when speciality has the larger count.
     */
    public void makeItDefaultMode_spec(String ShopByMode) {
        int specialityCount = 0, merchCount = 0;
        String query = "Select ShopModeCount from ShopMode Where ShopModeDesc='ShopBySpeciality'";

        Cursor cursor = sql.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                specialityCount = cursor.getInt(cursor.getColumnIndex("ShopModeCount"));
            } while (cursor.moveToNext());
        } else {
            specialityCount = 0;
        }

        String query2 = "Select ShopModeCount from ShopMode Where ShopModeDesc='ShopByMerch'";

        Cursor cursor2 = sql.rawQuery(query2, null);

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                merchCount = cursor2.getInt(cursor2.getColumnIndex("ShopModeCount"));
            } while (cursor2.moveToNext());
        } else {
            merchCount = 0;
        }

        if (specialityCount > merchCount) {
            btnmakeitdef.setVisibility(View.VISIBLE);
        } else {
            btnmakeitdef.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds businessArrayList from BusSegment in SegmentCode order and binds a new
     * SpecialityAdapter to the grid, then resizes the grid for three columns. Both onCreate and
     * the download's onPostExecute end up here.
     */
    public void getDataFromDatabase() {
        businessArrayList.clear();
        String query = "Select * from BusSegment Order by SegmentCode ASC";
        String pkId = "", segCode = "", imgpath = "", aliasname = "", desc = "";
        Cursor cursor = sql.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                pkId = cursor.getString(cursor.getColumnIndex("PKBusiSegmentID"));
                segCode = cursor.getString(cursor.getColumnIndex("SegmentCode"));
                imgpath = cursor.getString(cursor.getColumnIndex("BusiImgPath"));
                aliasname = cursor.getString(cursor.getColumnIndex("MerchAliasName"));
                desc = cursor.getString(cursor.getColumnIndex("SegmentDescription"));

                Business segmntObj = new Business();
                segmntObj.setPKBusiSegmentID(pkId);
                segmntObj.setSegmentCode(segCode);
                segmntObj.setSegmntImgPath(imgpath);
                segmntObj.setMerchAlisName(aliasname);
                segmntObj.setSegmentDescription(desc);

                // The Restaurants segment feeds the separate restaurant tile through the rest*
                // fields instead of appearing in the grid.
                if (desc.equalsIgnoreCase("Restaurants")) {
                    restCode = segCode;
                    restdesc = desc;
                    restPkId = pkId;
                    restimgpath = imgpath;
                    restaliasname = aliasname;

                } else if (desc.equalsIgnoreCase("Wholesale") ||
                        desc.equalsIgnoreCase("Electronics") ||
                        desc.equalsIgnoreCase("Fashion") ||
                        desc.equalsIgnoreCase("Household") ||
                        desc.equalsIgnoreCase("Health and Medicine")) {

                } else {

                    // Only descriptions other than Restaurants and the five listed above (compared
                    // ignoring case) reach the grid.
                    businessArrayList.add(segmntObj);
                }

            } while (cursor.moveToNext());
        }
        spAdapter = new SpecialityAdapter(parent, businessArrayList);
        gridbs.setAdapter(spAdapter);
        // Must come after setAdapter, because the height is computed from the adapter's item
        // views.
        setGridViewHeightBasedOnChildren(gridbs, 3, businessArrayList.size());

    }

    /**
     * Number of rows in BusSegment, or 0 when the table is empty.
     */
    public int getSegmentCount() {
        int RetVal = 0;
        String query = "Select * from BusSegment";

        Cursor cursor = sql.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            RetVal = cursor.getCount();
        } else {
            RetVal = 0;
        }

        return RetVal;
    }

    /**
     * Reverse-geocodes the coordinates to a locality and state and writes them into the
     * ShipToDetails row with the given GUID. It returns the locality, or an empty string when
     * lookup fails. Unless the feature setting is ByMerchant, it also makes these coordinates the
     * global ones.
     */
    public String getAddressViaGPSCordinates(String latitude, String longitude, String guid) {
        double lat = Double.parseDouble(latitude);
        double lon = Double.parseDouble(longitude);

        String localityName = "";
        String STATE = "";

        if (!AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {
            AnyMartData.LATITUDE = latitude;
            AnyMartData.LONGITUDE = longitude;
        }
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Asks for at most one address. Geocoder I/O failures land in the catch, which leaves
            // locality and state empty.
            addresses = geocoder.getFromLocation(lat, lon, 1);
            // getAddreData returns "locality,state,pincode". For example, "Town,Region,12345"
            // gives "Town" here and "Region" below. With no address the string is ",,", which
            // splits to an empty array, so the index throws and the catch clears STATE.
            localityName = getAddreData(addresses).split(",")[0];
            STATE = getAddreData(addresses).split(",")[1];
        } catch (Exception e) {
            STATE = "";
            Log.e("", "Error in getting address for the location");
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("Locality", localityName);
        contentValues.put("State", STATE);
        String where = "GUID=?";
        // Updates only the row matching the GUID, so the next read of the table finds its Locality
        // filled.
        int numberOFEntriesUpdated = sql.update("ShipToDetails", contentValues, where, new String[]{guid});

        return localityName;
    }

    /**
     * Turns the first geocoder result into "locality,state,pincode". As a side effect, it stores
     * the state and pincode in AnyMartData and preferences. With a null or empty list it returns
     * ",,".
     */
    public String getAddreData(List<Address> addresses) {
        String localityName = "";
        String STATE = "";
        String PINCODE = "";

        if (addresses != null && addresses.size() != 0) {

            Address address = addresses.get(0);
            StringBuffer addressdetails = new StringBuffer();
            addressdetails
                    .append(address.getFeatureName())
                    .append("\n")
                    .append(address.getThoroughfare())
                    .append("\n")
                    .append("Locality: ").append(address.getLocality())
                    .append("\n")
                    .append("County: ").append(address.getSubAdminArea())
                    .append("\n")
                    .append("State: ").append(address.getAdminArea())
                    .append("\n")
                    .append("Country: ").append(address.getCountryName())
                    .append("\n")
                    .append("Postal Code: ").append(address.getPostalCode())
                    .append("\n")
                    .append("Postal Code: ").append(address.getPremises())
                    .append("\n")
                    .append("Postal Code: ").append(address.getSubLocality())
                    .append("\n");

            String subLocality = address.getSubLocality();

            // The sub-locality is used when present; otherwise the sub-admin area (county) stands
            // in for it.
            if (subLocality == null || subLocality == "null") {
                localityName = address.getSubAdminArea();
            } else {
                localityName = address.getSubLocality();
            }

            STATE = address.getAdminArea();
            PINCODE = address.getPostalCode();

            AnyMartData.STATE = address.getAdminArea();
            AnyMartData.PINCODE = address.getPostalCode();

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("State", AnyMartData.STATE);
            editor.putString("Pincode", AnyMartData.PINCODE);
            editor.commit();

        }
        // Parts are joined with commas and no spaces, for example "Ward 7,Region,12345". A part
        // containing its own comma would shift the split done by the caller.
        return localityName + "," + STATE + "," + PINCODE;
    }

    /**
     * Sets the grid's height to the first cell's height times the number of rows, so the whole
     * grid fits in the page without scrolling. Exceptions are logged, and the layout height is
     * then left as it was.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns, int listSize) {

        try {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            int items = listAdapter.getCount();
            int rows = 0;

            // The first cell's measured size, with no constraints, stands for every row.
            View listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight();
            float x = 1;
            // Integer division gives the full rows, and a remainder adds one. For example, 7 items
            // in 3 columns give x = 2, and 7 % 3 = 1 makes 3 rows. With 3 or fewer items a single
            // row is kept.
            if (items > columns) {
                x = items / columns;
                rows = (int) (x);

                if (listSize % 3 != 0) {
                    rows = (int) (x + 1);

                }

                totalHeight *= rows;
            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the customer's ship-to addresses when none is stored yet. Otherwise it works from
     * the local table. Both paths reach getDataFromShipToData.
     */
    public void getShiptoAddressData() {
        if (AnyMartData.SHIPTOMASTERID.equalsIgnoreCase("")) {

            if (NetworkUtils.isNetworkAvailable(parent)) {

                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new DownloadShipToDataJSON().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {

                    }
                });

            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
            }
        } else {
            getDataFromShipToData();
        }

    }

    /**
     * Makes the addrlist entry at position the delivery address, in AnyMartData and in
     * preferences, updates the "deliver to" text and closes the sheet. CurrentAddress_ is replaced
     * by the entry's address and keeps the passed value only if reading the entry fails.
     */
    public void getDelAddress(int position, String CurrentAddress_) {
        try {
            String address = "", latitude = "", longitude = "", city_state_pin_country = "",
                    city = "", locality = "", shipToMasterId = "";
            try {
                address = addrlist.get(position).getShipToAddress();
                latitude = addrlist.get(position).getLatitude();
                longitude = addrlist.get(position).getLongitude();
                city_state_pin_country = addrlist.get(position).getCity_state_pin_Country();
                city = addrlist.get(position).getCity();
                locality = addrlist.get(position).getLocality();
                shipToMasterId = addrlist.get(position).getShiptomasterid();

                isDelAddrSelected = true;
                CurrentAddress_ = address;
            } catch (Exception e) {
                e.printStackTrace();

                isDelAddrSelected = true;
            }

            // Locality falls back in order: the stored locality, then the combined
            // city/state/pin/country text, then the city. The strings "null" and "" count as
            // missing.
            if (!locality.equalsIgnoreCase("") && !locality.equalsIgnoreCase("null") && !locality.equalsIgnoreCase(null)) {
                AnyMartData.LOCALITY = locality;
            } else {
                if (!city_state_pin_country.equalsIgnoreCase("") && !city_state_pin_country.equalsIgnoreCase(null)) {
                    AnyMartData.LOCALITY = city_state_pin_country;
                } else {
                    AnyMartData.LOCALITY = city;
                    String lclLocality = locality + " " + city;
                }
            }
            AnyMartData.CITY = city;
            AnyMartData.ADDRESS = CurrentAddress_;
            AnyMartData.SHIPTOMASTERID = shipToMasterId;
            AnyMartData.LATITUDE = latitude;
            AnyMartData.LONGITUDE = longitude;

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Locality", AnyMartData.LOCALITY);
            editor.putString("City", AnyMartData.CITY);
            // Pincode is written as AnyMartData currently holds it; this method does not change
            // it.
            editor.putString("Pincode", AnyMartData.PINCODE);
            editor.putString("Address", AnyMartData.ADDRESS);
            editor.putBoolean("isDelAddrSel", true);
            editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
            editor.putString("Latitude", AnyMartData.LATITUDE);
            editor.putString("Longitude", AnyMartData.LONGITUDE);
            editor.commit();

            txtdelto.setText(getResources().getString(R.string.deliverto) + " " + CurrentAddress_);
            // btmsheetdialog_addr is created by openDialogueDelBox, so this expects the sheet to
            // have been opened. Preferences are already committed before this line runs.
            btmsheetdialog_addr.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Banner display
    public void getBannersFromServer() {
        // Banners are requested only when a network is available. There is no retry, and a session
        // failure is ignored.
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {

                new StartSession(this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetBannerData().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the banner URLs to the ViewPager and starts a timer that advances one page every
     * PERIOD_MS after an initial DELAY_MS. Each call creates a new Timer.
     */
    public void DisplayBanner(ArrayList<String> bannerList) {

        try {
            viewPager = (ViewPager) findViewById(R.id.viewPager);

            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, bannerList);
            viewPager.setAdapter(viewPagerAdapter);

            // After setting the adapter use the timer
            final Handler handler = new Handler();
            // Shows currentPage and then moves it on, wrapping at the list size. With 3 banners
            // the pages run 0, 1, 2, 0, and so on.
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES - 1) {
                        currentPage = 0;
                    }
                    viewPager.setCurrentItem(currentPage++, true);

                    if (currentPage >= bannerList.size()) {
                        currentPage = 0;
                    }
                }
            };

            // The timer thread only posts Update through handler. The Handler is created on the
            // thread that calls DisplayBanner (the main thread when called from onPostExecute), so
            // setCurrentItem runs there.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the banner list from MAIN_URL, fills bannerList and bannerDispList, and then starts
     * the ViewPager display.
     */
    private class GetBannerData extends AsyncTask<Void, Void, JSONArray> {
        String responseString = "", res = "", respBanner = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... urls) {

            String finalUrl = AnyMartData.MAIN_URL + "GetAnydukaanBanner";

            try {

                // Loosens the thread policy so StrictMode raises no violations for the network
                // call on this worker thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                res = Utility.OpenconnectionOrferbilling(finalUrl, parent);

                int lengg = res.getBytes().length;
                // The body arrives as a quoted JSON string with escaped quotes, for example
                // "[{\"BannerType\":...}]". Removing backslashes and then one leading and one
                // trailing quote leaves a plain JSON array.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                respBanner = responseString.toString();
                respBanner = respBanner.replaceAll("\\\\", "");

                Log.e("Response", respBanner);
                jrresult = new JSONArray(respBanner);

            } catch (Exception e) {
                // "error" makes the parse in onPostExecute throw before the lists are touched, so
                // the previous banners stay in place.
                respBanner = "error";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray s) {
            super.onPostExecute(s);
            try {

                // Parses respBanner again instead of using the returned array.
                jrresult_banner = new JSONArray(respBanner);

                bannerList.clear();

                for (int i = 0; i < jrresult_banner.length(); i++) {
                    JSONObject postJO = jrresult_banner.getJSONObject(i);

                    String BannerType = postJO.getString("BannerType");
                    String BannerFileName = postJO.getString("BannerFileName");
                    String ValidFrom = postJO.getString("ValidFrom");
                    String ValidTo = postJO.getString("ValidTo");
                    String BannerClickAction = postJO.getString("BannerClickAction");
                    String BannerClickActionURL = postJO.getString("BannerClickActionURL");

                    Banner bnrObj = new Banner();
                    bnrObj.setBannerType(BannerType);
                    bnrObj.setBannerFileName(BannerFileName);
                    bnrObj.setValidFrom(ValidFrom);
                    bnrObj.setValidTo(ValidTo);
                    bnrObj.setBannerClickAction(BannerClickAction);
                    bnrObj.setBannerClickActionURL(BannerClickActionURL);


                    bannerList.add(bnrObj);

                    String path = AnyMartData.CompanyURL + "/images/" + BannerFileName;
                    bannerDispList.add(path);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("BannerList", path);
                    editor.commit();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Runs even when parsing failed, using whatever bannerDispList already holds.
                DisplayBanner(bannerDispList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Pages for the banner ViewPager. Each page inflates viewpager_item and loads one banner URL
     * into its image view with Picasso.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        ArrayList<String> images = new ArrayList<String>();
        private Context context;
        private LayoutInflater layoutInflater;

        /**
         * Leaves images empty, so an adapter built this way reports zero pages.
         */
        public ViewPagerAdapter(MainActivity context, String[] strings) {
            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public ViewPagerAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.images = list;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the view itself, so identity is plain
            // view equality.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.viewpager_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Reads the activity's bannerDispList rather than images. DisplayBanner passes that
            // same list in, so the count and the lookups agree.
            String path = bannerDispList.get(position);

            try {
                // Picasso loads asynchronously. A failure to start the request is logged, and the
                // image view stays blank.
                Picasso.with(parent).load(path).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView.setVisibility(View.VISIBLE);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null saves no pager state, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * Background loop that swaps the single banner image in iv every 3.5 seconds until the thread
     * is interrupted. It advances bannerIndex and wraps it at the end of bannerDispList.
     */
    Thread bannerThread = new Thread() {
        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    Thread.sleep(3500);
                    // Picasso and the view must be touched on the main thread, so each tick is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Picasso.with(BusinessSegmentListActivity.this)
                                        .load(bannerDispList.get(bannerIndex)).into(iv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
                            bannerIndex++;
                            // With an empty list, the lookup above throws and is logged, and
                            // bannerIndex goes to 1 and then back to 0.
                            if (bannerIndex >= bannerDispList.size()) {
                                bannerIndex = 0;
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Downloads the customer segments from CompanyURL, replaces the BusSegment table with them and
     * rebuilds the grid. It also records today's date so that onCreate uses the local table for
     * the rest of the day.
     */
    class DownloadBusinesssegmentJSON extends AsyncTask<String, Void, String> {
        String response = "";
        Object res;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            String finalUrl = AnyMartData.CompanyURL + "/api/SuspectMasterAPI/GetFillCustomerSegment";

            try {

                res = Utility.OpenconnectionOrferbilling(finalUrl, BusinessSegmentListActivity.this);
                // Strips the backslash escaping, and the substring below drops the first and last
                // characters, which are the quotes wrapping the JSON text.
                response = res.toString().replaceAll("\\\\", "");
                response = response.replaceAll("\\\\\\\\/", "");
                response = response.substring(1, response.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The loading view is hidden whether or not the response parses.
            showdialog.setVisibility(View.GONE);

            Date c = new Date();
            Calendar cal = Calendar.getInstance();
            Year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);

            // Written before parsing, so a day counts as downloaded even when the parse below
            // fails. The format matches CurrDate in onCreate, for example 5-3- followed by the
            // year.
            TODAYDATE = day + "-" + (month + 1) + "-" + Year;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("TodaysDate", TODAYDATE);
            editor.apply();

            try {

                JSONArray jArray = new JSONArray(response);
                businessArrayList.clear();
                // The table is cleared only after the response has parsed as a JSON array. A
                // malformed response throws earlier and leaves the previous rows in place.
                Utilities.clearTable(parent, "BusSegment");
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject postJO = jArray.getJSONObject(i);

                        Business segObj = new Business();

                        segObj.setPKBusiSegmentID(postJO.getString("PKBusiSegmentID"));
                        segObj.setSegmentCode(postJO.getString("SegmentCode"));
                        segObj.setSegmntImgPath(postJO.getString("BusiImgPath"));
                        segObj.setSegmntImgPath(postJO.getString("MerchAliasName"));
                        segObj.setSegmentDescription(postJO.getString("SegmentDescription"));

                        String code = postJO.getString("SegmentCode");

                        // Same Restaurants and exclusion rules as getDataFromDatabase, so both
                        // sources fill the rest* fields and the grid alike.
                        if (postJO.getString("SegmentDescription").equalsIgnoreCase("Restaurants")) {
                            restCode = postJO.getString("SegmentCode");
                            restdesc = postJO.getString("SegmentDescription");
                            restPkId = postJO.getString("PKBusiSegmentID");
                            restimgpath = postJO.getString("BusiImgPath");
                            restaliasname = postJO.getString("MerchAliasName");

                        } else if (postJO.getString("SegmentDescription").equalsIgnoreCase("Wholesale") ||
                                postJO.getString("SegmentDescription").equalsIgnoreCase("Electronics") ||
                                postJO.getString("SegmentDescription").equalsIgnoreCase("Fashion") ||
                                postJO.getString("SegmentDescription").equalsIgnoreCase("Household") ||
                                postJO.getString("SegmentDescription").equalsIgnoreCase("Health and Medicine")) {

                        } else {

                            businessArrayList.add(segObj);
                        }

                        String imgpath_ = postJO.getString("BusiImgPath");
                        String path_print = "";

                        // Stores a full image URL, or an empty path when the server gave no file
                        // name.
                        if (!imgpath_.equalsIgnoreCase("") && !imgpath_.equalsIgnoreCase(null)) {
                            path_print = AnyMartData.CompanyURL + "/images/" + imgpath_;
                        }

                        try {
                            databaseHelper.addSegmentMaster(postJO.getString("PKBusiSegmentID"), postJO.getString("SegmentCode"),
                                    path_print, postJO.getString("MerchAliasName"), postJO.getString("SegmentDescription"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The grid is always rebuilt from the table. getDataFromDatabase clears and
                // refills the list built in the loop above.
                getDataFromDatabase();


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the customer's ship-to addresses and passes them to parseShipToJson. A missing or
     * unparsable response shows "No data".
     */
    class DownloadShipToDataJSON extends AsyncTask<String, Void, String> {
        String response;
        Object res;
        JSONArray jResults = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            // USER_ID is set in init from the stored CustVendorMasterId.
            String finalUrl = AnyMartData.CompanyURL + "/api/EntityMasterAPI/getRecordShip?CustId=" + AnyMartData.USER_ID;
            try {
                res = Utility.OpenconnectionOrferbilling(finalUrl, parent);
                if (res != null) {
                    response = res.toString().replaceAll("\\\\", "");
                    // Removes one leading quote and any run of trailing quotes, so the quoted body
                    // becomes a bare JSON array.
                    response = response.replaceAll("^\"|\"+$", "");
                    jResults = new JSONArray(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // jResults stays null when the request returned nothing or the text did not parse,
                // which leads to the toast.
                if (jResults != null) {
                    parseShipToJson(jResults);
                } else {
                    Toast.makeText(parent, "No data", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules ReminderService every 15 minutes, first run right
     * away. RTC does not wake a sleeping device. Request code 0 with the same Intent replaces the
     * existing alarm rather than adding one.
     */
    private void startAlarm() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

        Intent alarmIntent = new Intent(this, ReminderService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, pendingIntent);
    }

    /**
     * On return to this screen, refreshes the grid, scroll position and delivery address from
     * storage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the grid already had items. On the first resume after onCreate the
        // list is still empty and the load already started there is left alone.
        if (businessArrayList.size() > 0) {
            getDataFromDatabase();
        }
        try {
            gridbs.smoothScrollToPosition(scrollToPos);
            gridbs.setSelection(scrollToPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Re-reads the address from preferences, so that one chosen or edited elsewhere while this
        // screen was paused shows up.
        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");

        txtdelto.setText(getResources().getString(R.string.deliverto) + " " + AnyMartData.ADDRESS);

    }

    /**
     * Opens the address editor in Edit mode for the addrlist entry at position and passes it a
     * pre-split address. Text that cannot be read stays empty, and any later exception is logged
     * without opening the editor.
     */
    public void editSelectedAddress(int position) {
        try {
            String address = "", city = "", locality = "", latitude = "", longitude = "", GUID = "", pincode = "", shipToMst = "";
            String tempAdd = "", lclAdd = "";
            try {
                address = addrlist.get(position).getCity_state_pin_Country();
                address = addrlist.get(position).getShipToAddress();
                latitude = addrlist.get(position).getLatitude();
                longitude = addrlist.get(position).getLongitude();
                city = addrlist.get(position).getCity();
                locality = addrlist.get(position).getLocality();
                GUID = addrlist.get(position).getAddrGUID();
                shipToMst = addrlist.get(position).getShiptomasterid();
                pincode = AnyMartData.PINCODE;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removes the known parts from the full address to leave the street part. For example,
            // "A, L, C, S, P", with city C, state S, pincode P and locality L, reduces to "A"
            // followed by the leftover spaces.
            tempAdd = address.replace(city, "");

            // The state is removed as stored, or in upper case when the stored spelling is not
            // found.
            if (tempAdd.contains(AnyMartData.STATE)) {
                tempAdd = tempAdd.replace(AnyMartData.STATE, "");
            } else {
                tempAdd = tempAdd.replace(AnyMartData.STATE.toUpperCase(), "");
            }

            tempAdd = tempAdd.replace(AnyMartData.PINCODE, "");
            tempAdd = tempAdd.replace(locality, "");
            tempAdd = tempAdd.replace(",", "");

            // Fields are joined with underscores in the order city, locality, state, pincode,
            // remainder, for example "C_L_S_P_A". The editor receives this as addrToSplit.
            lclAdd = city + "_" + locality + "_" + AnyMartData.STATE + "_" + AnyMartData.PINCODE + "_" + tempAdd;

            Intent intent = new Intent(this, GetNewaddress.class);
            intent.putExtra("Latitude", latitude);
            intent.putExtra("Longitude", longitude);
            intent.putExtra("type", "Edit");
            intent.putExtra("callFrom", "Home");
            intent.putExtra("addrGUID", GUID);
            intent.putExtra("addrToSplit", lclAdd);
            intent.putExtra("shipToId", shipToMst);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Like getDelAddress, this expects the sheet opened by openDialogueDelBox.
            btmsheetdialog_addr.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
