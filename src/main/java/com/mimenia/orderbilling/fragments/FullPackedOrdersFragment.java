/*
 * Shows the signed-in mobile number's orders that carry status code 40 and whose ShipStatus is not
 * "Received", and offers payment and cancellation for them. Once a session is started,
 * GetMyOrderHistoryList downloads the history. parseJson then clears the local MyOrderHistory rows
 * for that status and stores each JSON row through DatabaseHelper, and getDataFromDatabase
 * rebuilds one bean per SOHeaderId for the adapter. Payment runs through payToMerchant, either COD
 * or a UPI intent answered in onActivityResult; createPaymentJSON builds the body that
 * PostPaymentStatus posts before it updates the local row and reloads. The list, adapter, database
 * handle and parent context are static, so every instance shares them.
 */
package com.mimenia.orderbilling.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzahg;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MyOrderHistoryAdapter_packed;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView must run before any other method here, because it sets parent, databaseHelper, sql
 * and arrayList, which every later step reads.
 */
public class FullPackedOrdersFragment extends Fragment {
    /**
     * Static view and data holders are overwritten by whichever instance last ran onCreateView, so
     * any task that finishes later writes into that instance's list and views.
     */
    static ListView listview_my_orders_history;
    private static DatabaseHelper databaseHelper;
    /**
     * Writable handle opened in onCreateView and reused by getDataFromDatabase and by
     * PostPaymentStatus for its local update.
     */
    static SQLiteDatabase sql;
    static OrderHistoryBean bean;
    /**
     * Backing list for the adapter; setListener and AsyncTaskDeleteOrder index into it by row
     * position, so it must stay the same list object the adapter was given.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    static ProgressHUD progress;
    LinearLayout showdialog;
    Dialog dialog;
    private String FinalJson;
    static MyOrderHistoryAdapter_packed myOrderHistoryAdapter;
    private static Context parent;
    /**
     * Sent as the Reason query parameter by AsyncTaskDeleteOrder, appended to the URL as is.
     */
    String Reason = "Cancel this order";
    TextView txtnoordnote;
    /**
     * Raw server reply shared by GetMyOrderHistoryList and AsyncTaskDeleteOrder; the delete task's
     * onPostExecute decides its outcome from this value.
     */
    static String res = "";
    /**
     * Set per JSON row in parseJson; a row whose ModifiedDt is "null" or empty keeps the value
     * left by the previous row.
     */
    private static String OrdRCVDt_ModifiedDt;
    private static String DateToStr;
    /**
     * Position of the last tapped row, recorded by the item click listener.
     */
    int scrollToPos = 0;
    SharedPreferences sharedpreferences;
    private String image_URL;
    String merchNameToPay = "";
    String merchidToPay = "";
    /**
     * The order chosen in the payment dialog; createPaymentJSON puts it in the request body and
     * PostPaymentStatus uses it as the key for the local update.
     */
    String sohdrIdToPay = "";
    /**
     * Starts at 41. It is set to 42 for COD or a successful UPI result and back to 41 on a failed
     * one, and PostPaymentStatus writes it to the local row when the server answers "true".
     */
    String paySTATUS = "41";
    String PaymentMode = "";
    String TransactionId = "";
    /**
     * Payment body rebuilt by each createPaymentJSON call; FinalJson holds its text for
     * PostPaymentStatus.
     */
    JSONObject jsonPay;
    AlertDialog.Builder dialogBuilder;

    /**
     * The String argument is ignored. The lint suppression is needed because the framework
     * re-creates fragments through the no-argument constructor, not through this one.
     */
    @SuppressLint("ValidFragment")
    public FullPackedOrdersFragment(String s) {

    }

    /**
     * Used when the framework re-creates the fragment; all setup happens in the lifecycle methods.
     */
    public FullPackedOrdersFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the recording project key from string resources and starts Smartlook recording
        // each time the fragment is created.
        String SmartlookProjectKey = getResources().getString(R.string.smartlook);
        Smartlook.setupAndStartRecording(SmartlookProjectKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is kept statically, and toasts, the database helper and the adapters
        // all use it.
        parent = getActivity();
        View view = inflater.inflate(R.layout.activity_full_packd_orders_fragment, container, false);
        listview_my_orders_history = (ListView) view.findViewById(R.id.listview_my_orders_history);
        showdialog = (LinearLayout) view.findViewById(R.id.showdialog);
        // Hidden until getDataFromServer or the delete task shows it while a request is running.
        showdialog.setVisibility(View.GONE);
        txtnoordnote = (TextView) view.findViewById(R.id.txtnoordnote);
        // Copies the server URL, database name, company URL and mobile number into static
        // AnyMartData fields that the URLs and SQL below read; a missing key becomes "", and a
        // missing logopath becomes null.
        sharedpreferences = parent.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");

        // The helper opens the database named by the DatabaseName preference, so this line must
        // follow the preference reads above.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        arrayList = new ArrayList<OrderHistoryBean>();
        // The download is asynchronous, so the list stays without an adapter until the task
        // finishes and parseJson reloads from the database.
        getDataFromServer();
        setListener();
        return view;
    }

    /**
     * Opens OrderDetailsActivity for a tapped row. It copies that row's bean fields into intent
     * extras, reading from arrayList at the clicked position, which matches the adapter because
     * getDataFromDatabase builds the adapter over the same list.
     */
    public void setListener() {

        listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                scrollToPos = position;
                String ordid = arrayList.get(position).getSOHeaderId();
                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();
                String SalesHeaderId = arrayList.get(position).getSalesHeaderId();
                String ShipStatus = arrayList.get(position).getShipstatus();
                // Formats the float net amount with two decimals using the device's default
                // locale, e.g. 125.5 becomes "125.50".
                String netamt = String.format("%.2f", arrayList.get(position).getNetAmt());
                String OrderNumber = arrayList.get(position).getSONo();
                String DelvryAddress = arrayList.get(position).getAddress();
                String UPI = arrayList.get(position).getUPIMerch();
                String merchname = arrayList.get(position).getMerchantname();
                String contactnum = arrayList.get(position).getMerchant_Mobile();
                String merchLoc = arrayList.get(position).getMerchAddress();
                String merchid = arrayList.get(position).getMerchantid();
                String FreedelAmt = arrayList.get(position).getFreeAboveAmt();
                String DeliveryStatus = arrayList.get(position).getDeliveryTerms();
                String Distance = arrayList.get(position).getDistance();
                String ValPerKm = arrayList.get(position).getMinDelyKm();
                String MaxDistLimitFreeDel = arrayList.get(position).getFreeDelyMaxDist();
                String IsDelivery = arrayList.get(position).getIsDelivery();

                Intent in = new Intent(parent, OrderDetailsActivity.class);
                in.putExtra("OrderID", ordid);
                in.putExtra("status", status);
                in.putExtra("statusname", statusname);
                // The same SOHeaderId is sent under both the "OrderID" and the "SOHeaderID" keys.
                in.putExtra("SOHeaderID", ordid);
                in.putExtra("ShipStatus", ShipStatus);
                in.putExtra("TotalAmt", netamt);
                in.putExtra("OrderNumber", OrderNumber);
                in.putExtra("DelvryAddress", DelvryAddress);
                in.putExtra("upi", UPI);
                in.putExtra("merhname", merchname);
                in.putExtra("numTomakeCall", contactnum);
                in.putExtra("MerchAddress", merchLoc);
                in.putExtra("MerchId", merchid);
                in.putExtra("FreedelAmt", FreedelAmt);
                in.putExtra("DeliveryStatus", DeliveryStatus);
                in.putExtra("Distance", Distance);
                in.putExtra("ValPerKm", ValPerKm);
                in.putExtra("MaxDistLimitFreeDel", MaxDistLimitFreeDel);
                in.putExtra("IsDelivery", IsDelivery);

                startActivity(in);


            }

        });
    }

    /**
     * Offline, only a toast is shown and the list is left as it was. Online, the loading indicator
     * is shown and a session is started, and the history task runs only from the success callback.
     */
    public void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new StartSession(getActivity(), new CallbackInterface() {
                @Override
                public void callMethod() {
                    // The task waits for the session callback because its URL carries
                    // AnyMartData.HANDLE and SESSION_ID.
                    new GetMyOrderHistoryList().execute();
                }

                @Override
                public void callfailMethod(String message) {
                    // When the session fails, the indicator is hidden and a server-error toast is
                    // shown; nothing is loaded.
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });

        } else {

            Toast.makeText(parent, "" + parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Fetches the order history on a background thread. onPostExecute then chooses among the
     * no-orders note, a session restart or parsing, based on resp_orderHistory, which holds either
     * the cleaned reply or the marker "empty" or "error".
     */
    public class GetMyOrderHistoryList extends AsyncTask<Void, Void, Void> {
        String responseString = "";
        String resp_orderHistory = "";
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "";
            // The mobile number, handler and session id are appended without URL encoding;
            // statuscode is fixed at 40, matching the status filter in parseJson and
            // getDataFromDatabase.
            url = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&statuscode=40&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            Log.e("url", url);
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int byts = res.getBytes().length;
                // The reply arrives as a quoted, escaped JSON string. Removing every backslash and
                // then one leading and one trailing quote turns "[{\"sono\":\"12\"}]" in quotes
                // into [{"sono":"12"}].
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");

                Log.e("Response", responseString);
                resp_orderHistory = responseString.replaceAll("\\\\", "");
                // This assignment starts again from responseString. It turns the literal text
                // u0026, left after the backslashes were removed, into "&".
                resp_orderHistory = responseString.replaceAll("u0026", "&");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty, failed or "[]" reply only shows the no-orders note and leaves the current
            // list as it is.
            if (this.resp_orderHistory.equalsIgnoreCase("empty")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("error")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("[]")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {


                // On "Session Expired" a new session is started and the download is repeated;
                // offline, or when the session fails, nothing further happens.
                if (NetworkUtils.isNetworkAvailable(parent)) {

                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            // A fresh task instance is created, because an AsyncTask can be
                            // executed only once.
                            new FullPackedOrdersFragment.GetMyOrderHistoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String message) {

                        }
                    });


                }

            } else {
                txtnoordnote.setVisibility(View.GONE);
                parseJson(resp_orderHistory);

            }


        }
    }

    /**
     * Binds the given list directly to a new adapter; later changes to that list appear only after
     * notifyDataSetChanged.
     */
    public void setListToAdapter(
            ArrayList<OrderHistoryBean> sync) {
        ArrayList<OrderHistoryBean> synclist = new ArrayList<OrderHistoryBean>();
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_packed(parent, sync, FullPackedOrdersFragment.this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
    }

    /**
     * Replaces the local copy of the status-40 history with the downloaded rows, then reloads the
     * list from SQLite. The local rows are cleared before parsing, so orders missing from the
     * reply disappear. Any exception stops the loop, keeps the rows stored up to that point, and
     * still reaches getDataFromDatabase.
     */
    protected void parseJson(String s) {
        String status = "";

        Utilities.clearTable_OrdHistory(parent, "MyOrderHistory", "40");

        arrayList.clear();
        sql = databaseHelper.getWritableDatabase();
        // Counts the rows left after clearing, only for the log.
        Cursor cursor_checkentry = sql.rawQuery("SELECT distinct *  FROM MyOrderHistory", null);
        Log.e("cnt", String.valueOf(cursor_checkentry.getCount()));
        if (cursor_checkentry.getCount() > 0) {
            String count = String.valueOf(cursor_checkentry.getCount());
        }
        cursor_checkentry.close();
        try {
            // The reply must be a JSON array; anything else throws JSONException, nothing is
            // stored, and the list is rebuilt from what remains in the database.
            JSONArray jsonArray = new JSONArray(s);
            // These optional values are declared outside the loop but are reassigned for every row
            // by optString, which returns the given default when a key is absent.
            String merchLattitude = "";
            String merchLongitude = "";
            String freeAboveAmt = "";
            String minDelyKg = "";
            String minDelyKm = "";
            String exprDelyWithinMin = "";
            String expressDelyChg = "";
            String freeDelyMaxDist = "";
            String isDelivery = "";
            String PackOfQty = "0";

            String UPI = "";
            String merchantMobile = "";
            String MerchAddress = "";
            String paymentStatus = "";
            String paymentMode = "";
            String transactionId = "";
            String amountStatus = "";
            String transactionDate = "";
            for (

                    int i = 0;
                    i < jsonArray.length(); i++) {
                JSONObject object1 = new JSONObject();

                // getString throws JSONException for a missing key, so every field read with it is
                // required; one incomplete row stops the rest of the parse.
                String Salesheaderid = jsonArray.getJSONObject(i).getString("SalesHeaderId");

                String sh = jsonArray.getJSONObject(i).getString("ShipStatus");

                String OrdReceivedDate = jsonArray.getJSONObject(i).getString("ModifiedDt");

                String DODisptch = jsonArray.getJSONObject(i).getString("DODisptch");

                String PrefDelFrmTime = "", PrefDelToTime = "";
                // The preferred delivery window is optional; if either key is missing, both become
                // "".
                try {
                    PrefDelFrmTime = jsonArray.getJSONObject(i).getString("PrefDelFrmTime");
                    PrefDelToTime = jsonArray.getJSONObject(i).getString("PrefDelToTime");
                } catch (Exception e) {
                    e.printStackTrace();
                    PrefDelFrmTime = "";
                    PrefDelToTime = "";
                }

                String DispNetAmnt = jsonArray.getJSONObject(i).getString("DispNetAmnt");

                String DispatchNo = jsonArray.getJSONObject(i).getString("DispatchNo");

                String sono = jsonArray.getJSONObject(i).getString("sono");

                String statusname = jsonArray.getJSONObject(i).getString("statusname");

                String SODate = jsonArray.getJSONObject(i).getString("SODate");

                status = jsonArray.getJSONObject(i).getString("status");
                String statusname1 = jsonArray.getJSONObject(i).getString("status");
                String CustomerMasterId = jsonArray.getJSONObject(i).getString("CustomerMasterId");

                String ShipToMasterId = jsonArray.getJSONObject(i).getString("ShipToMasterId");

                String maindestination = jsonArray.getJSONObject(i).getString("Destination");
                maindestination = maindestination.trim();

                String ConsigneeName = jsonArray.getJSONObject(i).getString("ConsigneeName");

                String Address = jsonArray.getJSONObject(i).getString("Address");

                String City = jsonArray.getJSONObject(i).getString("City");

                String State = jsonArray.getJSONObject(i).getString("State");

                String Country = jsonArray.getJSONObject(i).getString("Country");

                String Mobile = jsonArray.getJSONObject(i).getString("Mobile");

                String DObkd = jsonArray.getJSONObject(i).getString("DObkd");

                String DoAck = jsonArray.getJSONObject(i).getString("DoAck");

                String DORcvd = jsonArray.getJSONObject(i).getString("DORcvd");

                String DOrej = jsonArray.getJSONObject(i).getString("DOrej");

                String AppvDt = jsonArray.getJSONObject(i).getString("AppvDt");

                String SODetailId = jsonArray.getJSONObject(i).getString("SODetailId");

                String SOHeaderId = jsonArray.getJSONObject(i).getString("SOHeaderId");

                String NetAmt = jsonArray.getJSONObject(i).getString("NetAmt");

                String OrgQty = jsonArray.getJSONObject(i).getString("OrgQty");
                String DeliveryTerms = jsonArray.getJSONObject(i).getString("DeliveryTerms");
                String minordqty = jsonArray.getJSONObject(i).getString("minordqty");
                String maxordqty = jsonArray.getJSONObject(i).getString("maxordqty");
                String distance = jsonArray.getJSONObject(i).getString("distance");
                String UOMCode = jsonArray.getJSONObject(i).getString("UOMCode");
                String outofstock = jsonArray.getJSONObject(i).getString("outofstock");
                String MRP = jsonArray.getJSONObject(i).getString("MRP");
                String sellingrate = jsonArray.getJSONObject(i).getString("SellingRate");
                String range = jsonArray.getJSONObject(i).getString("range");
                String PurDigit = jsonArray.getJSONObject(i).getString("UOMDigit");

                String Brand = jsonArray.getJSONObject(i).getString("Brand");
                String Content = jsonArray.getJSONObject(i).getString("Content");
                String ContentUOM = jsonArray.getJSONObject(i).getString("ContentUOM");
                String SellingUOM = jsonArray.getJSONObject(i).getString("SellingUOM");
                // Optional fields fall back to their defaults when missing
                try {
                    PackOfQty = jsonArray.getJSONObject(i).optString("PackOfQty", "0");
                    UPI = jsonArray.getJSONObject(i).optString("UPI", "");
                    MerchAddress = jsonArray.getJSONObject(i).optString("MerchAddress", "");
                    merchantMobile = jsonArray.getJSONObject(i).optString("merchant_Mobile", "");
                    paymentStatus = jsonArray.getJSONObject(i).optString("PaymentStatus", "");
                    paymentMode = jsonArray.getJSONObject(i).optString("PaymentMode", "");
                    transactionId = jsonArray.getJSONObject(i).optString("TransactionId", "");
                    amountStatus = jsonArray.getJSONObject(i).optString("AmountStatus", "");
                    transactionDate = jsonArray.getJSONObject(i).optString("TransactionDate", "");
                    freeAboveAmt = jsonArray.getJSONObject(i).optString("FreeAboveAmt", "");
                    freeDelyMaxDist = jsonArray.getJSONObject(i).optString("FreeDelyMaxDist", "");
                    minDelyKg = jsonArray.getJSONObject(i).optString("MinDelyKg", "");
                    minDelyKm = jsonArray.getJSONObject(i).optString("MinDelyKm", "");
                    exprDelyWithinMin = jsonArray.getJSONObject(i).optString("ExprDelyWithinMin", "");
                    expressDelyChg = jsonArray.getJSONObject(i).optString("ExpressDelyChg", "");
                    isDelivery = jsonArray.getJSONObject(i).optString("IsDelivery", "");
                    merchLattitude = jsonArray.getJSONObject(i).optString("MerchLattitude", "");
                    merchLongitude = jsonArray.getJSONObject(i).optString("MerchLongitude", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // sdf1 reads 12-hour "MM/dd/yyyy hh:mm:ss" server text, and sdf2 writes it as "MMM
                // dd yyyy" with month names in the default locale.
                SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd yyyy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy");


                Date OrdRcvdDt = null;
                try {
                    // An unparsable DoAck leaves OrdRcvdDt null, so DateToStr becomes "" for this
                    // row.
                    OrdRcvdDt = sdf1.parse(DoAck);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // A JSON null read through getString comes back as the text "null", so it is
                // skipped here along with "". Any other text that does not match sdf1 throws
                // ParseException and ends the loop.
                if (!OrdReceivedDate.equalsIgnoreCase("null") && !OrdReceivedDate.equalsIgnoreCase("")) {

                    OrdRCVDt_ModifiedDt = sdf2.format((sdf1.parse(OrdReceivedDate)));
                }


                DateToStr = OrdRcvdDt != null ? sdf2.format(OrdRcvdDt) : "";
                System.out.println(DateToStr);
                System.out.println(OrdRCVDt_ModifiedDt);
                object1.put("Address", Address);
                object1.put("City", City);

                object1.put("ConsigneeName", ConsigneeName);
                object1.put("Country", Country);
                object1.put("State", State);
                object1.put("AppvDt", AppvDt);
                object1.put("DODisptch", DODisptch);
                object1.put("DORcvd", DORcvd);
                object1.put("DOrej", DOrej);
                object1.put("SODate", SODate);
                object1.put("DObkd", DObkd);
                object1.put("DoAck", DoAck);
                object1.put("Destination", maindestination);
                object1.put("DispatchNo", DispatchNo);
                object1.put("DispNetAmnt", DispNetAmnt);
                object1.put("Mobile", Mobile);
                object1.put("NetAmt", NetAmt);
                object1.put("PrefDelFrmTime", PrefDelFrmTime);
                object1.put("PrefDelToTime", PrefDelToTime);
                object1.put("SOHeaderId", SOHeaderId);
                object1.put("SalesHeaderId", Salesheaderid);
                object1.put("ShipToMasterId", ShipToMasterId);
                object1.put("CustomerMasterId", CustomerMasterId);
                object1.put("sono", sono);
                object1.put("status", status);
                object1.put("statusname", statusname);
                object1.put("ShipStatus", sh);
                object1.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                object1.put("DateToStr", DateToStr);
                object1.put("ShipmentQty", DateToStr);
                object1.put("ClientRecQty", DateToStr);

                // Stores one local row per JSON row; several rows can share an SOHeaderId and are
                // merged per order later. Arguments are positional and must stay in
                // DatabaseHelper's parameter order. ItemMasterId, Qty, Rate, ItemDesc, LineAmt,
                // merchantid, merchantname, SOScheduleId, ShipmentQty and ClientRecQty are read
                // only here, so they are required keys too.
                databaseHelper.addOrderHistory(jsonArray.getJSONObject(i).getString("Address"),
                        jsonArray.getJSONObject(i).getString("City"),
                        jsonArray.getJSONObject(i).getString("ConsigneeName"),
                        jsonArray.getJSONObject(i).getString("CustomerMasterId"),
                        jsonArray.getJSONObject(i).getString("ItemMasterId"), jsonArray.getJSONObject(i).getString("Mobile"),
                        jsonArray.getJSONObject(i).getString("Qty"), jsonArray.getJSONObject(i).getString("Rate"),
                        jsonArray.getJSONObject(i).getString("SODate"), jsonArray.getJSONObject(i).getString("SOHeaderId"),
                        jsonArray.getJSONObject(i).getString("DODisptch"), jsonArray.getJSONObject(i).getString("DORcvd"),
                        jsonArray.getJSONObject(i).getString("status"), jsonArray.getJSONObject(i).getString("statusname"),
                        jsonArray.getJSONObject(i).getString("DoAck"), jsonArray.getJSONObject(i).getString("NetAmt"),
                        jsonArray.getJSONObject(i).getString("ItemDesc"), jsonArray.getJSONObject(i).getString("LineAmt"),
                        jsonArray.getJSONObject(i).getString("merchantid"), jsonArray.getJSONObject(i).getString("merchantname"),
                        jsonArray.getJSONObject(i).getString("SODetailId"), jsonArray.getJSONObject(i).getString("sono"),
                        jsonArray.getJSONObject(i).getString("SOScheduleId"), jsonArray.getJSONObject(i).getString("ShipmentQty"),
                        jsonArray.getJSONObject(i).getString("ClientRecQty"), jsonArray.getJSONObject(i).getString("AppvDt"),
                        PurDigit, "", jsonArray.getJSONObject(i).getString("DispatchNo"), jsonArray.getJSONObject(i).getString("SalesHeaderId"),
                        "", jsonArray.getJSONObject(i).getString("DispNetAmnt"), jsonArray.getJSONObject(i).getString("ShipStatus"),
                        jsonArray.getJSONObject(i).getString("ModifiedDt"), DateToStr, PrefDelFrmTime, PrefDelToTime, "", "", OrgQty,
                        DeliveryTerms, minordqty, maxordqty, distance, UOMCode, outofstock, MRP, sellingrate, range, Brand, Content,
                        ContentUOM, SellingUOM, PackOfQty, UPI, paymentStatus, paymentMode, transactionId, amountStatus, transactionDate, MerchAddress,
                        merchantMobile, freeAboveAmt, freeDelyMaxDist, minDelyKg, minDelyKm, exprDelyWithinMin, expressDelyChg, isDelivery, merchLattitude, merchLongitude);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so the list always reflects the database.
        getDataFromDatabase();


    }

    /**
     * Builds one bean per order in two passes. The outer query picks distinct SOHeaderId, sono and
     * ConsigneeName for this mobile, status 40 and ShipStatus other than "Received". The inner
     * query reads every row of that order, and each row overwrites the bean's fields, so an order
     * with three item rows gives one bean holding the last row's values.
     */
    public void getDataFromDatabase() {
        arrayList.clear();
        String query;
        query = "SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory WHERE Mobile ='" + AnyMartData.MOBILE + "' AND status='40' AND ShipStatus!='Received' ORDER BY sono desc ";
        Cursor cursor = sql.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String SOHederId = cursor.getString(cursor.getColumnIndex("SOHeaderId"));
                // The inner query filters by SOHeaderId only, so the status and ShipStatus
                // conditions of the outer query do not apply to the rows read here.
                String query2 = "SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId ='" + cursor.getString(cursor.getColumnIndex("SOHeaderId")) + "' ORDER BY sono desc ";
                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHederId);
                bean.setSONo(cursor.getString(cursor.getColumnIndex("sono")));
                bean.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                Cursor cursor1 = database.rawQuery(query2, null);
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    do {
                        String SODateStr = cursor1.getString(cursor1.getColumnIndex("SODate"));
                        bean.setSODate(SODateStr);
                        // NetAmt, DispNetAmnt and mrp must hold numeric text; otherwise parseFloat
                        // throws, this method ends, and the adapter is not replaced.
                        bean.setNetAmt(Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("NetAmt"))));
                        bean.setDoAck(cursor1.getString(cursor1.getColumnIndex("DoAck")));
                        bean.setDODisptch(cursor1.getString(cursor1.getColumnIndex("DODisptch")));
                        // The bean's received date comes from the OrdRcvdDate column, not from
                        // DORcvd.
                        bean.setDORcvd(cursor1.getString(cursor1.getColumnIndex("OrdRcvdDate")));
                        bean.setDOApprvd(cursor1.getString(cursor1.getColumnIndex("AppvDt")));
                        bean.setStatus(cursor1.getString(cursor1.getColumnIndex("status")));
                        bean.setStatusname(cursor1.getString(cursor1.getColumnIndex("statusname")));
                        bean.setDispatchNo(cursor1.getString(cursor1.getColumnIndex("DispatchNo")));
                        bean.setDispNetAmnt(Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("DispNetAmnt"))));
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
                        bean.setMrp(Float.parseFloat(cursor1.getString(cursor1.getColumnIndex("mrp"))));
                        bean.setSellingrate(cursor1.getString(cursor1.getColumnIndex("sellingrate")));
                        bean.setRange(cursor1.getString(cursor1.getColumnIndex("range")));
                        bean.setUOMDigit(cursor1.getString(cursor1.getColumnIndex("PurDigit")));

                        bean.setBrand(cursor1.getString(cursor1.getColumnIndex("Brand")));
                        bean.setContent(cursor1.getString(cursor1.getColumnIndex("Content")));
                        bean.setContentUOM(cursor1.getString(cursor1.getColumnIndex("ContentUOM")));
                        bean.setSellingUOM(cursor1.getString(cursor1.getColumnIndex("SellingUOM")));

                        bean.setPackOfQty(cursor1.getString(cursor1.getColumnIndex("PackOfQty")));
                        bean.setUPIMerch(cursor1.getString(cursor1.getColumnIndex("UPIMerch")));
                        bean.setMerchAddress(cursor1.getString(cursor1.getColumnIndex("MerchAddress")));
                        bean.setMerchant_Mobile(cursor1.getString(cursor1.getColumnIndex("merchant_Mobile")));

                        bean.setMerchantid(cursor1.getString(cursor1.getColumnIndex("merchantid")));
                        // getColumnIndex returns -1 for an absent column, and getString(-1)
                        // throws. Wrapping these reads means a database without the payment or
                        // delivery columns skips only this block for the row.
                        try {
                            bean.setPaymentStatus(cursor1.getString(cursor1.getColumnIndex("PaymentStatus")));
                            bean.setPaymentMode(cursor1.getString(cursor1.getColumnIndex("PaymentMode")));
                            bean.setTransactionId(cursor1.getString(cursor1.getColumnIndex("TransactionId")));
                            bean.setAmountStatus(cursor1.getString(cursor1.getColumnIndex("AmountStatus")));
                            bean.setTransactionDate(cursor1.getString(cursor1.getColumnIndex("TransactionDate")));

                            bean.setFreeAboveAmt(cursor1.getString(cursor1.getColumnIndex("FreeAboveAmt")));
                            bean.setFreeDelyMaxDist(cursor1.getString(cursor1.getColumnIndex("FreeDelyMaxDist")));
                            bean.setMinDelyKg(cursor1.getString(cursor1.getColumnIndex("MinDelyKg")));
                            bean.setMinDelyKm(cursor1.getString(cursor1.getColumnIndex("MinDelyKm")));
                            bean.setExprDelyWithinMin(cursor1.getString(cursor1.getColumnIndex("ExprDelyWithinMin")));
                            bean.setExpressDelyChg(cursor1.getString(cursor1.getColumnIndex("ExpressDelyChg")));
                            bean.setIsDelivery(cursor1.getString(cursor1.getColumnIndex("IsDelivery")));
                            bean.setMerchLatitude(cursor1.getString(cursor1.getColumnIndex("MerchLattitude")));
                            bean.setMerchLongitude(cursor1.getString(cursor1.getColumnIndex("MerchLongitude")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                // The bean is added even when the inner cursor is empty; it then holds only the
                // id, order number and consignee name.
                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // A new adapter is built over arrayList on every reload, so row positions match what
        // setListener and the delete task index.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_packed(getActivity(), arrayList, FullPackedOrdersFragment.this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
        myOrderHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every local row of the order as status 90, "ShortClosed". The status='40' filter in
     * getDataFromDatabase then drops the order on the next reload.
     */
    public void updateSo(String soheaderid) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", "90");
        contentValues.put("statusname", "ShortClosed");
        database.update("MyOrderHistory", contentValues, "SOHeaderId=?", new String[]{soheaderid});
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the payment choice for one order. UPI must not be null, because equals is called on
     * it; an empty UPI id dims and disables the online option so only COD stays usable.
     */
    public void payToMerchant(String UPI, String merchName, String totalAmt, String merchId, String sohdrId) {
        Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.payment_options);
        myDialog.setCancelable(true);
        LinearLayout lay_cod = myDialog.findViewById(R.id.lay_cod);
        LinearLayout lay_online = myDialog.findViewById(R.id.txt_payment);
        ImageView imgcncl = myDialog.findViewById(R.id.imgcncl);

        if (UPI.equals("")) {
            lay_cod.setVisibility(View.VISIBLE);
            lay_online.setAlpha(.5f);
            lay_online.setEnabled(false);
        } else {
            lay_cod.setVisibility(View.VISIBLE);
            lay_online.setVisibility(View.VISIBLE);
            lay_online.setAlpha(1f);
        }

        imgcncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // COD needs no external app. It records the order and merchant, sets status 42, and posts
        // at once with "COD" as the transaction id.
        lay_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sohdrIdToPay = sohdrId;
                merchidToPay = merchId;
                paySTATUS = "42";
                PaymentMode = "COD";
                createPaymentJSON("COD", paySTATUS, PaymentMode);
                myDialog.dismiss();

            }
        });

        lay_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the order, merchant and mode are stored here; the status is decided later
                // in onActivityResult from the UPI app's answer.
                sohdrIdToPay = sohdrId;
                merchidToPay = merchId;
                PaymentMode = "UPI";

                int min = 1000;
                int max = 9000;
                // Math.random() lies in [0, 1), so the cast gives 1000 to 9999; for example, 0.5
                // gives 0.5 × 9000 + 1000 = 5500.
                int random = (int) (Math.random() * max + min);

                final String tn = "Product purchase";
                final String transactionId = random + "";
                Uri uri = null;
                try {
                    // Builds a UPI payment deep link. The payee name and note are URL-encoded
                    // ("Product purchase" becomes "Product+purchase"), while the payee id, amount
                    // and transaction reference are inserted as given.
                    uri = Uri.parse("upi://pay?pa=" + UPI
                            + "&pn=" + URLEncoder.encode(merchName,"UTF-8")
                            + "&tn=" + URLEncoder.encode(tn,"UTF-8")
                            + "&am=" + totalAmt
                            + "&cu=INR"
                            + "&tr=" + transactionId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("Order", "onClick: uri: " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Request code 1; onActivityResult handles any result that carries data,
                    // without checking the code. If no app can handle the link, only a toast is
                    // shown.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "No UPI app found", Toast.LENGTH_SHORT).show();
                }

                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * Shows the success panel when status equals "SUCCESS", ignoring case, and the failure panel
     * for anything else; the retry button stays hidden either way.
     */
    public void openPopup(String status, String statusCode){
        dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.paymen_status_dialog, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        LinearLayout psuccess = dialogView.findViewById(R.id.psuccess);
        psuccess.setVisibility(View.VISIBLE);
        LinearLayout pfail = dialogView.findViewById(R.id.pfail);
        pfail.setVisibility(View.GONE);

        ImageView gif_img_success = dialogView.findViewById(R.id.gifimgsuccess);
        Button btntryagain = dialogView.findViewById(R.id.btntryagain);
        btntryagain.setVisibility(View.GONE);

        if(status.equalsIgnoreCase("SUCCESS")){
            psuccess.setVisibility(View.VISIBLE);
            pfail.setVisibility(View.GONE);

        }else{
            psuccess.setVisibility(View.GONE);
            pfail.setVisibility(View.VISIBLE);
        }



        dialogBuilder.setCancelable(true);

        dialogBuilder.create().show();
    }

    /**
     * Builds the payment body from the given id, status and mode, plus today's date as yyyy-MM-dd,
     * the stored order and merchant, and AnyMartData.USER_ID, then sends it at once. sohdrIdToPay
     * and merchidToPay must already be set, as the payToMerchant listeners do.
     */
    public void createPaymentJSON(String transactionId, String statusCode, String paymentMode) {

        // Saved so PostPaymentStatus can write the same id into the local row after the server
        // answers.
        TransactionId = transactionId;
        Date currentTime = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String dateToStr = sdf2.format(currentTime);
        System.out.println(dateToStr);

        jsonPay = new JSONObject();

        try {
            jsonPay.put("TransactionId", transactionId);
            jsonPay.put("PaymentStatus", statusCode);
            jsonPay.put("TransactionDate", dateToStr);
            jsonPay.put("SOHeaderId", sohdrIdToPay);
            jsonPay.put("MerchantId", merchidToPay);
            jsonPay.put("CustomerMasterId", AnyMartData.USER_ID);
            jsonPay.put("PaymentMode", paymentMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalJson = jsonPay.toString();

        sendPaymentStatusToServer();
    }

    /**
     * Offline, or when the session fails, the payment status is neither sent nor saved locally,
     * and no message is shown.
     */
    public void sendPaymentStatusToServer() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {

            new StartSession(getContext(), new CallbackInterface() {
                @Override
                public void callMethod() {
                    new PostPaymentStatus().execute();
                }

                @Override
                public void callfailMethod(String message) {

                }
            });

        }
    }

    /**
     * Posts FinalJson to UpdatePaymentStatus and mirrors the result locally. A reply containing
     * "true" stores paySTATUS, a reply containing "false" stores 41, and any other reply changes
     * nothing. The list is reloaded in every case.
     */
    class PostPaymentStatus extends AsyncTask<Void, Void, Void> {
        Object res;
        String responseString = null;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String URL = AnyMartData.MAIN_URL + "UpdatePaymentStatus";
            try {
                // A JSON object's text does not start or end with a quote, so the quote stripping
                // normally leaves it unchanged; the reply is unquoted the same way.
                res = Utility.OpenPostConnection(URL, FinalJson.toString().replaceAll("^\"|\"$", ""));
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                res = responseString;
            } catch (Exception e) {
                // A null reply fails at toString and lands here too, so responseString is never
                // null in onPostExecute.
                responseString = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // "true" is tested first, so a reply containing both words counts as success.
            if (responseString.contains("true")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubsuss), Toast.LENGTH_SHORT).show();
                ContentValues c_paysatus = new ContentValues();
                c_paysatus.put("PaymentStatus", paySTATUS);
                c_paysatus.put("PaymentMode", PaymentMode);
                c_paysatus.put("TransactionId", TransactionId);
                sql.update("MyOrderHistory", c_paysatus, "SOHeaderId=?", new String[]{sohdrIdToPay});

            } else if (responseString.contains("false")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubfail), Toast.LENGTH_SHORT).show();
                ContentValues c_paysatus = new ContentValues();
                c_paysatus.put("PaymentStatus", "41");
                c_paysatus.put("PaymentMode", PaymentMode);
                c_paysatus.put("TransactionId", TransactionId);
                sql.update("MyOrderHistory", c_paysatus, "SOHeaderId=?", new String[]{sohdrIdToPay});
            }

            getDataFromDatabase();
        }
    }

    /**
     * Reads the UPI app's answer. With no data nothing is sent or recorded. The outcome comes from
     * the "Status" extra or, when that is missing, from whether "response" contains
     * "status=success" in any case. A null txnId leaves TransactionId out of the posted JSON,
     * because org.json's put with a null value removes the key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("TAG", "onActivityResult: requestCode: " + requestCode);
        Log.d("TAG", "onActivityResult: resultCode: " + resultCode);
        if (data != null) {
            Log.d("TAG", "onActivityResult: data: " + data.getStringExtra("response"));
            String upiResponse = data.getStringExtra("response");
            String transactionId = data.getStringExtra("txnId");
            String status = data.getStringExtra("Status");
            if (status == null) {
                status = (upiResponse != null && upiResponse.toLowerCase().contains("status=success")) ? "SUCCESS" : "FAILURE";
            }

            if ("SUCCESS".equalsIgnoreCase(status)) {
                Toast.makeText(getContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
                // paySTATUS is set before posting, because PostPaymentStatus writes this field to
                // the local row when the server confirms.
                paySTATUS = "42";
                createPaymentJSON(transactionId, paySTATUS, PaymentMode);
                openPopup("SUCCESS", "42");
            } else {
                Toast.makeText(getContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                paySTATUS = "41";
                createPaymentJSON(transactionId, paySTATUS, PaymentMode);
                openPopup("FAILURE", "41");
            }

        }
    }

    /**
     * Cancels one order on the server. The task expects two arguments, the SOHeaderId and the row
     * position as text; fewer throws inside doInBackground and is treated as "Error".
     */
    class AsyncTaskDeleteOrder extends AsyncTask<String, Void, Void> {
        String responseString = "";
        String resp_deleteOrder = "";
        String sohdrId = "", posToRemove = "";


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
        protected Void doInBackground(String... params) {
            sohdrId = params[0];
            posToRemove = params[1];

            // The order id, Reason, handler and session id are appended without URL encoding.
            String url = AnyMartData.MAIN_URL + "DeleteOrder?SOHeaderId=" + params[0] + "&Reason=" + Reason + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            try {

                res = Utility.OpenconnectionOrferbilling(url, parent);
                int byts = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                // After backslashes are removed, the first and last characters, the wrapping
                // quotes, are dropped, so a reply of "Cancelled" in quotes becomes Cancelled. A
                // reply shorter than two characters throws and becomes "Error".
                res = res.substring(1, res.length() - 1);
                Log.e("Response", responseString);
                responseString = res.toString().replaceAll("^\"|\"$", "") + "," + params[0] + "," + params[1];
                resp_deleteOrder = responseString.replaceAll("\\\\", "");
            } catch (Exception e) {
                resp_deleteOrder = "Error";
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

            // On "Error" only the indicator is hidden; the user gets no message and the list is
            // unchanged.
            if (resp_deleteOrder.equalsIgnoreCase("Error")) {

            } else {
                // The outcome is read from the static res, checked against a server exception, the
                // refusal text, or an exact "Cancelled" match ignoring case; any other reply does
                // nothing.
                if (res.contains("ExceptionMessage")) {
                    zzahg.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, "" + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (res.equalsIgnoreCase("The order cannot be deleted")) {
                    zzahg.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, "" + parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (res.equalsIgnoreCase("Cancelled")) {

                    // The position is the one captured when the task started, so it is correct
                    // only if arrayList was not reloaded in between. updateSo then marks the order
                    // locally so later reloads also leave it out.
                    arrayList.remove(Integer.parseInt(posToRemove));
                    myOrderHistoryAdapter.notifyDataSetChanged();
                    updateSo(sohdrId);
                    zzahg.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, "" +
                                    getResources().getString(R.string.your_ordnum) + " " + getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
                        }
                    });


                }
            }
        }


    }

}
