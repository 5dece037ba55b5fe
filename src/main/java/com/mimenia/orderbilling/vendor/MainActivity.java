/*
 * Runs the vendor's home screen. It lists booked sales orders from the local table
 * getbookedOrdVendor, downloading and storing them first when the table is empty or when the user
 * taps refresh, and its navigation drawer opens the other vendor screens. The drawer's data-sync
 * item starts a long chain of AsyncTasks in a fixed order: confirmed orders, rejected orders,
 * trade discounts, volume discounts, counter bills and stored MRP uploads go up first. Then
 * products, MRPs, purchase orders, receivables, reports, item lists and categories come down, and
 * the chain ends by redrawing the order list. Each upload stage counts its pending rows in
 * rowsLeft, while each download task starts its successor from onPostExecute. Every request needs
 * AnyMartData.SESSION_ID and HANDLE, which StartSession or the nested GetSessionId tasks fill in.
 */
package com.mimenia.orderbilling.vendor;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenia.orderbilling.CounterBilling.CounterBillingMainActivity;
import com.mimenia.orderbilling.CounterBilling.PurchaceActivity;
import com.mimenia.orderbilling.CounterBilling.ReportsMainActivity;
import com.mimenia.orderbilling.NotificationActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.UserProfileUpdateActivity;
import com.mimenia.orderbilling.adapters.SOHeaderAdapter;
import com.mimenia.orderbilling.beans.PlaceOrderBean;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.classes.Connectiondetector;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.classes.MyOrederBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;
import com.zj.btsdk.BluetoothService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView rv;
    LinearLayout layout;
    Connectiondetector cd;
    SOHeaderAdapter adapter;

    DatabaseHelper dbHelper, databaseHelper;
    DatabaseHandler dbHandler;
    private Context parent;
    TextView txtusername, txtmobileno, txtnodata;
    /**
     * Holds the headers on screen. onCreate creates it, and after that it is only cleared and
     * refilled by parseJson_orderlist and getDataFromDatabase, never reassigned. mySearch filters
     * a copy of it, so a reload always starts from the full set. Being static, it outlives this
     * activity instance.
     */
    public static List<MyOrederBean> soHeaderlist;
    MyOrederBean myOrder;
    public static String consigneeName, address, city, state, totalOrderValue,
            Mobilenumber, mobile, sodate, sodetailstatus;
    public static int soheaderId;
    RecyclerView.ItemDecoration itemDecoration;
    String username, userid;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername;
    DatabaseHelper dbhelper;
    private ProgressDialog progressDialog;
    /**
     * Running total of one order's qty × rate lines inside getDataFromDatabase; it is set back to
     * 0 for each header before its detail rows are summed.
     */
    float amt = 0;
    Boolean isInternetPresent = false;
    private String res = "";
    // set when the last confirm or reject call to the server failed
    private volatile boolean callFailed;

    /**
     * Last reply body handed from a download task to its parser; each task overwrites it just
     * before parsing, so it only ever holds the most recent download.
     */
    private String json;
    /**
     * Builds the Item_mrp upload XML in getAddMRP. It is created in SyncData, so getAddMRP needs a
     * sync to have started first or it meets a null builder.
     */
    private StringBuilder sb;
    /**
     * Values of the current row of the sync loops. getTradeDiscount and getVolumeDiscount fill the
     * discount fields, confirmOrderData fills SoHeaderId and SOdate, and RejectedOrderData fills
     * rejSoHeaderId and rejSoDetailId. xml holds the MRP XML that ParseXML and ParseXML_runi read.
     * Tasks copy what they need when they are constructed, because the loops overwrite these
     * fields for the next row straight away.
     */
    String itemcode, item_name, item_mrp, item_qnty, toDate, netRate,
            freeitem_qnty, discP, discA, freeitemid, fromdate, Minvalue, xml, resp, SOdate, SoHeaderId,rejSoHeaderId,rejSoDetailId;
    /**
     * Dialog used by the tasks that keep no dialog of their own: the order-list load, the chained
     * downloads and the session steps. Each of them dismisses it in onPostExecute before starting
     * its successor, which then shows a new one here.
     */
    ProgressHUD progress;
    // the rows of the sync's current stage still to be sent: the last one starts the next stage
    int rowsLeft;

    List<MyOrederBean> OrderBeanList;
    /**
     * Bill rows from BILL_DETAILS_CB not yet uploaded; SendBillDetails clears and refills it on
     * each call and then sends one PlaceOrder per entry.
     */
    List<PlaceOrderBean> placeOrderBeanList;
    PlaceOrderBean placeOrderBean;

    /**
     * Cached by onPrepareOptionsMenu. showProgressBar and hideProgressBar swap the visibility of
     * these two items, so they must only run after that method, since both fields are null before
     * it.
     */
    MenuItem refresh, m;

    /**
     * Set in onCreate; getDefaultAdapter returns null on a device without Bluetooth hardware,
     * which is why onCreate checks it before use.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    private boolean deviceConnected = false;


    /**
     * Sets up the toolbar, drawer and drawer header and restores the login values saved in the
     * LoginPrefs preferences. It then fills the list from the local table when getMyOrderCount
     * reports stored orders, and otherwise from the server when online. Offline with an empty
     * table, nothing is loaded and the list keeps its layout defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Order List");

        setSupportActionBar(toolbar);

        parent = this;

        layout = (LinearLayout) findViewById(R.id.layout);
        txtnodata = (TextView) findViewById(R.id.txtnodata);

        dbhelper = new DatabaseHelper(MainActivity.this,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // Opening the handler's database for writing lets SQLiteOpenHelper create or upgrade its
        // tables before any query on this screen runs against them.
        new DatabaseHandler(this).getWritableDatabase();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        username = getIntent().getStringExtra("username");

        cd = new Connectiondetector(this);
        soHeaderlist = new ArrayList<MyOrederBean>();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_vendor);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        txtusername = (TextView) header.findViewById(R.id.txtusername);
        txtmobileno = (TextView) header.findViewById(R.id.txtmobileno);
        // SyncData reads the same preferences file again, so a userid saved after onCreate is
        // still picked up by a later sync.
        sharedpreferences = getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);

        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        userid = sharedpreferences.getString("userid", null);

        dbHelper = new DatabaseHelper(MainActivity.this,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        AnyMartKukadiAgencyData.CUSTOMER_TYPE = "v";
        // The stored mobile number becomes AnyMartData.MOBILE, which the order-list URL and the
        // session requests send. With no number stored, MOBILE keeps whatever value it already
        // had.
        if (restoredText != null) {
            Mobilenumber = restoredText;
            AnyMartData.MOBILE = restoredText;

        }
        txtusername.setText(restoredusername);
        txtmobileno.setText(restoredText);
        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // Stored orders take priority over a download: the server is only asked when the local
        // table reports none, or later when the user taps refresh.
        if (dbhelper.getMyOrderCount()) {

            getDataFromDatabase();

        } else {

            if (cd.isConnectingToInternet()) {

                // Both session values must exist before any request. Otherwise StartSession
                // creates them and calls back callMethod, which runs the download. Its failure
                // callback does nothing, so a failed session leaves the list empty.
                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                    new AsyncTaskOrderlist().execute();
                } else {
                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AsyncTaskOrderlist().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }
            }
        }


        // Bluetooth is switched on here only when the device has an adapter and the adapter is
        // currently off; with no adapter the step is skipped.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void startBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        btAdapter.enable();
    }

    /**
     * Acts only on ACTION_SEARCH intents: the query is echoed in a toast and passed to mySearch.
     * Any other intent action is ignored here.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            Toast.makeText(getApplicationContext(), "Search Reult..." + query, Toast.LENGTH_LONG).show();

            mySearch(query);

        }

    }

    /**
     * Filters the loaded headers by consignee name with a case-sensitive substring test, so "ram"
     * matches "Shriram" but not "Ram", and an empty query matches every header. The result is
     * shown through a new adapter while soHeaderlist stays untouched, so a refresh or reload
     * brings back the full list. Every listed header needs a non-null consignee name for contains
     * to be called on it.
     */
    protected void mySearch(String query) {

        List<MyOrederBean> found = new ArrayList<MyOrederBean>();
        for (MyOrederBean myOlist : soHeaderlist) {
            if (myOlist.getConsigneeName().contains(query)) {
                found.add(myOlist);
            }
        }
        rv.setAdapter(new SOHeaderAdapter(found));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.refresh:

                if (cd.isConnectingToInternet()) {

                    if(AnyMartData.SESSION_ID!=null && AnyMartData.HANDLE!=null){
                        new AsyncTaskOrderlist().execute();
                    }else{
                        new StartSession(MainActivity.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new AsyncTaskOrderlist().execute();
                            }

                            @Override
                            public void callfailMethod(String errMessage) {

                            }

                        });
                    }

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        m = menu.findItem(R.id.miActionProgress);
        refresh = menu.findItem(R.id.refresh);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swaps the refresh action for the progress action view, and hideProgressBar swaps them back.
     * Both methods need the pair cached by onPrepareOptionsMenu.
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
     * Stores the dialog in the shared progress field, so dismissProgressDialog closes whichever
     * dialog was stored there last.
     */
    private void showProgressDialog() {
        progress = ProgressHUD.show(this, "Loading...", false, true, null);
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    /**
     * Replaces the local order table with the server's reply. The table and the in-memory list are
     * emptied first. Each array element then becomes one row with OrderStatus "Book" and
     * isUploaded "N". Finally the list is rebuilt from the table, which groups the detail rows by
     * header.
     */
    protected void parseJson_orderlist(String jsonResponse) {
        dbhelper.delete_myOrder();
        soHeaderlist.clear();

        try {
            JSONArray jsonArray;

            // A reply that is not a JSON array throws here after the table was already emptied.
            // The catch below then logs it and the list is not rebuilt.
            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);

                myOrder = new MyOrederBean();
                myOrder.setAddress(jObj.getString("Address"));
                myOrder.setSONo(jObj.getString("SONo"));
                myOrder.setItemmasterid(jObj.getString("itemmasterid"));
                myOrder.setAddeddt(jObj.getString("Addeddt"));
                myOrder.setCity(jObj.getString("City"));
                myOrder.setConsigneeName(jObj.getString("ConsigneeName"));
                myOrder.setDeliveryDt(jObj.getString("DeliveryDt"));
                myOrder.setDestination(jObj.getString("Destination"));
                myOrder.setMerchantname(jObj.getString("merchantname"));
                myOrder.setItemname(jObj.getString("itemname"));
                myOrder.setMerchantid(jObj.getString("merchantid"));
                myOrder.setMobile(jObj.getString("Mobile"));
                // NetAmt, qty and rate arrive as strings and are parsed to floats. A non-numeric
                // value throws NumberFormatException, which the JSONException catch does not
                // cover, so it leaves this method.
                myOrder.setNetAmt(Float.parseFloat(jObj.getString("NetAmt")));
                myOrder.setSODate(jObj.getString("SODate"));
                myOrder.setQty(Float.parseFloat(jObj.getString("qty")));
                myOrder.setOrderStatus("Book");
                myOrder.setRate(Float.parseFloat(jObj.getString("rate")));
                myOrder.setState(jObj.getString("State"));
                myOrder.setCustomerMasterId(jObj
                        .getString("CustomerMasterId"));
                myOrder.setShipToMasterId(jObj.getString("ShipToMasterId"));
                myOrder.setCountry(jObj.getString("Country"));
                myOrder.setSoHeaderId(jObj.getString("SoHeaderId"));
                myOrder.setSodetailid(jObj.getString("sodetailid"));

                myOrder.setIsUploaded("N");
                dbhelper.addMyOreder(myOrder);

            }

            getDataFromDatabase();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Static helper: deletes every row of the named table (a null where clause matches all rows)
     * in the order database and closes that connection. It needs only a Context, not this
     * activity.
     */
    public static void clearTable(Context ctx, String tableName) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(tableName, null, null);
        db.close();
    }

    /**
     * Builds one list entry per booked header. The outer query yields distinct (SoHeaderId,
     * ConsigneeName, SONo) triples in ascending SONo order. For each triple, the inner query walks
     * all its detail rows to total qty × rate. Fields such as rate, delivery date, address and
     * sodetailid end up holding the values of the last detail row visited.
     */
    public void getDataFromDatabase() {

        soHeaderlist.clear();
        DatabaseHelper dbHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT distinct SoHeaderId,ConsigneeName, SONo FROM getbookedOrdVendor WHERE OrderStatus='Book' " +
                "ORDER BY SONo ASC", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                // Set back to zero for each header, so one order's total never carries into the
                // next.
                amt = 0;

                myOrder = new MyOrederBean();
                String dbHId = cursor.getString(cursor.getColumnIndex("SoHeaderId"));

                myOrder.setSoHeaderId(cursor.getString(cursor.getColumnIndex("SoHeaderId")));
                myOrder.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));
                myOrder.setSONo(cursor.getString(cursor.getColumnIndex("SONo")));

                // Selects detail rows by SoHeaderId alone, without the outer query's OrderStatus
                // filter, so every stored row of that header is summed.
                Cursor cursor1 = db.rawQuery(
                        "SELECT * FROM getbookedOrdVendor" + "  WHERE SoHeaderId=?", new String[]{String.valueOf(dbHId)});
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();

                    do {
                        // Worked total: details (qty 2, rate 10.5) and (qty 3, rate 4) give 0 + 21
                        // = 21, then 21 + 12 = 33, so NetAmt becomes 33.0. The qty and rate
                        // columns are read as text and parsed, so each must hold a number.
                        amt = amt + (Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("qty"))) *
                                Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("rate"))));

                        myOrder.setRate(Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("rate"))));
                        myOrder.setNetAmt(Float.parseFloat(amt + ""));

                        myOrder.setDeliveryDt(cursor1.getString(cursor1.getColumnIndex("DeliveryDt")));
                        myOrder.setState(cursor1.getString(cursor1.getColumnIndex("State")));
                        myOrder.setAddress(cursor1.getString(cursor1.getColumnIndex("Address")));
                        myOrder.setCity(cursor1.getString(cursor1.getColumnIndex("City")));
                        myOrder.setSodetailid(cursor1.getString(cursor1.getColumnIndex("sodetailid")));
                        myOrder.setAddeddt(cursor1.getString(cursor1.getColumnIndex("Addeddt")));
                        myOrder.setSONo(cursor1.getString(cursor1.getColumnIndex("SONo")));


                    } while (cursor1.moveToNext());

                }
                cursor1.close();

                // Inserting at index 0 reverses the query order, so the header with the highest
                // SONo is shown first.
                soHeaderlist.add(0, myOrder);

            } while (cursor.moveToNext());


        }
        cursor.close();


        // An empty result hides the list layout and shows the no-data text. Otherwise a fresh
        // adapter is attached and the list is registered for context menus.
        if (soHeaderlist.size() > 0) {

            layout.setVisibility(View.VISIBLE);
            txtnodata.setVisibility(View.GONE);

            adapter = new SOHeaderAdapter(soHeaderlist);
            rv.setAdapter(adapter);
            registerForContextMenu(rv);

        } else {
            layout.setVisibility(View.INVISIBLE);
            txtnodata.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_two, menu);

        menu.findItem(R.id.search).getActionView();
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView1 = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView1.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.addusers) {
            Intent i = new Intent(MainActivity.this, AddUsers.class);
            startActivity(i);

        } else if (id == R.id.nav_add_item_discount) {

            Intent i2 = new Intent(MainActivity.this, AddDiscountAgainstItems_Details.class);
            startActivity(i2);

        } else if (id == R.id.datasync) {

            SyncData();

        } else if (id == R.id.nav_reports) {
            Intent report = new Intent(MainActivity.this, ReportsMainActivity.class);
            startActivity(report);

        } else if (id == R.id.nav_purchase) {
            Intent purchase = new Intent(MainActivity.this, PurchaceActivity.class);
            startActivity(purchase);
        } else if (id == R.id.nav_confirm_list) {
            Intent confirmlist = new Intent(MainActivity.this, ConfirmedOrderActivity.class);
            startActivity(confirmlist);
        } else if (id == R.id.nav_rejected_list) {
            Intent rejectedlist = new Intent(MainActivity.this, RejectedListActivity.class);
            startActivity(rejectedlist);
        } else if (id == R.id.nav_user_profile) {
            Intent userProfile = new Intent(MainActivity.this, UserProfileUpdateActivity.class);
            startActivity(userProfile);
        } else if (id == R.id.nav_add_item) {
            Intent additem = new Intent(MainActivity.this, AddItemMainActivity.class);
            startActivity(additem);
        } else if (id == R.id.nav_add_mrp) {
            Intent addMRP = new Intent(MainActivity.this, AddMRPMainActivity.class);
            startActivity(addMRP);
        } else if (id == R.id.nav_item_list) {
            Intent itemList = new Intent(MainActivity.this, AddDiscountAgainstItems.class);
            itemList.putExtra("ItemList","True");
            startActivity(itemList);
        } else if(id == R.id.notification){
            Intent Notification = new Intent(MainActivity.this, NotificationActivity.class);
            startActivity(Notification);
        } else if(id ==R.id.nav_dispatch_list){
            Intent DisptchList = new Intent(MainActivity.this, DispatchedOrderMain.class);
            startActivity(DisptchList);
        }
        else if(id ==R.id.nav_counter_billing){
            Intent CounterBilling = new Intent(MainActivity.this, CounterBillingMainActivity.class);
            startActivity(CounterBilling);
        }else if (id == R.id.nav_share) {
            // A failure to start the chooser is caught and ignored, and the drawer still closes
            // below.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Starts the upload-then-download sync. It re-reads userid, creates the helpers and the
     * builder sb that later stages use, and saves the connectivity result in isInternetPresent,
     * which the upload stages check instead of asking again. With a session it starts at
     * confirmOrderData; without one, GetSessionId obtains a session and its last step calls
     * confirmOrderData. Offline, nothing starts.
     */
    private void SyncData() {

        databaseHelper = new DatabaseHelper(MainActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // dbHandler and databaseHelper are assigned only here. The discount, MRP and parse methods
        // and the confirm and reject tasks use them, so all of these rely on a sync having
        // started.
        dbHandler = new DatabaseHandler(this);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("userid", null);
        OrderBeanList = new ArrayList<MyOrederBean>();
        placeOrderBeanList = new ArrayList<PlaceOrderBean>();
        sb = new StringBuilder();
        cd = new Connectiondetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        if (cd.isConnectingToInternet()) {

            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                confirmOrderData();

            } else {

                new GetSessionId().execute();
            }

        }


    }

    ///////////////////////////////////////////////////////////////////////////bill file place order/////////////////////////////////////////////

    private void SendBillDetails() {
        // Uploads counter bills. Every BILL_DETAILS_CB row with isUploaded "No" is read into
        // placeOrderBeanList and sent as one PlaceOrder task carrying its xml1, xml2 and Pid.
        // rowsLeft is set to the row count before the tasks start, and the task that brings it to
        // zero moves on to getAddMRP_runi. With no pending rows, the MRP stage starts at once.
        placeOrderBeanList.clear();
        DatabaseHandler dbHandle = new DatabaseHandler(this);
        SQLiteDatabase db = dbHandle.getWritableDatabase();

        Cursor c = db.rawQuery("Select * from " + "BILL_DETAILS_CB" + " where isUploaded=?", new String[]{"No"});

        if (c.getCount() > 0) {

            rowsLeft = c.getCount();
            c.moveToFirst();

            do {
                placeOrderBean = new PlaceOrderBean();

                placeOrderBean.setPid(c.getInt(c.getColumnIndex("Pid")));
                placeOrderBean.setXml1(c.getString(c.getColumnIndex("xml1")));
                placeOrderBean.setXml2(c.getString(c.getColumnIndex("xml2")));
                placeOrderBeanList.add(placeOrderBean);
            } while (c.moveToNext());
            c.close();

            // Tasks start only when the network is up and a session exists. Otherwise none runs,
            // rowsLeft is never counted down, and the sync ends at this stage.
            if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                    if (placeOrderBeanList.size() > 0) {
                        for (int i = 0; i < placeOrderBeanList.size(); i++) {

                            String Xml1 = placeOrderBeanList.get(i).getXml1();
                            String Xml2 = placeOrderBeanList.get(i).getXml2();
                            String id = String.valueOf(placeOrderBeanList.get(i).getPid());

                            new PlaceOrder().execute(Xml1, Xml2,id);
                        }
                    }
                }
            }
        } else {
            getAddMRP_runi();
            db.close();
            c.close();
        }

    }

    /**
     * Reads each distinct (SoHeaderId, SODate) pair of orders marked Confirm and not yet uploaded,
     * stores the pair in the shared fields and starts one AsyncTaskConfirmOrder for it. For
     * example, three such headers set rowsLeft to 3, and the third task to finish starts
     * RejectedOrderData. With none pending, RejectedOrderData is called directly.
     */
    private void confirmOrderData() {
        OrderBeanList.clear();

        DatabaseHelper dbHandler = new DatabaseHelper(this,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT DISTINCT SoHeaderId,SODate FROM "
                + "getbookedOrdVendor" + " WHERE OrderStatus='"
                + "Confirm" + "'" + " AND " + "isUploaded" + "=" + "'N'", null);

        if (cursor.getCount() > 0) {
            rowsLeft = cursor.getCount();
            cursor.moveToFirst();

            do {
                SoHeaderId = cursor.getString(cursor
                        .getColumnIndex("SoHeaderId"));
                SOdate = cursor.getString(cursor
                        .getColumnIndex("SODate"));

                if (isInternetPresent) {

                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                        new AsyncTaskConfirmOrder().execute();
                    } else {
                        new GetSessionId().execute();

                        while (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                        }

                        new AsyncTaskConfirmOrder().execute();
                    }
                }

            } while (cursor.moveToNext());
        } else {
            RejectedOrderData();
        }
    }

    /**
     * Uses the same scheme for orders marked Rejected, with one AsyncTaskRejectedOrder per
     * distinct (SoHeaderId, sodetailid) pair. A header with two rejected details therefore sends
     * two calls and counts 2 in rowsLeft. The last task to finish starts getTradeDiscount; with
     * nothing pending, getTradeDiscount is called here.
     */
    private void RejectedOrderData(){

        OrderBeanList.clear();

        DatabaseHelper dbHandler = new DatabaseHelper(this,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db1 = dbHandler.getWritableDatabase();

        Cursor cursor1 = db1.rawQuery("SELECT DISTINCT SoHeaderId,sodetailid FROM "
                + "getbookedOrdVendor" + " WHERE OrderStatus='"
                + "Rejected" + "'" + " AND " + "isUploaded" + "=" + "'N'", null);

        if (cursor1.getCount() > 0) {
            rowsLeft = cursor1.getCount();
            cursor1.moveToFirst();

            do {
                rejSoHeaderId = cursor1.getString(cursor1
                        .getColumnIndex("SoHeaderId"));
                rejSoDetailId = cursor1.getString(cursor1
                        .getColumnIndex("sodetailid"));

                if (isInternetPresent) {

                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new AsyncTaskRejectedOrder().execute();
                    } else {
                        new GetSessionId().execute();

                        while (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                        }

                        new AsyncTaskRejectedOrder().execute();
                    }
                }

            } while (cursor1.moveToNext());
        }else{

            getTradeDiscount();
        }
    }

    /////////////////////////////////////trade discount///////////////

    public void getTradeDiscount(){

        // Uploads each Trade_discount row with IsUploaded 'N' through one TradeDiscount task,
        // after copying the row into the shared discount fields that the task captures when it is
        // constructed. The last successful task starts getVolumeDiscount; with no pending rows,
        // getVolumeDiscount runs directly. It uses dbHandler, so it relies on SyncData having
        // assigned it.
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + "Trade_discount"
                + " WHERE IsUploaded='N'", null);

        if (cursor.getCount() > 0) {
            rowsLeft = cursor.getCount();
            cursor.moveToFirst();

            do {

                fromdate = cursor.getString(cursor
                        .getColumnIndex("validfrom"));
                toDate = cursor.getString(cursor
                        .getColumnIndex("validto"));
                freeitem_qnty = cursor.getString(cursor
                        .getColumnIndex("Freeitemqty"));

                freeitemid = cursor.getString(cursor
                        .getColumnIndex("Freeitemid"));
                item_mrp = cursor.getString(cursor
                        .getColumnIndex("MRP"));
                item_name = cursor.getString(cursor
                        .getColumnIndex("VendorItemname"));
                item_qnty = cursor.getString(cursor
                        .getColumnIndex("Minqty"));
                itemcode = cursor.getString(cursor
                        .getColumnIndex("FKVendorItemMasterId"));

                discP = cursor.getString(cursor
                        .getColumnIndex("Discratepercent"));

                discA = cursor.getString(cursor
                        .getColumnIndex("DiscrateMRP"));
                netRate = cursor.getString(cursor
                        .getColumnIndex("NetRate"));

                if (isInternetPresent) {

                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new TradeDiscount().execute();
                    } else {
                        new GetSessionId().execute();

                        while (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                        }

                        new TradeDiscount().execute();
                    }
                }

            } while (cursor.moveToNext());
        }

        else{
            getVolumeDiscount();
        }
    }
////////////////////////////////////////////volume discount///////////////

    public void getVolumeDiscount(){

        // Does the same as getTradeDiscount for Volume_discount rows. Their column names differ in
        // case (ValidFrom, Validto, disrateMRP) and they add Minvalue but carry no item name or
        // MRP. The last successful VolumeDiscount task starts SendBillDetails.
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + "Volume_discount"
                + " WHERE IsUploaded='N'", null);

        if (cursor.getCount() > 0) {
            rowsLeft = cursor.getCount();
            cursor.moveToFirst();

            do {

                fromdate = cursor.getString(cursor
                        .getColumnIndex("ValidFrom"));
                toDate = cursor.getString(cursor
                        .getColumnIndex("Validto"));
                freeitem_qnty = cursor.getString(cursor
                        .getColumnIndex("Freeitemqty"));

                freeitemid = cursor.getString(cursor
                        .getColumnIndex("Freeitemid"));

                item_qnty = cursor.getString(cursor
                        .getColumnIndex("Minqty"));
                itemcode = cursor.getString(cursor
                        .getColumnIndex("FKVendorItemMasterId"));

                discP = cursor.getString(cursor
                        .getColumnIndex("Discratepercent"));

                discA = cursor.getString(cursor
                        .getColumnIndex("disrateMRP"));
                Minvalue = cursor.getString(cursor.getColumnIndex("Minvalue"));
                netRate = cursor.getString(cursor
                        .getColumnIndex("NetRate"));

                if (isInternetPresent) {

                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                        new VolumeDiscount().execute();
                    } else {
                        new GetSessionId().execute();

                        while (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                        }

                        new VolumeDiscount().execute();
                    }
                }

            } while (cursor.moveToNext());
        }
        else {
            SendBillDetails();
        }
    }

    /**
     * Resends every stored send_mrp entry with isuploaded 'No'. Each entry's xml and its own
     * userid column, not the logged-in userid field, go to one SendMRPToServer_runi. rowsLeft
     * counts the entries and the last task to finish starts GetProductList, the first download
     * task; with none pending, GetProductList starts here.
     */
    public void getAddMRP_runi(){

        SQLiteDatabase db = dbHandler.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + "send_mrp"
                + " WHERE isuploaded='No'", null);

        if (cursor.getCount() > 0) {
            rowsLeft = cursor.getCount();
            cursor.moveToFirst();

            do {
                String xml = cursor.getString(cursor.getColumnIndex("xml"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));

                new SendMRPToServer_runi().execute(xml, userid);

            } while (cursor.moveToNext());

        }else{

            new GetProductList().execute();
        }
    }


    ///////////////////////////////////////xml used/////////////////////////////


    public String getValue(Element item, String str) {
        // Returns the text of the first element named str anywhere below item, in document order.
        // With no such element, item(0) is null and getElementValue yields the empty string.
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

    /**
     * Returns the value of the first text child of n, skipping other kinds of children; for
     * <itemname>Tea</itemname> that is "Tea". A null node, a node without children, or one whose
     * children are all elements gives "" instead of null.
     */
    public final String getElementValue(Node n) {
        Node child;
        if (n != null) {
            if (n.hasChildNodes()) {
                for (child = n.getFirstChild(); child != null; child = child
                        .getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }


    /**
     * Parses the whole string as one XML document and returns every element with the given tag
     * name in document order. Any configuration, parse or read error is logged and null is
     * returned, so callers must be ready for null.
     */
    public NodeList getnode(String res, String node) {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document doc;
        try {
            builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(res));

            doc = builder.parse(is);

        } catch (ParserConfigurationException e1) {
            Log.e("Error: ", e1.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }
        NodeList nl = doc.getElementsByTagName(node);
        Log.e("get node", " nl: " + nl);
        Log.e("get node", " nl len: " + nl.getLength());
        return nl;
    }


    /**
     * Reports one rejected order line with a GET whose query carries the header id, detail id,
     * handler and session id. The reply is only cleaned and logged. Only an IOException sets
     * callFailed, for example a connection failure or an HTTP error status raised by
     * getInputStream, so any reply text counts as success. It runs on the background thread of
     * AsyncTaskRejectedOrder.
     */
    public void getRejectedOrder(String rejSoHeaderId, String rejSoDetailId) {

        URL url1 = null;
        String RejectedUrl_URL = AnyMartData.MAIN_URL +
                "" + AnyMartKukadiAgencyData.METHOD_REJECT_ORDER + "?";

        String REJECTED_URL = RejectedUrl_URL + "SOHeaderId=" + rejSoHeaderId + "&"
                + "sodetailid=" + rejSoDetailId + "&handler=" + AnyMartData.HANDLE
                + "&sessionid=" + AnyMartData.SESSION_ID;


        try {
            url1 = new URL(REJECTED_URL);

            URLConnection ucon = url1.openConnection();
            ucon.setRequestProperty("Content-Type", "application/json");
            ucon.setRequestProperty("Accept", "JSON");
            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
            StringBuffer ssb = new StringBuffer();
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                ssb.append(line);
            }
            // Removes one leading and one trailing double quote, then every backslash. The reply
            // "Saved" with its surrounding quotes becomes Saved, and "[{\"a\":1}]" becomes
            // [{"a":1}].
            String responed = ssb.toString().replaceAll("^\"|\"$", "");
            String response = responed.replaceAll("\\\\", "");

            System.out.println("responce from service -->>" + response);

            Log.d("test", "resp :=" + response);

        } catch (IOException e) {
            callFailed = true;
            e.printStackTrace();
        }
    }

    ///////////////////////////////////confirm order////////////////////////

    public String getConfirmDate(String dateParam) {

        // Converts the stored SODate from the "MMM dd yyyy hh:mmaa" form, read with English month
        // and AM/PM names, to "MM-dd-yyyy HH:mm" on a 24-hour clock; a time of 02:30PM comes out
        // as 14:30. An unparsable value is logged and the empty string is returned.
        Date date = null;
        try {
            DateFormat readFormat = new SimpleDateFormat("MMM dd yyyy hh:mmaa", Locale.ENGLISH);

            date = readFormat.parse(dateParam);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both formats use the device's default time zone, so the clock time is carried over
        // unchanged.
        DateFormat writeFormat = new SimpleDateFormat( "MM-dd-yyyy HH:mm" );
        String formattedDate = "";
        if( date != null ) {
            formattedDate = writeFormat.format( date );
        }

        return formattedDate;
    }

    /**
     * Sends the confirmation for one order header, with ":00.000" appended to the converted date,
     * so a converted 14:30 goes out as 14:30:00.000 after the date part. If getConfirmDate
     * returned "", the date parameter is just ":00.000". As in getRejectedOrder, only an
     * IOException sets callFailed; the reply text is logged, not checked.
     */
    public void setConfirmOrder(String SoHeaderId, String SOdate) {

        String confirmDate = getConfirmDate(SOdate);
        DatabaseHandler db = new DatabaseHandler(this);

        URL confirmOrder = null;

        String ConfirmUrl = AnyMartData.MAIN_URL +
                "" + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER + "?";

        String CONFIRM_ORDER = ConfirmUrl + "SOHeaderId=" + SoHeaderId + "&handler="
                + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID+ "&date="+confirmDate+":00.000";

        try {
            // Unlike the reject call, this URL goes through Utility.encodeUrl before the URL
            // object is built.
            confirmOrder = new URL(Utility.encodeUrl(CONFIRM_ORDER));

            URLConnection ucon = confirmOrder.openConnection();
            ucon.setRequestProperty("Content-Type", "application/json");
            ucon.setRequestProperty("Accept", "JSON");
            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
            StringBuffer ssb = new StringBuffer();
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                ssb.append(line);
            }
            String responed = ssb.toString().replaceAll("^\"|\"$", "");
            String response = responed.replaceAll("\\\\", "");
            Log.e("Response", response);
        } catch (IOException e) {
            callFailed = true;
            e.printStackTrace();
        }
    }

//////////////////////////////xml method///////////////////////////////

    public void ParseXML_runi(){
        // Marks uploaded MRP rows in Item_mrp_Runi. xml is parsed into its Table elements, and for
        // each element every column of that table is filled from the tag of the same name, with
        // IsUploaded forced to "Y". The row whose Subcategoryid and itemmasterid match the
        // element's values is then updated. Callers must set xml first; SendMRPToServer_runi
        // copies the XML it sent into xml.
        try {
            ContentValues values = new ContentValues();
            NodeList nl_item;
            nl_item = getnode(xml, "Table");

            String columnname = "SELECT * FROM " + "Item_mrp_Runi";

            SQLiteDatabase db = dbHandler.getWritableDatabase();

            String itemid = null, subcatid = null;

            // The query serves only to learn the table's column names and count; its rows are
            // never read.
            Cursor c_items = db.rawQuery(columnname, null);

            // values is reused across elements, but every column is put again for each element, so
            // nothing from the previous Table survives into the next update. A column such as
            // ItemMRP is read from the <ItemMRP> tag.
            for (int i = 0; i < nl_item.getLength(); i++) {
                Element e = (Element) nl_item.item(i);

                for (int k = 0; k < c_items.getColumnCount(); k++) {

                    columnname = c_items.getColumnName(k);
                    String tagName;

                    // the XML tag is lower case while the column is not
                    if (columnname.equalsIgnoreCase("Subcategoryid")) {
                        tagName = "subcategoryid";
                    } else {
                        tagName = columnname;
                    }

                    String val = getValue(e, tagName);

                    // itemid and subcatid feed the where clause below, and their own column values
                    // are written back unchanged.
                    if (columnname.equalsIgnoreCase("itemmasterid")) {
                        itemid = val;
                    } else if (columnname.equalsIgnoreCase("Subcategoryid")) {
                        subcatid = val;
                    } else if (columnname.equalsIgnoreCase("IsUploaded")) {
                        val = "Y";
                    }

                    else if(columnname.equalsIgnoreCase("ItemMRP")){

                    }
                    else if(columnname.equalsIgnoreCase("itemname")){

                    }
                    values.put(columnname, val);
                }

                // Updates only rows that already exist; an element that matches no row changes
                // nothing, and the number of updated rows is not checked.
                db.update("Item_mrp_Runi", values,
                        "Subcategoryid=? and itemmasterid=?",
                        new String[]{subcatid, itemid});
            }
        } catch (Exception e) {

            // Any failure, including a null NodeList from unparsable xml, ends here with a stack
            // trace, and the remaining elements are not processed.
            e.printStackTrace();
        }
    }


    /////////////////////store in data base//////////////////////////////////////


    protected void parseJson(String jsonResponse) {


        // Replaces the merchant item list. The old rows are deleted before parsing, then each
        // array element's eight fields become one row through addMarchantItem. If parsing fails
        // partway, only the rows stored before the failing element remain.
        dbHandler.deleteMarchantItems();

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {


                MarchantItemBean marchantItemBean = new MarchantItemBean();

                marchantItemBean.setItemname(jsonArray.getJSONObject(i).getString("itemname"));
                marchantItemBean.setCategoryname(jsonArray.getJSONObject(i).getString("categoryname"));
                marchantItemBean.setSubcategoryname(jsonArray.getJSONObject(i).getString("subcategoryname"));
                marchantItemBean.setFKCategoryId(jsonArray.getJSONObject(i).getString("FKCategoryId"));
                marchantItemBean.setFKsubcategoryid(jsonArray.getJSONObject(i).getString("FKsubcategoryid"));
                marchantItemBean.setFKitemmasterid(jsonArray.getJSONObject(i).getString("FKitemmasterid"));
                marchantItemBean.setPKVendoritemRelation(jsonArray.getJSONObject(i).getString("PKVendoritemRelation"));
                marchantItemBean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));

                dbHandler.addMarchantItem(marchantItemBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one purchase-order row per array element. It does not delete older rows itself;
     * GetMarchantPOFromServer calls deletePO just before calling it.
     */
    protected void parsePOJson(String jsonResponse) {

        SQLiteDatabase db = dbHandler.getWritableDatabase();

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {


                MarchantPOBean marchantPOBean = new MarchantPOBean();
                marchantPOBean.setAmt(jsonArray.getJSONObject(i).getString("Amt"));
                marchantPOBean.setItemId(jsonArray.getJSONObject(i).getString("ItemId"));
                marchantPOBean.setItemName(jsonArray.getJSONObject(i).getString("ItemName"));
                marchantPOBean.setMRP(jsonArray.getJSONObject(i).getString("MRP"));
                marchantPOBean.setPurchaseID(jsonArray.getJSONObject(i).getString("purchaseID"));
                marchantPOBean.setShopName(jsonArray.getJSONObject(i).getString("ShopName"));
                marchantPOBean.setQty(jsonArray.getJSONObject(i).getString("Qty"));
                marchantPOBean.setPOUnit(jsonArray.getJSONObject(i).getString("Unit"));
                marchantPOBean.setTotAmt(jsonArray.getJSONObject(i).getString("TotAmt"));
                marchantPOBean.setVendorid(jsonArray.getJSONObject(i).getString("vendorid"));

                dbHandler.addMarchantPO(marchantPOBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each MRP entry, stores the row in the Runi MRP table with IsUploaded "Y". It then
     * updates or adds the counter-billing product with the same id, copying the new MRP (NMrpV)
     * into its price together with name, quantity and unit.
     */
    protected void parseMRPJson(String jsonResponse) {

        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {


                MarchantPOBean marchantPOBean = new MarchantPOBean();
                marchantPOBean.setItemId(jsonArray.getJSONObject(i).getString("Itemid"));
                marchantPOBean.setItemName(jsonArray.getJSONObject(i).getString("Itemname"));
                marchantPOBean.setOldMRP(jsonArray.getJSONObject(i).getString("NMrpV"));
                marchantPOBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));
                marchantPOBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                marchantPOBean.setIsUploaded("Y");

                dbHandler.addItemMRP_Runi(marchantPOBean);

                // Any count above zero takes the update branch, which rewrites every Product_CB
                // row with this Product_id; a count of zero adds the product as a new
                // counter-billing item.
                int itemid_count = dbHandler.getProductCount(jsonArray.getJSONObject(i).getString("Itemid"));

                // update the existing product, otherwise add it as a new one
                if (itemid_count > 0) {
                    ContentValues values = new ContentValues();

                    values.put("price", jsonArray.getJSONObject(i).getString("NMrpV"));
                    values.put("Product_name", jsonArray.getJSONObject(i).getString("Itemname"));
                    values.put("qnty", jsonArray.getJSONObject(i).getString("QtyV"));
                    values.put("unit", jsonArray.getJSONObject(i).getString("UnitV"));
                    db.update("Product_CB", values,
                            "Product_id" + "=?",
                            new String[]{jsonArray.getJSONObject(i).getString("Itemid")});
                } else {
                    MarchantItemBean marchantItemBean = new MarchantItemBean();

                    marchantItemBean.setPrice(jsonArray.getJSONObject(i).getString("NMrpV"));
                    marchantItemBean.setItemname(jsonArray.getJSONObject(i).getString("Itemname"));
                    marchantItemBean.setFKitemmasterid(jsonArray.getJSONObject(i).getString("Itemid"));
                    marchantItemBean.setUnit(jsonArray.getJSONObject(i).getString("UnitV"));
                    marchantItemBean.setQty(jsonArray.getJSONObject(i).getString("QtyV"));

                    dbHandler.addMarchantItemCB(marchantItemBean);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds pending_balance from scratch on every call: the table is dropped and recreated with
     * an autoincrement PbId, then each array element's seven fields are passed to
     * addPendingBalance. If the reply fails to parse, the table stays empty or holds only the rows
     * added before the failing element.
     */
    protected void parsePendingBalanceJson(String jsonResponse) {
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        // Dropping the table discards every earlier receivable, so the table only ever holds the
        // latest download.
        db.execSQL("DROP TABLE IF EXISTS " + "pending_balance");
        db.execSQL("CREATE TABLE " + "pending_balance"
                + "( PbId INTEGER PRIMARY KEY AUTOINCREMENT , BillId TEXT,FinalTotalBill TEXT,Received TEXT,"
                + "Balance TEXT,CustomerName TEXT,Cust_mob TEXT,date TEXT)");

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {


                dbHandler.addPendingBalance(jsonArray.getJSONObject(i).getString("orderheaderid"),
                        jsonArray.getJSONObject(i).getString("finaltotal"),
                        jsonArray.getJSONObject(i).getString("ReceiptAmt"),
                        jsonArray.getJSONObject(i).getString("Balanceamt"),
                        jsonArray.getJSONObject(i).getString("username"),
                        jsonArray.getJSONObject(i).getString("mobileno"),
                        jsonArray.getJSONObject(i).getString("addeddt"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only report rows in which both salesvendorid and purchaseVendorid equal the logged-in
     * userid, compared ignoring case. Each kept row passes its 27 fields to addReports in the
     * order listed. userid comes from SyncData's preference read and must not be null here.
     */
    protected void parseReportJson(String jsonResponse) {

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {

                if (userid.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("salesvendorid"))
                        && userid.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("purchaseVendorid"))) {

                    dbHandler.addReports(jsonArray.getJSONObject(i).getString("salesheaderid"),
                            jsonArray.getJSONObject(i).getString("customermobno"),
                            jsonArray.getJSONObject(i).getString("customerusername"),
                            jsonArray.getJSONObject(i).getString("salestotal"),
                            jsonArray.getJSONObject(i).getString("salesdiscounttotal"),
                            jsonArray.getJSONObject(i).getString("salesfinaltotal"),
                            jsonArray.getJSONObject(i).getString("salesreceiptamt"),
                            jsonArray.getJSONObject(i).getString("salesbalanceamt"),
                            jsonArray.getJSONObject(i).getString("salesaddeddt"),
                            jsonArray.getJSONObject(i).getString("salesvendorid"),
                            jsonArray.getJSONObject(i).getString("purchaseitemName"),
                            jsonArray.getJSONObject(i).getString("purchasemrp"),
                            jsonArray.getJSONObject(i).getString("purchaseqty"),
                            jsonArray.getJSONObject(i).getString("purchaseunit"),
                            jsonArray.getJSONObject(i).getString("purchaseamt"),
                            jsonArray.getJSONObject(i).getString("purchaseVendorid"),
                            jsonArray.getJSONObject(i).getString("purchaseShopname"),
                            jsonArray.getJSONObject(i).getString("purchaseAddeddt"),
                            jsonArray.getJSONObject(i).getString("purchasetotamt"),
                            jsonArray.getJSONObject(i).getString("purchaseitemid"),
                            jsonArray.getJSONObject(i).getString("salesitemname"),
                            jsonArray.getJSONObject(i).getString("salesqty"),
                            jsonArray.getJSONObject(i).getString("salesunit"),
                            jsonArray.getJSONObject(i).getString("salesrate"),
                            jsonArray.getJSONObject(i).getString("salesdisc"),
                            jsonArray.getJSONObject(i).getString("salesamount"),
                            jsonArray.getJSONObject(i).getString("salesitemid"));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one row per item, holding just its ItemMasterId and ItemName; GetProductListRuni clears
     * the table before calling this.
     */
    protected void parseItemsRuniJson(String jsonResponse) {

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {


                MarchantPOBean marchantPOBean = new MarchantPOBean();

                marchantPOBean.setItemId(jsonArray.getJSONObject(i).getString("ItemMasterId"));
                marchantPOBean.setItemName(jsonArray.getJSONObject(i).getString("ItemName"));

                dbHandler.addMarchantItemRuni(marchantPOBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each category, subcategory and item entry through databaseHelper, then redraws the
     * order list. That redraw is the last step of the whole sync chain and runs even when parsing
     * failed.
     */
    protected void parseJson_item(String jsonResponse) {

        try {
            JSONArray jsonArray;

            jsonArray = new JSONArray(jsonResponse);


            for (int i = 0; i < jsonArray.length(); i++) {

                databaseHelper.addAllCatSubcatItems_marchant(jsonArray.getJSONObject(i).getString("CategoryId"),
                        jsonArray.getJSONObject(i).getString("CategoryName"),
                        jsonArray.getJSONObject(i).getString("SubCategoryId"),
                        jsonArray.getJSONObject(i).getString("SubCategoryName"),
                        jsonArray.getJSONObject(i).getString("ItemMasterId"),
                        jsonArray.getJSONObject(i).getString("ItemName"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDataFromDatabase();
    }


    /**
     * Collects every Item_mrp row with IsUploaded 'N' into one XML string, one <Table> per row
     * inside <Header>, for example
     * <Header><Table><categoryid>1</categoryid>…<ItemMRP>25</ItemMRP></Table></Header>. No pending
     * rows gives just <Header></Header>. The text goes into xml and SendMRPToServer sends it. It
     * needs sb and dbHandler from SyncData.
     */
    public void getAddMRP() {
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // setLength(0) empties the shared builder, so a previous XML is not prefixed to this one.
        sb.setLength(0);
        sb.append("<Header>");

        Cursor cursor = db.rawQuery("SELECT * FROM " + "Item_mrp"
                + " WHERE IsUploaded='N'", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                sb.append("<Table>");

                sb.append("<categoryid>"
                        + cursor.getString(cursor.getColumnIndex("categoryid"))
                        + "</categoryid>");

                // The Subcategoryid column is written under the lower-case subcategoryid tag, and
                // ParseXML maps the name back the same way when reading the XML.
                sb.append("<subcategoryid>"
                        + cursor.getString(cursor.getColumnIndex("Subcategoryid"))
                        + "</subcategoryid>");

                sb.append("<categoryname>"
                        + cursor.getString(cursor.getColumnIndex("categoryname"))
                        + "</categoryname>");

                sb.append("<subcategoryname>"
                        + cursor.getString(cursor.getColumnIndex("subcategoryname"))
                        + "</subcategoryname>");

                sb.append("<itemmasterid>"
                        + cursor.getString(cursor.getColumnIndex("itemmasterid"))
                        + "</itemmasterid>");


                sb.append("<itemname>"
                        + cursor.getString(cursor.getColumnIndex("itemname"))
                        + "</itemname>");


                sb.append("<ItemMRP>"
                        + cursor.getString(cursor.getColumnIndex("ItemMRP"))
                        + "</ItemMRP>");


                sb.append("</Table>");

            } while (cursor.moveToNext());
        }
        sb.append("</Header>");

        xml = sb.toString();

        if (isInternetPresent) {

            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {

                new SendMRPToServer().execute();
            } else {
                new GetSessionId().execute();

                while (AnyMartData.SESSION_ID == null || AnyMartData.HANDLE == null) {
                }

                new SendMRPToServer().execute();
            }
        }

    }

    /**
     * Does the same as ParseXML_runi but for the Item_mrp table. It runs after SendMRPToServer
     * receives "Inserted Items" and reads the XML that getAddMRP left in xml.
     */
    public void ParseXML() {
        try {
            ContentValues values = new ContentValues();
            NodeList nl_item;
            nl_item = getnode(xml, "Table");

            String columnname = "SELECT * FROM " + "Item_mrp";

            SQLiteDatabase db = dbHandler.getWritableDatabase();

            String itemid = null, subcatid = null;

            Cursor c_items = db.rawQuery(columnname, null);

            for (int i = 0; i < nl_item.getLength(); i++) {
                Element e = (Element) nl_item.item(i);

                for (int k = 0; k < c_items.getColumnCount(); k++) {

                    columnname = c_items.getColumnName(k);
                    String tagName;

                    if (columnname.equalsIgnoreCase("Subcategoryid")) {
                        tagName = "subcategoryid";
                    } else {
                        tagName = columnname;
                    }

                    String val = getValue(e, tagName);

                    if (columnname.equalsIgnoreCase("itemmasterid")) {
                        itemid = val;
                    } else if (columnname.equalsIgnoreCase("Subcategoryid")) {
                        subcatid = val;
                    } else if (columnname.equalsIgnoreCase("IsUploaded")) {
                        val = "Y";
                    }
                    values.put(columnname, val);
                }

                db.update("Item_mrp", values,
                        "Subcategoryid=? and itemmasterid=?",
                        new String[]{subcatid, itemid});
            }
        } catch (Exception e) {
        }
    }


    public void getOrderlist() {
    }


    //////////////////////////////////////asyntask///////////////////


    class SendMRPToServer extends AsyncTask<Void, Void, Void> {
        /**
         * Sends the XML in the xml field to InsertMRPForItems with the logged-in userid. On the
         * reply "Inserted Items", ParseXML marks the sent rows. In every case the order list is
         * downloaded again afterwards.
         */
        String responseString = null;
        String resp_SendMRPToserver = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync MRP...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "InsertMRPForItems?";

            String requestUrl = url2 + "sessionid=" + AnyMartData.SESSION_ID
                    + "&handler=" + AnyMartData.HANDLE + "&xml=" + xml + "&vendorid=" + userid;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_SendMRPToserver = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_SendMRPToserver);
            } catch (Exception e) {
                resp_SendMRPToserver = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Only the reply "Inserted Items", compared ignoring case, counts as success; "error"
            // and any other text show the error toast.
            if (resp_SendMRPToserver.equalsIgnoreCase("Inserted Items")) {

                Toast.makeText(MainActivity.this, "Added successfully..", Toast.LENGTH_LONG).show();


                dbHandler.getWritableDatabase();

                ParseXML();
            } else {
                Toast.makeText(MainActivity.this, "Error has occured..", Toast.LENGTH_LONG).show();
            }

            // Whatever the upload result, the order list is fetched again, starting a session
            // first when none exists.
            if (cd.isConnectingToInternet()) {

                if(AnyMartData.SESSION_ID!=null && AnyMartData.HANDLE!=null){
                    new AsyncTaskOrderlist().execute();
                }else{
                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new AsyncTaskOrderlist().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }

            }

        }
    }


    /**
     * Last download of the sync: fetches the category, subcategory and item tree from
     * getAllItemsAnyDukaan and hands it to parseJson_item, which also redraws the order list. A
     * "Session Expired" reply or a failed request ("error") starts a new session and runs this
     * task again.
     */
    public class GetCategoryList extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        String resp_CategoryList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync CategoryList...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... args) {

            String url_CategoryList = AnyMartData.MAIN_URL + "getAllItemsAnyDukaan?";
            String requestUrl = url_CategoryList + "handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            URL url2 = null;

            try {
                url2 = new URL(requestUrl);
                URLConnection ucon = url2.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");

                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);

                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_CategoryList = responseString.replaceAll("\\\\", "");

                Log.e("Response", resp_CategoryList);
            } catch (Exception e) {
                resp_CategoryList = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();


            // An expired session and a failed request both lead to a new session and a rerun.
            // StartSession's failure callback does nothing, so the sync ends here in that case.
            if (resp_CategoryList.equalsIgnoreCase("Session Expired")) {

                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }
            } else if(resp_CategoryList.equalsIgnoreCase("error")){

                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetCategoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }
            }
            else {
                json = resp_CategoryList;
                parseJson_item(json);
            }
        }
    }

    /**
     * Downloads the vendor's report rows from getReport and stores the matching ones through
     * parseReportJson; "error" and "No Data present" only show a toast before the chain moves on.
     */
    class GetReportData extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetReportData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync reports...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "getReport?";

            String requestUrl = url2 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID + "&vendorid=" + userid;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_GetReportData = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetReportData);
            } catch (Exception e) {
                resp_GetReportData = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (resp_GetReportData.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new GetReportData().execute();
                        }

                        // If a new session cannot be started, the chain still moves on to the
                        // item-list download.
                        @Override
                        public void callfailMethod(String errMessage) {
                            new GetProductListRuni().execute();
                        }

                    });

                }
            } else if (resp_GetReportData.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.servererror),
                        Toast.LENGTH_LONG).show();

            } else if (resp_GetReportData.equalsIgnoreCase("No Data present")) {

                Toast.makeText(MainActivity.this, "No Data present",
                        Toast.LENGTH_LONG).show();
            } else {
                json = resp_GetReportData;
                parseReportJson(json);
            }

            // Starts the next download unless the session expired while the network is up. In that
            // case StartSession's callbacks start it, either through the rerun of this task or
            // through the failure callback. Offline with an expired session, no StartSession was
            // made, so the next download starts here.
            if (!resp_GetReportData.equalsIgnoreCase("Session Expired")
                    || !NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                new GetProductListRuni().execute();
            }
        }
    }

    /**
     * Fetches the item id and name list from getAllItemsRuni and replaces the stored list through
     * deleteMarchantItemsRuni and parseItemsRuniJson. GetCategoryList is started after it whatever
     * the reply was.
     */
    class GetProductListRuni extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetProductListRuni = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Item list...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "getAllItemsRuni?";

            String requestUrl = url2 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID ;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_GetProductListRuni = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetProductListRuni);
            } catch (Exception e) {
                resp_GetProductListRuni = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // An expired session reruns this task once StartSession succeeds, while the line at
            // the end still starts GetCategoryList straight away.
            if (resp_GetProductListRuni.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {

                            new GetProductListRuni().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });

                }
            } else if (resp_GetProductListRuni.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();

            } else {
                json = resp_GetProductListRuni;
                dbHandler.deleteMarchantItemsRuni();
                parseItemsRuniJson(json);
            }

                new GetCategoryList().execute();
        }
    }

    /**
     * Fetches customer receivables for this vendor from getruniheader and rebuilds pending_balance
     * from them. GetReportData is always started next, whatever the reply.
     */
    public class GetPendingBalance extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        String resp_pendingBal = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Customer receivables reports...", false, true, null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url1_pending_bal = AnyMartData.MAIN_URL + "getruniheader?";

            String requestUrl = url1_pending_bal + "sessionid=" + AnyMartData.SESSION_ID
                    + "&handler=" + AnyMartData.HANDLE + "&vendorid=" + userid;

            URL url1 = null;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");

                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);

                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");

                resp_pendingBal = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_pendingBal);
            } catch (Exception e) {
                resp_pendingBal = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Only an expired session with the network up leads to a retry; GetReportData is
            // started below in every case.
            if (resp_pendingBal.equalsIgnoreCase("Session Expired")) {

                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetPendingBalance().execute();

                        }

                        @Override
                        public void callfailMethod(String errMessage) {
                        }
                    });
                }

            } else if (resp_pendingBal.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.servererror),
                        Toast.LENGTH_LONG).show();

            } else if (resp_pendingBal.equalsIgnoreCase("No Data present")) {

                Toast.makeText(MainActivity.this, "No Data present",
                        Toast.LENGTH_LONG).show();
            } else {
                json = resp_pendingBal;
                parsePendingBalanceJson(json);
            }
            new GetReportData().execute();
        }
    }

    /**
     * Downloads the booked orders for AnyMartData.MOBILE. A "Session Expired" reply starts a
     * session and reruns the task, and "No data found" shows the empty view. Any other reply
     * except "error" replaces the stored orders through parseJson_orderlist.
     */
    class AsyncTaskOrderlist extends AsyncTask<String, Void, Void> {
        String responseString = "";
        String resp_vendor_main = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected Void doInBackground(String... urls) {

            String url = AnyMartData.MAIN_URL+AnyMartData.METHOD_ORDER + "?mobileno=" + AnyMartData.MOBILE +
                    "&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);

                int len = res.getBytes().length;

                // Here backslashes are removed before the outer quotes, the reverse of the other
                // tasks. For the reply "[{\"SONo\":\"5\"}]" with its quotes, both orders give
                // [{"SONo":"5"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");

                Log.e("Response", responseString);
                resp_vendor_main = responseString.toString().replaceAll("\\\\", "");
                Log.e("RegResponse", resp_vendor_main);

            } catch (Exception e) {
                // Any exception becomes the sentinel "error", which onPostExecute shows as the
                // server-error toast.
                resp_vendor_main = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            dismissProgressDialog();

            if (resp_vendor_main.equalsIgnoreCase("Session Expired")) {

                if (cd.isConnectingToInternet()) {
                        new StartSession(MainActivity.this, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new AsyncTaskOrderlist().execute();
                            }

                            @Override
                            public void callfailMethod(String errMessage) {

                            }

                        });
                }
            } else if (resp_vendor_main.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "" + parent.getResources().getString(R.string.servererror),
                        Toast.LENGTH_LONG).show();
            } else if (resp_vendor_main.equalsIgnoreCase("No data found")) {

                // The stored orders and soHeaderlist are left as they are; only the visibility of
                // the list and of the no-data text changes.
                layout.setVisibility(View.INVISIBLE);
                txtnodata.setVisibility(View.VISIBLE);

            } else {
                json = resp_vendor_main;
                parseJson_orderlist(json);
            }

        }


    }

    /**
     * First download after the uploads: fetches this vendor's items from getItemsForVendor,
     * replaces the stored merchant items on success, and always starts GetMRPFromServer next.
     */
    class GetProductList extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetProductList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Product List...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "getItemsForVendor?";

            String requestUrl = url2 + "vendorid=" + userid + "&handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                // a reply sent as a JSON string is decoded, escapes and all; a bare JSON reply is parsed as it comes
                resp_GetProductList = Utilities.decodeReply(responseString);
                Log.e("Response", resp_GetProductList);
            } catch (Exception e) {
                resp_GetProductList = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (resp_GetProductList.equalsIgnoreCase("Session Expired")) {

                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetProductList().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }

            } else if (resp_GetProductList.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();

            } else {
                json = resp_GetProductList;
                dbHandler.deleteMarchantItems();

                parseJson(json);
            }
            new GetMRPFromServer().execute();
        }
    }

    /**
     * Fetches purchase orders from getPurchaseRuni. On success the old ones are deleted and the
     * reply is stored through parsePOJson. GetPendingBalance runs next in every case.
     */
    class GetMarchantPOFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMrchntPO = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Purchase Order...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "getPurchaseRuni?";

            String requestUrl = url2 + "handler=" + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID + "&vendorid=" + userid;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_GetMrchntPO = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetMrchntPO);
            } catch (Exception e) {
                resp_GetMrchntPO = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (resp_GetMrchntPO.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMarchantPOFromServer().execute();

                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }
            } else if (resp_GetMrchntPO.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();

            } else {
                json = resp_GetMrchntPO;
                dbHandler.deletePO();
                parsePOJson(json);
            }

             new GetPendingBalance().execute();

        }
    }

    /**
     * Fetches item MRPs from getitemRPRuni. On success the Runi MRP table is cleared and
     * parseMRPJson refills it and updates the counter-billing products. GetMarchantPOFromServer
     * then runs in every case.
     */
    class GetMRPFromServer extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_GetMRPFromServer = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync MRP...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "getitemRPRuni?";

            String requestUrl = url2 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID + "&vendorid=" + userid;

            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_GetMRPFromServer = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_GetMRPFromServer);
            } catch (Exception e) {
                resp_GetMRPFromServer = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (resp_GetMRPFromServer.equalsIgnoreCase("Session Expired")) {
                if (cd.isConnectingToInternet()) {

                    new StartSession(MainActivity.this, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMRPFromServer().execute();
                        }

                        @Override
                        public void callfailMethod(String errMessage) {

                        }

                    });
                }
            } else if (resp_GetMRPFromServer.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();

            } else {

                json = resp_GetMRPFromServer;
                dbHandler.deleteItemsMRP_Runi();
                parseMRPJson(json);
            }
            new GetMarchantPOFromServer().execute();

        }
    }

    /////////////////////////////////////////Discount///////////////////////

    class TradeDiscount extends AsyncTask<String, Void, String> {
        /**
         * Uploads one trade-discount row to insertTradeDiscount with the logged-in userid.
         * DisRate, CouponId and Minvalue are sent as 0, and FKVendorProductmasterId and
         * TypeFixedPercent are sent empty.
         */
        String responseString = null;
        String resp_tradeDisc = null;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;
        // the row's values, taken when the task is made: the loop in getTradeDiscount moves on first
        final String[] row = {itemcode, item_name, item_mrp, netRate, freeitemid, freeitem_qnty, item_qnty, fromdate, toDate, discP, discA};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Trade Discount...", false, true, null);

        }

        @Override
        protected String doInBackground(String... params) {

            URL url;
            // Unpacking into locals with the field names keeps the URL text below unchanged; the
            // indices follow the order of the row array.
            String itemcode = row[0], item_name = row[1], item_mrp = row[2], netRate = row[3], freeitemid = row[4], freeitem_qnty = row[5],
                    item_qnty = row[6], fromdate = row[7], toDate = row[8], discP = row[9], discA = row[10];

            String url1 = AnyMartData.MAIN_URL + "insertTradeDiscount?";

            String requestUrl = url1 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" + userid +
                    "&FKVendorItemMasterId=" + itemcode + "&VendorItemname=" + item_name + "&TypeFixedPercent=&MRP="
                    + item_mrp + "&DisRate=0&NetRate=" + netRate + "&CouponId=0&Freeitemid=" + freeitemid + "&Freeitemqty="
                    + freeitem_qnty + "&Minqty=" + item_qnty + "&ValidFrom=" + fromdate + "&Validto=" + toDate + "&Discratepercent=" +
                    discP + "&DiscrateMRP=" + discA + "&Minvalue=0";

            try {
                url = new URL(Utility.encodeUrl(requestUrl));

                URLConnection ucon = url.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_tradeDisc = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_tradeDisc);

            } catch (Exception e) {
                resp_tradeDisc = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progress.dismiss();

            // Any reply other than "error" counts as uploaded, including the text "Session
            // Expired".
            if (!resp_tradeDisc.equalsIgnoreCase("error")) {

                // Marks the local row by item id, validity dates and minimum quantity. IS is used
                // instead of = so that a null column matches a null captured value, which = never
                // matches in SQLite.
                dbHandler.getWritableDatabase().execSQL("UPDATE Trade_discount SET IsUploaded='Y' WHERE FKVendorItemMasterId IS ?"
                        + " AND validfrom IS ? AND validto IS ? AND Minqty IS ?", new Object[]{row[0], row[7], row[8], row[6]});
                // Only successful uploads count down. After a failed one, rowsLeft stays above
                // zero and this stage never starts getVolumeDiscount.
                if (--rowsLeft == 0) getVolumeDiscount();

            } else {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Uploads one volume-discount row to insertVolumeDiscount. The item-level fields and every
     * coupon field are sent empty, and the discount amount goes in disrateMRP while DiscrateMRP is
     * left blank.
     */
    class VolumeDiscount extends AsyncTask<String, Void, String> {
        String responseString = null;
        String resp_volDiscount = null;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;
        // the row's values, taken when the task is made: the loop in getVolumeDiscount moves on first
        final String[] row = {netRate, freeitemid, freeitem_qnty, item_qnty, fromdate, toDate, discP, Minvalue, discA};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Volume Discount...", false, true, null);

        }

        @Override
        protected String doInBackground(String... params) {

            URL url;
            // The index order must match the IS placeholders in onPostExecute, because row is
            // passed there as the bind array exactly as it stands.
            String netRate = row[0], freeitemid = row[1], freeitem_qnty = row[2], item_qnty = row[3], fromdate = row[4], toDate = row[5],
                    discP = row[6], Minvalue = row[7], discA = row[8];

            String url1 = AnyMartData.MAIN_URL + "insertVolumeDiscount?";

            String requestUrl = url1 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID + "&FKVendorProductmasterId=&FKVendorId=" +
                    userid + "&FKVendorItemMasterId=&VendorItemname=&TypeFixedPercent=&MRP=&DisRate=&NetRate=" + netRate + "&CouponId=&Freeitemid=" +
                    freeitemid + "&Freeitemqty=" + freeitem_qnty + "&Minqty=" + item_qnty + "&ValidFrom=" + fromdate +
                    "&Validto=" + toDate + "&Discratepercent=" + discP + "&DiscrateMRP=&Minvalue=" + Minvalue +
                    "&discratepercent=&disrateMRP=" + discA + "&CouponCode=&DisratePercentCoupon=&DisrateMRPCoupon=" +
                    "&ValidFromCoupon=&ValidToCoupon=&DisTypeCoupon=&Couponqty=&Couponitemasterid=";
            try {
                url = new URL(Utility.encodeUrl(requestUrl));

                URLConnection ucon = url.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_volDiscount = responseString.replaceAll("\\\\", "");
                Log.e("Response", resp_volDiscount);

            } catch (Exception e) {
                resp_volDiscount = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progress.dismiss();

            if (!resp_volDiscount.equalsIgnoreCase("error")) {

                // All nine captured values identify the row, in the order NetRate, Freeitemid,
                // Freeitemqty, Minqty, ValidFrom, Validto, Discratepercent, Minvalue, disrateMRP.
                // A String[] is accepted as execSQL's Object[] bind array.
                dbHandler.getWritableDatabase().execSQL("UPDATE Volume_discount SET IsUploaded='Y' WHERE NetRate IS ? AND Freeitemid IS ?"
                        + " AND Freeitemqty IS ? AND Minqty IS ? AND ValidFrom IS ? AND Validto IS ? AND Discratepercent IS ?"
                        + " AND Minvalue IS ? AND disrateMRP IS ?", row);
                // As with trade discounts, only a successful upload counts down, and the last one
                // starts the bill upload.
                if (--rowsLeft == 0) SendBillDetails();


            } else {

                Toast.makeText(MainActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();
            }

        }


    }

/////////////////////////////////////////Place Order/////////////////////////////////////


    class PlaceOrder extends AsyncTask<String, Void, String> {
        /**
         * Sends one counter bill's two XML parts to OrderBookRuni. The third parameter, the local
         * Pid, is not sent; the row to mark is found from the Pid in the reply.
         */
        String responseString = null;
        String resp_placeOrder = null;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Orders...", false, true, null);

        }

        @Override
        protected String doInBackground(String... params) {

            URL url;

            String url1 = AnyMartData.MAIN_URL + "OrderBookRuni?";

            String requestUrl = url1 + "handler=" + AnyMartData.HANDLE
                    + "&sessionid=" + AnyMartData.SESSION_ID + "&xml1=" + params[0] + "&xml2=" + params[1];
            try {
                url = new URL(Utility.encodeUrl(requestUrl));

                URLConnection ucon = url.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_placeOrder = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_placeOrder);

            } catch (Exception e) {
                resp_placeOrder = "error";
                e.printStackTrace();
            }
            // The cleaned reply is also returned, so onPostExecute's result and resp_placeOrder
            // hold the same text.
            return resp_placeOrder;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progress.dismiss();

            // An expired session starts GetSessionId, whose last step reruns the sync from
            // confirmOrderData.
            if (resp_placeOrder.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {

                    new GetSessionId().execute();
                }
            } else if (resp_placeOrder.equalsIgnoreCase("error")) {

                Toast.makeText(MainActivity.this, "" + parent.getResources().getString(R.string.servererror),
                        Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(MainActivity.this, "Order Placed Successfully", Toast.LENGTH_LONG).show();

                // the response carries the bill's Pid after the first comma
                String[] bill_Pid = result.split(",");
                // Example: the reply "OK,12" splits into ["OK", "12"], so the row with Pid 12 gets
                // isUploaded "Yes". A reply without a comma has no index 1 and throws
                // ArrayIndexOutOfBoundsException below.
                DatabaseHandler dbHandler = new DatabaseHandler(MainActivity.this);

                SQLiteDatabase db = dbHandler.getWritableDatabase();


                ContentValues values = new ContentValues();
                values.put("isUploaded", "Yes");

                db.update("BILL_DETAILS_CB", values, "Pid=?", new String[]{bill_Pid[1]});
            }

            // Every finished task counts down, success or not, so the MRP stage starts once every
            // bill has had a reply.
            if (--rowsLeft == 0) getAddMRP_runi();
        }

    }


    ///////////////////////////////////////////send mrp to server///////////////

    class SendMRPToServer_runi extends AsyncTask<String, Void, String> {

        /**
         * Resends one stored send_mrp XML to InsertMRPForItemsRuni with the vendor id stored
         * beside it. The reply "Inserted Items" marks both the Item_mrp_Runi rows and the send_mrp
         * entry as sent.
         */
        String responseString = null;
        String resp_SendMRPToServer_runi = null;
        String sentXml;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync MRP...", false, true, null);

        }

        @Override
        protected String doInBackground(String... params) {


            URL url;

            String url1 = AnyMartData.MAIN_URL + "InsertMRPForItemsRuni?";

            String requestUrl = url1 + "sessionid=" + AnyMartData.SESSION_ID
                    + "&handler=" + AnyMartData.HANDLE + "&xml=" + params[0] + "&vendorid=" + params[1];
            // Kept for onPostExecute, which runs after doInBackground. It uses this value both to
            // update Item_mrp_Runi and to find the send_mrp row by its exact xml text.
            sentXml = params[0];
            try {
                url = new URL(Utility.encodeUrl(requestUrl));

                URLConnection ucon = url.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_SendMRPToServer_runi = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_SendMRPToServer_runi);

            } catch (Exception e) {
                resp_SendMRPToServer_runi = "error";
                e.printStackTrace();
            }
            return resp_SendMRPToServer_runi;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (resp_SendMRPToServer_runi.equalsIgnoreCase("Inserted Items")) {

                Toast.makeText(MainActivity.this, "Added successfully..", Toast.LENGTH_LONG).show();

              // ParseXML_runi reads the shared xml field, so the field is pointed at this task's
              // XML first.
              xml = sentXml;
              ParseXML_runi();
                // the upload is sent: it is not sent again on the next sync
                dbHandler.getWritableDatabase().execSQL("UPDATE send_mrp SET isuploaded='Yes' WHERE xml=?", new Object[]{sentXml});

            } else {
                Toast.makeText(MainActivity.this, "Error has occured..", Toast.LENGTH_LONG).show();
            }

            // Counts down whether or not the upload succeeded; the last task to finish starts the
            // product download.
            if (--rowsLeft == 0) new GetProductList().execute();
        }

    }

    ///////////////////////////////////////confirm order/////////////////////////////////


    class AsyncTaskConfirmOrder extends AsyncTask<String, Void, Void> {
        // the row's values, taken when the task is made: the loop in confirmOrderData moves on first
        final String headerId = SoHeaderId, date = SOdate;
        /**
         * Result of this task's own call, copied from the shared callFailed right after the call,
         * so onPostExecute never reads a flag left by another task.
         */
        boolean failed;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Confirm Order...", false, true, null);
        }

        @Override
        protected Void doInBackground(String... urls) {

            // Reset before the call, because setConfirmOrder only ever sets the flag and never
            // clears it. execute() runs doInBackground calls one at a time on AsyncTask's serial
            // executor, so the reset, call and read of one task are not interleaved with another
            // task's.
            callFailed = false;
            setConfirmOrder(headerId, date);
            failed = callFailed;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (!failed) {
                // databaseHelper is assigned in SyncData, which always runs before this stage.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                Cursor cursor = db.rawQuery(
                        "UPDATE " + "getbookedOrdVendor" + " SET "
                                + " isUploaded='Y' WHERE SoHeaderId=?",
                        new String[]{headerId});
                // rawQuery compiles the UPDATE but only runs it when the cursor is first read.
                // This getCount call makes it run; without it, the rows would stay 'N'.
                cursor.getCount();
                cursor.close();
            }

            // Counts down on failure too, so a failed confirmation stays 'N' for the next sync
            // while the chain moves on to rejections.
            if (--rowsLeft == 0) RejectedOrderData();
        }


    }

    /**
     * Reports one rejected order line through getRejectedOrder. When no IOException occurred, it
     * marks every row of that header as uploaded.
     */
    class AsyncTaskRejectedOrder extends AsyncTask<String, Void, Void> {
        // the row's values, taken when the task is made: the loop in RejectedOrderData moves on first
        final String headerId = rejSoHeaderId, detailId = rejSoDetailId;
        boolean failed;
        // each task's own dialog: several tasks run at once
        ProgressHUD progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Sync Rejected Order...", false, true, null);

        }

        @Override
        protected Void doInBackground(String... urls) {

            // The same reset, call and read sequence as in AsyncTaskConfirmOrder, for the same
            // reason.
            callFailed = false;
            getRejectedOrder(headerId, detailId);
            failed = callFailed;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.dismiss();

            if (!failed) {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                Cursor cursor = db.rawQuery(
                        "UPDATE " + "getbookedOrdVendor" + " SET "
                                + " isUploaded='Y' WHERE SoHeaderId=?",
                        new String[]{headerId});
                cursor.getCount();
                cursor.close();
            }

            // The last rejection task to finish, successful or not, starts the trade-discount
            // stage.
            if (--rowsLeft == 0) getTradeDiscount();
        }


    }

    /**
     * First of three chained session requests: sesActivate1 returns the session id for
     * AnyMartData.MOBILE, GetHandle then obtains the handle, and GetSessionFinalService activates
     * the session. After that the sync starts at confirmOrderData. A failed step shows a toast and
     * ends the chain there.
     */
    class GetSessionId extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        String resp_ses1 = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressHUD.show(MainActivity.this, "Loading...", false, true, null);

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url1;
            String url2 = AnyMartData.MAIN_URL + "sesActivate1?";
            String requestUrl = url2 + "Mobileno=" + AnyMartData.MOBILE + "&version=1";
            try {
                url1 = new URL(requestUrl);

                URLConnection ucon = url1.openConnection();
                ucon.setRequestProperty("Content-Type", "application/json");
                ucon.setRequestProperty("Accept", "JSON");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                StringBuffer sb = new StringBuffer();
                StringBuilder sb1 = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();
                responseString = responseString.replaceAll("^\"|\"$", "");
                resp_ses1 = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", responseString);
            } catch (Exception e) {
                // Failure is recorded in responseString, the value onPostExecute tests; resp_ses1
                // is not read there.
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (!responseString.equalsIgnoreCase("error")) {
                // The stored session id is the reply with its outer quotes removed; unlike the
                // handle, its backslashes are kept.
                AnyMartData.SESSION_ID = responseString;

                new GetHandle().execute();
            } else {
                Toast.makeText(MainActivity.this, "Session Id receive error", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Second step: sends the mobile number and the new session id to SesActivate2 and stores
         * the digits of the reply as AnyMartData.HANDLE before the final step runs.
         */
        class GetHandle extends AsyncTask<Void, Void, Void> {
            String responseString = null;
            String resp_ses2 = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = ProgressHUD.show(MainActivity.this, "Loading...", false, true, null);

            }

            @Override
            protected Void doInBackground(Void... params) {
                URL url1;
                String url2 = AnyMartData.MAIN_URL + "SesActivate2?";
                String requestUrl = url2 + "Mobileno=" + AnyMartData.MOBILE + "&SessionId=" + AnyMartData.SESSION_ID;

                try {
                    url1 = new URL(requestUrl);

                    URLConnection ucon = url1.openConnection();
                    ucon.setRequestProperty("Content-Type", "application/json");
                    ucon.setRequestProperty("Accept", "JSON");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                    StringBuffer sb = new StringBuffer();
                    StringBuilder sb1 = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseString = sb.toString();
                    responseString = responseString.replaceAll("^\"|\"$", "");
                    resp_ses2 = responseString.toString().replaceAll("\\\\", "");
                    Log.e("Response", resp_ses2);
                } catch (Exception e) {
                    resp_ses2 = "error";
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progress.dismiss();

                if (!resp_ses2.equalsIgnoreCase("error")) {

                    // Keeps only the digits of the reply, so a reply such as h-123a gives the
                    // handle 123.
                    AnyMartData.HANDLE = resp_ses2.replaceAll("[^0-9]", "");

                    new GetSessionFinalService().execute();
                } else {
                    Toast.makeText(MainActivity.this, "Handler receive error", Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * Third step: sends the session id and handle to SesActivate3 to activate the session,
         * then hands over to the sync.
         */
        class GetSessionFinalService extends AsyncTask<Void, Void, Void> {
            String responseString = null;
            String resp_ses_3 = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = ProgressHUD.show(MainActivity.this, "Loading...", false, true, null);

            }

            @Override
            protected Void doInBackground(Void... params) {
                URL url1;
                String url2 = AnyMartData.MAIN_URL + "SesActivate3?";
                String requestUrl = url2 + "SessionId=" + AnyMartData.SESSION_ID + "&Handle=" + AnyMartData.HANDLE + "&strSessionTime=15&Instance= ";

                try {
                    url1 = new URL(requestUrl);

                    URLConnection ucon = url1.openConnection();
                    ucon.setRequestProperty("Content-Type", "application/json");
                    ucon.setRequestProperty("Accept", "JSON");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "utf-8"), 8);
                    StringBuffer sb = new StringBuffer();
                    StringBuilder sb1 = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseString = sb.toString();
                    responseString = responseString.replaceAll("^\"|\"$", "");
                    resp_ses_3 = responseString.toString().replaceAll("\\\\", "");
                    Log.e("Response", resp_ses_3);
                } catch (Exception e) {
                    resp_ses_3 = "error";
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progress.dismiss();

                // Only a failed download counts as failure, and any reply text starts the sync at
                // confirmOrderData. This holds whichever code started the session chain, including
                // PlaceOrder's session-expired branch, so a session obtained mid-sync restarts the
                // uploads from the confirm stage.
                if (!resp_ses_3.equalsIgnoreCase("error")) {

                    confirmOrderData();

                } else {
                    Toast.makeText(MainActivity.this, "Server Error to get session", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
