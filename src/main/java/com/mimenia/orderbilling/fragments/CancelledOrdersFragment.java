/*
 * Shows, in a list, the orders with status code 90 for the mobile number stored in preferences.
 * onCreateView copies connection settings from the LoginPrefs preferences into AnyMartData, opens
 * the local database and starts a fetch. A server session is opened, GetMyOrderHistoryList
 * downloads and cleans the JSON text, parseJson writes the rows into the MyOrderHistory table, and
 * getDataFromDatabase builds one OrderHistoryBean per order for the adapter. Tapping a row opens
 * OrderDetailsActivity with that order's fields. payToMerchant offers cash on delivery or a UPI
 * payment app; both paths end in createPaymentJSON, which posts the result through
 * PostPaymentStatus and writes the payment status back into the table.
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

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MyOrderHistoryAdapter_Cancelled;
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

public class CancelledOrdersFragment extends Fragment {

    /**
     * Android re-creates fragments through the public no-argument constructor, so this
     * one-argument form is flagged with ValidFragment to silence the lint check; the tabName
     * argument is neither stored nor read.
     */
    @SuppressLint("ValidFragment")
    public CancelledOrdersFragment(String tabName){

    }

    /**
     * Constructor the framework uses when it restores the fragment; all setup happens in
     * onCreateView, not here.
     */
    public CancelledOrdersFragment() {

    }

    /**
     * Replaced by a new adapter on every reload; it always wraps the same arrayList object
     * declared below.
     */
    static MyOrderHistoryAdapter_Cancelled myOrderHistoryAdapter;
    static ProgressHUD progress;
    /**
     * Raw server reply, static and so shared by every running GetMyOrderHistoryList; it is
     * overwritten on each download.
     */
    static String res = "";
    static ListView listview_my_orders_history;
    /**
     * Static Context reassigned in onCreateView; toasts, dialogs and database calls throughout the
     * class go through it, so they use the Activity of the most recently created view.
     */
    private static Context parent;

    /**
     * Writable database handle opened in onCreateView and reused by getDataFromDatabase and
     * PostPaymentStatus, so both need onCreateView to have run first.
     */
    static SQLiteDatabase sql = null;
    private static DatabaseHelper databaseHelper;
    /**
     * One bean per order, shared with the adapter; getDataFromDatabase clears and refills it, and
     * the click listener reads it by list position, so the two stay aligned only because they hold
     * the same list object.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    static OrderHistoryBean bean;
    /**
     * Formatted dates kept in static fields, so a row that skips a date keeps the value set by an
     * earlier row or an earlier call.
     */
    private static String DateToStr, OrdRCVDt_ModifiedDt;
    TextView txtnoordnote;
    LinearLayout showdialog;
    String Reason = "Cancel this order";
    /**
     * Position of the last tapped row, restored in onResume when the user comes back from the
     * detail screen.
     */
    int scrollToPos = 0;

    /**
     * Payment payload state: createPaymentJSON fills jsonPay and FinalJson, and PostPaymentStatus
     * sends FinalJson, so a post always carries the most recently built payload.
     */
    JSONObject jsonPay;
    private String FinalJson;
    String merchNameToPay = "";
    /**
     * Order and merchant ids copied in by the payToMerchant click handlers; createPaymentJSON and
     * onActivityResult read them afterwards, so they describe whichever order the user picked
     * last.
     */
    String merchidToPay = "";
    String sohdrIdToPay = "";
    /**
     * Status written to the table when the server accepts a payment; it starts at "41" and is
     * changed to "42" by the cash-on-delivery button or by a successful UPI result.
     */
    String paySTATUS = "41";


    private String image_URL;

    Dialog dialog;
    SharedPreferences sharedpreferences;
    AlertDialog.Builder dialogBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Smartlook session recording with the key held in the string resources, before any
        // view is built.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before anything else because the preference, database and dialog calls below all go
        // through parent.
        parent = getActivity();
        View orderBillingOrderView = inflater.inflate(R.layout.activity_delivered_orders_fragment, container, false);

        listview_my_orders_history = (ListView) orderBillingOrderView.findViewById(R.id.listview_my_orders_history);
        showdialog = (LinearLayout) orderBillingOrderView.findViewById(R.id.showdialog);
        // Hidden until getDataFromServer confirms a network connection and starts a download.
        showdialog.setVisibility(View.GONE);
        txtnoordnote = (TextView) orderBillingOrderView.findViewById(R.id.txtnoordnote);

        // LoginPrefs fills the AnyMartData and AnyMartDatabaseConstants statics used to build the
        // request URL and the database name; a missing key gives "", except logopath, which gives
        // null.
        sharedpreferences = parent.getSharedPreferences(
                "LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);

        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");

        // The database name comes from the preferences just read, so this must run after them; the
        // opened handle stays in the static sql field.
        databaseHelper = new DatabaseHelper(parent,
                AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        arrayList = new ArrayList<OrderHistoryBean>();
        // The server fetch starts here, and onResume, which runs after the view is created, loads
        // the cached rows at once, so the list shows cached data while the download is in flight.
        getDataFromServer();
        setListener();
        return orderBillingOrderView;
    }


    public void setListener() {
        listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Saved before the detail screen opens so onResume can scroll back to this row.
                scrollToPos = position;
                String SOHeaderID = arrayList.get(position).getSOHeaderId();
                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();
                String SalesHeaderId = arrayList.get(position).getSalesHeaderId();
                String ShipStatus = arrayList.get(position).getShipstatus();
                // "%.2f" rounds to two decimals in the default locale, so a stored 125.5 is passed
                // on as "125.50".
                String NetAmt = String.format("%.2f", arrayList.get(position).getNetAmt());
                String Ord_Num = arrayList.get(position).getSONo();
                String DelvAdress = arrayList.get(position).getAddress();
                String UPI = arrayList.get(position).getUPIMerch();
                String merhname = arrayList.get(position).getMerchantname();
                String numTomakeCall = arrayList.get(position).getMerchant_Mobile();
                String MerchAdd = arrayList.get(position).getMerchAddress();
                String MerchId = arrayList.get(position).getMerchantid();

                String FreedelAmt = arrayList.get(position).getFreeAboveAmt();
                String DeliveryStatus = arrayList.get(position).getDeliveryTerms();
                String Distance = arrayList.get(position).getDistance();
                String ValperKm = arrayList.get(position).getMinDelyKm();
                String MaxDistLimitFreeDel = arrayList.get(position).getFreeDelyMaxDist();
                String IsDelivery = arrayList.get(position).getIsDelivery();
                Intent i = new Intent(parent, OrderDetailsActivity.class);
                // OrderID and SOHeaderID both carry the same SOHeaderId; the extra keys must match
                // the names OrderDetailsActivity reads.
                i.putExtra("OrderID", SOHeaderID);
                i.putExtra("status", status);
                i.putExtra("statusname", statusname);
                i.putExtra("SOHeaderID", SOHeaderID);
                i.putExtra("ShipStatus", ShipStatus);
                i.putExtra("TotalAmt", NetAmt);
                i.putExtra("OrderNumber", Ord_Num);
                i.putExtra("DelvryAddress", DelvAdress);
                i.putExtra("upi", UPI);
                i.putExtra("merhname", merhname);
                i.putExtra("numTomakeCall", numTomakeCall);
                i.putExtra("MerchAddress", MerchAdd);
                i.putExtra("MerchId", MerchId);

                i.putExtra("FreedelAmt", FreedelAmt);
                i.putExtra("DeliveryStatus", DeliveryStatus);
                i.putExtra("Distance", Distance);
                i.putExtra("ValPerKm", ValperKm);//ValueperKm
                i.putExtra("MaxDistLimitFreeDel", MaxDistLimitFreeDel);
                i.putExtra("IsDelivery", IsDelivery);
                startActivity(i);
            }
        });
    }

    /**
     * Without a network connection it only shows a toast and returns, leaving the list as loaded
     * from the cache.
     */
    public void getDataFromServer() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                showdialog.setVisibility(View.VISIBLE);//show loading indicator
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // The download starts only from the session's success callback; the failure callback hides
        // the loading indicator and shows a server-error toast, and nothing is fetched.
        new StartSession(getActivity(), new CallbackInterface() {

            @Override
            public void callMethod() {
                new GetMyOrderHistoryList().execute();
            }

            @Override
            public void callfailMethod(String ex) {
                showdialog.setVisibility(View.GONE);
                Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads the order history on a background thread and leaves a verdict in
     * resp_orderHistory: the cleaned JSON text, or the markers "empty" or "error", which
     * onPostExecute switches on.
     */
    public class GetMyOrderHistoryList extends AsyncTask<Void, Void, Void> {
        String responseString = "";
        ProgressDialog progressDialog;
        String resp_orderHistory = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Built by plain concatenation: base URL, then getorderhistory with mobileno,
            // statuscode 90, handler and sessionid; none of the values is URL-encoded, so they are
            // sent exactly as stored.
            String url = AnyMartData.MAIN_URL + "getorderhistory?mobileno="
                    + AnyMartData.MOBILE + "&statuscode=" + "90" + "&handler="
                    + AnyMartData.HANDLE + "&sessionid="
                    + AnyMartData.SESSION_ID;
            Log.e("url", url);
            try {
                //Server Request
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int _s = res.getBytes().length;
                // Removes every backslash and then one leading and one trailing double quote, so a
                // reply that wraps escaped JSON in a string, such as "[{\"sono\":\"1\"}]" with its
                // outer quotes, becomes the plain array text [{"sono":"1"}].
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // The indicator is hidden before branching, so it disappears whatever the outcome.
                showdialog.setVisibility(View.GONE);//hide loading indicator
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // "empty", "error" and "[]" are compared ignoring case; all three show the no-orders
            // note and leave the list and the table untouched.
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
                        public void callMethod() {
                            new GetMyOrderHistoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String ex) {

                        }
                    });
                }
            } else {
                // Any other reply is taken to be a JSON array: the note is hidden and parseJson
                // rewrites the table and reloads the list.
                txtnoordnote.setVisibility(View.GONE);
                parseJson(resp_orderHistory);
            }

        }
    }


    /**
     * Binds the given list to a new adapter; getDataFromDatabase does the same binding inline
     * after each reload.
     */
    public void setListToAdapter(ArrayList<OrderHistoryBean> arrayList) {

        ArrayList<OrderHistoryBean> arrOrdernotifications = new ArrayList<OrderHistoryBean>();
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_Cancelled(parent, arrayList,CancelledOrdersFragment.this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
    }

    protected void parseJson(String jsonContent) {
        // Called with the MyOrderHistory table and status code 90 before any row of the new reply
        // is inserted.
        Utilities.clearTable_OrdHistory(parent, "MyOrderHistory", "90");

        // The list stays empty until getDataFromDatabase refills it at the end of this method.
        arrayList.clear();
        sql = databaseHelper.getWritableDatabase();
        String selQuery = "SELECT distinct *  FROM MyOrderHistory WHERE status='90'";
        Cursor cursor = sql.rawQuery(selQuery, null);
        Log.e("cnt", String.valueOf(cursor.getCount()));
        if (cursor.getCount() > 0) {
            String cts = String.valueOf(cursor.getCount());

        }
        cursor.close();

        // Optional fields are read for every row: a row lacking them gets the default values
        String packOfQty = "0";
        String UPIMerch = "";
        String PaymentStatus = "";
        String PaymentMode = "";
        String TransactionId = "";
        String AmountStatus = "";
        String TransactionDate = "";
        String MerchAddress = "";
        String merchant_Mobile = "";
        String FreeAboveAmt = "";
        String FreeDelyMaxDist = "";
        String MinDelyKg = "";
        String MinDelyKm = "";
        String ExprDelyWithinMin = "";
        String ExpressDelyChg = "";
        String IsDelivery = "N";
        String MerchLattitude = "";
        String MerchLongitude = "";

        try {
            // Text that is not a JSON array throws JSONException here; it is caught below, and the
            // list is still reloaded from the table.
            JSONArray contentJsonArray = new JSONArray(jsonContent);
            JSONObject jsonObject;

            // Each array element becomes one table row through addOrderHistory. getString throws
            // for a missing key, which jumps to the outer catch: rows already inserted stay, and
            // the later elements are skipped.
            for (int i = 0; i < contentJsonArray.length(); i++) {

                jsonObject = new JSONObject();

                String SalesHeaderId = contentJsonArray.getJSONObject(i)
                        .getString("SalesHeaderId");

                String ShipStatus = contentJsonArray.getJSONObject(i)
                        .getString("ShipStatus");

                String ModifiedDt = contentJsonArray.getJSONObject(i)
                        .getString("ModifiedDt");
                String DODisptch = contentJsonArray.getJSONObject(i)
                        .getString("DODisptch");
                String PrefDelFrmTime = "";
                String PrefDelToTime = "";
                // The preferred delivery window is optional as a pair: if either key is missing,
                // both times fall back to "".
                try {
                    PrefDelFrmTime = contentJsonArray.getJSONObject(i)
                            .getString("PrefDelFrmTime");
                    PrefDelToTime = contentJsonArray.getJSONObject(i)
                            .getString("PrefDelToTime");
                } catch (Exception s) {
                    s.printStackTrace();
                    PrefDelFrmTime = "";
                    PrefDelToTime = "";
                }
                // Always passed to the database as "".
                String BillToMasterId = "";

                String DispNetAmnt = contentJsonArray.getJSONObject(i)
                        .getString("DispNetAmnt");

                String DispatchNo = contentJsonArray.getJSONObject(i).getString(
                        "DispatchNo");
                String sono = contentJsonArray.getJSONObject(i).getString(
                        "sono");
                String statusname = contentJsonArray.getJSONObject(i).getString(
                        "statusname");
                String SODate = contentJsonArray.getJSONObject(i).getString(
                        "SODate");
                String status = contentJsonArray.getJSONObject(i).getString(
                        "status");
                String CustomerMasterId = contentJsonArray.getJSONObject(i)
                        .getString("CustomerMasterId");
                String ShipToMasterId = contentJsonArray.getJSONObject(i)
                        .getString("ShipToMasterId");
                String Destination = contentJsonArray.getJSONObject(i)
                        .getString("Destination").trim();
                String ConsigneeName = contentJsonArray.getJSONObject(i)
                        .getString("ConsigneeName");
                String Address = contentJsonArray.getJSONObject(i).getString(
                        "Address");
                String City = contentJsonArray.getJSONObject(i).getString(
                        "City");
                String State = contentJsonArray.getJSONObject(i)
                        .getString("State");
                String Country = contentJsonArray.getJSONObject(i)
                        .getString("Country");
                String Mobile = contentJsonArray.getJSONObject(i).getString(
                        "Mobile");
                String DObkd = contentJsonArray.getJSONObject(i).getString("DObkd");
                String DoAck = contentJsonArray.getJSONObject(i).getString(
                        "DoAck");
                String DORcvd = contentJsonArray.getJSONObject(i).getString(
                        "DORcvd");

                String DOrej = contentJsonArray.getJSONObject(i).getString(
                        "DOrej");
                String AppvDt = contentJsonArray.getJSONObject(i).getString(
                        "AppvDt");
                String SODetailId = contentJsonArray.getJSONObject(i)
                        .getString("SODetailId");
                String SOHeaderId = contentJsonArray.getJSONObject(i)
                        .getString("SOHeaderId");
                String NetAmt = contentJsonArray.getJSONObject(i).getString(
                        "NetAmt");
                String OrgQty = contentJsonArray.getJSONObject(i).getString("OrgQty");
                String DeliveryTerms = contentJsonArray.getJSONObject(i).getString("DeliveryTerms");
                String minordqty = contentJsonArray.getJSONObject(i).getString("minordqty");
                String maxordqty = contentJsonArray.getJSONObject(i).getString("maxordqty");
                String distance = contentJsonArray.getJSONObject(i).getString("distance");
                String UOMCode = contentJsonArray.getJSONObject(i).getString("UOMCode");
                String outofstock = contentJsonArray.getJSONObject(i).getString("outofstock");

                String MRP = contentJsonArray.getJSONObject(i).getString("MRP");

                String SellingRate = contentJsonArray.getJSONObject(i).getString("SellingRate");
                String Range = contentJsonArray.getJSONObject(i).getString("range");
                String UOMDigit = contentJsonArray.getJSONObject(i).getString("UOMDigit");
                String Brand = contentJsonArray.getJSONObject(i).getString("Brand");
                String Content = contentJsonArray.getJSONObject(i).getString("Content");
                String ContentUOM = contentJsonArray.getJSONObject(i).getString("ContentUOM");
                String SellingUOM = contentJsonArray.getJSONObject(i).getString("SellingUOM");

                // A missing optional field falls back to its default value
                try {
                    packOfQty = contentJsonArray.getJSONObject(i).optString("PackOfQty", "0");
                    UPIMerch = contentJsonArray.getJSONObject(i).optString("UPI", "");
                    MerchAddress = contentJsonArray.getJSONObject(i).optString("MerchAddress", "");
                    merchant_Mobile = contentJsonArray.getJSONObject(i).optString("merchant_Mobile", "");
                    PaymentStatus = contentJsonArray.getJSONObject(i).optString("PaymentStatus", "");
                    PaymentMode = contentJsonArray.getJSONObject(i).optString("PaymentMode", "");
                    TransactionId = contentJsonArray.getJSONObject(i).optString("TransactionId", "");
                    AmountStatus = contentJsonArray.getJSONObject(i).optString("AmountStatus", "");
                    TransactionDate = contentJsonArray.getJSONObject(i).optString("TransactionDate", "");
                    FreeAboveAmt = contentJsonArray.getJSONObject(i).optString("FreeAboveAmt", "");
                    FreeDelyMaxDist = contentJsonArray.getJSONObject(i).optString("FreeDelyMaxDist", "");
                    MinDelyKg = contentJsonArray.getJSONObject(i).optString("MinDelyKg", "");
                    MinDelyKm = contentJsonArray.getJSONObject(i).optString("MinDelyKm", "");
                    ExprDelyWithinMin = contentJsonArray.getJSONObject(i).optString("ExprDelyWithinMin", "");
                    ExpressDelyChg = contentJsonArray.getJSONObject(i).optString("ExpressDelyChg", "");
                    IsDelivery = contentJsonArray.getJSONObject(i).optString("IsDelivery", "N");
                    MerchLattitude = contentJsonArray.getJSONObject(i).optString("MerchLattitude", "");
                    MerchLongitude = contentJsonArray.getJSONObject(i).optString("MerchLongitude", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // sdfWeb reads server timestamps in month/day/year form with a 12-hour hour field,
                // and sdf writes them as an abbreviated month name, day and year in the default
                // locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
                SimpleDateFormat sdfWeb = new SimpleDateFormat(
                        "MM/dd/yyyy hh:mm:ss");
                SimpleDateFormat sdfWeb1 = new SimpleDateFormat("MM/dd/yyyy");
                Date convertedDate = null;
                // A DoAck value that does not parse is only logged; convertedDate stays null, so
                // DateToStr becomes "".
                try {
                    convertedDate = sdfWeb.parse(DoAck);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // On Android, getString returns the text "null" for a JSON null, so both "null"
                // and "" skip the conversion. Any other value that does not match sdfWeb throws
                // ParseException, which ends the loop through the outer catch.
                if (!ModifiedDt
                        .equalsIgnoreCase("null")
                        && !ModifiedDt.equalsIgnoreCase("")) {
                    OrdRCVDt_ModifiedDt = sdf.format(sdfWeb
                            .parse(ModifiedDt));
                }
                DateToStr = convertedDate != null ? sdf.format(convertedDate) : "";
                System.out.println(DateToStr);
                System.out.println(OrdRCVDt_ModifiedDt);
                jsonObject.put("Address", Address);
                jsonObject.put("City", City);
                jsonObject.put("ConsigneeName", ConsigneeName);
                jsonObject.put("Country", Country);
                jsonObject.put("State", State);
                jsonObject.put("AppvDt", AppvDt);
                jsonObject.put("DODisptch", DODisptch);
                jsonObject.put("DORcvd", DORcvd);
                jsonObject.put("DOrej", DOrej);
                jsonObject.put("SODate", SODate);
                jsonObject.put("DObkd", DObkd);
                jsonObject.put("DoAck", DoAck);
                jsonObject.put("Destination", Destination);
                jsonObject.put("DispatchNo", DispatchNo);
                jsonObject.put("DispNetAmnt", DispNetAmnt);
                jsonObject.put("Mobile", Mobile);
                jsonObject.put("NetAmt", NetAmt);
                jsonObject.put("PrefDelFrmTime", PrefDelFrmTime);
                jsonObject.put("PrefDelToTime", PrefDelToTime);
                jsonObject.put("SOHeaderId", SOHeaderId);
                jsonObject.put("SalesHeaderId", SalesHeaderId);
                jsonObject.put("ShipToMasterId", ShipToMasterId);
                jsonObject.put("CustomerMasterId", CustomerMasterId);
                jsonObject.put("sono", sono);
                jsonObject.put("status", status); // Status Code
                jsonObject.put("statusname", statusname); // Status Name
                jsonObject.put("ShipStatus", ShipStatus); // ShipStatus
                jsonObject.put("ModifiedDt", OrdRCVDt_ModifiedDt); // Modified Date
                jsonObject.put("DateToStr", DateToStr);
                jsonObject.put("ShipmentQty", DateToStr);
                jsonObject.put("ClientRecQty", DateToStr);


                // Arguments are positional and must follow the parameter order of
                // DatabaseHelper.addOrderHistory. Most are re-read from the JSON element, while
                // UOMDigit, BillToMasterId, DateToStr, the delivery window and the optional fields
                // come from locals computed above. ItemMasterId, Qty, Rate, ItemDesc, LineAmt,
                // merchantid, merchantname, SOScheduleId, ShipmentQty and ClientRecQty are read
                // only here, so an element lacking any of them stops the loop at this call.
                databaseHelper.addOrderHistory(contentJsonArray
                                .getJSONObject(i).getString("Address"),
                        contentJsonArray.getJSONObject(i).getString("City"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ConsigneeName"),
                        contentJsonArray.getJSONObject(i).getString(
                                "CustomerMasterId"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ItemMasterId"),
                        contentJsonArray.getJSONObject(i).getString("Mobile"),
                        contentJsonArray.getJSONObject(i).getString("Qty"),
                        contentJsonArray.getJSONObject(i).getString("Rate"),
                        contentJsonArray.getJSONObject(i).getString("SODate"),
                        contentJsonArray.getJSONObject(i).getString(
                                "SOHeaderId"),
                        contentJsonArray.getJSONObject(i).getString(
                                "DODisptch"),
                        contentJsonArray.getJSONObject(i).getString("DORcvd"),
                        contentJsonArray.getJSONObject(i).getString("status"),
                        contentJsonArray.getJSONObject(i).getString(
                                "statusname"),
                        contentJsonArray.getJSONObject(i).getString("DoAck"),
                        contentJsonArray.getJSONObject(i).getString("NetAmt"),
                        contentJsonArray.getJSONObject(i)
                                .getString("ItemDesc"),
                        contentJsonArray.getJSONObject(i).getString(
                                "LineAmt"),
                        contentJsonArray.getJSONObject(i).getString(
                                "merchantid"),
                        contentJsonArray.getJSONObject(i).getString(
                                "merchantname"),
                        contentJsonArray.getJSONObject(i).getString(
                                "SODetailId"),
                        contentJsonArray.getJSONObject(i).getString("sono"),
                        contentJsonArray.getJSONObject(i).getString(
                                "SOScheduleId"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ShipmentQty"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ClientRecQty"),
                        contentJsonArray.getJSONObject(i).getString(
                                "AppvDt"), UOMDigit,
                        contentJsonArray.getJSONObject(i).getString(
                                "DOrej"),
                        contentJsonArray.getJSONObject(i).getString(
                                "DispatchNo"),
                        contentJsonArray.getJSONObject(i).getString(
                                "SalesHeaderId"), BillToMasterId, contentJsonArray
                                .getJSONObject(i).getString("DispNetAmnt"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ShipStatus"),
                        contentJsonArray.getJSONObject(i).getString(
                                "ModifiedDt"), DateToStr,
                        PrefDelFrmTime, PrefDelToTime, "", "",
                    OrgQty, DeliveryTerms, minordqty, maxordqty, distance,
                    UOMCode, outofstock, MRP, SellingRate, Range,
                    Brand, Content, ContentUOM, SellingUOM,
                    packOfQty,UPIMerch, PaymentStatus,
                    PaymentMode,
                    TransactionId,
                    AmountStatus,
                    TransactionDate,
                    MerchAddress,
                    merchant_Mobile,
                    FreeAboveAmt,
                    FreeDelyMaxDist,
                    MinDelyKg,
                    MinDelyKm,
                    ExprDelyWithinMin,
                    ExpressDelyChg,
                    IsDelivery,
                    MerchLattitude,
                    MerchLongitude);
            }

        } catch (JSONException e) {
            // Parse failures are only logged; whatever rows were already inserted remain in the
            // table.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the list always shows what is in the table.
        getDataFromDatabase();
    }

    public void getDataFromDatabase() {

        arrayList.clear();
        // DISTINCT covers three columns, so each distinct SOHeaderId, sono and ConsigneeName
        // combination becomes one bean; the mobile number is bound as a parameter, not spliced
        // into the SQL.
        String selQuery = "SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory WHERE Mobile =?"
                + " AND status='90' ORDER BY sono desc ";
        // Uses the static sql handle opened in onCreateView, so this method must not run before
        // the view is created.
        Cursor cursor = sql.rawQuery(selQuery, new String[]{String.valueOf(AnyMartData.MOBILE)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String SOHeaderId = cursor.getString(cursor
                        .getColumnIndex("SOHeaderId"));
                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHeaderId);
                bean.setSONo(cursor.getString(cursor
                        .getColumnIndex("sono")));
                bean.setConsigneeName(cursor.getString(cursor
                        .getColumnIndex("ConsigneeName")));

                // Fetches every row of the order by SOHeaderId alone, with no status or mobile
                // filter. Each row overwrites the same bean, so for an order with three item rows
                // the bean ends up holding the third row's values.
                String selQuery1 = "SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId =? ORDER BY sono desc ";
                Cursor cursor1 = databaseHelper.getWritableDatabase().rawQuery(
                        selQuery1, new String[]{String.valueOf(SOHeaderId)});

                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    do {
                        String SODate = cursor1.getString(cursor1
                                .getColumnIndex("SODate"));
                        bean.setSODate(SODate);
                        bean.setNetAmt(Utilities.parseAmount(cursor1.getString(cursor1
                                .getColumnIndex("NetAmt"))));
                        bean.setDoAck(cursor1.getString(cursor1
                                .getColumnIndex("DoAck")));

                        bean.setDODisptch(cursor1.getString(cursor1
                                .getColumnIndex("DODisptch")));
                        // Column names here are those of the table, which differ in places from
                        // the JSON keys: the received date comes from OrdRcvdDate and UOMDigit
                        // from PurDigit.
                        bean.setDORcvd(cursor1.getString(cursor1
                                .getColumnIndex("OrdRcvdDate")));
                        bean.setDOApprvd(cursor1.getString(cursor1
                                .getColumnIndex("AppvDt")));

                        bean.setStatus(cursor1.getString(cursor1
                                .getColumnIndex("status")));
                        bean.setStatusname(cursor1.getString(cursor1
                                .getColumnIndex("statusname")));

                        bean.setDispatchNo(cursor1.getString(cursor1
                                .getColumnIndex("DispatchNo")));

                        bean.setDispNetAmnt(Utilities.parseAmount(cursor1.getString(cursor1
                                .getColumnIndex("DispNetAmnt"))));
                        bean.setSalesHeaderId(cursor1.getString(cursor1
                                .getColumnIndex("SalesHeaderId")));
                        bean.setDOrej(cursor1.getString(cursor1
                                .getColumnIndex("DOrej")));
                        bean.setShipstatus(cursor1.getString(cursor1
                                .getColumnIndex("ShipStatus")));
                        bean.setAddress(cursor1.getString(cursor1
                                .getColumnIndex("Address")));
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
                        bean.setPackOfQty(cursor1.getString(cursor1.getColumnIndex("PackOfQty")));
                        bean.setUPIMerch(cursor1.getString(cursor1.getColumnIndex("UPIMerch")));

                        bean.setMerchAddress(cursor1.getString(cursor1.getColumnIndex("MerchAddress")));
                        bean.setMerchant_Mobile(cursor1.getString(cursor1.getColumnIndex("merchant_Mobile")));
                        bean.setMerchantid(cursor1.getString(cursor1.getColumnIndex("merchantid")));
                        // An exception while reading these columns is logged and skips only the
                        // rest of this block for the row; the fields set above keep their values.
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
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                // The bean is added once, after all its order's rows have been read.
                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A new adapter over the refilled list replaces the old one, so the row count and the
        // click positions match the new contents.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_Cancelled(getActivity(),
                arrayList,CancelledOrdersFragment.this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
        myOrderHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the payment payload from its arguments and from sohdrIdToPay and merchidToPay, which
     * the payToMerchant click handlers must set first. TransactionDate is today's date as
     * yyyy-MM-dd, and CustomerMasterId comes from AnyMartData.USER_ID.
     */
    public void createPaymentJSON(String transactionId, String paymentStatus) {
        Date curDt = new Date();
        SimpleDateFormat com = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
        String finalDtTime = output.format(curDt);
        System.out.println(finalDtTime);
        jsonPay = new JSONObject();
        try {
            jsonPay.put("TransactionId", transactionId);
            jsonPay.put("PaymentStatus", paymentStatus);
            jsonPay.put("TransactionDate", finalDtTime);
            jsonPay.put("SOHeaderId", sohdrIdToPay);
            jsonPay.put("MerchantId", merchidToPay);
            jsonPay.put("CustomerMasterId", AnyMartData.USER_ID);
        } catch (JSONException e) {
            // A failed put is only logged, and the keys already added are still sent.
            e.printStackTrace();
        }
        // Stored in a field because PostPaymentStatus reads it later on its own thread.
        FinalJson = jsonPay.toString();
        sendPaymentStatusToServer();
    }

    public void sendPaymentStatusToServer() {
        // Without a network connection nothing is sent and the table keeps its old payment status;
        // a failed session start is also silently ignored.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            new StartSession(getContext(), new CallbackInterface() {

                @Override
                public void callMethod() {
                    new PostPaymentStatus().execute();
                }

                @Override
                public void callfailMethod(String ex) {

                }
            });
        }
    }


    /**
     * Posts FinalJson to UpdatePaymentStatus and then copies the outcome into the PaymentStatus
     * column of the order's cached rows.
     */
    class PostPaymentStatus extends AsyncTask<Void, Void, Void> {
        String responseString = null;
        Object res;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            String url = AnyMartData.MAIN_URL + "UpdatePaymentStatus";
            try {
                // Any leading or trailing double quote is stripped from the payload and from the
                // reply before the reply is tested.
                res = Utility.OpenPostConnection(url, FinalJson.toString().replaceAll("^\"|\"$", ""));
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                res = responseString;

            } catch (Exception e) {
                // "error" contains neither "true" nor "false", so a failed post leaves the table
                // unchanged.
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // "true" is tested first. With cash on delivery, paySTATUS is "42", so a reply
            // containing "true" writes 42 to every row whose SOHeaderId equals sohdrIdToPay. A
            // reply containing "false" writes "41", and any other reply writes nothing. The list
            // is reloaded in every case.
            if (responseString.contains("true")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubsuss), Toast.LENGTH_SHORT).show();
                ContentValues values = new ContentValues();
                values.put("PaymentStatus", paySTATUS);
                sql.update("MyOrderHistory", values, "SOHeaderId" + "=?", new String[]{sohdrIdToPay});
            } else if (responseString.contains("false")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubfail), Toast.LENGTH_SHORT).show();
                ContentValues values = new ContentValues();
                values.put("PaymentStatus", "41");
                sql.update("MyOrderHistory", values, "SOHeaderId" + "=?", new String[]{sohdrIdToPay});
            }
            getDataFromDatabase();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the table on every resume, so changes made while another screen was open
        // are shown, and then returns to the row tapped last.
        getDataFromDatabase();
        listview_my_orders_history.smoothScrollToPosition(scrollToPos);
        // setSelection jumps straight to the row after the smooth scroll has started, so the row
        // is in view even if the animation does not finish.
        listview_my_orders_history.setSelection(scrollToPos);
    }

    /**
     * Shows a payment choice dialog for one order; the arguments are captured by the click
     * handlers below, and only those handlers copy the order and merchant ids into the shared
     * fields.
     */
    public void payToMerchant(final String merchantUPI, final String merchantName, final String totalAmt, final String merchId, final String sohdrId) {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.payment_options);
        myDialog.setCancelable(true);
        LinearLayout cod = (LinearLayout) myDialog.findViewById(R.id.lay_cod);
        LinearLayout pay = (LinearLayout) myDialog.findViewById(R.id.txt_payment);
        ImageView imgcncl = (ImageView) myDialog.findViewById(R.id.imgcncl);

        // Cash on delivery is always offered; with an empty UPI id, the pay option stays visible
        // but dimmed to half opacity and disabled.
        if (merchantUPI.equals("")) {
            cod.setVisibility(View.VISIBLE);
            pay.setAlpha(0.5f);
            pay.setEnabled(false);
        } else {
            cod.setVisibility(View.VISIBLE);
            pay.setVisibility(View.VISIBLE);
            pay.setAlpha(1.0f);
        }

        imgcncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sohdrIdToPay = sohdrId;
                merchidToPay = merchId;
                // Cash on delivery posts at once with "42" and the text "COD" as its transaction
                // id; no payment app is opened.
                paySTATUS = "42";
                createPaymentJSON("COD", paySTATUS);
                myDialog.dismiss();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sohdrIdToPay = sohdrId;
                merchidToPay = merchId;
                // Math.random() is in [0, 1), so the product lies in [0, 9000), the cast truncates
                // it to 0..8999, and adding 1000 gives a four-digit reference; for example 0.25
                // gives 2250 + 1000 = 3250.
                int rand_int1 = (int) (Math.random() * 9000) + 1000;

                String txnId = "" + rand_int1;
                Uri uri = null;
                try {
                    // The UPI link carries the payee address (pa), the payee name (pn), a note
                    // (tn), the amount (am), the currency INR (cu) and the reference (tr).
                    // URLEncoder turns spaces into "+", so the note becomes "Product+purchase";
                    // merchantUPI and totalAmt are inserted as given.
                    uri = Uri.parse("upi://pay?pa=" + merchantUPI + "&pn=" + URLEncoder.encode(merchantName, "UTF-8") + "&tn=" + URLEncoder.encode("Product purchase", "UTF-8") + "&am=" + totalAmt + "&cu=INR&tr=" + txnId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("Order", "onClick: uri: " + uri);
                Intent paymentIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Request code 1 sends the app's reply to onActivityResult; if no installed
                    // app handles the upi link, a toast is shown instead.
                    startActivityForResult(paymentIntent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "No UPI app found", Toast.LENGTH_SHORT).show();
                }

                // The dialog closes whether or not a payment app was found.
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are only logged; any non-null result is treated as a payment
        // app reply, and a null result posts nothing.
        Log.d("TAG", "onActivityResult: requestCode: " + requestCode);
        Log.d("TAG", "onActivityResult: resultCode: " + resultCode);
        if (data != null) {
            Log.d("TAG", "onActivityResult: data: " + data.getStringExtra("response"));
            String responnse = data.getStringExtra("response");
            String txtnId = data.getStringExtra("txnId");
            String status = data.getStringExtra("Status");
            // Without a Status extra, the status is taken from the response text: a response such
            // as "txnId=9&Status=SUCCESS" becomes "txnid=9&status=success" when lowercased,
            // contains "status=success" and counts as SUCCESS; a missing response counts as
            // FAILURE.
            if (status == null) {
                status = (responnse != null && responnse.toLowerCase().contains("status=success")) ? "SUCCESS" : "FAILURE";
            }
            if (status.equalsIgnoreCase("SUCCESS")) {
                Toast.makeText(getContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
                paySTATUS = "42";
                // The transaction id comes from the app's txnId extra and may be null; success
                // posts "42", while failure posts "41", and each path also shows the matching
                // result popup.
                createPaymentJSON(txtnId, paySTATUS);
                openPopup("SUCCESS", "42");

            } else {
                Toast.makeText(getContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                paySTATUS = "41";
                createPaymentJSON(txtnId, paySTATUS);
                openPopup("FAILURE", "41");
            }

        }
    }

    /**
     * Shows the success panel when msg equals SUCCESS ignoring case, and the failure panel
     * otherwise; the try-again button is always hidden.
     */
    public void openPopup(String msg, String paymentStatus) {


        dialogBuilder = new AlertDialog.Builder(getContext());
        View layoutView = getLayoutInflater().inflate(R.layout.paymen_status_dialog, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(true);

        LinearLayout suss = (LinearLayout) layoutView.findViewById(R.id.psuccess);
        suss.setVisibility(View.VISIBLE);


        LinearLayout fail = (LinearLayout) layoutView.findViewById(R.id.pfail);
        fail.setVisibility(View.GONE);

        ImageView gifImage = (ImageView) layoutView.findViewById(R.id.gifimgsuccess);

        Button tryagain = (Button) layoutView.findViewById(R.id.btntryagain);
        tryagain.setVisibility(View.GONE);

        if (msg.equalsIgnoreCase("SUCCESS")) {
            suss.setVisibility(View.VISIBLE);
            fail.setVisibility(View.GONE);
        } else {
            suss.setVisibility(View.GONE);
            fail.setVisibility(View.VISIBLE);
        }


        dialogBuilder.setCancelable(true);
        dialogBuilder.create().show();
    }
}
