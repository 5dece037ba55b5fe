/*
 * Shows the items of one subcategory, or of a name search, offered by several merchants, and lets
 * the user browse them, filter by text or brand, zoom an item image, open a multi-unit picker and
 * copy a past order into a new one. On creation, initialize() reads saved preferences and the
 * launching intent. onCreate then picks a source: a keyword query on the local getAllCatSubItem
 * table, the cached rows of the subcategory when they are recent enough, or the GetMultiMerchItem
 * request, which runs through callAPI, GetSMItemList and parseJson_SM and rewrites the cache. The
 * static arrayList is shared by the list adapter and the search helpers, and each of them clears
 * and refills it. The three copy-order dialogs read MyOrderHistory for one
 * day, merge the chosen order's lines per item into a JSON array and pass it to
 * ProductList_TabActivity.
 */
package com.mimenia.orderbilling.MultiMerchant;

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
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.BrandRecycleAdapter;
import com.mimenia.orderbilling.adapters.ItemListAdapter_customer_multimerchant;
import com.mimenia.orderbilling.adapters.MultiUOMList_Adapter;
import com.mimenia.orderbilling.adapters.listcopyAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.ProductList_TabActivity;
import com.mimenia.orderbilling.customer.SubCategoryActivity;
import com.mimenia.orderbilling.customer.WishlistActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.text.DateFormat;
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
 * Several fields are static and so outlive one instance; initialize() replaces the static lists
 * with new empty ones each time the screen is created.
 */
public class ItemListActivity_Multimerchant extends AppCompatActivity {
ProgressHUD progress;
ImageView imgarrleft,imgarrright;
private boolean doubleBackToExitPressedOnce;
String product_name, product_img, product_id;
private CoordinatorLayout coordinatorLayout;
boolean isInternetPresent;
Connectiondetector cd;
private String image_URL;
/**
 * Read from the "shopByMerchant" preference. When false, a subcategory search always fetches from
 * the server; when true, cached rows younger than 240 minutes are reused.
 */
boolean shopByMerchant=false;
    private ArrayList<Merchants_against_items>arrayList_itemdetails;
public static final String MyPREFERENCES = "LoginPrefs";
    private AlertDialog.Builder builder;
    SharedPreferences sharedpreferences;
/**
 * The picked day as d-MM-yyyy text, set by the date picker in showNewPrompt_2; compare_date resets
 * it to today's dd-MM-yyyy text when a later day is chosen.
 */
public static  String date,Mobilenumber;
 ArrayList<AllCatSubcatItems> brandList;
/**
 * Number of cart items from databaseHelper.getCartItems(). It is refreshed in onCreate and
 * onResume and checked before the cart strip opens WishlistActivity.
 */
int cartItmCnt=0;
ListView listView;
TextView textview_cart,txtcount;
TextView txtiname,txtbname;
ImageView imgzoomview;
LinearLayout imgzoomview_lay,showdialog;
ImageView imgzoomout;
public Merchants_against_items bean_itemdetails;
/**
 * Set by compare_date to the current day as dd-MM-yyyy on every call.
 */
public static String today;
public String restoredText;
/**
 * Shared static list behind the item list adapter. getDataFromDataBase, getMatchedProductsData and
 * parseJson_SM fill it with items.
 */
public static ArrayList<AllCatSubcatItems> arrayList;
/**
 * Value of the PurDigit column of the first getAllCatSubItem row; read when a copy dialog proceeds
 * and forwarded under the "PurDigit" extra.
 */
private String PurDigit;
public static String yesterday;
/**
 * Taken from the launching intent by initialize(). CallType selects the branch in onCreate and
 * decides which extra, SubCategoryId or ItemKey, the copy dialogs forward.
 */
String ItemKey,Subcatid,CallType,SubCatName,CategoryName;
 EditText serachby;
TextView txtloader;
MenuItem progressMenuItem;
ImageView imgprof,imgcart_,imgmode,imgfilter,imgcheckout,imgitm,imgsegsel;
    ImageView imghome;
    Button button_chkproceed;
    RelativeLayout lay_multiuom;
TextView txtownername;
/**
 * Day in "MMM dd yyyy" form, used as the prefix when matching placeOrderDate in MyOrderHistory.
 * dateconvert also writes it, so after a list of orders is built it holds the last converted
 * acknowledgement time.
 */
String DateToStr;
        View convertView ;
        MyCartBean bean_wishlist ;
/**
 * Today's year, zero-based month and day, captured just before the date picker opens and used as
 * its initial selection.
 */
static int year ;
static int month ;
static int day ;
    private String json;
    private AlertDialog myDialog;
    ListView listview_itemList,listmultiuom;
    String custvendorID;
    String CustomerID;
/**
 * Merged lines of the order picked in a copy dialog, one JSON object per ItemId; rebuilt on each
 * pick that finds lines.
 */
JSONArray JArrayItems,jsonArray;
listcopyAdapter ldpt;
        public static ArrayList<MyCartBean> arrayList_bean;
        public static ArrayList<AllCatSubcatItems> checkedarrayList;
/**
 * The order numbers a copy-order dialog lists.
 */
ArrayList<AllCatSubcatItems> sonoList;
private ArrayList<Merchants_against_items> array_List_merchant;
private ArrayList<Merchants_against_items> arrayList_two;
JSONObject json_order;
String yesterday_DTS;
    public MyCartBean myCartBean;
	String res="";
    private Context parent;
    private DatabaseHelper databaseHelper;
    NavigationView navigationView;
    RecyclerView rvbrand;
    private GridView listview;
    SQLiteDatabase sql_db;
    JSONObject jsonObj,jsonMain;
    ImageView close_uomlay;
    /**
     * Item names with their brands ("name|brand"), and in the next list brands, already placed in
     * arrayList by parseJson_SM; the pairs are checked before a row is added so that a further unit
     * of a listed item does not show as a new line.
     */
    public static ArrayList<String> tempList_compare;
    public static ArrayList<String> tempList_compare_brand;
    ItemListAdapter_customer_multimerchant adt;
    BrandRecycleAdapter brandAdapter;
    /**
     * Cached rows that share one item name and brand; getMultiUOMList fills this list and sorts it
     * by normalised content for MultiUOMList_Adapter.
     */
    public static ArrayList<AllCatSubcatItems>arrayList_multiUOM;
    private String[] user;
    /**
     * Working bean for getDataFromDataBase and the copy dialogs; each row assigns a fresh object
     * before it is added to arrayList.
     */
    private AllCatSubcatItems bean;
    private String json_Item_details;
    RelativeLayout layyellow;
            /**
             * Language code sent as LangCd: "eng" unless AnyMartData.LANGUAGE is "hi", which sends
             * "hin", or "mr", which sends "mar".
             */
            String LangCode="eng";
    /**
     * The same weekday one week back in "MMM dd yyyy" form, shown on the disabled date button of
     * showLastSameDayOrder_2.
     */
    String last_week_day;
    String abc;
    /**
     * Sets up the screen, shows the cart count and then chooses where the item list comes from;
     * the NewApi suppression covers the status bar calls, which are guarded by API checks.
     */
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list_grid);
        // Starts Smartlook recording with the value of R.string.smartlook before any view work is
        // done.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // Both branches set the same status bar colour. setStatusBarColor needs Lollipop or later,
        // so on older versions the bar keeps the theme colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor (getResources().getColor(R.color.colorPrimary));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor (getResources().getColor(R.color.colorPrimary));
        }         initialize();

        // initialize() must have run first, because it creates databaseHelper and finds both badge
        // views, which show the same count.
        cartItmCnt=databaseHelper.getCartItems();
        textview_cart.setText(String.valueOf(cartItmCnt));
        txtcount.setText(String.valueOf(cartItmCnt));

        // Takes the current time in milliseconds to measure how old the cached item list is.
        Calendar c =Calendar.getInstance();
        String currentTime=String.valueOf(c.getTime());
        Long currentTimeStamp=c.getTimeInMillis();
        currentTime=currentTime +"___"+ currentTimeStamp;

        double currentTimeMillis=currentTimeStamp;
        // ITEM_LOAD_TIME is the millisecond stamp that parseJson_SM saved at the last server load,
        // or 0 when none is stored.
        double itemLoadTimeMillis= AnyMartData.ITEM_LOAD_TIME;

        // Age in milliseconds. For example, a load 3,000,000 ms ago becomes 3,000,000 / 60,000 =
        // 50 minutes after the division below.
        double diff=currentTimeMillis-itemLoadTimeMillis;
        Math.floor(diff/(60));

        // minutes since the item list was last loaded
        diff=diff/(60*1000);

        // Counts the cached rows for the subcategory. With none, every call type falls through to
        // callAPI, so even DirectSearch searches locally only when this subcategory already has
        // cached items.
        int chkItems=databaseHelper.getItemsAgainstFamily(ItemListActivity_Multimerchant.this,Subcatid);
        if(chkItems>0) {
            // DirectSearch runs a LIKE query for ItemKey over the whole cached table, not just
            // this subcategory.
            if (CallType.equalsIgnoreCase("DirectSearch")) {
                getMatchedProductsData(ItemKey);
            } else if (CallType.equalsIgnoreCase("SubCategorySearch")){
               // Without shop-by-merchant mode the list is always fetched again, and parseJson_SM
               // then replaces the cached rows.
               if(!shopByMerchant){
                   callAPI("");
               }
               else{
                   // A stored load time of 0 means no load has been recorded, so the server is
                   // asked.
                   if(AnyMartData.ITEM_LOAD_TIME==0){
                       callAPI("");
                   }
                   else if(diff <= 240 ) {
                       getDataFromDataBase();
                       getBrand();
                   }
                   else{
                       // Cache older than 240 minutes: fetch again.
                       callAPI("");
                   }
               }
            }
            else if (CallType.equalsIgnoreCase("Product_Brand_Home_Search")){

            }
            }
        else{
                // No cached items for this subcategory: always ask the server.
                callAPI("");

        }
    // Listeners are attached last, once initialize() has found every view they use.
    setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("user","");
    }

    private void hideItem()
    {
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.location).setVisible(false);
        nav_Menu.findItem(R.id.myinfo).setVisible(false);
        nav_Menu.findItem(R.id.notification).setVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent() up to date with the newest intent before it is handled; only
        // ACTION_SEARCH intents lead to any action.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query text arrives under SearchManager.QUERY.
            String query = intent.getStringExtra(SearchManager.QUERY);
            mySearch(query);
        }
    }

    protected void mySearch(String searhQuery) {
        ArrayList<AllCatSubcatItems> matchedList = new ArrayList<AllCatSubcatItems>();
        for(AllCatSubcatItems item : arrayList){
            // Matching uses String.contains, which is case-sensitive.
            if(item.getItemName().contains(searhQuery)){
                matchedList.add(item);
            }
        }

        ItemListAdapter_customer_multimerchant adt = new ItemListAdapter_customer_multimerchant(parent, matchedList, "ItemListActivity");
        listview_itemList.setAdapter(adt);
    }

    /**
     * Gives the row a two-layer TransitionDrawable and starts a 100 ms fade between the layers;
     * the caller passes in the row view to mark.
     */
    public void HighLightRow(View row_select) {

        int colorFrom = Color.parseColor("#87b2d3");
        int colorTo = Color.parseColor("#87b2d3");

        ColorDrawable[] color = {new ColorDrawable(colorFrom), new ColorDrawable(colorTo)};
        TransitionDrawable trans = new TransitionDrawable(color);
        row_select.setBackground(trans);
        trans.startTransition(100);
    }

    /**
     * Wires the header icons, the search field, the cart strip and the two overlays; called once
     * from onCreate after initialize().
     */
    public void setListeners() {

        // Each header icon opens another screen with FLAG_ACTIVITY_CLEAR_TOP. An instance of the
        // target that is already in the task comes forward and the activities above it close, so
        // no second copy is stacked.
        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prof = new Intent(ItemListActivity_Multimerchant.this, UserProfileUpdateActivity.class);
                prof.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(prof);
            }
        });
        // Segment selection and the home icon also finish this screen, so Back from there does not
        // come back to this list; profile, settings, cart and search leave it on the stack.
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_seg = new Intent(ItemListActivity_Multimerchant.this, BusinessSegmentListActivity.class);
                intent_seg.putExtra("callFrom", "HomeScreenFirstCall");
                intent_seg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_seg);

                finish();
            }
        });
        // Opens FeaturesSettingActivity with callFrom set to "ProfileActivity".
        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_set = new Intent(ItemListActivity_Multimerchant.this, FeaturesSettingActivity.class);
                intent_set.putExtra("callFrom", "ProfileActivity");
                intent_set.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_set);
            }
        });
        imgcart_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_chk = new Intent(ItemListActivity_Multimerchant.this, WishlistActivity.class);
                intent_chk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_chk);
            }
        });

        // imgcheckout opens the same WishlistActivity as imgcart_, and neither checks the cart
        // count, unlike the layyellow strip.
        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_chk = new Intent(ItemListActivity_Multimerchant.this, WishlistActivity.class);
                intent_chk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_chk);
            }
        });

        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon opens SearchUniversalActivity rather than filtering this list in
                // place.
                Intent intent_search = new Intent(ItemListActivity_Multimerchant.this,SearchUniversalActivity.class);
                intent_search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_search);
            }
        });
        imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ItemListActivity_Multimerchant.this, MainActivity.class);
                // Forwards the selected segment code and id kept in AnyMartData under BSegmentCode
                // and BSegmentId.
                i.putExtra("BSegmentCode", AnyMartData.selected_BSEGMENTCODE);
                i.putExtra("BSegmentId", AnyMartData.selected_BSEGMENTID);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        close_uomlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes getMultiUOMList: re-enables the item list that was disabled while the
                // unit panel was open, then hides the panel.
                listview_itemList.setEnabled(true);
                lay_multiuom.setVisibility(View.GONE);
            }
        });

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
        serachby.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text gives adt.filter an empty query, other text a trimmed
                    // query; any exception from filtering is logged and ignored.
                    if (s.toString().equalsIgnoreCase(null) || s.toString().equalsIgnoreCase("")) {
                        adt.filter("", "ItemListActivity");
                    } else {
                        String text = s.toString().trim();
                        adt.filter(text, "ItemListActivity");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart only when it holds items; otherwise a short toast says the cart
                // is empty.
                if(cartItmCnt>0) {
                    Intent intent_chk = new Intent(ItemListActivity_Multimerchant.this, WishlistActivity.class);
                    startActivity(intent_chk);
                }
                else{
                    Toast.makeText(ItemListActivity_Multimerchant.this,getResources().getString(R.string.no_items_in_cart),Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgzoomview_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the zoom overlay closes it and re-enables the list that expandImage
                // disabled.
                imgzoomview_lay.setVisibility(View.GONE);
                listview_itemList.setEnabled(true);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_selectdate:
                showNewPrompt_2();
                return true;
            case R.id.action_yesterdayorder:
                showYesterdayOrder_2();
                return true;
            case R.id.action_lastsamedayorder:
                showLastSameDayOrder_2();
                return true;
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();

                return true;
            case R.id.refresh:
                // Refresh opens a server session only when none is held; when offline it shows the
                // no-internet snackbar.
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {

                            }

                            @Override
                            public void callfailMethod(String errorCode) {

                            }

                        });
                    }
                } else {
                    callSnackbar();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
        /**
         * Reached only when a lookup found no orders, so no dateconvert call has changed DateToStr
         * and the message still names the selected day; the date button is hidden, leaving OK,
         * which dismisses the dialog.
         */
        public void showNoOrderPlaced() {
            final Dialog myDialog = new Dialog(parent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_ok);
            myDialog.setCancelable(true);

            TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
            textMsg.setText(getResources().getString(R.string.sorry_no_ord_place) + " " + ItemListActivity_Multimerchant.this.DateToStr);
            Button selectDate = (Button) myDialog.findViewById(R.id.btn_selectdate_ok);
            selectDate.setVisibility(View.GONE);
            Button ok_1 = (Button) myDialog.findViewById(R.id.copy_btnok);
            ok_1.setText(""+getResources().getString(R.string.ok));
            ok_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();

                }
            });
            myDialog.show();
        }

        /**
         * Offers to copy an order placed yesterday. The date button is fixed to yesterday, Proceed
         * lists that day's order numbers, and choosing one merges its lines and opens
         * ProductList_TabActivity with them.
         */
        public void showYesterdayOrder_2() {
            final Dialog myDialog = new Dialog(parent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_select_date);
            myDialog.setCancelable(true);
            final LinearLayout layout_dialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
            layout_dialog.setVisibility(View.VISIBLE);

            final TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
            final Button selectDate = (Button) myDialog.findViewById(R.id.btn_selectdate);
            final LinearLayout layoutList = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
            layoutList.setVisibility(View.GONE);
            final ListView sono_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);
            // Yesterday is now minus 24*60*60*1000 = 86,400,000 ms, which fits in an int without
            // overflow.
            Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            SimpleDateFormat out1 = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat inType = new SimpleDateFormat("dd-MM-yyyy");
            // DateToStr and yesterday_DTS both end up in "MMM dd yyyy" form; the lookup below
            // matches placeOrderDate against this text as a prefix.
            DateToStr = out1.format(yesterday);
            yesterday_DTS = inType.format(yesterday);
            yesterday_DTS = out1.format(yesterday);

            System.out.println(DateToStr);
            // The heading and the disabled date button show the fixed day, which the user cannot
            // change in this dialog.
            textMsg.setText(""+getResources().getString(R.string.yestrdayord));
            selectDate.setText(yesterday_DTS);
            selectDate.setEnabled(false);

            Button ok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
            ok_copy.setText(""+getResources().getString(R.string.proceed));
            ok_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Takes PurDigit from the first row of the item table only; the empty loop
                    // just moves the cursor to its end.
                    Cursor item_cursor = sql_db.rawQuery("SELECT PurDigit FROM getAllCatSubItem", null);
                    Log.e("ORDER COUNT", item_cursor.getCount() + "");
                    if (item_cursor.getCount() > 0) {
                        item_cursor.moveToFirst();
                        PurDigit = item_cursor.getString(item_cursor.getColumnIndex("PurDigit"));
                    }
                    while (item_cursor.moveToNext()) {
                    }
                    item_cursor.close();

                    // Opens a cursor over the whole order history only to log its row count.
                    Cursor cursor_order = sql_db.rawQuery("SELECT * FROM MyOrderHistory", null);
                    Log.e("ORDER COUNT", cursor_order.getCount() + "");
                    cursor_order.moveToFirst();
                    cursor_order.close();

                    // The order numbers get a list of their own; the item list keeps its items.
                    sonoList = new ArrayList<AllCatSubcatItems>();
                    // Matches orders whose placeOrderDate begins with the selected day text
                    // followed by anything. DISTINCT on sono and DoAck gives one row per order, in
                    // ascending order-number order.
                    Cursor cursor = sql_db.rawQuery("SELECT DISTINCT sono, DoAck FROM MyOrderHistory where placeOrderDate like '" + DateToStr+"%' Order by sono ASC", null);
                    Log.d("test", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            String sono = cursor.getString(cursor
                                    .getColumnIndex("sono"));

                            String DoAck = cursor.getString(cursor
                                    .getColumnIndex("DoAck"));
                            // dateconvert turns the acknowledgement time from "MM/dd/yyyy hh:mm:ss
                            // a" into "dd MMM yyyy hh:mm a" for display, and also overwrites
                            // DateToStr.
                            String ackTime = dateconvert(DoAck);

                            bean = new AllCatSubcatItems();
                            bean.setSono(sono);
                            bean.setDoAck(ackTime);
                            sonoList.add(bean);

                        } while (cursor.moveToNext());
                        // When orders are found, the prompt is swapped for the order list inside
                        // the same dialog.
                        layout_dialog.setVisibility(View.GONE);
                        layoutList.setVisibility(View.VISIBLE);
                        // listcopyAdapter receives the order beans, each holding a sono and a
                        // formatted DoAck.
                        listcopyAdapter adapter = new listcopyAdapter(parent, sonoList);
                        sono_list.setAdapter(adapter);
                    } else {
                        // When no orders are found, the dialog closes and both the no-order dialog
                        // and a toast name the selected day.
                        myDialog.dismiss();
                        showNoOrderPlaced();
                        Toast.makeText(parent, getResources().getString(R.string.no_ord_place_on) + " " + DateToStr, Toast.LENGTH_LONG).show();
                    }
                    cursor.close();

                }
            });
            sono_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // position indexes arrayList, which at this point holds the order beans built
                    // by Proceed.
                    String so_no = sonoList.get(position).getSono();
                    Toast.makeText(parent, " " + getResources().getString(R.string.clicked_ord_num) + " " + so_no, Toast.LENGTH_SHORT).show();
                    // Fetches every line of the chosen order, with the sono bound as a query
                    // argument.
                    Cursor cursor = sql_db.rawQuery("select * from MyOrderHistory where sono =?", new String[]{String.valueOf(so_no)});
                    Log.d("sono", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // A new array is built for each pick, so lines from an earlier pick never
                        // mix in.
                        JArrayItems = new JSONArray();
                        int rowcount = cursor.getCount();
                        do {
                            // order_itms is used only when this item is not yet in JArrayItems.
                            JSONObject order_itms = new JSONObject();

                            try{
                                String itemname = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                                String itemid = cursor.getString(cursor.getColumnIndex("ItemMasterId"));
                                // Quantity, line amount and rate are stored as text in the history
                                // table and parsed to Float here.
                                Float qty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")));
                                Float amt = Float.valueOf(cursor.getString(cursor.getColumnIndex("LineAmt")));
                                Float rate = Float.valueOf(cursor.getString(cursor.getColumnIndex("Rate")));
                                String merchantname = (cursor.getString(cursor.getColumnIndex("merchantname")));
                                String merchantid = cursor.getString(cursor.getColumnIndex("merchantid"));
                                String sono = cursor.getString(cursor.getColumnIndex("sono"));
                                String DoAck = cursor.getString(cursor.getColumnIndex("DoAck"));

                                // The image path comes from the item table by ItemMasterId; an
                                // item missing from that table keeps an empty path.
                                String item_image = "";
                                String img_query = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid=?";
                                Cursor cursor_im = sql_db.rawQuery(img_query, new String[]{String.valueOf(itemid)});
                                if (cursor_im.getCount() > 0) {
                                    cursor_im.moveToFirst();
                                    item_image = cursor_im.getString(cursor_im.getColumnIndex("ItemImgPath"));
                                }
                                cursor_im.close();
                                // This dateconvert call also overwrites DateToStr with this line's
                                // acknowledgement time.
                                String Result = dateconvert(DoAck);
                                boolean exist = false;
int ind=0;
                                // Merges repeated lines of one item: each existing entry with the
                                // same ItemId has its Qty and TotalAmount added to this row's
                                // values. For example, rows with qty 2 and amount 20 and with qty
                                // 3 and amount 30 for one item become one entry with Qty 5.0 and
                                // TotalAmount 50.0.
                                for (int i = 0; i < JArrayItems.length(); i++) {
                                    JSONObject item_exist = JArrayItems.getJSONObject(i);
                                    String id_exist = item_exist.getString("ItemId");
                                    String item_qty=item_exist.getString("Qty");
                                    if (id_exist.equals(itemid)) {
                                        qty=qty+Float.valueOf(item_qty);
                                        item_qty=item_exist.getString("TotalAmount");
                                        amt=amt+Float.valueOf(item_qty);
                                        ind=i;
                                        exist = true;
                                    }
                                }

                                // An existing entry is updated in place with the summed figures
                                // and with this row's name, rate, merchant and image, so the last
                                // row decides those fields; a new item is appended.
                                if (exist == true) {
                                    JSONObject order_itms_2 = JArrayItems.getJSONObject(ind);
                                    order_itms_2.put("ItemName", itemname);
                                    order_itms_2.put("ItemId", itemid);
                                    order_itms_2.put("Qty", qty);
                                    order_itms_2.put("TotalAmount", amt);
                                    order_itms_2.put("itemmrp", rate);
                                    order_itms_2.put("custVendorname", merchantname);
                                    order_itms_2.put("CustVendorMasterId", merchantid);
                                    order_itms_2.put("ItemImgPath", item_image);
                                } else {
                                    order_itms.put("ItemName", itemname);
                                    order_itms.put("ItemId", itemid);
                                    order_itms.put("Qty", qty);
                                    order_itms.put("TotalAmount", amt);
                                    order_itms.put("itemmrp", rate);
                                    order_itms.put("custVendorname",merchantname);
                                    order_itms.put("CustVendorMasterId", merchantid);
                                    order_itms.put("ItemImgPath", item_image);
                                    JArrayItems.put(order_itms);
                                }

                            }catch (JSONException e1){
                                e1.printStackTrace();
                            }
                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                    // The dialog closes before the next screen starts.
                    myDialog.dismiss();
                    Intent intent_copy = new Intent(ItemListActivity_Multimerchant.this, ProductList_TabActivity.class);
                    Bundle bnd_send_data = new Bundle();
                    bnd_send_data.putString("user", JArrayItems.toString());
                    // The merged array travels as JSON text in the "user" extra. DirectSearch also
                    // forwards ItemKey and SubCategorySearch forwards SubCategoryId; other call
                    // types forward neither.
                    if(CallType.equalsIgnoreCase("SubCategorySearch")){
                        bnd_send_data.putString("SubCategoryId", Subcatid);
                    }
                    else if(CallType.equalsIgnoreCase("DirectSearch")){
                        bnd_send_data.putString("ItemKey", ItemKey);
                    }
                    bnd_send_data.putString("PurDigit", PurDigit);
                    bnd_send_data.putString("CallType", CallType);
                    intent_copy.putExtras(bnd_send_data);
                    intent_copy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_copy);
                    // Slide-up transition for the screen being opened.
                    overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);

                }
            });
            myDialog.show();
            // The size is set after show(), once the dialog window exists, to stretch the dialog
            // across the screen width.
            myDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);


        }
        /**
         * Same copy flow as showYesterdayOrder_2, but for the same weekday one week back; the
         * heading shows that weekday, which is also today's, together with today's date.
         */
        public void showLastSameDayOrder_2() {
            final Dialog myDialog = new Dialog(parent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_last_week_copy_order);
            myDialog.setCancelable(true);
            final LinearLayout layout_dialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
            layout_dialog.setVisibility(View.VISIBLE);

            final TextView textMsg_today = (TextView) myDialog.findViewById(R.id.textMsg_today);
            final TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
            final Button lastdate = (Button) myDialog.findViewById(R.id.lastweek_sameday);

            final LinearLayout layoutList = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
            layoutList.setVisibility(View.GONE);
            final ListView sono_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);
            Date date = new Date();
            // One week back is 7 * 86,400,000 = 604,800,000 ms, still within int range, so the
            // product needs no long arithmetic.
            Date weekAgo = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 7);
            SimpleDateFormat outDate = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat inType = new SimpleDateFormat("dd-MM-yyyy");
            final SimpleDateFormat out1 = new SimpleDateFormat("EEEE");
            // today here is a local dd-MM-yyyy string that hides the static field of the same
            // name.
            String today = inType.format(date);
            DateToStr = outDate.format(weekAgo);
            // The field ends up in "MMM dd yyyy" form, because the next line replaces the
            // dd-MM-yyyy value.
            last_week_day = inType.format(weekAgo);
            last_week_day = outDate.format(weekAgo);
            // This local last_week_day holds the weekday name from "EEEE" and hides the field. The
            // texts therefore use the weekday, while the date button reads the field's full date
            // through ItemListActivity_Multimerchant.this.
            String last_week_day = out1.format(weekAgo);
            System.out.println(DateToStr);
            // Because the chosen day is exactly seven days back, its weekday name is also today's,
            // which is why it heads the line about today.
            textMsg_today.setText(" "+getResources().getString(R.string.todayis)+" " + last_week_day + ": " + today);
            textMsg.setText(getResources().getString(R.string.copy_ord_of_last) + " " + last_week_day);
            lastdate.setText(ItemListActivity_Multimerchant.this.last_week_day);
            // The button only displays the day; it is disabled so the day cannot be changed.
            lastdate.setEnabled(false);
            Button ok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
            ok_copy.setText(""+getResources().getString(R.string.proceed));
            // Proceed and the order click repeat the flow of showYesterdayOrder_2; they differ
            // only in the day held in DateToStr.
            ok_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cursor item_cursor = sql_db.rawQuery("SELECT PurDigit FROM getAllCatSubItem", null);
                    Log.e("ORDER COUNT", item_cursor.getCount() + "");
                    if (item_cursor.getCount() > 0) {
                        item_cursor.moveToFirst();
                        PurDigit = item_cursor.getString(item_cursor.getColumnIndex("PurDigit"));
                    }
                    while (item_cursor.moveToNext()) {
                    }
                    item_cursor.close();

                    Cursor cursor_order = sql_db.rawQuery("SELECT * FROM MyOrderHistory", null);
                    Log.e("ORDER COUNT", cursor_order.getCount() + "");
                    cursor_order.moveToFirst();
                    cursor_order.close();

                    sonoList = new ArrayList<AllCatSubcatItems>();
                    // Same placeOrderDate prefix lookup, now for the day seven days back.
                    Cursor cursor = sql_db.rawQuery("SELECT DISTINCT sono, DoAck FROM MyOrderHistory where placeOrderDate like '" + DateToStr+"%' Order by sono ASC", null);
                    Log.d("test", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            String sono = cursor.getString(cursor
                                    .getColumnIndex("sono"));

                            String DoAck = cursor.getString(cursor
                                    .getColumnIndex("DoAck"));
                            String ackTime = dateconvert(DoAck);

                            bean = new AllCatSubcatItems();
                            bean.setSono(sono);
                            bean.setDoAck(ackTime);
                            sonoList.add(bean);

                        } while (cursor.moveToNext());
                        layout_dialog.setVisibility(View.GONE);
                        layoutList.setVisibility(View.VISIBLE);
                        listcopyAdapter adapter = new listcopyAdapter(parent, sonoList);
                        sono_list.setAdapter(adapter);
                    } else {
                        myDialog.dismiss();
                        showNoOrderPlaced();
                        Toast.makeText(parent, " " + getResources().getString(R.string.no_ord_place_on) + " " + DateToStr, Toast.LENGTH_LONG).show();

                    }
                    cursor.close();

                }
            });
            sono_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // As in the yesterday dialog, position indexes the order beans now held in
                    // arrayList.
                    String so_no = sonoList.get(position).getSono();
                    Toast.makeText(parent, " " + getResources().getString(R.string.clicked_ord_num) + " " + so_no, Toast.LENGTH_SHORT).show();
                    Cursor cursor = sql_db.rawQuery("select * from MyOrderHistory where sono =?", new String[]{String.valueOf(so_no)});
                    Log.d("sono", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        JArrayItems = new JSONArray();
                        int rowcount = cursor.getCount();
                        do {
                            JSONObject order_itms = new JSONObject();

                            try{
                                String itemname = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                                String itemid = cursor.getString(cursor.getColumnIndex("ItemMasterId"));
                                Float qty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")));
                                Float amt = Float.valueOf(cursor.getString(cursor.getColumnIndex("LineAmt")));
                                Float rate = Float.valueOf(cursor.getString(cursor.getColumnIndex("Rate")));
                                String merchantname = (cursor.getString(cursor.getColumnIndex("merchantname")));
                                String merchantid = cursor.getString(cursor.getColumnIndex("merchantid"));
                                String sono = cursor.getString(cursor.getColumnIndex("sono"));
                                String DoAck = cursor.getString(cursor.getColumnIndex("DoAck"));

                                String item_image = "";
                                String img_query = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid=?";
                                Cursor cursor_im = sql_db.rawQuery(img_query, new String[]{String.valueOf(itemid)});
                                if (cursor_im.getCount() > 0) {
                                    cursor_im.moveToFirst();
                                    item_image = cursor_im.getString(cursor_im.getColumnIndex("ItemImgPath"));
                                }
                                cursor_im.close();
                                String Result = dateconvert(DoAck);
                                boolean exist = false;
                                int ind=0;
                                // Same per-item merge as in showYesterdayOrder_2: Qty and
                                // TotalAmount of repeated ItemIds are summed into one entry.
                                for (int i = 0; i < JArrayItems.length(); i++) {
                                    JSONObject item_exist = JArrayItems.getJSONObject(i);
                                    String id_exist = item_exist.getString("ItemId");
                                    String item_qty=item_exist.getString("Qty");
                                    if (id_exist.equals(itemid)) {
                                        qty=qty+Float.valueOf(item_qty);
                                        item_qty=item_exist.getString("TotalAmount");
                                        amt=amt+Float.valueOf(item_qty);
                                        ind=i;
                                        exist = true;
                                    }
                                }

                                if (exist == true) {
                                    JSONObject order_itms_2 = JArrayItems.getJSONObject(ind);
                                    order_itms_2.put("ItemName", itemname);
                                    order_itms_2.put("ItemId", itemid);
                                    order_itms_2.put("Qty", qty);
                                    order_itms_2.put("TotalAmount", amt);
                                    order_itms_2.put("itemmrp", rate);
                                    order_itms_2.put("custVendorname", merchantname);
                                    order_itms_2.put("CustVendorMasterId", merchantid);
                                    order_itms_2.put("ItemImgPath", item_image);
                                } else {
                                    order_itms.put("ItemName", itemname);
                                    order_itms.put("ItemId", itemid);
                                    order_itms.put("Qty", qty);
                                    order_itms.put("TotalAmount", amt);
                                    order_itms.put("itemmrp", rate);
                                    order_itms.put("custVendorname",merchantname);
                                    order_itms.put("CustVendorMasterId", merchantid);
                                    order_itms.put("ItemImgPath", item_image);
                                    JArrayItems.put(order_itms);
                                }

                            }catch (JSONException e1){
                                e1.printStackTrace();
                            }
                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                    // Forwards the merged array with the same extras as the other copy dialogs.
                    myDialog.dismiss();
                    Intent intent_copy = new Intent(ItemListActivity_Multimerchant.this, ProductList_TabActivity.class);
                    Bundle bnd_send_data = new Bundle();
                    bnd_send_data.putString("user", JArrayItems.toString());
                    if(CallType.equalsIgnoreCase("SubCategorySearch")){
                        bnd_send_data.putString("SubCategoryId", Subcatid);
                    }
                    else if(CallType.equalsIgnoreCase("DirectSearch")){
                        bnd_send_data.putString("ItemKey", ItemKey);
                    }
                    bnd_send_data.putString("PurDigit", PurDigit);
                    bnd_send_data.putString("CallType", CallType);
                    intent_copy.putExtras(bnd_send_data);
                    intent_copy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_copy);
                    overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);

                }
            });
            myDialog.show();
            myDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);


        }
        /**
         * Copy flow for a day the user picks: the date button opens a DatePickerDialog, and
         * Proceed looks up orders for the last picked day held in DateToStr.
         */
        public void showNewPrompt_2() {
            final Dialog myDialog = new Dialog(parent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_datetimecopyorder);
            myDialog.setCancelable(true);
            final LinearLayout layout_dialog = (LinearLayout) myDialog.findViewById(R.id.layoutdialog);
            layout_dialog.setVisibility(View.VISIBLE);

            TextView textMsg = (TextView) myDialog.findViewById(R.id.textMsg);
            textMsg.setText(""+getResources().getString(R.string.copy_ord_of_seldate));
            final Button selectDate = (Button) myDialog.findViewById(R.id.btn_selectdate);
            selectDate.setText(""+getResources().getString(R.string.selectdate));
            final LinearLayout layoutList = (LinearLayout) myDialog.findViewById(R.id.layoutlist);
            layoutList.setVisibility(View.GONE);
            final ListView sono_list = (ListView) myDialog.findViewById(R.id.sonumbers_list);
            // The date button stays enabled here, unlike in the fixed-day dialogs, so the day can
            // be picked again before Proceed.
            selectDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The picker opens on today's date, whose parts are stored in the static year,
                    // month and day.
                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePicker = new DatePickerDialog(ItemListActivity_Multimerchant.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            datePicker.setMinDate(c.getTimeInMillis());
                            // Builds d-MM-yyyy text. The picker's month is zero-based, hence month
                            // + 1, and %02d pads it, so day 5 of month index 2 gives "5-03-"
                            // followed by the year; the day itself is not padded.
                            date = day + "-" + String.format("%02d", (month + 1)) + "-" + year;
                            DateFormat v_toDate = new SimpleDateFormat("MMM dd yyyy");
                            DateFormat v_format = new SimpleDateFormat("MM/dd/yyyy");
                            DateFormat v_format2 = new SimpleDateFormat("dd-MM-yyyy");
                            Date date_selected = null;
                            try {
                                // Parses that text with dd-MM-yyyy, which also accepts a one-digit
                                // day, and stores the day in "MMM dd yyyy" form in DateToStr for
                                // the order lookup; a parse failure leaves DateToStr unchanged.
                                date_selected = v_format2.parse(ItemListActivity_Multimerchant.date.toString());
                                DateToStr = v_toDate.format(date_selected);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // compare_date accepts today or an earlier day, and a later day gets a
                            // toast. In both cases the button ends up showing DateToStr, because
                            // the second setText replaces the first.
                            if (compare_date(date)) {
                                System.out.println(DateToStr);
                                selectDate.setText(date);
                                selectDate.setText(DateToStr);

                            } else {

                                try {
                                    DateToStr = v_toDate.format(v_format2.parse(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                selectDate.setText(date);
                                selectDate.setText(DateToStr);
                                Toast.makeText(parent,""+getResources().getString(R.string.you_can_not_sel_day),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);


                    datePicker.setTitle(""+getResources().getString(R.string.selectdate));
                    datePicker.show();
                }
            });
            Button ok_copy = (Button) myDialog.findViewById(R.id.btnok_copy);
            ok_copy.setText(""+getResources().getString(R.string.proceed));
            ok_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Proceed reads DateToStr as it was last set, so a day must be picked first
                    // for the lookup to target it.
                    Cursor item_cursor = sql_db.rawQuery("SELECT PurDigit FROM getAllCatSubItem", null);
                    Log.e("ORDER COUNT", item_cursor.getCount() + "");
                    if (item_cursor.getCount() > 0) {
                        item_cursor.moveToFirst();
                        PurDigit = item_cursor.getString(item_cursor.getColumnIndex("PurDigit"));
                    }
                    while (item_cursor.moveToNext()) {
                    }
                    item_cursor.close();

                    Cursor cursor_order = sql_db.rawQuery("SELECT * FROM MyOrderHistory", null);
                    Log.e("ORDER COUNT", cursor_order.getCount() + "");
                    cursor_order.moveToFirst();
                    cursor_order.close();

                    sonoList = new ArrayList<AllCatSubcatItems>();
                    // Looks up orders for the picked day with the same placeOrderDate prefix
                    // match.
                    Cursor cursor = sql_db.rawQuery("SELECT DISTINCT sono, DoAck FROM MyOrderHistory where placeOrderDate like '" + DateToStr+"%' Order by sono ASC", null);
                    Log.d("test", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            String sono = cursor.getString(cursor
                                    .getColumnIndex("sono"));

                            String DoAck = cursor.getString(cursor
                                    .getColumnIndex("DoAck"));
                            String ackTime = dateconvert(DoAck);

                            bean = new AllCatSubcatItems();
                            bean.setSono(sono);
                            bean.setDoAck(ackTime);
                            sonoList.add(bean);

                        } while (cursor.moveToNext());
                        layout_dialog.setVisibility(View.GONE);
                        layoutList.setVisibility(View.VISIBLE);
                        listcopyAdapter adapter = new listcopyAdapter(parent, sonoList);
                        sono_list.setAdapter(adapter);
                    } else {
                        myDialog.dismiss();
                        showNoOrderPlaced();
                        Toast.makeText(parent, " "+getResources().getString(R.string.no_ord_place_on) + DateToStr, Toast.LENGTH_LONG).show();

                    }
                    cursor.close();
                }
            });
            sono_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes the order beans that Proceed placed in arrayList.
                    String so_no = sonoList.get(position).getSono();
                    Toast.makeText(parent," "+getResources().getString(R.string.clicked_ord_num)+" " + so_no, Toast.LENGTH_SHORT).show();
                    Cursor cursor = sql_db.rawQuery("select * from MyOrderHistory where sono =?", new String[]{String.valueOf(so_no)});
                    Log.d("sono", cursor.getCount() + "");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        JArrayItems = new JSONArray();
                        int rowcount = cursor.getCount();
                        do {
                            JSONObject order_itms = new JSONObject();

                            try{
                                String itemname = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                                String itemid = cursor.getString(cursor.getColumnIndex("ItemMasterId"));
                                Float qty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")));
                                Float amt = Float.valueOf(cursor.getString(cursor.getColumnIndex("LineAmt")));
                                Float rate = Float.valueOf(cursor.getString(cursor.getColumnIndex("Rate")));
                                String merchantname = (cursor.getString(cursor.getColumnIndex("merchantname")));
                                String merchantid = cursor.getString(cursor.getColumnIndex("merchantid"));
                                String sono = cursor.getString(cursor.getColumnIndex("sono"));
                                String DoAck = cursor.getString(cursor.getColumnIndex("DoAck"));

                                String item_image = "";
                                String img_query = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid=?";
                                Cursor cursor_im = sql_db.rawQuery(img_query, new String[]{String.valueOf(itemid)});
                                if (cursor_im.getCount() > 0) {
                                    cursor_im.moveToFirst();
                                    item_image = cursor_im.getString(cursor_im.getColumnIndex("ItemImgPath"));
                                }
                                cursor_im.close();
                                String Result = dateconvert(DoAck);
                                boolean exist = false;
                                int ind=0;
                                // Same merge as the other dialogs: repeated ItemIds are summed
                                // into one entry.
                                for (int i = 0; i < JArrayItems.length(); i++) {
                                    JSONObject item_exist = JArrayItems.getJSONObject(i);
                                    String id_exist = item_exist.getString("ItemId");
                                    String item_qty=item_exist.getString("Qty");
                                    if (id_exist.equals(itemid)) {
                                        qty=qty+Float.valueOf(item_qty);
                                        item_qty=item_exist.getString("TotalAmount");
                                        amt=amt+Float.valueOf(item_qty);
                                        ind=i;
                                        exist = true;
                                    }
                                }

                                if (exist == true) {
                                    JSONObject order_itms_2 = JArrayItems.getJSONObject(ind);
                                    order_itms_2.put("ItemName", itemname);
                                    order_itms_2.put("ItemId", itemid);
                                    order_itms_2.put("Qty", qty);
                                    order_itms_2.put("TotalAmount", amt);
                                    order_itms_2.put("itemmrp", rate);
                                    order_itms_2.put("custVendorname", merchantname);
                                    order_itms_2.put("CustVendorMasterId", merchantid);
                                    order_itms_2.put("ItemImgPath", item_image);
                                } else {
                                    order_itms.put("ItemName", itemname);
                                    order_itms.put("ItemId", itemid);
                                    order_itms.put("Qty", qty);
                                    order_itms.put("TotalAmount", amt);
                                    order_itms.put("itemmrp", rate);
                                    order_itms.put("custVendorname",merchantname);
                                    order_itms.put("CustVendorMasterId", merchantid);
                                    order_itms.put("ItemImgPath", item_image);
                                    JArrayItems.put(order_itms);
                                }

                            }catch (JSONException e1){
                                e1.printStackTrace();
                            }
                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                    // Forwards the merged array with the same extras as the other copy dialogs.
                    myDialog.dismiss();
                    Intent intent_copy = new Intent(ItemListActivity_Multimerchant.this, ProductList_TabActivity.class);
                    Bundle bnd_send_data = new Bundle();
                    bnd_send_data.putString("user", JArrayItems.toString());
                    if(CallType.equalsIgnoreCase("SubCategorySearch")){
                        bnd_send_data.putString("SubCategoryId", Subcatid);
                    }
                    else if(CallType.equalsIgnoreCase("DirectSearch")){
                        bnd_send_data.putString("ItemKey", ItemKey);
                    }
                    bnd_send_data.putString("PurDigit", PurDigit);
                    bnd_send_data.putString("CallType", CallType);
                    intent_copy.putExtras(bnd_send_data);
                    intent_copy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_copy);
                    overridePendingTransition(R.anim.enter_slide_in_up, R.anim.enter_slide_out_up);

                }
            });
            myDialog.show();
            myDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);


        }
        /**
         * Reformats an acknowledgement timestamp from "MM/dd/yyyy hh:mm:ss a" to "dd MMM yyyy
         * hh:mm a", both with a 12-hour clock and an AM/PM marker. The result is written into the
         * DateToStr field and that field is returned, so on a ParseException the method returns
         * whatever DateToStr held before, such as the selected day.
         */
        public String dateconvert(String DoAck) {

            DateFormat v_toDate = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            DateFormat v_format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
            DateFormat v_format2 = new SimpleDateFormat("MM/dd/yyyy");
            Date date_selected = null;

            try {
                date_selected = v_format.parse(DoAck);
                DateToStr = v_toDate.format(date_selected);
                System.out.println(DateToStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return DateToStr;
        }

        /**
         * Returns true when the given dd-MM-yyyy day is today or earlier. Both sides are parsed
         * with the same day-only pattern, so the time of day plays no part. A later day returns
         * false and resets the static date to today's text; input that cannot be parsed returns
         * false and leaves date alone. Every call also refreshes the static today field.
         */
        public static boolean compare_date(String date_selected) {

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            today = sdf.format(new Date());
            boolean isTodayOrEarlier;
            try {
                // Today parses to midnight of today: an earlier selected day is before it and
                // today equals it, both giving true, while tomorrow gives false.
                if (sdf.parse(today).after(sdf.parse(date_selected)) || sdf.parse(today).equals(sdf.parse(date_selected))) {
                    isTodayOrEarlier = true;

                } else {
                    isTodayOrEarlier = false;
                    // Resetting the shared date string means a rejected later pick is replaced by
                    // today's text.
                    date = today;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }

            return isTodayOrEarlier;
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {

            // Captures the progress and refresh items each time the menu is prepared;
            // showProgressBar and hideProgressBar need this to have run first, or they act on
            // null.
            progressMenuItem = menu.findItem(R.id.miActionProgress);
            refresh= menu.findItem(R.id.refresh);

            return super.onPrepareOptionsMenu(menu);
        }

        public void showProgressBar() {
            // Swaps refresh for the progress indicator; hideProgressBar swaps them back.
            refresh.setVisible(false);
            progressMenuItem.setVisible(true);

        }

        public void hideProgressBar() {
            progressMenuItem.setVisible(false);
            refresh.setVisible(true);

        }

    /**
     * Refresh menu item, set in onPrepareOptionsMenu.
     */
    MenuItem refresh;
    /**
     * Finds views, creates the database helper, loads settings and reads the launching intent.
     * onCreate relies on all of this, including databaseHelper, Subcatid, CallType and
     * shopByMerchant, before it chooses a data source.
     */
    private void initialize() {
		// parent is the Context passed to dialogs, adapters, toasts and StartSession throughout
		// the class.
		parent=ItemListActivity_Multimerchant.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar ab = getSupportActionBar();
        // Default title; SubCategorySearch replaces it with the subcategory name further down.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.prod)+"</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        databaseHelper = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // sql_db serves the order-history lookups, the brand query, the unit list and deleteitem.
        sql_db = databaseHelper.getWritableDatabase();
        serachby=(EditText)findViewById(R.id.serachby);
        textview_cart=(TextView)findViewById(R.id.textview_cart);
        layyellow=(RelativeLayout) findViewById(R.id.layyellow);
        txtloader=(TextView)findViewById(R.id.txtloader) ;
        txtiname = (TextView)findViewById(R.id.txtiname) ;
        txtbname = (TextView)findViewById(R.id.txtbname) ;
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomview_lay=(LinearLayout)findViewById(R.id.imgzoomview_lay);
        imgzoomout=(ImageView)findViewById(R.id.imgzoomout);
        showdialog=(LinearLayout)findViewById(R.id.showdialog);
        // The loading banner starts hidden; callAPI shows it and GetSMItemList hides it again.
        showdialog.setVisibility(View.GONE);
        listview_itemList=(ListView)findViewById(R.id.listview_item_list);
        button_chkproceed=(Button)findViewById(R.id.button_chkproceed);

        button_chkproceed.setVisibility(View.GONE);
        lay_multiuom=(RelativeLayout)findViewById(R.id.lay_multiuom);
        imgitm=(ImageView)findViewById(R.id.imgitm);
        close_uomlay=(ImageView)findViewById(R.id.close_uomlay);
        listmultiuom=(ListView)findViewById(R.id.listmultiuom);
         imgprof=(ImageView)findViewById(R.id.imgprof);
         imgcart_=(ImageView)findViewById(R.id.imgcart_);
         imgsegsel=(ImageView)findViewById(R.id.imgsegsel);
         imgmode=(ImageView)findViewById(R.id.imgmode);
         imgfilter=(ImageView)findViewById(R.id.imgfilter);
         imgcheckout=(ImageView)findViewById(R.id.imgcheckout);
         imghome=(ImageView)findViewById(R.id.imghome);
        txtcount=(TextView)findViewById(R.id.txtcount);
        imgarrleft=(ImageView)findViewById(R.id.imgarrleft);
        imgarrright=(ImageView)findViewById(R.id.imgarrright);
        rvbrand=(RecyclerView)findViewById(R.id.rvbrand);
        // A horizontal layout manager makes the brand strip scroll sideways.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getApplicationContext());
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvbrand.setLayoutManager(horizontalLayoutManagaer);
        // The static lists are replaced with new empty ones on every creation, so data from an
        // earlier instance is dropped.
        arrayList = new ArrayList<AllCatSubcatItems>();
        arrayList_bean=new ArrayList<MyCartBean>();
        arrayList_two = new ArrayList<Merchants_against_items>();
        checkedarrayList=new ArrayList<AllCatSubcatItems>();
        brandList=new ArrayList<AllCatSubcatItems>();
        tempList_compare = new ArrayList<String>();
        tempList_compare_brand = new ArrayList<String>();
        arrayList_multiUOM = new ArrayList<AllCatSubcatItems>();
        LayoutInflater inflater = getLayoutInflater();
        // Inflates a separate layout for a custom dialog and keeps its sonumbers_list in listView.
        convertView = inflater.inflate(R.layout.custom, null);
        listView = (ListView) convertView.findViewById(R.id.sonumbers_list); /*FOR CUSTOM DIALOG LISTVIEW*/
        cd = new Connectiondetector(ItemListActivity_Multimerchant.this);
        isInternetPresent = cd.isConnectingToInternet(); /*check connection*/
        databaseHelper = new DatabaseHelper(ItemListActivity_Multimerchant.this,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // Loads the saved server and image settings into AnyMartData, together with the
        // shop-by-merchant flag and ITEM_LOAD_TIME; missing entries default to empty strings,
        // false and 0.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", "");
        image_URL = sharedpreferences.getString("logopath", null);
        // DATABASE__NAME_URL is set from preferences here, after both helpers above were built;
        // helpers made later, such as those in getDataFromDataBase and deleteitem, use this value.
        AnyMartDatabaseConstants.DATABASE__NAME_URL=sharedpreferences.getString("DatabaseName","");
        AnyMartData.MAIN_URL=sharedpreferences.getString("CompanyURL","");
        AnyMartData.CompanyURL=sharedpreferences.getString("companyurlmain","");
        AnyMartData.CatImgPath=sharedpreferences.getString("CatImgPath","");
        AnyMartData.SubCatImgPath=sharedpreferences.getString("SubCatImgPath","");
        AnyMartData.SpecImgPath=sharedpreferences.getString("SpecImgPath","");
        shopByMerchant=sharedpreferences.getBoolean("shopByMerchant",false);
        AnyMartData.ITEM_LOAD_TIME=sharedpreferences.getLong("ITEM_LOAD_TIME",0);


        if(AnyMartData.LANGUAGE.equalsIgnoreCase("hi")){
            LangCode="hin";
        }
        else if(AnyMartData.LANGUAGE.equalsIgnoreCase("mr")){
            LangCode="mar";
        }

        try {
            // Loads the logo asynchronously, scales it to 110 by 50 pixels and sets it as the
            // action bar icon; a failure is only logged.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap resizedLogo = Bitmap.createScaledBitmap(bitmap, 110, 50, true);
                    final BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), resizedLogo);
                    ab.setIcon(bmpDrawable);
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

        // With the "" default, a missing entry copies an empty mobile number.
        if(restoredText!=null) {
            Mobilenumber=restoredText;
            AnyMartData.MOBILE=restoredText;
        }

        Intent intent_get= getIntent();

        // The caller must supply CallType, because its value is compared at once and decides which
        // extras are read. DirectSearch takes SubCategoryId, CustomerID and ItemKey;
        // SubCategorySearch also takes the subcategory and category names and shows the
        // subcategory name as the title.
        CallType=intent_get.getStringExtra("CallType");
        if (CallType.equalsIgnoreCase("DirectSearch")){
            Subcatid= intent_get.getStringExtra("SubCategoryId");
            CustomerID = intent_get.getStringExtra("CustomerID");
            ItemKey = intent_get.getStringExtra("ItemKey");
        }
        else if (CallType.equalsIgnoreCase("SubCategorySearch")){
            Subcatid = intent_get.getStringExtra("SubCategoryId");
            SubCatName=intent_get.getStringExtra("SubCategoryName");
            CategoryName=intent_get.getStringExtra("CategoryName");
            CustomerID = intent_get.getStringExtra("CustomerID");
            getSupportActionBar().setTitle(Html.fromHtml("<small>"+SubCatName+"</small>"));

        }
        // Publishes the subcategory id, and the category name under CategoryID, through
        // AnyMartData.
        AnyMartData.SUbcatID=Subcatid;
        AnyMartData.CategoryID=CategoryName;
	}

    /**
     * Ensures that a server session exists when online; otherwise shows the no-internet snackbar.
     */
    private void getDataFromServer()
    {
        if(NetworkUtils.isNetworkAvailable(parent)) {
            if (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {

                    }

                    @Override
                    public void callfailMethod(String errorCode) {

                    }

                });
            }
        }
        else{
            callSnackbar();
        }

    }

    /**
     * Long snackbar with the no-internet text in yellow and a red RETRY action, anchored to the
     * coordinator layout.
     */
    public void callSnackbar() {
        String message="";
        message=getResources().getString(R.string.nointernet) ;

        Snackbar snackbar = Snackbar
                .make(coordinatorLayout,""+message, Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);
        // Changing message text color
        View sbView = snackbar.getView();
        // Finds the snackbar's own text view by its support-library id to recolour the message.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Rebuilds arrayList from the cached rows of Subcatid, sorted by ItemName, and gives the item
     * list a new adapter; with no rows the list becomes empty.
     */
    private  void getDataFromDataBase() {
        arrayList.clear();
        // Opens its own helper on the configured database rather than using the shared sql_db.
        DatabaseHelper databaseHelper_item = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase getAllSubCatItems_db = databaseHelper_item.getWritableDatabase();
        Cursor itemCursor = null;

        String selectQuery_2 = "Select * from getAllCatSubItem where SubCategoryId=? ORDER BY ItemName ASC";
        itemCursor = getAllSubCatItems_db.rawQuery(selectQuery_2, new String[]{String.valueOf(Subcatid)});

        Log.d("test", itemCursor.getCount() + "");

        if (itemCursor.getCount() > 0) {
            itemCursor.moveToFirst();

            try {
                do {
                    // Every bean records the total row count, and a subcategory count of 0.
                    int itemcount = itemCursor.getCount();
                    int subcattcount = 0;
                    String CategoryName = itemCursor.getString(itemCursor
                            .getColumnIndex("CategoryName"));
                    String CategoryId = itemCursor.getString(itemCursor
                            .getColumnIndex("CategoryId"));
                    String SubCategoryName = itemCursor.getString(itemCursor
                            .getColumnIndex("SubCategoryName"));

                    String SubCategoryId = itemCursor.getString(itemCursor
                            .getColumnIndex("SubCategoryId"));
                    String mrp = itemCursor.getString(itemCursor
                            .getColumnIndex("itemMRP"));
                    String itemmasterid = itemCursor.getString(itemCursor
                            .getColumnIndex("itemmasterid"));
                    String ItemImgPath = itemCursor.getString(itemCursor
                            .getColumnIndex("ItemImgPath"));
                    // A failing setter, such as an itemMRP value that Float.parseFloat cannot
                    // read, is logged, and the partly filled bean is still added.
                    try {
                        bean = new AllCatSubcatItems();

                        bean.setCategoryId(CategoryId);
                        bean.setCategoryName(CategoryName);
                        bean.setSubCategoryName(SubCategoryName);
                        bean.setSubCategoryId(SubCategoryId);
                        bean.setItemMasterId(itemmasterid);
                        bean.setItemName(itemCursor.getString(itemCursor
                                .getColumnIndex("ItemName")));
                        bean.setPrice(Float.parseFloat(mrp));
                        bean.setSubcatcount(subcattcount);
                        bean.setItemcount(itemcount);
                        bean.setItemImgPath(itemCursor.getString(itemCursor
                                .getColumnIndex("ItemImgPath")));
                        bean.setMerchant_id(itemCursor.getString(itemCursor
                                .getColumnIndex("CustVendorMasterId")));
                        bean.setMerchant_name(itemCursor.getString(itemCursor
                                .getColumnIndex("custVendorname")));
                        bean.setFreeitemid(itemCursor.getString(itemCursor
                                .getColumnIndex("Freeitemid")));
                        bean.setValidfrom(itemCursor.getString(itemCursor
                                .getColumnIndex("validfrom")));
                        bean.setValidto(itemCursor.getString(itemCursor
                                .getColumnIndex("validto")));

                        bean.setPerDigit(itemCursor.getString(itemCursor
                                .getColumnIndex("PurDigit")));

                        bean.setUOMcode(itemCursor.getString(itemCursor
                                .getColumnIndex("UOMCode")));

                        bean.setBrand(itemCursor.getString(itemCursor
                                .getColumnIndex("Brand")));

                        bean.setContent(itemCursor.getString(itemCursor
                                .getColumnIndex("Content")));

                        bean.setContentUOM(itemCursor.getString(itemCursor
                                .getColumnIndex("ContentUOM")));
                        bean.setSellingUOM(itemCursor.getString(itemCursor
                                .getColumnIndex("SellingUOM")));
                        bean.setPackOfQty(itemCursor.getString(itemCursor
                                .getColumnIndex("PackOfQty")));
                        // Category, subcategory and segment image paths act as fallbacks when an
                        // item has no image.
                        bean.setCatImgPath(AnyMartData.CatImgPath);
                        bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                        bean.setBusiSegImgPath(AnyMartData.SpecImgPath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    arrayList.add(bean);
                } while (itemCursor.moveToNext());
            } finally {
                // The cursor is closed even if reading a row fails.
                itemCursor.close();
            }
        }
        databaseHelper_item.close();
        adt = new ItemListAdapter_customer_multimerchant(parent, arrayList, "ItemListActivity");
        listview_itemList.setAdapter(adt);
    }

    /**
     * Searches cached items whose ItemName contains the keyword; for example "oil" matches
     * "Mustard Oil", since SQLite LIKE ignores ASCII case. Results are sorted by name. Unlike the
     * subcategory path, this one also fills range, distance, order limits, stock state and the net
     * rate.
     */
    private void getMatchedProductsData(String keyword) {
        arrayList.clear();
        DatabaseHelper databaseHelper_item = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase getAllSubCatItems_db = databaseHelper_item.getWritableDatabase();
        Cursor itemCursor = null;

        String selectQuery_2 = "Select * from getAllCatSubItem WHERE ItemName like ? ORDER BY ItemName ASC";
        // The wildcards are added around the bound keyword, so it is matched as a substring while
        // staying a query argument.
        itemCursor = getAllSubCatItems_db.rawQuery(selectQuery_2, new String[]{"%" + keyword + "%"});

        Log.d("test", itemCursor.getCount() + "");

        if (itemCursor.getCount() > 0) {
            itemCursor.moveToFirst();

            try {
                do {
                    int itemcount = itemCursor.getCount();
                    int subcattcount = 0;
                    String CategoryName = itemCursor.getString(itemCursor
                            .getColumnIndex("CategoryName"));
                    String CategoryId = itemCursor.getString(itemCursor
                            .getColumnIndex("CategoryId"));
                    String SubCategoryName = itemCursor.getString(itemCursor
                            .getColumnIndex("SubCategoryName"));

                    String SubCategoryId = itemCursor.getString(itemCursor
                            .getColumnIndex("SubCategoryId"));
                    String mrp = itemCursor.getString(itemCursor
                            .getColumnIndex("itemMRP"));
                    String itemmasterid = itemCursor.getString(itemCursor
                            .getColumnIndex("itemmasterid"));

                    AllCatSubcatItems bean_itm = new AllCatSubcatItems();

                    AllCatSubcatItems bean = new AllCatSubcatItems();

                    bean.setCategoryId(CategoryId);
                    bean.setCategoryName(CategoryName);
                    bean.setSubCategoryName(SubCategoryName);
                    bean.setSubCategoryId(SubCategoryId);
                    bean.setItemMasterId(itemCursor.getString(itemCursor
                            .getColumnIndex("itemmasterid")));

                    // itemMRP goes to price and NetRate to mrp. A value that Float.parseFloat
                    // rejects stops the whole search, and the finally block still closes the
                    // cursor.
                    bean.setPrice(Float.parseFloat(itemCursor.getString(itemCursor
                            .getColumnIndex("itemMRP"))));

                    bean.setItemName(itemCursor.getString(itemCursor
                            .getColumnIndex("ItemName")));
                    bean.setItemImgPath(itemCursor.getString(itemCursor
                            .getColumnIndex("ItemImgPath")));
                    bean.setMerchant_id(itemCursor.getString(itemCursor
                            .getColumnIndex("CustVendorMasterId")));

                    bean.setMerchant_name(itemCursor.getString(itemCursor
                            .getColumnIndex("custVendorname")));


                    bean.setUOMcode(itemCursor.getString(itemCursor
                            .getColumnIndex("UOMCode")));

                    bean.setRange(itemCursor.getString(itemCursor
                            .getColumnIndex("Range")));

                    bean.setDistance(itemCursor.getString(itemCursor
                            .getColumnIndex("Distance")));

                    bean.setRange(itemCursor.getString(itemCursor
                            .getColumnIndex("Range")));

                    bean.setMinOrdQty(itemCursor.getString(itemCursor
                            .getColumnIndex("MinOrdQty")));
                    bean.setMaxOrdQty(itemCursor.getString(itemCursor
                            .getColumnIndex("MaxOrdQty")));
                    bean.setOutOfStock(itemCursor.getString(itemCursor
                            .getColumnIndex("OutOfStock")));
                    bean.setPerDigit(itemCursor.getString(itemCursor
                            .getColumnIndex("PurDigit")));
                    bean.setMrp(Float.parseFloat(itemCursor.getString(itemCursor
                            .getColumnIndex("NetRate"))));
                    bean.setBrand(itemCursor.getString(itemCursor
                            .getColumnIndex("Brand")));

                    bean.setContent(itemCursor.getString(itemCursor
                            .getColumnIndex("Content")));

                    bean.setContentUOM(itemCursor.getString(itemCursor
                            .getColumnIndex("ContentUOM")));
                    bean.setSellingUOM(itemCursor.getString(itemCursor
                            .getColumnIndex("SellingUOM")));
                    bean.setPackOfQty(itemCursor.getString(itemCursor
                            .getColumnIndex("PackOfQty")));
                    bean.setCatImgPath(AnyMartData.CatImgPath);
                    bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                    bean.setBusiSegImgPath(AnyMartData.SpecImgPath);

                    arrayList.add(bean);
                } while (itemCursor.moveToNext());
            } finally {
                itemCursor.close();
            }
        }
        databaseHelper_item.close();
        adt = new ItemListAdapter_customer_multimerchant(parent, arrayList, "ItemListActivity");
        listview_itemList.setAdapter(adt);

    }

        /**
         * Asks whether to add the item to the wishlist; No dismisses the dialog.
         */
        public void Addtowishlist() {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_wishlist);
        myDialog.setCancelable(true);
        TextView txt = (TextView) myDialog.findViewById(R.id.textMsg);
        txt.setText("Add to wishlist");
        Button addtowishlist = (Button) myDialog.findViewById(R.id.addtowishlist);
        addtowishlist.setText("YES");
        addtowishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Button back = (Button) myDialog.findViewById(R.id.cancelbtn);
        back.setText("No");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * On every return, a new adapter is built over arrayList so the list reflects changes made
     * while away, and the cart badge is read again; both steps log and skip on error.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{
            adt = new ItemListAdapter_customer_multimerchant(parent, arrayList, "ItemListActivity");
            listview_itemList.setAdapter(adt);
            adt.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            cartItmCnt=databaseHelper.getCartItems();
            textview_cart.setText(String.valueOf(cartItmCnt));
            txtcount.setText(String.valueOf(cartItmCnt));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the search menu and filters the current adapter on every query change; returning
     * false from submit leaves submission to the SearchView's own handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action object if it is present.
        getMenuInflater().inflate(R.menu.search_prod_brand, menu);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adt.filter(newText, "ItemListActivity");
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return true;

    }


    /**
     * Builds {"Parameter":[{...}]} with FamilyId set to Subcatid, the language code and the
     * ship-to id, and every other filter blank. When online, it shows the loading banner and
     * starts a session whose success callback runs GetSMItemList; when offline, nothing is
     * requested or shown.
     */
    public void callAPI(String Str_id) {
        try {

            jsonMain = new JSONObject();
            JSONObject jObj_req = new JSONObject();

                jObj_req.put("FamilyId",Subcatid);
                jObj_req.put("ItemId","");
                jObj_req.put("LangCd",LangCode);
                jObj_req.put("MerchId","");
                jObj_req.put("DefDistance","");
                jObj_req.put("LookInArea1","");
                jObj_req.put("LookInArea2","");
                jObj_req.put("Brand","");
                jObj_req.put("ItemName","");
                jObj_req.put("Rate","");
                jObj_req.put("Range","");
                jObj_req.put("InStock","");
            // Shipto is the only request value taken from shared app state.
            jObj_req.put("Shipto", AnyMartData.SHIPTOMASTERID);

            jsonArray = new JSONArray();
            jsonArray.put(jObj_req);
            jsonMain.put("Parameter", jsonArray);
            // jsonMain is a field, so the background task can read it later.
            if (NetworkUtils.isNetworkAvailable(parent)) {
                try{
                    showdialog.setVisibility(View.VISIBLE);
                    txtloader.setText(getResources().getString(R.string.itm_list_loaded));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The request is sent only from the session callback, so a session exists before
                // GetMultiMerchItem is called.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetSMItemList().execute();
                    }

                    @Override
                    public void callfailMethod(String errorCode) {
                        showdialog.setVisibility(View.GONE);
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }

                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts jsonMain to GetMultiMerchItem off the main thread and hands the cleaned reply text to
     * onPostExecute.
     */
    public class GetSMItemList extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        String response_list="";
        String res = "";
        String responseString = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            // The endpoint name is appended to MAIN_URL, which initialize() loaded from the
            // CompanyURL preference.
            String url =  AnyMartData.MAIN_URL +"GetMultiMerchItem";
            try {
                // Leading and trailing quotes are stripped from both request and reply, because
                // the reply is treated as a quoted string that holds escaped JSON.
                res = String.valueOf(Utility.OpenPostConnection(url, jsonMain.toString().replaceAll("^\"|\"$", "")));
                int byte_count = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                responseString = responseString.toString().replaceAll("u0026", "&");

                Log.e("Response", responseString);
                response_list=responseString.replaceAll("\\\\","");
                System.out.println("resp =" +response_list);

    }  catch (Exception e) {
                // Any failure, network or otherwise, makes the result the literal "error", which
                // onPostExecute reports as a server error.
                response_list="error";
                e.printStackTrace();
            }
        return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                showdialog.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Branches on the field response_list, which holds the same value as result: "No Data"
            // shows the coming-soon dialog that closes the screen, "error" shows a toast, and
            // anything else is parsed.
            if(response_list.equalsIgnoreCase("No Data")){
                showNewPrompt_failed();
            }
            else if(response_list.equalsIgnoreCase("error")){
                Toast.makeText(parent,""+parent.getResources().getString(R.string.servererror),Toast.LENGTH_LONG).show();
            }
            else{
                // The cleaned reply is kept in json before parsing.
                json=response_list;
                parseJson_SM(json);
            }

        }
    }

    /**
     * Replaces the cached rows for Subcatid with the server's items, rebuilds arrayList with one
     * entry per item name and brand, then sets a new adapter and the brand strip. Any exception,
     * including a reply that is not a JSON array, is logged and ends the parse; rows already
     * written stay in the cache.
     */
    public void parseJson_SM(String resp) {
        String MerchId,CustVendorName,OutOfStock,MerchItemCode,ItemImgPath,ItemName,ItemMasterId,MinOrdQty,MaxOrdQty;
        String SubCategoryId,SubCategoryName,CategoryId,CategoryName,ItemDescLang,UOMCode,Brand,Content,ContentUOM,SellingUOM,Range,Distance,PurDigit;
        String BaseRate,SGSTAmt,CGSTAmt;
        Float MRP,SellingRate;
        // Defaults used by the first item when an optional merchant field is missing.
        String open_slots="", openTime1="",openTime2="",closeTime1="",closeTime2="",expressDlyChg="",exprDlyWithinMin="",isDelivery="";
        String minDlyKg="",minDlyKm="",freeDlyMaxDist="",freeAboveAmt="",packOfQty="0";
        String UPI="";
        // Clears this subcategory's cached rows first, so the rows written below replace them
        // rather than sit beside them.
        deleteitem();
        try {
            Calendar c =Calendar.getInstance();
            String currentTime=String.valueOf(c.getTime());
            Long currentTimeStamp=c.getTimeInMillis();
            currentTime=currentTime +"___"+ currentTimeStamp;
            // The load time is saved before parsing, so it marks this request whatever happens
            // next; onCreate measures the cache age from it.
            AnyMartData.ITEM_LOAD_TIME=currentTimeStamp;
            sharedpreferences=parent.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedpreferences.edit();
            editor.putLong("ITEM_LOAD_TIME",AnyMartData.ITEM_LOAD_TIME);
            // commit writes the preference at once, before parsing starts.
            editor.commit();

            JSONArray jsonArray = new JSONArray(resp);

            // Each element carries an item together with its merchant's id and name. The keys read
            // outside the inner try are required, and a missing one ends the whole parse.
            for (int i = 0; i < jsonArray.length(); i++) {
                MerchId = jsonArray.getJSONObject(i).getString("MerchId");
                CustVendorName = jsonArray.getJSONObject(i).getString("CustVendorName");
                OutOfStock = jsonArray.getJSONObject(i).getString("OutOfStock");
                MerchItemCode = jsonArray.getJSONObject(i).getString("MerchItemCode");
                ItemImgPath =jsonArray.getJSONObject(i).getString("ItemImgPath");
                ItemName = jsonArray.getJSONObject(i).getString("ItemName");
                ItemMasterId = jsonArray.getJSONObject(i).getString("ItemMasterId");
                // MRP and SellingRate must parse as numbers; a failure ends the whole parse
                // through the outer catch.
                MRP = Float.valueOf(jsonArray.getJSONObject(i).getString("MRP"));
                SellingRate = Float.valueOf(jsonArray.getJSONObject(i).getString("SellingRate"));
                BaseRate =  jsonArray.getJSONObject(i).getString("BaseRate");
                SGSTAmt = jsonArray.getJSONObject(i).getString("SGSTAmt");
                CGSTAmt =  jsonArray.getJSONObject(i).getString("CGSTAmt");
                MinOrdQty = jsonArray.getJSONObject(i).getString("MinOrdQty");
                MaxOrdQty = jsonArray.getJSONObject(i).getString("MaxOrdQty");
                SubCategoryId = jsonArray.getJSONObject(i).getString("SubCategoryId");
                SubCategoryName = jsonArray.getJSONObject(i).getString("SubCategoryName");
                CategoryId = jsonArray.getJSONObject(i).getString("CategoryId");
                CategoryName = jsonArray.getJSONObject(i).getString("CategoryName");
                ItemDescLang = jsonArray.getJSONObject(i).getString("ItemDescLang");
                Range = jsonArray.getJSONObject(i).getString("Range");
                Distance = jsonArray.getJSONObject(i).getString("distance");
                // The server's Uomdigit value is stored as PurDigit.
                PurDigit = jsonArray.getJSONObject(i).getString("Uomdigit");
                UOMCode = jsonArray.getJSONObject(i).getString("UOMCode");
                // Brand is trimmed, so grouping and the brand strip ignore surrounding spaces.
                Brand = jsonArray.getJSONObject(i).getString("Brand").trim();
                Content = jsonArray.getJSONObject(i).getString("Content");
                ContentUOM = jsonArray.getJSONObject(i).getString("ContentUOM");
                SellingUOM = jsonArray.getJSONObject(i).getString("SellingUOM");

                // optional merchant fields; after the first missing one the rest keep the previous item's values
                try{
                    packOfQty = jsonArray.getJSONObject(i).getString("PackOfQty");
                    freeAboveAmt = jsonArray.getJSONObject(i).getString("FreeAboveAmt");
                    freeDlyMaxDist = jsonArray.getJSONObject(i).getString("FreeDelyMaxDist");
                    minDlyKg = jsonArray.getJSONObject(i).getString("MinDelyKg");
                    minDlyKm = jsonArray.getJSONObject(i).getString("MinDelyKm");
                    exprDlyWithinMin = jsonArray.getJSONObject(i).getString("ExprDelyWithinMin");
                    expressDlyChg = jsonArray.getJSONObject(i).getString("ExpressDelyChg");
                    open_slots = jsonArray.getJSONObject(i).getString("Open_slots");
                    openTime1 = jsonArray.getJSONObject(i).getString("OpenTime1");
                    openTime2 = jsonArray.getJSONObject(i).getString("OpenTime2");
                    closeTime1 = jsonArray.getJSONObject(i).getString("CloseTime1");
                    closeTime2 = jsonArray.getJSONObject(i).getString("CloseTime2");
                    isDelivery = jsonArray.getJSONObject(i).getString("IsDelivery");
                    UPI = jsonArray.getJSONObject(i).getString("UPI");
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A blank localised description falls back to ItemName; the list shows
                // ItemDescLang, while the database row keeps ItemName.
                if(ItemDescLang.equalsIgnoreCase("") || ItemDescLang.equalsIgnoreCase(null)){
                    ItemDescLang = ItemName;
                }

                // A relative image name gets CompanyURL and /images/ in front, so "a.jpg" becomes
                // CompanyURL + "/images/a.jpg"; an empty name stays empty.
                if(!ItemImgPath.equalsIgnoreCase("") && !ItemImgPath.equalsIgnoreCase(null)){
                    ItemImgPath= AnyMartData.CompanyURL+"/images/"+ItemImgPath;
                }
                else{
                    ItemImgPath= "";
                }

                // bean_itm feeds the on-screen list, while the database row below is written from
                // the raw fields.
                AllCatSubcatItems bean_itm = new AllCatSubcatItems();
                bean_itm.setItemMasterId(ItemMasterId);
                bean_itm.setItemName(ItemDescLang);
                bean_itm.setMerchant_id(MerchId);
                bean_itm.setMerchant_name(CustVendorName);
                bean_itm.setOutOfStock(OutOfStock);
                bean_itm.setMerchItemCode(MerchItemCode);
                bean_itm.setItemImgPath(ItemImgPath);
                bean_itm.setMrp(MRP);

                bean_itm.setPrice(SellingRate);
                bean_itm.setBaseRate(BaseRate);
                bean_itm.setCGSTAmt(CGSTAmt);
                bean_itm.setSGSTAmt(SGSTAmt);
                bean_itm.setMinOrdQty(MinOrdQty);
                bean_itm.setMaxOrdQty(MaxOrdQty);
                bean_itm.setSubCategoryId(SubCategoryId);
                bean_itm.setSubCategoryName(SubCategoryName);
                bean_itm.setCategoryId(CategoryId);
                bean_itm.setCategoryName(CategoryName);
                bean_itm.setRange(Range);

                bean_itm.setPerDigit(PurDigit);
                bean_itm.setUOMcode(UOMCode);
                bean_itm.setDistance(Distance);
                bean_itm.setBrand(Brand);
                bean_itm.setContent(Content);
                bean_itm.setContentUOM(ContentUOM);
                bean_itm.setSellingUOM(SellingUOM);
                bean_itm.setCatImgPath(AnyMartData.CatImgPath);
                bean_itm.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean_itm.setBusiSegImgPath(AnyMartData.SpecImgPath);
                bean_itm.setPackOfQty(packOfQty);
                bean_itm.setFreeAboveAmt(freeAboveAmt);
                bean_itm.setFreeDelyMaxDist(freeDlyMaxDist);
                bean_itm.setMinDelyKg(minDlyKg);
                bean_itm.setMinDelyKm(minDlyKm);
                bean_itm.setOpen_slots(open_slots);
                bean_itm.setOpenTime1(openTime1);
                bean_itm.setOpenTime2(openTime2);
                bean_itm.setCloseTime1(closeTime1);
                bean_itm.setCloseTime2(closeTime2);
                bean_itm.setExprDelyWithinMin(exprDlyWithinMin);
                bean_itm.setExpressDelyChg(expressDlyChg);
                bean_itm.setIsMerchDelivery(isDelivery);
                bean_itm.setUPIMerch(UPI);

                // Every server row is written to the cache, including extra units of an item
                // already shown, so getMultiUOMList can later find them all; several positions are
                // filled with blanks or "0".
                databaseHelper.addAllCatSubcatItems(CategoryId,CategoryName,SubCategoryId,SubCategoryName,ItemMasterId,ItemName,
                        ItemImgPath,String.valueOf(SellingRate),CustVendorName,"0","","","",String.valueOf(MRP),
                        "","",MinOrdQty,"","",
                        PurDigit,MerchId,"",String.valueOf(SellingRate),UOMCode,Range, OutOfStock,MinOrdQty,MaxOrdQty, Distance,
                       Brand,Content,ContentUOM,SellingUOM,AnyMartData.CatImgPath,AnyMartData.SubCatImgPath,packOfQty,
                        freeAboveAmt,freeDlyMaxDist,minDlyKg,minDlyKm,exprDlyWithinMin,
                        expressDlyChg,open_slots,openTime1,openTime2,closeTime1,closeTime2,isDelivery,UPI);

                // The first row always opens the list and is marked as having a single unit.
                if (arrayList.size() == 0) {
                    bean_itm.setMultiUOM("NO");
                    arrayList.add(bean_itm);
                    tempList_compare.add(ItemName + "|" + Brand);
                    tempList_compare_brand.add(Brand);
                } else {
                    String compareval = ItemName + ", " + UOMCode;
                    // A later row with the same name and brand as a listed entry changes that
                    // entry's MultiUOM to "YES", marking it as having several units.
                    for (int r = 0; r < arrayList.size(); r++) {
                        if (arrayList.get(r).getItemName().equalsIgnoreCase(ItemDescLang) && arrayList.get(r).getBrand().equalsIgnoreCase(Brand)) {
                            arrayList.get(r).setMultiUOM("YES");
                        }
                    }
                    // Skips the row when an entry with its name and brand is already listed.
                    if(tempList_compare.contains(ItemName + "|" + Brand)){
                        // already listed; shown through the multi-UOM entry
                    }
                    else{
                        // A row that passes that check enters the list as single-unit; a later row
                        // may change it to "YES".
                        bean_itm.setMultiUOM("NO");
                        arrayList.add(bean_itm);
                        tempList_compare.add(ItemName + "|" + Brand);
                        tempList_compare_brand.add(Brand);
                    }
                }

                // The list is sorted again after every row, by item name followed by brand,
                // compared case-sensitively.
                Collections.sort(arrayList, new Comparator<AllCatSubcatItems>() {
                    @Override
                    public int compare(AllCatSubcatItems lhs, AllCatSubcatItems rhs) {
                        return (lhs.getItemName()+lhs.getBrand()).compareTo(rhs.getItemName()+rhs.getBrand());
                    }
                });
            }

            // The adapter and brand strip are rebuilt only after the whole array has been read.
            adt = new ItemListAdapter_customer_multimerchant(parent, arrayList, "ItemListActivity");
            listview_itemList.setAdapter(adt);
            getBrand();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the cached getAllCatSubItem rows of Subcatid by first collecting their itemmasterid
     * values, then deleting by subcategory and an IN list of placeholders.
     */
    public void deleteitem(){
        ArrayList<String> itemIds=new ArrayList<>();

        String selectQuery_check="";
        selectQuery_check="Select * from getAllCatSubItem WHERE SubCategoryId=?";
        Cursor cursor_check = sql_db.rawQuery(selectQuery_check, new String[]{String.valueOf(Subcatid)});
        if(cursor_check.getCount()>0){
            cursor_check.moveToFirst();
            do{
                String itemid_check=cursor_check.getString(cursor_check.getColumnIndex("itemmasterid"));
                itemIds.add(itemid_check);
            }while (cursor_check.moveToNext());
        }
        cursor_check.close();

        // Builds one placeholder per id: ids 11 and 12 give "(?,?)" with the arguments [Subcatid,
        // 11, 12], the subcategory coming first to match the first ?.
        String inclause1="(";
        ArrayList<String> deleteArgs=new ArrayList<>();
        deleteArgs.add(String.valueOf(Subcatid));
        for(int n=0;n<itemIds.size();n++) {
            if(n==0){

            }
            else{
                inclause1=inclause1+",";
            }
            inclause1=inclause1+"?";
            deleteArgs.add(String.valueOf(itemIds.get(n)));

        }
        inclause1=inclause1+")";

        DatabaseHelper dbdelete= new DatabaseHelper (parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db=dbdelete.getWritableDatabase();
        // The statement goes through rawQuery with the subcategory and ids bound as arguments; the
        // returned cursor's count is only logged.
        Cursor cursor_delete = db.rawQuery("delete from getAllCatSubItem where SubCategoryId=? and itemmasterid IN "+inclause1,deleteArgs.toArray(new String[0]));
        Log.d("test", cursor_delete.getCount()+"");
        cursor_delete.close();
        dbdelete.close();

    }

    /**
     * Shown when the server answers "No Data": it thanks the user for their interest in
     * SubCatName, and pressing OK dismisses it and finishes this screen.
     */
    public void showNewPrompt_failed()
    {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_freq_merchant_2);
        myDialog.setCancelable(true);

        TextView textMsg = (TextView)myDialog.findViewById(R.id.textMsg);
        textMsg.setText(getResources().getString(R.string.thanks_for_interes_item)+" "+SubCatName+" "+getResources().getString(R.string.soon_item));
        Button btn_ok=(Button)myDialog.findViewById(R.id.btn_ok);
        btn_ok.setText(""+getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                ItemListActivity_Multimerchant.this.finish();
            }
        });
        myDialog.show();
    }

    /**
     * Opens the zoom overlay for one item and disables the list until the overlay is tapped. A
     * pack of 0, 1, 0.0 or 1.0 shows "name, content uom"; any other pack adds the combo label
     * and the count, so title "Rice", content "5", uom "KG" and pack "2" give "Rice, " then the
     * combo1 text, then "5 KG x 2".
     */
    public void expandImage(String imgURL, String titleText,String txt_brand,String v_content,String uom,String packOfQty){
        imgzoomview_lay.setVisibility(View.VISIBLE);
        listview_itemList.setEnabled(false);
        if(!packOfQty.equalsIgnoreCase("0") && !packOfQty.equalsIgnoreCase("1") && !packOfQty.equalsIgnoreCase("0.0") && !packOfQty.equalsIgnoreCase("1.0")) {
            if(!txt_brand.equalsIgnoreCase("") && !txt_brand.equalsIgnoreCase("") && !txt_brand.equalsIgnoreCase("null")) {
                txtiname.setText(titleText +", " + getResources().getString(R.string.combo1)+ " " + v_content+ " "+ uom+ " x " + packOfQty);
            }else {
                txtiname.setText(titleText +", " + getResources().getString(R.string.combo1)+ " " + v_content+ " "+ uom+ " x " + packOfQty);
            }
        }else {
            if(!txt_brand.equalsIgnoreCase("") && !txt_brand.equalsIgnoreCase("") && !txt_brand.equalsIgnoreCase("null")) {
                txtiname.setText(titleText + ", " + v_content+ " "+ uom);
            }else {
                txtiname.setText(titleText + ", "+ v_content+ " "+ uom);
            }
        }
        txtbname.setText(txt_brand);
        // Image fallback order: the item's URL, then the subcategory, category and segment image
        // paths; when all are empty, the view keeps its previous image.
        if(!imgURL.equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(imgURL).into(imgzoomview);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.SubCatImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.SubCatImgPath).into(imgzoomview);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.CatImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.CatImgPath).into(imgzoomview);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.SpecImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.SpecImgPath).into(imgzoomview);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the brand strip from the distinct Brand values of Subcatid in the cache. Values
     * are trimmed, blanks are dropped, and the rest are sorted with case-sensitive compareTo, so
     * "Zeta" sorts before "alpha".
     */
    public void getBrand(){
        brandList.clear();
        String brand_query="Select distinct Brand from getAllCatSubItem WHERE SubCategoryId=?";
        Cursor cursor_b=sql_db.rawQuery(brand_query,new String[]{String.valueOf(Subcatid)});
        if(cursor_b.getCount()>0){
            cursor_b.moveToFirst();
            do{
                String brand=cursor_b.getString(cursor_b.getColumnIndex("Brand")).trim();
                AllCatSubcatItems bean_brand = new AllCatSubcatItems();
                bean_brand.setBrand(brand);
                if(!brand.equalsIgnoreCase("")) {
                    brandList.add(bean_brand);
                }
            }while (cursor_b.moveToNext());
        }
        cursor_b.close();

        Collections.sort(brandList, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems v1, AllCatSubcatItems v2) {
                return v1.getBrand().compareTo(v2.getBrand());
            }
        });

        // The adapter receives this activity and the tag "ItemListMultimerchant".
        brandAdapter = new BrandRecycleAdapter(brandList,this,"ItemListMultimerchant");
        rvbrand.setAdapter(brandAdapter);
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Narrows the item list to one brand through the current adapter; adt must already exist.
     */
    public void getSearchBrand(String name) {
    adt.filterBrand(name);

    }

    /**
     * Opens the unit panel for an item name and brand and disables the list behind it. It loads
     * the image with the same fallback order as expandImage and lists every cached row with that
     * name and brand, from smallest to largest content.
     */
    public void getMultiUOMList(String itemName, String brandName,String itemImage){
        lay_multiuom.setVisibility(View.VISIBLE);
        listview_itemList.setEnabled(false);
        if(!itemImage.equalsIgnoreCase("")){
            try{
                Picasso.with(parent).load(itemImage).into(imgitm);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.SubCatImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.SubCatImgPath).into(imgitm);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.CatImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.CatImgPath).into(imgitm);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(!AnyMartData.SpecImgPath.equalsIgnoreCase("")){
            try {
                Picasso.with(parent).load(AnyMartData.SpecImgPath).into(imgitm);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        arrayList_multiUOM.clear();
        // Matches exact ItemName and Brand across all subcategories in the cache.
        String selectQuery = "Select * from getAllCatSubItem WHERE ItemName=? AND Brand=?";
        Cursor uomCursor = sql_db.rawQuery(selectQuery, new String[]{String.valueOf(itemName), String.valueOf(brandName)});
        if (uomCursor.getCount() > 0) {
            uomCursor.moveToFirst();
            do{
                AllCatSubcatItems bean_itm_uom = new AllCatSubcatItems();
                bean_itm_uom.setItemImgPath(uomCursor.getString(uomCursor
                        .getColumnIndex("ItemImgPath")));
                bean_itm_uom.setItemMasterId(uomCursor.getString(uomCursor
                        .getColumnIndex("itemmasterid")));
                bean_itm_uom.setItemName(uomCursor.getString(uomCursor
                        .getColumnIndex("ItemName")));
                bean_itm_uom.setContent(uomCursor.getString(uomCursor
                        .getColumnIndex("Content")));
                bean_itm_uom.setUOMcode(uomCursor.getString(uomCursor
                        .getColumnIndex("UOMCode")));
                bean_itm_uom.setBrand(uomCursor.getString(uomCursor
                        .getColumnIndex("Brand")));
                bean_itm_uom.setCatImgPath(AnyMartData.CatImgPath);
                bean_itm_uom.setSubCatImgPath(AnyMartData.SubCatImgPath);
                bean_itm_uom.setBusiSegImgPath(AnyMartData.SpecImgPath);
                String uom=uomCursor.getString(uomCursor.getColumnIndex("UOMCode"));
                // Content must parse as a number. ML and GM contents are divided by 1000, so 500
                // GM becomes 0.5 and sorts before a 1 KG row, which stays 1.0.
                float cval = Float.parseFloat(uomCursor.getString(uomCursor
                        .getColumnIndex("Content")));
                if (uomCursor.getString(uomCursor
                        .getColumnIndex("UOMCode")).equalsIgnoreCase("ML") || uomCursor
                        .getString(uomCursor
                                .getColumnIndex("UOMCode")).equalsIgnoreCase("GM")) {
                    bean_itm_uom.setUomval(cval/1000);
                }else {
                    bean_itm_uom.setUomval(cval);
                }
                arrayList_multiUOM.add(bean_itm_uom);
            } while (uomCursor.moveToNext());
        }
        uomCursor.close();

        // Sorts ascending by the normalised value, using Float.compare.
        Collections.sort(arrayList_multiUOM, new Comparator<AllCatSubcatItems>() {
            @Override
            public int compare(AllCatSubcatItems v1, AllCatSubcatItems v2) {
                Float c1 = v1.getUomval();
                Float c2 = v2.getUomval();
                return Float.compare(c1, c2);
            }

        });
        // A new MultiUOMList_Adapter is set each time the panel opens.
        MultiUOMList_Adapter multiUOMAdapter = new MultiUOMList_Adapter(ItemListActivity_Multimerchant.this, arrayList_multiUOM);
        listmultiuom.setAdapter(multiUOMAdapter);


    }

    /**
     * Every path finishes the screen. When SubCategoryActivity.arrayList has exactly one entry,
     * isSingleSubCat is first set on a new SubCategoryActivity object, and an exception during the
     * check still ends in finish().
     */
    @Override
    public void onBackPressed() {

        try {
            SubCategoryActivity sct = new SubCategoryActivity();
            if (SubCategoryActivity.arrayList.size() == 1) {
                sct.isSingleSubCat = true;
                finish();
            } else if (SubCategoryActivity.arrayList.size() > 1) {
                finish();
            } else {
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }
}
