/*
 * Shows the signed-in customer's orders that the server lists under status code 40 with ship
 * status Received, and lets the customer record a cash or UPI payment for one of them. When the
 * view is created, the fragment starts a session and runs GetMyOrderHistoryList, which fetches the
 * order history JSON. parseJson writes each row into the local MyOrderHistory table, and
 * getDataFromDatabase groups those rows by sales order header into beans for the list adapter. A
 * payment choice fills the sohdrIdToPay and merchidToPay fields, builds FinalJson in
 * createPaymentJSON, and PostPaymentStatus posts it and copies the result into the local table
 * before the list is rebuilt.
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
import com.mimenia.orderbilling.adapters.MyOrderHistoryAdapter_delivered;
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
 * A simple {@link Fragment} subclass.
 */
public class DeliveredOrdersFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares one list, adapter, list view, database
     * handle and context; onCreateView reassigns them each time a view is built. The list is the
     * adapter's backing data and is cleared and refilled on every database reload.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    static MyOrderHistoryAdapter_delivered myOrderHistoryAdapter;
    static OrderHistoryBean bean;
    /**
     * Holds the raw body of the last history fetch; doInBackground overwrites it on each run.
     */
    static String res = "";
    static ListView listview_my_orders_history;
    static ProgressHUD progress;
    /**
     * Formatted dates of the row being parsed, in "MMM dd yyyy" form. They are static and are not
     * reset per row, so a row without a usable ModifiedDt keeps the value set by an earlier row or
     * call.
     */
    private static String OrdRCVDt_ModifiedDt, DateToStr;
    private static DatabaseHelper databaseHelper;
    private static Context parent;
    /**
     * Writable database shared by parseJson, getDataFromDatabase and PostPaymentStatus; parseJson
     * reopens it before it reads.
     */
    static SQLiteDatabase sql;
    Dialog dialog;
    AlertDialog.Builder dialogBuilder;
    String Reason = "Cancel this order";
    LinearLayout showdialog;
    TextView txtnoordnote;
    /**
     * Position of the last tapped row; onResume scrolls back to it when the user returns from the
     * details screen. It starts at 0, the top of the list.
     */
    int scrollToPos =0;
    /**
     * Payment state used by the posting task: paySTATUS is "42" after a cash choice or a UPI
     * success and "41" after a UPI failure. PaymentMode is "COD" or "UPI", and TransactionId is
     * set by createPaymentJSON.
     */
    String paySTATUS ="41",TransactionId="",PaymentMode="";
    /**
     * The two ids ending in ToPay are set by the payment dialog's click handlers and must be set
     * before createPaymentJSON runs, because it copies them into the request and the posting task
     * uses sohdrIdToPay as the key for its local update. FinalJson is the serialized request body.
     */
    String merchNameToPay="",merchidToPay="",sohdrIdToPay="",FinalJson;
    JSONObject jsonPay;
    private String image_URL;
    SharedPreferences sharedpreferences;

    public DeliveredOrdersFragment() {
    }

    /**
     * The lint suppression is needed because the system recreates fragments through the
     * no-argument constructor. The String argument is ignored and nothing is stored.
     */
    @SuppressLint("ValidFragment")
    public DeliveredOrdersFragment(String res) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts the session-recording SDK with the key held in string resources, once per
        // fragment creation.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

    }

    /**
     * Inflates the layout, loads settings from the LoginPrefs preferences into the shared static
     * data fields, opens the database, and starts a server fetch. The order of these steps
     * matters: the database name and the base URL must be read from preferences before the helper
     * opens the database and before the fetch builds its URL.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached as the static context because the async tasks, toasts and database helper all use
        // it after this method returns.
        parent = getActivity();

        View view = inflater.inflate(R.layout.activity_delivered_orders_fragment, container, false);

        listview_my_orders_history = (ListView) view.findViewById(R.id.listview_my_orders_history);
        showdialog = (LinearLayout) view.findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        txtnoordnote=(TextView)view.findViewById(R.id.txtnoordnote);
        sharedpreferences = parent.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);
        // These statics feed every request URL. The base URL and mobile number default to an empty
        // string when the preferences hold no value.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL","");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName","");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MOBILE = sharedpreferences.getString("Mobileno", "");

        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        // Created here because onResume calls getDataFromDatabase, which clears this list;
        // onCreateView always runs before onResume, so the list exists by then.
        arrayList = new ArrayList<OrderHistoryBean>();
        // Fetches from the server in the background. Meanwhile onResume fills the list from
        // whatever is already cached, and the fetch replaces it when the response arrives.
        getDataFromServer();

        setListener();

        return view;
    }

    /**
     * Sets the row click handler. It copies the tapped bean's order, merchant and delivery fields
     * into extras and opens the order details screen. The same header id is sent under both
     * "OrderID" and "SOHeaderID".
     */
    public void setListener() {

        listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so onResume can scroll back to this row after the details screen closes.
                scrollToPos=position;
                String OrderID = arrayList.get(position).getSOHeaderId();
                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();
                arrayList.get(position).getSalesHeaderId();
                String shipstatus = arrayList.get(position).getShipstatus();
                // Net amount is formatted to two decimals, for example 125.5 becomes "125.50".
                String totamt = String.format("%.2f", arrayList.get(position).getNetAmt());
                String ordnum = arrayList.get(position).getSONo();
                String delvryaddress = arrayList.get(position).getAddress();
                String upi = arrayList.get(position).getUPIMerch();
                String merhname = arrayList.get(position).getMerchantname();
                String merhmoble = arrayList.get(position).getMerchant_Mobile();
                String merhaddress = arrayList.get(position).getMerchAddress();
                String merhid = arrayList.get(position).getMerchantid();
                String FreeAbove = arrayList.get(position).getFreeAboveAmt();
                String DelvryStatus = arrayList.get(position).getDeliveryTerms();
                String distance = arrayList.get(position).getDistance();
                String valperkm = arrayList.get(position).getMinDelyKm();
                String maxlimitkm = arrayList.get(position).getFreeDelyMaxDist();
                String IsDel = arrayList.get(position).getIsDelivery();

                Intent intent = new Intent(DeliveredOrdersFragment.parent, OrderDetailsActivity.class);
                intent.putExtra("OrderID", OrderID);
                intent.putExtra("status", status);
                intent.putExtra("statusname", statusname);
                intent.putExtra("SOHeaderID", OrderID);
                intent.putExtra("ShipStatus", shipstatus);
                intent.putExtra("TotalAmt", totamt);
                intent.putExtra("OrderNumber", ordnum);
                intent.putExtra("DelvryAddress", delvryaddress);
                intent.putExtra("upi", upi);
                intent.putExtra("merhname", merhname);
                intent.putExtra("numTomakeCall", merhmoble);
                intent.putExtra("MerchAddress", merhaddress);
                intent.putExtra("MerchId", merhid);
                intent.putExtra("FreedelAmt", FreeAbove);
                intent.putExtra("DeliveryStatus", DelvryStatus);
                intent.putExtra("Distance", distance);
                intent.putExtra("ValPerKm", valperkm);
                intent.putExtra("MaxDistLimitFreeDel", maxlimitkm);
                intent.putExtra("IsDelivery", IsDel);

                startActivity(intent);
            }
        });
    }


    /**
     * Async Tasks to get data from WebService
     **/
    public class GetMyOrderHistoryList extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = "";
        String resp_orderHistory = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a GET URL with the mobile number, status code 40, the handler and the session id,
         * and stores the cleaned body in resp_orderHistory. That field is either the JSON text or
         * one of the markers "empty" or "error".
         */
        @Override
        protected Void doInBackground(Void... params) {

            String url = "";

            url= AnyMartData.MAIN_URL + "getorderhistory?mobileno="+ AnyMartData.MOBILE +"&statuscode=40&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;

            try {
                // If this call returns null, the getBytes call below throws NullPointerException,
                // and the handler further down turns that into the "empty" marker.
                res = Utility.OpenconnectionOrferbilling(url, parent);

                int t = res.getBytes().length;

                // Strips every backslash from the escaped body so the JSON inside it can be
                // parsed.
                res = res.replaceAll("\\\\", "");

                // Removes one leading and one trailing double quote, which unwraps a body sent as
                // a quoted string.
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_orderHistory = responseString.replaceAll("\\\\", "");
                // After the backslashes are removed, an escaped ampersand is left as the literal
                // text u0026, so this turns it back into "&". The value is built from
                // responseString, which already has no backslashes.
                resp_orderHistory = responseString.replaceAll("u0026", "&");

                System.out.println("rsep = " + resp_orderHistory);

            }  catch (NullPointerException e) {
                // A null response is reported as "empty", so the no-orders note is shown.
                resp_orderHistory = "empty";
                e.printStackTrace();
            }

            catch (Exception e) {
                // Any other failure, such as a network or I/O error, is reported as "error", which
                // also shows the no-orders note. In both cases the list keeps whatever was loaded
                // from the database.
                resp_orderHistory = "error";
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Hides the loading view, then picks a branch from the response. "empty", "error" and "[]"
         * show the no-orders note. "Session Expired" starts a new session and reruns this task.
         * Anything else hides the note and is parsed as a JSON array.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try{
                showdialog.setVisibility(View.GONE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if (resp_orderHistory.equalsIgnoreCase("empty")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("error")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("[]")) {

                txtnoordnote.setVisibility(View.VISIBLE);
            } else if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {

                // The session is retried only when the network is up. If it is down, nothing
                // happens and the loading view stays hidden.
                if (NetworkUtils.isNetworkAvailable(parent)) {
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
                txtnoordnote.setVisibility(View.GONE);

                // Parsing ends by reloading the list from the database, so the screen shows the
                // cached rows, not the raw response.
                parseJson(resp_orderHistory);

            }


        }


    }

    /**
     * Set data to Adapter
     **/
    public void setListToAdapter(ArrayList<OrderHistoryBean> arrayList) {
        ArrayList<OrderHistoryBean> arrayListTemp = new ArrayList<OrderHistoryBean>();
        // Replaces the list view's adapter with one over the given list. The adapter also receives
        // this fragment.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_delivered(parent, arrayList, this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
    }

    /**
     * Parsing JSON from WebService
     **/
    protected void parseJson(String res) {
        // Called with the table name and the same status code and ship status values that the
        // later queries filter on, before any rows from this response are inserted.
        Utilities.clearTable_fullpackd(parent, "MyOrderHistory" ,"40","Received","Delivered");
        arrayList.clear();

        sql = databaseHelper.getWritableDatabase();
        // Logs how many matching rows are cached before the insert.
        Cursor cnt = sql.rawQuery("SELECT distinct *  FROM MyOrderHistory WHERE status='40' AND ShipStatus='Received'", null);
        Log.e("cnt",String.valueOf(cnt.getCount()));
        int count=0;
        if(cnt.getCount()>0){
             count = cnt.getCount();
           String b= String.valueOf(count);
        }
        cnt.close();
        // These optional fields are declared outside the loop. Each row overwrites them, because
        // the optString calls below always return either the value or the default.
        String PaymentStatus = "",PaymentMode = "",TransactionId = "",AmountStatus = "", TransactionDate = "",MerchAddress = "" ,merchant_Mobile="", FreeAboveAmt="", FreeDelyMaxDist="", MinDelyKg="", MinDelyKm="",ExprDelyWithinMin="",ExpressDelyChg="",IsDelivery="N", MerchLattitude="",MerchLongitude="";
        String PackOfQty = "0";
        String UPIMerch = "";
        try {

            // Each array element is one order detail row, so a single sales order can appear
            // several times. getString throws JSONException for any missing required key; the
            // outer handler then ends the loop, rows already inserted stay, and the list is still
            // reloaded.
            JSONArray array = new JSONArray(res);

            for (int i = 0; i < array.length(); i++) {

                JSONObject jb = new JSONObject();

                String SalesHeaderId = array.getJSONObject(i).getString("SalesHeaderId");
                String ShipStatus = array.getJSONObject(i).getString("ShipStatus");
                String ModifiedDt = array.getJSONObject(i).getString("ModifiedDt");
                String DispNetAmnt = array.getJSONObject(i).getString("DispNetAmnt");
                String DispatchNo = array.getJSONObject(i).getString("DispatchNo");
                String sono = array.getJSONObject(i).getString("sono");
                String statusname = array.getJSONObject(i).getString("statusname");
                String SODate = array.getJSONObject(i).getString("SODate");
                String status = array.getJSONObject(i).getString("status");
                array.getJSONObject(i).getString("status");
                String CustomerMasterId = array.getJSONObject(i).getString("CustomerMasterId");
                String ShipToMasterId = array.getJSONObject(i).getString("ShipToMasterId");
                String Destination = array.getJSONObject(i).getString("Destination").trim();
                String ConsigneeName = array.getJSONObject(i).getString("ConsigneeName");
                String Address = array.getJSONObject(i).getString("Address");
                String City = array.getJSONObject(i).getString("City");
                String State = array.getJSONObject(i).getString("State");
                String Country = array.getJSONObject(i).getString("Country");
                String Mobile = array.getJSONObject(i).getString("Mobile");
                String DODisptch = array.getJSONObject(i).getString("DODisptch");
                String DORcvd = array.getJSONObject(i).getString("DORcvd");
                String DOApprvd = array.getJSONObject(i).getString("AppvDt");
                String DObkd = array.getJSONObject(i).getString("DObkd");
                String DOAck = array.getJSONObject(i).getString("DoAck");
                String DORej = array.getJSONObject(i).getString("DOrej");
                String SODtlID = array.getJSONObject(i).getString("SODetailId");
                String SOHdrID = array.getJSONObject(i).getString("SOHeaderId");
                String NetAmt = array.getJSONObject(i).getString("NetAmt");
                String OrgQty = array.getJSONObject(i).getString("OrgQty");

                String DeliveryTerms = array.getJSONObject(i).getString("DeliveryTerms");
                String minordqty = array.getJSONObject(i).getString("minordqty");
                String maxordqty = array.getJSONObject(i).getString("maxordqty");
                String distance = array.getJSONObject(i).getString("distance");
                String UOMCode = array.getJSONObject(i).getString("UOMCode");
                String outofstock = array.getJSONObject(i).getString("outofstock");
                String mrp = array.getJSONObject(i).getString("MRP");
                String sellingrate = array.getJSONObject(i).getString("SellingRate");
                String range = array.getJSONObject(i).getString("range");
                String UOMDigit = array.getJSONObject(i).getString("UOMDigit");
                String Brand = array.getJSONObject(i).getString("Brand");
                String Content = array.getJSONObject(i).getString("Content");
                String ContentUOM= array.getJSONObject(i).getString("ContentUOM");
                String SellingUOM= array.getJSONObject(i).getString("SellingUOM");
                String PrefDelFrmTime="",PrefDelToTime="";
                // The preferred delivery window is optional. If either key is missing, both times
                // fall back to an empty string.
                try {
                    PrefDelFrmTime = array.getJSONObject(i).getString("PrefDelFrmTime");
                    PrefDelToTime = array.getJSONObject(i).getString("PrefDelToTime");
                }catch (Exception e){
                    e.printStackTrace();
                    PrefDelFrmTime = "";
                    PrefDelToTime = "";
                }

                try{
                    // Optional merchant, payment and delivery fields default to "0" for PackOfQty,
                    // "N" for IsDelivery, and an empty string for the rest.
                    PackOfQty = array.getJSONObject(i).optString("PackOfQty", "0");
                    UPIMerch = array.getJSONObject(i).optString("UPI", "");
                    MerchAddress = array.getJSONObject(i).optString("MerchAddress", "");
                    merchant_Mobile=array.getJSONObject(i).optString("merchant_Mobile", "");
                    PaymentStatus=array.getJSONObject(i).optString("PaymentStatus", "");
                    PaymentMode=array.getJSONObject(i).optString("PaymentMode", "");
                    TransactionId=array.getJSONObject(i).optString("TransactionId", "");
                    AmountStatus=array.getJSONObject(i).optString("AmountStatus", "");
                    TransactionDate=array.getJSONObject(i).optString("TransactionDate", "");
                    FreeAboveAmt=array.getJSONObject(i).optString("FreeAboveAmt", "");
                    FreeDelyMaxDist=array.getJSONObject(i).optString("FreeDelyMaxDist", "");
                     MinDelyKg=array.getJSONObject(i).optString("MinDelyKg", "");
                     MinDelyKm=array.getJSONObject(i).optString("MinDelyKm", "");
                     ExprDelyWithinMin=array.getJSONObject(i).optString("ExprDelyWithinMin", "");
                     ExpressDelyChg=array.getJSONObject(i).optString("ExpressDelyChg", "");
                     IsDelivery=array.getJSONObject(i).optString("IsDelivery", "N");
                     MerchLattitude=array.getJSONObject(i).optString("MerchLattitude", "");
                     MerchLongitude=array.getJSONObject(i).optString("MerchLongitude", "");

                }catch (Exception e){
                    e.printStackTrace();
                }


                // The timestamps arrive as "MM/dd/yyyy hh:mm:ss" and are stored as "MMM dd yyyy",
                // with a three-letter month. The hh pattern is the 12-hour field.
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                SimpleDateFormat formatterrr = new SimpleDateFormat("MM/dd/yyyy");
                Date Cdate = null;
                // An unparseable acknowledgement date leaves Cdate null, and DateToStr then
                // becomes an empty string.
                try {
                    Cdate = formatter1.parse(DOAck);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Reformatted only when the field is neither empty nor the text "null". A
                // ParseException here is not caught per row, so it ends the whole loop through the
                // outer handler.
                if (!ModifiedDt.equalsIgnoreCase("null") && !ModifiedDt.equalsIgnoreCase("")) {
                    OrdRCVDt_ModifiedDt = formatter.format(formatter1.parse(ModifiedDt));
                }
                DateToStr = Cdate != null ? formatter.format(Cdate) : "";

                System.out.println(DateToStr);
                System.out.println(OrdRCVDt_ModifiedDt);

                jb.put("Address", Address);
                jb.put("City", City);
                jb.put("ConsigneeName", ConsigneeName);
                jb.put("Country", Country);
                jb.put("State", State);

                jb.put("AppvDt", DOApprvd);
                jb.put("DODisptch", DODisptch);
                jb.put("DORcvd", DORcvd);
                jb.put("DOrej", DORej);

                jb.put("SODate", SODate);
                jb.put("DObkd", DObkd);
                jb.put("DoAck", DOAck);
                jb.put("Destination", Destination);
                jb.put("DispatchNo", DispatchNo);
                jb.put("DispNetAmnt", DispNetAmnt);
                jb.put("Mobile", Mobile);
                jb.put("NetAmt", NetAmt);
                jb.put("PrefDelFrmTime",PrefDelFrmTime);
                jb.put("PrefDelToTime", PrefDelToTime);
                jb.put("SOHeaderId", SOHdrID);
                jb.put("SalesHeaderId", SalesHeaderId);
                jb.put("ShipToMasterId", ShipToMasterId);
                jb.put("CustomerMasterId", CustomerMasterId);
                jb.put("sono", sono);
                jb.put("status", status);
                jb.put("statusname", statusname);
                jb.put("ShipStatus", ShipStatus);
                jb.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                jb.put("DateToStr", DateToStr);

                jb.put("ShipmentQty", DateToStr);
                jb.put("ClientRecQty", DateToStr);


                // Inserts the row. Most arguments are re-read from the raw JSON, so ModifiedDt is
                // passed unformatted while DateToStr is passed formatted. This call also requires
                // keys not read above: ItemMasterId, Qty, Rate, ItemDesc, LineAmt, merchantid,
                // merchantname, SOScheduleId, ShipmentQty and ClientRecQty. Any of them missing
                // ends the loop.
                databaseHelper.addOrderHistory(array.getJSONObject(i).getString("Address"), array.getJSONObject(i).getString("City"), array.getJSONObject(i).getString("ConsigneeName"), array.getJSONObject(i).getString("CustomerMasterId"), array.getJSONObject(i).getString("ItemMasterId"), array.getJSONObject(i).getString("Mobile"), array.getJSONObject(i).getString("Qty"), array.getJSONObject(i).getString("Rate"), array.getJSONObject(i).getString("SODate"), array.getJSONObject(i).getString("SOHeaderId"), array.getJSONObject(i).getString("DODisptch"), array.getJSONObject(i).getString("DORcvd"), array.getJSONObject(i).getString("status"), array.getJSONObject(i).getString("statusname"), array.getJSONObject(i).getString("DoAck"), array.getJSONObject(i).getString("NetAmt"), array.getJSONObject(i).getString("ItemDesc"), array.getJSONObject(i).getString("LineAmt"), array.getJSONObject(i).getString("merchantid"), array.getJSONObject(i).getString("merchantname"), array.getJSONObject(i).getString("SODetailId"), array.getJSONObject(i).getString("sono"), array.getJSONObject(i).getString("SOScheduleId"), array.getJSONObject(i).getString("ShipmentQty"), array.getJSONObject(i).getString("ClientRecQty"), array.getJSONObject(i).getString("AppvDt"), UOMDigit, "", array.getJSONObject(i).getString("DispatchNo"),
                        array.getJSONObject(i).getString("SalesHeaderId"), "", array.getJSONObject(i).getString("DispNetAmnt"), array.getJSONObject(i).getString("ShipStatus"), array.getJSONObject(i).getString("ModifiedDt"), DateToStr,PrefDelFrmTime,PrefDelToTime, "","",OrgQty
                ,DeliveryTerms,minordqty,maxordqty,distance,UOMCode,outofstock,mrp,sellingrate,range,Brand,Content,ContentUOM,SellingUOM,PackOfQty,UPIMerch,PaymentStatus,PaymentMode,TransactionId,AmountStatus,TransactionDate,MerchAddress,merchant_Mobile,FreeAboveAmt,FreeDelyMaxDist,MinDelyKg,MinDelyKm,ExprDelyWithinMin,ExpressDelyChg,IsDelivery,MerchLattitude,MerchLongitude);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing failed, so the list always reflects the table.
        getDataFromDatabase();
    }

    /**
     * Get Data From Database
     **/
    public void getDataFromDatabase() {
        // Builds one bean per sales order header from the cached table, then rebinds a new adapter
        // over the shared list.
        arrayList.clear();

        // Selects distinct headers for the current mobile number with status 40 and ship status
        // Received. They are sorted descending on sono as stored, which is text order when the
        // column holds text.
        Cursor cursor = sql.rawQuery("SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory WHERE Mobile =? AND status='40' AND ShipStatus='Received' ORDER BY sono desc ", new String[]{String.valueOf(AnyMartData.MOBILE)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                String SOHeaderId = cursor.getString(cursor.getColumnIndex("SOHeaderId"));

                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHeaderId);

                bean.setSONo(cursor.getString(cursor.getColumnIndex("sono")));
                bean.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));

                // Reads every row for this header, without filtering on status. Each row
                // overwrites the same bean, so when a header has several detail rows the last row
                // returned supplies the bean's values.
                Cursor cursorInner = databaseHelper.getWritableDatabase().rawQuery("SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId =? ORDER BY sono desc ", new String[]{String.valueOf(SOHeaderId)});
                if (cursorInner.getCount() > 0) {
                    cursorInner.moveToFirst();
                    do {

                        String date = cursorInner.getString(cursorInner.getColumnIndex("SODate"));
                        bean.setSODate(date);

                        // NetAmt, DispNetAmnt and mrp must hold numeric text. parseFloat throws on
                        // null or non-numeric values, and these calls are outside the inner try
                        // block.
                        bean.setNetAmt(Float.parseFloat(cursorInner.getString(cursorInner.getColumnIndex("NetAmt"))));
                        bean.setDoAck(cursorInner.getString(cursorInner.getColumnIndex("DoAck")));

                        bean.setDODisptch(cursorInner.getString(cursorInner.getColumnIndex("DODisptch")));

                        bean.setDORcvd(cursorInner.getString(cursorInner.getColumnIndex("OrdRcvdDate")));

                        bean.setDOApprvd(cursorInner.getString(cursorInner.getColumnIndex("AppvDt")));

                        bean.setStatus(cursorInner.getString(cursorInner.getColumnIndex("status")));
                        bean.setStatusname(cursorInner.getString(cursorInner.getColumnIndex("statusname")));
                        bean.setDispatchNo(cursorInner.getString(cursorInner.getColumnIndex("DispatchNo")));
                        bean.setDispNetAmnt(Float.parseFloat(cursorInner.getString(cursorInner.getColumnIndex("DispNetAmnt"))));
                        bean.setSalesHeaderId(cursorInner.getString(cursorInner.getColumnIndex("SalesHeaderId")));
                        bean.setDOrej(cursorInner.getString(cursorInner.getColumnIndex("DOrej")));
                        bean.setShipstatus(cursorInner.getString(cursorInner.getColumnIndex("ShipStatus")));
                        bean.setAddress(cursorInner.getString(cursorInner.getColumnIndex("Address")));
                        bean.setMerchantname(cursorInner.getString(cursorInner.getColumnIndex("merchantname")));
                        bean.setOrgQty(cursorInner.getString(cursorInner.getColumnIndex("OrgQty")));
                        bean.setDeliveryTerms(cursorInner.getString(cursorInner.getColumnIndex("DeliveryTerms")));
                        bean.setMinordqty(cursorInner.getString(cursorInner.getColumnIndex("minordqty")));
                        bean.setMaxordqty(cursorInner.getString(cursorInner.getColumnIndex("maxordqty")));
                        bean.setDistance(cursorInner.getString(cursorInner.getColumnIndex("distance")));
                        bean.setUOMCode(cursorInner.getString(cursorInner.getColumnIndex("UOMCode")));
                        bean.setOutofstock(cursorInner.getString(cursorInner.getColumnIndex("outofstock")));
                        bean.setMrp(Float.parseFloat(cursorInner.getString(cursorInner.getColumnIndex("mrp"))));
                        bean.setSellingrate(cursorInner.getString(cursorInner.getColumnIndex("sellingrate")));
                        bean.setRange(cursorInner.getString(cursorInner.getColumnIndex("range")));
                        // The bean's UOM digit comes from the PurDigit column.
                        bean.setUOMDigit(cursorInner.getString(cursorInner.getColumnIndex("PurDigit")));
                        bean.setBrand(cursorInner.getString(cursorInner.getColumnIndex("Brand")));
                        bean.setContent(cursorInner.getString(cursorInner.getColumnIndex("Content")));
                        bean.setContentUOM(cursorInner.getString(cursorInner.getColumnIndex("ContentUOM")));
                        bean.setSellingUOM(cursorInner.getString(cursorInner.getColumnIndex("SellingUOM")));
                        bean.setPackOfQty(cursorInner.getString(cursorInner.getColumnIndex("PackOfQty")));
                        bean.setUPIMerch(cursorInner.getString(cursorInner.getColumnIndex("UPIMerch")));
                        bean.setMerchAddress(cursorInner.getString(cursorInner.getColumnIndex("MerchAddress")));
                        bean.setMerchant_Mobile(cursorInner.getString(cursorInner.getColumnIndex("merchant_Mobile")));
                        bean.setMerchantid(cursorInner.getString(cursorInner.getColumnIndex("merchantid")));

                        // The payment, delivery and location columns are read inside a try block.
                        // If one fails, the remaining setters are skipped, but the bean is still
                        // added.
                        try {
                            bean.setPaymentStatus(cursorInner.getString(cursorInner.getColumnIndex("PaymentStatus")));
                            bean.setPaymentMode(cursorInner.getString(cursorInner.getColumnIndex("PaymentMode")));
                            bean.setTransactionId(cursorInner.getString(cursorInner.getColumnIndex("TransactionId")));
                            bean.setAmountStatus(cursorInner.getString(cursorInner.getColumnIndex("AmountStatus")));
                            bean.setTransactionDate(cursorInner.getString(cursorInner.getColumnIndex("TransactionDate")));
                            bean.setFreeAboveAmt(cursorInner.getString(cursorInner.getColumnIndex("FreeAboveAmt")));
                            bean.setFreeDelyMaxDist(cursorInner.getString(cursorInner.getColumnIndex("FreeDelyMaxDist")));
                            bean.setMinDelyKg(cursorInner.getString(cursorInner.getColumnIndex("MinDelyKg")));
                            bean.setMinDelyKm(cursorInner.getString(cursorInner.getColumnIndex("MinDelyKm")));
                            bean.setExprDelyWithinMin(cursorInner.getString(cursorInner.getColumnIndex("ExprDelyWithinMin")));
                            bean.setExpressDelyChg(cursorInner.getString(cursorInner.getColumnIndex("ExpressDelyChg")));
                            bean.setIsDelivery(cursorInner.getString(cursorInner.getColumnIndex("IsDelivery")));
                            bean.setMerchLatitude(cursorInner.getString(cursorInner.getColumnIndex("MerchLattitude")));
                            bean.setMerchLongitude(cursorInner.getString(cursorInner.getColumnIndex("MerchLongitude")));

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } while (cursorInner.moveToNext());
                }
                cursorInner.close();

                // Added once per header, after its inner rows have been applied.
                arrayList.add(bean);


            } while (cursor.moveToNext());

        }
        cursor.close();

        // A new adapter is created on every reload instead of updating the existing one.
        myOrderHistoryAdapter = new MyOrderHistoryAdapter_delivered(getActivity(), arrayList,this);
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
        myOrderHistoryAdapter.notifyDataSetChanged();

    }
    /**
     * Reloads the list from the table on every resume, which picks up payment updates and data
     * cached by the server fetch, then returns to the last tapped row.
     */
    @Override
    public void onResume() {
        super.onResume();

        getDataFromDatabase();
        listview_my_orders_history.smoothScrollToPosition(scrollToPos);
        listview_my_orders_history.setSelection(scrollToPos);
    }



    /**
     * check network
     **/
    public void getDataFromServer() {
        // Without a network connection, only a toast is shown and the loading view never appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            try {
                // The loading view may be missing if the view has not been inflated; the exception
                // is only logged.
                showdialog.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A session is started first, and the history task runs only from its success
            // callback, so the task always uses the session values that StartSession sets.
            new StartSession(getActivity(), new CallbackInterface() {

                @Override
                public void callMethod() {
                    new GetMyOrderHistoryList().execute();
                }

                // On session failure, the loading view is hidden and a server error toast is
                // shown; no retry is made.
                @Override
                public void callfailMethod(String message) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        } else {

            // Poor connection message; the list keeps its cached content.
            Toast.makeText(parent, "" + parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Shows the payment options dialog for one order. Cash is always offered. UPI is offered only
     * when the merchant has a UPI address; otherwise that option is dimmed and disabled. The
     * header and merchant ids are copied into fields only when an option is tapped.
     */
    public void payToMerchant(String UPI, String MerchantName, String TotalAmt ,String merchId,String sohdrId) {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.payment_options);
        myDialog.setCancelable(true);
        LinearLayout lay_cod = (LinearLayout) myDialog.findViewById(R.id.lay_cod);
        LinearLayout lay_upi = (LinearLayout) myDialog.findViewById(R.id.txt_payment);
        ImageView imgclose=(ImageView)myDialog.findViewById(R.id.imgcncl);
        // An empty UPI address is the only case that disables the UPI option.
        if (UPI.equals("")) {
            lay_cod.setVisibility(View.VISIBLE);

            lay_upi.setAlpha(0.5f);
            lay_upi.setEnabled(false);
        } else {
            lay_cod.setVisibility(View.VISIBLE);

            lay_upi.setVisibility(View.VISIBLE);
            lay_upi.setAlpha(1);
        }

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // Cash payment needs no external app. It records status "42" and mode "COD" and posts them
        // right away, passing "COD" as the transaction id.
        lay_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sohdrIdToPay=sohdrId;
                merchidToPay=merchId;
                paySTATUS="42";
                PaymentMode = "COD";
                createPaymentJSON("COD",paySTATUS,PaymentMode);

                myDialog.dismiss();
            }

        });


        // UPI payment opens an external UPI app and waits for onActivityResult. The ids are stored
        // first because the result handler builds the request from these fields.
        lay_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sohdrIdToPay=sohdrId;
                merchidToPay=merchId;
                PaymentMode = "UPI";
                int min = 1000;
                int max = 9000;
                // Reference number for the UPI request: Math.random() times 9000, cast to int,
                // falls in 0..8999, and adding 1000 gives 1000..9999.
                int b = (int) (Math.random() * max) + min;
                String randomId = ""+b;

                Uri uri = null;
                try {
                    // The merchant name and note are URL-encoded, while the payee address and
                    // amount are inserted as given. The currency is fixed at INR.
                    uri = Uri.parse("upi://pay?pa=" + UPI + "&pn=" + URLEncoder.encode(MerchantName, "UTF-8") + "&tn=" + URLEncoder.encode("Product purchase", "UTF-8") + "&am=" + TotalAmt + "&cu=INR&tr=" + randomId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("Order", "onClick: uri: " + uri);

                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivityForResult(i, 1);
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
     * Shows the payment status dialog
     **/
    public void openPopup(String ordstatus, String id) {

        dialogBuilder = new AlertDialog.Builder(getContext());
        View layoutView = getLayoutInflater().inflate(R.layout.paymen_status_dialog, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(true);

        LinearLayout lay_suss = (LinearLayout) layoutView.findViewById(R.id.psuccess);
        lay_suss.setVisibility(View.VISIBLE);
        LinearLayout lay_fail = (LinearLayout) layoutView.findViewById(R.id.pfail);
        lay_fail.setVisibility(View.GONE);
        ImageView gif=(ImageView)layoutView.findViewById(R.id.gifimgsuccess);
        Button btntryagain=(Button)layoutView.findViewById(R.id.btntryagain);
        btntryagain.setVisibility(View.GONE);
        // Shows the success panel only for "SUCCESS", compared without regard to case. Any other
        // value shows the failure panel.
        if(ordstatus.equalsIgnoreCase("SUCCESS")){
            lay_suss.setVisibility(View.VISIBLE);
            lay_fail.setVisibility(View.GONE);
        }else{
            lay_suss.setVisibility(View.GONE);
            lay_fail.setVisibility(View.VISIBLE);

        }

        dialogBuilder.setCancelable(true);
        final AlertDialog b = dialogBuilder.create();
        b.show();

    }

    /**
     * Builds the payment request body from the given transaction id, status and mode, today's date
     * as yyyy-MM-dd, the stored header and merchant ids, and the user id. It then posts the body
     * at once. The TransactionId field is updated here so the local table update after posting
     * uses the same id.
     */
    public void createPaymentJSON(String transx_id, String payStatus,String paymentMode) {

        TransactionId = transx_id;
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = formatter.format(date);
        System.out.println(formattedDate);
        jsonPay = new JSONObject();
        try {
            jsonPay.put("TransactionId", transx_id);
            jsonPay.put("PaymentStatus", payStatus);
            jsonPay.put("TransactionDate", formattedDate);
            jsonPay.put("SOHeaderId", sohdrIdToPay);
            jsonPay.put("MerchantId", merchidToPay);
            jsonPay.put("CustomerMasterId", AnyMartData.USER_ID);
            jsonPay.put("PaymentMode", paymentMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialized here because the posting task reads only FinalJson. Each call replaces the
        // previous body.
        FinalJson = jsonPay.toString();
        sendPaymentStatusToServer();

    }

    /**
     * Posts the payment only when the network is up and a session starts. If either fails, nothing
     * is sent and no message is shown.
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
     * Handles the UPI app's reply. The request code is not checked. When data is null, nothing is
     * posted and no dialog is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: requestCode: " + requestCode);
        Log.d("TAG", "onActivityResult: resultCode: " + resultCode);

        // Reads the "response", "txnId" and "Status" extras that the UPI app returns.
        if (data != null) {
            Log.d("TAG", "onActivityResult: data: " + data.getStringExtra("response"));
            String dataVal= data.getStringExtra("response");
            String TransactId= data.getStringExtra("txnId");
            String status = data .getStringExtra("Status");
            // If no Status extra is present, success is inferred from the response text. For
            // example, "txnId=X&Status=SUCCESS" lowercases to contain "status=success" and becomes
            // "SUCCESS"; anything else, including a null response, becomes "FAILURE".
            if (status == null) {
                status = (dataVal != null && dataVal.toLowerCase().contains("status=success")) ? "SUCCESS" : "FAILURE";
            }

            // Success posts status "42" and failure posts "41". Both use the mode "UPI" stored by
            // the click handler, then open the status dialog.
            if(status.equalsIgnoreCase("SUCCESS")){
                Toast.makeText(getContext(),"Payment Successful",Toast.LENGTH_SHORT).show();
                paySTATUS ="42";
                createPaymentJSON(TransactId,paySTATUS,PaymentMode);
                openPopup("SUCCESS","42");

            }else{

                Toast.makeText(getContext(),"Payment Failed",Toast.LENGTH_SHORT).show();
                paySTATUS ="41";
                createPaymentJSON(TransactId,paySTATUS,PaymentMode);
                openPopup("FAILURE","41");


            }

        }

    }


    /**
     * Posts FinalJson to UpdatePaymentStatus. It then updates the cached rows for sohdrIdToPay
     * according to the server's answer and reloads the list.
     */
    class PostPaymentStatus extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = null;
        Object res;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String URL = AnyMartData.MAIN_URL + "UpdatePaymentStatus";
            try {
                // Leading and trailing quotes are stripped from the request body and the reply.
                // Any exception sets the reply to "error", which updates nothing locally.
                res = Utility.OpenPostConnection(URL, FinalJson.toString().replaceAll("^\"|\"$", ""));
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                res = responseString;

            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A reply containing "true" stores the posted status, mode and transaction id. "true"
            // is checked first, so a reply containing both words counts as success.
            if (responseString.contains(("true"))) {
                Toast.makeText(parent,""+ getResources().getString(R.string.paysubsuss) ,Toast.LENGTH_SHORT).show();
                ContentValues values = new ContentValues();
                values.put("PaymentStatus",paySTATUS);
                values.put("PaymentMode", PaymentMode );
                values.put("TransactionId",TransactionId);


                // Updates every cached detail row of the paid order, since all of them share the
                // header id.
                sql.update("MyOrderHistory",values,"SOHeaderId=?",new String[]{sohdrIdToPay});


            } else if (responseString.contains(("false"))) {

                Toast.makeText(parent, ""+getResources().getString(R.string.paysubfail), Toast.LENGTH_SHORT).show();
                ContentValues values = new ContentValues();
                // A reply containing "false" forces status "41" locally, whatever status was
                // posted.
                values.put("PaymentStatus","41");
                values.put("PaymentMode", PaymentMode );
                values.put("TransactionId",TransactionId);


                sql.update("MyOrderHistory",values,"SOHeaderId=?",new String[]{sohdrIdToPay});


            }

            // Reloads in every case, including when no update was made.
            getDataFromDatabase();
        }

    }


}
