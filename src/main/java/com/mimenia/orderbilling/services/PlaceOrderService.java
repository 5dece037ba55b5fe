/*
 * Uploads orders queued in the local getPlaceOrder table to the server, and first sets up a
 * session when none is held. onStartCommand creates the database helper and calls
 * getRowFromDatabase, which loads pending rows into placeOrderBeanList and starts one PlaceOrder
 * task per row. If SESSION_ID or HANDLE is null, it instead runs GetSessionId, GetHandle and
 * GetSessionFinalService in that order, and the last one sends the list. Session values live in
 * static AnyMartData fields shared with the rest of the program. After the server accepts an
 * order, PlaceOrder deletes the row, starts HistoryOrder to rebuild MyOrderHistory, and opens
 * MainActivity three seconds later.
 */
package com.mimenia.orderbilling.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.PlaceOrderBean;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderService extends Service {
    JSONObject JsonMain;
    /**
     * Set to the service in onStartCommand and passed as the context to every
     * Utility.OpenconnectionOrferbilling call, so no task may run before onStartCommand.
     */
    private Context parent;
    PlaceOrderBean placeOrderBean;
    /**
     * Rebuilt on each start command. GetSessionFinalService reads it after the session chain
     * completes, so it must still hold the rows read by the latest getRowFromDatabase call.
     */
    List<PlaceOrderBean> placeOrderBeanList;
    /**
     * Raw reply buffer written from background threads by GetSessionId, GetHandle,
     * GetSessionFinalService and HistoryOrder. PlaceOrder declares its own res, which shadows this
     * one.
     */
    String res = "";
    public static DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * Set in onStartCommand. HistoryOrder.parseJson inserts history rows through it, so it must be
     * assigned before any PlaceOrder finishes.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Both date fields are overwritten for each history entry in parseJson. DateToStr holds the
     * formatted DoAck and is passed to addOrderHistory.
     */
    private String DateToStr;
    private String OrdRCVDt_ModifiedDt;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        parent = this;
        placeOrderBeanList = new ArrayList<>();
        this.databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        getRowFromDatabase();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Rebuilds the list of pending orders from every row of getPlaceOrder still marked
     * isUploaded='No', then uploads them, one task per row; a row's task deletes it once the server
     * takes the order, and a row left (an error) goes out when the service is started again.
     */
    private void getRowFromDatabase() {
        placeOrderBeanList.clear();
        SQLiteDatabase db = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        JsonMain = AnyMartData.JMain;
        // Only rows flagged isUploaded='No' are loaded. PlaceOrder deletes accepted rows rather
        // than changing the flag.
        Cursor cursor1 = db.rawQuery("Select * from getPlaceOrder where isUploaded='No'", null);
        placeOrderBeanList.clear();
        // With no pending rows, the cursor and database are closed here and the list stays empty,
        // so the loops below send nothing.
        if (cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                placeOrderBean = new PlaceOrderBean();
                // Column mapping: Pid becomes the id that PlaceOrder deletes by,
                // schedule_date_time becomes the Scheduledate parameter, and xml1/xml2 become
                // HeaderData/ItemData.
                placeOrderBean.setPid(cursor1.getInt(cursor1.getColumnIndex("Pid")));
                placeOrderBean.setUsertype(cursor1.getString(cursor1.getColumnIndex("C_V_type")));
                placeOrderBean.setExpectedDateTime(cursor1.getString(cursor1.getColumnIndex("schedule_date_time")));
                placeOrderBean.setXml1(cursor1.getString(cursor1.getColumnIndex("xml1")));
                placeOrderBean.setXml2(cursor1.getString(cursor1.getColumnIndex("xml2")));
                placeOrderBeanList.add(placeOrderBean);
            } while (cursor1.moveToNext());
        } else {
            db.close();
            cursor1.close();
        }
        // With no network, neither uploads nor session requests start, and the rows wait for a
        // later start.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Both session values must be non-null. If either is missing, the rows are sent from
            // GetSessionFinalService.onPostExecute once the three-step chain succeeds.
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                if (placeOrderBeanList.size() > 0) {
                    for (int i = 0; i < placeOrderBeanList.size(); i++) {
                        String xml1 = placeOrderBeanList.get(i).getXml1();
                        String xml2 = placeOrderBeanList.get(i).getXml2();
                        String expectedDateTime = placeOrderBeanList.get(i).getExpectedDateTime();
                        String pId = String.valueOf(placeOrderBeanList.get(i).getPid());
                        // Payload shape is {"HeaderData": xml1, "ItemData": xml2}, with both
                        // values stored as strings. If put throws, the object is still sent with
                        // the keys set so far.
                        JSONObject jObjMain = new JSONObject();
                        try {

                            jObjMain.put("HeaderData", xml1);
                            jObjMain.put("ItemData", xml2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PlaceOrder placeOrder = new PlaceOrder();
                        // Arguments are params[0] = schedule date, params[1] = JSON text and
                        // params[2] = Pid as text. THREAD_POOL_EXECUTOR lets the uploads run in
                        // parallel instead of one after another.
                        placeOrder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, expectedDateTime, jObjMain.toString(), pId);

                    }
                }
            } else {

                GetSessionId getSessionId = new GetSessionId();
                getSessionId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * First step of the session chain. It asks sesActivate1 for a session id using the mobile
     * number, stores the cleaned reply as SESSION_ID, then starts GetHandle.
     */
    class GetSessionId extends AsyncTask<Void, Void, Void> {
        String responseString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = AnyMartData.MAIN_URL + "sesActivate1?Mobileno=" + AnyMartData.MOBILE + "&version=1";
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int i = res.getBytes().length;
                // Cleanup shared by all tasks: remove every backslash, then one leading and one
                // trailing double quote. For example, the raw text "a\"b" becomes a"b.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");

                Log.e("Response", responseString);
            } catch (Exception error) {
                // "error" is a sentinel. A server reply whose text is literally "error" (any case)
                // is handled exactly like a failed connection.
                responseString = "error";
                error.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!responseString.equalsIgnoreCase("error")) {

                // Stored globally so GetHandle, GetSessionFinalService, PlaceOrder and
                // HistoryOrder all build their URLs from it.
                AnyMartData.SESSION_ID = responseString;
                GetHandle getHandle = new GetHandle();
                getHandle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                Toast.makeText(PlaceOrderService.this, "" + getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Third step. It sends SesActivate3 with the session id, the handle and a session time of
         * 15. Any reply other than "error" counts as success, and the reply text is not otherwise
         * checked.
         */
        class GetSessionFinalService extends AsyncTask<Void, Void, Void> {
            String responseString = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                String url = AnyMartData.MAIN_URL + "SesActivate3?SessionId=" + AnyMartData.SESSION_ID + "&Handle=" + AnyMartData.HANDLE + "&strSessionTime=15&Instance= ";
                try {

                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    int i = res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);
                } catch (Exception error) {
                    responseString = "error";
                    error.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (!responseString.equalsIgnoreCase("error")) {
                    // The list is not refreshed from the table here. Each entry is packed and sent
                    // exactly as in getRowFromDatabase.
                    if (placeOrderBeanList.size() > 0) {
                        for (int i = 0; i < placeOrderBeanList.size(); i++) {
                            String xml1 = placeOrderBeanList.get(i).getXml1();
                            String xml2 = placeOrderBeanList.get(i).getXml2();
                            String expectedDateTime = placeOrderBeanList.get(i).getExpectedDateTime();
                            String pId = String.valueOf(placeOrderBeanList.get(i).getPid());
                            JSONObject jObjMain = new JSONObject();
                            try {
                                jObjMain.put("HeaderData", xml1);
                                jObjMain.put("ItemData", xml2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PlaceOrder placeOrder = new PlaceOrder();
                            placeOrder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, expectedDateTime, jObjMain.toString(), pId);

                        }
                    }
                } else {
                    Toast.makeText(PlaceOrderService.this, "" + getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Second step. It asks SesActivate2 for a handle using the mobile number and the session
         * id from step one, then starts step three.
         */
        class GetHandle extends AsyncTask<Void, Void, Void> {

            String responseString = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                String url = AnyMartData.MAIN_URL + "SesActivate2?Mobileno=" + AnyMartData.MOBILE + "&SessionId=" + AnyMartData.SESSION_ID;
                try {
                    res = Utility.OpenconnectionOrferbilling(url, parent);
                    int i = res.getBytes().length;
                    res = res.replaceAll("\\\\", "");
                    responseString = res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);
                } catch (Exception error) {
                    responseString = "error";
                    error.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (!responseString.equalsIgnoreCase("error")) {
                    // Only digits are kept; for example, a reply Handle: 42 becomes 42.
                    AnyMartData.HANDLE = responseString.replaceAll("[^0-9]", "");
                    GetSessionFinalService getSessionFinalService = new GetSessionFinalService();
                    getSessionFinalService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(PlaceOrderService.this, "Server is not responding. Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends one queued order to generateorder as GET parameters, tags the reply with the row's
     * Pid, and chooses a follow-up from the reply text.
     */
    class PlaceOrder extends AsyncTask<String, Void, String> {

        String responseString = "";
        String response_generateOrder = "";
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // If params[1] is null or encoding throws, url stays empty and is passed on unchanged.
            String url = "";
            try {
                // The Arr query parameter is this row's own payload (params[1]). Both values are
                // URL-encoded as UTF-8.
                if (params[1] != null) {
                    url = AnyMartData.MAIN_URL + "generateorder?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&Scheduledate=" + URLEncoder.encode(params[0], "UTF-8") + "&Arr=" + URLEncoder.encode(params[1], "UTF-8");
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                //Open Connection and fetch data Message
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int i = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                // The order id is appended so onPostExecute knows which row to delete
                responseString = responseString + "," + params[2];
                response_generateOrder = responseString.replaceAll("\\\\", "");
                System.out.println("resp =" + response_generateOrder);
                Log.e("Response", response_generateOrder);


            } catch (Exception error) {
                // On failure the Pid is not appended, so the result is exactly "error" and matches
                // the error branch below.
                response_generateOrder = "error";
                error.printStackTrace();
            }
            // The returned value equals response_generateOrder. onPostExecute tests the field and
            // splits the result.
            return response_generateOrder;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Replies have the form server-text,Pid, so this prefix matches when the server text
            // is "session expired" in any case, as in Session Expired,17. The row is kept and the
            // session chain runs again, and then GetSessionFinalService resends the whole list.
            if (response_generateOrder.toLowerCase().startsWith("session expired,")) {
                if (NetworkUtils.isNetworkAvailable(PlaceOrderService.this)) {

                    GetSessionId getSessionId = new GetSessionId();
                    getSessionId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }


            } else if (response_generateOrder.equalsIgnoreCase("error")) {
                Toast.makeText(PlaceOrderService.this, "Sorry! Order not Placed due to network error", Toast.LENGTH_LONG).show();
            } else if (response_generateOrder.contains("NO record found of this id")) {

                // parts[1] is taken as the Pid added in doInBackground. Any failure here is only
                // logged.
                String[] parts = result.split(",");
                SQLiteDatabase db = new DatabaseHelper(PlaceOrderService.this, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
                try {
                    // This branch removes the row without refreshing history or opening
                    // MainActivity.
                    String orderId = parts[1];
                    db.delete("getPlaceOrder", "Pid=?", new String[]{orderId});
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
//                ------------------Pid Delete from database ---------------
                String[] parts = result.split(",");
                SQLiteDatabase db = new DatabaseHelper(PlaceOrderService.this, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
                try {
                    // For a reply 12345,17, parts[1] is "17". A comma inside the server text
                    // shifts the split, so A,B,17 gives "B". A reply without a comma throws here
                    // and nothing is deleted.
                    String orderId = parts[1];
                    db.delete("getPlaceOrder", "Pid=?", new String[]{orderId});
                    // History is refreshed only after the delete call returns. An exception in the
                    // delete skips the refresh.
                    HistoryOrder historyorder = new HistoryOrder();
                    historyorder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }

//             Navigate to home activity
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms later on the main thread's Handler. FLAG_ACTIVITY_NEW_TASK
                        // is required to start an activity from a service context, and each
                        // accepted order schedules its own launch.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 3000);
            }
        }

        /**
         * Fetches this mobile number's order history and replaces the contents of the
         * MyOrderHistory table with it.
         */
        class HistoryOrder extends AsyncTask<Void, Void, Void> {
            String resp_orderHistory = "";

            String responseString = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected Void doInBackground(Void... params) {

                String url = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&handler="+AnyMartData.HANDLE + "&sessionid="+AnyMartData.SESSION_ID;

                try {
                    PlaceOrderService.this.res = Utility.OpenconnectionOrferbilling(url, parent);
                    int i = PlaceOrderService.this.res.getBytes().length;
                    PlaceOrderService.this.res = PlaceOrderService.this.res.replaceAll("\\\\", "");
                    responseString = PlaceOrderService.this.res.toString().replaceAll("^\"|\"$", "");
                    Log.e("Response", responseString);
                    resp_orderHistory = responseString.replaceAll("\\\\", "");
                } catch (NullPointerException ne) {
                    resp_orderHistory = "empty";
                    ne.printStackTrace();
                } catch (Exception error) {
                    resp_orderHistory = "error";
                    error.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A "Session Expired" reply is only logged, and no new session is requested from
                // here.
                if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                    Log.e("History", "Session Expired");
                } else if (resp_orderHistory.equalsIgnoreCase("error")) {
                    Log.e("History", "error");
                } else if (resp_orderHistory.equalsIgnoreCase("empty")) {
                    Log.e("History", "empty");
                } else {
                    parseJson(resp_orderHistory);
                }
            }

            /**
             * The table is cleared before parsing. If the reply is not a JSON array the table
             * stays empty, and a failure partway through keeps only the entries added before it.
             */
            protected void parseJson(String response_orderHistory) {

                Utilities.clearTable(PlaceOrderService.this, "MyOrderHistory");


                try {
                    JSONArray JMarketPlaceDetail = new JSONArray(response_orderHistory);
                    for (int i = 0; i < JMarketPlaceDetail.length(); i++) {

                        String DoAck = JMarketPlaceDetail.getJSONObject(i).getString("DoAck");
                        String ordRcv = JMarketPlaceDetail.getJSONObject(i).getString("ModifiedDt");
                        // DoAck and ModifiedDt are read as MM/dd/yyyy hh:mm:ss a in English and
                        // written as MMM dd yyyy in the default locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
                        SimpleDateFormat sdf_ = new SimpleDateFormat("MM/dd/yyyy");
                        // A date that does not match the pattern throws ParseException, which ends
                        // the loop, so later entries are not stored.
                        Date d_ = format.parse(DoAck);
                        Date d = format.parse(ordRcv);
                        DateToStr = formatter.format(d_);
                        OrdRCVDt_ModifiedDt = formatter.format(d);
                        System.out.println(DateToStr);
                        System.out.println(OrdRCVDt_ModifiedDt);

                        // getString throws JSONException when a key is missing, which ends parsing
                        // at that entry.
                        String Status = JMarketPlaceDetail.getJSONObject(i).getString("status");
                        String OrgQty = JMarketPlaceDetail.getJSONObject(i).getString("OrgQty");
                        String DeliveryTerms = JMarketPlaceDetail.getJSONObject(i).getString("DeliveryTerms");
                        String minordqty = JMarketPlaceDetail.getJSONObject(i).getString("minordqty");
                        String maxordqty = JMarketPlaceDetail.getJSONObject(i).getString("maxordqty");
                        String distance = JMarketPlaceDetail.getJSONObject(i).getString("distance");
                        String UOMCode = JMarketPlaceDetail.getJSONObject(i).getString("UOMCode");
                        String outofstock = JMarketPlaceDetail.getJSONObject(i).getString("outofstock");
                        String mrp = JMarketPlaceDetail.getJSONObject(i).getString("mrp");
                        String sellingrate = JMarketPlaceDetail.getJSONObject(i).getString("sellingrate");
                        String range = JMarketPlaceDetail.getJSONObject(i).getString("range");

                        // Arguments are positional and must follow addOrderHistory's parameter
                        // order. Empty strings and "0" fill positions the reply does not supply.
                        // ModifiedDt is passed raw and DoAck is passed as DateToStr.
                        databaseHelper.addOrderHistory(
                                JMarketPlaceDetail.getJSONObject(i).getString("Address"),
                                JMarketPlaceDetail.getJSONObject(i).getString("City"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ConsigneeName"),
                                JMarketPlaceDetail.getJSONObject(i).getString("CustomerMasterId"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ItemMasterId"),
                                JMarketPlaceDetail.getJSONObject(i).getString("Mobile"),
                                JMarketPlaceDetail.getJSONObject(i).getString("Qty"),
                                JMarketPlaceDetail.getJSONObject(i).getString("Rate"),
                                JMarketPlaceDetail.getJSONObject(i).getString("SODate"),
                                JMarketPlaceDetail.getJSONObject(i).getString("SOHeaderId"),
                                JMarketPlaceDetail.getJSONObject(i).getString("DODisptch"),
                                JMarketPlaceDetail.getJSONObject(i).getString("DORcvd"),
                                JMarketPlaceDetail.getJSONObject(i).getString("status"),
                                JMarketPlaceDetail.getJSONObject(i).getString("statusname"),
                                JMarketPlaceDetail.getJSONObject(i).getString("DoAck"),
                                JMarketPlaceDetail.getJSONObject(i).getString("NetAmt"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ItemDesc"),
                                JMarketPlaceDetail.getJSONObject(i).getString("LineAmt"),
                                JMarketPlaceDetail.getJSONObject(i).getString("merchantid"),
                                JMarketPlaceDetail.getJSONObject(i).getString("merchantname"),
                                JMarketPlaceDetail.getJSONObject(i).getString("SODetailId"),
                                JMarketPlaceDetail.getJSONObject(i).getString("sono"),
                                JMarketPlaceDetail.getJSONObject(i).getString("SOScheduleId"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ShipmentQty"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ClientRecQty"),
                                JMarketPlaceDetail.getJSONObject(i).getString("AppvDt"),
                                "",
                                "",
                                JMarketPlaceDetail.getJSONObject(i).getString("DispatchNo"),
                                JMarketPlaceDetail.getJSONObject(i).getString("SalesHeaderId"),
                                "",
                                JMarketPlaceDetail.getJSONObject(i).getString("DispNetAmnt"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ShipStatus"),
                                JMarketPlaceDetail.getJSONObject(i).getString("ModifiedDt"),
                                DateToStr,
                                "",
                                "",
                                "",
                                "",
                                OrgQty,
                                DeliveryTerms,
                                minordqty,
                                maxordqty,
                                distance,
                                UOMCode,
                                outofstock,
                                mrp,
                                sellingrate,
                                range,
                                "",
                                "",
                                "",
                                "",
                                "0",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
