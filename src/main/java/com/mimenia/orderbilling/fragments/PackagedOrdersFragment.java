/*
 * Shows the signed-in mobile user's orders with status code 35 in a list, fetched from the server
 * and cached in the local SQLite table MyOrderHistory. onCreateView copies connection settings
 * from LoginPrefs into AnyMartData statics, opens the database and calls getDataFromServer, which
 * starts a session and then runs GetMyOrderHistoryList. A usable reply goes to parseJson, which
 * clears the cached status-35 rows, inserts one row per order line and calls getDataFromDatabase;
 * that method groups the rows into one bean per SOHeaderId and binds the adapter. Tapping a row
 * opens OrderDetailsActivity with that order's fields, and onResume reloads from the database and
 * scrolls back to the tapped row. AsyncTaskDeleteOrder sends a cancel request; when the server
 * answers Cancelled, it removes the row and marks the order locally as status 90.
 */
package com.mimenia.orderbilling.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzahg;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MyOrderHistoryAdapter;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.customer.OrderDetailsActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view, adapter, order list, progress indicator, context and database handles are static,
 * so every instance and both inner tasks share them; onCreateView must run before any method that
 * reads them.
 */
public class PackagedOrdersFragment extends Fragment {

    /**
     * Reassigned on every onCreateView, so it always points at the most recently inflated layout.
     */
    static ListView listview_my_orders_history;
    SharedPreferences sharedpreferences;
    TextView txtnoordnote;
    /**
     * Replaced each time getDataFromDatabase or setListToAdapter runs; AsyncTaskDeleteOrder
     * notifies whichever instance is current.
     */
    static MyOrderHistoryAdapter myOrderHistoryAdapter;
    /**
     * Holds one bean per distinct SOHeaderId, in list order, so a ListView position is also an
     * index into this list for the click listener and the delete task.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    /**
     * Scratch reference used while building the list; each order gets a fresh instance before it
     * is filled.
     */
    static OrderHistoryBean bean;
    /**
     * Shown by getDataFromServer and by the delete task, dismissed in each task's onPostExecute or
     * in the session failure callback; every dismiss is wrapped in a try because show may have
     * failed and left it unset.
     */
    static ProgressHUD progress;
    /**
     * Per-row display form of DoAck, overwritten for each row that parseJson handles.
     */
    private static String DateToStr;
    /**
     * Sent as the Reason parameter of every DeleteOrder request.
     */
    String Reason = "Cancel this order";
    /**
     * Set only when a row's ModifiedDt is neither empty nor "null", so a row without it keeps the
     * value formatted for an earlier row.
     */
    private static String OrdRCVDt_ModifiedDt;
    private String image_URL;
    /**
     * Raw reply text shared by both tasks; the delete task's onPostExecute compares this value
     * rather than its own fields.
     */
    static String res = "";
    /**
     * Activity captured in onCreateView and used as the Context for preferences, the database,
     * progress, toasts and intents.
     */
    private static Context parent;
    private static DatabaseHelper databaseHelper;
    Dialog dialog;
    /**
     * Writable database reopened in onCreateView and parseJson; getDataFromDatabase runs its outer
     * query on it.
     */
    static SQLiteDatabase sql = null;
    /**
     * Position of the last tapped row; onResume scrolls back to it, and it starts at the top.
     */
    int scrollToPos = 0;


    /**
     * Public no-argument constructor the framework uses when it recreates the fragment.
     */
    public PackagedOrdersFragment() {
    }


    /**
     * Accepts a string but ignores it; the lint check for fragments without a default constructor
     * is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public PackagedOrdersFragment(String context) {
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Smartlook session recording with the key stored in the string resource, once for
        // each fragment creation.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

    }


    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Captured first because the preference, database and fetch calls below all use it as
        // their Context.
        parent = getActivity();
        View view = inflater.inflate(
                    R.layout.activity_packgd_orders_fragment,
                                                                      container,
                                                                      false);

            listview_my_orders_history = (ListView) view.findViewById(R.id.listview_my_orders_history);
            txtnoordnote = (TextView) view.findViewById(R.id.txtnoordnote);

            // Missing preferences fall back to empty strings, so the request URL then starts with
            // the endpoint name and the database name is empty.
            sharedpreferences = parent.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            image_URL = sharedpreferences.getString("logopath", null);
            AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
            // The database name must be set before the helper below is built, since the helper
            // receives it as an argument.
            AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
            AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
            AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");

            databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
            sql = databaseHelper.getWritableDatabase();

            // A fresh list for each view; parseJson and getDataFromDatabase clear and refill this
            // same object.
            arrayList = new ArrayList<>();

            // The fetch completes asynchronously, so the listener below is attached while the list
            // is still empty.
            getDataFromServer();


            setListener();

            return view;
        }

        public void setListener () {
            // Copies the tapped order's bean into intent extras; the order id is sent under both
            // OrderID and SOHeaderID.
            listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parentAdapter, View view, int position, long id) {

                    // Remembered so that onResume, after the details screen closes, returns the
                    // list to this row.
                    scrollToPos = position;
                    String OrderId = arrayList.get(position).getSOHeaderId();
                    String status = arrayList.get(position).getStatus();
                    String statusname = arrayList.get(position).getStatusname();
                    String salesheaderid = arrayList.get(position).getSalesHeaderId();
                    String shipstatus = arrayList.get(position).getShipstatus();
                    // Rounded to two decimals in the default locale, for example a NetAmt of 250.5
                    // becomes "250.50".
                    String TotalAmt = String.format("%.2f", arrayList.get(position).getNetAmt());
                    String OrderNumber = arrayList.get(position).getSONo();
                    String DelvryAddress = arrayList.get(position).getAddress();
                    String getUPIMerch = arrayList.get(position).getUPIMerch();
                    String getMerchantname = arrayList.get(position).getMerchantname();
                    String getMerchantmobile = arrayList.get(position).getMerchant_Mobile();
                    String getMerchAddress = arrayList.get(position).getMerchAddress();
                    String getMerchantit = arrayList.get(position).getMerchantid();
                    String getFreedelamt = arrayList.get(position).getFreeAboveAmt();
                    String deliveryterms = arrayList.get(position).getDeliveryTerms ();



                    Intent intent = new Intent(parent, OrderDetailsActivity.class);
                    intent.putExtra("OrderID",OrderId);
                    intent.putExtra("status", status);
                    intent.putExtra("statusname", statusname);
                    intent.putExtra("SOHeaderID", OrderId);
                    intent.putExtra("ShipStatus", shipstatus);
                    intent.putExtra("TotalAmt", TotalAmt);
                    intent.putExtra("OrderNumber", OrderNumber);
                    intent.putExtra("DelvryAddress", DelvryAddress);
                    intent.putExtra("upi",getUPIMerch);
                    intent.putExtra("merhname",getMerchantname);
                    intent.putExtra("numTomakeCall",getMerchantmobile);
                    intent.putExtra("MerchAddress",getMerchAddress);
                    intent.putExtra("MerchId",getMerchantit);
                    intent.putExtra("FreedelAmt",getFreedelamt);
                    intent.putExtra("DeliveryStatus",deliveryterms);
                    startActivity(intent);
                }
            });


        }

        /**
         * With no network, only a toast appears; the cached rows still show because onResume reads
         * the database.
         */
        public void getDataFromServer () {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                try {
                    // Shown before the session starts and dismissed by the task's onPostExecute or
                    // by the failure callback.
                    progress = ProgressHUD.show(parent, "" + parent.getResources().getString(R.string.loading_ord_history), false, true, null);
                    progress.setCanceledOnTouchOutside(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The history request is started only after the session callback succeeds. On
                // failure the progress indicator is dismissed and a server error is shown.
                new StartSession(getActivity(), new CallbackInterface() {
                    @Override
                    public void callMethod () {
                        // A new task instance is needed for each run because an AsyncTask executes
                        // only once.
                        new GetMyOrderHistoryList().execute();

                    }

                    @Override
                    public void callfailMethod (String message) {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Downloads the status-35 order history; doInBackground reduces the outcome to a JSON text
         * or a sentinel, and onPostExecute chooses the view update from it.
         */
        public class GetMyOrderHistoryList extends AsyncTask<Void, Void, Void> {
            /**
             * Both start empty; resp_orderHistory ends as JSON text, "empty", "error" or the
             * server's own message.
             */
            String responseString = "", resp_orderHistory = "";
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute () {
                super.onPreExecute();


            }

            @Override
            protected Void doInBackground (Void... params) {
                // The mobile number, handler and session id are inserted as they are, without URL
                // encoding, and the status code 35 is fixed.
                String url = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&statuscode=" + "35" + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

                Log.e("url", url);

                try {
                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    // Calling getBytes makes a null reply throw NullPointerException, which the
                    // first catch turns into "empty".
                    int size = res.getBytes().length;


                    // The reply is a quoted JSON string; for example "[{\"sono\":\"7\"}]" with its
                    // outer quotes loses every backslash and then the leading and trailing quotes,
                    // giving [{"sono":"7"}]. Backslashes inside field values are removed too.
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);
                    resp_orderHistory = responseString.replaceAll("\\\\", "");
                    System.out.println("rsep = " + resp_orderHistory);

                } catch (NullPointerException e) {
                    resp_orderHistory = "empty";
                    e.printStackTrace();
                } catch (Exception e) {
                    resp_orderHistory = "error";
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute (Void result) {
                super.onPostExecute(result);
                try {
                    // Dismissed before branching, so every outcome below, including a session
                    // retry, leaves no indicator showing.
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For "empty", "error" and "[]" only the note is shown; arrayList and the adapter
                // keep whatever rows they already had.
                if (resp_orderHistory.equalsIgnoreCase("empty")) {
                    txtnoordnote.setVisibility(View.VISIBLE);

                } else if (resp_orderHistory.equalsIgnoreCase("error")) {

                    txtnoordnote.setVisibility(View.VISIBLE);

                } else if (resp_orderHistory.equalsIgnoreCase("[]")) {

                    txtnoordnote.setVisibility(View.VISIBLE);


                } else if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {

                            @Override
                            public void callMethod () {

                                // Runs a new instance, which shows no progress indicator because
                                // onPreExecute does nothing.
                                new GetMyOrderHistoryList().execute();

                            }

                            @Override
                            public void callfailMethod (String message) {

                            }

                        });

                    }

                } else {
                    // Any other reply is treated as a JSON array of order lines.
                    txtnoordnote.setVisibility(View.GONE);

                    parseJson(resp_orderHistory);
                }

            }

        }

        /**
         * Builds a new adapter on the given list with this fragment passed in, and attaches it to
         * the shared list view.
         */
        public void setListToAdapter (ArrayList<OrderHistoryBean> arrayList) {
            ArrayList arr = new ArrayList();
            myOrderHistoryAdapter = new MyOrderHistoryAdapter(parent, arrayList, this);
            listview_my_orders_history.setAdapter(myOrderHistoryAdapter);

        }

        /**
         * Replaces the cached status-35 rows with the rows in response, then rebuilds the visible
         * list from the database whether or not parsing succeeded.
         */
        protected void parseJson (String response) {
            JSONArray jArr;

            String PaymentStatus = "", PaymentMode = "", TransactionId = "", AmountStatus = "", TransactionDate = "";
            String merchAddress = "",
                    merchant_Mobile = "",
                    FreeAboveAmt = "",
                    FreeDelyMaxDist = "",
                    MinDelyKg = "",
                    MinDelyKm = "",
                    ExprDelyWithinMin = "",
                    ExpressDelyChg = "",
                    IsDelivery = "N",
                    MerchLattitude = "",
                    MerchLongitude = "";

            // Existing rows for status 35 are cleared before the insert loop, so each successful
            // fetch replaces them. A row that fails to parse is skipped and the remaining rows
            // are still stored.
            Utilities.clearTable_OrdHistory(parent, "MyOrderHistory", "35");

            // Emptied here and again by getDataFromDatabase, which refills it from the table.
            arrayList.clear();

            // Only logs how many rows remain in MyOrderHistory after the status-35 rows were
            // cleared.
            sql = databaseHelper.getWritableDatabase();
            String selectQuery = "SELECT distinct *  FROM MyOrderHistory";
            Cursor cursor = sql.rawQuery(selectQuery, null);
            Log.e("cnt", String.valueOf(cursor.getCount()));
            if (cursor.getCount() > 0) {
                int rows_count_for_ordhistry = cursor.getCount();
                String strinrgNo = String.valueOf(rows_count_for_ordhistry);

            }
            cursor.close();
            String DODisptch = "";

            // Declared outside the loop along with the optional fields, and reassigned by each
            // row's optString calls, which return their defaults when a key is absent.
            String PackOfQty = "0";
            String  UPI = "";


            try {

                // A reply that is not a JSON array throws before any insert; the clear above has
                // already run, so the list then shows no status-35 orders.
                jArr = new JSONArray(response);
                for (int i = 0; i < jArr.length(); i++) {
                    // Only JSONException and ParseException are caught per row; any other
                    // exception reaches the outer catch and stops the loop, so the rows after it
                    // are not stored.
                    try {
                    JSONObject jObj = new JSONObject();

                    // getString throws when a key is absent, which skips the row; a JSON null
                    // comes back as the text "null", which is why ModifiedDt is compared against
                    // it.
                    String salesheaderid = jArr.getJSONObject(i).getString("SalesHeaderId");
                    String shipstatus = jArr.getJSONObject(i).getString("ShipStatus");
                    String ModifiedDt = jArr.getJSONObject(i).getString("ModifiedDt");
                    DODisptch = jArr.getJSONObject(i).getString("DODisptch");
                    String PrefDelFrmTime = "";
                    String PrefDelToTime = "";

                    // The preferred delivery times are optional: if either key is absent, both are
                    // left empty and the row is still stored.
                    try {
                        PrefDelFrmTime = jArr.getJSONObject(i).getString("PrefDelFrmTime");
                        PrefDelToTime = jArr.getJSONObject(i).getString("PrefDelToTime");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        PrefDelFrmTime = "";
                        PrefDelToTime = "";
                    }

                    String Address = jArr.getJSONObject(i).getString("Address");
                    String City = jArr.getJSONObject(i).getString("City");
                    String ConsigneeName = jArr.getJSONObject(i).getString(
                            "ConsigneeName");
                    String country = jArr.getJSONObject(i).getString("Country");
                    String statename = jArr.getJSONObject(i).getString("State");

                    String appvdt = jArr.getJSONObject(i).getString("AppvDt");
                    String dorcvd = jArr.getJSONObject(i).getString("DORcvd");
                    String dorejected = jArr.getJSONObject(i).getString("DOrej");
                    String sodate = jArr.getJSONObject(i).getString("SODate");
                    String Mobile = jArr.getJSONObject(i).getString("Mobile");

                    String DObkd = jArr.getJSONObject(i).getString("DObkd");
                    String DoAck = jArr.getJSONObject(i).getString("DoAck");
                    // Destination is trimmed; the database call below receives none of the values
                    // read above directly except the ones passed as locals.
                    String Destination = jArr.getJSONObject(i).getString("Destination").trim();
                    String DispatchNo = jArr.getJSONObject(i)
                            .getString("DispatchNo");
                    String DispNetAmnt = jArr.getJSONObject(i).getString("DispNetAmnt");

                    String sodetailid = jArr.getJSONObject(i).getString("SODetailId");
                    String sono = jArr.getJSONObject(i).getString("sono");
                    String soheaderid = jArr.getJSONObject(i).getString("SOHeaderId");
                    String customerid = jArr.getJSONObject(i).getString("CustomerMasterId");
                    String shiptomasterid = jArr.getJSONObject(i).getString("ShipToMasterId");
                    String statusname = jArr.getJSONObject(i).getString("statusname");
                    String status = jArr.getJSONObject(i).getString("status");
                    String NetAmt = jArr.getJSONObject(i).getString("NetAmt");
                    String OrgQty = jArr.getJSONObject(i).getString("OrgQty");

                    String DeliveryTerms = jArr.getJSONObject(i).getString("DeliveryTerms");
                    String minordqty = jArr.getJSONObject(i).getString("minordqty");
                    String maxordqty = jArr.getJSONObject(i).getString("maxordqty");
                    String distance = jArr.getJSONObject(i).getString("distance");
                    String UOMCode = jArr.getJSONObject(i).getString("UOMCode");
                    String outofstock = jArr.getJSONObject(i).getString("outofstock");
                    String MRP = jArr.getJSONObject(i).getString("MRP");
                    String SellingRate = jArr.getJSONObject(i).getString("SellingRate");
                    String range = jArr.getJSONObject(i).getString("range");
                    String uomdig = jArr.getJSONObject(i).getString("UOMDigit");
                    String Brand = jArr.getJSONObject(i).getString("Brand");
                    String Content = jArr.getJSONObject(i).getString("Content");
                    String ContentUOM = jArr.getJSONObject(i).getString("ContentUOM");
                    String SellingUOM = jArr.getJSONObject(i).getString("SellingUOM");





                    // Optional fields: a missing one falls back to its default value
                    try {
                        PackOfQty = jArr.getJSONObject(i).optString("PackOfQty", "0");
                        UPI = jArr.getJSONObject(i).optString("UPI", "");
                        merchAddress = jArr.getJSONObject(i).optString("MerchAddress", "");
                        merchant_Mobile = jArr.getJSONObject(i).optString("merchant_Mobile", "");
                        PaymentStatus = jArr.getJSONObject(i).optString("PaymentStatus", "");
                        PaymentMode = jArr.getJSONObject(i).optString("PaymentMode", "");
                        TransactionId = jArr.getJSONObject(i).optString("TransactionId", "");
                        AmountStatus = jArr.getJSONObject(i).optString("AmountStatus", "");
                        TransactionDate = jArr.getJSONObject(i).optString("TransactionDate", "");
                        FreeAboveAmt = jArr.getJSONObject(i).optString("FreeAboveAmt", "");
                        FreeDelyMaxDist = jArr.getJSONObject(i).optString("FreeDelyMaxDist", "");
                        MinDelyKg = jArr.getJSONObject(i).optString("MinDelyKg", "");
                        MinDelyKm = jArr.getJSONObject(i).optString("MinDelyKm", "");
                        ExprDelyWithinMin = jArr.getJSONObject(i).optString("ExprDelyWithinMin", "");
                        ExpressDelyChg = jArr.getJSONObject(i).optString("ExpressDelyChg", "");
                        IsDelivery = jArr.getJSONObject(i).optString("IsDelivery", "N");
                        MerchLattitude = jArr.getJSONObject(i).optString("MerchLattitude", "");
                        MerchLongitude = jArr.getJSONObject(i).optString("MerchLongitude", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // Each row gets new formatters in the device's default locale, so the MMM
                    // month abbreviation follows that locale.
                    SimpleDateFormat simpl = new SimpleDateFormat("MMM dd yyyy");

                    SimpleDateFormat inlineformat1 = new SimpleDateFormat(
                            "MM/dd/yyyy hh:mm:ss");

                    SimpleDateFormat outlineformat = new SimpleDateFormat(
                            "MM/dd/yyyy");

                    // DoAck must match "MM/dd/yyyy hh:mm:ss", for example "03/15/2021 10:30:00",
                    // which is formatted as "Mar 15 2021". If it does not match, DateToStr is empty.
                    Date date1 = null;
                    try {
                        date1 = inlineformat1.parse(DoAck);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Unlike DoAck, a ModifiedDt that does not match the input pattern throws
                    // ParseException here, and the whole row is skipped.
                    if (!ModifiedDt.equalsIgnoreCase("null") && !ModifiedDt.equalsIgnoreCase("")) {
                        OrdRCVDt_ModifiedDt = simpl.format(inlineformat1.parse(ModifiedDt));
                    }

                    DateToStr = date1 != null ? simpl.format(date1) : "";
                    System.out.println(DateToStr);
                    System.out.println(OrdRCVDt_ModifiedDt);

                    jObj.put("Address", Address);
                    jObj.put("City", City);
                    jObj.put("ConsigneeName", ConsigneeName);
                    jObj.put("Country", country);
                    jObj.put("State", statename);
                    jObj.put("AppvDt", appvdt);
                    jObj.put("DODisptch", DODisptch);
                    jObj.put("DORcvd", dorcvd);
                    jObj.put("DOrej", dorejected);
                    jObj.put("SODate", sodate);
                    jObj.put("DObkd", DObkd);
                    jObj.put("DoAck", DoAck);
                    jObj.put("Destination", Destination);
                    jObj.put("DispatchNo", DispatchNo);
                    jObj.put("DispNetAmnt", DispNetAmnt);
                    jObj.put("Mobile", Mobile);
                    jObj.put("NetAmt", NetAmt);
                    jObj.put("PrefDelFrmTime", PrefDelFrmTime);
                    jObj.put("PrefDelToTime", PrefDelToTime);
                    jObj.put("SOHeaderId", soheaderid);
                    jObj.put("SalesHeaderId", salesheaderid);
                    jObj.put("ShipToMasterId", shiptomasterid);
                    jObj.put("CustomerMasterId", customerid);
                    jObj.put("sono", sono);
                    jObj.put("status", status);
                    jObj.put("statusname", statusname);
                    jObj.put("ShipStatus", shipstatus);
                    jObj.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                    jObj.put("DateToStr", DateToStr);
                    jObj.put("ShipmentQty",DateToStr);
                    jObj.put("ClientRecQty",DateToStr);

                    // Each row is stored with the raw server fields, except DateToStr, which is
                    // the reformatted DoAck date, and the preferred delivery times, which fall
                    // back to empty strings when missing. Optional fields not found in this row
                    // get their default values.
                    databaseHelper.addOrderHistory(jArr.getJSONObject(i).getString("Address")
                            , jArr.getJSONObject(i).getString("City")
                            , jArr.getJSONObject(i).getString("ConsigneeName")
                            , jArr.getJSONObject(i).getString("CustomerMasterId")
                            , jArr.getJSONObject(i).getString("ItemMasterId")
                            , jArr.getJSONObject(i).getString("Mobile")
                            , jArr.getJSONObject(i).getString("Qty")
                            , jArr.getJSONObject(i).getString("Rate")
                            , jArr.getJSONObject(i).getString("SODate")
                            , jArr.getJSONObject(i).getString("SOHeaderId")
                            , jArr.getJSONObject(i).getString("DODisptch")
                            , jArr.getJSONObject(i).getString("DORcvd")
                            , jArr.getJSONObject(i).getString("status")
                            , jArr.getJSONObject(i).getString("statusname")
                            , jArr.getJSONObject(i).getString("DoAck")
                            , jArr.getJSONObject(i).getString("NetAmt")
                            , jArr.getJSONObject(i).getString("ItemDesc")
                            , jArr.getJSONObject(i).getString("LineAmt")
                            , jArr.getJSONObject(i).getString("merchantid")
                            , jArr.getJSONObject(i).getString("merchantname")
                            , jArr.getJSONObject(i).getString("SODetailId")
                            , jArr.getJSONObject(i).getString("sono")
                            , jArr.getJSONObject(i).getString("SOScheduleId")
                            , jArr.getJSONObject(i).getString("ShipmentQty")
                            , jArr.getJSONObject(i).getString("ClientRecQty")
                            , jArr.getJSONObject(i).getString("AppvDt")
                            , uomdig
                            , ""
                            , jArr.getJSONObject(i).getString("DispatchNo")
                            , jArr.getJSONObject(i).getString("SalesHeaderId")
                            , ""
                            , jArr.getJSONObject(i).getString("DispNetAmnt")
                            , jArr.getJSONObject(i).getString("ShipStatus")
                            , jArr.getJSONObject(i).getString("ModifiedDt")
                            , DateToStr
                            , PrefDelFrmTime
                            , PrefDelToTime
                            ,""
                            ,""
                            , OrgQty
                            , DeliveryTerms
                            , minordqty
                            , maxordqty
                            ,distance
                            , UOMCode
                            , outofstock
                            , MRP
                            , SellingRate
                            , range
                            , Brand
                            , Content
                            , ContentUOM
                            , SellingUOM
                            , PackOfQty
                            , UPI
                            ,PaymentStatus
                            ,PaymentMode
                            ,TransactionId
                            ,AmountStatus
                            ,TransactionDate
                            ,merchAddress
                            ,merchant_Mobile
                            ,FreeAboveAmt
                            ,FreeDelyMaxDist
                            ,MinDelyKg
                            ,MinDelyKm
                            ,ExprDelyWithinMin
                            ,ExpressDelyChg
                            ,IsDelivery
                            ,MerchLattitude
                            ,MerchLongitude
                    );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called even after a parse failure, so the list always matches what is now in the
            // table.
            getDataFromDatabase();

        }

        /**
         * Rebuilds arrayList from MyOrderHistory: the outer query picks each distinct order for
         * the current mobile number with status 35, and the inner query reads every stored line of
         * that order. Each line overwrites the bean's fields, so for an order with three lines the
         * bean ends with the last line's values, and only SOHeaderId, sono and ConsigneeName come
         * from the outer row.
         */
        public void getDataFromDatabase () {
            arrayList.clear();
            // The mobile number is bound as a parameter; the status filter means orders updated to
            // 90 by updateSo drop out of the list.
            String selectQuery = "SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory WHERE Mobile = ? AND status='35' ORDER BY sono desc ";

            // Uses the shared handle, so it needs onCreateView to have opened the database first,
            // which the lifecycle ensures before onResume.
            Cursor cursor = sql.rawQuery(selectQuery, new String[]{String.valueOf(AnyMartData.MOBILE)});

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    String SOHeaderId = cursor.getString(cursor.getColumnIndex("SOHeaderId"));

                    bean = new OrderHistoryBean();

                    bean.setSOHeaderId(SOHeaderId);
                    bean.setSONo(cursor.getString(cursor.getColumnIndex("sono")));
                    bean.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));

                    SQLiteDatabase sqlDatabase = databaseHelper.getWritableDatabase();
                    String query = "SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId = ? ORDER BY sono desc ";
                    // Not filtered by status or mobile, so every stored line with this SOHeaderId
                    // contributes to the bean.
                    Cursor cursor1 = sqlDatabase.rawQuery(query, new String[]{String.valueOf(SOHeaderId)});
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        do {

                            String SODate = cursor1.getString(cursor1.getColumnIndex("SODate"));
                            bean.setSODate(SODate);
                            // NetAmt, DispNetAmnt and mrp are parsed as floats; a null or
                            // non-numeric stored value is read as zero.
                            bean.setNetAmt(Utilities.parseAmount(cursor1.getString(cursor1.getColumnIndex("NetAmt"))));
                            bean.setDoAck(cursor1.getString(cursor1.getColumnIndex("DoAck")));
                            bean.setDODisptch(cursor1.getString(cursor1.getColumnIndex("DODisptch")));
                            // The bean's DORcvd value comes from the OrdRcvdDate column, and
                            // UOMDigit below comes from PurDigit.
                            bean.setDORcvd(cursor1.getString(cursor1.getColumnIndex("OrdRcvdDate")));
                            bean.setDOApprvd(cursor1.getString(cursor1.getColumnIndex("AppvDt")));
                            bean.setStatus(cursor1.getString(cursor1.getColumnIndex("status")));
                            bean.setStatusname(cursor1.getString(cursor1.getColumnIndex("statusname")));
                            bean.setDispatchNo(cursor1.getString(cursor1.getColumnIndex("DispatchNo")));
                            bean.setDispNetAmnt(Utilities.parseAmount(cursor1.getString(cursor1.getColumnIndex("DispNetAmnt"))));
                            bean.setSalesHeaderId(cursor1.getString(cursor1.getColumnIndex("SalesHeaderId")));
                            bean.setDOrej(cursor1.getString(cursor1.getColumnIndex("DOrej")));
                            bean.setShipstatus(cursor1.getString(cursor1.getColumnIndex("ShipStatus")));
                            bean.setAddress(cursor1.getString(cursor1.getColumnIndex("Address")));
                            bean.setMerchantname(cursor1.getString(cursor1.getColumnIndex("merchantname")));
                            bean.setOrgQty(cursor1.getString(cursor1.getColumnIndex("OrgQty")));
                            bean.setDeliveryTerms(cursor1.getString(cursor1.getColumnIndex("DeliveryTerms")));
                            bean.setMinordqty(cursor1.getString(cursor1.getColumnIndex("minordqty")));
                            bean.setMaxordqty(cursor1.getString(cursor1.getColumnIndex("maxordqty")));
                            bean.setDistance(cursor1.getString(cursor1.getColumnIndex("distance")));
                            bean.setUOMCode(cursor1.getString(cursor1.getColumnIndex("UOMCode")));
                            bean.setOutofstock(cursor1.getString(cursor1.getColumnIndex("outofstock")));
                            bean.setMrp(Utilities.parseAmount(cursor1.getString(cursor1.getColumnIndex("mrp"))));
                            bean.setSellingrate(cursor1.getString(cursor1.getColumnIndex("sellingrate")));
                            bean.setRange(cursor1.getString(cursor1.getColumnIndex("range")));
                            bean.setUOMDigit(cursor1.getString(cursor1.getColumnIndex("PurDigit")));
                            bean.setBrand(cursor1.getString(cursor1.getColumnIndex("Brand")));
                            bean.setContent(cursor1.getString(cursor1.getColumnIndex("Content")));
                            bean.setContentUOM(cursor1.getString(cursor1.getColumnIndex("ContentUOM")));
                            bean.setSellingUOM(cursor1.getString(cursor1.getColumnIndex("SellingUOM")));
                            bean.setPackOfQty (cursor1.getString(cursor1.getColumnIndex("PackOfQty")));
                            bean.setUPIMerch (cursor1.getString(cursor1.getColumnIndex("UPIMerch")));
                            bean.setMerchAddress (cursor1.getString(cursor1.getColumnIndex("MerchAddress")));
                            bean.setMerchant_Mobile (cursor1.getString(cursor1.getColumnIndex("merchant_Mobile")));
                            bean.setMerchantid (cursor1.getString(cursor1.getColumnIndex("merchantid")));


                            // An exception in this group leaves the remaining payment and delivery
                            // fields unset for this line, but the bean is still added to the list.
                            try {
                                bean.setPaymentStatus (cursor1.getString(cursor1.getColumnIndex("PaymentStatus")));
                                bean.setPaymentMode (cursor1.getString(cursor1.getColumnIndex("PaymentMode")));
                                bean.setTransactionId (cursor1.getString(cursor1.getColumnIndex("TransactionId")));
                                bean.setAmountStatus (cursor1.getString(cursor1.getColumnIndex("AmountStatus")));
                                bean.setTransactionDate (cursor1.getString(cursor1.getColumnIndex("TransactionDate")));
                                bean.setFreeAboveAmt (cursor1.getString(cursor1.getColumnIndex("FreeAboveAmt")));
                                bean.setFreeDelyMaxDist (cursor1.getString(cursor1.getColumnIndex("FreeDelyMaxDist")));
                                bean.setMinDelyKg (cursor1.getString(cursor1.getColumnIndex("MinDelyKg")));
                                bean.setMinDelyKm (cursor1.getString(cursor1.getColumnIndex("MinDelyKm")));
                                bean.setExprDelyWithinMin (cursor1.getString(cursor1.getColumnIndex("ExprDelyWithinMin")));
                                bean.setExpressDelyChg (cursor1.getString(cursor1.getColumnIndex("ExpressDelyChg")));
                                bean.setIsDelivery (cursor1.getString(cursor1.getColumnIndex("IsDelivery")));
                                bean.setMerchLatitude (cursor1.getString(cursor1.getColumnIndex("MerchLattitude")));
                                bean.setMerchLongitude (cursor1.getString(cursor1.getColumnIndex("MerchLongitude")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                    // Added once per outer row, after all of its lines have been read.
                    arrayList.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // A new adapter is attached on each reload, so any earlier adapter instance no longer
            // drives the view.
            myOrderHistoryAdapter = new MyOrderHistoryAdapter(getActivity(), arrayList, this);
            listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
            myOrderHistoryAdapter.notifyDataSetChanged();

        }

        /**
         * Marks every stored line of the order as ShortClosed with status 90, so the next
         * getDataFromDatabase, which reads only status 35, leaves it out.
         */
        public void updateSo (String SOHeaderId) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues data = new ContentValues();
            data.put("status", "90");
            data.put("statusname", "ShortClosed");

            db.update("MyOrderHistory", data, "SOHeaderId=?", new String[]{SOHeaderId});
        }

        /**
         * Sends a cancel request; it expects two string arguments, the SOHeaderId and the row's
         * list position as decimal text.
         */
        class AsyncTaskDeleteOrder extends AsyncTask<String, Void, Void> {
            String responseString = "";
            String resp_deleteOrder = "";
            String sohdrId = "";
            String posToRemove = "";

            @Override
            protected void onPreExecute () {
                super.onPreExecute();
                try {
                    progress = ProgressHUD.show(parent, "" + parent.getResources().getString(R.string.ord_cancel_request), false, true, null);
                    progress.setCanceledOnTouchOutside(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected Void doInBackground (String... arg0) {


                // Both arguments are read before the try block, so a call with fewer than two
                // arguments fails rather than returning "Error".
                sohdrId = arg0[0];
                posToRemove = arg0[1];
                String url = AnyMartData.MAIN_URL + "DeleteOrder?SOHeaderId=" + arg0[0] + "&Reason=" + Reason
                        + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

                try {
                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    int size = res.getBytes().length;


                    res = res.replaceAll("\\\\", "");
                    // Drops the first and last characters, for example turning "Cancelled" with
                    // its quotes into Cancelled; a reply shorter than two characters throws here
                    // and becomes "Error".
                    res = res.substring(1, res.length() - 1);
                    Log.e("Response", responseString);

                    // Builds reply,SOHeaderId,position, for example Cancelled,123,4; this value
                    // only serves to detect the "Error" sentinel.
                    responseString = res.toString().replaceAll("^\"|\"$", "") + "," + arg0[0] + "," + arg0[1];
                    resp_deleteOrder = responseString.replaceAll("\\\\", "");
                } catch (Exception e) {
                    resp_deleteOrder = "Error";
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute (Void result) {
                super.onPostExecute(result);
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The checks below compare res, the trimmed server text, once resp_deleteOrder
                // shows the request did not fail.
                if (!resp_deleteOrder.equalsIgnoreCase("Error")) {
                    // Replies containing ExceptionMessage and the exact text "The order cannot be
                    // deleted" show the same toast; any other text besides "Cancelled" changes
                    // nothing and shows nothing.
                    if (res.contains("ExceptionMessage")) {
                        zzahg.runOnUiThread(new Runnable() {
                            public void run () {
                                Toast.makeText(parent, ""
                                        + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (res.equalsIgnoreCase("The order cannot be deleted")) {

                        zzahg.runOnUiThread(new Runnable() {
                            public void run () {
                                Toast.makeText(parent, ""
                                        + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (res.equalsIgnoreCase("Cancelled")) {

                        // The row is removed by its saved position, so that position must still
                        // index the same order in arrayList when the reply arrives.
                        arrayList.remove(Integer.parseInt(posToRemove));
                        myOrderHistoryAdapter.notifyDataSetChanged();

                        // Updates the cache so that the next reload from the database does not
                        // bring the cancelled order back.
                        updateSo(sohdrId);


                        zzahg.runOnUiThread(new Runnable() {
                            public void run () {
                                // getResources here belongs to the fragment, which must still be
                                // attached when this runs.
                                Toast.makeText(parent, getResources().getString(R.string.your_ordnum) + " " + getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onResume () {
            super.onResume();
            getDataFromDatabase();

            // Scrolls toward the last tapped row, then jumps to it directly, so it is shown even
            // if the animated scroll does not finish.
            listview_my_orders_history.smoothScrollToPosition(scrollToPos);
            listview_my_orders_history.setSelection(scrollToPos);
        }
    }
