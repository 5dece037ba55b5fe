/*
 * Builds the shopping home screen from shared state. init copies the preferences into the
 * AnyMartData statics and lets the intent extras override the segment and merchant, and the title,
 * the category request, the search list and the listeners all read those values afterwards. The
 * categories come from the server asynchronously through GetMerchFamilyCategory into the static
 * arrayList, while the search list comes from the local item table. The address sheet's adapter
 * calls back into getDelAddress and editSelectedAddress; getDelAddress writes the chosen address
 * back to AnyMartData and the preferences, and onResume reads it again.
 */
package com.mimenia.orderbilling.customer;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.GetNewaddress;
import com.mimenia.orderbilling.MultiMerchant.BusinessSegmentListActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.MultiMerchant.ItemListActivity_Multimerchant;
import com.mimenia.orderbilling.MultiMerchant.SearchUniversalActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.CategoryAdapter;
import com.mimenia.orderbilling.adapters.CustomListAdapter;
import com.mimenia.orderbilling.adapters.ShipToRecyclerAdapter;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The storefront of the chosen business segment (and merchant, when shopping by merchant). It is
 * opened with extras BSegmentCode and BSegmentId (plus SelMerchId and SelMerchName from the merchant
 * pick) by the segment list, the merchant list and the current-location screen; the notifications,
 * the cart and the other screens open it without extras, and then the segment and merchant saved in
 * "LoginPrefs" are used.
 * - Categories: getMerchFamilyData with type=Category for the segment (and the merchant unless
 *   shopping by speciality), shown with CategoryAdapter; a tap opens SubCategoryActivity.
 * - Search: the items cached in getAllCatSubItem in a CustomListAdapter dropdown, which hands its
 *   matches back through updateList; a picked item opens its item list (CallType "DirectSearch").
 * - Deliver to: the saved addresses (ShipToDetails) in a ShipToRecyclerAdapter sheet, which calls
 *   back getDelAddress and editSelectedAddress; a new address opens GetNewaddress.
 * - My orders, frequent merchants, and the footer (profile, segments, shop mode, search, cart).
 * - The search menu: a query opens CategorySearchActivity with the categories that match it.
 */
public class MainActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * The categories on screen; CategorySearchActivity matches its search text against them.
     */
    public static ArrayList<AllCatSubcatItems> arrayList = new ArrayList<>();
    /**
     * Opened in onCreate; ReminderService reads the cart through it.
     */
    public static DatabaseHelper databaseHelper;

    Context parent;
    SharedPreferences sharedpreferences;
    /**
     * The writable handle used for the search items and the saved addresses.
     */
    SQLiteDatabase sql;
    GridView gridcategory;
    CategoryAdapter categoryAdapter;
    AutoCompleteTextView edtsearch;
    CustomListAdapter searchAdapter;
    /**
     * Every cached item the search offers, and the matches of the text typed so far.
     */
    ArrayList<AllCatSubcatItems> searchList;
    /**
     * Points at searchList until the adapter sends its first filtered list through updateList.
     */
    List<AllCatSubcatItems> matchedList;
    LinearLayout showdialog;
    TextView txtdelto, txtcount, txtnocategory;
    Button btndeladdr, btnmyorders, btnregmerch;
    ImageView imgprof, imgsegsel, imgmode, imgfilter, imgcart_, imgcheckout;
    BottomSheetDialog btmsheetdialog_addr;
    RecyclerView rvlist;
    ShipToRecyclerAdapter shrv;
    /**
     * Rows of ShipToDetails in the order the query returns them; positions from the sheet index
     * into this list.
     */
    ArrayList<Customer> addrlist = new ArrayList<Customer>();
    /**
     * CustomerID comes from CustVendorMasterId in the preferences and is passed to the category
     * and item screens; res keeps the raw reply of the category request.
     */
    String CustomerID = "", res = "";
    /**
     * Read from the preferences. Together with mode ShopByMerchant it sends search picks to the
     * single-merchant item list.
     */
    boolean shopByMerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_main);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // No up arrow, because this screen is the root of the shopping flow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Must run first, because the title below reads the AnyMartData values that init sets.
        init();

        // The shop's name when shopping by merchant, otherwise the segment's.
        if (AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerchant") && !AnyMartData.MerchantName.equalsIgnoreCase("")) {
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + AnyMartData.MerchantName + "</small>"));
        } else if (!AnyMartData.selected_BSEGMENTDESC.equalsIgnoreCase("")) {
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + AnyMartData.selected_BSEGMENTDESC + "</small>"));
        } else {
            getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.app_name) + "</small>"));
        }

        // Starts the asynchronous category request; loadSearchList then runs on the main thread
        // from the local table while that request is in flight.
        getDataFromServer();
        loadSearchList();
        setListeners();
    }

    /**
     * Copies the saved login, server and shopping settings into AnyMartData; the extras of the
     * caller choose the segment and merchant.
     */
    private void init() {
        parent = MainActivity.this;
        gridcategory = (GridView) findViewById(R.id.gridcategory);
        edtsearch = (AutoCompleteTextView) findViewById(R.id.edtsearch);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        txtdelto = (TextView) findViewById(R.id.txtdelto);
        txtcount = (TextView) findViewById(R.id.txtcount);
        txtnocategory = (TextView) findViewById(R.id.txtnocategory);
        btndeladdr = (Button) findViewById(R.id.btndeladdr);
        btnmyorders = (Button) findViewById(R.id.btnmyorders);
        btnregmerch = (Button) findViewById(R.id.btnregmerch);
        imgprof = (ImageView) findViewById(R.id.imgprof);
        imgsegsel = (ImageView) findViewById(R.id.imgsegsel);
        imgmode = (ImageView) findViewById(R.id.imgmode);
        imgfilter = (ImageView) findViewById(R.id.imgfilter);
        imgcart_ = (ImageView) findViewById(R.id.imgcart_);
        imgcheckout = (ImageView) findViewById(R.id.imgcheckout);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");
        AnyMartData.LANGUAGE = sharedpreferences.getString("Language", "");
        AnyMartData.AppCode = sharedpreferences.getString("AppCode", "");
        CustomerID = sharedpreferences.getString("CustVendorMasterId", "");
        // With no saved mode, shopping is by speciality, which sends an empty MerchantId in the
        // category request.
        AnyMartData.SHOPBYMODE = sharedpreferences.getString("SHOPBYMODE", "ShopBySpeciality");
        shopByMerchant = sharedpreferences.getBoolean("shopByMerchant", false);
        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");
        AnyMartData.selected_BSEGMENTDESC = sharedpreferences.getString("SelBSegDesc", "");
        AnyMartData.selected_BSEGMENTID = sharedpreferences.getString("SelBSegId", "");
        AnyMartData.selected_BSEGMENTCODE = sharedpreferences.getString("SelBSegCode", "");
        AnyMartData.selected_MERCHID = sharedpreferences.getString("SelMerchId", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");
        AnyMartData.CITY = sharedpreferences.getString("City", "");
        AnyMartData.LOCALITY = sharedpreferences.getString("Locality", "");
        AnyMartData.STATE = sharedpreferences.getString("State", "");
        AnyMartData.PINCODE = sharedpreferences.getString("Pincode", "");
        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        AnyMartData.LATITUDE = sharedpreferences.getString("Latitude", "");
        AnyMartData.LONGITUDE = sharedpreferences.getString("Longitude", "");

        Intent intent = getIntent();
        // BSegmentId decides whether BSegmentCode is taken as well; the segment description stays
        // the saved one.
        if (intent.getStringExtra("BSegmentId") != null) {
            AnyMartData.selected_BSEGMENTID = intent.getStringExtra("BSegmentId");
            AnyMartData.selected_BSEGMENTCODE = intent.getStringExtra("BSegmentCode");
        }
        // An empty SelMerchId (the merchant list left without a pick) shops the whole segment.
        if (intent.getStringExtra("SelMerchId") != null) {
            AnyMartData.selected_MERCHID = intent.getStringExtra("SelMerchId");
            if (!AnyMartData.selected_MERCHID.equalsIgnoreCase("")) {
                // A non-empty pick also replaces the merchant name that the title shows.
                AnyMartData.MerchantName = intent.getStringExtra("SelMerchName");
            }
        }

        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        // Shows the address read from the preferences; onResume refreshes it.
        txtdelto.setText(getResources().getString(R.string.deliverto) + " " + AnyMartData.ADDRESS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // getCartItems gives the count for the cart badge; a failure leaves the previous count
            // shown.
            txtcount.setText(String.valueOf(databaseHelper.getCartItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Another screen (the address editor, the address list) may have changed the address.
        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");
        txtdelto.setText(getResources().getString(R.string.deliverto) + " " + AnyMartData.ADDRESS);
    }

    /**
     * The search menu of the other screens: a query submitted in its SearchView opens
     * CategorySearchActivity (the manifest's searchable for this screen) with the matching categories.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // The refresh item of the shared search menu is hidden on this screen.
        menu.findItem(R.id.refresh).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(parent, CategorySearchActivity.class);
                i.setAction(Intent.ACTION_SEARCH);
                // CategorySearchActivity matches this query against the static arrayList filled by
                // parseJson_Category.
                i.putExtra(SearchManager.QUERY, query);
                startActivity(i);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour; only a submitted query
                // opens the search screen.
                return false;
            }
        });
        return true;
    }

    private void setListeners() {
        gridcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the static arrayList, the same list the grid's adapter was
                // built from.
                AllCatSubcatItems category = arrayList.get(position);
                AnyMartData.CategoryID = category.getCategoryId();
                AnyMartData.selectedCategoryName = category.getCategoryName();
                AnyMartData.CatImgPath = category.getCatImgPath();
                // SubCategoryActivity reads the category image from the preferences.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("CatImgPath", AnyMartData.CatImgPath);
                // commit is synchronous, so the image path is stored before SubCategoryActivity
                // starts and reads it.
                editor.commit();

                Intent i = new Intent(parent, SubCategoryActivity.class);
                i.putExtra("CategoryName", category.getCategoryName());
                i.putExtra("Category_Id", category.getCategoryId());
                i.putExtra("CustomerID", CustomerID);
                // The subcategory count is passed as text.
                i.putExtra("SubCatCount", String.valueOf(category.getSubcatcount()));
                i.putExtra("CatImgPath", category.getCatImgPath());
                startActivity(i);
                // The same slide animation is used when opening the item list.
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            }
        });

        edtsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position in the dropdown indexes matchedList, the latest list the adapter
                // sent through updateList, not the full searchList.
                openItemList(matchedList.get(position));
            }
        });

        btndeladdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogueDelBox();
            }
        });

        btnmyorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, MyOrderHistory_Tabactivity.class);
                // CLEAR_TOP brings an existing instance forward instead of stacking a new one; the
                // footer buttons below do the same.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnregmerch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, RegularMarchantActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        imgprof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, UserProfileUpdateActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imgsegsel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, BusinessSegmentListActivity.class);
                // callFrom "HomeScreenFirstCall" is passed to the segment list.
                i.putExtra("callFrom", "HomeScreenFirstCall");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // This screen finishes, so the segment list is not stacked on top of an old
                // storefront.
                finish();
            }
        });
        imgmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, FeaturesSettingActivity.class);
                i.putExtra("callFrom", "ProfileActivity");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, SearchUniversalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // The cart icon and the checkout icon both open the cart, as on the other screens.
        View.OnClickListener openCart = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, WishlistActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        };
        imgcart_.setOnClickListener(openCart);
        imgcheckout.setOnClickListener(openCart);
    }

    /**
     * Opens the item list searching the cache for the picked item's name, by the same rule as
     * SubCategoryActivity: the single-merchant list for the SM app or when shopping by merchant,
     * otherwise the list across merchants.
     */
    private void openItemList(AllCatSubcatItems item) {
        Intent i;
        // For example, AppCode "SM" always opens ItemListActivity. In another app, shopByMerchant
        // true together with mode ShopByMerchant also opens it, and if either is false the
        // multi-merchant list opens.
        if (AnyMartData.AppCode.equalsIgnoreCase("SM") || (shopByMerchant && AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopByMerchant"))) {
            i = new Intent(parent, ItemListActivity.class);
        } else {
            i = new Intent(parent, ItemListActivity_Multimerchant.class);
        }
        i.putExtra("SubCategoryId", item.getSubCategoryId());
        i.putExtra("CustomerID", CustomerID);
        // The picked item's name goes as ItemKey and its subcategory as SubCategoryId.
        i.putExtra("ItemKey", item.getItemName());
        i.putExtra("CallType", "DirectSearch");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
    }

    /**
     * Called by CustomListAdapter with the items matching the text typed so far; a tapped row of
     * the dropdown is taken from this list.
     */
    public void updateList(List<AllCatSubcatItems> list) {
        // The list is kept by reference, not copied.
        matchedList = list;
    }

    /**
     * Fills the search with the items already loaded into the local item table.
     */
    private void loadSearchList() {
        searchList = new ArrayList<>();
        // distinct runs over name, brand and subcategory together, so the same name with two
        // brands or two subcategories appears twice. The rows are sorted by name for the dropdown.
        Cursor cursor = sql.rawQuery("Select distinct ItemName,Brand,SubCategoryId from getAllCatSubItem ORDER BY ItemName ASC", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AllCatSubcatItems item = new AllCatSubcatItems();
                item.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                // The filter compares the brand too, so a missing one is kept empty.
                String brand = cursor.getString(cursor.getColumnIndex("Brand"));
                item.setBrand(brand == null ? "" : brand);
                item.setSubCategoryId(cursor.getString(cursor.getColumnIndex("SubCategoryId")));
                searchList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Until the adapter filters, a tapped row indexes the full list.
        matchedList = searchList;
        searchAdapter = new CustomListAdapter(parent, R.layout.custom_search, searchList);
        // Only the cache already in the local table is offered; no request is made for the search.
        edtsearch.setAdapter(searchAdapter);
    }

    /**
     * Uses the open session when there is one; otherwise StartSession opens one first.
     */
    private void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // Both the session id and the handle must be set. If either is null, a session is
            // started, and its success callback sends the request.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new GetMerchFamilyCategory().execute();
            } else {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetMerchFamilyCategory().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {
                        Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // Without a network, neither the request nor the no-category text is shown, and the
            // grid stays empty.
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The categories of the segment, of the chosen merchant unless shopping by speciality (the
     * same request SubCategoryActivity sends for a category's subcategories, with type=Category).
     * The reply is a JSON array of {CategoryId, CategoryName, CatImgPath, SubCatCount}.
     */
    public class GetMerchFamilyCategory extends AsyncTask<String, Void, String> {
        String responseString = "";
        /**
         * The value onPostExecute checks; "error" marks an exception raised by the request.
         */
        String response_list = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showdialog serves as the loading indicator while the request runs.
            showdialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String merchantId = "";
            // Only a mode other than ShopBySpeciality sends the chosen merchant; otherwise
            // MerchantId stays empty and the request covers the whole segment.
            if (!AnyMartData.SHOPBYMODE.equalsIgnoreCase("ShopBySpeciality")) {
                merchantId = AnyMartData.selected_MERCHID;
            }
            // CategoryId is left empty because this call asks for the categories themselves.
            String URL = AnyMartData.MAIN_URL + "getMerchFamilyData?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&MerchantId=" + merchantId + "&type=Category&BusSegmentId=" + AnyMartData.selected_BSEGMENTID + "&CategoryId=";
            try {
                res = Utility.OpenconnectionOrferbilling(URL, parent);
                // Backslashes are stripped first, then one leading and one trailing quote, which
                // turns a reply sent as a quoted, escaped string into plain JSON. For example,
                // "[{\"CategoryId\":\"5\"}]" in quotes becomes [{"CategoryId":"5"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                response_list = responseString;
            } catch (Exception e) {
                response_list = "error";
                e.printStackTrace();
            }
            return response_list;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            showdialog.setVisibility(View.GONE);
            // A "Session Expired" reply starts a new session and, on success, sends the same
            // request again as a new task.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new GetMerchFamilyCategory().execute();
                    }

                    @Override
                    public void callfailMethod(String resp) {
                        Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        txtnocategory.setVisibility(View.VISIBLE);
                    }
                });
            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                txtnocategory.setVisibility(View.VISIBLE);
            } else if (response_list.equalsIgnoreCase("No Data") || response_list.equalsIgnoreCase("[]") || response_list.contains("sesEndTime")) {
                txtnocategory.setVisibility(View.VISIBLE);
            } else {
                txtnocategory.setVisibility(View.GONE);
                // Any other reply is taken as the category array.
                parseJson_Category(response_list);
            }
        }
    }

    protected void parseJson_Category(String json) {
        // Clearing first means a failed parse leaves only the categories read before the error.
        arrayList.clear();
        try {
            JSONArray jarray = new JSONArray(json);
            for (int i = 0; i < jarray.length(); i++) {
                // A file name becomes CompanyURL + "/images/" + name; an empty one stays empty.
                String CatImgPath = jarray.getJSONObject(i).getString("CatImgPath");
                if (!CatImgPath.equalsIgnoreCase("")) {
                    CatImgPath = AnyMartData.CompanyURL + "/images/" + CatImgPath;
                }
                AllCatSubcatItems bean = new AllCatSubcatItems();
                bean.setCategoryId(jarray.getJSONObject(i).getString("CategoryId"));
                bean.setCategoryName(jarray.getJSONObject(i).getString("CategoryName"));
                bean.setCatImgPath(CatImgPath);
                // getInt throws when SubCatCount is missing or not a number, which ends the parse
                // at that row.
                bean.setSubcatcount(jarray.getJSONObject(i).getInt("SubCatCount"));
                arrayList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is rebuilt on every parse over the same static list.
        categoryAdapter = new CategoryAdapter(parent, arrayList);
        gridcategory.setAdapter(categoryAdapter);
    }

    /**
     * The saved addresses in a bottom sheet; the adapter calls back getDelAddress and
     * editSelectedAddress with positions in addrlist.
     */
    public void openDialogueDelBox() {
        btmsheetdialog_addr = new BottomSheetDialog(parent);
        View sheetView = this.getLayoutInflater().inflate(R.layout.dialogue_select_deliveryaddr, null);
        btmsheetdialog_addr.setContentView(sheetView);
        btmsheetdialog_addr.show();

        Button btnadadr = (Button) btmsheetdialog_addr.findViewById(R.id.btnadadr);
        rvlist = (RecyclerView) btmsheetdialog_addr.findViewById(R.id.rvlist);
        LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the saved addresses scroll sideways as cards.
        mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvlist.setLayoutManager(mlinearLayoutManager);

        // Reloaded each time the sheet opens, so addresses saved on other screens appear.
        getDataFromShipToData();
        shrv = new ShipToRecyclerAdapter(addrlist, this, "MainActivity");
        rvlist.setAdapter(shrv);

        btnadadr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, GetNewaddress.class);
                // type "Add" opens an empty form, and callFrom "Home" is passed to GetNewaddress.
                intent.putExtra("type", "Add");
                intent.putExtra("callFrom", "Home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The sheet closes once the form is opened; a saved address shows in onResume.
                btmsheetdialog_addr.dismiss();
            }
        });
    }

    public void getDataFromShipToData() {
        addrlist.clear();
        // There is no ORDER BY, so the positions follow the order the table returns.
        Cursor cursor = sql.rawQuery("Select Address,Latitude,Longitude,GeoLocation,City,Locality,GUID,ShipToMasterId from ShipToDetails", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Customer shipObj = new Customer();
                shipObj.setShipToAddress(cursor.getString(cursor.getColumnIndex("Address")));
                shipObj.setLatitude(cursor.getString(cursor.getColumnIndex("Latitude")));
                shipObj.setLongitude(cursor.getString(cursor.getColumnIndex("Longitude")));
                shipObj.setCity_state_pin_Country(cursor.getString(cursor.getColumnIndex("GeoLocation")));
                shipObj.setCity(cursor.getString(cursor.getColumnIndex("City")));
                shipObj.setLocality(cursor.getString(cursor.getColumnIndex("Locality")));
                shipObj.setAddrGUID(cursor.getString(cursor.getColumnIndex("GUID")));
                shipObj.setShiptomasterid(cursor.getString(cursor.getColumnIndex("ShipToMasterId")));
                addrlist.add(shipObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Makes the tapped address the delivery address (AnyMartData and the preferences the order
     * screens read).
     */
    public void getDelAddress(int position, String CurrentAddress_) {
        Customer address = addrlist.get(position);
        String locality = address.getLocality();
        // A missing locality (null, empty or the text "null") falls back to the city.
        if (locality == null || locality.equalsIgnoreCase("") || locality.equalsIgnoreCase("null")) {
            locality = address.getCity();
        }
        AnyMartData.LOCALITY = locality;
        AnyMartData.CITY = address.getCity();
        // The address text is the one the adapter passes in, not the one read from addrlist.
        AnyMartData.ADDRESS = CurrentAddress_;
        AnyMartData.SHIPTOMASTERID = address.getShiptomasterid();
        AnyMartData.LATITUDE = address.getLatitude();
        AnyMartData.LONGITUDE = address.getLongitude();

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Locality", AnyMartData.LOCALITY);
        editor.putString("City", AnyMartData.CITY);
        editor.putString("Address", AnyMartData.ADDRESS);
        // isDelAddrSel records that a delivery address has been chosen.
        editor.putBoolean("isDelAddrSel", true);
        editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
        editor.putString("Latitude", AnyMartData.LATITUDE);
        editor.putString("Longitude", AnyMartData.LONGITUDE);
        editor.commit();

        // Shows the new address at once, without waiting for onResume.
        txtdelto.setText(getResources().getString(R.string.deliverto) + " " + CurrentAddress_);
        btmsheetdialog_addr.dismiss();
    }

    /**
     * Opens the tapped address in GetNewaddress, as "city_locality_state_pincode_rest" the way
     * the segment list sends it: the rest is the street text without city, state, pincode,
     * locality and commas.
     */
    public void editSelectedAddress(int position) {
        Customer address = addrlist.get(position);
        String city = "", locality = "", tempAdd = "";
        try {
            city = address.getCity();
            locality = address.getLocality();
            // Each replace removes every occurrence of that part. For a text "street, locality,
            // city, state, pincode" whose parts match, only "street" followed by four spaces
            // remains once the commas are gone.
            tempAdd = address.getShipToAddress().replace(city, "");
            // The state and pincode come from AnyMartData, the current delivery address, not from
            // this row.
            tempAdd = tempAdd.replace(AnyMartData.STATE, "");
            tempAdd = tempAdd.replace(AnyMartData.PINCODE, "");
            tempAdd = tempAdd.replace(locality, "");
            tempAdd = tempAdd.replace(",", "");
        } catch (Exception e) {
            // A row with a missing part keeps what was stripped before it.
            e.printStackTrace();
        }
        // Underscores separate the parts; for example, city C, locality L, state S, pincode P and
        // rest R give "C_L_S_P_R".
        String lclAdd = city + "_" + locality + "_" + AnyMartData.STATE + "_" + AnyMartData.PINCODE + "_" + tempAdd;

        Intent intent = new Intent(parent, GetNewaddress.class);
        intent.putExtra("Latitude", address.getLatitude());
        intent.putExtra("Longitude", address.getLongitude());
        // type "Edit" together with addrGUID and shipToId lets the form update this row rather
        // than add a new one.
        intent.putExtra("type", "Edit");
        intent.putExtra("callFrom", "Home");
        intent.putExtra("addrGUID", address.getAddrGUID());
        intent.putExtra("addrToSplit", lclAdd);
        intent.putExtra("shipToId", address.getShiptomasterid());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The sheet is closed after the form opens, as when adding an address.
        btmsheetdialog_addr.dismiss();
    }
}
