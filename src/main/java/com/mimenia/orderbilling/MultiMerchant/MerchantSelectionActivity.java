/*
 * Lets the customer pick a merchant: it asks the server for merchants, shows them in
 * distance-sorted lists, and on a tap saves the choice to the "LoginPrefs" preferences and the
 * AnyMartData globals before opening MainActivity. onCreate runs init, which loads saved values
 * and intent extras, then starts either the coordinate search (jsonByCoordinates,
 * GetShopByCoordinates, parseJson_Coordinates) or the filter search (createSearchJson,
 * GetShopByMerchList, parseJson_Merch). The distance, area, city and advanced-search controls
 * rewrite shared filter fields and call createSearchJson again. GetStates and GetCities fill the
 * state and city pickers and cache them in local SQLite tables. Requests go out only with a
 * network connection and after StartSession calls back.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.StrictMode;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.CurrLocationActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.MerchantAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.WishlistActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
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
 * All search filters, result lists and the current selection live in fields of this activity. Any
 * handler that writes a filter field changes what the next createSearchJson sends. init must run
 * before setListener because the listeners use the views and the database handle that init sets
 * up.
 */
public class MerchantSelectionActivity extends AppCompatActivity {

    /**
     * Set to this in init and used as the Context for dialogs, toasts, network checks and the
     * DatabaseHelper.
     */
    Context parent;
    public String cvid;
    public String restoredusername;
    /**
     * State array parsed by GetStates. getStateIdByName scans it to turn a picked state
     * name into its PKStateId. It stays null until GetStates has parsed a reply.
     */
    public JSONArray jrresult;
    JSONArray jsonArray;
    public String restoredMobile;
    public String image_URL;
    /**
     * Result code handed to setResult in onBackPressed.
     */
    public int MerchSelection = 3;
    TextView textview_cart, nomerchtxt, nomerchtxt2, nomerchtxt3;
    ImageView imgcart_;
    ListView list_merch, listmerch_prev, listmerch_notplc, listmerch_other;
    SharedPreferences sharedpreferences;
    public String usertype;
    RelativeLayout laylist, layyellow;
    Button btn5km, btn10km, btncity, btnarea, btncustomise, btnsearchmore, btnadsrch, btnclose;
    /**
     * listMerch holds merchants whose SONo is not "No". listMerch_notplc holds those with SONo
     * "No" at distance 5 or less, and listMerch_othr those with SONo "No" beyond 5.
     * listMerch_selected holds the single saved merchant rebuilt in init. Each one backs the
     * ListView with the matching name.
     */
    ArrayList<AllCatSubcatItems> listMerch, listMerch_notplc, listMerch_othr, listMerch_selected;
    LinearLayout lay3, showdialog, laycustopts, lay_prev, layothrmerch;
    MerchantAdapter merchadapter, merchadptr2, merchadptr_othr;
    DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    ProgressHUD progress;
    /**
     * Filter values copied into the request body by createSearchJson. The search handlers
     * overwrite them before each call, and any value a handler does not overwrite carries over
     * from the previous search.
     */
    String subCatId = "", selMerchId = "", selMerchName = "", subcatName = "", catName = "", BSegmentCode = "", BSegmentId = "", DefDistance = "", Area_locality = "", city = "",
            state = "", district = "", merchNameToSearch = "", AllOverIndia = "N", BSegmentDesc = "",selMerchLocality="",selMerchMobile="", selMerchDist="", searchtype = "";

    /**
     * defListReg turns true after the first parsed merchant reply.
     */
    boolean defListReg = false, searchOther = false;
    TextView txtloader;
    JSONObject jsonMainObj,jsonCoord;
    /**
     * PKStateId of the state last picked, appended by GetCities to the city-list URL.
     */
    String Selected_stateID = "";

    ImageView imgprof, imgsegsel, imgmode, imgfilter, imgcheckout, imghome;
    Button currlocation;
    TextView txtcount;

    /**
     * stateList and cityList back the state and city autocomplete adapters and are refilled by
     * GetStates and GetCities. merchts collects merchant names in getMerchList.
     */
    ArrayList<String> merchts, stateList, cityList, distList;
    JSONObject jsonMain;
    Button txtsave;
    /**
     * Cart item count read once in onCreate. The layyellow handler uses it to choose between
     * opening the wishlist and showing a toast.
     */
    int cartItmCnt=0;

    TextView txtmerchname, txtbybs, txtalloverind, txtstate, txtdistrict, txtcity2;
    AutoCompleteTextView edtmerchname, edtbs, edtstate, edtdistrict, edtcity, edtdistance;
    RadioGroup radgrpindia;
    RadioButton radyes, radno,btnbymerchyes, btnbymerchno;
    TextView nomerchtxt_prev;
    /**
     * Holds "Yes" or "No". The two radio handlers and the save actions keep it in step with
     * AnyMartData.SHOPBYMERCH and the SHOPBYMERCH preference.
     */
    String shopBymerchstatus="No";
    /**
     * Distance dropdown entries. The edtdistance item handler compares the picked text with these
     * exact strings, so a changed label would no longer update AnyMartData.DEFDISTANCE.
     */
    String[] arrDist={"5 km","10 km","15 km"};
    JSONObject jsonCoordinates;
    /**
     * Caller tag from the intent. "CurrentLocation" switches onCreate to the coordinate search and
     * makes init read BSegmentId and DefDistance from the extras.
     */
    String callFrom = "";
    private int verticalOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init finds every view by id.
        setContentView(R.layout.activity_merchant_selection);
        // init later sets ADJUST_PAN, and because it runs afterwards that mode replaces this one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both branches set the same status bar colour. setStatusBarColor exists from API level
        // 21, so older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init creates databaseHelper and binds the views, so it must run before the cart count
        // below is read.
        init();
        
        // Count from DatabaseHelper.getCartItems, shown on the cart badge and reused by the
        // layyellow handler.
        cartItmCnt = databaseHelper.getCartItems();
        textview_cart.setText(String.valueOf(cartItmCnt));

        // Implementing Scrolling Bar
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // scrollRange is fetched on the first callback only and reused after. The value -1
                // marks it as not yet read.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
        
        
        // The state list is fetched alongside the merchant search so the advanced-search pickers
        // have states to offer. Without a connection the state picker stays empty.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            new GetStates().execute();
        }

        // The coordinate search runs when the caller tag is "CurrentLocation" or the saved
        // FeatureSetting is "ByMerchant". In the second case DefDistance is still the empty string
        // it was declared with. Any other setting, including the default "ByProduct", runs a city
        // search instead.
        if(callFrom.equalsIgnoreCase("CurrentLocation")){
        jsonByCoordinates();
        }else if(AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) { //Load merchants by defined range only when ByMerchant is selected
            jsonByCoordinates();
        }else { // Load merchant by current customer running city
            // Only City is filled for this search. The request carries searchtype "", City set to
            // the saved AnyMartData.CITY, AllOverIndia "N", and empty Distance and Area.
            searchtype="";
            AllOverIndia = "N";
            DefDistance="";
            Area_locality = "";
            city = AnyMartData.CITY;
            createSearchJson(searchtype);
        }

        // Listeners are attached after the first search has started. They rely on the views and
        // preferences prepared by init.
        setListener();
    }

    public void init() {
        // Set first because the DatabaseHelper constructor and the later network checks use
        // parent.
        parent = this;
        // This runs after onCreate set ADJUST_RESIZE, so ADJUST_PAN is the mode that stays in
        // effect.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The toolbar must be installed before getSupportActionBar returns a bar to configure. The
        // title is wrapped in small tags and passed through Html.fromHtml so it renders at reduced
        // size.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.merchlist)+"</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        textview_cart = (TextView) findViewById(R.id.textview_cart);
        layyellow = (RelativeLayout) findViewById(R.id.layyellow);
        edtdistance = (AutoCompleteTextView) findViewById(R.id.edtdistance);
        txtsave = (Button) findViewById(R.id.txtsave);
        btnbymerchyes = (RadioButton) findViewById(R.id.btnbymerchyes);
        btnbymerchno = (RadioButton) findViewById(R.id.btnbymerchno);
        list_merch = (ListView) findViewById(R.id.listmerch);
        listmerch_notplc = (ListView) findViewById(R.id.listmerch_notplc);
        listmerch_other = (ListView) findViewById(R.id.listmerch_other);
        listmerch_prev = (ListView) findViewById(R.id.listmerch_prev);
        btn5km = (Button) findViewById(R.id.btn5km);
        btn10km = (Button) findViewById(R.id.btn10km);
        btncity = (Button) findViewById(R.id.btncity);
        btnarea = (Button) findViewById(R.id.btnarea);
        btncustomise = (Button) findViewById(R.id.btncustomise);
        btnsearchmore = (Button) findViewById(R.id.btnsearchmore);
        btnadsrch = (Button) findViewById(R.id.btnadsrch);
        btnclose = (Button) findViewById(R.id.btnclose);
        nomerchtxt = (TextView) findViewById(R.id.nomerchtxt);
        nomerchtxt2 = (TextView) findViewById(R.id.nomerchtxt2);
        nomerchtxt3 = (TextView) findViewById(R.id.nomerchtxt3);
        laycustopts = (LinearLayout) findViewById(R.id.laycustopts);
        laycustopts.setVisibility(View.VISIBLE);
        layothrmerch = (LinearLayout) findViewById(R.id.layothrmerch);
        lay_prev = (LinearLayout) findViewById(R.id.lay_prev);
        lay_prev.setVisibility(View.GONE);

        lay3 = (LinearLayout) findViewById(R.id.lay3);
        txtloader = (TextView) findViewById(R.id.txtloader);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        lay3.setVisibility(View.GONE);
        laylist = (RelativeLayout) findViewById(R.id.laylist);
        laylist.setAlpha(1);

        imgprof = (ImageView) findViewById(R.id.imgprof);
        imgcart_ = (ImageView) findViewById(R.id.imgcart_);
        imgsegsel = (ImageView) findViewById(R.id.imgsegsel);
        imgmode = (ImageView) findViewById(R.id.imgmode);
        imgfilter = (ImageView) findViewById(R.id.imgfilter);
        imgcheckout = (ImageView) findViewById(R.id.imgcheckout);
        imghome = (ImageView) findViewById(R.id.imghome);
        txtcount = (TextView) findViewById(R.id.txtcount);
        currlocation = (Button) findViewById(R.id.currlocation);

        txtmerchname = (TextView) findViewById(R.id.txtmerchname);
        txtbybs = (TextView) findViewById(R.id.txtbybs);
        txtalloverind = (TextView) findViewById(R.id.txtalloverind);
        txtstate = (TextView) findViewById(R.id.txtstate);
        txtdistrict = (TextView) findViewById(R.id.txtdistrict);
        txtcity2 = (TextView) findViewById(R.id.txtcity2);
        edtmerchname = (AutoCompleteTextView) findViewById(R.id.edtmerchname);
        edtbs = (AutoCompleteTextView) findViewById(R.id.edtbs);
        edtstate = (AutoCompleteTextView) findViewById(R.id.edtstate);
        edtdistrict = (AutoCompleteTextView) findViewById(R.id.edtdistrict);
        edtcity = (AutoCompleteTextView) findViewById(R.id.edtcity);
        radgrpindia = (RadioGroup) findViewById(R.id.radgrpindia);
        radyes = (RadioButton) findViewById(R.id.radyes);
        radno = (RadioButton) findViewById(R.id.radno);
        nomerchtxt_prev = (TextView) findViewById(R.id.nomerchtxt_prev);
        nomerchtxt_prev.setVisibility(View.GONE);
            // This "No" default is replaced further down once the saved SHOPBYMERCH preference is
            // read.
            btnbymerchno.setChecked(true);
            shopBymerchstatus="No";
            AnyMartData.SHOPBYMERCH=shopBymerchstatus;
        // The reads below copy saved login and selection values into the AnyMartData globals that
        // other screens use. Missing keys fall back to the defaults given, such as 5 for
        // DEFDISTANCE and "ByProduct" for FeatureSetting.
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
        AnyMartData.CITY = sharedpreferences.getString("City", "");
        AnyMartData.LOCALITY= sharedpreferences.getString("Locality", "");
        AnyMartData.SHIPTOMASTERID=sharedpreferences.getString("ShipToId", "");
        AnyMartData.SHOPBYMERCH=sharedpreferences.getString("SHOPBYMERCH", "No");
        AnyMartData.DEFDISTANCE=sharedpreferences.getInt("DEFDISTANCE", 5);
        AnyMartData.STATE=sharedpreferences.getString("State","");
        AnyMartData.SelMerchDist=sharedpreferences.getString("SelMerchDist","");
        AnyMartData.SelMerchLoclty=sharedpreferences.getString("SelMerchLoclty","");
        AnyMartData.SelMerchMob=sharedpreferences.getString("selMerchMob","");
        AnyMartData.selected_MERCHID=sharedpreferences.getString("SelMerchId","");
        AnyMartData.selected_BSEGMENTCODE=sharedpreferences.getString("SelBSegCode","");
        AnyMartData.selected_BSEGMENTID=sharedpreferences.getString("SelBSegId","");
        AnyMartData.selected_BSEGMENTDESC=sharedpreferences.getString("SelBSegDesc","");
        AnyMartData.LATITUDE=sharedpreferences.getString("Latitude", "");
        AnyMartData.LONGITUDE=sharedpreferences.getString("Longitude", "");
        AnyMartData.FeatureSetting=sharedpreferences.getString("FeatureSetting", "ByProduct"); //Defaults to ByProduct

        // Shows the saved distance, for example "5 km" for the default, and moves the cursor after
        // the text.
        edtdistance.setText(String.valueOf(AnyMartData.DEFDISTANCE)+ " km");
        edtdistance.setSelection(edtdistance.getText().toString().length()); //moving cursor to end

        // The int sum is evaluated before the string join. With DEFDISTANCE 5 the buttons read "10
        // km" and "15 km", not "55 km".
        btn5km.setText(AnyMartData.DEFDISTANCE+5 + " km");
        btn10km.setText(AnyMartData.DEFDISTANCE+10 + " km");

        // Restores the shop-by-merchant radio pair from the saved preference. Any value other than
        // "Yes", ignoring case, selects "No".
        if(AnyMartData.SHOPBYMERCH.equalsIgnoreCase("Yes")){
            shopBymerchstatus="Yes";
                btnbymerchyes.setChecked(true);
                btnbymerchno.setChecked(false);
        }else{
            shopBymerchstatus="No";
                btnbymerchno.setChecked(true);
                btnbymerchyes.setChecked(false);
        }

        // To Get Count from the cart Number
        databaseHelper=new DatabaseHelper(parent,AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // Opens the database named by the DatabaseName preference. sql is the one writable handle
        // used by every query and by the state and city caches, so it must exist before GetStates
        // runs.
        sql=databaseHelper.getWritableDatabase();
        try {
            // A failing count only prints the stack trace and leaves txtcount as laid out.
            int itemcnt=databaseHelper.getCartItems();
            txtcount.setText(String.valueOf(itemcnt));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The result and picker lists are created here. The async tasks and parse methods clear
        // and refill these same instances, and the adapters hold references to them.
        listMerch = new ArrayList<>();
        listMerch_notplc = new ArrayList<>();
        listMerch_othr = new ArrayList<>();
        listMerch_selected=new ArrayList<>();
        merchts = new ArrayList<>();
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();

        try {
            //Setting Distance list to auto-complete text view
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrDist);
            edtdistance.setAdapter(adapter);
            // Threshold 0 together with the touch listener makes the full distance list drop down
            // on any touch. Returning false lets the touch still reach the normal text handling.
            edtdistance.setThreshold(0);// will start working from first character
            edtdistance.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    edtdistance.showDropDown();
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every caller must supply callFrom. A missing extra leaves it null, and the
        // equalsIgnoreCase call below then throws.
        Intent intent = getIntent();
        callFrom=intent.getStringExtra("callFrom");
        // From the "CurrentLocation" caller only the segment id and distance are read. Other
        // callers supply the customer id, stored in AnyMartData.USER_ID, plus the segment code and
        // id.
        if(callFrom.equalsIgnoreCase("CurrentLocation")){
        BSegmentId = intent.getStringExtra("BSegmentId");
        DefDistance = intent.getStringExtra("DefDistance");
        }else{
        AnyMartData.USER_ID = intent.getStringExtra("CustomerID");
        BSegmentCode = intent.getStringExtra("BSegmentCode");
        BSegmentId = intent.getStringExtra("BSegmentId");
         }

        //Set present city in the Location button
        btnarea.setText(AnyMartData.LOCALITY);
        btncity.setText(AnyMartData.CITY);

        // The previous-merchant section appears only when an earlier selection saved a merchant
        // distance. Its single row is rebuilt from the saved AnyMartData values, so tapping it
        // reselects that merchant without a search.
        if(AnyMartData.SelMerchDist.equalsIgnoreCase("")){
            lay_prev.setVisibility(View.GONE);
            nomerchtxt_prev.setVisibility(View.GONE);
        }else{
            lay_prev.setVisibility(View.VISIBLE);
            nomerchtxt_prev.setVisibility(View.GONE);
            listMerch_selected.clear();
            AllCatSubcatItems item=new AllCatSubcatItems();
            item.setMerchant_id(AnyMartData.selected_MERCHID);
            item.setMerchant_name(AnyMartData.MerchantName);
            item.setMerchseg(AnyMartData.selected_BSEGMENTID);
            item.setMerchsegcode(AnyMartData.selected_BSEGMENTCODE);
            item.setMerchdist(AnyMartData.SelMerchDist);
            item.setMercharea(AnyMartData.SelMerchLoclty);
            item.setMerchmob(AnyMartData.SelMerchMob);
            item.setSegId(AnyMartData.selected_BSEGMENTID);
            item.setSegCode(AnyMartData.selected_BSEGMENTCODE);
            // The description comes from the local BusSegment table. An unknown segment gives "",
            // which the click handlers treat as not a restaurant.
            item.setMerchsegDesc(getSegmentDesc(AnyMartData.selected_BSEGMENTID));
            listMerch_selected.add(item);
            MerchantAdapter adapter=new MerchantAdapter(MerchantSelectionActivity.this,listMerch_selected);
            listmerch_prev.setAdapter(adapter);
        }


    }

    public void setListener() {

        // Hands the current segment id and the "MerchSelection" tag to CurrLocationActivity, then
        // closes this screen.
        currlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MerchantSelectionActivity.this,CurrLocationActivity.class);
                intent.putExtra("BSegId",AnyMartData.selected_BSEGMENTID);
                intent.putExtra("callFrom","MerchSelection");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Profile editing opens on top of this screen, which is not finished and stays in the back
        // stack.
        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MerchantSelectionActivity.this, UserProfileUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens the business segment list with the "HomeScreenFirstCall" tag and finishes this
        // screen, so Back from there does not return to this merchant list.
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If you want to allow change of business from here
                Intent intent=new Intent(MerchantSelectionActivity.this,BusinessSegmentListActivity.class);
                intent.putExtra("callFrom","HomeScreenFirstCall");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The mode settings screen is given the caller tag "ProfileActivity" and opens on top of
        // this screen.
        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MerchantSelectionActivity.this, FeaturesSettingActivity.class);
                intent.putExtra("callFrom", "ProfileActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The cart icon and the checkout icon below both open WishlistActivity without checking
        // the cart count, unlike the layyellow handler.
        imgcart_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MerchantSelectionActivity.this, WishlistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MerchantSelectionActivity.this, WishlistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The filter icon opens SearchUniversalActivity on top of this screen.
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MerchantSelectionActivity.this,SearchUniversalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Returns to MainActivity with the selection currently held in AnyMartData, not with a
        // merchant picked on this screen.
        imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are the saved segment and merchant, so an earlier pick from the lists
                // below is what gets passed on.
                Intent intent = new Intent(MerchantSelectionActivity.this, MainActivity.class);
                intent.putExtra("BSegmentCode",AnyMartData.selected_BSEGMENTCODE);
                intent.putExtra("BSegmentId",AnyMartData.selected_BSEGMENTID);
                intent.putExtra("SelMerchId",AnyMartData.selected_MERCHID);
                intent.putExtra("SelMerchName",AnyMartData.MerchantName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Uses the count read in onCreate. An empty cart shows the no_items_in_cart toast instead
        // of opening the wishlist.
        layyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartItmCnt > 0) {
                    Intent intent = new Intent(MerchantSelectionActivity.this, WishlistActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(MerchantSelectionActivity.this, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hides lay3, shows the list panel fully opaque and removes the selected look from the
        // four quick-search buttons.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay3.setVisibility(View.GONE);
                laylist.setAlpha(1);
                laylist.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.black));
            }
        });

        btnadsrch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdvancedOptions();
            }
        });

        //Set click listener to edit text (distance in km)
        edtdistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked entry sets the new base distance. For example, picking "10 km" sets
                // DEFDISTANCE to 10 and relabels the quick buttons "15 km" and "20 km". It then
                // saves SHOPBYMERCH and DEFDISTANCE and searches with searchtype "RegularNBR" and
                // Distance "10". Other filter fields keep whatever the last search left in them.
                String getdistance = edtdistance.getText().toString();
                if (getdistance.equals("5 km")) {
                    AnyMartData.DEFDISTANCE = 5;
                } else if (getdistance.equals("10 km")) {
                    AnyMartData.DEFDISTANCE = 10;
                } else if (getdistance.equals("15 km")) {
                    AnyMartData.DEFDISTANCE = 15;
                }
                btn5km.setText(AnyMartData.DEFDISTANCE+5 + " km");
                btn10km.setText(AnyMartData.DEFDISTANCE+10 + " km");
                // commit writes synchronously, so init on the next launch reads the new distance
                // and mode.
                AnyMartData.SHOPBYMERCH=shopBymerchstatus;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMERCH", AnyMartData.SHOPBYMERCH); //shopByMerchant
                editor.putInt("DEFDISTANCE", AnyMartData.DEFDISTANCE);
                editor.commit();

                searchtype = "RegularNBR";
                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE);
                createSearchJson(searchtype);
            }
        });

        // Saves the current shop-by-merchant state and distance, then reruns the "RegularNBR"
        // search with the stored distance. Unlike the dropdown, it does not change the distance.
        txtsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnyMartData.SHOPBYMERCH=shopBymerchstatus;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMERCH", AnyMartData.SHOPBYMERCH); //shopByMerchant
                editor.putInt("DEFDISTANCE", AnyMartData.DEFDISTANCE);
                editor.commit();

                searchtype = "RegularNBR";
                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE);
                createSearchJson(searchtype);
            }
        });


        // Maps the picked state name to its id and starts GetCities. GetStates.onPostExecute later
        // installs an equivalent listener in place of this one.
        edtstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                String STATE_VALUE = edtstate.getText().toString();
                try {
                    Selected_stateID = getStateIdByName(jrresult, STATE_VALUE);
                    Log.e("StateID", Selected_stateID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println(item.toString());
                new GetCities().execute();
            }
        });

        // Listeners for Listviews
        listmerch_prev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the saved merchant follows the same steps as the other lists. The row is
                // highlighted, its ids are copied into the selection fields, persisted, and
                // mirrored into AnyMartData.
                HighLightRow(view);
                selMerchId = listMerch_selected.get(position).getMerchant_id();
                selMerchName = listMerch_selected.get(position).getMerchant_name();
                BSegmentCode = listMerch_selected.get(position).getSegCode();
                BSegmentId = listMerch_selected.get(position).getSegId();
                selMerchLocality = listMerch_selected.get(position).getMercharea();
                selMerchMobile = listMerch_selected.get(position).getMerchmob();
                selMerchDist = listMerch_selected.get(position).getMerchdist();
                BSegmentDesc=listMerch_selected.get(position).getMerchsegDesc();

                // MerchantID and SelMerchId both get the chosen id. init reads these keys back on
                // the next launch to rebuild the previous-merchant row.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("MerchantID", selMerchId);
                editor.putString("SelMerchId", selMerchId);
                editor.putString("MerchantName", selMerchName);
                editor.putString("SelBSegId",BSegmentId);
                editor.putString("SelBSegCode",BSegmentCode);
                editor.putString("SelMerchLoclty",selMerchLocality);
                editor.putString("SelMerchDist",selMerchDist);
                editor.putString("selMerchMob",selMerchMobile);
                editor.putString("SHOPBYMODE", "ShopByMerchant"); //shopByMerchant
                editor.putBoolean("shopByMerchant", true);
                editor.commit();

                // The globals mirror the saved preferences, so screens opened next can read the
                // choice without reloading preferences.
                AnyMartData.selected_BSEGMENTID=BSegmentId;
                AnyMartData.selected_BSEGMENTCODE=BSegmentCode;
                AnyMartData.selected_MERCHID=selMerchId;
                AnyMartData.MerchantName=selMerchName;
                AnyMartData.MerchantID=selMerchId;
                AnyMartData.SelMerchDist = selMerchDist;
                AnyMartData.SelMerchLoclty = selMerchLocality;
                AnyMartData.SelMerchMob = selMerchMobile;
                // Only a merchant whose segment description does not contain "Restaurants"
                // (case-sensitive) opens MainActivity. For a restaurant the selection is saved,
                // but the screen stays open.
                if(!BSegmentDesc.contains("Restaurants")){
                    Intent intent=new Intent(MerchantSelectionActivity.this,MainActivity.class);
                    intent.putExtra("BSegmentCode",BSegmentCode);
                    intent.putExtra("BSegmentId",BSegmentId);
                    intent.putExtra("SelMerchId", selMerchId);
                    intent.putExtra("SelMerchName", selMerchName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // Same selection steps for the main result list. The position indexes listMerch, the list
        // the parse methods bind to list_merch.
        list_merch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HighLightRow(view);
                selMerchId = listMerch.get(position).getMerchant_id();
                selMerchName = listMerch.get(position).getMerchant_name();
                BSegmentCode = listMerch.get(position).getSegCode();
                BSegmentId = listMerch.get(position).getSegId();
                selMerchLocality = listMerch.get(position).getMercharea();
                selMerchMobile = listMerch.get(position).getMerchmob();
                selMerchDist = listMerch.get(position).getMerchdist();
                BSegmentDesc=listMerch.get(position).getMerchsegDesc();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("MerchantID", selMerchId);
                editor.putString("SelMerchId", selMerchId);
                editor.putString("MerchantName", selMerchName);
                editor.putString("SelBSegId",BSegmentId);
                editor.putString("SelBSegCode",BSegmentCode);
                editor.putString("SelMerchLoclty",selMerchLocality);
                editor.putString("SelMerchDist",selMerchDist);
                editor.putString("selMerchMob",selMerchMobile);
                editor.putString("SHOPBYMODE", "ShopByMerchant"); //shopByMerchant
                editor.putBoolean("shopByMerchant", true);
                editor.commit();

                AnyMartData.selected_BSEGMENTID=BSegmentId;
                AnyMartData.selected_BSEGMENTCODE=BSegmentCode;
                AnyMartData.selected_MERCHID=selMerchId;
                AnyMartData.MerchantName=selMerchName;
                AnyMartData.MerchantID=selMerchId;
                AnyMartData.SelMerchDist = selMerchDist;
                AnyMartData.SelMerchLoclty = selMerchLocality;
                AnyMartData.SelMerchMob = selMerchMobile;
                if(!BSegmentDesc.contains("Restaurants")){
                    Intent intent=new Intent(MerchantSelectionActivity.this,MainActivity.class);
                    intent.putExtra("BSegmentCode",BSegmentCode);
                    intent.putExtra("BSegmentId",BSegmentId);
                    intent.putExtra("SelMerchId",selMerchId);
                    intent.putExtra("SelMerchName",selMerchName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Highlights the row the same way HighLightRow does, then saves the merchant from
        // listMerch_notplc. The try block catches a failure such as a position outside the list
        // and only prints it.
        listmerch_notplc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int color = Color.parseColor("#87b2d3");
                ColorDrawable[] color1 = {new ColorDrawable(color), new ColorDrawable(color)};
                TransitionDrawable trans = new TransitionDrawable(color1);
                view.setBackground(trans);
                trans.startTransition(100);
                try {
                selMerchId = listMerch_notplc.get(position).getMerchant_id();
                selMerchName = listMerch_notplc.get(position).getMerchant_name();
                BSegmentCode = listMerch_notplc.get(position).getSegCode();
                BSegmentId = listMerch_notplc.get(position).getSegId();
                selMerchLocality = listMerch_notplc.get(position).getMercharea();
                selMerchMobile = listMerch_notplc.get(position).getMerchmob();
                selMerchDist = listMerch_notplc.get(position).getMerchdist();
                BSegmentDesc=listMerch_notplc.get(position).getMerchsegDesc();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("MerchantID", selMerchId);
                editor.putString("SelMerchId", selMerchId);
                editor.putString("MerchantName", selMerchName);
                editor.putString("SelBSegId",BSegmentId);
                editor.putString("SelBSegCode",BSegmentCode);
                editor.putString("SelMerchLoclty",selMerchLocality);
                editor.putString("SelMerchDist",selMerchDist);
                editor.putString("selMerchMob",selMerchMobile);
                editor.putString("SHOPBYMODE", "ShopByMerchant"); //shopByMerchant
                editor.putBoolean("shopByMerchant", true);
                editor.commit();

                AnyMartData.selected_BSEGMENTID=BSegmentId;
                AnyMartData.selected_BSEGMENTCODE=BSegmentCode;
                AnyMartData.selected_MERCHID=selMerchId;
                AnyMartData.MerchantName=selMerchName;
                AnyMartData.MerchantID=selMerchId;
                AnyMartData.SelMerchDist = selMerchDist;
                AnyMartData.SelMerchLoclty = selMerchLocality;
                AnyMartData.SelMerchMob = selMerchMobile;
                if(!BSegmentDesc.contains("Restaurants")){
                    Intent intent=new Intent(MerchantSelectionActivity.this,MainActivity.class);
                    intent.putExtra("BSegmentCode",BSegmentCode);
                    intent.putExtra("BSegmentId",BSegmentId);
                    intent.putExtra("SelMerchId",selMerchId);
                    intent.putExtra("SelMerchName",selMerchName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Same selection steps for listMerch_othr, the merchants with SONo "No" beyond distance 5.
        listmerch_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int color = Color.parseColor("#87b2d3");
                ColorDrawable[] color1 = {new ColorDrawable(color), new ColorDrawable(color)};
                TransitionDrawable trans = new TransitionDrawable(color1);
                view.setBackground(trans);
                trans.startTransition(100);
                try {
                selMerchId = listMerch_othr.get(position).getMerchant_id();
                selMerchName = listMerch_othr.get(position).getMerchant_name();
                BSegmentCode = listMerch_othr.get(position).getSegCode();
                BSegmentId = listMerch_othr.get(position).getSegId();
                selMerchLocality = listMerch_othr.get(position).getMercharea();
                selMerchMobile = listMerch_othr.get(position).getMerchmob();
                selMerchDist = listMerch_othr.get(position).getMerchdist();
                BSegmentDesc=listMerch_othr.get(position).getMerchsegDesc();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("MerchantID", selMerchId);
                editor.putString("SelMerchId", selMerchId);
                editor.putString("MerchantName", selMerchName);
                editor.putString("SelBSegId",BSegmentId);
                editor.putString("SelBSegCode",BSegmentCode);
                editor.putString("SelMerchLoclty",selMerchLocality);
                editor.putString("SelMerchDist",selMerchDist);
                editor.putString("selMerchMob",selMerchMobile);
                editor.putString("SHOPBYMODE", "ShopByMerchant"); //shopByMerchant
                editor.putBoolean("shopByMerchant", true);
                editor.commit();

                AnyMartData.selected_BSEGMENTID=BSegmentId;
                AnyMartData.selected_BSEGMENTCODE=BSegmentCode;
                AnyMartData.selected_MERCHID=selMerchId;
                AnyMartData.MerchantName=selMerchName;
                AnyMartData.MerchantID=selMerchId;
                AnyMartData.SelMerchDist = selMerchDist;
                AnyMartData.SelMerchLoclty = selMerchLocality;
                AnyMartData.SelMerchMob = selMerchMobile;
                if(!BSegmentDesc.contains("Restaurants")){
                    Intent intent=new Intent(MerchantSelectionActivity.this,MainActivity.class);
                    intent.putExtra("BSegmentCode",BSegmentCode);
                    intent.putExtra("BSegmentId",BSegmentId);
                    intent.putExtra("SelMerchId",selMerchId);
                    intent.putExtra("SelMerchName",selMerchName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Shows the custom options and blanks the distance, search type and area so the next
        // search does not carry them. No request is sent here.
        btncustomise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laycustopts.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));

                DefDistance = "";
                searchtype="";
                Area_locality = "";
            }
        });

        // Builds filters from the text fields. Each non-empty field fills its filter and resets
        // AllOverIndia to "N", while an empty one blanks it. equalsIgnoreCase(null) is always
        // false, so only the empty check decides.
        btnsearchmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                DefDistance="";
                searchtype="";

                Area_locality="";
                if (edtmerchname.getText().toString().equalsIgnoreCase("") ||
                        edtmerchname.getText().toString().equalsIgnoreCase(null)) {
                    merchNameToSearch = "";
                } else {
                    merchNameToSearch = edtmerchname.getText().toString();
                    AllOverIndia = "N";
                }

                if (edtstate.getText().toString().trim().equalsIgnoreCase("") ||
                        edtstate.getText().toString().trim().equalsIgnoreCase(null)) {
                    state = "";
                } else {
                    state = edtstate.getText().toString().trim();
                    AllOverIndia = "N";
                }

                if (edtcity.getText().toString().trim().equalsIgnoreCase("") ||
                        edtcity.getText().toString().trim().equalsIgnoreCase(null)) {
                    city = "";
                } else {
                    city = edtcity.getText().toString().trim();
                    AllOverIndia = "N";
                }

                AllOverIndia = AllOverIndia;
                // AllOverIndia stays "Y" only when the "yes" radio was set and no field was
                // filled. Then the merchant name is required, and an empty one shows the merchmand
                // toast.
                if (AllOverIndia.equals("Y")) {
                    if (edtmerchname.getText().toString().equalsIgnoreCase("") ||
                            edtmerchname.getText().toString().equalsIgnoreCase(null)) {
                        Toast.makeText(parent, "" + getResources().getString(R.string.merchmand), Toast.LENGTH_SHORT).show();
                    } else {
                        createSearchJson(searchtype);
                        laycustopts.setVisibility(View.VISIBLE);
                        layothrmerch.setVisibility(View.VISIBLE);
                        lay3.setVisibility(View.GONE);
                        laylist.setAlpha(1);
                        laylist.setVisibility(View.VISIBLE);
                    }
                } else if (edtmerchname.getText().toString().equalsIgnoreCase("") &&
                        edtstate.getText().toString().equalsIgnoreCase("") &&
                        edtcity.getText().toString().equalsIgnoreCase("")) {
                    // These checks use untrimmed text. A field holding only spaces counts as
                    // filled here, even though its filter above was blanked by trim.
                    Toast.makeText(parent, "" + getResources().getString(R.string.plzsel), Toast.LENGTH_SHORT).show();
                } else {
                    // Any filled field reaches here and sends the search with an empty searchtype.
                    createSearchJson(searchtype);
                    laycustopts.setVisibility(View.VISIBLE);
                    layothrmerch.setVisibility(View.VISIBLE);
                }
            }
        });

        // radyes and radno clear each other and set AllOverIndia to "Y" or "N". An uncheck event
        // on its own changes nothing.
        radyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radyes.setChecked(true);
                    radno.setChecked(false);
                    AllOverIndia = "Y";

                }
            }
        });

        radno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radno.setChecked(true);
                    radyes.setChecked(false);
                    AllOverIndia = "N";

                }
            }
        });

        // Persists on every change event, including the uncheck fired when the other button is
        // chosen. Each time it writes the current AnyMartData.SHOPBYMERCH.
        btnbymerchyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btnbymerchyes.setChecked(true);
                    btnbymerchno.setChecked(false);
                    // Mirrors the choice into AnyMartData at once, so screens opened next see it
                    // without rereading preferences.
                    shopBymerchstatus="Yes";
                    AnyMartData.SHOPBYMERCH = shopBymerchstatus; //shopByMerchant
                }
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMERCH", AnyMartData.SHOPBYMERCH); //shopByMerchant
                editor.commit();
            }
        });

        btnbymerchno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btnbymerchno.setChecked(true);
                    btnbymerchyes.setChecked(false);
                    shopBymerchstatus="No";
                    AnyMartData.SHOPBYMERCH = shopBymerchstatus; //shopByMerchant
                }
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("SHOPBYMERCH", AnyMartData.SHOPBYMERCH); //shopByMerchant
                editor.commit();
            }
        });
        // Searches 5 beyond the global AnyMartData.DEFDISTANCE without changing it, so starting
        // from 5 every tap searches 10. Every other filter is blanked, leaving searchtype
        // "SearchByDist" with only Distance.
        btn5km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                layothrmerch.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.white));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.black));

                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE + 5);
                searchtype = "SearchByDist";
                Area_locality = "";
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
            }
        });
        // Searches 10 beyond the global distance the same way, for example 5 gives 15, by
        // distance only.
        btn10km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                layothrmerch.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.white));
                btncity.setTextColor(getResources().getColor(R.color.black));
                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE + 10);
                searchtype = "SearchByDist";
                Area_locality = "";
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
            }
        });
        // Searches by the saved locality alone. Area gets AnyMartData.LOCALITY and every other
        // filter is blanked.
        btnarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                layothrmerch.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.white));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.black));

                /* Now search by area */
                DefDistance = "";
                searchtype = "";
                Area_locality = AnyMartData.LOCALITY;
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
            }
        });

        // Searches by the saved city alone, with every other filter blanked.
        btncity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                layothrmerch.setVisibility(View.VISIBLE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.white));
                /* Now search by City */
                DefDistance = "";
                searchtype = "";
                Area_locality = "";
                city = AnyMartData.CITY;
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
            }
        });
    }

    /**
     * Builds listMerch from the distinct merchant id and name pairs in the local MyOrderHistory
     * table. It binds one shared adapter to all three ListViews.
     */
    public void getMerchList() {
        listMerch.clear();
        String merchname="";
        Cursor cr = sql.rawQuery("Select distinct merchantid, merchantname" +
                " from MyOrderHistory", null);

        // moveToFirst runs only after checking the count, so an empty table skips the do-while
        // loop and no missing row is read.
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                String merchid = cr.getString(cr.getColumnIndex("merchantid"));
                merchname = cr.getString(cr.getColumnIndex("merchantname"));

                AllCatSubcatItems item = new AllCatSubcatItems();
                item.setMerchant_id(merchid);
                item.setMerchant_name(merchname);
                listMerch.add(item);
                merchts.add(merchname);
            } while (cr.moveToNext());
        }

        merchadapter = new MerchantAdapter(this, listMerch);
        list_merch.setAdapter(merchadapter);

        listmerch_notplc.setAdapter(merchadapter);
        listmerch_other.setAdapter(merchadapter);

        //Fall back to the stored merchant if the order history is empty
        if(listMerch.size()==0){
            AllCatSubcatItems item = new AllCatSubcatItems();
                    item.setMerchant_id(AnyMartData.MerchantID);
                    item.setMerchant_name(AnyMartData.MerchantName);
                    listMerch.add(item);
                    // With no rows the loop never ran, so merchname is still "" and an empty name
                    // is added to merchts.
                    merchts.add(merchname);
        }
    }

    /**
     * Opens the advanced-search dialog. The button and field members are pointed at the dialog's
     * views while it is open and back at the screen layout once it is dismissed. Meanwhile code
     * such as createSearchJson styles the dialog's buttons. The layout views keep the listeners set
     * in setListener.
     */
    public void showAdvancedOptions() {
        final Dialog dialog_advcsrch = new Dialog(parent);
        dialog_advcsrch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_advcsrch.setContentView(R.layout.advance_search_layout);
        dialog_advcsrch.setCancelable(true);
        final Button scrBtn5km = btn5km, scrBtn10km = btn10km, scrBtncity = btncity, scrBtnarea = btnarea,
                scrBtncustomise = btncustomise, scrBtnsearchmore = btnsearchmore;
        final AutoCompleteTextView scrEdtmerchname = edtmerchname, scrEdtstate = edtstate, scrEdtcity = edtcity;
        final RadioGroup scrRadgrpindia = radgrpindia;
        final RadioButton scrRadyes = radyes, scrRadno = radno;
        dialog_advcsrch.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                btn5km = scrBtn5km;
                btn10km = scrBtn10km;
                btncity = scrBtncity;
                btnarea = scrBtnarea;
                btncustomise = scrBtncustomise;
                btnsearchmore = scrBtnsearchmore;
                edtmerchname = scrEdtmerchname;
                edtstate = scrEdtstate;
                edtcity = scrEdtcity;
                radgrpindia = scrRadgrpindia;
                radyes = scrRadyes;
                radno = scrRadno;
            }
        });
        btn5km = (Button) dialog_advcsrch.findViewById(R.id.btn5km);
        btn10km = (Button) dialog_advcsrch.findViewById(R.id.btn10km);
        btncity = (Button) dialog_advcsrch.findViewById(R.id.btncity);
        btnarea = (Button) dialog_advcsrch.findViewById(R.id.btnarea);
        btncustomise = (Button) dialog_advcsrch.findViewById(R.id.btncustomise);
        btnsearchmore = (Button) dialog_advcsrch.findViewById(R.id.btnsearchmore);
        edtmerchname = (AutoCompleteTextView) dialog_advcsrch.findViewById(R.id.edtmerchname);
        edtstate = (AutoCompleteTextView) dialog_advcsrch.findViewById(R.id.edtstate);
        edtcity = (AutoCompleteTextView) dialog_advcsrch.findViewById(R.id.edtcity);

        radgrpindia = (RadioGroup) dialog_advcsrch.findViewById(R.id.radgrpindia);
        radyes = (RadioButton) dialog_advcsrch.findViewById(R.id.radyes);
        radno = (RadioButton) dialog_advcsrch.findViewById(R.id.radno);
        // The quick buttons are relabelled from the current distance, for example 5 gives "10 km"
        // and "15 km".
        btn5km.setText(AnyMartData.DEFDISTANCE+5 + " km");
        btn10km.setText(AnyMartData.DEFDISTANCE+10 + " km");
        btnarea.setText(AnyMartData.LOCALITY);
        btncity.setText(AnyMartData.CITY);

        // The state adapter uses stateList as filled so far. If GetStates has not finished, the
        // dialog's picker starts empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateList);
        edtstate.setThreshold(1);//will start working from first character
        edtstate.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        edtstate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtstate.showDropDown();
                return false;
            }
        });

        // Maps the picked name to a PKStateId through jrresult and starts GetCities. GetCities
        // then fills the dialog's city field, because edtcity now refers to it.
        edtstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                String STATE_VALUE = edtstate.getText().toString();
                try {
                    Selected_stateID = getStateIdByName(jrresult, STATE_VALUE);
                    Log.e("StateID", Selected_stateID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println(item.toString());
                new GetCities().execute();
            }
        });

        edtstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                String STATE_VALUE = edtstate.getText().toString();
                try {
                    Selected_stateID = getStateIdByName(jrresult, STATE_VALUE);
                    Log.e("StateID", Selected_stateID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println(item.toString());
                new GetCities().execute();
            }
        });

        // Applies the same filter rules as the screen's "search more" button. The dialog is always
        // dismissed at the end, even after a warning toast.
        btnsearchmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                DefDistance = "";
                searchtype = "";
                Area_locality = "";
                if (edtmerchname.getText().toString().equalsIgnoreCase("") ||
                        edtmerchname.getText().toString().equalsIgnoreCase(null)) {
                    merchNameToSearch = "";
                } else {
                    merchNameToSearch = edtmerchname.getText().toString();
                    AllOverIndia = "N";
                }

                if (edtstate.getText().toString().trim().equalsIgnoreCase("") ||
                        edtstate.getText().toString().trim().equalsIgnoreCase(null)) {
                    state = "";
                } else {
                    state = edtstate.getText().toString().trim();
                    AllOverIndia = "N";
                }

                if (edtcity.getText().toString().trim().equalsIgnoreCase("") ||
                        edtcity.getText().toString().trim().equalsIgnoreCase(null)) {
                    city = "";
                } else {
                    city = edtcity.getText().toString().trim();
                    AllOverIndia = "N";
                }

                AllOverIndia = AllOverIndia;
                if (AllOverIndia.equals("Y")) {
                    if (edtmerchname.getText().toString().equalsIgnoreCase("") ||
                            edtmerchname.getText().toString().equalsIgnoreCase(null)) {
                        Toast.makeText(parent, "" + getResources().getString(R.string.merchmand), Toast.LENGTH_SHORT).show();
                    } else {
                        createSearchJson(searchtype);
                        laycustopts.setVisibility(View.VISIBLE);
                        layothrmerch.setVisibility(View.VISIBLE);
                        lay3.setVisibility(View.GONE);
                        laylist.setAlpha(1);
                        laylist.setVisibility(View.VISIBLE);
                    }
                } else if (edtmerchname.getText().toString().equalsIgnoreCase("") &&
                        edtstate.getText().toString().equalsIgnoreCase("") &&
                        edtcity.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(parent, "" + getResources().getString(R.string.plzsel), Toast.LENGTH_SHORT).show();
                } else {
                    createSearchJson(searchtype);
                    laycustopts.setVisibility(View.VISIBLE);
                    layothrmerch.setVisibility(View.VISIBLE);
                }
                dialog_advcsrch.dismiss();
            }
        });

        radyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radyes.setChecked(true);
                    radno.setChecked(false);
                    AllOverIndia = "Y";

                }
            }
        });

        radno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radno.setChecked(true);
                    radyes.setChecked(false);
                    AllOverIndia = "N";

                }
            }
        });

        // Like the screen's buttons, each quick search here rewrites the shared filters, sends the
        // search and closes the dialog.
        btn5km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.white));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.black));

                // As on the screen button, the search goes 5 beyond the global distance.
                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE + 5);
                searchtype = "SearchByDist";
                Area_locality = "";
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
                dialog_advcsrch.dismiss();
            }
        });
        btn10km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.white));
                btncity.setTextColor(getResources().getColor(R.color.black));
                DefDistance = String.valueOf(AnyMartData.DEFDISTANCE + 10);
                searchtype = "SearchByDist";
                Area_locality = "";
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
                dialog_advcsrch.dismiss();
            }
        });
        btnarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setTextColor(getResources().getColor(R.color.white));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.black));

                /* Now search by area */
                DefDistance = "";
                searchtype = "";
                Area_locality = AnyMartData.LOCALITY;
                city = "";
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
                dialog_advcsrch.dismiss();
            }
        });

        btncity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOther = true;
                laycustopts.setVisibility(View.VISIBLE);
                laylist.setVisibility(View.VISIBLE);
                laylist.setAlpha(1);
                lay3.setVisibility(View.GONE);
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btnarea.setTextColor(getResources().getColor(R.color.black));
                btn5km.setTextColor(getResources().getColor(R.color.black));
                btn10km.setTextColor(getResources().getColor(R.color.black));
                btncity.setTextColor(getResources().getColor(R.color.white));

                /* Now search by City */
                DefDistance = "";
                searchtype = "";
                Area_locality = "";
                city = AnyMartData.CITY;
                district = "";
                state = "";
                merchNameToSearch = "";
                AllOverIndia = "N";
                createSearchJson(searchtype);
                dialog_advcsrch.dismiss();
            }
        });

        // All listeners are in place before the dialog is shown.
        dialog_advcsrch.show();
    }

    /**
     * Shows a cancelable message dialog with the nomerchord text and an OK button that only
     * dismisses it.
     */
    public void showNewPrompt_failed() {
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_freq_merchant);
        dialog.setCancelable(true);

        TextView txt = (TextView) dialog.findViewById(R.id.textMsg);
        txt.setText("" + getResources().getString(R.string.nomerchord));
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setText("" + getResources().getString(R.string.ok));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //send json by coordinates
    public void jsonByCoordinates() {

        // Builds {"HeaderData":{Lat, Long, BSegmentId, Distance}} from the saved coordinates and
        // the current segment and distance fields. Lat and Long are sent as the strings read from
        // preferences.
        try {
            jsonCoord = new JSONObject();
            jsonCoord.put("Lat", AnyMartData.LATITUDE);
            jsonCoord.put("Long", AnyMartData.LONGITUDE);
            jsonCoord.put("BSegmentId", BSegmentId);
            jsonCoord.put("Distance", DefDistance);

            jsonCoordinates = new JSONObject();
            jsonCoordinates.put("HeaderData", jsonCoord);

            // Without a connection nothing is sent and the lists stay as they are. Otherwise the
            // loader panel shows, and GetShopByCoordinates starts only after StartSession calls
            // callMethod.
            if (NetworkUtils.isNetworkAvailable(MerchantSelectionActivity.this)) {
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.sel_list_loaded));
                new StartSession(MerchantSelectionActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetShopByCoordinates().execute();
                    }

                    @Override
                    public void callfailMethod(String response) {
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
     * Resets the list panel and the four quick buttons to their plain look, then builds the
     * request from the filter fields as they are at this moment. For the city button, the body
     * carries searchtype "", City set to AnyMartData.CITY, AllOverIndia "N", and empty Distance,
     * Area, MerchName, State and District.
     */
    public void createSearchJson(String stype) {

        laylist.setVisibility(View.VISIBLE);
        laylist.setAlpha(1);
        lay3.setVisibility(View.GONE);
        btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
        btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
        btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
        btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
        btnarea.setTextColor(getResources().getColor(R.color.black));
        btn5km.setTextColor(getResources().getColor(R.color.black));
        btn10km.setTextColor(getResources().getColor(R.color.black));
        btncity.setTextColor(getResources().getColor(R.color.black));

        try {
            // ShiptoMasterId and the segment fields come from preferences and the intent. The rest
            // are the filter fields written by the handlers.
            jsonMain = new JSONObject();
            jsonMain.put("searchtype", stype);
            jsonMain.put("ShiptoMasterId", AnyMartData.SHIPTOMASTERID);
            jsonMain.put("BSegmentId", BSegmentId);
            jsonMain.put("BSegmentCode", BSegmentCode);
            jsonMain.put("Distance", DefDistance);
            jsonMain.put("Area", Area_locality);
            jsonMain.put("City", city);
            jsonMain.put("MerchName", merchNameToSearch);
            jsonMain.put("AllOverIndia", AllOverIndia);
            jsonMain.put("State", state);
            jsonMain.put("District", district);

            jsonMainObj = new JSONObject();
            jsonMainObj.put("HeaderData", jsonMain);

            // The task reads jsonMainObj from the field when it runs; it does not take a copy
            // here.
            if (NetworkUtils.isNetworkAvailable(this)) {
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText(getResources().getString(R.string.sel_list_loaded));
                new StartSession(MerchantSelectionActivity.this, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetShopByMerchList().execute();
                    }

                    @Override
                    public void callfailMethod(String response) {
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
     * Posts jsonMainObj to MAIN_URL plus "getShopByMerchList" off the main thread. The cleaned
     * reply goes to parseJson_Merch on the main thread.
     */
    public class GetShopByMerchList extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "", response_list = "", res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // MAIN_URL comes from the CompanyURL preference read in init. An empty preference
            // leaves only the endpoint name as the URL.
            String url = AnyMartData.MAIN_URL + "getShopByMerchList";
            try {

                res = String.valueOf(Utility.OpenPostConnection(url, jsonMainObj.toString().replaceAll("^\"|\"$", "")));
                int byteslenght = res.getBytes().length;
                // Every backslash is removed, then a leading or trailing double quote is stripped.
                // A reply sent as a quoted, escaped string becomes plain JSON:
                // "[{\"MerchID\":\"7\"}]" with its outer quotes becomes [{"MerchID":"7"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_list);
            } catch (Exception e) {
                // Any failure in the request or the cleanup yields the marker "error", which
                // onPostExecute turns into the servererror toast.
                response_list = "error";
                e.printStackTrace();
            }
            // The same string stays in response_list, which onPostExecute reads directly.
            return response_list;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Hides the loader panel shown before the request, before the reply is handled.
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A reply of exactly "No Data", in any case, leaves the current lists untouched.
                // "error" shows a toast, and anything else is parsed.
                if (!response_list.equalsIgnoreCase("No Data")) {
                    if (response_list.equalsIgnoreCase("error")) {
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    } else {
                        parseJson_Merch(response_list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request flow as GetShopByMerchList. It posts jsonCoordinates to "GetShopByCoordinates"
     * and parses the reply with parseJson_Coordinates.
     */
    public class GetShopByCoordinates extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String responseString = "", response_list = "", res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AnyMartData.MAIN_URL + "GetShopByCoordinates";
            try {

                res = String.valueOf(Utility.OpenPostConnection(url, jsonCoordinates.toString().replaceAll("^\"|\"$", "")));
                int byteslenght = res.getBytes().length;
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

            try {
                // Here an empty reply is treated like "No Data" too, so it is neither parsed nor
                // reported.
                if (!response_list.equalsIgnoreCase("No Data") && (!response_list.equalsIgnoreCase(""))) {
                    if (response_list.equalsIgnoreCase("error")) {
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    } else {
                        parseJson_Coordinates(response_list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns the JSON array reply into AllCatSubcatItems, splits them into the three lists sorted
     * by distance, and rebinds fresh adapters. An empty list shows its "none" text instead.
     */
    public void parseJson_Merch(String response){
        if (!defListReg) {
            try {
                listMerch.clear();
                listMerch_notplc.clear();
                listMerch_othr.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The lists are always emptied before parsing, so each reply replaces the previous
        // results.
        try {
            listMerch.clear();
            listMerch_notplc.clear();
            listMerch_othr.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing required key such as MerchID or SONo throws out of the loop into the outer
            // catch. The visibility updates below are then skipped for that reply, and the catch
            // only rebinds the adapters.
            JSONArray jsonArray = new JSONArray(response);
            Float rating = 0.0F, ratingcnt = 0.0F;
            String MerchID = "", MerchName = "", Speciality = "", Distance = "", MobNo = "",
                    MerchAdd = "", LandMark = "", Locality = "", PinCode = "", SO = "";
            String AboutMerch = "", Open_slots = "", OpenTime1 = "", CloseTime1 = "", OpenTime2 = "", CloseTime2 = "";
            // Optional fields fall back to these defaults when missing
            String IsDelivery = "N", veg = "Y", NonVeg = "Y", NonFood = "N", BarAvailable = "",
                    IsDineIn = "", IsTakeAwaya = "", IsDoorStep = "", COD = "", DebitCredit = "", NetBanking = "",
                    UPI = "";

            for (int i = 0; i < jsonArray.length(); i++) {
                AboutMerch = ""; UPI = ""; Open_slots = ""; OpenTime1 = ""; CloseTime1 = ""; OpenTime2 = ""; CloseTime2 = "";
                IsDelivery = "N"; veg = "Y"; NonVeg = "Y"; NonFood = "N"; BarAvailable = ""; IsDineIn = "";
                IsTakeAwaya = ""; IsDoorStep = ""; COD = ""; DebitCredit = ""; NetBanking = ""; rating = 0.0F;

                MerchID = jsonArray.getJSONObject(i).getString("MerchID");
                MerchName = jsonArray.getJSONObject(i).getString("MerchName");
                Speciality = jsonArray.getJSONObject(i).getString("Speciality");//BusinessSegment Id
                Distance = jsonArray.getJSONObject(i).getString("Distance");
                LandMark = jsonArray.getJSONObject(i).getString("LandMark");
                Locality = jsonArray.getJSONObject(i).getString("Locality");
                MerchAdd = jsonArray.getJSONObject(i).getString("MerchAddress");
                PinCode = jsonArray.getJSONObject(i).getString("PinCode");
                MobNo = jsonArray.getJSONObject(i).getString("Mobile1");
                SO = jsonArray.getJSONObject(i).getString("SONo");
                jsonArray.getJSONObject(i).getString("SODate"); // value not used

                // The first missing key in this block, or a non-numeric avgRating, ends the block.
                // Only keys read before that point are updated for this merchant.
                try {
                    AboutMerch = jsonArray.getJSONObject(i).getString("AboutMerch");
                    UPI = jsonArray.getJSONObject(i).getString("UPI");
                    Open_slots = jsonArray.getJSONObject(i).getString("Open_slots");
                    OpenTime1 = jsonArray.getJSONObject(i).getString("OpenTime1");
                    CloseTime1 = jsonArray.getJSONObject(i).getString("CloseTime1");
                    OpenTime2 = jsonArray.getJSONObject(i).getString("OpenTime2");
                    CloseTime2 = jsonArray.getJSONObject(i).getString("CloseTime2");
                    IsDelivery = jsonArray.getJSONObject(i).getString("IsDelivery");
                    veg = jsonArray.getJSONObject(i).getString("veg");
                    NonVeg = jsonArray.getJSONObject(i).getString("NonVeg");
                    NonFood = jsonArray.getJSONObject(i).getString("NonFood");
                    BarAvailable = jsonArray.getJSONObject(i).getString("BarAvailable");
                    IsDineIn = jsonArray.getJSONObject(i).getString("IsDineIn");
                    IsTakeAwaya = jsonArray.getJSONObject(i).getString("IsTakeAwaya");
                    IsDoorStep = jsonArray.getJSONObject(i).getString("IsDoorStep");
                    COD = jsonArray.getJSONObject(i).getString("COD");
                    DebitCredit = jsonArray.getJSONObject(i).getString("DebitCredit");
                    NetBanking = jsonArray.getJSONObject(i).getString("NetBanking");
                    // Float.valueOf accepts text such as "4.5", and the value is stored as the
                    // item's ratingcnt.
                    rating = Float.valueOf(jsonArray.getJSONObject(i).getString("avgRating"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Assigns the activity field BSegmentCode. After the loop it holds the last
                // merchant's code, which a later createSearchJson sends.
                BSegmentCode = getSegmentCode(Speciality);

                // The segment id goes into both merchseg and segId, and the code into both
                // merchsegcode and segCode. The click handlers read segId, segCode and
                // merchsegDesc.
                AllCatSubcatItems item = new AllCatSubcatItems();
                item.setMerchant_id(MerchID);
                item.setMerchant_name(MerchName);
                item.setMerchseg(Speciality);
                item.setMerchsegcode(BSegmentCode);
                item.setMerchdist(Distance);
                item.setMercharea(Locality);
                item.setMerchmob(MobNo);
                item.setSegId(Speciality);
                item.setSegCode(BSegmentCode);
                item.setMerchsegDesc(getSegmentDesc(Speciality));

                item.setAboutMerch(AboutMerch);
                item.setUPIMerch(UPI);
                item.setOpen_slots(Open_slots);
                item.setOpenTime1(OpenTime1);
                item.setOpenTime2(OpenTime2);
                item.setCloseTime1(CloseTime1);
                item.setCloseTime2(CloseTime2);
                item.setIsDelivery(IsDelivery);
                item.setVeg(veg);
                item.setNonVeg(NonVeg);
                item.setNonFood(NonFood);
                item.setBarAvailable(BarAvailable);
                item.setIsDineIn(IsDineIn);
                item.setIsTakeAwaya(IsTakeAwaya);
                item.setIsDoorStep(IsDoorStep);
                item.setCOD(COD);
                item.setDebitCredit(DebitCredit);
                item.setNetBanking(NetBanking);
                item.setRatingcnt(rating);

                // SONo "No" with Distance "3.5" goes to listMerch_notplc, and "No" with "8" goes
                // to listMerch_othr. Any other SONo, such as "Yes", goes to listMerch whatever the
                // distance. Distance must parse as a float when SONo is "No", or the whole parse
                // stops.
                if (SO.equals("No") && Float.valueOf(Distance)<=5) {
                    listMerch_notplc.add(item);
                } else if (SO.equals("No") && Float.valueOf(Distance)>5) {
                    listMerch_othr.add(item);
                } else {
                    listMerch.add(item);
                }

                // Comparator to order the merchants as per nearby distance
                Collections.sort(listMerch, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });

                // Every sort compares distances as numbers, so "10", "2.5" and "0.8" end up as
                // 0.8, 2.5, 10, where text order would put "10" first. The sorts run after every
                // add, so the lists are in order when the loop ends.
                Collections.sort(listMerch_notplc, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });

                Collections.sort(listMerch_othr, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });
            }
            // Fresh adapters are built on the refilled lists each time, so no notify call is
            // needed.
            defListReg = true;
            merchadapter = new MerchantAdapter(this, listMerch);
            list_merch.setAdapter(merchadapter);
            merchadptr2 = new MerchantAdapter(this, listMerch_notplc);
            listmerch_notplc.setAdapter(merchadptr2);
            merchadptr_othr = new MerchantAdapter(this, listMerch_othr);
            listmerch_other.setAdapter(merchadptr_othr);

            // An empty list is hidden in favour of its "none" text. A non-empty one is sized to
            // show every row.
            if (listMerch.size() == 0) {
                list_merch.setVisibility(View.GONE);
                nomerchtxt.setVisibility(View.VISIBLE);
            } else if (listMerch.size() > 0) {
                list_merch.setVisibility(View.VISIBLE);
                nomerchtxt.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(list_merch, 1);
            }

            if (listMerch_notplc.size() == 0) {
                listmerch_notplc.setVisibility(View.GONE);
                nomerchtxt2.setVisibility(View.VISIBLE);
            } else if (listMerch_notplc.size() > 0) {
                listmerch_notplc.setVisibility(View.VISIBLE);
                nomerchtxt2.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listmerch_notplc, 1);
            }

            // When the third list is empty, its whole section layothrmerch is hidden as well.
            if (listMerch_othr.size() == 0) {
                layothrmerch.setVisibility(View.GONE);
                listmerch_other.setVisibility(View.GONE);
                nomerchtxt3.setVisibility(View.VISIBLE);
            } else if (listMerch_othr.size() > 0) {
                layothrmerch.setVisibility(View.VISIBLE);
                listmerch_other.setVisibility(View.VISIBLE);
                nomerchtxt3.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listmerch_other, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            merchadapter = new MerchantAdapter(this, listMerch);
            list_merch.setAdapter(merchadapter);
            merchadptr2 = new MerchantAdapter(this, listMerch_notplc);
            listmerch_notplc.setAdapter(merchadptr2);
            merchadptr_othr = new MerchantAdapter(this, listMerch_othr);
            listmerch_other.setAdapter(merchadptr_othr);
        }
    }

    /**
     * Parses the coordinate reply like parseJson_Merch but without SONo. Every merchant goes to
     * listMerch, so after the clear the other two lists stay empty: their "none" texts show and
     * layothrmerch is hidden.
     */
    public void parseJson_Coordinates(String response){
        if (!defListReg) {
            try {
                listMerch.clear();
                listMerch_notplc.clear();
                listMerch_othr.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            listMerch.clear();
            listMerch_notplc.clear();
            listMerch_othr.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            Float rating = 0.0F, ratingcnt = 0.0F;
            String MerchID = "", MerchName = "", Speciality = "", Distance = "", MobNo = "",
                    MerchAdd = "", LandMark = "", Locality = "", PinCode = "";
            String AboutMerch="",Open_slots="",OpenTime1="", CloseTime1="", OpenTime2="", CloseTime2="";
            // Optional fields fall back to these defaults when missing
            String IsDelivery="N",veg="Y",NonVeg="Y",NonFood="N",BarAvailable="",
                    IsDineIn="",IsTakeAwaya="",IsDoorStep="",COD="",DebitCredit="",NetBanking="",UPI="";

            for (int i = 0; i < jsonArray.length(); i++) {
                AboutMerch=""; UPI=""; Open_slots=""; OpenTime1=""; CloseTime1=""; OpenTime2=""; CloseTime2="";
                IsDelivery="N"; veg="Y"; NonVeg="Y"; NonFood="N"; BarAvailable=""; IsDineIn="";
                IsTakeAwaya=""; IsDoorStep=""; COD=""; DebitCredit=""; NetBanking=""; rating=0.0F;

                MerchID = jsonArray.getJSONObject(i).getString("MerchID");
                MerchName = jsonArray.getJSONObject(i).getString("MerchName");
                Speciality = jsonArray.getJSONObject(i).getString("Speciality");//BusinessSegment Id
                Distance = jsonArray.getJSONObject(i).getString("Distance");
                LandMark = jsonArray.getJSONObject(i).getString("LandMark");
                Locality = jsonArray.getJSONObject(i).getString("Locality");
                MerchAdd = jsonArray.getJSONObject(i).getString("MerchAddress");
                PinCode = jsonArray.getJSONObject(i).getString("PinCode");
                MobNo = jsonArray.getJSONObject(i).getString("Mobile1");
                // City must be present even though its value is dropped. A missing key ends the
                // parse like any required key.
                jsonArray.getJSONObject(i).getString("City"); // value not used

                try {
                    AboutMerch = jsonArray.getJSONObject(i).getString("AboutMerch");
                    UPI = jsonArray.getJSONObject(i).getString("UPI");
                    Open_slots = jsonArray.getJSONObject(i).getString("Open_slots");
                    OpenTime1 = jsonArray.getJSONObject(i).getString("OpenTime1");
                    CloseTime1 = jsonArray.getJSONObject(i).getString("CloseTime1");
                    OpenTime2 = jsonArray.getJSONObject(i).getString("OpenTime2");
                    CloseTime2 = jsonArray.getJSONObject(i).getString("CloseTime2");
                    IsDelivery = jsonArray.getJSONObject(i).getString("IsDelivery");
                    veg = jsonArray.getJSONObject(i).getString("veg");
                    NonVeg = jsonArray.getJSONObject(i).getString("NonVeg");
                    NonFood = jsonArray.getJSONObject(i).getString("NonFood");
                    BarAvailable = jsonArray.getJSONObject(i).getString("BarAvailable");
                    IsDineIn = jsonArray.getJSONObject(i).getString("IsDineIn");
                    IsTakeAwaya = jsonArray.getJSONObject(i).getString("IsTakeAwaya");
                    IsDoorStep = jsonArray.getJSONObject(i).getString("IsDoorStep");
                    COD = jsonArray.getJSONObject(i).getString("COD");
                    DebitCredit = jsonArray.getJSONObject(i).getString("DebitCredit");
                    NetBanking = jsonArray.getJSONObject(i).getString("NetBanking");
                    rating = Float.valueOf(jsonArray.getJSONObject(i).getString("avgRating"));
                }catch (Exception e){
                    e.printStackTrace();
                }


                // Overwrites the shared BSegmentCode field the same way parseJson_Merch does.
                BSegmentCode = getSegmentCode(Speciality);

                AllCatSubcatItems item = new AllCatSubcatItems();
                item.setMerchant_id(MerchID);
                item.setMerchant_name(MerchName);
                item.setMerchseg(Speciality);
                item.setMerchsegcode(BSegmentCode);
                item.setMerchdist(Distance);
                item.setMercharea(Locality);
                item.setMerchmob(MobNo);
                item.setSegId(Speciality);
                item.setSegCode(BSegmentCode);
                item.setMerchsegDesc(getSegmentDesc(Speciality));
                item.setMerchsegDesc(getSegmentDesc(Speciality));

                item.setAboutMerch(AboutMerch);
                item.setUPIMerch(UPI);
                item.setOpen_slots(Open_slots);
                item.setOpenTime1(OpenTime1);
                item.setOpenTime2(OpenTime2);
                item.setCloseTime1(CloseTime1);
                item.setCloseTime2(CloseTime2);
                item.setIsDelivery(IsDelivery);
                item.setVeg(veg);
                item.setNonVeg(NonVeg);
                item.setNonFood(NonFood);
                item.setBarAvailable(BarAvailable);
                item.setIsDineIn(IsDineIn);
                item.setIsTakeAwaya(IsTakeAwaya);
                item.setIsDoorStep(IsDoorStep);
                item.setCOD(COD);
                item.setDebitCredit(DebitCredit);
                item.setNetBanking(NetBanking);
                item.setRatingcnt(rating);

                listMerch.add(item);

                // Comparator to order the merchants as per nearby distance
                Collections.sort(listMerch, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });

                // Uses the same numeric distance sort as parseJson_Merch. Only listMerch receives
                // entries here.
                Collections.sort(listMerch_notplc, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });

                Collections.sort(listMerch_othr, new Comparator<AllCatSubcatItems>() {
                    public int compare(final AllCatSubcatItems object1, final AllCatSubcatItems object2) {
                        Float dist1 = Float.valueOf(object1.getMerchdist());
                        Float dist2 = Float.valueOf(object2.getMerchdist());
                        return Float.compare(dist1, dist2);
                    }
                });
            }
            defListReg = true;
            merchadapter = new MerchantAdapter(this, listMerch);
            list_merch.setAdapter(merchadapter);
            merchadptr2 = new MerchantAdapter(this, listMerch_notplc);
            listmerch_notplc.setAdapter(merchadptr2);
            merchadptr_othr = new MerchantAdapter(this, listMerch_othr);
            listmerch_other.setAdapter(merchadptr_othr);

            if (listMerch.size() == 0) {
                list_merch.setVisibility(View.GONE);
                nomerchtxt.setVisibility(View.VISIBLE);
            } else {
                list_merch.setVisibility(View.VISIBLE);
                nomerchtxt.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(list_merch, 1);
            }

            if (listMerch_notplc.size() == 0) {
                listmerch_notplc.setVisibility(View.GONE);
                nomerchtxt2.setVisibility(View.VISIBLE);
            } else {
                listmerch_notplc.setVisibility(View.VISIBLE);
                nomerchtxt2.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listmerch_notplc, 1);
            }

            if (listMerch_othr.size() == 0) {
                layothrmerch.setVisibility(View.GONE);
                listmerch_other.setVisibility(View.GONE);
                nomerchtxt3.setVisibility(View.VISIBLE);
            } else {
                layothrmerch.setVisibility(View.VISIBLE);
                listmerch_other.setVisibility(View.VISIBLE);
                nomerchtxt3.setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listmerch_other, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            merchadapter = new MerchantAdapter(this, listMerch);
            list_merch.setAdapter(merchadapter);
            merchadptr2 = new MerchantAdapter(this, listMerch_notplc);
            listmerch_notplc.setAdapter(merchadptr2);
            merchadptr_othr = new MerchantAdapter(this, listMerch_othr);
            listmerch_other.setAdapter(merchadptr_othr);
        }
    }

    /**
     * Gives the list a fixed height of one measured row times the row count, so every row gets
     * room at once. Callers invoke it only for non-empty lists, which matters because it inflates
     * row 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int mColumns) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int items = listAdapter.getCount();
        View view = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural height.
        view.measure(0, 0);
        int totalHeight = view.getMeasuredHeight();
        if (items > mColumns) {
            // With mColumns 1, as every caller passes, 6 items give x 6.0 and rows 6, so the
            // height is six row heights. A single item keeps one row height.
            float x = items / mColumns;
            int rows = (int) (x + 0.5);
            totalHeight = totalHeight * rows;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Grid variant: the row count is items divided by columns in whole numbers, plus one. For
     * example, 7 items in 3 columns give 7/3 = 2, plus 1, so 3 rows.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int mColumns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int items = listAdapter.getCount();
        View view = listAdapter.getView(0, null, gridView);
        view.measure(0, 0);
        int totalHeight = view.getMeasuredHeight();
        if (items > mColumns) {
            float x = items / mColumns + 1;
            int rows = (int) (x);
            totalHeight = totalHeight * rows;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Linear scan returning the PKStateId of the last entry whose StateDesc equals the name
     * exactly, case included, or null if none matches. A null result is stored in
     * Selected_stateID, and GetCities then sends the text "null". A null array throws, which the
     * callers catch.
     */
    private String getStateIdByName(JSONArray array, String stateName) throws JSONException {
        String id = null;
        for (int i = 0; i < array.length(); i++) {

            JSONObject stateinfo = array.getJSONObject(i);
            if (stateinfo.getString("StateDesc").equals(stateName)) {
                id = stateinfo.getString("PKStateId");
                Log.e("StateID", id);
            }
        }
        return id;
    }

    /**
     * Refills stateList from the cached getStates table. It binds the list to edtstate only when
     * at least one row exists.
     */
    public void getStateData() {
        stateList.clear();
        Cursor cr = sql.rawQuery("Select * from getStates", null);

        if (cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                String state = cr.getString(cr.getColumnIndex("state_name"));
                String id = cr.getString(cr.getColumnIndex("state_id"));
                stateList.add(state);
            } while (cr.moveToNext());
        }

        if (stateList.size() != 0) {

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateList);
            edtstate.setThreshold(1);//will start working from first character
            edtstate.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
            edtstate.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    edtstate.showDropDown();
                    return false;
                }
            });
        }
    }

    /**
     * Refills cityList from the cached getCities table the same way and binds it to edtcity.
     */
    public void getCityData() {
        cityList.clear();
        Cursor cr2 = sql.rawQuery("Select * from getCities", null);
        if (cr2.getCount() > 0) {
            cr2.moveToFirst();
            do {
                String city = cr2.getString(cr2.getColumnIndex("city_name"));
                String id2 = cr2.getString(cr2.getColumnIndex("city_id"));
                cityList.add(city);
            } while (cr2.moveToNext());
        }

        if (cityList.size() != 0) {

            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cityList);
            edtcity.setThreshold(1);//will start working from first character
            edtcity.setAdapter(adapter1);//setting the adapter data into the AutoCompleteTextView
            edtcity.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    edtcity.showDropDown();
                    return false;
                }
            });
        }
    }

    /**
     * Looks up a segment's description in the local BusSegment table with a bound parameter. No
     * row gives "", and several rows give the last one. String.valueOf turns a null id into the
     * text "null" before binding.
     */
    public String getSegmentDesc(String segid) {
        String segdesc = "";
        String sb = "Select SegmentDescription from BusSegment Where PKBusiSegmentID=?";
        Cursor cr = sql.rawQuery(sb, new String[]{String.valueOf(segid)});

        if (cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                segdesc = cr.getString(cr.getColumnIndex("SegmentDescription"));
            } while (cr.moveToNext());
        }
        cr.close();
        return segdesc;
    }

    /**
     * Same lookup for the SegmentCode column, with the same "" result when no row matches.
     */
    public String getSegmentCode(String segid) {
        String segcode = "";
        String sb = "Select SegmentCode from BusSegment Where PKBusiSegmentID=?";
        Cursor cr = sql.rawQuery(sb, new String[]{String.valueOf(segid)});

        if (cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                segcode = cr.getString(cr.getColumnIndex("SegmentCode"));
            } while (cr.moveToNext());
        }
        cr.close();
        return segcode;
    }

    /**
     * Both layers use the same colour, so the 100 ms transition just leaves the tapped row with a
     * steady highlight fill.
     */
    public void HighLightRow(View view){
        int color = Color.parseColor("#87b2d3");
        ColorDrawable[] color1 = { new ColorDrawable(color), new ColorDrawable(color) };
        TransitionDrawable trans = new TransitionDrawable(color1);
        view.setBackground(trans);
        trans.startTransition(100);
    }

    /**
     * Returns result code 3 (MerchSelection) with all four selection extras empty, then finishes
     * without calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("SelMerchId", "");
        intent.putExtra("SelMerchName", "");
        intent.putExtra("SelBSegId", "");
        intent.putExtra("SelBSegCode", "");
        setResult(MerchSelection, intent);
        finish();
    }

    //private async class GetStates
    private class GetStates extends AsyncTask<JSONArray, Void, JSONArray> {

        String responseString = "", res = "";
        String respState = "";
        ArrayList<String> states;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(JSONArray... params) {

            // Downloads the state list from MAIN_URL plus "getStatelist" and cleans it like the
            // merchant replies. It then rebuilds the getStates cache table on the background thread
            // and collects the states, which onPostExecute installs as stateList.
            String url = AnyMartData.MAIN_URL + "getStatelist";
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Fetched through Utility.OpenconnectionOrferbilling, unlike the merchant
                // searches, which use OpenPostConnection.
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int byteslenght = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                respState = responseString.toString().replaceAll("\\\\", "");

                Log.e("Response", respState);

                // The table is dropped and recreated before parsing, so a reply that fails to
                // parse leaves the cache empty.
                sql.execSQL("DROP TABLE IF EXISTS getStates");
                sql.execSQL("CREATE TABLE IF NOT EXISTS getStates(state_id TEXT, state_name TEXT)");

                //Parsing Json Data of states
                jrresult = new JSONArray(respState);
                states = new ArrayList<>();

                // Each state's PKStateId and StateDesc are written to the cache through
                // DatabaseHelper.addStates.
                for (int i = 0; i < jrresult.length(); i++) {
                    JSONObject stateinfo = jrresult.getJSONObject(i);
                    String state_id = stateinfo.getString("PKStateId");
                    String state_name = stateinfo.getString("StateDesc");

                    // Empty names are left out of the picker but are still written to the cache
                    // table.
                    if (!state_name.equalsIgnoreCase("") && state_name != null) {
                        states.add(state_name);
                    }

                    databaseHelper.addStates(state_id, state_name);
                }
            } catch (Exception e) {
                // On failure respState becomes "error" and jrresult keeps its previous value,
                // which is null before any success. onPostExecute still binds whatever stateList
                // holds.
                respState = "error";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray array) {
            super.onPostExecute(array);
            if (states != null) {
                stateList = states;
            }

            // Binds the picker to whatever view edtstate refers to at this moment, which is the
            // dialog's field while the advanced-search dialog is open.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(MerchantSelectionActivity.this, android.R.layout.simple_spinner_dropdown_item, stateList);
            edtstate.setThreshold(1);//will start working from first character
            edtstate.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
            edtstate.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    edtstate.showDropDown();
                    return false;
                }
            });

            // Replaces any earlier item listener on edtstate with the same name-to-id lookup
            // followed by GetCities.
            edtstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    String STATE_VALUE = edtstate.getText().toString();
                    try {
                        Selected_stateID = getStateIdByName(jrresult, STATE_VALUE);
                        Log.e("StateID", Selected_stateID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println(item.toString());
                    new GetCities().execute();
                }
            });
        }
    }

    //private async class GetCities
    private class GetCities extends AsyncTask<JSONArray, Void, JSONArray> {

        String responseString = "", res = "";
        String respCity = "";
        ArrayList<String> cities;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(JSONArray... params) {

            // The state id is appended to the query string as it is, so an empty Selected_stateID
            // sends "Stateid=".
            String urlcity = AnyMartData.MAIN_URL + "getCitylist?Stateid=" + Selected_stateID;
            try {

                res = Utility.OpenconnectionOrferbilling(urlcity, parent);
                int byteslenght = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                respCity = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", respCity);

                // The table is dropped and recreated before parsing, so a failed reply leaves the
                // city cache empty.
                sql.execSQL("DROP TABLE IF EXISTS getCities");
                sql.execSQL("CREATE TABLE IF NOT EXISTS getCities(city_id TEXT, city_name TEXT)");

                //Parsing Json data of cities
                JSONArray array = new JSONArray(respCity);
                cities = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cityinfo = array.getJSONObject(i);
                    String city_id = cityinfo.getString("PKCityID");
                    String city_name = cityinfo.getString("CityName");

                    // Every city name, including an empty one, goes into the picker, unlike the
                    // state list.
                    cities.add(city_name);
                    databaseHelper.addCities(city_id, city_name);
                }
            } catch (Exception e) {
                // A reply such as "No Data" is not a JSON array, so parsing throws and respCity
                // becomes "No Data" here, which clears the city picker.
                respCity = "No Data";
                e.printStackTrace();
            }

            return jrresult;
        }

        @Override
        protected void onPostExecute(JSONArray array) {
            super.onPostExecute(array);
            if (cities != null) {
                cityList = cities;
            }

            // The check uses contains, not equals, so any reply text holding "No Data" also
            // detaches the adapter and leaves edtcity with no suggestions.
            if (respCity.contains("No Data")) {
                edtcity.setAdapter(null);
            } else {
                // cityList was replaced with the list filled in doInBackground before this adapter
                // is built on it.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(MerchantSelectionActivity.this, android.R.layout.simple_spinner_dropdown_item, cityList);
                edtcity.setThreshold(1);//will start working from first character
                edtcity.setAdapter(adapter1);//setting the adapter data into the AutoCompleteTextView
            }
        }
    }

}
