/*
 * Shows the signed-in customer's order history and lets them cancel an order. onCreate reads
 * connection settings from the "LoginPrefs" preferences and opens the local database. It then runs
 * GetMyOrderHistoryList inside a StartSession callback to download the history for
 * AnyMartData.MOBILE. parseJson empties the MyOrderHistory table, stores every returned line
 * through DatabaseHelper.addOrderHistory, and calls getDataFromDatabase, which folds the rows into
 * one OrderHistoryBean per order for the list. A long press can send a DeleteOrder request through
 * AsyncTaskDeleteOrder, and a tap opens OrderDetailsActivity. The context, database, list, adapter
 * and progress HUD sit in static fields so the static methods and the static task can reach them.
 */
package com.mimenia.orderbilling.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.MyOrderHistoryAdapter;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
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

public class MyOrderHistory extends AppCompatActivity {

    /**
     * Created in initViews; getDataFromDatabase, parseJson and showOrderDetails all use it, so
     * none of them may run before onCreate has called initViews.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Set to the activity in onCreate. The static methods and tasks show toasts, dialogs and the
     * HUD on it, so it refers to the most recently created instance.
     */
    private static Context parent;
    /**
     * Both are written by parseJson for each row. OrdRCVDt_ModifiedDt changes only when a row has
     * a usable ModifiedDt, so otherwise it keeps the value set for an earlier row, even one from
     * an earlier call, since the field is static.
     */
    private static String DateToStr, OrdRCVDt_ModifiedDt;
    /**
     * Writable handle opened in initViews and used for the outer per-mobile query in
     * getDataFromDatabase.
     */
    static SQLiteDatabase sql;
    /**
     * Backs the list adapter. The click handlers index it by list position, so its order must
     * match the rows on screen. getDataFromDatabase clears and refills it.
     */
    static ArrayList<OrderHistoryBean> arrayList;
    static OrderHistoryBean bean;
    /**
     * Replaced with a new adapter on every getDataFromDatabase call; AsyncTaskDeleteOrder checks
     * it for null before notifying.
     */
    static MyOrderHistoryAdapter myOrderHistoryAdapter;
    static ListView listview_my_orders_history;
    /**
     * Raw response buffer shared by every task's background thread; each task overwrites it before
     * reading it back.
     */
    static String res = "";
    private String image_URL;
    /**
     * Each task's onPreExecute stores the HUD it shows here, and its onPostExecute dismisses
     * whatever this field holds at that moment, so tasks that overlap share one reference.
     */
    static ProgressHUD progress;
    /**
     * Holds the confirmation dialog from a long press or from cancelOrder, so the button listeners
     * created with it can dismiss it.
     */
    Dialog dialog;
    private String resp;
    private String json;
    SharedPreferences sharedpreferences;
    String SOHeaderId, SODate, CustomerMasterId, ItemMasterId, ConsigneeName, Mobile, Qty, Rate, City, Address,modulesetupId;

    String s1 = "AllowOrdApprStatusPer_OB";
    String s2 = "AllowOrdDelvStatusPer_OB";
    String s3 = "AllowOrdRecStatusPer_OB";

    /**
     * Reason text sent with DeleteOrder. The long-press confirm button overwrites it. cancelOrder
     * never sets it, so that path sends this default or whatever the last long press stored.
     */
    String Reason="Cancel this order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which looks up the list view in this layout.
        setContentView(R.layout.activity_order_history);

        // Start recording
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // Kept in a local so the Picasso callback can set the logo as the action bar icon once it
        // loads.
        final ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The title is the localised history label with a leading space.
        getSupportActionBar().setTitle(" " + getResources().getString(R.string.myordhistory));

        // Assigned before initViews because that method builds DatabaseHelper with this context;
        // without it the first launch would pass a null context.
        parent = this;
        // Loads image_URL from preferences, so it has to run before the logo request below.
        initViews();
        try {
            // Asynchronous logo load. On success the bitmap becomes the action bar icon; failures
            // are only logged. The try block catches exceptions thrown while the request is being
            // built.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Scales the bitmap to exactly 110 by 50 pixels with filtering, whatever its
                    // original aspect ratio.
                    final BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 110, 50, true));
                    ab.setIcon(draw);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    // Called before the load starts, so this log line appears on every request,
                    // including successful ones.
                    Log.e("bitmap failed", "bitmap failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Allocated before the first fetch and before the listeners are attached, because
        // parseJson clears this list and both click handlers index into it.
        arrayList = new ArrayList<>();

        // Returns at once. The list fills only when GetMyOrderHistoryList finishes. When the
        // device is offline a toast appears and the list stays empty, because this path does not
        // read the local table.
        getDataFromServer();


        // A long press opens a confirmation dialog. Confirming may send a cancellation request,
        // depending on the row's status text.
        listview_my_orders_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                String SOHeaderId = arrayList.get(pos).getSOHeaderId();
                String sno_order = arrayList.get(pos).getSONo();
                // Status and status name are captured when the row is pressed; the confirm button
                // tests these copies, not the list's current values.
                final String status = arrayList.get(pos).getStatus();
                final String statusname = arrayList.get(pos).getStatusname();
                // Final copy of the position for the StartSession callback. That callback reads
                // arrayList again when the session is ready, so the list must not be rebuilt in
                // between.
                final int position = pos;


                // A new dialog is built on every long press and replaces the one held in the
                // field.
                dialog = new Dialog(parent);
                dialog.setContentView(R.layout.dialog_message);
                TextView msg = (TextView) dialog.findViewById(R.id.textMsg);
                Button yesbtn = (Button) dialog.findViewById(R.id.btn_yes);
                Button nobtn = (Button) dialog.findViewById(R.id.btn_no);
                // Optional free-text reason typed by the customer.
                final EditText edtreason=(EditText)dialog.findViewById(R.id.edtreason);



                msg.setText(getResources().getString(R.string.dialogmsg1));
                dialog.show();

                yesbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Take the reason the user typed before confirming
                        if(edtreason.getText().toString().equalsIgnoreCase("")||(edtreason.getText().toString().equalsIgnoreCase(null)))
                        {
                            // An empty box falls back to this default text.
                            Reason="Cancel this order.";
                        }
                        else
                        {
                            // Whitespace-only input is not empty before trimming, so it becomes an
                            // empty reason.
                            Reason=edtreason.getText().toString().trim();
                        }

                        // These are substring tests on the status text, tried in order: "10", "35"
                        // or "20" first, then "14", "13" or "15", then "40". If the text matches
                        // none of them, the dialog stays open and nothing else happens.
                        if (status.contains("10") || status.contains("35") || status.contains("20")) {

                            // StartSession runs callMethod once a session is available. The
                            // failure callback is empty, so a failed session start sends no
                            // request and shows no message.
                            new StartSession(v.getContext(),new CallbackInterface(){

                                @Override
                                public void callMethod() {
                                    // The task receives the order id and the list position as
                                    // strings and appends both to the server reply, so it knows
                                    // which order to delete locally.
                                    new AsyncTaskDeleteOrder().execute(String.valueOf(arrayList.get(position).getSOHeaderId()), String.valueOf(position));
                                }

                                @Override
                                public void callfailMethod(String s) {

                                }
                            });

                            // Dismissed right away, without waiting for the session or the
                            // request; the task's HUD reports progress from here.
                            dialog.dismiss();
                        } else if (status.contains("14") || status.contains("13") || status.contains("15")) {
                            Toast.makeText(parent, ""+getResources().getString(R.string.has_been_cancelled_overdue), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else if (status.contains("40")) {
                            // The row's status name is appended to the already-cancelled message.
                            Toast.makeText(parent, " "+getResources().getString(R.string.has_been_cancelled_already)+" " + statusname, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }


                    }
                });
                nobtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // open the details screen.
                return true;
            }
        });

        // A tap passes the row's identifiers, status, formatted amount and address to
        // OrderDetailsActivity.
        listview_my_orders_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String SOHeaderID = arrayList.get(position).getSOHeaderId();
                String status = arrayList.get(position).getStatus();
                String statusname = arrayList.get(position).getStatusname();
                String SalesHeaderId = arrayList.get(position).getSalesHeaderId();
                String ShipStatus = arrayList.get(position).getShipstatus();
                // Two decimal places in the default locale; for example, a NetAmt of 1234.5
                // becomes "1234.50".
                String OrderAmount = String.format("%.2f", arrayList.get(position).getNetAmt());
                String OrderNumber = arrayList.get(position).getSONo();
                String DelvryAddress = arrayList.get(position).getAddress();

                Intent i = new Intent(parent, OrderDetailsActivity.class);
                // The order id goes out under both "OrderID" and "SOHeaderID".
                i.putExtra("OrderID", SOHeaderID);
                i.putExtra("status", status);
                i.putExtra("statusname", statusname);
                i.putExtra("SOHeaderID", SOHeaderID);
                i.putExtra("ShipStatus", ShipStatus);
                i.putExtra("TotalAmt", OrderAmount);
                i.putExtra("OrderNumber", OrderNumber);
                i.putExtra("DelvryAddress", DelvryAddress);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);
            }
        });

    }

    private void initViews() {
        listview_my_orders_history = (ListView) findViewById(R.id.listview_my_orders_history);

        // Server URLs and the database name are copied into static AnyMartData and
        // AnyMartDatabaseConstants fields, which every task uses to build its request URLs.
        // Missing keys become empty strings, and the logo path becomes null.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");

        // The database file name comes from the stored "DatabaseName" preference, so each company
        // setting gets its own database.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
    }

    /**
     * Shows a question dialog with the yes/no button row hidden. Both the "Set Status" and "Close"
     * buttons only dismiss it, so nothing is recorded.
     */
    public void toggle_icon_received_status(int pos) {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_message_radiobutton);
        myDialog.setCancelable(true);
        LinearLayout calender = (LinearLayout) myDialog.findViewById(R.id.layoutqun);
        LinearLayout grp_radiogrp = (LinearLayout) myDialog.findViewById(R.id.radiobtngroup);
        LinearLayout btns = (LinearLayout) myDialog.findViewById(R.id.btns);
        btns.setVisibility(View.GONE);

        TextView textview_question = (TextView) myDialog.findViewById(R.id.textMsg);
        textview_question.setText("Is shipped products received ?");

        Button setStatusbtn = (Button) myDialog.findViewById(R.id.btnstatus);
        setStatusbtn.setText("Set Status");
        setStatusbtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        Button btnclose = (Button) myDialog.findViewById(R.id.btnclose);
        btnclose.setText("Close");
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Builds a details dialog for one order id from the local table. The row loop overwrites every
     * value, so the dialog shows the last matching row. With no match, the fields stay null and
     * the amounts display as "null ₹".
     */
    public void showOrderDetails(String OID) {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_display_details);
        myDialog.setCancelable(true);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        String _SOHeaderId = null;
        String name = null, merchantname = null, doAck = null, soDate = null, merchantid = null;
        Float rate = null, qty = null, lineAmt = null;

        TextView heading = (TextView) myDialog.findViewById(R.id.textdetails);
        TextView itemname = (TextView) myDialog.findViewById(R.id.txtname);
        TextView itemrate = (TextView) myDialog.findViewById(R.id.txtrate);
        TextView itemQty = (TextView) myDialog.findViewById(R.id.txtqty);
        TextView itemlineAmt = (TextView) myDialog.findViewById(R.id.txtlineamt);
        TextView itemorderDate = (TextView) myDialog.findViewById(R.id.txtorderdate);
        TextView itemdelvDate = (TextView) myDialog.findViewById(R.id.txtdeliverydate);

        Cursor cursor = db.rawQuery("select distinct SOHeaderId from MyOrderHistory ORDER BY DoAck DESC", null);
        Log.d("test", "" + cursor.getCount());

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _SOHeaderId = cursor.getString(cursor.getColumnIndex("SOHeaderId"));
                cursor.moveToNext();
                break;
            }
        }

        cursor.close();

        // The order id is bound as a query argument instead of being concatenated into the SQL.
        Cursor temp = db.rawQuery("select * from MyOrderHistory where SOHeaderId=?", new String[]{String.valueOf(OID)});
        Log.d("test", "" + temp.getCount());

        if (temp.getCount() > 0) {
            temp.moveToFirst();
            while (!temp.isAfterLast()) {
                name = temp.getString(temp.getColumnIndex("ItemDesc"));
                String itemMasterId = temp.getString(temp.getColumnIndex("ItemMasterId"));
                // Qty, LineAmt and Rate are parsed from their text form; a null or non-numeric
                // value throws here, and nothing in this method catches it.
                qty = Float.valueOf(temp.getString(temp.getColumnIndex("Qty")));
                lineAmt = Float.valueOf(temp.getString(temp.getColumnIndex("LineAmt")));
                rate = Float.valueOf(temp.getString(temp.getColumnIndex("Rate")));
                merchantname = temp.getString(temp.getColumnIndex("merchantname"));
                merchantid = temp.getString(temp.getColumnIndex("merchantid"));
                doAck = temp.getString(temp.getColumnIndex("DoAck"));
                soDate = temp.getString(temp.getColumnIndex("SODate"));
                temp.moveToNext();
            }
        }
        temp.close();

        heading.setText("Item Details");
        itemname.setText(name);
        // Appends the rupee sign, so a rate of 12.5 displays as "12.5 ₹".
        itemrate.setText(rate + " \u20B9");
        itemQty.setText(String.valueOf(qty));
        itemlineAmt.setText(lineAmt + " \u20B9");
        // The order-date view shows the DoAck column and the delivery-date view shows SODate.
        itemorderDate.setText(doAck);
        itemdelvDate.setText(soDate);

        Button ok_btn = (Button) myDialog.findViewById(R.id.btntxtok);
        ok_btn.setText("OK");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }


    //GET DATA FROM DATABASE - SHOW IN UI
    private static void getDataFromDatabase() {
        // Clears first, so the list holds only orders read in this pass.
        arrayList.clear();
        // Produces one list entry per distinct (SOHeaderId, sono, ConsigneeName) combination for
        // the current mobile number, newest sono first.
        String selectQuery = "SELECT DISTINCT SOHeaderId, sono, ConsigneeName  FROM MyOrderHistory " +
                "WHERE Mobile =? ORDER BY sono desc ";

        Cursor cursor = sql.rawQuery(selectQuery, new String[]{String.valueOf(AnyMartData.MOBILE)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String SOHeaderID = cursor.getString(cursor.getColumnIndex("SOHeaderId"));
                // A fresh bean for each order, also stored in the static bean field.
                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHeaderID);
                bean.setSONo(cursor.getString(cursor.getColumnIndex("sono")));
                bean.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));

                // The inner query reads every line of the order. Each setter runs once per line,
                // so the header fields end up holding the values from the last line returned.
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                String localquery = "SELECT distinct * FROM MyOrderHistory WHERE SOHeaderId =?" +
                        " ORDER BY sono desc ";
                Cursor innercursor = database.rawQuery(localquery, new String[]{String.valueOf(SOHeaderID)});

                if (innercursor.getCount() > 0) {

                    innercursor.moveToFirst();

                    while (!innercursor.isAfterLast()) {
                        String SODate = innercursor.getString(innercursor.getColumnIndex("SODate"));
                        bean.setSODate(SODate);
                        // NetAmt and DispNetAmnt are parsed with Float.parseFloat; non-numeric
                        // text throws, and this method does not catch it.
                        bean.setNetAmt(Float.parseFloat(innercursor.getString(innercursor.getColumnIndex("NetAmt"))));
                        bean.setDoAck(innercursor.getString(innercursor.getColumnIndex("DoAck")));
                        bean.setDODisptch(innercursor.getString(innercursor.getColumnIndex("DODisptch")));
                        // The bean's received date comes from the OrdRcvdDate column and its
                        // approval date from AppvDt.
                        bean.setDORcvd(innercursor.getString(innercursor.getColumnIndex("OrdRcvdDate")));
                        bean.setDOApprvd(innercursor.getString(innercursor.getColumnIndex("AppvDt")));
                        bean.setStatus(innercursor.getString(innercursor.getColumnIndex("status")));
                        bean.setStatusname(innercursor.getString(innercursor.getColumnIndex("statusname")));
                        bean.setDispatchNo(innercursor.getString(innercursor.getColumnIndex("DispatchNo")));
                        bean.setDispNetAmnt(Float.parseFloat(innercursor.getString(innercursor.getColumnIndex("DispNetAmnt"))));
                        bean.setSalesHeaderId(innercursor.getString(innercursor.getColumnIndex("SalesHeaderId")));
                        bean.setDOrej(innercursor.getString(innercursor.getColumnIndex("DOrej")));
                        bean.setShipstatus(innercursor.getString(innercursor.getColumnIndex("ShipStatus")));

                        bean.setAddress(innercursor.getString(innercursor.getColumnIndex("Address")));

                        bean.setMerchantname(innercursor.getString(innercursor.getColumnIndex("merchantname")));
                        innercursor.moveToNext();
                    }
                }
                innercursor.close();
                // The bean is added only after all of its lines have been read, which keeps the
                // list one entry per order.
                arrayList.add(bean);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The rows are shown through a new adapter each time (no fragment hosts this list).
        myOrderHistoryAdapter = new MyOrderHistoryAdapter(parent, arrayList, null);
        // Setting a new adapter redraws the whole list from arrayList.
        listview_my_orders_history.setAdapter(myOrderHistoryAdapter);
    }


    /**
     * Static so that AsyncTaskDeleteOrder can call it for a reload; it works only through parent
     * and the other static fields.
     */
    public static void getDataFromServer() {

        if (NetworkUtils.isNetworkAvailable(parent)) {

            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetMyOrderHistoryList().execute();
                }

                @Override
                public void callfailMethod(String s) {

                }
            });


        } else {
            // Offline: only a toast is shown, and the existing list and table stay as they are.
            Toast.makeText(parent, ""+parent.getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs on the UI thread from onPostExecute. It empties the MyOrderHistory table and the list
     * before parsing, so a parse failure partway through leaves only the rows stored before the
     * failure.
     */
    protected static void parseJson(String res) {

        Utilities.clearTable(parent,"MyOrderHistory");
        arrayList.clear();


        Cursor cursor = databaseHelper.getWritableDatabase().rawQuery("SELECT distinct *  FROM MyOrderHistory", null);
        Log.e("cnt", String.valueOf(cursor.getCount()));
        if (cursor.getCount() > 0) {
            String ordcnt = String.valueOf(cursor.getCount());
        }
        cursor.close();


        try {

            // The response is a JSON array with one element per order line; the order-level fields
            // repeat on every line.
            JSONArray jarries = new JSONArray(res);
            String minqty,maxqty,distance,uomcode,outOfStock,mrp,stp,range,orgqty,DeliveryTerms;
            for (int j = 0; j < jarries.length(); j++) {
                JSONObject jobj = new JSONObject();

                // getString throws JSONException when a key is missing. That exits the loop and
                // skips all remaining rows. A JSON null comes back as the text "null".
                final String salesHeaderId = jarries.getJSONObject(j).getString("SalesHeaderId");
                final String shipstatus = jarries.getJSONObject(j).getString("ShipStatus");
                String ModifiedDt = jarries.getJSONObject(j).getString("ModifiedDt");

                String DODisptch = jarries.getJSONObject(j).getString("DODisptch");
                String PrefDelFrmTime="",PrefDelToTime="";

                // The preferred delivery times are optional: if either key is missing, both become
                // empty strings and the row is still stored.
                try {
                    PrefDelFrmTime = jarries.getJSONObject(j).getString("PrefDelFrmTime");
                    PrefDelToTime = jarries.getJSONObject(j).getString("PrefDelToTime");
                }catch(Exception e)
                {
                    e.printStackTrace();
                    PrefDelFrmTime = "";
                    PrefDelToTime = "";
                }

                String DispNetAmnt = jarries.getJSONObject(j).getString("DispNetAmnt");
                String DispatchNo = jarries.getJSONObject(j).getString("DispatchNo");
                String sono = jarries.getJSONObject(j).getString("sono");
                String statusname = jarries.getJSONObject(j).getString("statusname");
                String SODate = jarries.getJSONObject(j).getString("SODate");
                String status = jarries.getJSONObject(j).getString("status");
                String kotornot = jarries.getJSONObject(j).getString("status");
                String CustomerMasterId = jarries.getJSONObject(j).getString("CustomerMasterId");
                String ShipToMasterId = jarries.getJSONObject(j).getString("ShipToMasterId");
                // Destination is trimmed; the other fields keep the server's exact text.
                String Destination = jarries.getJSONObject(j).getString("Destination").trim();
                String ConsigneeName = jarries.getJSONObject(j).getString("ConsigneeName");

                String Address = jarries.getJSONObject(j).getString("Address");
                String City = jarries.getJSONObject(j).getString("City");
                String State = jarries.getJSONObject(j).getString("State");
                String Country = jarries.getJSONObject(j).getString("Country");
                String Mobile = jarries.getJSONObject(j).getString("Mobile");

                String DObkd = jarries.getJSONObject(j).getString("DObkd");
                String DoAck = jarries.getJSONObject(j).getString("DoAck");
                String DORcvd = jarries.getJSONObject(j).getString("DORcvd");
                String DOrej = jarries.getJSONObject(j).getString("DOrej");
                String AppvDt = jarries.getJSONObject(j).getString("AppvDt");

                String SODetailId = jarries.getJSONObject(j).getString("SODetailId");
                String SOHeaderId = jarries.getJSONObject(j).getString("SOHeaderId");
                String NetAmt = jarries.getJSONObject(j).getString("NetAmt");
                orgqty = jarries.getJSONObject(j).getString("OrgQty");
                DeliveryTerms = jarries.getJSONObject(j).getString("DeliveryTerms");
                minqty = jarries.getJSONObject(j).getString("minordqty");
                maxqty = jarries.getJSONObject(j).getString("maxordqty");
                distance = jarries.getJSONObject(j).getString("distance");
                uomcode = jarries.getJSONObject(j).getString("UOMCode");
                outOfStock = jarries.getJSONObject(j).getString("outofstock");
                mrp = jarries.getJSONObject(j).getString("mrp");
                stp = jarries.getJSONObject(j).getString("sellingrate");
                range = jarries.getJSONObject(j).getString("range");

                // Output pattern: abbreviated month name, two-digit day and four-digit year, using
                // the default locale.
                SimpleDateFormat simpleformat = new SimpleDateFormat("MMM dd yyyy");
                // Input pattern: month/day/year, then a 12-hour time with no AM/PM marker.
                SimpleDateFormat strformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

                SimpleDateFormat strformatModifiedDate = new SimpleDateFormat("MM/dd/yyyy");

                // DoAck is required. If it does not match the input pattern, ParseException ends
                // the loop.
                Date date1 = strformat.parse(DoAck);

                // Skips ModifiedDt when it is empty or the text "null", which is what getString
                // returns for a JSON null.
                if(!(ModifiedDt.equalsIgnoreCase("null") || (ModifiedDt.equalsIgnoreCase("")))) {

                    Date datelocal = strformat.parse(ModifiedDt);
                    OrdRCVDt_ModifiedDt = (simpleformat.format(datelocal));
                }

                // The formatted acknowledgement date is passed to addOrderHistory as its own
                // argument.
                DateToStr = simpleformat.format(date1);
                System.out.println(DateToStr);
                System.out.println(OrdRCVDt_ModifiedDt);

                jobj.put("Address", Address);
                jobj.put("City", City);
                jobj.put("ConsigneeName", ConsigneeName);
                jobj.put("Country", Country);
                jobj.put("State", State);
                jobj.put("AppvDt", AppvDt);
                jobj.put("DODisptch", DODisptch);
                jobj.put("DORcvd", DORcvd);
                jobj.put("DOrej", DOrej);
                jobj.put("SODate", SODate);
                jobj.put("DObkd", DObkd);
                jobj.put("DoAck", DoAck);
                jobj.put("Destination", Destination);
                jobj.put("DispatchNo", DispatchNo);
                jobj.put("DispNetAmnt", DispNetAmnt);
                jobj.put("Mobile", Mobile);
                jobj.put("NetAmt", NetAmt);
                jobj.put("PrefDelFrmTime", PrefDelFrmTime);
                jobj.put("PrefDelToTime", PrefDelToTime);
                jobj.put("SOHeaderId", SOHeaderId);
                jobj.put("SalesHeaderId", salesHeaderId);
                jobj.put("ShipToMasterId", ShipToMasterId);
                jobj.put("CustomerMasterId", CustomerMasterId);
                jobj.put("sono", sono);
                jobj.put("status", status);
                jobj.put("statusname", statusname);
                jobj.put("ShipStatus", shipstatus);
                jobj.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                jobj.put("DateToStr", DateToStr);
                jobj.put("ShipmentQty", DateToStr);
                jobj.put("ClientRecQty", DateToStr);
                // Arguments are positional and must match DatabaseHelper.addOrderHistory's
                // parameter order. The raw ModifiedDt is stored, not its formatted form, and empty
                // strings and "0" fill the parameters this response does not supply.
                databaseHelper.addOrderHistory(jarries.getJSONObject(j).getString("Address"), jarries.getJSONObject(j).getString("City"), jarries.getJSONObject(j).getString("ConsigneeName"),
                        jarries.getJSONObject(j).getString("CustomerMasterId"), jarries.getJSONObject(j).getString("ItemMasterId"), jarries.getJSONObject(j).getString("Mobile"),
                        jarries.getJSONObject(j).getString("Qty"), jarries.getJSONObject(j).getString("Rate"), jarries.getJSONObject(j).getString("SODate"),
                        jarries.getJSONObject(j).getString("SOHeaderId"), jarries.getJSONObject(j).getString("DODisptch"), jarries.getJSONObject(j).getString("DORcvd"),
                        jarries.getJSONObject(j).getString("status"), jarries.getJSONObject(j).getString("statusname"), jarries.getJSONObject(j).getString("DoAck"),
                        jarries.getJSONObject(j).getString("NetAmt"), jarries.getJSONObject(j).getString("ItemDesc"), jarries.getJSONObject(j).getString("LineAmt")
                        , jarries.getJSONObject(j).getString("merchantid"), jarries.getJSONObject(j).getString("merchantname"), jarries.getJSONObject(j).getString("SODetailId")
                        , jarries.getJSONObject(j).getString("sono")
                        , jarries.getJSONObject(j).getString("SOScheduleId"), jarries.getJSONObject(j).getString("ShipmentQty"), jarries.getJSONObject(j).getString("ClientRecQty"), jarries.getJSONObject(j).getString("AppvDt"),jarries.getJSONObject(j).getString("UOMDigit"),""
                        ,jarries.getJSONObject(j).getString("DispatchNo") ,jarries.getJSONObject(j).getString("SalesHeaderId"),""
                        ,jarries.getJSONObject(j).getString("DispNetAmnt"),jarries.getJSONObject(j).getString("ShipStatus"),jarries.getJSONObject(j).getString("ModifiedDt"),DateToStr,PrefDelFrmTime,PrefDelToTime,"","",orgqty,DeliveryTerms,minqty,maxqty,distance,uomcode,outOfStock,mrp,stp,range,"",
                        "","","","0","","","","","","","","","","","","","","","","","");

            }


        } catch (JSONException e) {
            // Every exception is only logged; rows inserted before the failure stay in the table.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so the list shows whatever the table holds at this
        // point.
        getDataFromDatabase();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        switch (id) {


            // Refresh repeats getDataFromServer's steps: a network check, then a new session, then
            // a new list download.
            case R.id.refresh:
                if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new GetMyOrderHistoryList().execute();
                            }

                            @Override
                            public void callfailMethod(String s) {

                            }
                        });

                } else {
                    Toast.makeText(parent, ""+getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
                }
                // After a refresh, control falls through to the superclass call below.
                break;
            case android.R.id.home:
                // Finishing the activity returns to the previous screen.
                this.finish();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Downloads sales detail for one SalesHeaderId. The response goes through the same
     * session-expiry, empty and error handling as the order list, and a normal reply is parsed as
     * a JSON array.
     */
    public class Get_OrderHistory_Shipment_Details_NewAPI extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString_newAPI = null, resp_orderHistory_newAPI = null;
        String responseString = "";
        JSONObject job1;
        String SalesHeaderId;

        public Get_OrderHistory_Shipment_Details_NewAPI(JSONObject job1, String SalesHeaderId) {
            this.job1 = job1;
            this.SalesHeaderId = SalesHeaderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD shown here is the one stored in the shared progress field.
            progress = progress.show(parent, parent.getResources().getString(R.string.loading_ord_history), false, true, null);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Unlike the order-list request, this URL carries only the SalesHeaderId, without
            // handler or session id.
            String url = AnyMartData.MAIN_URL + "getSalesDetail?SalesHeaderId=" + SalesHeaderId;

            Log.e("url", url);
            try {
                // A NullPointerException anywhere in this block becomes "empty"; any other
                // exception becomes "error".
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int len = res.getBytes().length;
                // Removes backslashes, then one leading and one trailing quote, so a quoted body
                // such as "[{\"a\":1}]" becomes [{"a":1}].
                res = res.replaceAll("\\\\", "");

                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                resp_orderHistory_newAPI = responseString.replaceAll("\\\\", "");

                System.out.println("rsep = " + resp_orderHistory_newAPI);

            } catch (NullPointerException e) {
                resp_orderHistory_newAPI = "empty";
                e.printStackTrace();
            } catch (Exception e) {
                resp_orderHistory_newAPI = "error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // An exact "Session Expired" reply (any case) starts a new session and reruns this
            // task with the same arguments; each rerun goes through the same checks. Offline,
            // nothing happens.
            if (resp_orderHistory_newAPI.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new Get_OrderHistory_Shipment_Details_NewAPI(job1, SalesHeaderId).execute();
                        }

                        @Override
                        public void callfailMethod(String s) {

                        }
                    });

                }
            } else if (resp_orderHistory_newAPI.equalsIgnoreCase("empty")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.no_ord_place_on), Toast.LENGTH_LONG).show();
            } else if (resp_orderHistory_newAPI.equalsIgnoreCase("error")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                JSONArray jArrayy;
                try {
                    jArrayy = new JSONArray(resp_orderHistory_newAPI);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as the sales-detail task, for the SO detail of one SOHeaderId; the cleaned
     * response is handed to onPostExecute as its result.
     */
    public class GetMyOrderHistorySODetails_NewAPI extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        String responseString_newAPI = "", resp_orderHistory_newAPI = "";
        String responseString = "";
        JSONArray jARR;
        String SOHeaderId;
        JSONObject job1;


        public GetMyOrderHistorySODetails_NewAPI(JSONArray jarry, String SOHeaderId) {
            this.jARR = jarry;
            this.SOHeaderId = SOHeaderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = progress.show(parent, parent.getResources().getString(R.string.loading_ord_history), false, true, null);

        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = AnyMartData.MAIN_URL + "getSODetail?SOHeaderId=" + SOHeaderId;

            Log.e("url", url);
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");

                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                // A second pass strips one more pair of outer quotes, for a body that was still
                // quoted after the first pass.
                responseString_newAPI = responseString.toString().replaceAll("^\"|\"$", "");

                resp_orderHistory_newAPI = responseString_newAPI.replaceAll("\\\\", "");

                System.out.println("rsep = " + resp_orderHistory_newAPI);

            } catch (NullPointerException e) {
                resp_orderHistory_newAPI = "empty";
                e.printStackTrace();
            } catch (Exception e) {
                resp_orderHistory_newAPI = "error";
                e.printStackTrace();
            }
            return resp_orderHistory_newAPI;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();

            if (result.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            // The retry gets the same array and order id as the original run.
                            new GetMyOrderHistorySODetails_NewAPI(jARR, SOHeaderId).execute();
                        }

                        @Override
                        public void callfailMethod(String s) {

                        }
                    });

                }
            } else if (result.equalsIgnoreCase("empty")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.no_ord_place_on), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("error")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                JSONArray jArrayy;
                try {
                    jArrayy = new JSONArray(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Static nested class so static getDataFromServer can create it; it works only through the
     * activity's static fields.
     */
    public static class GetMyOrderHistoryList extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = "";
        String resp_orderHistory = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The HUD can be dismissed by touching outside it. Errors while showing it, such
                // as a destroyed activity, are caught so the request still runs.
                progress = progress.show(parent, "" + parent.getResources().getString(R.string.loading_ord_history), false, true, null);
                progress.setCanceledOnTouchOutside(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Mobile number, handler and session id are appended without URL encoding.
            String url = AnyMartData.MAIN_URL + "getorderhistory?mobileno=" + AnyMartData.MOBILE + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            // The full url carries the session id, so only the endpoint is logged
            Log.e("url", AnyMartData.MAIN_URL + "getorderhistory");
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                // Strips backslashes and one pair of surrounding quotes, as the detail tasks do.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "Session Expired" reruns the request; "empty" and "error" show toasts; "[]" shows
            // "no record" and leaves the table and list untouched; any other reply is parsed and
            // stored.
            if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    new StartSession(parent, new CallbackInterface() {
                        @Override
                        public void callMethod() {
                            new GetMyOrderHistoryList().execute();
                        }

                        @Override
                        public void callfailMethod(String s) {

                        }
                    });

                }
            } else if (resp_orderHistory.equalsIgnoreCase("empty")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.no_ord_place_on), Toast.LENGTH_LONG).show();
                // The HUD was already dismissed at the top of this method; dismissing it again
                // here has no further effect.
                progress.dismiss();
            } else if (resp_orderHistory.equalsIgnoreCase("error")) {
                Toast.makeText(parent, ""+parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                progress.dismiss();
            } else if ((resp_orderHistory.equalsIgnoreCase("[]"))) {

                Toast.makeText(parent, ""+parent.getResources().getString(R.string.no_record_found), Toast.LENGTH_LONG).show();
                progress.dismiss();
            } else {

                progress.dismiss();
                // Parsing and every database insert happen on the UI thread.
                parseJson(resp_orderHistory);
            }
        }
    }

    /**
     * An older variant of the long-press flow with different status groups: only "10" sends a
     * cancel. "14" reports overdue, and "35", "40", "13", "15" and "20" report already cancelled.
     */
    public void cancelOrder(int pos) {
        String SOHeaderId = arrayList.get(pos).getSOHeaderId();
        final String sno_order = arrayList.get(pos).getSONo();
        final String status = arrayList.get(pos).getStatus();
        final String statusname = arrayList.get(pos).getStatusname();
        final int position = pos;


        dialog = new Dialog(parent);
        dialog.setContentView(R.layout.dialog_message);
        TextView msg = (TextView) dialog.findViewById(R.id.textMsg);
        Button yesbtn = (Button) dialog.findViewById(R.id.btn_yes);
        Button nobtn = (Button) dialog.findViewById(R.id.btn_no);

        msg.setText("Do you want to cancel order?");
        dialog.show();

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.contains("10")) {

                    // Reuses the current session when both the session id and the handle are set;
                    // otherwise it starts one first.
                    if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                        new AsyncTaskDeleteOrder().execute(String.valueOf(arrayList.get(position).getSOHeaderId()), String.valueOf(position));

                    } else {


                        new StartSession(v.getContext(), new CallbackInterface() {
                            @Override
                            public void callMethod() {
                                new AsyncTaskDeleteOrder().execute(String.valueOf(arrayList.get(position).getSOHeaderId()), String.valueOf(position));
                            }

                            @Override
                            public void callfailMethod(String s) {

                            }
                        });

                    }

                    // This toast appears as soon as the request is started, before the server has
                    // replied.
                    Toast.makeText(parent, getResources().getString(R.string.your_ordnum) + " " + sno_order + " "+getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else if (status.contains("14")) {

                    Toast.makeText(parent, ""+getResources().getString(R.string.has_been_cancelled_overdue), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else if (status.contains("35") || status.contains("40") || status.contains("13") || status.contains("15") || status.contains("20")) {
                    Toast.makeText(parent, " "+getResources().getString(R.string.has_been_cancelled_already)+" " + statusname, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Nothing reloads on return from the details screen. The list changes only through onCreate,
     * the refresh item, or a completed cancellation.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner class because it needs the activity's runOnUiThread and getResources. param[0] is the
     * SOHeaderId and param[1] is the list position.
     */
    class AsyncTaskDeleteOrder extends AsyncTask<String, Void, Void> {
        String responseString = "";
        String resp_deleteOrder = "";
        String reply = "Error";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progress = progress.show(parent, "" + parent.getResources().getString(R.string.ord_cancel_request), false, true, null);
                progress.setCanceledOnTouchOutside(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... param) {


            // Reason is read when the task runs, so it holds whatever the confirm button last
            // stored; it is percent-encoded before it is appended to the URL.
            String url = AnyMartData.MAIN_URL + "DeleteOrder?SOHeaderId=" + param[0] +"&Reason="+Uri.encode(Reason)+ "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;


            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int len = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                // Drops the first and last characters, which are expected to be quotes:
                // "\"Cancelled\"" becomes Cancelled. A reply shorter than two characters throws,
                // so reply keeps its "Error" value.
                res = res.substring(1, res.length() - 1);
                reply = res;

                Log.e("Response", responseString);
                // Joins the reply, order id and position with commas, for example
                // Cancelled,5021,3.
                responseString = res.toString().replaceAll("^\"|\"$", "") + "," + param[0] + "," + param[1];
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
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Branches on this task's reply, which holds the stripped server reply or "Error", while
            // resp_deleteOrder carries the reply with the order id and position appended.
            if (reply.equalsIgnoreCase("Error")) {
            } else {
                // A reply containing "ExceptionMessage" is treated as a failed delete.
                // runOnUiThread runs the toast immediately because onPostExecute is already on the
                // UI thread.
                if (reply.contains("ExceptionMessage")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, ""+ parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (reply.equalsIgnoreCase("The order cannot be deleted")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, ""+ parent.getResources().getString(R.string.ord_canot_deleted), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (reply.equalsIgnoreCase("Cancelled")) {

                    // This branch runs only when reply is exactly "Cancelled", which has no comma,
                    // so parts[1] is the order id and parts[2] the position.
                    String[] parts = resp_deleteOrder.split(",");
                    // Removes the order's local rows through DatabaseHelper.
                    databaseHelper.delete_order(parts[1]);
                    arrayList.remove(parts[2]);
                    if (myOrderHistoryAdapter != null) {
                        myOrderHistoryAdapter.notifyDataSetChanged();
                    }
                    databaseHelper.delete_order(parts[1]);
                    // Sets status "Cancelled" on any rows still stored for the order, so later
                    // reloads show the new state.
                    SQLiteDatabase sqldb = databaseHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("status", "Cancelled");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(parent, getResources().getString(R.string.your_ordnum) + " " + getResources().getString(R.string.has_been_cancelled), Toast.LENGTH_LONG).show();
                        }
                    });
                    sqldb.update("MyOrderHistory", cv, "SOHeaderId=?", new String[]{parts[1]});

                    // If local history rows remain, the list is rebuilt from the table; otherwise
                    // a full download runs, with its HUD and toasts.
                    if (databaseHelper.getOrderHistoryCount(MyOrderHistory.this) > 0) {
                        getDataFromDatabase();
                    } else
                        getDataFromServer();
                }
            }
        }
    }

}
