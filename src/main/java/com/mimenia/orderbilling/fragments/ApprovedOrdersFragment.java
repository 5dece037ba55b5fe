/*
 * Shows the signed-in user's orders with status code 20 and lets the user open, cancel, pay for or
 * share one. onCreateView copies connection settings from shared preferences into AnyMartData
 * statics and opens the local database. It then calls getDataFromServer, which starts a session
 * and runs GetMyOrderHistoryList. That task's response goes through parseJson into the
 * MyOrderHistory table, and getDataFromDatabase rebuilds arrayList and the adapter from that
 * table. Payment posting and onResume also reload from the table, so the list always reflects the
 * cached rows. The payment fields carry the chosen order from the payment dialog through
 * onActivityResult and createPaymentJSON to PostPaymentStatus.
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
import android.text.Html;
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
 * The list view, adapter, row list, database handles and parent context are static, so every
 * instance of this fragment shares them. Each onCreateView replaces them with the newest
 * instance's objects.
 */
public class ApprovedOrdersFragment extends Fragment {

    /**
     * Gets a new adapter every time getDataFromDatabase runs.
     */
    static ListView listview_my_orders_history;
    static MyOrderHistoryAdapter myOrderHistoryAdapter;
    TextView txtnoordnote;
    /**
     * Raw response buffer written by both GetMyOrderHistoryList and AsyncTaskDeleteOrder. The
     * delete task's onPostExecute decides its outcome from this field, not from its own result
     * string.
     */
    static String res = "";
    SharedPreferences sharedpreferences;
    /**
     * Set in onCreateView and used as the Context for toasts, preferences, the database helper and
     * connection calls.
     */
    private static Context parent;
    /**
     * Loading indicator, made visible while a request is in flight and hidden in the tasks'
     * onPostExecute.
     */
    LinearLayout showdialog;
    /**
     * Sent as the Reason query parameter of the cancel request.
     */
    String Reason = "Cancel this order";
    /**
     * Row data for the adapter. A list position from the click listener or the cancel task indexes
     * this list directly, so it must stay in the same order as the rows on screen.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    /**
     * Scratch bean that getDataFromDatabase refills for each order before adding it to arrayList.
     */
    static OrderHistoryBean bean;
    private static DatabaseHelper databaseHelper;
    static SQLiteDatabase sql;
    /**
     * Holds the formatted DoAck date of the JSON element being parsed, or an empty string when
     * that date did not parse.
     */
    private static String DateToStr;
    /**
     * Only assigned when an element's ModifiedDt is neither "null" nor empty. An element without a
     * usable ModifiedDt therefore keeps the value formatted for an earlier element.
     */
    private static String OrdRCVDt_ModifiedDt;
    static ProgressHUD progress;
    Dialog dialog;
    private String image_URL;
    /**
     * Position of the last clicked row, restored by onResume after returning from the details
     * screen.
     */
    int scrollToPos = 0;
    AlertDialog.Builder dialogBuilder;


    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public ApprovedOrdersFragment() {
    }

    /**
     * The string argument is ignored. The lint suppression silences the warning about fragments
     * with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public ApprovedOrdersFragment(String s) {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts session recording with a key read from a string resource, on every creation of
        // this fragment.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set first, because the preferences, the database helper and the async tasks
        // below all use parent as their Context.
        parent = getActivity();
        View rootview = inflater.inflate(R.layout.activity_approved_orders_fragment, container, false);
        listview_my_orders_history = rootview.findViewById(R.id.listview_my_orders_history);
        showdialog = rootview.findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        txtnoordnote = rootview.findViewById(R.id.txtnoordnote);
        // Reads the LoginPrefs store. Each missing key falls back to an empty string, except
        // logopath, which falls back to null.
        sharedpreferences = parent.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);
        // These AnyMartData statics feed the request URLs built later, so they must be filled
        // before getDataFromServer runs.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");
        // The database file name comes from the DatabaseName preference, so it has to be read
        // before the helper is created.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        // Created before the server call because parseJson and getDataFromDatabase clear and fill
        // this list when the response arrives.
        arrayList = new ArrayList<>();
        // Runs asynchronously, so the server rows appear later. In the meantime onResume fills the
        // list from the rows already cached.
        getDataFromServer();
        setListener();
        return rootview;
    }

    //Listener method for LIstview for each Approved orders
    public void setListener() {
        // A click copies the fields of the bean at that position into intent extras and opens
        // OrderDetailsActivity. The position indexes arrayList, so it relies on arrayList being
        // the adapter's data.
        listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Saved so that onResume can scroll back to this row after the details screen
                // closes.
                scrollToPos = position;
                String soheaderId = arrayList.get(position).getSOHeaderId();
                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();
                String salesHeaderId = arrayList.get(position).getSalesHeaderId();
                String shipstatus = arrayList.get(position).getShipstatus();
                // Net amount formatted with two decimals, for example 149.5 becomes "149.50".
                String netamt = String.format("%.2f", arrayList.get(position).getNetAmt());
                String sono = arrayList.get(position).getSONo();
                String address = arrayList.get(position).getAddress();
                String UPIMerch = arrayList.get(position).getUPIMerch();
                String merchantname = arrayList.get(position).getMerchantname();
                String merchantMobile = arrayList.get(position).getMerchant_Mobile();
                String merchAddress = arrayList.get(position).getMerchAddress();
                String merchantid = arrayList.get(position).getMerchantid();
                String freeDelAmt = arrayList.get(position).getFreeAboveAmt();
                String deliveryTerms = arrayList.get(position).getDeliveryTerms();
                String distance = arrayList.get(position).getDistance();
                String valPerKm = arrayList.get(position).getMinDelyKm();
                String freeDelyMaxDist = arrayList.get(position).getFreeDelyMaxDist();
                String isDelivery = arrayList.get(position).getIsDelivery();
                Intent intent = new Intent(parent, OrderDetailsActivity.class);
                // The same header id is sent under both the OrderID key and the SOHeaderID key.
                intent.putExtra("OrderID", soheaderId);
                intent.putExtra("status", status);
                intent.putExtra("statusname", statusname);
                intent.putExtra("SOHeaderID", soheaderId);
                intent.putExtra("ShipStatus", shipstatus);
                intent.putExtra("TotalAmt", netamt);
                intent.putExtra("OrderNumber", sono);
                intent.putExtra("DelvryAddress", address);
                intent.putExtra("upi", UPIMerch);
                intent.putExtra("merhname", merchantname);
                intent.putExtra("numTomakeCall", merchantMobile);
                intent.putExtra("MerchAddress", merchAddress);
                intent.putExtra("MerchId", merchantid);
                intent.putExtra("FreedelAmt",freeDelAmt);
                intent.putExtra("DeliveryStatus",deliveryTerms);
                intent.putExtra("Distance",distance);
                intent.putExtra("ValPerKm",valPerKm);
                intent.putExtra("MaxDistLimitFreeDel",freeDelyMaxDist);
                intent.putExtra("IsDelivery",isDelivery);
                startActivity(intent);
            }
        });
    }

    //Internet Connectivity Check
    public void getDataFromServer() {
        // Offline, only a toast is shown and no request starts. The list still shows cached rows,
        // because onResume reads the database.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                // Wrapped in try so that a missing indicator view does not stop the request from
                // starting.
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The history task only runs after StartSession reports success. On failure the
            // indicator is hidden and a server-error toast appears instead.
            new StartSession(getActivity(), new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetMyOrderHistoryList().execute();
                }

                @Override
                public void callfailMethod(String message) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    //Fetch data from Server on order history list
    public class GetMyOrderHistoryList extends AsyncTask<String, Void, String> {
        /**
         * Fetches the status-20 order history and ends with either the cleaned response body or
         * one of the markers "empty" or "error". onPostExecute reads the resp_orderHistory field,
         * which holds the same value as its argument.
         */
        ProgressDialog progressDialog;
        String responseString = "";
        /**
         * Ends as "empty" on a NullPointerException, as "error" on any other exception, and
         * otherwise as the cleaned body.
         */
        String resp_orderHistory = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The status code 20 in this URL matches the status='20' filter that
            // getDataFromDatabase applies to the cached rows.
            String getListurl = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&statuscode=20&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            // the session id is left out of the log
            Log.e("url", AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&statuscode=20");
            try {
                // If this call returns null, res.getBytes() throws a NullPointerException, and the
                // result becomes "empty".
                res = Utility.OpenconnectionOrferbilling(getListurl, parent);
                int totalSize = res.getBytes().length;
                // Removes every backslash, so the escaped quotes inside a quoted JSON string
                // become plain quotes.
                res = res.replaceAll("\\\\", "");
                // Drops one leading and one trailing double quote. For example, the raw body
                // "[{\"sono\":\"5\"}]" becomes "[{"sono":"5"}]" after the backslash strip and
                // [{"sono":"5"}] after this step.
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString + "");
                resp_orderHistory = responseString.replaceAll("\\\\", "");
                resp_orderHistory = responseString.replaceAll("u0026", "&");
                System.out.println("rsep = " + resp_orderHistory);
            } catch (NullPointerException e) {
                resp_orderHistory = "empty";
                e.printStackTrace();
            } catch (Exception e) {
                resp_orderHistory = "error";
                e.printStackTrace();
            }
            return resp_orderHistory;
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
                if (resp_orderHistory.equalsIgnoreCase("empty")) {
                    txtnoordnote.setVisibility(View.VISIBLE);
                } else if (resp_orderHistory.equalsIgnoreCase("error")) {
                    txtnoordnote.setVisibility(View.VISIBLE);
                } else if (resp_orderHistory.equalsIgnoreCase("[]")) {
                    txtnoordnote.setVisibility(View.VISIBLE);
                } else if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        // The retry only happens while the network is available. If renewal fails
                        // nothing is shown, and the indicator is already hidden at that point.
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetMyOrderHistoryList().execute();
                            }

                            @Override
                            public void callfailMethod(String message) {

                            }
                        });
                    }
                } else {
                    // Hides the no-orders note before parsing, so a note left over from an earlier
                    // empty result disappears.
                    txtnoordnote.setVisibility(View.GONE);
                    parseJson(resp_orderHistory);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //AsyncTask for cancelling an order
    class AsyncTaskDeleteOrder extends AsyncTask<String, Void, Void> {
        /**
         * Cancels one order. Its two string parameters are the SOHeaderId and the list position to
         * remove, given as a decimal string.
         */
        String resp_deleteOrder = "";
        String responseString = "";
        String soheaderId = "";
        String posToRemove = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown before the request and hidden in onPostExecute, whatever the outcome.
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            soheaderId = params[0];
            // Kept as a string here and only parsed to an int in onPostExecute, when the row is
            // removed.
            posToRemove = params[1];
            // The order id and the Reason field are appended to the query string as they are.
            String urlJson = AnyMartData.MAIN_URL + "DeleteOrder?SOHeaderId=" + params[0] + "&Reason=" + Reason + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            try {
                res = Utility.OpenconnectionOrferbilling(urlJson, parent);
                int totalSize = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                // Drops the first and last characters unconditionally, for example turning
                // "Cancelled" in quotes into Cancelled. A body shorter than two characters makes
                // substring throw, which ends up as "Error".
                res = res.substring(1, res.length() - 1);
                Log.e("Response", responseString + "");
                // Joins the cleaned body, the id and the position with commas. This string is only
                // compared against "Error", so every non-exceptional path passes that check.
                responseString = res.toString().replaceAll("^\"|\"$", "") + "," + params[0] + "," + params[1];
                resp_deleteOrder = responseString.replaceAll("\\\\", "");
            } catch (Exception e) {
                resp_deleteOrder = "Error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Past this check, the outcome is chosen from the static res field, which
            // doInBackground trimmed.
            if (!resp_deleteOrder.equalsIgnoreCase("Error")) {
                // Any body containing ExceptionMessage is shown as the same "cannot be deleted"
                // toast as an explicit refusal.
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
                    arrayList.remove(Integer.parseInt(posToRemove));
                    myOrderHistoryAdapter.notifyDataSetChanged();
                    // updateSo writes status 90, so the status='20' query in getDataFromDatabase
                    // leaves this order out on the next reload.
                    updateSo(soheaderId);
                    zzahg.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, getResources().getString(R.string.your_ordnum) + " " + getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    //Set list data to Adapter
    public void setListToAdapter(ArrayList<OrderHistoryBean> listbean) {
        ArrayList<OrderHistoryBean> items = new ArrayList<>();
        // Binds the list passed in rather than arrayList, while the click listener still reads
        // positions from arrayList.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter(parent, listbean, this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
    }

    //Parsing JSON response & adding/updating SQLlite database.
    protected void parseJson(String response) {
        // Called with the table name and status code 20 before any row is added, and arrayList is
        // emptied before the reload below.
        Utilities.clearTable_OrdHistory(parent, "MyOrderHistory", "20");
        arrayList.clear();
        sql = databaseHelper.getWritableDatabase();
        // This count query only feeds the log line below.
        Cursor c = sql.rawQuery("SELECT distinct *  FROM MyOrderHistory", null);
        Log.e("cnt", String.valueOf(c.getCount()));
        if (c.getCount() > 0) {
            String count = String.valueOf(c.getCount());
        }
        c.close();
        // These four values are never filled in from the response and go into addOrderHistory as
        // empty strings.
        String InvoiceDate = "", LRNo = "", dliveryBookDate = "", DeliveryExpectedDate = "";

        String PaymentStatus = "";
        String PaymentMode = "";
        String TransactionId = "";
        String AmountStatus = "";
        String TransactionDate = "";
        // Declared outside the loop. They are reassigned for every element, because optString
        // returns its default instead of throwing.
        String upimerch = "", PackOfQty = "0", MerchAddress = "", MerchMobNo = "";
        String FreeAboveAmt = "", FreeDelyMaxDist = "", MinDelyKg="", MinDelyKm="", ExpressDelyChg="", ExprDelyWithinMin="", IsDelivery="",MerchLattitude="",
                MerchLongitude="";


        try {
            // The body must be a JSON array. Any other text throws a JSONException, which is
            // caught below, so nothing is inserted and the reload still runs.
            JSONArray rootArray = new JSONArray(response);
            // Each array element becomes one database row. getDataFromDatabase later groups these
            // rows by SOHeaderId, which suggests several elements can share one order.
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject meta = new JSONObject();
                // getString throws on a missing key, which ends the whole loop. Elements already
                // inserted stay, and the later ones are skipped.
                String saleHdrId = rootArray.getJSONObject(i).getString("SalesHeaderId");
                String SHIPstatus = rootArray.getJSONObject(i).getString("ShipStatus");
                String OrdRCVDt = rootArray.getJSONObject(i).getString("ModifiedDt");
                String DODispatch = rootArray.getJSONObject(i).getString("DODisptch");
                String PrefFromTime = "", PrefToTime = "";
                // The preferred delivery window is optional. If either key is missing, both times
                // become empty strings.
                try {
                    PrefFromTime = rootArray.getJSONObject(i).getString("PrefDelFrmTime");
                    PrefToTime = rootArray.getJSONObject(i).getString("PrefDelToTime");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PrefFromTime = "";
                    PrefToTime = "";
                }

                String DispNetAmnt = rootArray.getJSONObject(i).getString("DispNetAmnt");
                String DispatchNo = rootArray.getJSONObject(i).getString("DispatchNo");
                String SONo = rootArray.getJSONObject(i).getString("sono");
                String statusname = rootArray.getJSONObject(i).getString("statusname");
                String SODate = rootArray.getJSONObject(i).getString("SODate");
                String status = rootArray.getJSONObject(i).getString("status");
                String statusSo = rootArray.getJSONObject(i).getString("status");
                String customerMasterId = rootArray.getJSONObject(i).getString("CustomerMasterId");
                String shipToMasterId = rootArray.getJSONObject(i).getString("ShipToMasterId");
                // Surrounding whitespace is trimmed from Destination only.
                String Destination = rootArray.getJSONObject(i).getString("Destination").trim();
                String ConsigneeName = rootArray.getJSONObject(i).getString("ConsigneeName");
                String Address = rootArray.getJSONObject(i).getString("Address");
                String City = rootArray.getJSONObject(i).getString("City");
                String State = rootArray.getJSONObject(i).getString("State");
                String Country = rootArray.getJSONObject(i).getString("Country");
                String Mobile = rootArray.getJSONObject(i).getString("Mobile");
                String DObkd = rootArray.getJSONObject(i).getString("DObkd");
                String DoAck = rootArray.getJSONObject(i).getString("DoAck");
                String DORcvd = rootArray.getJSONObject(i).getString("DORcvd");
                String DOrej = rootArray.getJSONObject(i).getString("DOrej");
                String AppvDt = rootArray.getJSONObject(i).getString("AppvDt");
                String soDetIdTo = rootArray.getJSONObject(i).getString("SODetailId");
                String SOHeaderId = rootArray.getJSONObject(i).getString("SOHeaderId");
                String TotalAmt = rootArray.getJSONObject(i).getString("NetAmt");
                String orgQTyost = rootArray.getJSONObject(i).getString("OrgQty");
                String deliveryTerms = rootArray.getJSONObject(i).getString("DeliveryTerms");
                String minimumQTY = rootArray.getJSONObject(i).getString("minordqty");
                String maximumQTY = rootArray.getJSONObject(i).getString("maxordqty");
                String distance = rootArray.getJSONObject(i).getString("distance");
                String UOMCode = rootArray.getJSONObject(i).getString("UOMCode");
                String outofstock = rootArray.getJSONObject(i).getString("outofstock");
                String MRP = rootArray.getJSONObject(i).getString("MRP");
                String sellingRate = rootArray.getJSONObject(i).getString("SellingRate");
                String range = rootArray.getJSONObject(i).getString("range");
                String UOMDigit = rootArray.getJSONObject(i).getString("UOMDigit");
                String Brand = rootArray.getJSONObject(i).getString("Brand");
                String Content = rootArray.getJSONObject(i).getString("Content");
                String ContentUOM = rootArray.getJSONObject(i).getString("ContentUOM");
                String SellingUOM = rootArray.getJSONObject(i).getString("SellingUOM");
                // Optional fields: a missing one falls back to its default value
                try {
                    PackOfQty = rootArray.getJSONObject(i).optString("PackOfQty", "0");
                    upimerch = rootArray.getJSONObject(i).optString("UPI", "");
                    MerchAddress = rootArray.getJSONObject(i).optString("MerchAddress", "");
                    MerchMobNo = rootArray.getJSONObject(i).optString("merchant_Mobile", "");
                    PaymentStatus = rootArray.getJSONObject(i).optString("PaymentStatus", "");
                    PaymentMode = rootArray.getJSONObject(i).optString("PaymentMode", "");
                    TransactionId = rootArray.getJSONObject(i).optString("TransactionId", "");
                    AmountStatus = rootArray.getJSONObject(i).optString("AmountStatus", "");
                    TransactionDate = rootArray.getJSONObject(i).optString("TransactionDate", "");
                    FreeAboveAmt = rootArray.getJSONObject(i).optString("FreeAboveAmt", "");
                    FreeDelyMaxDist = rootArray.getJSONObject(i).optString("FreeDelyMaxDist", "");
                    MinDelyKg = rootArray.getJSONObject(i).optString("MinDelyKg", "");
                    MinDelyKm = rootArray.getJSONObject(i).optString("MinDelyKm", "");
                    ExprDelyWithinMin = rootArray.getJSONObject(i).optString("ExprDelyWithinMin", "");
                    ExpressDelyChg = rootArray.getJSONObject(i).optString("ExpressDelyChg", "");
                    IsDelivery = rootArray.getJSONObject(i).optString("IsDelivery", "");
                    MerchLattitude = rootArray.getJSONObject(i).optString("MerchLattitude", "");
                    MerchLongitude = rootArray.getJSONObject(i).optString("MerchLongitude", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleDateFormat output_date_format;
                SimpleDateFormat input_date_format, simpleDateFormat;

                // Both input and output use the device's default locale, so the month abbreviation
                // follows the device language.
                output_date_format = new SimpleDateFormat("MMM dd yyyy");
                // Expects month/day/year followed by a 12-hour time with seconds. The output drops
                // the time and writes the abbreviated month, day and year.
                input_date_format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");

                Date OrdRCVDt_DoAck = null;
                try {
                    // A DoAck that does not parse leaves this null, and DateToStr becomes an empty
                    // string. The loop continues.
                    OrdRCVDt_DoAck = input_date_format.parse(DoAck);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!OrdRCVDt.equalsIgnoreCase("null")) {
                    if (!OrdRCVDt.equalsIgnoreCase("")) {
                        // Unlike DoAck, a ModifiedDt that does not parse throws a ParseException
                        // that is caught outside the loop. All remaining elements are then
                        // skipped.
                        Date OrdRCVDt_ModifiedDt1 = input_date_format.parse(OrdRCVDt);
                        OrdRCVDt_ModifiedDt = output_date_format.format(OrdRCVDt_ModifiedDt1);
                    }
                }

                DateToStr = OrdRCVDt_DoAck != null ? output_date_format.format(OrdRCVDt_DoAck) : "";
                System.out.println(DateToStr);

                System.out.println(OrdRCVDt_ModifiedDt);
                meta.put("Address", Address);
                meta.put("City", City);
                meta.put("ConsigneeName", ConsigneeName);
                meta.put("Country", Country);
                meta.put("State", State);
                meta.put("AppvDt", AppvDt);
                meta.put("DODisptch", DODispatch);
                meta.put("DORcvd", DORcvd);
                meta.put("DOrej", DOrej);
                meta.put("SODate", SODate);
                meta.put("DObkd", DObkd);
                meta.put("DoAck", DoAck);
                meta.put("Destination", Destination);
                meta.put("DispatchNo", DispatchNo);
                meta.put("DispNetAmnt", DispNetAmnt);
                meta.put("Mobile", Mobile);
                meta.put("NetAmt", TotalAmt);
                meta.put("PrefDelFrmTime", PrefFromTime);
                meta.put("PrefDelToTime", PrefToTime);
                meta.put("SOHeaderId", SOHeaderId);
                meta.put("SalesHeaderId", saleHdrId);
                meta.put("ShipToMasterId", shipToMasterId);
                meta.put("CustomerMasterId", customerMasterId);
                meta.put("sono", SONo);
                meta.put("status", status);
                meta.put("statusname", statusname);
                meta.put("ShipStatus", SHIPstatus);
                meta.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                meta.put("DateToStr", DateToStr);

                meta.put("ShipmentQty", DateToStr);
                meta.put("ClientRecQty", DateToStr);

                // Arguments are positional strings, so their order must match
                // DatabaseHelper.addOrderHistory exactly, and a swap still compiles. ModifiedDt is
                // stored in its raw form, while DoAck is stored both raw and as the formatted
                // DateToStr. ItemMasterId, Qty, Rate, ItemDesc, LineAmt, merchantid, merchantname,
                // SOScheduleId, ShipmentQty and ClientRecQty are required keys here as well.
                databaseHelper.addOrderHistory(rootArray.getJSONObject(i).getString("Address"),
                        rootArray.getJSONObject(i).getString("City"),
                        rootArray.getJSONObject(i).getString("ConsigneeName"),
                        rootArray.getJSONObject(i).getString("CustomerMasterId"),
                        rootArray.getJSONObject(i).getString("ItemMasterId"),
                        rootArray.getJSONObject(i).getString("Mobile"),
                        rootArray.getJSONObject(i).getString("Qty"),
                        rootArray.getJSONObject(i).getString("Rate"),
                        rootArray.getJSONObject(i).getString("SODate"),
                        rootArray.getJSONObject(i).getString("SOHeaderId"),
                        rootArray.getJSONObject(i).getString("DODisptch"),
                        rootArray.getJSONObject(i).getString("DORcvd"),
                        rootArray.getJSONObject(i).getString("status"),
                        rootArray.getJSONObject(i).getString("statusname"),
                        rootArray.getJSONObject(i).getString("DoAck"),
                        rootArray.getJSONObject(i).getString("NetAmt"),
                        rootArray.getJSONObject(i).getString("ItemDesc"),
                        rootArray.getJSONObject(i).getString("LineAmt"),
                        rootArray.getJSONObject(i).getString("merchantid"),
                        rootArray.getJSONObject(i).getString("merchantname"),
                        rootArray.getJSONObject(i).getString("SODetailId"),
                        rootArray.getJSONObject(i).getString("sono"),
                        rootArray.getJSONObject(i).getString("SOScheduleId"),
                        rootArray.getJSONObject(i).getString("ShipmentQty"),
                        rootArray.getJSONObject(i).getString("ClientRecQty"),
                        rootArray.getJSONObject(i).getString("AppvDt"), UOMDigit, LRNo,
                        rootArray.getJSONObject(i).getString("DispatchNo"),
                        rootArray.getJSONObject(i).getString("SalesHeaderId"), InvoiceDate,
                        rootArray.getJSONObject(i).getString("DispNetAmnt"),
                        rootArray.getJSONObject(i).getString("ShipStatus"),
                        rootArray.getJSONObject(i).getString("ModifiedDt"), DateToStr, PrefFromTime, PrefToTime, dliveryBookDate, DeliveryExpectedDate,
                        orgQTyost, deliveryTerms, minimumQTY, maximumQTY, distance, UOMCode, outofstock, MRP, sellingRate, range, Brand, Content,
                        ContentUOM, SellingUOM, PackOfQty,upimerch,PaymentStatus,PaymentMode,TransactionId,AmountStatus,TransactionDate,MerchAddress,
                        MerchMobNo,FreeAboveAmt,FreeDelyMaxDist,MinDelyKg,MinDelyKm,ExprDelyWithinMin,ExpressDelyChg,IsDelivery,MerchLattitude,
                        MerchLongitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether or not parsing finished, so the list always shows whatever the table holds
        // afterwards.
        getDataFromDatabase();
    }

    //This Method load data from Database and set to listview adapter
    public void getDataFromDatabase() {
        arrayList.clear();
        // The outer query yields one row per distinct header id, order number and consignee pair,
        // for the current mobile number and status 20, sorted by sono in descending order.
        Cursor cursor = sql.rawQuery("SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory WHERE Mobile ='" + AnyMartData.MOBILE + "' AND status='20' " + " ORDER BY sono desc", null);

        // With no rows, arrayList stays empty and an adapter over the empty list is still
        // installed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String SOHeaderId = cursor.getString(cursor.getColumnIndex("SOHeaderId"));

                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHeaderId);
                bean.setSONo(cursor.getString(cursor.getColumnIndex("sono")));
                bean.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));
                SQLiteDatabase dbx = databaseHelper.getWritableDatabase();
                // Reads every cached row of this order. The inner loop overwrites the same bean
                // for each row, so the last row's values win. For example, an order stored as
                // three item rows shows the third row's fields.
                Cursor c1 = dbx.rawQuery("SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId ='" + SOHeaderId + "'" + " ORDER BY sono desc", null);
                if (c1.getCount() > 0) {
                    c1.moveToFirst();
                    do {
                        String dateSO = c1.getString(c1.getColumnIndex("SODate"));
                        bean.setSODate(dateSO);
                        bean.setNetAmt(Utilities.parseAmount(c1.getString(c1.getColumnIndex("NetAmt"))));
                        bean.setDoAck(c1.getString(c1.getColumnIndex("DoAck")));
                        bean.setDODisptch(c1.getString(c1.getColumnIndex("DODisptch")));
                        // The received date is read from the OrdRcvdDate column, and UOMDigit from
                        // the PurDigit column. These are the column names the helper uses.
                        bean.setDORcvd(c1.getString(c1.getColumnIndex("OrdRcvdDate")));
                        bean.setDOApprvd(c1.getString(c1.getColumnIndex("AppvDt")));
                        bean.setStatus(c1.getString(c1.getColumnIndex("status")));
                        bean.setStatusname(c1.getString(c1.getColumnIndex("statusname")));
                        bean.setDispatchNo(c1.getString(c1.getColumnIndex("DispatchNo")));
                        bean.setDispNetAmnt(Utilities.parseAmount(c1.getString(c1.getColumnIndex("DispNetAmnt"))));
                        bean.setSalesHeaderId(c1.getString(c1.getColumnIndex("SalesHeaderId")));
                        bean.setDOrej(c1.getString(c1.getColumnIndex("DOrej")));
                        bean.setShipstatus(c1.getString(c1.getColumnIndex("ShipStatus")));
                        bean.setAddress(c1.getString(c1.getColumnIndex("Address")));
                        bean.setMerchantname(c1.getString(c1.getColumnIndex("merchantname")));
                        bean.setOrgQty(c1.getString(c1.getColumnIndex("OrgQty")));
                        bean.setDeliveryTerms(c1.getString(c1.getColumnIndex("DeliveryTerms")));
                        bean.setMinordqty(c1.getString(c1.getColumnIndex("minordqty")));
                        bean.setMaxordqty(c1.getString(c1.getColumnIndex("maxordqty")));
                        bean.setDistance(c1.getString(c1.getColumnIndex("distance")));
                        bean.setUOMCode(c1.getString(c1.getColumnIndex("UOMCode")));
                        bean.setOutofstock(c1.getString(c1.getColumnIndex("outofstock")));
                        bean.setMrp(Utilities.parseAmount(c1.getString(c1.getColumnIndex("mrp"))));
                        bean.setSellingrate(c1.getString(c1.getColumnIndex("sellingrate")));
                        bean.setRange(c1.getString(c1.getColumnIndex("range")));
                        bean.setUOMDigit(c1.getString(c1.getColumnIndex("PurDigit")));
                        bean.setBrand(c1.getString(c1.getColumnIndex("Brand")));
                        bean.setContent(c1.getString(c1.getColumnIndex("Content")));
                        bean.setContentUOM(c1.getString(c1.getColumnIndex("ContentUOM")));
                        bean.setSellingUOM(c1.getString(c1.getColumnIndex("SellingUOM")));
                        bean.setPackOfQty(c1.getString(c1.getColumnIndex("PackOfQty")));
                        bean.setUPIMerch(c1.getString(c1.getColumnIndex("UPIMerch")));
                        bean.setMerchAddress(c1.getString(c1.getColumnIndex("MerchAddress")));
                        bean.setMerchant_Mobile(c1.getString(c1.getColumnIndex("merchant_Mobile")));
                        bean.setMerchantid(c1.getString(c1.getColumnIndex("merchantid")));

                        // If any getter in this block fails, the remaining payment and delivery
                        // fields of that row are skipped, and the values already set are kept.
                        try {
                            bean.setPaymentStatus(c1.getString(c1.getColumnIndex("PaymentStatus")));
                            bean.setPaymentMode(c1.getString(c1.getColumnIndex("PaymentMode")));
                            bean.setTransactionId(c1.getString(c1.getColumnIndex("TransactionId")));
                            bean.setAmountStatus(c1.getString(c1.getColumnIndex("AmountStatus")));
                            bean.setTransactionDate(c1.getString(c1.getColumnIndex("TransactionDate")));
                            bean.setFreeAboveAmt(c1.getString(c1.getColumnIndex("FreeAboveAmt")));
                            bean.setFreeDelyMaxDist(c1.getString(c1.getColumnIndex("FreeDelyMaxDist")));
                            bean.setMinDelyKg(c1.getString(c1.getColumnIndex("MinDelyKg")));
                            bean.setMinDelyKm(c1.getString(c1.getColumnIndex("MinDelyKm")));
                            bean.setExprDelyWithinMin(c1.getString(c1.getColumnIndex("ExprDelyWithinMin")));
                            bean.setExpressDelyChg(c1.getString(c1.getColumnIndex("ExpressDelyChg")));
                            bean.setIsDelivery(c1.getString(c1.getColumnIndex("IsDelivery")));
                            bean.setMerchLatitude(c1.getString(c1.getColumnIndex("MerchLattitude")));
                            bean.setMerchLongitude(c1.getString(c1.getColumnIndex("MerchLongitude")));
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    } while (c1.moveToNext());
                }
                c1.close();

                // Added once per outer row, after the inner loop has filled the bean.
                arrayList.add(bean);

            } while (cursor.moveToNext());
        }
        cursor.close();


        // A new adapter is built on every reload, bound to arrayList so that click positions line
        // up.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter(getActivity(), arrayList, this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
        myOrderHistoryAdapter.notifyDataSetChanged();
    }

    ////payment
    String merchNameToPay = "";
    /**
     * The order being paid is stored in these fields when a dialog option is clicked.
     * onActivityResult receives no order arguments, so createPaymentJSON and PostPaymentStatus
     * rely on them.
     */
    String merchidToPay = "";
    String sohdrIdToPay = "";
    /**
     * Set to 42 for cash on delivery or a successful payment, and to 41 for a failed one. It is
     * written to the table only after the server confirms. share treats status 42 as paid.
     */
    String paySTATUS = "41";
    /**
     * "COD" or "UPI", depending on which dialog option was chosen last.
     */
    String PaymentMode = "";
    String TransactionId = "";

    /**
     * Shows a two-option payment dialog for one order. An empty upiMerch greys out and disables
     * the UPI option. upiMerch must not be null, because equals is called on it.
     */
    public void payToMerchant(String upiMerch, String merchantName, String totalamount, String merchantId, String soheaderId) {
        /* This is pay method Dialog*/
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.payment_options);
        myDialog.setCancelable(true);
        final LinearLayout cod = (LinearLayout) myDialog.findViewById(R.id.lay_cod);
        final LinearLayout paym = (LinearLayout) myDialog.findViewById(R.id.txt_payment);
        ImageView imgcncl = (ImageView) myDialog.findViewById(R.id.imgcncl);
        if (upiMerch.equals("")) {
            cod.setVisibility(View.VISIBLE);
            paym.setAlpha(.5f);
            paym.setEnabled(false);
        } else {
            cod.setVisibility(View.VISIBLE);
            paym.setVisibility(View.VISIBLE);
            paym.setAlpha(1f);
        }
        imgcncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Cash on delivery is reported straight away with status 42, and the literal "COD" is used
        // as the transaction id.
        cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sohdrIdToPay = soheaderId;
                merchidToPay = merchantId;
                paySTATUS = "42";

                PaymentMode = "COD";
                createPaymentJSON("COD", paySTATUS, PaymentMode);
                myDialog.dismiss();
            }
        });
        // Launches an external payment app through a payment deep link. The outcome comes back
        // through onActivityResult.
        paym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sohdrIdToPay = soheaderId;
                merchidToPay = merchantId;

                PaymentMode = "UPI";


                // Math.random() lies in [0, 1), so the product cast to int lies in 0 to 8999.
                // Adding 1000 gives a four-digit reference from 1000 to 9999.
                int randomPIN = (int) (Math.random() * 9000) + 1000;
                String transactionref = randomPIN + "";

                Uri uri = null;
                try {
                    // Only the merchant name and the note are URL-encoded. The payment address,
                    // the amount and the reference are inserted as given, and the currency is INR.
                    uri = Uri.parse("upi://pay?pa=" + upiMerch + "&pn=" + URLEncoder.encode(merchantName, "UTF-8") + "&tn=" + URLEncoder.encode("Product purchase", "UTF-8") + "&am=" + totalamount + "&cu=INR&tr=" + transactionref);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("Order", "onClick: uri: " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Request code 1. The reply arrives in onActivityResult, which acts on the
                    // returned extras.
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
     * Shows the success layout when psuccess equals SUCCESS, ignoring case, and the failure layout
     * otherwise. The try-again button is always hidden.
     */
    public void openPopup(String psuccess, String ptry) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.paymen_status_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        LinearLayout layoutsuccess = (LinearLayout) dialogView.findViewById(R.id.psuccess);
        layoutsuccess.setVisibility(View.VISIBLE);
        LinearLayout layfail = (LinearLayout) dialogView.findViewById(R.id.pfail);
        layfail.setVisibility(View.GONE);
        ImageView gifImageView = (ImageView) dialogView.findViewById(R.id.gifimgsuccess);

        Button btntry = dialogView.findViewById(R.id.btntryagain);
        btntry.setVisibility(View.GONE);
        if (psuccess.equalsIgnoreCase("SUCCESS")) {
            layoutsuccess.setVisibility(View.VISIBLE);
            layfail.setVisibility(View.GONE);
        } else {
            layoutsuccess.setVisibility(View.GONE);
            layfail.setVisibility(View.VISIBLE);
        }

        dialogBuilder.setCancelable(true);
        dialogBuilder.create().show();
    }

    /**
     * Builds the payment-status JSON and sends it immediately. sohdrIdToPay and merchidToPay must
     * be set first, because they fill SOHeaderId and MerchantId.
     */
    public void createPaymentJSON(String Transctionid, String paystatus, String payType1) {
        // Stored so that PostPaymentStatus can write the same id into the table after the server
        // replies.
        TransactionId = Transctionid;
        Date date = new Date();
        SimpleDateFormat output_date_format;
        SimpleDateFormat input_date_format;

        output_date_format = new SimpleDateFormat("yyyy-MM-dd");
        input_date_format = new SimpleDateFormat("yyyy-MM-dd");
        // The transaction date is today's date as year-month-day, in the device's default time
        // zone.
        String TransactionDate = output_date_format.format(date);
        System.out.println(TransactionDate);
        jsonPay = new JSONObject();
        try {
            jsonPay.put("TransactionId", Transctionid);
            jsonPay.put("PaymentStatus", paystatus);
            jsonPay.put("TransactionDate", TransactionDate);
            jsonPay.put("SOHeaderId", sohdrIdToPay);
            jsonPay.put("MerchantId", merchidToPay);
            jsonPay.put("CustomerMasterId", AnyMartData.USER_ID);
            jsonPay.put("PaymentMode", payType1);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call overwrites jsonPay and FinalJson, so a later call replaces a payload that has
        // not been posted yet.
        FinalJson = jsonPay.toString();
        sendPaymentStatusToServer();
    }

    JSONObject jsonPay;
    private String FinalJson;

    //Sends the payment status to the server
    public void sendPaymentStatusToServer() {
        // Offline, or when session renewal fails, nothing is posted and no message is shown.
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
     * Posts FinalJson to UpdatePaymentStatus. It updates the cached order rows according to the
     * reply, then reloads the list.
     */
    class PostPaymentStatus extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null;
        /**
         * This field shadows the fragment's static res, so a payment post does not disturb the
         * buffer the other tasks share.
         */
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String urlJson = AnyMartData.MAIN_URL + "UpdatePaymentStatus";
            try {
                // A JSON object's text starts with { and ends with }, so the quote strip leaves
                // the payload unchanged.
                res = Utility.OpenPostConnection(urlJson, FinalJson.toString().replaceAll("^\"|\"$", ""));
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString + "");
                res = responseString;

            } catch (Exception exception) {
                // "error" contains neither "true" nor "false", so a failed post changes no rows
                // and only triggers the reload.
                responseString = "error";
                exception.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This is a substring match, so any reply containing "true" counts as success.
            // paySTATUS, the mode and the transaction id are then written to every cached row of
            // the order.
            if (responseString.contains("true")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubsuss), Toast.LENGTH_SHORT).show();

                ContentValues cv = new ContentValues();
                cv.put("PaymentStatus", paySTATUS);
                cv.put("PaymentMode", PaymentMode);
                cv.put("TransactionId", TransactionId);

                sql.update("MyOrderHistory", cv, "SOHeaderId=?", new String[]{sohdrIdToPay});

            } else if (responseString.contains("false")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.paysubfail), Toast.LENGTH_SHORT).show();
                ContentValues cv = new ContentValues();
                cv.put("PaymentStatus", "41");
                cv.put("PaymentMode", PaymentMode);
                cv.put("TransactionId", TransactionId);

                sql.update("MyOrderHistory", cv, "SOHeaderId=?", new String[]{sohdrIdToPay});
            }
            // Always reloads, so the list shows whatever payment status the table now holds.
            getDataFromDatabase();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: requestCode: " + requestCode);
        Log.d("TAG", "onActivityResult: resultCode: " + resultCode);
        if (null != data) {
            Log.d("TAG", "onActivityResult: data: " + data.getStringExtra("response"));
            String response = data.getStringExtra("response");
            String txnIdd = data.getStringExtra("txnId");
            if ("SUCCESS".equalsIgnoreCase(data.getStringExtra("Status")) || (data.getStringExtra("Status") == null && response != null && response.toLowerCase().contains("status=success"))) {
                Toast.makeText(getContext(), "Payment Successful", Toast.LENGTH_SHORT).show();
                paySTATUS = "42";
                // txnIdd can be null. In that case org.json drops the TransactionId key, because
                // putting a null value removes the name.
                createPaymentJSON(txnIdd, paySTATUS, PaymentMode);
                openPopup("SUCCESS", "42");


            } else {
                Toast.makeText(getContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                paySTATUS = "41";
                createPaymentJSON(txnIdd, paySTATUS, PaymentMode);
                openPopup("FAILURE", "41");
            }
        }

    }

    /**
     * Marks every cached row of the order with status 90 and status name ShortClosed, which takes
     * it out of the status-20 list.
     */
    public void updateSo(String soheaderid) {

        SQLiteDatabase dbx = databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", "90");
        cv.put("statusname", "ShortClosed");
        int rows = dbx.update("MyOrderHistory", cv, "SOHeaderId" + "=?", new String[]{soheaderid});

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after the first onCreateView, so cached rows show before the server
        // reply arrives.
        getDataFromDatabase();
        // Restores the row saved by the click listener. It stays at 0 until a row has been
        // clicked.
        listview_my_orders_history.smoothScrollToPosition(scrollToPos);
        listview_my_orders_history.setSelection(scrollToPos);
    }

    //For Share data on different apps
    public void share(String sono, String netamt, String status, String customername, String mobileNum, String address, String lattitude, String longitude, String soHeaderId, String PaymentMode1) {
        // Builds a plain-text order summary from the cached item rows and opens a share chooser.
        // Status 42 counts as COD or Paid depending on PaymentMode1, and any other status counts
        // as Unpaid.
        String amountPay = "";
        String paymentStatus = "Unpaid";
        if (status.equalsIgnoreCase("42")) {
            if (PaymentMode1.equals("COD")) {
                paymentStatus = "COD";
            } else {
                paymentStatus = "Paid";
            }
        } else {
            paymentStatus = "Unpaid";
        }

        final ArrayList listWT = new ArrayList();
        listWT.clear();
        // Reads the item rows of the given order, one summary line per row.
        String selectQuery_StollCat = "Select ItemDesc,Content,UOMCode,Brand,OrgQty,Rate,Qty,mrp,range from MyOrderHistory WHERE SOHeaderId='" + soHeaderId + "'";
        Cursor cursor_StockCat = sql.rawQuery(selectQuery_StollCat, null);
        if (cursor_StockCat.getCount() > 0) {
            cursor_StockCat.moveToFirst();
            do {

                String ItemDesc = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("ItemDesc"));
                String Content = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("Content"));
                String UOM = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("UOMCode"));
                String Brand = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("Brand"));
                String org_qty = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("OrgQty"));
                // Rate and mrp are parsed as floats outside the try below, so a null or
                // non-numeric value throws out of share.
                float Rate = Float.parseFloat(cursor_StockCat.getString(cursor_StockCat.getColumnIndex("Rate")));
                String Qty = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("Qty"));
                float Mrp = Float.parseFloat(cursor_StockCat.getString(cursor_StockCat.getColumnIndex("mrp")));
                String range = cursor_StockCat.getString(cursor_StockCat.getColumnIndex("range"));
                // Drops only a trailing ".0". For example, "5.0" becomes "5", while "2.05"
                // contains ".0" but is left unchanged by the anchored pattern.
                if (Content.contains(".0")) {
                    Content = Content.replaceAll("\\.0$", "");
                }
                // When range is "True", the MRP is shown, otherwise the rate, each with two
                // decimals. For example, quantity 2 at rate 45.5 gives a line ending in "2 x
                // 45.50".
                if (range.equalsIgnoreCase("True")) {
                    amountPay = String.format("%.2f", Mrp);
                    listWT.add(Brand + " - " + ItemDesc + ", " + Content + " " + UOM + " - " + Qty + " x " + amountPay);
                } else {
                    amountPay = String.format("%.2f", Rate);
                    listWT.add(Brand + " - " + ItemDesc + ", " + Content + " " + UOM + " - " + Qty + " x " + amountPay);
                }

            } while (cursor_StockCat.moveToNext());
        }
        cursor_StockCat.close();

        try {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");  // set MIME type
            // Needed for starting an activity from a context outside an existing task.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Any Dukaan");
            String commonMessage = getResources().getString(R.string.greetings) + "\n";
            commonMessage = commonMessage + getResources().getString(R.string.ordno) + " - " + sono;
            // The rupee sign follows the amount.
            commonMessage = commonMessage + "\n" + getResources().getString(R.string.ordamt) + "  - " + netamt + " \u20B9";
            commonMessage = commonMessage + "\n" + getResources().getString(R.string.status) + " - " + paymentStatus;
            commonMessage = commonMessage + "\n\n" + getResources().getString(R.string.merchdtl);
            commonMessage = commonMessage + "\n" + getResources().getString(R.string.name) + " - " + customername;
            commonMessage = commonMessage + "\n" + getResources().getString(R.string.mobile) + " - " + mobileNum;
            commonMessage = commonMessage + "\n" + getResources().getString(R.string.address) + " - " + address;
            // Adds a maps query link built from the given latitude and longitude.
            String mapUrl = "http://maps.google.com/maps?q=" + "loc:" + lattitude + "," + longitude;
            commonMessage = commonMessage + "\n" + mapUrl;
            commonMessage = commonMessage + "\n\n" + getResources().getString(R.string.prod) + " : ";
            for (int k = 0; k < listWT.size(); k++) {
                commonMessage = commonMessage + "\n" + listWT.get(k).toString().trim();
            }
            Uri ShareImage = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/anydukan_2");
            // Html.fromHtml returns styled text, and string concatenation keeps only its
            // characters, so the link appears as plain text.
            commonMessage = commonMessage + "\n\n" + getResources().getString(R.string.clickhere) + "\n" + Html.fromHtml("<a href= 'https://play.google.com/store/apps/details?id=com.mimenia.orderbilling'>https://play.google.com/store/apps/details?id=com.mimenia.orderbilling</a>");
            sendIntent.putExtra(Intent.EXTRA_TEXT, commonMessage);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any exception while building or starting the share is printed and otherwise ignored.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.choseone)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
