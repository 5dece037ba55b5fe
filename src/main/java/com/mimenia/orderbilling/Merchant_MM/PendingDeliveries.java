/*
 * Shows a merchant's pending deliveries and lets them call, share or pick a delivery agent. On
 * start, init copies login preferences into fields and into the static AnyMartData and
 * AnyMartDatabaseConstants values, and opens the local database. If a network is available, a
 * session is started and its success callback runs DownloadPendingDeliveriesJSON. That task
 * fetches a JSON array and passes it to parsePendingDeliveriesJson, which fills list_deliveries,
 * writes each row to the PendingDelivery table and shows a copy with duplicate invoice numbers
 * removed. share reads list_deliveries, so it only finds products after a parse has run, and
 * openDialogueDelBox must create rvlist before DownloadDeliveryAgents fills it.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.DeliveryAgentsListAdapter;
import com.mimenia.orderbilling.Merchant_MM.Adapter.PendingDeliveryAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.DeliveryAgentBean;
import com.mimenia.orderbilling.Merchant_MM.Model.ShipmentEntryBean;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.DelboyRecyclerAdapter;
import com.mimenia.orderbilling.classes.DatabaseHandler;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the network tasks, the list parser and the share and
 * call helpers all read and write, so the order in which they run matters.
 */
public class PendingDeliveries extends AppCompatActivity {

    /**
     * Set to this activity in init and used as the Context by the tasks, the callbacks and isnet,
     * so nothing that uses it may run before init.
     */
    private Context parent;
    ProgressHUD progress;
    ProgressBar mprogress;

    TextView txtnoordnote;
    ListView list_pending_deliveries;
    ArrayList<DeliveryAgentBean> listAgents;


    LinearLayout showdialog;
    public String domainname;
    DeliveryAgentsListAdapter agentAdapter;
    /**
     * Of these fields, only usertype is assigned in init, and it is then overwritten with "V".
     * UserMasterId is overwritten by each agent parsed in DownloadDeliveryAgents.
     */
    String PlantMasterId = "", LoginId = "", Password = "", CompanyURL = "", EnvMasterId = "", UserMasterId = "", UserName = "", MobileNo = "", Sourcetype = "", usertype = "",username="";
    SharedPreferences sharedpreferences;
    public String restoredText;
    public String restoredownername;
    public String restoredusername;
    /**
     * CustomerID_merchantId and CustVendorMasterId both read the same "CustVendorMasterId"
     * preference; CustomerID_merchantId becomes the MerchantId query parameter of the pending
     * deliveries request.
     */
    String IsGPSLocation, IsChatApplicable, CustomerID_merchantId, CustVendorMasterId;

    /**
     * Static, so the handle opened by the most recent init is the one every instance sees.
     */
    public static SQLiteDatabase sql;
    private DatabaseHelper databaseHelper;

    private static DatabaseHandler db;
    static String settingKey = "";
    Toolbar toolbar;
    Utility ut;

    /**
     * Built by parsePendingDeliveriesJson with one entry per invoice number; it is the list handed
     * to the ListView adapter.
     */
    ArrayList<ShipmentEntryBean> newList = null;
    RecyclerView rvlist;
    BottomSheetDialog btmsheetdialog_delboy;
    /**
     * Holds every parsed row, including repeated invoice numbers, and is cleared at the start of
     * each parse; share searches it by SO number to list an order's products.
     */
    ArrayList<ShipmentEntryBean> list_deliveries;
    ArrayList<DeliveryAgentBean> temp_listAgents= new ArrayList<DeliveryAgentBean>();
    LinearLayout casts_container;
    /**
     * numTomakeCall keeps the number from MakeCall so onRequestPermissionsResult can still dial it
     * after the permission prompt returns.
     */
    String DeliveryTerms = "",custMobile="",numTomakeCall="";

    /**
     * Runs init first because isnet builds its toast text through parent, which init sets. When
     * offline, no request is made; the progress views stay hidden because init sets showdialog to
     * GONE.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbuds_activity_pending_deliveries);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // Both inner branches set the same status bar colour, so every device from this API level
        // up gets the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        init();
        if (isnet()) {
            mprogress.setVisibility(View.VISIBLE);
            showdialog.setVisibility(View.VISIBLE);

            // The download starts only from the session's success callback, so the request is sent
            // only after the session is set up; on failure the progress views are hidden and a
            // server error toast is shown.
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new DownloadPendingDeliveriesJSON().execute();
                }

                @Override
                public void callfailMethod(String result) {
                    mprogress.setVisibility(View.GONE);
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });

        }

        setListeners();
    }

    /**
     * Order matters here: DATABASE__NAME_URL is read from preferences before DatabaseHelper is
     * built with it, and the two lists are created so that the parser and share can call clear and
     * size on them.
     */
    public void init() {
        parent = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + parent.getResources().getString(R.string.pending) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        list_pending_deliveries = (ListView) findViewById(R.id.list_pending_deliveries);
        mprogress = (ProgressBar) findViewById(R.id.toolbar_progress_Assgnwork);
        txtnoordnote = (TextView) findViewById(R.id.txtnoordnote);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        domainname = sharedpreferences.getString("companyURL_LOGO", null);

        restoredownername = sharedpreferences.getString("companyURL_LOGO", null);
        // These static AnyMartData values are shared across the app; CompanyURL becomes the base
        // of both API requests in this screen.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);
        CustomerID_merchantId = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        db = new DatabaseHandler(PendingDeliveries.this);
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        AnyMartData.MODULE = "ORDERBILLING";
        AnyMartData.MOBILE = restoredText;
        // Overwrites the usertype just read from preferences, so this screen always works with
        // "V".
        usertype = "V";
        list_deliveries = new ArrayList<ShipmentEntryBean>();
        listAgents=new ArrayList<DeliveryAgentBean>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Maps the toolbar's up arrow to the same path as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setListeners() {
        // Rows in the list are not clickable in any useful way; the registered handler does
        // nothing.
        list_pending_deliveries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * Fetches pending deliveries off the main thread and hands the parsed array to the UI thread.
     * jResults is left null when the request returns nothing or the text is not a JSON array, and
     * onPostExecute treats that as no pending deliveries.
     */
    class DownloadPendingDeliveriesJSON extends AsyncTask<String, Void, String> {
        String response;
        JSONArray jResults;
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.serchpndingdel), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                res = Utility.OpenconnectionOrferbilling(AnyMartData.CompanyURL + AnyMartData.api_GetPendingDeliveries + "?MerchantId=" + CustomerID_merchantId,parent);
                if (res != null) {
                    // The body comes back as a quoted, escaped string, so the escapes and the
                    // outer quotes are removed before parsing. For example,
                    // "[{\"InvoiceNo\":\"7\"}]" becomes [{"InvoiceNo":"7"}]. Any backslash inside
                    // a field value is also dropped.
                    response = res.toString().replaceAll("\\\\", "");
                    response = response.replaceAll("^\"|\"$", "");
                    jResults = new JSONArray(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned text is not used; onPostExecute reads the jResults field instead.
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mprogress.setVisibility(View.GONE);
            showdialog.setVisibility(View.GONE);
            try {

                // An empty array still goes to the parser, which then finds list_deliveries empty
                // and shows the no-pending message itself.
                if (jResults != null) {
                    txtnoordnote.setVisibility(View.GONE);
                    parsePendingDeliveriesJson(jResults);

                } else {

                    txtnoordnote.setVisibility(View.VISIBLE);
                    txtnoordnote.setText(parent.getResources().getString(R.string.nopnddel));
                }
            } catch (Exception e) {
                e.printStackTrace();
                txtnoordnote.setVisibility(View.VISIBLE);
                txtnoordnote.setText(parent.getResources().getString(R.string.nopnddel));
            }
        }
    }

    /**
     * Counts a network that is connected or still connecting as online. Otherwise it shows a toast
     * and returns false; the toast text is built through parent, so init must already have run.
     */
    private boolean isnet() {
        Context context = getApplicationContext();
        ConnectivityManager conMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMngr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;

        } else {
            Toast.makeText(context, parent.getResources().getString(R.string.nointernet) + "", Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /***********Pending Delivery JSON Parsing ************/

    public void parsePendingDeliveriesJson(JSONArray jResults) {
        // Clears the local table and the in-memory list first, so each download replaces the
        // previous one instead of adding to it.
        Utilities.clearTable(parent, "PendingDelivery");
        list_deliveries.clear();
        // The local DeliveryTerms hides the field of the same name, so the field is never set by
        // parsing.
        String InvoiceNo = "", InvoiceDt = "", SODate = "", ShipToMasterId = "", OrderTypeMasterId = "", SONo = "", ConsigneeName = "",
                Address = "", PrefDelFrmTime = "", PrefDelToTime = "", Mobile = "", Latitude = "", Longitude = "", DeliveryTerms = "" ,PaymentStatus = "",TransactionId = "",TransactionDate = "",PaymentMode = "",AmountStatus = "";
        String ItemDesc = "", UOMCode = "", Brand = "", Content = "", Qty = "", Rate = "", NetAmt = "";
        for (int i = 0; i < jResults.length(); i++) {
            try {
                JSONObject jOBj = jResults.getJSONObject(i);
                // Each getString throws JSONException when its key is missing. That skips only the
                // current element, through the catch at the end of the loop.
                InvoiceNo = jOBj.getString("InvoiceNo");
                InvoiceDt = jOBj.getString("InvoiceDt");
                SODate = jOBj.getString("SODate");
                ShipToMasterId = jOBj.getString("ShipToMasterId");
                OrderTypeMasterId = jOBj.getString("OrderTypeMasterId");
                SONo = jOBj.getString("SONo");
                ConsigneeName = jOBj.getString("ConsigneeName");
                Address = jOBj.getString("Address");
                PrefDelFrmTime = jOBj.getString("PrefDelFrmTime");
                PrefDelToTime = jOBj.getString("PrefDelToTime");
                Mobile = jOBj.getString("Mobile");
                Latitude = jOBj.getString("Latitude");
                Longitude = jOBj.getString("Longitude");
                // Missing optional fields are left empty
                try {
                    DeliveryTerms = jOBj.optString("deliveryterms", "");
                    PaymentStatus = jOBj.optString("PaymentStatus", "");
                    TransactionId = jOBj.optString("TransactionId", "");
                    TransactionDate = jOBj.optString("TransactionDate", "");
                    PaymentMode = jOBj.optString("PaymentMode", "");
                    AmountStatus = jOBj.optString("AmountStatus", "");
                    ItemDesc = jOBj.optString("ItemDesc", "");
                    UOMCode = jOBj.optString("UOMCode", "");
                    Brand = jOBj.optString("Brand", "");
                    Content = jOBj.optString("Content", "");
                    Qty = jOBj.optString("Qty", "");
                    Rate = jOBj.optString("Rate", "");
                    NetAmt = jOBj.optString("NetAmt", "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Dates are expected in the form dateTtime, and "xTy" becomes "x y". A value
                // without a T makes index 1 go out of bounds. That error is not a JSONException,
                // so it leaves the loop and reaches the catch in onPostExecute.
                String[] splitInvoiceDate = InvoiceDt.split("T");
                String invoiceDate = splitInvoiceDate[0] + " " + splitInvoiceDate[1];
                String[] SplitScheduleData = SODate.split("T");
                String ScheduleDateval = SplitScheduleData[0] + " " + SplitScheduleData[1];
                ShipmentEntryBean ENTRYBEAN = new ShipmentEntryBean();
                ENTRYBEAN.setInvoiceNo(InvoiceNo);
                ENTRYBEAN.setScheduleDate(ScheduleDateval);
                ENTRYBEAN.setConsignee(ConsigneeName);
                ENTRYBEAN.setInvoiceDate(invoiceDate);
                ENTRYBEAN.setDeliveryAddress(Address);
                ENTRYBEAN.setSOno(SONo);
                ENTRYBEAN.setOrderTypeMasterId(OrderTypeMasterId);
                // Every entry gets this same fixed order-type text, whatever OrderTypeMasterId
                // holds.
                ENTRYBEAN.setOrderType("DefData1");
                ENTRYBEAN.setShipToMasterId(ShipToMasterId);
                ENTRYBEAN.setPrefDelFrmTime(PrefDelFrmTime);
                ENTRYBEAN.setPrefDelToTime(PrefDelToTime);
                ENTRYBEAN.setMobile(Mobile);
                ENTRYBEAN.setDeliveryTerms(DeliveryTerms);
                ENTRYBEAN.setLatitude(Latitude);
                ENTRYBEAN.setLongitude(Longitude);
                ENTRYBEAN.setPaymentStatus(PaymentStatus);
                ENTRYBEAN.setPaymentMode(PaymentMode);
                ENTRYBEAN.setTransactionId(TransactionId);
                ENTRYBEAN.setTransactionDate(TransactionDate);
                ENTRYBEAN.setAmountStatus(AmountStatus);
                ENTRYBEAN.setItemDesc(ItemDesc);
                ENTRYBEAN.setUOMCode(UOMCode);
                ENTRYBEAN.setBrand(Brand);
                ENTRYBEAN.setContent(Content);
                ENTRYBEAN.setQty(Qty);
                ENTRYBEAN.setRate(Rate);
                // A missing NetAmt gives "" here. Float.valueOf then throws NumberFormatException,
                // which, like a bad date, ends the whole parse.
                ENTRYBEAN.setSubtotal_Amt(Float.valueOf(NetAmt));
                list_deliveries.add(ENTRYBEAN);

                /*******database operation ********/

                databaseHelper.insertPendingDeliveries(InvoiceNo, invoiceDate,
                        ScheduleDateval, ShipToMasterId, OrderTypeMasterId, SONo, ConsigneeName, Address, PrefDelFrmTime,
                        PrefDelToTime, Mobile, Latitude, Longitude, DeliveryTerms,PaymentStatus,TransactionId,TransactionDate,PaymentMode,AmountStatus, ItemDesc, UOMCode,
                        Brand, Content, Qty, Rate, NetAmt);
                // Re-sorts the list after every insert, which gives the same order as sorting once
                // at the end. The comparator swaps its arguments, so invoice numbers run from high
                // to low as text. For example, "INV9" comes before "INV10" because '9' is greater
                // than '1'.
                Collections.sort(list_deliveries, new Comparator<ShipmentEntryBean>() {
                    @Override
                    public int compare(ShipmentEntryBean orderBean2, ShipmentEntryBean orderBean1) {
                        return orderBean1.getInvoiceNo().compareTo(orderBean2.getInvoiceNo());
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println(list_deliveries);
        // Equal invoice numbers compare as 0, and any other pair compares as 1, so each new entry
        // is placed to the right. Each insert is then checked against the rightmost entry, which
        // is the last one kept, so this relies on the sort having put equal invoice numbers next
        // to each other. For example, invoices B, B, A keep the first B and then A.
        Set<ShipmentEntryBean> IDunique = new TreeSet<>(new Comparator<ShipmentEntryBean>() {
            @Override
            public int compare(ShipmentEntryBean x, ShipmentEntryBean y) {
                Log.e("", x.getInvoiceNo() + " " + y.getInvoiceNo());
                return (x.getInvoiceNo().equalsIgnoreCase(y.getInvoiceNo())) ? 0 : 1;
            }
        });
        IDunique.addAll(list_deliveries);
        System.out.println(list_deliveries);
        newList = new ArrayList<>(IDunique);
        System.out.println(newList);
        System.out.println(list_deliveries);
        Log.e("", "" + list_deliveries.size());
        // The adapter shows the de-duplicated list, while list_deliveries keeps every row for
        // share.
        list_pending_deliveries.setAdapter(new PendingDeliveryAdapter(this, newList));
        // Emptiness is judged on the full list; whenever it has rows, the de-duplicated list has
        // at least one.
        if (list_deliveries.size() == 0) {
            txtnoordnote.setVisibility(View.VISIBLE);
            txtnoordnote.setText(parent.getResources().getString(R.string.nopnddel));
        } else {
            txtnoordnote.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the agent picker as a bottom sheet. It closes on back but not on an outside touch. Its
     * horizontal RecyclerView is stored in rvlist before the agent download starts, because that
     * download's result is put into rvlist. If the session fails, the sheet stays open with no
     * list.
     */
    public void openDialogueDelBox() {
        btmsheetdialog_delboy = new BottomSheetDialog(parent);
        final View view = getLayoutInflater().inflate(R.layout.dialog_delagents, null);
        btmsheetdialog_delboy.setContentView(view);
        btmsheetdialog_delboy.show();
        btmsheetdialog_delboy.setCancelable(true);
        btmsheetdialog_delboy.setCanceledOnTouchOutside(false);

        casts_container= (LinearLayout) btmsheetdialog_delboy.findViewById(R.id.casts_container);
        rvlist = (RecyclerView) btmsheetdialog_delboy.findViewById(R.id.rvlist);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvlist.setLayoutManager(layoutManager);
        new StartSession(parent, new CallbackInterface() {
            @Override
            public void callMethod() {
                new DownloadDeliveryAgents().execute();
            }

            @Override
            public void callfailMethod(String result) {

            }
        });
    }

    /*************** Get Delivery Executive info **********/
    class DownloadDeliveryAgents extends AsyncTask<String, Void, String> {
        /**
         * Only jResults carries data to onPostExecute; it stays null when the request returns
         * nothing or the text does not parse.
         */
        String response;
        JSONArray jResults;
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                res = Utility.OpenconnectionOrferbilling(AnyMartData.CompanyURL + AnyMartData.api_DeliveryAgentDetails, parent);
                if (res != null) {
                    // Unlike the pending deliveries request, surrounding quotes are not stripped
                    // here, so the body must already start with the array bracket to parse.
                    response = res.toString().replaceAll("\\\\", "");
                    ContentValues values = new ContentValues();
                    jResults = new JSONArray(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (jResults != null) {
                    // Clearing first means reopening the sheet does not duplicate agents.
                    listAgents.clear();
                    for (int i = 0; i < jResults.length(); i++) {
                        JSONObject jObj = jResults.getJSONObject(i);
                        // Assigns the activity field rather than a local, so after the loop
                        // UserMasterId holds the last agent's id.
                        UserMasterId = jObj.getString("UserMasterId");
                        String UserLoginId = jObj.getString("UserLoginId");
                        String UserName = jObj.getString("UserName");
                        String Email = jObj.getString("Email");
                        String Mobile = jObj.getString("Mobile");
                        String GPSDate = jObj.getString("GPSDate");
                        String LocationName = jObj.getString("LocationName");
                        String Latitude = jObj.getString("Latitude");
                        String Longitude = jObj.getString("Longitude");
                        String PendingShipments = jObj.getString("PendingShipments");

                        DeliveryAgentBean bean = new DeliveryAgentBean();
                        bean.setUserMasterId(UserMasterId);
                        bean.setUserLoginId(UserLoginId);
                        bean.setUserName(UserName);
                        bean.setEmail(Email);
                        bean.setMobile(Mobile);
                        bean.setGPSDate(GPSDate);
                        bean.setLocationName(LocationName);
                        bean.setLatitude(Latitude);
                        bean.setLongitude(Longitude);
                        bean.setPendingShipments(PendingShipments);
                        listAgents.add(bean);

                        // Sorts agents from fewest to most pending shipments, read as numbers:
                        // "3", "0", "12" becomes 0, 3, 12. A non-numeric count throws
                        // NumberFormatException, which is caught below and leaves rvlist without
                        // an adapter.
                        Collections.sort(listAgents, new Comparator<DeliveryAgentBean>() {
                            @Override
                            public int compare(DeliveryAgentBean deliveryAgentBean, DeliveryAgentBean t1) {
                                return Double.compare(Double.parseDouble(deliveryAgentBean.getPendingShipments()), Double.parseDouble(t1.getPendingShipments()));
                            }
                        });
                    }

                    // The adapter is given this activity, and is only set when at least one agent
                    // was parsed; an empty array shows no message.
                    if (  listAgents.size()>0)
                    {
                        DelboyRecyclerAdapter adapter = new DelboyRecyclerAdapter( listAgents, PendingDeliveries.this);
                        rvlist.setAdapter(adapter);
                    }



                } else {
                    Toast.makeText(parent, "No Data found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the number for the permission callback. With CALL_PHONE granted, it places the call
     * at once with a +91 prefix, so "12345" becomes tel:+9112345. Otherwise it asks for the
     * permission with request code 0.
     */
    public void MakeCall(String phoneNo)
    {
        numTomakeCall = phoneNo;
        try {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+91" + phoneNo));
                startActivity(callIntent);

            } else {
                ActivityCompat.requestPermissions(PendingDeliveries.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns text in the form MM/dd/yyyy hh:mm:ss into a weekday, day, month-name and year label.
     * Text that does not parse returns an empty string.
     */
    public String Convertdate(String dateTime) {
        String output="";
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            date = inputFormat.parse(dateTime);
            output = outputFormat.format(date);
            System.out.println(output);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  output;
    }

    /**
     * Builds a plain-text order summary for any sharing app. The order's product lines come from
     * list_deliveries rows whose SO number matches ShipmentNo, so a parse must have run first.
     */
    public void share(String ShipmentNo, String OrderAmt, String PaymentStatus, String CustomerName, String CustomerMobile, String Address, String CustLat,
                      String CustLng, String Status, String ExpDate, String FromTime, String ToTime, String PaymentMode) {
        String paymentState="";
        // A PaymentStatus of "42" reads as "COD" when PaymentMode is exactly "COD" and as "Paid"
        // for any other mode. Any other status reads as "Unpaid".
        paymentState = PaymentStatus.equalsIgnoreCase("42") ? (PaymentMode.equals("COD")==true? "COD":"Paid"): "Unpaid";
        String deliverOn=Convertdate(ExpDate);
        String expdelon  = deliverOn+", "+ FromTime + " "+getResources().getString(R.string.to)+" " + ToTime;

        ArrayList<String> prdlist = new ArrayList<String>();
        String prdctsnme="",content="",uom="",brd="",rate="";
        float f=0.0f;
        prdlist.clear();
        for (int i=0;i<list_deliveries.size();i++) {
            if (ShipmentNo.equalsIgnoreCase(list_deliveries.get(i).getSOno()))
            {
                prdctsnme = list_deliveries.get(i).getItemDesc();
                content = list_deliveries.get(i).getContent();
                uom= list_deliveries.get(i).getUOMCode();
                brd= list_deliveries.get(i).getBrand();
                rate= list_deliveries.get(i).getRate();
                // An empty or non-numeric rate throws here, before the try below, so the exception
                // reaches the caller of share.
                f=Float.parseFloat(rate);
                // Only a trailing ".0" is removed: content "500.0" becomes "500", while "1.05"
                // stays as it is. With qty "2.0" and rate "45", a line reads "Brand - Item, 500 g
                // - 2 x 45.00".
                if(content.contains(".0")){content=content.replaceAll("\\.0$","");}
                String fnlstrprdct =brd+" - "+prdctsnme+", "+content+" "+uom+" - "+(list_deliveries.get(i).getQty().contains(".0")? list_deliveries.get(i).getQty().replaceAll("\\.0$",""):list_deliveries.get(i).getQty())+" x "+String.format("%.2f", f);
                prdlist.add(fnlstrprdct);
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The share intent is launched with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Any Dukaan");
            String message = getResources().getString(R.string.greetings) +"\n"+getResources().getString(R.string.ordno)+" - "+ShipmentNo;
            message = message + "\n"+getResources().getString(R.string.ordamt)+" - "+OrderAmt+" \u20B9";
            message = message+"\n"+getResources().getString(R.string.status)+" - "+paymentState;
            message = message+"\n\n"+getResources().getString(R.string.custdtl);
            message = message+"\n" +getResources().getString(R.string.name)+" - "+CustomerName;
            message = message+"\n" +getResources().getString(R.string.mobile)+" - "+CustomerMobile;
            message = message + "\n" +getResources().getString(R.string.address)+" - "+Address;
            // Adds a map link from the customer's latitude and longitude so the recipient can open
            // the location.
            String geourl = "http://maps.google.com/maps?q=loc:"+ CustLat + "," + CustLng;
            message = message + "\n" + geourl;

            message = message+"\n"+getResources().getString(R.string.expdelon)+" "+expdelon;

            message = message+"\n\n"+getResources().getString(R.string.prod)+" : ";
            for (int j = 0;j<prdlist.size();j++)
            {
                message = message+"\n"+prdlist.get(j).toString().trim();
            }

            Uri path = Uri.parse("android.resource://" + parent.getPackageName() + "/drawable/anydukan_2");
            message = message+"\n\n"+getResources().getString(R.string.clickhere);
            message = message+"\n";
            // Adding the Spanned from fromHtml to a String uses its plain text, so the message
            // carries the link text without the anchor markup.
            message = message+ Html.fromHtml("<a href= 'https://play.google.com/store/apps/details?id=com.mimenia.orderbilling'>https://play.google.com/store/apps/details?id=com.mimenia.orderbilling</a>");

            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A chooser is always shown, so the user picks the app each time.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.choseone)));

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 0 comes only from MakeCall. The branch checks the permission again instead
        // of reading grantResults, then opens the dialer with the saved number rather than placing
        // the call directly.
        switch (requestCode) {
            case 0: {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:+91" + numTomakeCall));
                    startActivity(dialIntent);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Lets the superclass handle back, then calls finish.
        super.onBackPressed();
        finish();
    }
}
