/*
 * Keeps a local MyOrderHistory table in step with the server's order history for the current
 * mobile number. onStartCommand starts a Timer, and each tick posts to a main-thread Handler. That
 * handler checks the network and the session fields in AnyMartData before it launches the
 * HistoryOrder AsyncTask. HistoryOrder fetches and cleans the response in the background, then on
 * the main thread either logs a status marker or passes the text to parseJson_1, which clears the
 * table and inserts one row per JSON element. A separate chain, GetSessionId then GetHandle then
 * GetSessionFinalService, fills SESSION_ID and HANDLE in that order and finishes by starting
 * HistoryOrder.
 */
package com.mimenia.orderbilling.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.PlaceOrderBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryRefreshService extends Service {
/**
 * Set to the service itself in onStartCommand and used as the Context for every network call, so
 * no task may run before the first start command.
 */
private Context parent;
/**
 * Rebuilt on every start command; both parsers write their rows through whichever helper is
 * current.
 */
private DatabaseHelper databaseHelper;
 /**
  * Holds the DoAck date of the row being parsed, reformatted with the "MMM dd yyyy" pattern, and
  * is overwritten on each row.
  */
 private String DateToStr;
/**
 * Holds the reformatted ModifiedDt. Because this is a field, a row whose ModifiedDt is empty in
 * parseJson_1 keeps the value left by the previous row or by an earlier refresh.
 */
private String OrdRCVDt_ModifiedDt;

JSONObject JsonMain;

    List<PlaceOrderBean> placeOrderBeanList;

    
    PlaceOrderBean placeOrderBean;
   
    
    
	  public static DefaultHttpClient httpClient =new DefaultHttpClient();

    public  OrderHistoryRefreshService()
    {
    }
    
    /**
     * Each start command builds a fresh order list, database helper and Timer, which replaces the
     * Timer of an earlier start. The first refresh fires after 5 ms and then repeats every
     * notify_interval ms.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        parent = this;
    	 // Each start command replaces the list with a new empty one.
    	 placeOrderBeanList=new ArrayList<PlaceOrderBean>();

        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
    	// Without this cancel, every extra start command would add another refresh loop running
    	// every 40 s alongside the old one.
    	if (mTimer != null) mTimer.cancel();
    	mTimer = new Timer();
		// The task runs on the Timer's own background thread, so it must not touch the UI or start
		// AsyncTasks directly; TimerTaskToRefreshHistory hands the work to mHandler for that reason.
		mTimer.scheduleAtFixedRate(new OrderHistoryRefreshService.TimerTaskToRefreshHistory(), 5, notify_interval);
		
        // Returns the default start mode from Service, so the service's restart behaviour is left
        // to the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main thread through mHandler. When the device is offline or either session field
     * is null, this tick does nothing and the next attempt waits for the following tick.
     */
    private void getDataFromServer() {

         if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {


            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)
                new HistoryOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }
    }

    /**
     * Created when the service object is constructed, so it binds to that thread's Looper; for a
     * service this is the main thread, which is where posted runnables then run.
     */
    Handler mHandler = new Handler();
    
    Timer mTimer = null;
    String res="";
    /**
     * Period between refreshes in milliseconds, so 40000 gives one server call every 40 seconds.
     */
    long notify_interval = 40000;
    /**
     * TimerTask scheduled by onStartCommand; each run only forwards to the main thread and does no
     * network or database work itself.
     */
    private class TimerTaskToRefreshHistory extends TimerTask
    {

        @Override
        public void run() {

            // refresh the order history on the main thread
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    getDataFromServer();

                }
            });
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service supports only starting; a client that binds receives no
        // binder.
        return null;
    }
    /**
     * Fetches the order history in the background and applies it on the main thread.
     * resp_orderHistory ends as either the cleaned response text or one of the markers "empty" or
     * "error".
     */
    class HistoryOrder extends AsyncTask<Void, Void, Void> {
        String resp_orderHistory = null;
        String responseString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String actualurl = "" ;
            try {

                // The values are concatenated into the query without URL encoding, so MOBILE,
                // HANDLE and SESSION_ID must already be safe to use in a query string.
                actualurl = AnyMartData.MAIN_URL+"getorderhistory?mobileno="+AnyMartData.MOBILE+"&handler="+AnyMartData.HANDLE+"&sessionid="+AnyMartData.SESSION_ID;

                // Stored in the shared res field, which every task of this service writes.
                res = Utility.OpenconnectionOrferbilling(actualurl,parent);


                int s=res.getBytes().length;
                // Removes every backslash, turning escaped text such as [{\"a\":\"1\"}] into
                // [{"a":"1"}].
                res = res.replaceAll("\\\\", "");
                // Strips one double quote at the very start and one at the very end, so a quoted
                // body "[...]" becomes [...]; quotes inside the body stay.
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_orderHistory = responseString.replaceAll("\\\\", "");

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
            // Runs on the main thread. All three comparisons ignore case, and the "Session
            // Expired" reply is only logged here; the session is not renewed from this point.
            if (!resp_orderHistory.equalsIgnoreCase("Session Expired")) {

                if (!resp_orderHistory.equalsIgnoreCase("error")) {
                    if (!resp_orderHistory.equalsIgnoreCase("empty")) {
                        // JSON parsing and every database insert for the refresh happen here on
                        // the main thread.
                        parseJson_1(resp_orderHistory);
                       
                    } else {
                        Log.e("History","empty");
                    }

                } else {
                    Log.e("History","error");
                }

            } else {
                Log.e("History","Session Expired");

            }
        }

        /**
         * Clears MyOrderHistory and then inserts one row per array element. Unlike parseJson_1, it
         * parses DoAck and ModifiedDt with a 12-hour pattern that includes an AM/PM marker. A
         * missing key or an unparseable date ends the loop and leaves only the rows inserted
         * before it.
         */
        protected void parseJson(String jsonResponse_GetOrderHistory) {
        	  Utilities.clearTable(OrderHistoryRefreshService.this,"MyOrderHistory");
            try
            {
                // Getting JSON Array
            	JSONArray jArray = new JSONArray(jsonResponse_GetOrderHistory);

                for (int i = 0; i < jArray.length(); i++) {

		  String doAck = jArray.getJSONObject(i).getString("DoAck");
		  String getOrder_ModifiedDate = jArray.getJSONObject(i).getString("ModifiedDt");

		  SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
		  // Expects month/day/year followed by a 12-hour time and an AM/PM marker, read in the
		  // English locale so the marker parses on any device locale.
		  SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
		  SimpleDateFormat parser1 = new SimpleDateFormat("MM/dd/yyyy");
		  Date date = parser.parse(doAck);
		  Date moddate = parser.parse(getOrder_ModifiedDate);
		  DateToStr = formatter.format(date);
		  OrdRCVDt_ModifiedDt = formatter.format(moddate);
		  System.out.println(DateToStr);
		  System.out.println(OrdRCVDt_ModifiedDt);

		  String status = jArray.getJSONObject(i).getString("status");
		  String OrgQty = jArray.getJSONObject(i).getString("OrgQty");
		  // The challan number and date are not present in the response, so both are stored as
		  // empty strings.
		  String challanno = "";
		  String challandate = "";
		  String DeliveryTerms=jArray.getJSONObject(i).getString("DeliveryTerms");
		  String minOrdQty=jArray.getJSONObject(i).getString("minordqty");
		  String maxOrdQty=jArray.getJSONObject(i).getString("maxordqty");
		  String distance=jArray.getJSONObject(i).getString("distance");
		  String UOMCode=jArray.getJSONObject(i).getString("UOMCode");
		  String outOfStock=jArray.getJSONObject(i).getString("outofstock");
		  String strMrp=jArray.getJSONObject(i).getString("mrp");
		  String strSellingRate=jArray.getJSONObject(i).getString("sellingrate");
		  String strRange=jArray.getJSONObject(i).getString("range");
		  // Arguments are positional and must match the order of DatabaseHelper.addOrderHistory
		  // exactly. The literal "" and "0" values fill columns this response does not supply.
		  // Each getString throws JSONException if its key is missing.
		  databaseHelper.addOrderHistory(jArray.getJSONObject(i).getString("Address"),
		          jArray.getJSONObject(i).getString("City"),
		          jArray.getJSONObject(i).getString("ConsigneeName"),
		          jArray.getJSONObject(i).getString("CustomerMasterId"),
		          jArray.getJSONObject(i).getString("ItemMasterId"), 
		          jArray.getJSONObject(i).getString("Mobile"), 
		          jArray.getJSONObject(i).getString("Qty"), 
		          jArray.getJSONObject(i).getString("Rate"), 
		          jArray.getJSONObject(i).getString("SODate"), 
                  jArray.getJSONObject(i).getString("SOHeaderId"), 
                  jArray.getJSONObject(i).getString("DODisptch"), 
                  jArray.getJSONObject(i).getString("DORcvd"), jArray.getJSONObject(i).getString("status"),
                  jArray.getJSONObject(i).getString("statusname"), jArray.getJSONObject(i).getString("DoAck"), 
                  jArray.getJSONObject(i).getString("NetAmt"), jArray.getJSONObject(i).getString("ItemDesc"), 
                  jArray.getJSONObject(i).getString("LineAmt"), jArray.getJSONObject(i).getString("merchantid"),
                  jArray.getJSONObject(i).getString("merchantname"), jArray.getJSONObject(i).getString("SODetailId"), 
                  jArray.getJSONObject(i).getString("sono"), jArray.getJSONObject(i).getString("SOScheduleId"),
                  jArray.getJSONObject(i).getString("ShipmentQty"), jArray.getJSONObject(i).getString("ClientRecQty"),
                  jArray.getJSONObject(i).getString("AppvDt"),
                  "",
                  "",
                  jArray.getJSONObject(i).getString("DispatchNo"),
                  jArray.getJSONObject(i).getString("SalesHeaderId"),
                  "",
                  jArray.getJSONObject(i).getString("DispNetAmnt"),
                  jArray.getJSONObject(i).getString("ShipStatus"),
                  jArray.getJSONObject(i).getString("ModifiedDt"),
                  DateToStr, challanno,challandate,
		          "",
		          "",OrgQty,DeliveryTerms,minOrdQty,maxOrdQty,distance,UOMCode,outOfStock,strMrp,strSellingRate,strRange,"","","","","0",
		          "","","","","","","","","","",
		          "","","","","","","");
                }
                
	        }
	        catch (JSONException e) {

	            e.printStackTrace();
	        }

	        catch(ParseException e)
	        {
	            e.printStackTrace();
	        }

        }

        /**
         * Called from onPostExecute with the cleaned response. The table is cleared before the
         * array is parsed, so an unparseable response leaves MyOrderHistory empty until a later
         * refresh succeeds.
         */
        protected void parseJson_1(String jsonResponse_GetOrderHistory) {


            Utilities.clearTable(OrderHistoryRefreshService.this.parent, "MyOrderHistory");

            // Counts the rows left after clearing and logs that number under "cnt"; the count has
            // no effect on the inserts that follow.
            Cursor c_Myhistory=databaseHelper.getWritableDatabase().rawQuery("SELECT distinct *  FROM MyOrderHistory",null);
            Log.e("cnt",String.valueOf(c_Myhistory.getCount()));

            if (c_Myhistory.getCount() > 0) {
                String noti = String.valueOf(c_Myhistory.getCount());
            }
            try
            {
                // Getting JSON Array
                JSONArray jArray = new JSONArray(jsonResponse_GetOrderHistory);

                // A JSONException or ParseException on any element ends the whole loop. Rows
                // already inserted stay, and later elements are not stored.
                for (int j = 0; j < jArray.length(); ++j)
                {

                    // Per-row object that collects the address, date and status fields, with
                    // ModifiedDt replaced by its formatted form and DateToStr added.
                    JSONObject jsonObject = new JSONObject();
                    String strstatusid = jArray.getJSONObject(j).getString("status");
                    String strDoackdt = jArray.getJSONObject(j).getString("DoAck");
                    String strAddress = jArray.getJSONObject(j).getString("Address");
                    String strCity = jArray.getJSONObject(j).getString("City");
                    String strConsigneeName = jArray.getJSONObject(j).getString("ConsigneeName");
                    // Country and State are read only for the per-row object, but a missing key
                    // still throws and stops the import.
                    String strCountry = jArray.getJSONObject(j).getString("Country");
                    String strState = jArray.getJSONObject(j).getString("State");

                    String strApvDt = jArray.getJSONObject(j).getString("AppvDt");
                    String strDisptDt = jArray.getJSONObject(j).getString("DODisptch");
                    String strRcvdDt = jArray.getJSONObject(j).getString("DORcvd");
                    String strBkDt = jArray.getJSONObject(j).getString("DObkd");
                    String strRejDt = jArray.getJSONObject(j).getString("DOrej");
                    String strPODate = jArray.getJSONObject(j).getString("SODate");


                    String strDestination = jArray.getJSONObject(j).getString("Destination");
                    String strDispatchNo = jArray.getJSONObject(j).getString("DispatchNo");
                    String strDisNetAmt = jArray.getJSONObject(j).getString("DispNetAmnt");
                    String strMobile = jArray.getJSONObject(j).getString("Mobile");
                    String strNetAmt = jArray.getJSONObject(j).getString("NetAmt");
                    String strPOId = jArray.getJSONObject(j).getString("SOHeaderId");
                    String strpsId = jArray.getJSONObject(j).getString("SalesHeaderId");
                    String strShipToMasterId = jArray.getJSONObject(j).getString("ShipToMasterId");
                    String strCustomerMasterId = jArray.getJSONObject(j).getString("CustomerMasterId");
                    String strpoNo = jArray.getJSONObject(j).getString("sono");
                    String strStatus = jArray.getJSONObject(j).getString("status");
                    String strStatusName = jArray.getJSONObject(j).getString("statusname");
                    String strShipStatus = jArray.getJSONObject(j).getString("ShipStatus");
                    String strModifiedDate = jArray.getJSONObject(j).getString("ModifiedDt");
                    String OrgQty = jArray.getJSONObject(j).getString("OrgQty");
                    String DeliveryTerms = jArray.getJSONObject(j).getString("DeliveryTerms");
                    String minOrdQty = jArray.getJSONObject(j).getString("minordqty");
                    String maxOrdQty = jArray.getJSONObject(j).getString("maxordqty");
                    String distance = jArray.getJSONObject(j).getString("distance");
                    String UOMCode = jArray.getJSONObject(j).getString("UOMCode");
                    String outOfStock = jArray.getJSONObject(j).getString("outofstock");
                    String strMRP = jArray.getJSONObject(j).getString("mrp");
                    String strSellingrate = jArray.getJSONObject(j).getString("sellingrate");
                    String strRange = jArray.getJSONObject(j).getString("range");



                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
                    // This pattern has no AM/PM marker and uses the default locale.
                    // DateFormat.parse ignores trailing text, so a value ending in " PM" still
                    // parses, and only the date part reaches the "MMM dd yyyy" output.
                    SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                    SimpleDateFormat parser1 = new SimpleDateFormat("MM/dd/yyyy");

                    Date date = parser.parse(strDoackdt);

                    // An empty ModifiedDt skips parsing instead of throwing, and the formatted
                    // field keeps its previous value.
                    if(!strModifiedDate.equalsIgnoreCase("")) {
                        Date moddate = parser.parse(strModifiedDate);
                        OrdRCVDt_ModifiedDt = formatter.format(moddate);
                    }


                    DateToStr = formatter.format(date);

                    System.out.println(DateToStr);
                    System.out.println(OrdRCVDt_ModifiedDt);
                    jsonObject.put("Address", strAddress);
                    jsonObject.put("City", strCity);
                    jsonObject.put("ConsigneeName", strConsigneeName);
                    jsonObject.put("Country", strCountry);
                    jsonObject.put("State", strState);


                    jsonObject.put("AppvDt", strApvDt);
                    jsonObject.put("DODisptch", strDisptDt);
                    jsonObject.put("DORcvd", strRcvdDt);
                    jsonObject.put("DOrej", strRejDt);
                    jsonObject.put("SODate", strPODate);
                    jsonObject.put("DObkd", strBkDt);



                    jsonObject.put("DoAck", strDoackdt);
                    jsonObject.put("Destination", strDestination);
                    jsonObject.put("DispatchNo", strDispatchNo);
                    jsonObject.put("DispNetAmnt", strDisNetAmt);
                    jsonObject.put("Mobile", strMobile);
                    jsonObject.put("NetAmt", strNetAmt);
                    jsonObject.put("SOHeaderId", strPOId);
                    jsonObject.put("SalesHeaderId", strpsId);
                    jsonObject.put("ShipToMasterId", strShipToMasterId);
                    jsonObject.put("CustomerMasterId", strCustomerMasterId);
                    jsonObject.put("sono", strpoNo);
                    jsonObject.put("status", strStatus);
                    jsonObject.put("statusname", strStatusName);
                    jsonObject.put("ShipStatus", strShipStatus);
                    // The object receives the formatted ModifiedDt, while addOrderHistory below is
                    // passed the raw server string.
                    jsonObject.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                    jsonObject.put("DateToStr", DateToStr);


                    // DateToStr, the formatted DoAck date, goes in the slot right after the raw
                    // ModifiedDt; the remaining literals fill columns this response does not
                    // supply.
                    databaseHelper.addOrderHistory(jArray.getJSONObject(j).getString("Address"),
                            jArray.getJSONObject(j).getString("City"),
                            jArray.getJSONObject(j).getString("ConsigneeName"),
                            jArray.getJSONObject(j).getString("CustomerMasterId"),
                            jArray.getJSONObject(j).getString("ItemMasterId"),
                            jArray.getJSONObject(j).getString("Mobile"),
                            jArray.getJSONObject(j).getString("Qty"),
                            jArray.getJSONObject(j).getString("Rate"),
                            jArray.getJSONObject(j).getString("SODate"),
                            jArray.getJSONObject(j).getString("SOHeaderId"),
                            jArray.getJSONObject(j).getString("DODisptch"),
                            jArray.getJSONObject(j).getString("DORcvd"), jArray.getJSONObject(j).getString("status"),
                            jArray.getJSONObject(j).getString("statusname"), jArray.getJSONObject(j).getString("DoAck"),
                            jArray.getJSONObject(j).getString("NetAmt"), jArray.getJSONObject(j).getString("ItemDesc"),
                            jArray.getJSONObject(j).getString("LineAmt"), jArray.getJSONObject(j).getString("merchantid"),
                            jArray.getJSONObject(j).getString("merchantname"), jArray.getJSONObject(j).getString("SODetailId"),
                            jArray.getJSONObject(j).getString("sono"), jArray.getJSONObject(j).getString("SOScheduleId"),
                            jArray.getJSONObject(j).getString("ShipmentQty"), jArray.getJSONObject(j).getString("ClientRecQty"),
                            jArray.getJSONObject(j).getString("AppvDt"),
                            "",
                            "",
                            jArray.getJSONObject(j).getString("DispatchNo"),
                            jArray.getJSONObject(j).getString("SalesHeaderId"),
                            "",
                            jArray.getJSONObject(j).getString("DispNetAmnt"),
                            jArray.getJSONObject(j).getString("ShipStatus"),
                            jArray.getJSONObject(j).getString("ModifiedDt"),
                            DateToStr, "", "",
                            "",
                            "", OrgQty, DeliveryTerms, minOrdQty, maxOrdQty, distance, UOMCode, outOfStock,
                            strMRP, strSellingrate, strRange, "", "", "", "", "0",
                            "", "", "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "");

                }

            }
            catch (JSONException e) {

                e.printStackTrace();
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }

        }

    }


    /**
     * First step of the session chain. It requests a session for the mobile number and stores the
     * cleaned reply as SESSION_ID. GetHandle and GetSessionFinalService are inner classes of this
     * task, so they can only be created from a GetSessionId instance.
     */
    class GetSessionId extends AsyncTask<Void, Void,  Void> {

        String responseString = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
             String actualurl = "" ;
            try {

                actualurl = AnyMartData.MAIN_URL+"sesActivate1?Mobileno="+AnyMartData.MOBILE+"&version=1";

                res = Utility.OpenconnectionOrferbilling(actualurl,parent);

                int s=res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                Log.e("Response", responseString );

            } catch (Exception e) {
                responseString = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!responseString.equalsIgnoreCase("error")) {
                // The whole cleaned reply is stored as the session id with no filtering, unlike
                // HANDLE, which is cut down to its digits.
                AnyMartData.SESSION_ID = responseString;
                new GetHandle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                // Runs on the main thread from onPostExecute, so showing a Toast with the service
                // context is allowed here, and the chain stops at this point.
                Toast.makeText(OrderHistoryRefreshService.this,""+OrderHistoryRefreshService.this.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();

            }
        }
        /**
         * Third step. It confirms the session using the current SESSION_ID and HANDLE, then starts
         * HistoryOrder, so the history fetch runs only after both fields have been set.
         */
        class GetSessionFinalService extends AsyncTask<Void, Void, Void> {
            String responseString = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                String actualurl = "" ;

                try {

                    // The session time is fixed at 15, and the Instance parameter is sent as the
                    // literal text that follows it.
                    actualurl = AnyMartData.MAIN_URL+"SesActivate3?SessionId="+ AnyMartData.SESSION_ID+"&Handle="+ AnyMartData.HANDLE+"&strSessionTime=15&Instance= ";

                    res = Utility.OpenconnectionOrferbilling(actualurl,parent);
                    int s=res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);

                    Log.e("Response", responseString );

                } catch (Exception e) {
                    responseString = "error";
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (!responseString.equalsIgnoreCase("error")) {
                    // Keeps only the digits, so a reply like H12-34 becomes 1234. This overwrites
                    // the handle that GetHandle stored.
                    AnyMartData.HANDLE = responseString.replaceAll("[^0-9]","");
                            new HistoryOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } else {

                    Toast.makeText(OrderHistoryRefreshService.this,""+OrderHistoryRefreshService.this.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        }



        /**
         * Second step. It requests a handle for the mobile number and the SESSION_ID stored by
         * GetSessionId, then starts GetSessionFinalService.
         */
        class GetHandle extends AsyncTask<Void, Void,  Void> {

            /**
             * Starts as null, but both the try and the catch assign it before onPostExecute reads
             * it.
             */
            String  responseString = null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                String actualurl = "" ;

                try {

                    actualurl = AnyMartData.MAIN_URL+"SesActivate2?Mobileno="+AnyMartData.MOBILE+"&SessionId="+ AnyMartData.SESSION_ID;

                    res = Utility.OpenconnectionOrferbilling(actualurl,parent);
                    int s=res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);

                    Log.e("Response", responseString );

                } catch (Exception e) {
                    responseString = "error";
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (!responseString.equalsIgnoreCase("error")) {
                    // Digits-only filter: a reply of "12ab3" is stored as "123". An all-letter
                    // reply leaves HANDLE empty rather than null, which still passes the null
                    // check in getDataFromServer.
                    AnyMartData.HANDLE = responseString.replaceAll("[^0-9]","");

                    // Runs only after HANDLE is set, because the final request includes it.
                    new GetSessionFinalService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } else {

                    Toast.makeText(OrderHistoryRefreshService.this,""+OrderHistoryRefreshService.this.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        }

    }
}
