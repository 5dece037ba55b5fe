package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the local MyOrderHistory table up to date with the customer's orders on the server
 * (getorderhistory for AnyMartData.MOBILE), in the background. ItemListActivity runs it when online
 * so that its copy-order actions find the latest orders. Like OrderHistoryRefreshService's
 * HistoryOrder, the table is replaced by the reply, one row per order line; "Session Expired"
 * renews the session and asks again.
 */
public class RefreshOrderHistory {

    private Context parent;
    private DatabaseHelper databaseHelper;
    String res = "";

    public RefreshOrderHistory() {
    }

    /**
     * Uses the open session when there is one; otherwise StartSession opens one first.
     */
    public void RefreshOrderHistoryData(Context context) {
        parent = context;
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
            new HistoryOrder().execute();
        } else {
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new HistoryOrder().execute();
                }

                @Override
                public void callfailMethod(String msg) {
                }
            });
        }
    }

    class HistoryOrder extends AsyncTask<Void, Void, Void> {
        String resp_orderHistory = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
                res = Utility.OpenconnectionOrferbilling(url, parent);
                res = res.replaceAll("\\\\", "");
                String responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_orderHistory = responseString.replaceAll("u0026", "&");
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
            if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new HistoryOrder().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                    }
                });
            } else if (resp_orderHistory.equalsIgnoreCase("error") || resp_orderHistory.equalsIgnoreCase("empty")
                    || resp_orderHistory.equalsIgnoreCase("No Data")) {
                Log.e("History", resp_orderHistory);
            } else {
                parseJson(resp_orderHistory);
            }
        }
    }

    /**
     * Replaces MyOrderHistory with the reply. DoAck ("MM/dd/yyyy hh:mm:ss") gives the order date
     * column (MMM dd yyyy) the copy-order actions search by; the optional keys of newer replies are
     * read when present.
     */
    protected void parseJson(String response) {
        try {
            JSONArray rootArray = new JSONArray(response);
            Utilities.clearTable(parent, "MyOrderHistory");
            SimpleDateFormat output_date_format = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat input_date_format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject o = rootArray.getJSONObject(i);
                String DateToStr;
                try {
                    Date OrdRCVDt_DoAck = input_date_format.parse(o.getString("DoAck"));
                    DateToStr = output_date_format.format(OrdRCVDt_DoAck);
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                databaseHelper.addOrderHistory(o.getString("Address"),
                        o.getString("City"),
                        o.getString("ConsigneeName"),
                        o.getString("CustomerMasterId"),
                        o.getString("ItemMasterId"),
                        o.getString("Mobile"),
                        o.getString("Qty"),
                        o.getString("Rate"),
                        o.getString("SODate"),
                        o.getString("SOHeaderId"),
                        o.getString("DODisptch"),
                        o.getString("DORcvd"),
                        o.getString("status"),
                        o.getString("statusname"),
                        o.getString("DoAck"),
                        o.getString("NetAmt"),
                        o.getString("ItemDesc"),
                        o.getString("LineAmt"),
                        o.getString("merchantid"),
                        o.getString("merchantname"),
                        o.getString("SODetailId"),
                        o.getString("sono"),
                        o.getString("SOScheduleId"),
                        o.getString("ShipmentQty"),
                        o.getString("ClientRecQty"),
                        o.getString("AppvDt"), o.optString("UOMDigit", ""), "",
                        o.getString("DispatchNo"),
                        o.getString("SalesHeaderId"), "",
                        o.getString("DispNetAmnt"),
                        o.getString("ShipStatus"),
                        o.getString("ModifiedDt"), DateToStr,
                        o.optString("PrefDelFrmTime", ""), o.optString("PrefDelToTime", ""), "", "",
                        o.optString("OrgQty", ""), o.optString("DeliveryTerms", ""), o.optString("minordqty", ""),
                        o.optString("maxordqty", ""), o.optString("distance", ""), o.optString("UOMCode", ""),
                        o.optString("outofstock", ""), o.optString("mrp", ""), o.optString("sellingrate", ""),
                        o.optString("range", ""), o.optString("Brand", ""), o.optString("Content", ""),
                        o.optString("ContentUOM", ""), o.optString("SellingUOM", ""), o.optString("PackOfQty", "0"),
                        o.optString("UPI", ""), o.optString("PaymentStatus", ""), o.optString("PaymentMode", ""),
                        o.optString("TransactionId", ""), o.optString("AmountStatus", ""), o.optString("TransactionDate", ""),
                        o.optString("MerchAddress", ""), o.optString("merchant_Mobile", ""), o.optString("FreeAboveAmt", ""),
                        o.optString("FreeDelyMaxDist", ""), o.optString("MinDelyKg", ""), o.optString("MinDelyKm", ""),
                        o.optString("ExprDelyWithinMin", ""), o.optString("ExpressDelyChg", ""), o.optString("IsDelivery", ""),
                        o.optString("MerchLattitude", ""), o.optString("MerchLongitude", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
