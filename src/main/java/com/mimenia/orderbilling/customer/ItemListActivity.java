/*
 * Shows the product list for one subcategory, or for a direct name search, for the selected
 * merchant, and lets the shopper put the listed items into the local cart. On start it either
 * reuses rows cached in the getAllCatSubItem table or, when nothing is cached or the cache is over
 * 240 minutes old, opens a session and posts a GetMultiMerchItem request; parseJson_SM then
 * rewrites the cache, fills the static arrayList and the list adapter, and builds the brand strip.
 * Three copy-order dialogs read past orders from MyOrderHistory and pass them, merged per item, to
 * ProductList_TabActivity. Much state is shared through static fields here and in AnyMartData, and
 * DateToStr is written by several methods in turn.
 */
package com.mimenia.orderbilling.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.MultiMerchant.CartActivity_MultiMerchant;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.MultiMerchant.SearchUniversalActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.BrandRecycleAdapter;
import com.mimenia.orderbilling.adapters.ItemListAdapter_customer;
import com.mimenia.orderbilling.adapters.listcopyAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.services.OrderHistoryRefreshService;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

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
 * Besides its own fields, the activity reads and writes many AnyMartData statics (merchant, URLs,
 * image paths, load time) and exposes its own static lists and dates, so other screens can see
 * what the last loader put there.
 */
public class ItemListActivity extends AppCompatActivity {


    NavigationView navigationView;
    private String[] user;


    ListView listView;
    private GridView listview;
    /**
     * Intent extra that picks the mode: "DirectSearch" or "SubCategorySearch". It is compared with
     * equalsIgnoreCase in onCreate, initialize and every copy-order hand-off, so it must be
     * present in the starting intent or those calls throw.
     */
    String CallType;
    private String PurDigit;
    /**
     * Subcategory (family) id from the intent; it filters every getAllCatSubItem query, is sent as
     * FamilyId in callAPI, and decides which rows deleteitem removes.
     */
    String Subcatid;
    ListView listview_itemList;
    ItemListAdapter_customer adt;
    Connectiondetector cd;
    boolean isInternetPresent;
    String SubCatName;
    String CategoryName;
    /**
     * Static list shared by all loaders: GetDataFromDB_ByMerch, GetDirectSearch, parseJson_SM and
     * the older database readers clear and refill it, and addItemToCart replaces it with the
     * adapter's list.
     */
    public static ArrayList<AllCatSubcatItems> arrayList;
    public static ArrayList<MyCartBean> arrayList_bean;
    public static ArrayList<AllCatSubcatItems> checkedarrayList;
    /**
     * The order numbers a copy-order dialog lists.
     */
    ArrayList<AllCatSubcatItems> sonoList;
    /**
     * date holds the last picked day as "d-MM-yyyy" text and is reset to today by compare_date
     * when a future day is picked; today is rewritten by each compare_date call.
     */
    public static String date, today;
    public static final String MyPREFERENCES = "LoginPrefs";
    private DatabaseHelper databaseHelper;
    public Merchants_against_items bean_itemdetails;
    MyCartBean bean_wishlist;
    private ArrayList<Merchants_against_items> arrayList_two;
    private ArrayList<Merchants_against_items> arrayList_itemdetails;
    Button button_chkproceed, button_continue;
    String CustomerID;
    ImageView imghome;
    /**
     * Search term from the intent in DirectSearch mode; GetDirectSearch matches it anywhere in
     * ItemName and the copy-order hand-offs forward it as "ItemKey".
     */
    String ItemKey;
    TextView txtbname, txtiname;
    ImageView imgzoomview, imgzoomout;

    /**
     * Writable handle opened once in initialize; the copy dialogs, getBrand, deleteitem, the
     * merchant loaders and the cart helpers all query through it.
     */
    SQLiteDatabase sql;
    /**
     * Built fresh each time an order number is tapped; holds one merged JSON object per ItemId and
     * is sent as the "user" extra.
     */
    JSONArray JArrayItems;
    TextView txtloader;

    TextView txtcount;
    LinearLayout layinstruction;
    LinearLayout showdialog;
    ProgressHUD progress;
    TextView quest;
    /**
     * Static day, month and year are filled from the current date just before the date picker
     * opens and passed as its starting selection; month is zero-based as Calendar gives it.
     */
    static int day;
    static int year;
    private Context parent;
    ImageView imgprof, imgcart_, imgmode, imgfilter, imgcheckout, imgsegsel;
    TextView textview_cart, txtownername;
    View convertView;
    private boolean doubleBackToExitPressedOnce;
    RelativeLayout layyellow;
    private CoordinatorLayout coordinatorLayout;
    LinearLayout imgzoomview_lay;


    public String restoredText;
    String product_id, product_img, product_name;
    static int month;


    private AlertDialog.Builder builder;

    private String image_URL;
    SharedPreferences sharedpreferences;

    public static String Mobilenumber;
    public static String yesterday;
    String yesterday_DTS;


    String last_week_day;

    private AlertDialog myDialog;
    String custvendorID;
    EditText edtsearch;
    private AllCatSubcatItems bean;

    /**
     * Shared text slot: the copy dialogs set it to the searched day as "MMM dd yyyy", dateconvert
     * overwrites it with each converted acknowledgement time, and GetOrderDetail sends it as
     * SODate, so its value depends on which of these ran last.
     */
    String DateToStr;
    MenuItem refresh, m;
    RecyclerView rvbrand;
    BrandRecycleAdapter brandAdapter;
    JSONArray jsonArray, jsonArray_;
    /**
     * Request body for GetMultiMerchItem. callAPI must build it before GetSMItemList runs, because
     * that task posts jsonMain as it stands.
     */
    JSONObject jsonMain, jsonObj, json_order;

    public MyCartBean myCartBean;
    private ArrayList<Merchants_against_items> array_List_merchant;
    String res = "";
    private String json, json_Item_details;
    ArrayList<AllCatSubcatItems> brandList;
    /**
     * Three-letter language code sent as LangCd; initialize maps the stored "hi" to "hin" and "mr"
     * to "mar", and every other value leaves "eng".
     */
    String LangCode = "eng";
    String abc;
    /**
     * Cart row count cached for the bottom bar; set in onCreate and refreshed in onResume so the
     * layyellow tap can decide between opening the cart and showing a toast.
     */
    int cartItmCnt = 0;

    listcopyAdapter ldpt;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; subtracted once for yesterday and seven times
     * (604,800,000 ms) for the same weekday last week.
     */
    private static final long MILLIS_IN_DAY = 86400000L;

    /**
     * Sets up the screen in a fixed order: views and shared state first through initialize, then
     * the cart counters, then the choice of item source, and listeners last.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_2);
        // Starts the session-recording library with the project key kept in string resources
        // before any other UI work.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // Both branches apply the same primary color; on API levels below 21 the status bar keeps
        // its theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        // Must run before anything below: it creates databaseHelper, finds textview_cart and
        // txtcount, and reads CallType, Subcatid and ItemKey that the following branch depends on.
        initialize();

        // The same count goes to both cart badges and to cartItmCnt, which the bottom bar click
        // checks.
        int cartItms = databaseHelper.getCartItems();
        cartItmCnt = cartItms;
        textview_cart.setText(String.valueOf(cartItms));
        txtcount.setText(String.valueOf(cartItms));

        Calendar c = Calendar.getInstance();
        String NewTime = String.valueOf(c.getTime());
        Long NewTimeInMilli = c.getTimeInMillis();
        NewTime = NewTime + "___" + NewTimeInMilli;


        // Age of the cached item list in minutes. Example: a load stored 18,000,000 ms ago gives
        // 18,000,000 / 60,000 = 300 minutes, which is above 240 and triggers callAPI.
        double diffInMilli = NewTimeInMilli - AnyMartData.ITEM_LOAD_TIME_Merch;
        double diffInMinutes = diffInMilli / 60000.0;

        // Direct search reads only from the local table and never calls the server, so it shows
        // items cached by earlier subcategory loads.
        if (CallType.equalsIgnoreCase("DirectSearch")) {
            GetDirectSearch(ItemKey);
        } else {
            // Counts cached rows for this subcategory and the stored MerchantID; zero means
            // nothing usable is cached and the server is asked.
            int TOTAL_ITEM_COUNT = databaseHelper.getItemsAgainstFamily_Merch(ItemListActivity.this, Subcatid, AnyMartData.MerchantID);
            if (TOTAL_ITEM_COUNT > 0) {

                // A stored load time of 0 means no successful parseJson_SM has recorded a time
                // yet, so the cache age is unknown and the list is fetched.
                if (AnyMartData.ITEM_LOAD_TIME_Merch == 0) {
                    callAPI("");
                } else {
                    // items loaded more than four hours ago are fetched again from the server
                    if (diffInMinutes > 240) {

                        callAPI("");

                    } else {

                        // Cache is fresh enough: rows for this subcategory and selected merchant
                        // are shown and the brand strip is built from the same table.
                        GetDataFromDB_ByMerch();
                        getBrand();
                    }
                }
            } else {
                // Without cached rows the list stays empty until GetSMItemList returns and
                // parseJson_SM fills it.
                callAPI("");
            }
        }

        // Listeners are attached after the load is started; the database path above fills the list
        // synchronously, while the server path fills it later on the UI thread.
        setListeners();
    }

    /**
     * Wires the header icons, bottom bar, zoom overlay and the two cart buttons; all view fields
     * must already be bound by initialize.
     */
    public void setListeners() {

        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ItemListActivity.this, UserProfileUpdateActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Going to the segment chooser ends this screen as well, so back does not return to this
        // item list.
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_business = new Intent(ItemListActivity.this, BusinessSegmentListActivity.class);
                intent_business.putExtra("callFrom", "HomeScreenFirstCall");
                intent_business.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_business);
                ItemListActivity.this.finish();
            }
        });

        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItemListActivity.this, FeaturesSettingActivity.class);
                intent.putExtra("callFrom", "ProfileActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        imgcart_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ItemListActivity.this, WishlistActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ItemListActivity.this, WishlistActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_searchuniversal = new Intent(ItemListActivity.this, SearchUniversalActivity.class);

                intent_searchuniversal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_searchuniversal);

            }
        });

        // Returns to MainActivity with the selected business segment code and id from AnyMartData
        // and closes this screen.
        imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent main_home = new Intent(ItemListActivity.this, MainActivity.class);
                main_home.putExtra("BSegmentCode", AnyMartData.selected_BSEGMENTCODE);
                main_home.putExtra("BSegmentId", AnyMartData.selected_BSEGMENTID);
                main_home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main_home);
                ItemListActivity.this.finish();
            }
        });

        // Opens the cart only when cartItmCnt is above zero; the count is the one last read in
        // onCreate or onResume, not recounted here.
        layyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartItmCnt > 0) {
                    Intent i = new Intent(ItemListActivity.this, WishlistActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(ItemListActivity.this, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any touch on the zoom-out icon hides the enlarged image overlay; returning false lets
        // the touch continue to other handlers.
        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imgzoomview_lay.setVisibility(View.GONE);
                return false;
            }
        });

        // Writes the listed items to the cart and closes the screen; the screen closes whatever
        // addItemToCart returns.
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemToCart(0);

                ItemListActivity.this.finish();
            }
        });

        // Goes to the multi-merchant cart in "Normal" mode only when addItemToCart returns true,
        // which needs a non-empty adapter list and no exception while writing.
        button_chkproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addItemToCart(0)) {
                    Intent intent = new Intent(parent, CartActivity_MultiMerchant.class);
                    intent.putExtra("cType","Normal");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {

                    Toast.makeText(parent, "" + getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Saves only an empty "user" string next to the framework's own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user", "");
    }


    /**
     * Hides the location, info and notification entries of the navigation drawer menu;
     * navigationView must be set before this is called.
     */
    private void hideItem() {
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.location).setVisible(false);
        nav_Menu.findItem(R.id.myinfo).setVisible(false);
        nav_Menu.findItem(R.id.notification).setVisible(false);
    }


    /**
     * Stores the new intent so later getIntent calls see it, then handles a search it may carry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only ACTION_SEARCH intents are acted on; the query string comes from the SearchManager.QUERY
     * extra.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);
        }
    }

    protected void mySearch(String query) {
        try {
            ArrayList<AllCatSubcatItems> matchedList = new ArrayList<AllCatSubcatItems>();
            for (AllCatSubcatItems item : arrayList) {
                if (item.getItemName().contains(query)) {
                    matchedList.add(item);
                }
            }
            ItemListAdapter_customer adb = new ItemListAdapter_customer(parent, matchedList);
            listview_itemList.setAdapter(adb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu actions: up arrow closes the screen, three entries open the copy-order dialogs, and
     * refresh only makes sure a server session exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_selectdate:
                showNewPrompt_2();
                return true;
            case R.id.action_yesterdayorder:

                showYesterdayOrder_2();
                return true;
            case R.id.action_lastsamedayorder:

                showLastSameDayOrder_2();
                return true;

            // When online and no session or handle is held, a session is started with an empty
            // callback, so no data is reloaded here; offline shows the no-internet snackbar.
            case R.id.refresh:
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {

                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {

                            }

                            @Override
                            public void callfailMethod(String msg) {
                            }
                        });
                    }
                } else {
                    callSnackbar();
                }


                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Notice dialog used when the chosen day has no orders; only the OK button is shown and it
     * just dismisses.
     */
    public void showNoOrderPlaced() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_ok);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        // In the empty branch that calls this no dateconvert has run, so DateToStr still holds the
        // searched day in "MMM dd yyyy" form.
        textMsg.setText("" + getResources().getString(R.string.sorry_no_ord_place) + " " + DateToStr);

        Button btn_selectdate = (Button) myDialog.findViewById(R.id.btn_selectdate_ok);
        btn_selectdate.setVisibility(View.GONE);

        Button btnok_copy = (Button) myDialog.findViewById(R.id.copy_btnok);
        btnok_copy.setText("" + getResources().getString(R.string.ok));

        btnok_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();

            }
        });


        myDialog.show();

    }

    /**
     * Copy-yesterday flow: the dialog shows yesterday's date, Proceed lists that day's distinct
     * order numbers, and tapping one gathers that order's lines and opens ProductList_TabActivity
     * with them.
     */
    public void showYesterdayOrder_2() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_select_date);
        myDialog.setCancelable(true);
        final LinearLayout layoutdialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
        layoutdialog.setVisibility(View.VISIBLE);
        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        Button btn_selectdate = (Button) myDialog.findViewById(R.id.btn_selectdate);
        LinearLayout layoutlist = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
        layoutlist.setVisibility(View.GONE);
        ListView sonumbers_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);

        // Yesterday is taken as exactly 86,400,000 ms before now, then formatted in the device's
        // default time zone.
        Date date1 = new Date((System.currentTimeMillis() - MILLIS_IN_DAY));
        SimpleDateFormat format2 = new SimpleDateFormat("MMM dd yyyy");
        SimpleDateFormat format3 = new SimpleDateFormat("dd-MM-yyyy");
        DateToStr = format2.format(date1);
        yesterday_DTS = format3.format(date1);
        // The second assignment wins, so the disabled button shows yesterday in the same "MMM dd
        // yyyy" form used for the query.
        yesterday_DTS = format2.format(date1);
        System.out.println(DateToStr);

        textMsg.setText("" + getResources().getString(R.string.yestrdayord));
        btn_selectdate.setText(yesterday_DTS);
        // The date is fixed for this flow; disabling the button stops it acting as a picker.
        btn_selectdate.setEnabled(false);

        Button btnok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
        btnok_copy.setText("" + getResources().getString(R.string.proceed));

        // Proceed handler: reads PurDigit, fills arrayList with the day's order numbers and either
        // swaps the dialog to the list view or falls back to the no-order notice.
        btnok_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // PurDigit comes from the first row of getAllCatSubItem whatever item it belongs
                // to; with an empty table the field keeps its earlier value.
                Cursor cursor1 = sql.rawQuery("SELECT PurDigit FROM " + "getAllCatSubItem", null);
                Log.e("ORDER COUNT", "" + cursor1.getCount());
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    PurDigit = cursor1.getString(cursor1.getColumnIndex("PurDigit"));
                }
                while (cursor1.moveToNext()) {
                }


                Cursor cursor = sql.rawQuery("SELECT * FROM " + "MyOrderHistory", null);
                Log.e("ORDER COUNT", "" + cursor.getCount());
                cursor.moveToFirst();
                String DeliveryDate = "";
                cursor1.close();
                cursor.close();
                // DeliveryDate is copied before the loop below, because dateconvert inside the
                // loop overwrites DateToStr with each order's converted time.
                DeliveryDate = DateToStr;


                // The order numbers get a list of their own; the item list keeps its items.
                sonoList = new ArrayList<AllCatSubcatItems>();

                // Prefix match on placeOrderDate: rows whose stored date text begins with the "MMM
                // dd yyyy" string count as that day's orders; DISTINCT with DoAck gives one entry
                // per order number and acknowledgement time.
                String selectQueryFor_myorderhistory = "SELECT DISTINCT sono, DoAck FROM " + "MyOrderHistory where placeOrderDate like '" + DeliveryDate + "%' Order by sono ASC";
                Cursor cursor_myoderhistory = sql.rawQuery(selectQueryFor_myorderhistory, null);
                Log.d("test", "" + cursor_myoderhistory.getCount());
                if (cursor_myoderhistory.getCount() > 0) {
                    cursor_myoderhistory.moveToFirst();
                    do {
                        // binding the value from cursor columns to activity variables
                        String sonumber = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("sono"));
                        String doack = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("DoAck"));

                        // Turns the stored "MM/dd/yyyy hh:mm:ss a" time into "dd MMM yyyy hh:mm a"
                        // for display; as a side effect DateToStr now holds that converted time.
                        doack = dateconvert(doack);

                        bean = new AllCatSubcatItems();
                        bean.setSono(sonumber);
                        bean.setDoAck(doack);

                        sonoList.add(bean);

                    } while (cursor_myoderhistory.moveToNext());

                    // Hides the date prompt and shows the order number list in the same dialog, so
                    // the user stays in one window for both steps.
                    layoutdialog.setVisibility(View.GONE);
                    layoutlist.setVisibility(View.VISIBLE);

                    listcopyAdapter adb = new listcopyAdapter(parent, sonoList);
                    sonumbers_list.setAdapter(adb);

                    cursor_myoderhistory.close();
                } else {
                    cursor_myoderhistory.close();
                    // No order on that day: this dialog closes, the notice dialog opens and a
                    // toast repeats the message with the date.
                    myDialog.dismiss();
                    showNoOrderPlaced();
                    Toast.makeText(parent, "" + getResources().getString(R.string.no_ord_place_on) + " " + DateToStr, Toast.LENGTH_LONG).show();
                }

            }

        });


        // position indexes arrayList, which was filled in the same order that was handed to
        // listcopyAdapter in the Proceed handler.
        sonumbers_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String sonumber = sonoList.get(position).getSono();

                Toast.makeText(parent, "" + " " + getResources().getString(R.string.clicked_ord_num) + " " + sonumber, Toast.LENGTH_SHORT).show();

                String selectQueryHist = "select * from " + "MyOrderHistory where sono = ?";
                // Fetches every history line of the chosen order; the order number is bound as a
                // parameter.
                Cursor cursorHist = sql.rawQuery(selectQueryHist, new String[]{String.valueOf(sonumber)});
                Log.d("sono", "" + cursorHist.getCount());
                if (cursorHist.getCount() > 0) {
                    cursorHist.moveToFirst();
                    JArrayItems = new JSONArray();

                    int countt = cursorHist.getCount();
                    do {
                        JSONObject JObjItems = new JSONObject();
                        try {


                            // Binding the values from sqlite columns to local variables
                            String ItemName = cursorHist.getString(cursorHist.getColumnIndex("ItemDesc"));
                            String ItemId = cursorHist.getString(cursorHist.getColumnIndex("ItemMasterId"));
                            // Qty, LineAmt and Rate must hold numeric text; Float.valueOf throws
                            // NumberFormatException for anything else, and the catch below handles
                            // only JSONException.
                            Float Qty = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Qty")));
                            Float TotalAmount = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("LineAmt")));
                            Float itemmrp = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Rate")));

                            String custVendorname = cursorHist.getString(cursorHist.getColumnIndex("merchantname")); // Merchantname / Customer Name
                            String CustVendorMasterId = cursorHist.getString(cursorHist.getColumnIndex("merchantid")); // Merchantid
                            String sono = cursorHist.getString(cursorHist.getColumnIndex("sono"));
                            String doack = cursorHist.getString(cursorHist.getColumnIndex("DoAck"));

                            String ItemImgPath = "";
                            // Image path is looked up in the item cache by itemmasterid; when the
                            // item is no longer cached the path stays empty.
                            String selectQueryItemImg = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid = ?";
                            Cursor cursorItemImg = sql.rawQuery(selectQueryItemImg, new String[]{String.valueOf(ItemId)});
                            if (cursorItemImg.getCount() > 0) {
                                cursorItemImg.moveToFirst();

                                ItemImgPath = cursorItemImg.getString(cursorItemImg.getColumnIndex("ItemImgPath"));

                            }


                            doack = dateconvert(doack);

                            int count = 0;
                            boolean alreadyListed = false;

                            cursorItemImg.close();
                            // Merges lines of the same item: a matching ItemId adds the earlier
                            // quantity and amount to this line's values. Example: two lines of one
                            // item with Qty 2 and 3 and LineAmt 20 and 30 end as one entry with
                            // Qty 5 and TotalAmount 50.
                            for (int i = 0; i < JArrayItems.length(); i++) {
                                String JArrayItemsDataId = JArrayItems.getJSONObject(i).getString("ItemId");
                                if (JArrayItemsDataId.equals(ItemId)) {
                                    alreadyListed = true;
                                    Qty = Qty + Float.valueOf(JArrayItems.getJSONObject(i).getString("Qty"));
                                    TotalAmount = TotalAmount + Float.valueOf(JArrayItems.getJSONObject(i).getString("TotalAmount"));
                                    count = i;

                                }

                            }

                            // On a match the existing entry is overwritten in place, so name,
                            // rate, merchant and image come from the latest line while Qty and
                            // TotalAmount carry the sums.
                            if (alreadyListed) {
                                JSONObject row = JArrayItems.getJSONObject(count);
                                row.put("ItemName", ItemName);
                                row.put("ItemId", ItemId);
                                row.put("Qty", Qty);
                                row.put("TotalAmount", TotalAmount);
                                row.put("itemmrp", itemmrp);
                                row.put("custVendorname", custVendorname);
                                row.put("CustVendorMasterId", CustVendorMasterId);
                                row.put("ItemImgPath", ItemImgPath);

                            } else {

                                JObjItems.put("ItemName", ItemName);
                                JObjItems.put("ItemId", ItemId);
                                JObjItems.put("Qty", Qty);
                                JObjItems.put("TotalAmount", TotalAmount);
                                JObjItems.put("itemmrp", itemmrp);
                                JObjItems.put("custVendorname", custVendorname);
                                JObjItems.put("CustVendorMasterId", CustVendorMasterId);
                                JObjItems.put("ItemImgPath", ItemImgPath);

                                JArrayItems.put(JObjItems);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } while (cursorHist.moveToNext());
                }


                myDialog.dismiss();

                cursorHist.close();
                // Hands the merged order to ProductList_TabActivity; JArrayItems would be null
                // here if the chosen order had no history rows and no earlier tap had built it.
                Intent i = new Intent(ItemListActivity.this, ProductList_TabActivity.class);
                // Pass the arguments to the next activity
                Bundle b = new Bundle();
                // Extras: "user" is the merged JSON array text, then SubCategoryId or ItemKey by
                // mode, plus PurDigit and CallType so the next screen knows where the list came
                // from.
                b.putString("user", JArrayItems.toString());
                if (CallType.equalsIgnoreCase("SubCategorySearch")) {
                    b.putString("SubCategoryId", Subcatid);
                } else if (CallType.equalsIgnoreCase("DirectSearch")) {
                    b.putString("ItemKey", ItemKey);
                }
                b.putString("PurDigit", PurDigit);
                b.putString("CallType", CallType);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);


            }
        });

        // The width change is applied after show, when the dialog window exists, and makes the
        // dialog fill the screen width.
        myDialog.show();
        //setdialog width
        myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Copy-last-week flow: same two steps as the yesterday dialog, but the day searched is seven
     * days back and the dialog also names today's weekday.
     */
    public void showLastSameDayOrder_2() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_last_week_copy_order);
        myDialog.setCancelable(true);
        final LinearLayout layoutdialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
        layoutdialog.setVisibility(View.VISIBLE);

        TextView textMsg_today = (TextView) myDialog.findViewById(R.id.textMsg_today);
        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        Button btn_selectdate = (Button) myDialog.findViewById(R.id.lastweek_sameday);


        LinearLayout layoutlist = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
        layoutlist.setVisibility(View.GONE);
        ListView sonumbers_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);

        Date date = new Date();
        // Seven times MILLIS_IN_DAY back from now gives the same weekday one week earlier.
        Date date1 = new Date((System.currentTimeMillis() - MILLIS_IN_DAY * 7));
        SimpleDateFormat format1 = new SimpleDateFormat("MMM dd yyyy");
        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
        // "EEEE" yields the full weekday name in the default locale; it labels both today's line
        // and the copy prompt.
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        String FormattedDate = format2.format(date);
        DateToStr = format1.format(date1);
        last_week_day = format2.format(date1);
        last_week_day = format1.format(date1);
        String day = df.format(date1);
        System.out.println(DateToStr);

        // Shows the weekday of the date a week back together with today's date in "dd-MM-yyyy";
        // both fall on the same weekday.
        textMsg_today.setText(" " + getResources().getString(R.string.todayis) + " " + day + ": " + FormattedDate);
        textMsg.setText(getResources().getString(R.string.copy_ord_of_last) + " " + day);
        btn_selectdate.setText(last_week_day);
        btn_selectdate.setEnabled(false);

        Button btnok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
        btnok_copy.setText("" + getResources().getString(R.string.proceed));

        // Same Proceed logic as the yesterday dialog, with DateToStr holding the date one week
        // back.
        btnok_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Cursor cursor1 = sql.rawQuery("SELECT PurDigit FROM " + "getAllCatSubItem", null);
                Log.e("ORDER COUNT", "" + cursor1.getCount());
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    PurDigit = cursor1.getString(cursor1.getColumnIndex("PurDigit"));
                }
                while (cursor1.moveToNext()) {
                }


                Cursor cursor = sql.rawQuery("SELECT * FROM " + "MyOrderHistory", null);
                Log.e("ORDER COUNT", "" + cursor.getCount());
                cursor.moveToFirst();
                String DeliveryDate = "";
                DeliveryDate = DateToStr;


                sonoList = new ArrayList<AllCatSubcatItems>();

                cursor1.close();
                cursor.close();
                // Same prefix match on placeOrderDate, using the one-week-back date copied into
                // DeliveryDate above.
                String selectQueryFor_myorderhistory = "SELECT DISTINCT sono, DoAck FROM " + "MyOrderHistory where placeOrderDate like '" + DeliveryDate + "%' Order by sono ASC";
                Cursor cursor_myoderhistory = sql.rawQuery(selectQueryFor_myorderhistory, null);
                Log.d("test", "" + cursor_myoderhistory.getCount());
                if (cursor_myoderhistory.getCount() > 0) {
                    cursor_myoderhistory.moveToFirst();
                    do {
                        // binding the value from cursor columns to activity variables
                        String sonumber = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("sono"));
                        String doack = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("DoAck"));

                        doack = dateconvert(doack);

                        bean = new AllCatSubcatItems();
                        bean.setSono(sonumber);
                        bean.setDoAck(doack);

                        sonoList.add(bean);

                    } while (cursor_myoderhistory.moveToNext());

                    layoutdialog.setVisibility(View.GONE);
                    layoutlist.setVisibility(View.VISIBLE);

                    listcopyAdapter adb = new listcopyAdapter(parent, sonoList);
                    sonumbers_list.setAdapter(adb);

                    cursor_myoderhistory.close();
                } else {
                    cursor_myoderhistory.close();
                    myDialog.dismiss();
                    showNoOrderPlaced();
                    Toast.makeText(parent, " " + getResources().getString(R.string.no_ord_place_on) + " " + DateToStr, Toast.LENGTH_LONG).show();
                }

            }

        });


        // Same order-to-JSON merge and hand-off as the yesterday dialog, working on the order
        // numbers this dialog put in arrayList.
        sonumbers_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String sonumber = sonoList.get(position).getSono();

                Toast.makeText(parent, " " + getResources().getString(R.string.clicked_ord_num) + " " + sonumber, Toast.LENGTH_SHORT).show();

                String selectQueryHist = "select * from " + "MyOrderHistory where sono = ?";
                Cursor cursorHist = sql.rawQuery(selectQueryHist, new String[]{String.valueOf(sonumber)});
                Log.d("sono", "" + cursorHist.getCount());
                if (cursorHist.getCount() > 0) {
                    cursorHist.moveToFirst();
                    JArrayItems = new JSONArray();

                    int countt = cursorHist.getCount();
                    do {
                        JSONObject JObjItems = new JSONObject();
                        try {


                            // Binding the values from sqlite columns to local variables
                            String ItemName = cursorHist.getString(cursorHist.getColumnIndex("ItemDesc"));
                            String ItemId = cursorHist.getString(cursorHist.getColumnIndex("ItemMasterId"));
                            Float Qty = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Qty")));
                            Float TotalAmount = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("LineAmt")));
                            Float itemmrp = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Rate")));

                            String custVendorname = cursorHist.getString(cursorHist.getColumnIndex("merchantname")); // Merchantname / Customer Name
                            String CustVendorMasterId = cursorHist.getString(cursorHist.getColumnIndex("merchantid")); // Merchantid
                            String sono = cursorHist.getString(cursorHist.getColumnIndex("sono"));
                            String doack = cursorHist.getString(cursorHist.getColumnIndex("DoAck"));

                            String ItemImgPath = "";
                            String selectQueryItemImg = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid = ?";
                            Cursor cursorItemImg = sql.rawQuery(selectQueryItemImg, new String[]{String.valueOf(ItemId)});
                            if (cursorItemImg.getCount() > 0) {
                                cursorItemImg.moveToFirst();

                                ItemImgPath = cursorItemImg.getString(cursorItemImg.getColumnIndex("ItemImgPath"));

                            }


                            doack = dateconvert(doack);

                            int count = 0;
                            boolean alreadyListed = false;

                            cursorItemImg.close();
                            // Items repeated within the order are summed into one JSON entry, as
                            // in the yesterday flow.
                            for (int i = 0; i < JArrayItems.length(); i++) {
                                String JArrayItemsDataId = JArrayItems.getJSONObject(i).getString("ItemId");
                                if (JArrayItemsDataId.equals(ItemId)) {
                                    alreadyListed = true;
                                    Qty = Qty + Float.valueOf(JArrayItems.getJSONObject(i).getString("Qty"));
                                    TotalAmount = TotalAmount + Float.valueOf(JArrayItems.getJSONObject(i).getString("TotalAmount"));
                                    count = i;

                                }

                            }

                            if (alreadyListed) {
                                JSONObject row = JArrayItems.getJSONObject(count);
                                row.put("ItemName", ItemName);
                                row.put("ItemId", ItemId);
                                row.put("Qty", Qty);
                                row.put("TotalAmount", TotalAmount);
                                row.put("itemmrp", itemmrp);
                                row.put("custVendorname", custVendorname);
                                row.put("CustVendorMasterId", CustVendorMasterId);
                                row.put("ItemImgPath", ItemImgPath);

                            } else {

                                JObjItems.put("ItemName", ItemName);
                                JObjItems.put("ItemId", ItemId);
                                JObjItems.put("Qty", Qty);
                                JObjItems.put("TotalAmount", TotalAmount);
                                JObjItems.put("itemmrp", itemmrp);
                                JObjItems.put("custVendorname", custVendorname);
                                JObjItems.put("CustVendorMasterId", CustVendorMasterId);
                                JObjItems.put("ItemImgPath", ItemImgPath);

                                JArrayItems.put(JObjItems);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } while (cursorHist.moveToNext());
                }


                myDialog.dismiss();

                cursorHist.close();
                // Opens ProductList_TabActivity with the merged lines and the current mode extras.
                Intent i = new Intent(ItemListActivity.this, ProductList_TabActivity.class);
                // Pass the arguments to the next activity
                Bundle b = new Bundle();
                b.putString("user", JArrayItems.toString());
                if (CallType.equalsIgnoreCase("SubCategorySearch")) {
                    b.putString("SubCategoryId", Subcatid);
                } else if (CallType.equalsIgnoreCase("DirectSearch")) {
                    b.putString("ItemKey", ItemKey);
                }
                b.putString("PurDigit", PurDigit);
                b.putString("CallType", CallType);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);


            }
        });

        myDialog.show();
        //setdialog width
        myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Copy-chosen-day flow: the user first picks a day with a date picker, then Proceed lists that
     * day's orders and a tap copies one, as in the other two dialogs.
     */
    public void showNewPrompt_2() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_datetimecopyorder);
        myDialog.setCancelable(true);

        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);


        final LinearLayout layoutdialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
        layoutdialog.setVisibility(View.VISIBLE);
        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        textMsg.setText("" + getResources().getString(R.string.copy_ord_of_seldate));
        final Button btn_selectdate = (Button) myDialog.findViewById(R.id.btn_selectdate);
        btn_selectdate.setText("" + getResources().getString(R.string.selectdate));

        final LinearLayout layoutlist = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
        layoutlist.setVisibility(View.GONE);
        final ListView sonumbers_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);


        // Opens a date picker that starts on today; the picked day updates DateToStr and the
        // button label.
        btn_selectdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static fields are set here and passed as the picker's initial values; the
                // listener's own parameters hide them inside onDateSet.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(ItemListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {

                                view.setMinDate(c.getTimeInMillis());

                                // DatePicker months are zero-based, hence the +1; the day is not
                                // padded. Example: day 5, month index 2 gives "5-03-" followed by
                                // the year, which the "dd-MM-yyyy" parser below still accepts.
                                date = day + "-" + String.format("%02d", (month + 1)) + "-" + year;

                                // Converting DateFormat

                                try {
                                    SimpleDateFormat Format2 = new SimpleDateFormat("MMM dd yyyy"); // for change format of date
                                    SimpleDateFormat format_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy"); // for change format of date
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                    // Converts the picked day to the "MMM dd yyyy" form that
                                    // MyOrderHistory's placeOrderDate is matched against.
                                    Date testDate = format.parse(date.toString());
                                    DateToStr = Format2.format(testDate);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // True when the picked day is today or earlier; a future day
                                // returns false, sets the static date to today and shows a toast,
                                // and DateToStr is set to today from it.
                                boolean daycheck = compare_date(date);
                                if (daycheck == true) {
                                    System.out.println(DateToStr);

                                    btn_selectdate.setText(date); // for db
                                    btn_selectdate.setText(DateToStr); // for text display

                                } else {
                                    try {
                                        DateToStr = new SimpleDateFormat("MMM dd yyyy").format(new SimpleDateFormat("dd-MM-yyyy").parse(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    btn_selectdate.setText(date);
                                    btn_selectdate.setText(DateToStr);
                                    Toast.makeText(parent, "" + getResources().getString(R.string.you_can_not_sel_day), Toast.LENGTH_SHORT).show();

                                }

                            }
                        }, year, month, day);
                dpd.setTitle("" + getResources().getString(R.string.selectdate));
                dpd.show();
            }

        });

        Button btnok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
        btnok_copy.setText("" + getResources().getString(R.string.proceed));

        // Proceed uses DateToStr as it stands, so pressing it before picking a day searches
        // whatever that field last held.
        btnok_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Cursor cursor1 = sql.rawQuery("SELECT PurDigit FROM " + "getAllCatSubItem", null);
                Log.e("ORDER COUNT", "" + cursor1.getCount());
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    PurDigit = cursor1.getString(cursor1.getColumnIndex("PurDigit"));
                }
                while (cursor1.moveToNext()) {
                }


                Cursor cursor = sql.rawQuery("SELECT * FROM " + "MyOrderHistory", null);
                Log.e("ORDER COUNT", "" + cursor.getCount());
                cursor.moveToFirst();
                String DeliveryDate = "";
                cursor1.close();
                cursor.close();
                // The picked day is copied before the loop because dateconvert below rewrites
                // DateToStr for each order.
                DeliveryDate = DateToStr;


                sonoList = new ArrayList<AllCatSubcatItems>();

                String selectQueryFor_myorderhistory = "SELECT DISTINCT sono, DoAck FROM " + "MyOrderHistory where placeOrderDate like '" + DeliveryDate + "%' Order by sono ASC";
                Cursor cursor_myoderhistory = sql.rawQuery(selectQueryFor_myorderhistory, null);
                Log.d("test", "" + cursor_myoderhistory.getCount());
                if (cursor_myoderhistory.getCount() > 0) {
                    cursor_myoderhistory.moveToFirst();
                    do {
                        // binding the value from cursor columns to activity variables
                        String sonumber = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("sono"));
                        String doack = cursor_myoderhistory.getString(cursor_myoderhistory.getColumnIndex("DoAck"));

                        doack = dateconvert(doack);

                        bean = new AllCatSubcatItems();
                        bean.setSono(sonumber);
                        bean.setDoAck(doack);

                        sonoList.add(bean);

                    } while (cursor_myoderhistory.moveToNext());

                    layoutdialog.setVisibility(View.GONE);
                    layoutlist.setVisibility(View.VISIBLE);

                    listcopyAdapter adb = new listcopyAdapter(parent, sonoList);
                    sonumbers_list.setAdapter(adb);

                    cursor_myoderhistory.close();
                } else {
                    cursor_myoderhistory.close();
                    myDialog.dismiss();
                    showNoOrderPlaced();
                    Toast.makeText(parent, " " + getResources().getString(R.string.no_ord_place_on) + DateToStr, Toast.LENGTH_LONG).show();
                }

            }

        });

        // Same order-to-JSON merge and hand-off as the other copy dialogs.
        sonumbers_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String sonumber = sonoList.get(position).getSono();

                Toast.makeText(parent, " " + getResources().getString(R.string.clicked_ord_num) + " " + sonumber, Toast.LENGTH_SHORT).show();

                String selectQueryHist = "select * from " + "MyOrderHistory where sono = ?";
                Cursor cursorHist = sql.rawQuery(selectQueryHist, new String[]{String.valueOf(sonumber)});
                Log.d("sono", "" + cursorHist.getCount());
                if (cursorHist.getCount() > 0) {
                    cursorHist.moveToFirst();
                    JArrayItems = new JSONArray();

                    int countt = cursorHist.getCount();
                    do {
                        JSONObject JObjItems = new JSONObject();
                        try {


                            // Binding the values from sqlite columns to local variables
                            String ItemName = cursorHist.getString(cursorHist.getColumnIndex("ItemDesc"));
                            String ItemId = cursorHist.getString(cursorHist.getColumnIndex("ItemMasterId"));
                            Float Qty = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Qty")));
                            Float TotalAmount = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("LineAmt")));
                            Float itemmrp = Float.valueOf(cursorHist.getString(cursorHist.getColumnIndex("Rate")));

                            String custVendorname = cursorHist.getString(cursorHist.getColumnIndex("merchantname")); // Merchantname / Customer Name
                            String CustVendorMasterId = cursorHist.getString(cursorHist.getColumnIndex("merchantid")); // Merchantid
                            String sono = cursorHist.getString(cursorHist.getColumnIndex("sono"));
                            String doack = cursorHist.getString(cursorHist.getColumnIndex("DoAck"));

                            String ItemImgPath = "";
                            String selectQueryItemImg = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid = ?";
                            Cursor cursorItemImg = sql.rawQuery(selectQueryItemImg, new String[]{String.valueOf(ItemId)});
                            if (cursorItemImg.getCount() > 0) {
                                cursorItemImg.moveToFirst();

                                ItemImgPath = cursorItemImg.getString(cursorItemImg.getColumnIndex("ItemImgPath"));

                            }


                            doack = dateconvert(doack);

                            int count = 0;
                            boolean alreadyListed = false;

                            cursorItemImg.close();
                            for (int i = 0; i < JArrayItems.length(); i++) {
                                String JArrayItemsDataId = JArrayItems.getJSONObject(i).getString("ItemId");
                                if (JArrayItemsDataId.equals(ItemId)) {
                                    alreadyListed = true;
                                    Qty = Qty + Float.valueOf(JArrayItems.getJSONObject(i).getString("Qty"));
                                    TotalAmount = TotalAmount + Float.valueOf(JArrayItems.getJSONObject(i).getString("TotalAmount"));
                                    count = i;

                                }

                            }

                            if (alreadyListed) {
                                JSONObject row = JArrayItems.getJSONObject(count);
                                row.put("ItemName", ItemName);
                                row.put("ItemId", ItemId);
                                row.put("Qty", Qty);
                                row.put("TotalAmount", TotalAmount);
                                row.put("itemmrp", itemmrp);
                                row.put("custVendorname", custVendorname);
                                row.put("CustVendorMasterId", CustVendorMasterId);
                                row.put("ItemImgPath", ItemImgPath);

                            } else {

                                JObjItems.put("ItemName", ItemName);
                                JObjItems.put("ItemId", ItemId);
                                JObjItems.put("Qty", Qty);
                                JObjItems.put("TotalAmount", TotalAmount);
                                JObjItems.put("itemmrp", itemmrp);
                                JObjItems.put("custVendorname", custVendorname);
                                JObjItems.put("CustVendorMasterId", CustVendorMasterId);
                                JObjItems.put("ItemImgPath", ItemImgPath);

                                JArrayItems.put(JObjItems);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } while (cursorHist.moveToNext());
                }


                cursorHist.close();
                myDialog.dismiss();

                Intent i = new Intent(ItemListActivity.this, ProductList_TabActivity.class);
                // Pass the arguments to the next activity
                Bundle b = new Bundle();
                b.putString("user", JArrayItems.toString());
                if (CallType.equalsIgnoreCase("SubCategorySearch")) {
                    b.putString("SubCategoryId", Subcatid);
                } else if (CallType.equalsIgnoreCase("DirectSearch")) {
                    b.putString("ItemKey", ItemKey);
                }
                b.putString("PurDigit", PurDigit);
                b.putString("CallType", CallType);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);


            }
        });

        myDialog.show();
        //setdialog width
        myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Formats an acknowledgement time for display. It parses "MM/dd/yyyy hh:mm:ss a" and writes
     * "dd MMM yyyy hh:mm a" into DateToStr; when parsing fails DateToStr is left unchanged and its
     * old value is returned instead.
     */
    public String dateconvert(String doack) {

        SimpleDateFormat Format1 = new SimpleDateFormat("dd MMM yyyy hh:mm a"); // for change format of date
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
        SimpleDateFormat format_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");


        try {

            // A null doack throws a NullPointerException here, which the ParseException catch does
            // not handle.
            Date testDate = format.parse(doack.toString());
            DateToStr = Format1.format(testDate);
            System.out.println(DateToStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The result is the shared field, so callers and any later reader of DateToStr see the
        // same string.
        return DateToStr;

    }

    /**
     * Decides whether a "dd-MM-yyyy" day is not in the future: both today and the input are parsed
     * with the same pattern, so time of day is ignored.
     */
    public static boolean compare_date(String s1) {
        boolean flag = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        today = dateFormat.format(new Date());

        try {
            // Today after or equal to the input means the input is today or earlier. Example:
            // picking tomorrow makes both tests false, so flag stays false.
            if (dateFormat.parse(today).after(dateFormat.parse(s1)) || dateFormat.parse(today).equals(dateFormat.parse(s1))) {
                flag = true;
            } else {
                flag = false;
                // A rejected future day is replaced in the static date by today's text.
                date = today;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Keeps references to the progress and refresh items each time the menu is prepared;
     * showProgressBar and hideProgressBar use them, so calling either before this has run meets
     * null fields.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swaps the refresh action for the progress indicator in the toolbar.
     */
    public void showProgressBar() {
        refresh.setVisible(false);
        m.setVisible(true);
    }

    public void hideProgressBar() {
        m.setVisible(false);
        refresh.setVisible(true);
    }


    /**
     * Binds views, builds the shared lists, loads login and merchant settings from preferences
     * into AnyMartData, and reads the mode and ids from the starting intent.
     */
    private void initialize() {
        // parent must be set first: dialogs, adapters, network checks and helpers below all use it
        // as their Context.
        parent = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Default title is the generic products string; in SubCategorySearch mode it is replaced
        // further down with the subcategory name.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.prod) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The helper is built with the database name the constant holds at this moment; the name
        // from preferences is only copied into the constant further down.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        textview_cart = (TextView) findViewById(R.id.textview_cart);
        layyellow = (RelativeLayout) findViewById(R.id.layyellow);
        edtsearch = (EditText) findViewById(R.id.edtsearch);
        edtsearch.setVisibility(View.GONE);

        txtloader = (TextView) findViewById(R.id.txtloader);


        txtiname = (TextView) findViewById(R.id.txtiname);
        txtbname = (TextView) findViewById(R.id.txtbname);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);

        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);

        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);


        layinstruction = (LinearLayout) findViewById(R.id.layinstruction);
        layinstruction.setVisibility(View.GONE);

        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);

        listview_itemList = (ListView) findViewById(R.id.listview_item_list);
        button_chkproceed = (Button) findViewById(R.id.button_chkproceed);
        button_continue = (Button) findViewById(R.id.button_continue);

        imgprof = (ImageView) findViewById(R.id.imgprof);
        imgcart_ = (ImageView) findViewById(R.id.imgcart_);
        imgsegsel = (ImageView) findViewById(R.id.imgsegsel);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
        imgmode = (ImageView) findViewById(R.id.imgmode);
        imgfilter = (ImageView) findViewById(R.id.imgfilter);
        imgcheckout = (ImageView) findViewById(R.id.imgcheckout);
        imghome = (ImageView) findViewById(R.id.imghome);
        txtcount = (TextView) findViewById(R.id.txtcount);

        rvbrand = (RecyclerView) findViewById(R.id.rvbrand);
        // Brands are shown as one horizontal scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvbrand.setLayoutManager(linearLayoutManager);


        // All lists start empty on each creation; the static ones replace whatever a previous
        // instance left in them.
        arrayList = new ArrayList<AllCatSubcatItems>();
        arrayList_bean = new ArrayList<MyCartBean>();
        arrayList_two = new ArrayList<Merchants_against_items>();
        checkedarrayList = new ArrayList<AllCatSubcatItems>();
        brandList = new ArrayList<AllCatSubcatItems>();


        // Inflates a separate layout only to reach its sonumbers_list; this view is never attached
        // to the screen here.
        convertView = getLayoutInflater().inflate(R.layout.custom, null);
        listView = (ListView) convertView.findViewById(R.id.sonumbers_list);


        // When online, starts OrderHistoryRefreshService to update the local order history that
        // the copy-order dialogs read.
        if (NetworkUtils.isNetworkAvailable(parent)) {

            startService(new Intent(this, OrderHistoryRefreshService.class));

        }


        //checking network is connecting or not
        cd = new Connectiondetector(this);
        isInternetPresent = cd.isConnectingToInternet();


        // Get DBHelper object
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // The shared handle is opened from a second helper built with the same constant name.
        sql = databaseHelper.getWritableDatabase();

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Mobile number saved at login; an empty string is the default when none was stored.
        restoredText = sharedpreferences.getString("Mobileno", "");
        image_URL = sharedpreferences.getString("logopath", null);

        // From here on, every new DatabaseHelper built by this class (the loaders and deleteitem
        // create their own) opens the database named in preferences.
        AnyMartDatabaseConstants.DATABASE__NAME_URL=sharedpreferences.getString("DatabaseName","");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.LANGUAGE = sharedpreferences.getString("Language", "");

        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");

        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");

        AnyMartData.selected_BSEGMENTDESC = sharedpreferences.getString("SelBSegDesc", "");
        AnyMartData.selected_BSEGMENTID = sharedpreferences.getString("SelBSegId", "");
        AnyMartData.selected_MERCHID = sharedpreferences.getString("SelMerchId", "");
        AnyMartData.selected_BSEGMENTCODE = sharedpreferences.getString("SelBSegCode", "");
        // Time of the last server item load in epoch milliseconds, or 0 when none was saved;
        // onCreate compares it with the current time.
        AnyMartData.ITEM_LOAD_TIME_Merch = sharedpreferences.getLong("ITEM_LOAD_TIME_Merch", 0);

        // Only Hindi and Marathi change the language code; any other stored language keeps "eng".
        if (AnyMartData.LANGUAGE.equalsIgnoreCase("hi")) {
            LangCode = "hin";

        } else if (AnyMartData.LANGUAGE.equalsIgnoreCase("mr")) {
            LangCode = "mar";
        }

        try {
            // Loads the merchant logo asynchronously and, when it arrives, uses it as the action
            // bar icon; failures only log.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The logo is forced to 110 by 50 pixels whatever its original aspect ratio.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 110, 50, true);
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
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

        } catch (Exception e) {
            e.printStackTrace();
        }


        // getString with a "" default never yields null here, so the mobile number is always
        // copied, possibly as an empty string.
        if (restoredText != null) {
            Mobilenumber = restoredText;
            AnyMartData.MOBILE = Mobilenumber;
        }

        Intent i = getIntent();
        // CallType must be in the intent; the equalsIgnoreCase calls below would throw on null.
        CallType = i.getStringExtra("CallType");


        // DirectSearch takes the search key plus ids; SubCategorySearch also takes the subcategory
        // and category names. Any other CallType leaves Subcatid null.
        if (CallType.equalsIgnoreCase("DirectSearch")) {
            Subcatid = i.getStringExtra("SubCategoryId");
            CustomerID = i.getStringExtra("CustomerID");
            ItemKey = i.getStringExtra("ItemKey");

        } else if (CallType.equalsIgnoreCase("SubCategorySearch")) {
            Subcatid = i.getStringExtra("SubCategoryId");
            SubCatName = i.getStringExtra("SubCategoryName");
            CategoryName = i.getStringExtra("CategoryName");
            CustomerID = i.getStringExtra("CustomerID");
            // Shows the subcategory name as the toolbar title in small text.
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + SubCatName + "</small>"));
        }

        // AnyMartData.CategoryID receives the category name, not an id, and stays null in
        // DirectSearch mode.
        AnyMartData.SUbcatID = Subcatid;
        AnyMartData.CategoryID = CategoryName;


    }


    /**
     * Shows the loader and opens a session before starting GetSMItemList; offline shows the
     * no-internet snackbar. The task posts jsonMain, so callAPI must have built it.
     */
    private void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(parent)) {

            if (NetworkUtils.isNetworkAvailable(parent)) {

                try {
                    showdialog.setVisibility(View.VISIBLE);
                    txtloader.setText(getResources().getString(R.string.itm_list_loaded));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The item list request starts only from the session callback, so it runs with a
                // fresh handle and session id; a failed session does nothing.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {

                        new GetSMItemList().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {

                    }
                });
            }
        } else {
            callSnackbar();
        }
    }

    /**
     * Long snackbar with red action text and yellow message text; its RETRY action has an empty
     * handler.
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
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Fills the list from the cache for the current subcategory, any merchant, sorted by item
     * name, and sets a new adapter even when no row matched.
     */
    private void getDataFromDataBase() {

        arrayList.clear();

        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqlite = db.getWritableDatabase();

        // Subcategory id is bound as a parameter; String.valueOf turns a null Subcatid into the
        // text "null".
        String selectQuery = "Select * from getAllCatSubItem where SubCategoryId = ? ORDER BY ItemName ASC";
        Cursor c = sqlite.rawQuery(selectQuery, new String[]{String.valueOf(Subcatid)});
        Log.d("test", "" + c.getCount());
        if (c.getCount() > 0) {
            // looping through all rows and adding to list
            c.moveToFirst();
            try {
                do {
                    // Each bean records the total row count of the result, not its own position.
                    int count = c.getCount();

                    String CategoryName = c.getString(c.getColumnIndex("CategoryName"));
                    String CategoryId = c.getString(c.getColumnIndex("CategoryId"));
                    String SubCategoryName = c.getString(c.getColumnIndex("SubCategoryName"));
                    String SubCategoryId = c.getString(c.getColumnIndex("SubCategoryId"));
                    String Price = c.getString(c.getColumnIndex("itemMRP"));
                    String itemMasterId = c.getString(c.getColumnIndex("itemmasterid"));
                    String itemImage = c.getString(c.getColumnIndex("ItemImgPath"));


                    bean = new AllCatSubcatItems();
                    bean.setCategoryId(CategoryId);
                    bean.setCategoryName(CategoryName);

                    bean.setSubCategoryName(SubCategoryName);
                    bean.setSubCategoryId(SubCategoryId);
                    bean.setItemMasterId(itemMasterId);
                    bean.setItemName(c.getString(c.getColumnIndex("ItemName")));
                    // The same itemMRP value feeds both price and MRP; a null or non-numeric value
                    // throws out of the method after finally closes the cursor.
                    bean.setPrice(Float.parseFloat(Price));
                    bean.setMrp(Float.parseFloat(Price));

                    bean.setSubcatcount(0);
                    bean.setItemcount(count);
                    bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));

                    bean.setMerchant_id(c.getString(c.getColumnIndex("CustVendorMasterId")));
                    bean.setMerchant_name(c.getString(c.getColumnIndex("custVendorname")));

                    bean.setFreeitemid(c.getString(c.getColumnIndex("Freeitemid")));
                    // Freeitemqty must hold numeric text, or parsing throws and ends the load.
                    bean.setFreeitemqty(Float.parseFloat(c.getString(c.getColumnIndex("Freeitemqty"))));
                    bean.setValidfrom(c.getString(c.getColumnIndex("validfrom")));
                    bean.setValidto(c.getString(c.getColumnIndex("validto")));

                    bean.setPerDigit(c.getString(c.getColumnIndex("PurDigit")));
                    arrayList.add(bean);

                } while (c.moveToNext());
            } finally {
                // The cursor is closed even when a parse error stops the loop.
                c.close();
            }
        }


        // The adapter is rebuilt from arrayList each call, so an empty result leaves an empty list
        // on screen.
        adt = new ItemListAdapter_customer(parent, arrayList);
        listview_itemList.setAdapter(adt);
    }


    /**
     * Same mapping as getDataFromDataBase, but rows are chosen by item name containing the search
     * text, across all subcategories.
     */
    private void getMatchedProductsData(String searchItemName) {

        arrayList.clear();

        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqlite = db.getWritableDatabase();

        String selectQuery = "Select * from getAllCatSubItem WHERE ItemName like ? ORDER BY ItemName ASC";
        // The text is wrapped in % on both sides, so "rice" matches any name containing it; SQLite
        // LIKE ignores ASCII letter case.
        Cursor c = sqlite.rawQuery(selectQuery, new String[]{"%" + searchItemName + "%"});
        Log.d("test", "" + c.getCount());
        if (c.getCount() > 0) {
            // looping through all rows and adding to list
            c.moveToFirst();
            try {
                do {
                    int count = c.getCount();

                    String CategoryName = c.getString(c.getColumnIndex("CategoryName"));
                    String CategoryId = c.getString(c.getColumnIndex("CategoryId"));
                    String SubCategoryName = c.getString(c.getColumnIndex("SubCategoryName"));
                    String SubCategoryId = c.getString(c.getColumnIndex("SubCategoryId"));
                    String Price = c.getString(c.getColumnIndex("itemMRP"));
                    String itemMasterId = c.getString(c.getColumnIndex("itemmasterid"));
                    bean = new AllCatSubcatItems();
                    bean.setCategoryId(CategoryId);
                    bean.setCategoryName(CategoryName);

                    bean.setSubCategoryName(SubCategoryName);
                    bean.setSubCategoryId(SubCategoryId);
                    bean.setItemMasterId(itemMasterId);
                    bean.setItemName(c.getString(c.getColumnIndex("ItemName")));
                    bean.setPrice(Float.parseFloat(Price));
                    bean.setMrp(Float.parseFloat(Price));
                    bean.setSubcatcount(0);
                    bean.setItemcount(count);
                    bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));

                    bean.setMerchant_id(c.getString(c.getColumnIndex("CustVendorMasterId")));
                    bean.setMerchant_name(c.getString(c.getColumnIndex("custVendorname")));

                    bean.setFreeitemid(c.getString(c.getColumnIndex("Freeitemid")));
                    bean.setFreeitemqty(Float.parseFloat(c.getString(c.getColumnIndex("Freeitemqty"))));
                    bean.setValidfrom(c.getString(c.getColumnIndex("validfrom")));
                    bean.setValidto(c.getString(c.getColumnIndex("validto")));

                    bean.setPerDigit(c.getString(c.getColumnIndex("PurDigit")));
                    arrayList.add(bean);

                } while (c.moveToNext());
            } finally {
                c.close();
            }
        }


        adt = new ItemListAdapter_customer(parent, arrayList);
        listview_itemList.setAdapter(adt);
    }

    /**
     * Yes/no dialog with a fixed English title; the No button dismisses it.
     */
    public void Addtowishlist() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_wishlist);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        textMsg.setText("Add to wishlist");

        Button addtowishlist = (Button) myDialog.findViewById(R.id.addtowishlist);
        addtowishlist.setText("YES");

        addtowishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        Button cancelbtn = (Button) myDialog.findViewById(R.id.cancelbtn);
        cancelbtn.setText("No");

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();

            }
        });

        myDialog.show();


    }

    /**
     * Background request for the order lines of the day in DateToStr; on success
     * parseJson_getOrderDetails rebuilds the list and opens ProductList_TabActivity.
     */
    public class GetOrderDetail extends AsyncTask<Void, Void, Void> {
        String response_getorderdetails = "", responseString = "";
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shows the in-page loader; a failure to show it is only logged so the request
                // still runs.
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.itm_list_loaded));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Handle, session id, order date and mobile number all come from shared state and are
            // joined into the URL as they are, without encoding.
            String URL = AnyMartData.MAIN_URL + "GetOrderDetail?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&SODate=" + DateToStr + "&mobileno=" + AnyMartData.MOBILE;
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                int result = res.getBytes().length;
                // Removes every backslash, then one leading and one trailing quote. Example:
                // "[{\"a\":1}]" becomes [{"a":1}], plain JSON the parser accepts.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_getorderdetails = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_getorderdetails);

            } catch (Exception e) {
                // Any exception in the request or cleanup turns into the "error" marker checked in
                // onPostExecute.
                response_getorderdetails = "error";
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On an expired session a new session is opened and a new task repeats the request;
            // when offline nothing happens.
            if (response_getorderdetails.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new GetOrderDetail().execute();
                        }

                        @Override
                        public void callfailMethod(String msg) {

                        }

                    });
                }

            } else if (response_getorderdetails.equalsIgnoreCase("error")) {

            } else {

                // Only responses that are neither an expired-session marker nor "error" are
                // parsed.
                json = response_getorderdetails;
                parseJson_getOrderDetails(json);
            }

        }
    }

    /**
     * Clears the item cache table and the shared list, merges the returned order lines by item id,
     * and opens ProductList_TabActivity with the result.
     */
    protected void parseJson_getOrderDetails(String json) {
        // The cache is emptied before the JSON is checked, so invalid JSON leaves both the table
        // and the list empty.
        Utilities.clearTable(parent, "getAllCatSubItem");
        arrayList.clear();

        JSONArray jsonA_ = new JSONArray();
        JSONArray bs;
        try {
            bs = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON stops here without opening the next screen.
            return;
        }

        for (int i = 0; i < bs.length(); i++) {
            JSONObject Job_2 = new JSONObject();

            try {
                String ItemName = bs.getJSONObject(i).getString("ItemDesc");
                String ItemId = bs.getJSONObject(i).getString("ItemMasterId");
                Float Qty = Float.valueOf(bs.getJSONObject(i).getString("Qty"));
                Float TotalAmount = Float.valueOf(bs.getJSONObject(i).getString("LineAmt"));
                Float itemmrp = Float.valueOf(bs.getJSONObject(i).getString("Rate"));

                String custVendorname = bs.getJSONObject(i).getString("merchantname");
                String CustVendorMasterId = bs.getJSONObject(i).getString("merchantid");

                String ItemImgPath = bs.getJSONObject(i).getString("ItemImgPath");


                int count = 0;
                boolean alreadyListed = false;

                // Lines of the same ItemMasterId are summed into one entry, as in the copy
                // dialogs; a missing key throws JSONException, which skips only that line.
                for (int j = 0; j < jsonA_.length(); j++) {
                    String JArrayItemsDataId = jsonA_.getJSONObject(j).getString("ItemId");
                    if (JArrayItemsDataId.equals(ItemId)) {
                        alreadyListed = true;
                        Qty = Qty + Float.valueOf(jsonA_.getJSONObject(j).getString("Qty"));
                        TotalAmount = TotalAmount + Float.valueOf(jsonA_.getJSONObject(j).getString("TotalAmount"));
                        count = j;

                    }

                }

                if (alreadyListed) {
                    JSONObject row = jsonA_.getJSONObject(count);
                    row.put("ItemName", ItemName);
                    row.put("ItemId", ItemId);
                    row.put("Qty", Qty);
                    row.put("TotalAmount", TotalAmount);
                    row.put("itemmrp", itemmrp);
                    row.put("custVendorname", custVendorname);
                    row.put("CustVendorMasterId", CustVendorMasterId);
                    row.put("ItemImgPath", ItemImgPath);

                } else {
                    Job_2.put("ItemName", ItemName);
                    Job_2.put("ItemId", ItemId);
                    Job_2.put("Qty", Qty);
                    Job_2.put("TotalAmount", TotalAmount);
                    Job_2.put("itemmrp", itemmrp);
                    Job_2.put("custVendorname", custVendorname);
                    Job_2.put("CustVendorMasterId", CustVendorMasterId);
                    Job_2.put("ItemImgPath", ItemImgPath);

                    jsonA_.put(Job_2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Sends the merged lines with the mode extras; PurDigit is whatever the field last held.
        Intent i = new Intent(ItemListActivity.this, ProductList_TabActivity.class);

        // Pass the arguments to the next activity
        Bundle b = new Bundle();
        b.putString("user", jsonA_.toString());
        if (CallType.equalsIgnoreCase("SubCategorySearch")) {
            b.putString("SubCategoryId", Subcatid);
        } else if (CallType.equalsIgnoreCase("DirectSearch")) {
            b.putString("ItemKey", ItemKey);
        }
        b.putString("PurDigit", PurDigit);
        b.putString("CallType", CallType);
        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);


    }

    /**
     * Background POST of jsonMain to GetMultiMerchItem; the cleaned response decides between the
     * no-data dialog, a server error toast and parseJson_SM.
     */
    public class GetSMItemList extends AsyncTask<String, Void, String> {
        String responseString = "", res = "", response_list = "";
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String URL_ = AnyMartData.MAIN_URL + "GetMultiMerchItem";

            try {
                // jsonMain must already hold the request from callAPI; if it were null the
                // exception is caught and the response becomes "error".
                res = String.valueOf(Utility.OpenPostConnection(URL_, jsonMain.toString().replaceAll("^\"|\"$", "")));
                int result = res.getBytes().length;
                // Same cleanup as GetOrderDetail: backslashes go, then one quote at each end,
                // leaving the bare JSON array text.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_list);

            } catch (Exception e) {
                response_list = "error";
                e.printStackTrace();
            }

            return response_list;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            try {

                showdialog.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // "No Data" opens a dialog whose OK button closes this screen.
            if (response_list.equalsIgnoreCase("No Data")) {

                showNewPrompt_failed();

            } else if (response_list.equalsIgnoreCase("error")) {
                // Network or parsing trouble in the request shows a long server-error toast and
                // leaves the current list untouched.
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                json = response_list;
                parseJson_SM(json);
            }

        }
    }

    /**
     * Rewrites the cache for this subcategory from the server's item array, refills arrayList
     * sorted by base rate, sets the adapter and rebuilds the brand strip.
     */
    public void parseJson_SM(String product_json) {
        // Old rows of this subcategory are removed first so the inserts below do not add a second
        // copy of each item.
        deleteitem();
        String ItemImgPath = "", Range = "", OutOfStock = "", MinOrdQty = "",
                MaxOrdQty = "", SubCategoryId = "", SubCategoryName = "", CategoryId_tmp = "", CategoryName = "",
                Itemname = "", Brand="",MerchantItemCode="",UPIMerch="";

        String custvendor_id = "";
        String custvendor_name = "";
        Float mrp = 0.0f;
        Float price = 0.0f;
        String itemid = "";
        String SCHEMENO = "";
        String SCHEMENO_SLNO = "";
        String FREEQTY = "";
        String FREEITEMID = "";
        String FREEItemName = "";
        String OFFER_START_DT = "";
        String OFFER_END_DT = "";
        String OFFER = "";
        String uomdigit = "";
        String uom = "";
        // Pack quantity starts at "0" so an item lacking PackOfQty before any earlier item
        // supplied it is stored with 0.
        String PackOfQty = "0";
        String FreeAboveAmt = "";
        String FreeDelyMaxDist = "";
        String MinDelyKg = "";
        String MinDelyKm = "";
        String ExprDelyWithinMin = "";
        String ExpressDelyChg = "";
        String Open_slots = "";
        String OpenTime1 = "";
        String OpenTime2 = "";
        String CloseTime1 = "";
        String CloseTime2 = "";
        String IsMerchDelivery = "";
        try {

            Calendar c = Calendar.getInstance();
            String NewTime = String.valueOf(c.getTime());
            Long NewTimeInMilli = c.getTimeInMillis();
            NewTime = NewTime + "___" + NewTimeInMilli;
            // Invalid JSON throws to the outer catch, which skips the adapter and brand updates
            // and leaves arrayList empty.
            JSONArray bs = new JSONArray(product_json);

            for (int i = 0; i < bs.length(); i++) {
                custvendor_id = bs.getJSONObject(i).getString("MerchId");
                custvendor_name = bs.getJSONObject(i).getString("CustVendorName");
                OutOfStock = bs.getJSONObject(i).getString("OutOfStock");

                MerchantItemCode = bs.getJSONObject(i).getString("MerchItemCode");
                ItemImgPath = bs.getJSONObject(i).getString("ItemImgPath");
                Itemname = bs.getJSONObject(i).getString("ItemName");
                itemid = bs.getJSONObject(i).getString("ItemMasterId");
                // MRP and SellingRate must be numeric text; otherwise Float.valueOf throws, the
                // outer catch ends the whole loop and items parsed so far are kept in the table
                // but not shown.
                mrp = Float.valueOf(bs.getJSONObject(i).getString("MRP"));
                price = Float.valueOf(bs.getJSONObject(i).getString("SellingRate"));
                String baserate = bs.getJSONObject(i).getString("BaseRate");
                String sgstamt = bs.getJSONObject(i).getString("SGSTAmt");
                String cgstamt = bs.getJSONObject(i).getString("CGSTAmt");
                MinOrdQty = bs.getJSONObject(i).getString("MinOrdQty");
                MaxOrdQty = bs.getJSONObject(i).getString("MaxOrdQty");
                SubCategoryId = bs.getJSONObject(i).getString("SubCategoryId");
                SubCategoryName = bs.getJSONObject(i).getString("SubCategoryName");

                CategoryId_tmp = bs.getJSONObject(i).getString("CategoryId");
                CategoryName = bs.getJSONObject(i).getString("CategoryName");
                String Itemdesclang = bs.getJSONObject(i).getString("ItemDescLang");
                Range = bs.getJSONObject(i).getString("Range");
                // The server sends Range as "0" or "1"; these are stored as "false" and "true",
                // and any other value is kept as sent.
                if(Range.equalsIgnoreCase("0")){
                    Range = "false" ;
                }else if(Range.equalsIgnoreCase("1")){
                    Range = "true";
                }
                String distance = bs.getJSONObject(i).getString("distance");
                uomdigit = bs.getJSONObject(i).getString("Uomdigit");
                uom = bs.getJSONObject(i).getString("UOMCode");

                Brand = bs.getJSONObject(i).getString("Brand");
                String Content = bs.getJSONObject(i).getString("Content");
                String ContentUOM = bs.getJSONObject(i).getString("ContentUOM");
                String SellingUOM = bs.getJSONObject(i).getString("SellingUOM");
                // optional merchant delivery fields keep the previous item's values when missing
                try {
                    PackOfQty = bs.getJSONObject(i).getString("PackOfQty");
                    FreeAboveAmt = bs.getJSONObject(i).getString("FreeAboveAmt");
                    FreeDelyMaxDist = bs.getJSONObject(i).getString("FreeDelyMaxDist");
                    MinDelyKg = bs.getJSONObject(i).getString("MinDelyKg");
                    MinDelyKm = bs.getJSONObject(i).getString("MinDelyKm");
                    ExprDelyWithinMin = bs.getJSONObject(i).getString("ExprDelyWithinMin");
                    ExpressDelyChg = bs.getJSONObject(i).getString("ExpressDelyChg");

                    Open_slots = bs.getJSONObject(i).getString("Open_slots");
                    OpenTime1 = bs.getJSONObject(i).getString("OpenTime1");
                    OpenTime2 = bs.getJSONObject(i).getString("OpenTime2");
                    CloseTime1 = bs.getJSONObject(i).getString("CloseTime1");
                    CloseTime2 = bs.getJSONObject(i).getString("CloseTime2");
                    IsMerchDelivery = bs.getJSONObject(i).getString("IsDelivery");

                    UPIMerch = bs.getJSONObject(i).getString("UPI");

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Other Languages
                if (Itemdesclang.equalsIgnoreCase(null) || Itemdesclang.equalsIgnoreCase("")) {
                    // The display name uses the localized description, while the table row further
                    // down still stores the original Itemname.
                    Itemdesclang = Itemname;
                }


                String ItemImgPath_String;
                // A bare file name is turned into a full URL. Example: "abc.jpg" becomes
                // CompanyURL + "/images/abc.jpg"; an empty name stays empty.
                if (ItemImgPath.equalsIgnoreCase("") || ItemImgPath.equalsIgnoreCase(null)) {
                    ItemImgPath_String = "";
                } else {
                    ItemImgPath_String = AnyMartData.CompanyURL + "/images/" + ItemImgPath;

                }

                // This bean holds everything the adapter and addItemToCart later read, including
                // delivery terms and UPI details of the merchant.
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setItemMasterId(itemid);
                bean.setItemName(Itemdesclang);
                bean.setMerchant_id(custvendor_id);
                bean.setMerchant_name(custvendor_name);
                bean.setOutOfStock(OutOfStock);
                bean.setMerchItemCode(MerchantItemCode);
                bean.setItemImgPath(ItemImgPath_String);
                bean.setMrp(mrp);
                bean.setPrice(price);
                bean.setBaseRate(baserate);
                bean.setCGSTAmt(cgstamt);
                bean.setSGSTAmt(sgstamt);
                bean.setMinOrdQty(MinOrdQty);
                bean.setMaxOrdQty(MaxOrdQty);
                bean.setSubCategoryId(SubCategoryId);
                bean.setSubCategoryName(SubCategoryName);
                bean.setCategoryId(CategoryId_tmp);
                bean.setCategoryName(CategoryName);
                bean.setRange(Range);
                bean.setPerDigit(uomdigit);
                bean.setUOMcode(uom);
                bean.setDistance(distance);
                bean.setBrand(Brand);
                bean.setContent(Content);
                bean.setContentUOM(ContentUOM);
                bean.setSellingUOM(SellingUOM);

                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);

                bean.setPackOfQty(PackOfQty);
                bean.setFreeAboveAmt(FreeAboveAmt);
                bean.setFreeDelyMaxDist(FreeDelyMaxDist);
                bean.setMinDelyKg(MinDelyKg);
                bean.setMinDelyKm(MinDelyKm);
                bean.setOpen_slots(Open_slots);
                bean.setOpenTime1(OpenTime1);
                bean.setOpenTime2(OpenTime2);
                bean.setCloseTime1(CloseTime1);
                bean.setCloseTime2(CloseTime2);
                bean.setExprDelyWithinMin(ExprDelyWithinMin);
                bean.setExpressDelyChg(ExpressDelyChg);
                bean.setIsMerchDelivery(IsMerchDelivery);
                bean.setUPIMerch(UPIMerch);

                // Arguments are positional and must follow the helper's parameter order; price is
                // passed twice, MinOrdQty twice, and the scheme and offer slots receive empty
                // strings.
                databaseHelper.addAllCatSubcatItems(CategoryId_tmp, CategoryName, SubCategoryId, SubCategoryName, itemid, Itemname,
                        ItemImgPath_String, String.valueOf(price), custvendor_name, "0",
                        SCHEMENO, SCHEMENO_SLNO, FREEQTY, String.valueOf(mrp), FREEITEMID, FREEItemName, MinOrdQty, OFFER_START_DT, OFFER_END_DT
                        , uomdigit, custvendor_id, OFFER, String.valueOf(price), uom, Range, OutOfStock, MinOrdQty, MaxOrdQty, distance, Brand, Content, ContentUOM,
                        SellingUOM, AnyMartData.CatImgPath, AnyMartData.SubCatImgPath,
                        PackOfQty, FreeAboveAmt, FreeDelyMaxDist, MinDelyKg, MinDelyKm, ExprDelyWithinMin, ExpressDelyChg,
                        Open_slots, OpenTime1, OpenTime2, CloseTime1, CloseTime2, IsMerchDelivery, UPIMerch);

                arrayList.add(bean);

                // The list is re-sorted after every insert, so after the loop it is in ascending
                // order of BaseRate; a non-numeric BaseRate throws and ends parsing through the
                // outer catch.
                Collections.sort(arrayList, new Comparator<AllCatSubcatItems>() {
                    @Override
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        return Float.compare(Float.valueOf(object1.getBaseRate()), Float.valueOf(object2.getBaseRate()));
                    }
                });


            }


            // The adapter is replaced only after the full array was read, so a mid-loop failure
            // keeps the previous adapter.
            adt = new ItemListAdapter_customer(parent, arrayList);
            listview_itemList.setAdapter(adt);
            getBrand();

            // The load time is recorded only after the whole array was parsed, so a response
            // that fails to parse does not count as a fresh load.
            AnyMartData.ITEM_LOAD_TIME_Merch = NewTimeInMilli;

            sharedpreferences = parent.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putLong("ITEM_LOAD_TIME_Merch", AnyMartData.ITEM_LOAD_TIME_Merch);
            // commit writes synchronously, so the time is on disk before onCreate of a later
            // screen reads it.
            editor.commit();

        } catch (Exception e) {
            // All parse failures end here silently apart from the stack trace.
            e.printStackTrace();
        }


    }

    /**
     * Builds the GetMultiMerchItem request for this subcategory and merchant and, when online,
     * opens a session and starts GetSMItemList; offline it does nothing visible.
     */
    public void callAPI(String callAPI_Search) {
        try {
            jsonMain = new JSONObject();
            JSONObject jobj = new JSONObject();

            // Only family, language, merchant and ship-to are filled; the other filters are sent
            // as empty strings.
            jobj.put("FamilyId", Subcatid);
            jobj.put("ItemId", "");
            jobj.put("LangCd", LangCode);
            jobj.put("MerchId", AnyMartData.MerchantID);
            jobj.put("DefDistance", "");
            jobj.put("LookInArea1", "");
            jobj.put("LookInArea2", "");
            jobj.put("Brand", "");
            jobj.put("ItemName", "");
            jobj.put("Rate", "");
            jobj.put("Range", "");
            jobj.put("InStock", "");
            jobj.put("Shipto", AnyMartData.SHIPTOMASTERID);

            jsonArray = new JSONArray();
            jsonArray.put(jobj);
            // The body has the shape {"Parameter":[{...}]}, one filter object inside an array.
            jsonMain.put("Parameter", jsonArray);
            // The loader stays visible until GetSMItemList finishes, or until the session fails.
            if (NetworkUtils.isNetworkAvailable(parent)) {

                try {
                    showdialog.setVisibility(View.VISIBLE);
                    txtloader.setText(getResources().getString(R.string.itm_list_loaded));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The request runs only after the session is opened, so the server sees current
                // session values.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {


                        new GetSMItemList().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        showdialog.setVisibility(View.GONE);
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the horizontal brand list from cached rows of this subcategory and the selected
     * merchant, dropping blank names and sorting the rest.
     */
    public void getBrand() {

        brandList.clear();

        // DISTINCT is applied before trimming, so " Acme" and "Acme" appear as two entries.
        String selectQuery = "Select distinct Brand from getAllCatSubItem WHERE SubCategoryId = ? AND CustVendorMasterId = ?";
        Cursor c = sql.rawQuery(selectQuery, new String[]{String.valueOf(Subcatid), String.valueOf(AnyMartData.selected_MERCHID)});
        if (c.getCount() > 0) {
            // looping through all rows and adding to list
            c.moveToFirst();
            do {
                String brand = c.getString(c.getColumnIndex("Brand"));
                // A null Brand value would throw here; the cache is filled with whatever brand the
                // server sent.
                brand = brand.trim();
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setBrand(brand);
                if (!brand.equalsIgnoreCase("")) {
                    brandList.add(bean);
                }

            } while (c.moveToNext());
        }
        c.close();

        // String.compareTo is case-sensitive, so names starting with capitals sort before
        // lowercase ones.
        Collections.sort(brandList, new Comparator<AllCatSubcatItems>() {
            public int compare(AllCatSubcatItems v1, AllCatSubcatItems v2) {
                return v1.getBrand().compareTo(v2.getBrand());
            }
        });

        // The tag "ItemListActivity" is passed to the adapter along with this activity.
        brandAdapter = new BrandRecycleAdapter(brandList, ItemListActivity.this, "ItemListActivity");
        rvbrand.setAdapter(brandAdapter);
        brandAdapter.notifyDataSetChanged();

    }

    /**
     * Filters the item list by brand through the current adapter; adt must have been set by a
     * loader first.
     */
    public void getSearchBrand(String qData) {
        adt.filterBrand(qData);
    }

    /**
     * Deletes the cached rows of the current subcategory before a server reload: it gathers their
     * item ids, then deletes rows matching both the subcategory and those ids.
     */
    public void deleteitem() {

        ArrayList<String> arrayItemMasterID = new ArrayList<String>();
        String selectQuery = "Select * from getAllCatSubItem WHERE SubCategoryId = ?";
        Cursor c = sql.rawQuery(selectQuery, new String[]{String.valueOf(Subcatid)});
        if (c.getCount() > 0) {
            // looping through all rows and adding to list
            c.moveToFirst();
            do {
                String itemMasterId = c.getString(c.getColumnIndex("itemmasterid"));
                arrayItemMasterID.add(itemMasterId);
            } while (c.moveToNext());
        }
        c.close();

        // Builds an SQL list with each id quoted by sqlEscapeString. Example: ids 5 and 9 give
        // "('5','9')".
        String tmp_id = "(";
        for (int i = 0; i < arrayItemMasterID.size(); i++) {
            if (i != 0) tmp_id = tmp_id + ",";
            tmp_id = tmp_id + DatabaseUtils.sqlEscapeString(arrayItemMasterID.get(i).toString());
        }
        tmp_id = tmp_id + ")";

        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sqlite = db.getWritableDatabase();

        // Only the subcategory id is bound; the id list is already quoted text inside the
        // statement.
        String selectQuery_del = "delete from getAllCatSubItem where SubCategoryId = ? and itemmasterid IN " + tmp_id;
        Cursor c_del = sqlite.rawQuery(selectQuery_del, new String[]{String.valueOf(Subcatid)});
        // The statement is run through rawQuery, and getCount is what steps the cursor and makes
        // SQLite carry out the delete.
        Log.d("test", "" + c_del.getCount());
        c_del.close();
        sqlite.close();

    }

    /**
     * Fills the list from cache rows whose name contains the search text and whose merchant is
     * selected_MERCHID, sorted by name.
     */
    public void GetDirectSearch(String directSearch) {
        arrayList.clear();

        Float mrp = 0.0f;
        Float price = 0.0f;

        String selectQuery_merchid = "Select * from getAllCatSubItem WHERE ItemName like ? AND CustVendorMasterId = ? Order by ItemName ASC";
        // Both filters are bound as parameters; the search text gets % on both sides.
        Cursor c_merchid = sql.rawQuery(selectQuery_merchid, new String[]{"%" + directSearch + "%", String.valueOf(AnyMartData.selected_MERCHID)});

        if (c_merchid.getCount() > 0) {

            // looping through all rows and adding to list
            c_merchid.moveToFirst();

            do {
                String CatName = c_merchid.getString(c_merchid.getColumnIndex("CategoryName"));
                String CatId = c_merchid.getString(c_merchid.getColumnIndex("CategoryId"));
                String SubCatName = c_merchid.getString(c_merchid.getColumnIndex("SubCategoryName"));
                String SubCatid = c_merchid.getString(c_merchid.getColumnIndex("SubCategoryId"));

                AllCatSubcatItems bean = new AllCatSubcatItems();

                bean = new AllCatSubcatItems();
                bean.setCategoryId(CatId);
                bean.setCategoryName(CatName);
                bean.setSubCategoryName(SubCatName);
                bean.setSubCategoryId(SubCatid);
                bean.setItemMasterId(c_merchid.getString(c_merchid.getColumnIndex("itemmasterid")));

                // Price comes from itemMRP and MRP from NetRate; both columns must hold numeric
                // text or parsing throws out of the method.
                bean.setPrice(Float.parseFloat(c_merchid.getString(c_merchid.getColumnIndex("itemMRP"))));
                bean.setItemName(c_merchid.getString(c_merchid.getColumnIndex("ItemName")));
                bean.setItemImgPath(c_merchid.getString(c_merchid.getColumnIndex("ItemImgPath")));


                bean.setMerchant_id(c_merchid.getString(c_merchid.getColumnIndex("CustVendorMasterId")));
                bean.setMerchant_name(c_merchid.getString(c_merchid.getColumnIndex("custVendorname")));
                bean.setUOMcode(c_merchid.getString(c_merchid.getColumnIndex("UOMCode")));
                bean.setRange(c_merchid.getString(c_merchid.getColumnIndex("Range")));
                bean.setDistance(c_merchid.getString(c_merchid.getColumnIndex("Distance")));
                bean.setRange(c_merchid.getString(c_merchid.getColumnIndex("Range")));
                bean.setMinOrdQty(c_merchid.getString(c_merchid.getColumnIndex("MinOrdQty")));
                bean.setMaxOrdQty(c_merchid.getString(c_merchid.getColumnIndex("MaxOrdQty")));
                bean.setOutOfStock(c_merchid.getString(c_merchid.getColumnIndex("OutOfStock")));
                bean.setPerDigit(c_merchid.getString(c_merchid.getColumnIndex("PurDigit")));
                bean.setMrp(Float.parseFloat(c_merchid.getString(c_merchid.getColumnIndex("NetRate"))));
                bean.setBrand(c_merchid.getString(c_merchid.getColumnIndex("Brand")));
                bean.setContent(c_merchid.getString(c_merchid.getColumnIndex("Content")));
                bean.setContentUOM(c_merchid.getString(c_merchid.getColumnIndex("ContentUOM")));
                bean.setSellingUOM(c_merchid.getString(c_merchid.getColumnIndex("SellingUOM")));
                bean.setPackOfQty(c_merchid.getString(c_merchid.getColumnIndex("PackOfQty")));

                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);

                arrayList.add(bean);

            } while (c_merchid.moveToNext());
            // The adapter is set only when rows matched, so with no match the list keeps whatever
            // adapter it had and adt keeps its earlier value.
            adt = new ItemListAdapter_customer(parent, arrayList);
            listview_itemList.setAdapter(adt);
        }
        c_merchid.close();
    }

    /**
     * Shows cached items of this subcategory for selected_MERCHID, sorted by name; this is the
     * fresh-cache path from onCreate.
     */
    public void GetDataFromDB_ByMerch() {
        arrayList.clear();

        Float mrp = 0.0f;
        Float price = 0.0f;

        String selectQuery = "Select * from getAllCatSubItem WHERE SubCategoryId = ? AND CustVendorMasterId = ? Order by ItemName ASC";
        // Filters by selected_MERCHID, while onCreate counted cached rows with
        // AnyMartData.MerchantID.
        Cursor c = sql.rawQuery(selectQuery, new String[]{String.valueOf(Subcatid), String.valueOf(AnyMartData.selected_MERCHID)});

        if(c.getCount()>0) {

            c.moveToFirst();
            do {
                String CatName = c.getString(c.getColumnIndex("CategoryName"));
                String CatId = c.getString(c.getColumnIndex("CategoryId"));
                String SubCatName = c.getString(c.getColumnIndex("SubCategoryName"));
                String SubCatid = c.getString(c.getColumnIndex("SubCategoryId"));

                AllCatSubcatItems bean = new AllCatSubcatItems();

                bean = new AllCatSubcatItems();
                bean.setCategoryId(CatId);
                bean.setCategoryName(CatName);
                bean.setSubCategoryName(SubCatName);
                bean.setSubCategoryId(SubCatid);
                bean.setItemMasterId(c.getString(c.getColumnIndex("itemmasterid")));

                bean.setPrice(Float.parseFloat(c.getString(c.getColumnIndex("itemMRP"))));
                bean.setItemName(c.getString(c.getColumnIndex("ItemName")));
                bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));

                bean.setMerchant_id(c.getString(c.getColumnIndex("CustVendorMasterId")));

                bean.setMerchant_name(c.getString(c.getColumnIndex("custVendorname")));
                bean.setUOMcode(c.getString(c.getColumnIndex("UOMCode")));
                bean.setRange(c.getString(c.getColumnIndex("Range")));
                bean.setDistance(c.getString(c.getColumnIndex("Distance")));
                bean.setRange(c.getString(c.getColumnIndex("Range")));
                bean.setMinOrdQty(c.getString(c.getColumnIndex("MinOrdQty")));
                bean.setMaxOrdQty(c.getString(c.getColumnIndex("MaxOrdQty")));
                bean.setOutOfStock(c.getString(c.getColumnIndex("OutOfStock")));
                bean.setPerDigit(c.getString(c.getColumnIndex("PurDigit")));
                bean.setMrp(Float.parseFloat(c.getString(c.getColumnIndex("NetRate"))));
                bean.setBrand(c.getString(c.getColumnIndex("Brand")));
                bean.setContent(c.getString(c.getColumnIndex("Content")));
                bean.setContentUOM(c.getString(c.getColumnIndex("ContentUOM")));
                bean.setSellingUOM(c.getString(c.getColumnIndex("SellingUOM")));
                bean.setPackOfQty(c.getString(c.getColumnIndex("PackOfQty")));

                bean.setCatImgPath(AnyMartData.CatImgPath);
                bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean.setBusiSegImgPath(AnyMartData.SpecImgPath);

                arrayList.add(bean);

            } while (c.moveToNext());

            // As in GetDirectSearch, with no rows the adapter is left as it was.
            adt = new ItemListAdapter_customer(parent, arrayList);
            listview_itemList.setAdapter(adt);
        }
        c.close();
    }

    /**
     * Re-reads the cart size each time the screen returns, so cartItmCnt and the textview_cart
     * and txtcount badges follow cart changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            cartItmCnt = databaseHelper.getCartItems();
            textview_cart.setText(String.valueOf(cartItmCnt));
            txtcount.setText(String.valueOf(cartItmCnt));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a search box that filters the current list as the user types.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_prod_brand, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String queryData) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryData) {
                // Every keystroke, including clearing, goes to the adapter filter once a loader has
                // set adt.
                if (adt != null) {
                    adt.filter(queryData);
                }
                return true;
            }
        });

        return true;
    }

    /**
     * Shown when the server has no items for this subcategory; the message names the subcategory,
     * and OK closes both the dialog and this screen.
     */
    public void showNewPrompt_failed() {

        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant_2);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
        textMsg.setText("" + getResources().getString(R.string.thanks_for_interes_item) + " " + SubCatName + " " + getResources().getString(R.string.soon_item));

        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
                // Finishing here returns the user to the previous screen after the no-items
                // notice.
                ItemListActivity.this.finish();


            }
        });


        myDialog.show();


    }

    /**
     * Opens the enlarged image overlay with a name line, brand and the best image
     * available.
     */
    public void expandImage(String ItemImgPath_String, String ItemName, String brand, String content, String uom,String packOfQty) {
        imgzoomview_lay.setVisibility(View.VISIBLE);

        // Quantities other than 0 and 1 are shown as a pack: "Item, <combo text> 500 g x 3" for
        // content "500", uom "g" and packOfQty "3"; 0 or 1 gives "Item, 500 g".
        if (!packOfQty.equalsIgnoreCase("0") && !packOfQty.equalsIgnoreCase("1") && !packOfQty.equalsIgnoreCase("0.0") && !packOfQty.equalsIgnoreCase("1.0")) {
            if (!brand.equalsIgnoreCase("") && !brand.equalsIgnoreCase("") && !brand.equalsIgnoreCase("null")) {
                txtiname.setText(ItemName + ", " + getResources().getString(R.string.combo1) + " " + content + " " + uom + " x " + packOfQty);
            } else {
                txtiname.setText(ItemName + ", " + getResources().getString(R.string.combo1) + " " + content + " " + uom + " x " + packOfQty);
            }

        } else {

            if (!brand.equalsIgnoreCase("") && !brand.equalsIgnoreCase("") && !brand.equalsIgnoreCase("null")) {
                txtiname.setText(ItemName + ", " + content + " " + uom);
            } else {
                txtiname.setText(ItemName + ", " + content + " " + uom);
            }
        }


        // The brand line is set even when the brand is empty or "null".
        txtbname.setText(brand);
        // Image fallback order: the item image, then the subcategory image, then the category
        // image, then the segment image; if all are empty the view keeps its previous picture.
        if (!ItemImgPath_String.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(ItemImgPath_String).into(imgzoomview);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (!AnyMartData.SubCatImgPath.equalsIgnoreCase("")) {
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

            } else if (!AnyMartData.SpecImgPath.equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(AnyMartData.SpecImgPath).into(imgzoomview);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Copies every item in the list adapter into the cart table, first removing any earlier cart
     * row for the same item and merchant. Returns true when the list had items and all writes
     * finished, false when empty or on any exception.
     */
    public boolean addItemToCart(int flag) {


        try {
            // The adapter's list replaces the shared static arrayList, so entered quantities and
            // totals kept by the adapter are what get written.
            arrayList = ((ItemListAdapter_customer) listview_itemList.getAdapter()).getAllCatSubcatItemsList();
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // Removing first makes re-adding an item replace its cart row instead of
                    // adding a second one.
                    deleteFromCart(arrayList.get(i).getItemMasterId(), arrayList.get(i).getMerchant_id());
                    String ItemImgPath = "";
                    // The image path is taken again from the cache table by item id, so an item
                    // missing there is stored with an empty path.
                    String selectQueryItemImg = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid = ?";
                    Cursor cursorItemImg = sql.rawQuery(selectQueryItemImg, new String[]{String.valueOf(arrayList.get(i).getItemMasterId())});
                    if (cursorItemImg.getCount() > 0) {
                        cursorItemImg.moveToFirst();

                        ItemImgPath = cursorItemImg.getString(cursorItemImg.getColumnIndex("ItemImgPath"));

                    }
                    cursorItemImg.close();
                    // Every listed item is written, whatever quantity was entered for it;
                    // arguments are positional and must match the helper's parameter order.
                    databaseHelper.addCartItems(arrayList.get(i).getMerchant_id(),
                            arrayList.get(i).getMerchant_name(),
                            String.valueOf(arrayList.get(i).getEdtQty()),
                            String.valueOf(arrayList.get(i).getMinOrdQty()),
                            arrayList.get(i).getOffers(),
                            String.valueOf(arrayList.get(i).getPrice()),
                            arrayList.get(i).getItemName(),
                            String.valueOf(arrayList.get(i).getTotalAmount()),
                            arrayList.get(i).getItemMasterId(),
                            arrayList.get(i).getFreeitemid(),
                            String.valueOf(arrayList.get(i).getFreeitemqty()),
                            arrayList.get(i).getFreeitemname(),
                            arrayList.get(i).getValidfrom(),
                            arrayList.get(i).getValidto(),
                            ItemImgPath,
                            arrayList.get(i).getCategoryId(),
                            arrayList.get(i).getCategoryName(),
                            arrayList.get(i).getSubCategoryId(),
                            arrayList.get(i).getSubCategoryName(),
                            String.valueOf(arrayList.get(i).getMrp()),
                            arrayList.get(i).getMaxOrdQty(),
                            arrayList.get(i).getRange(),
                            arrayList.get(i).getOutOfStock(),
                            arrayList.get(i).getDistance(),
                            arrayList.get(i).getPerDigit(),
                            arrayList.get(i).getUOMcode(),
                            arrayList.get(i).getBrand(),
                            arrayList.get(i).getContent(),
                            arrayList.get(i).getContentUOM(),
                            arrayList.get(i).getSellingUOM(),
                            arrayList.get(i).getPackOfQty(),
                            arrayList.get(i).getFreeAboveAmt(),
                            arrayList.get(i).getFreeDelyMaxDist(),
                            arrayList.get(i).getMinDelyKg(),
                            arrayList.get(i).getMinDelyKm(),
                            arrayList.get(i).getExprDelyWithinMin(),
                            arrayList.get(i).getExpressDelyChg(),
                            arrayList.get(i).getOpen_slots(),
                            arrayList.get(i).getOpenTime1(),
                            arrayList.get(i).getOpenTime2(),
                            arrayList.get(i).getCloseTime1(),
                            arrayList.get(i).getCloseTime2(),
                            arrayList.get(i).getIsMerchDelivery(),
                            arrayList.get(i).getUPIMerch()
                    );

                }
                // True only means the loop ran over a non-empty list; the toast is shown only
                // once every write has finished.
                Toast.makeText(parent, "" + getResources().getString(R.string.itm_added), Toast.LENGTH_LONG).show();
                return  true;

            } else {
                return false;
            }

        } catch (Exception e) {
            // Any failure part-way leaves the items written so far in the cart and returns false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes cart rows for the given item and merchant; both values are bound as parameters, with
     * String.valueOf turning null into "null".
     */
    public void deleteFromCart(String itemmasterid, String merchantId) {
        String[] cartArgs = new String[]{String.valueOf(itemmasterid), String.valueOf(merchantId)};
        String selectQuery_carttable = "Select * from getCartItems WHERE Product_id = ? AND MerchantId = ?";
        Cursor cursor_cart = sql.rawQuery(selectQuery_carttable, cartArgs);
        if (cursor_cart.getCount() > 0) {
            cursor_cart.moveToFirst();
            do {
                // The delete runs through rawQuery and takes effect when getCount steps the
                // cursor; after the first pass later loop passes find nothing more to delete.
                String selectQuery_cartdelete = "Delete from getCartItems WHERE Product_id = ? AND MerchantId = ?";
                Cursor cartdelete = sql.rawQuery(selectQuery_cartdelete, cartArgs);

                if (cartdelete.getCount() > 0) {

                    cartdelete.moveToFirst();

                }
                cartdelete.close();
                // The follow-up select only steps a cursor and its result is not used further.
                String selectQuery_carttable2 = "Select * from getCartItems WHERE Product_id = ? AND MerchantId = ?";
                Cursor cartselect = sql.rawQuery(selectQuery_carttable2, cartArgs);
                if (cartselect.getCount() > 0) {
                    cartselect.moveToFirst();

                }
                cartselect.close();
            } while (cursor_cart.moveToNext());
        }
        cursor_cart.close();
    }

    /**
     * The default back handling already closes the activity; finish after it has no further
     * effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
