/*
 * Shows the items of one dispatch and lets the user confirm what was received. onCreate copies
 * login preferences into shared static settings, opens the local database and starts
 * GetShippedProductsList. Its reply goes to parseJson, which stores rows in ShipmentDtldata;
 * getDataFromDatabase then reads them back with image and price data to fill the list. Confirming
 * calls submit_recv_order_details, which builds a JSON body from the list and posts it through
 * SubmitReceiveQtyStatus, opening a session first if needed. A Data Update reply leads to
 * updateSo, which marks the order complete locally and closes the screen. Instance fields carry
 * values between these steps.
 */
package com.mimenia.orderbilling.customer;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.Shipment_details_data_adapter;
import com.mimenia.orderbilling.adapters.WishListAdapter;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentDetails_New extends AppCompatActivity {


    WishListAdapter wAdapter;
    ListView wishList;
    Toolbar toolbar;
    ImageView actionBarImage;
    /**
     * Lines shown in the list. parseJson fills it from the server reply, getDataFromDatabase
     * clears and refills it from ShipmentDtldata, and submit_recv_order_details reads it to build
     * the payload.
     */
    private ArrayList<OrderHistoryBean> arrayList;
    ListView shpmntlistview;
    /**
     * Starts as the SalesHeaderId intent extra used in the fetch URL. parseJson and the database
     * reads overwrite it with each row's value, so after a load it holds the last row's id, which
     * updateSo later receives.
     */
    String salesheaderId;
    public static ArrayList<OrderHistoryBean> arrayList_bean;
    OrderHistoryBean bean, bean1;
    private DatabaseHelper databaseHelper, db_1;
    SQLiteDatabase sql;
    /**
     * Item array built by submit_recv_order_details. updateSo loops over its length, so it must
     * exist before a submit reply is handled.
     */
    JSONArray jsonArray;
    /**
     * jsonMain is the request body that SubmitReceiveQtyStatus posts; it stays null until
     * submit_recv_order_details has built it.
     */
    JSONObject JsonMain, jsonMain;
    /**
     * Raw server reply shared by both AsyncTasks, each of which overwrites it.
     */
    String res = "";
    private Context parent;
    private String so_no, so_scheduleID, so_detailID, status, statusname, ordDate, sodate_cnverted, placeOrderDate;
    private String orderid;
    private String SODate;
    float dispamt, amt;
    Float Rate, LineAmt, Qty, NetAmt;
    TextView txtiname, txtbname;
    /**
     * Starts as the Dispatchnumber intent extra. parseJson overwrites it with each row's
     * DispatchNo, and getDataFromDatabase filters ShipmentDtldata by whatever value it holds last.
     */
    String Dispatchno;
    private String Brand="",Content="",ContentUOM="",SellingUOM="",UPIMerch="",PackOfQty="";
    private String DispQty, RecvQty, ItemmasterID;
    private String DODisptch;
    private String ItemDesc;
    private String DOrej;
    private String DORcvd;
    private String DoAck;
    private String DOApprvd;
    private String Address;
    private String ConsigneeName;
    private String City;
    private String Mobile;
    private String DateToStr;
    private String merchantid;
    private String merchantname;
    private String[] user;
    private String ShipStatus ;
    static ProgressHUD progress;
    Button btncnfrm,btnplaceproceed;
    TextView txtbtcnfrm,txtloader;
    LinearLayout layoutbtncnfrm,imgzoomview_lay,showdialog;
    String ship_status="";
    ImageView imgzoomview,imgzoomout;
    SharedPreferences sharedpreferences;
    String image_URL;
    String OrgQty="",MRP="";
    private String PurDigit,perdigit;
    Shipment_details_data_adapter shipmentadapter;
    /**
     * xml1 holds the header JSON text and xml2 the item array text from the latest submit; being
     * static, both outlive this activity instance.
     */
    public static String xml1;
    public static String xml2;
    private String SalesDtlId;
    String Subcatid;


    /**
     * Sets up the toolbar, status bar colour, shared connection settings and the database. It then
     * decides from the ShipStatus extra whether the confirm area is usable and starts the first
     * fetch. The fetch is asynchronous, so setListener attaches the click handlers before any row
     * has loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_details_new);
        //Start SmartLook
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        final ActionBar ab = getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.pckgprod) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        parent = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Values stored at login under LoginPrefs. Missing keys become empty strings, except
        // logopath, which becomes null and is passed to Picasso as is.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        image_URL = sharedpreferences.getString("logopath", null);
        // These are static fields read by the network and database code, so every later request
        // from this screen uses the values set here.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.MerchantID = sharedpreferences.getString("MerchantID", "");
        AnyMartData.MerchantName = sharedpreferences.getString("MerchantName", "");

        // This helper and its writable database sql serve the queries in parseJson,
        // getDataFromDatabase and updateSo. Rows from parseJson are written through
        // databaseHelper.addshipmentdtldata, so the later reads through sql see them.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        try {
            // Loads the company logo. Once loaded, it is scaled to 110 by 50 pixels and set as the
            // action bar icon; a failed load is only logged.
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap loadedBmap, Picasso.LoadedFrom from) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(loadedBmap, 110, 50, true));
                    ab.setIcon(drawable);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable bmap) {
                    Log.e("bitmap failed","bitmap failed");

                }

                @Override
                public void onPrepareLoad(Drawable bmap) {
                    Log.e("bitmap failed","bitmap failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        btncnfrm =(Button)findViewById(R.id.btncnfrm);
        txtbtcnfrm =(TextView)findViewById(R.id.txtbtcnfrm);
        layoutbtncnfrm=(LinearLayout)findViewById(R.id.layoutbtncnfrm);

        txtiname =(TextView)findViewById(R.id.txtiname);
        txtbname =(TextView)findViewById(R.id.txtbname);

        imgzoomview =(ImageView)findViewById(R.id.imgzoomview);
        imgzoomview_lay =(LinearLayout)findViewById(R.id.imgzoomview_lay);
        imgzoomout =(ImageView)findViewById(R.id.imgzoomout);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        txtloader= (TextView) findViewById(R.id.txtloader);

        Intent intent = getIntent();
        arrayList=new ArrayList<>();
        Dispatchno=intent.getStringExtra("Dispatchnumber");
        salesheaderId=intent.getStringExtra("SalesHeaderId");
        ship_status=intent.getStringExtra("ShipStatus");
        // Empty or "10" make the confirm area fully opaque and clickable, while "Received" dims it
        // to 20 percent and disables it. Any other value leaves the layout defaults. A missing
        // extra makes ship_status null; the equals call then throws, and the empty catch also
        // leaves the defaults.
        try
        {
            if (ship_status.equals(""))
            {
                layoutbtncnfrm.setAlpha(1f);
                layoutbtncnfrm.setEnabled(true);
                layoutbtncnfrm.setClickable(true);
            }
            else if(ship_status.equalsIgnoreCase("10"))
            {
                layoutbtncnfrm.setAlpha(1f);
                layoutbtncnfrm.setEnabled(true);
                layoutbtncnfrm.setClickable(true);
            }
            else if(ship_status.equalsIgnoreCase("Received"))
            {
                layoutbtncnfrm.setAlpha(0.2f);
                layoutbtncnfrm.setEnabled(false);
                layoutbtncnfrm.setClickable(false);
            }
        }
        catch (Exception e1)
        {
        }

        shpmntlistview=(ListView)findViewById(R.id.shpmntlistview);

        // Fetches the dispatch lines off the UI thread. The list is filled only when the task's
        // onPostExecute hands the reply to parseJson.
        try {
            new GetShippedProductsList().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setListener();

    }

    /**
     * Wires the zoom close icon and both confirm controls. The button and its surrounding layout
     * submit the same dispatch number.
     */
    public void setListener() {

        // Returning false lets the touch go on to other handlers after the zoom panel is hidden.
        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imgzoomview_lay.setVisibility(View.GONE);
                return false;
            }
        });

        btncnfrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the Dispatchno field as it is at click time, which after a load is the
                // DispatchNo of the last parsed row.
                submit_recv_order_details(Dispatchno);
            }
        });

        layoutbtncnfrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_recv_order_details(Dispatchno);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * Home goes back. Refresh reruns the fetch without duplicating stored rows, because parseJson
     * empties ShipmentDtldata before writing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // After starting the fetch, refresh falls through to super.onOptionsItemSelected
            // instead of returning true.
            case R.id.refresh:
                Toast.makeText(parent,""+getResources().getString(R.string.loading_data),Toast.LENGTH_SHORT).show();
                try {
                    new GetShippedProductsList().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the stored lines with the server's rows. It clears ShipmentDtldata and the list,
     * then reads each JSON object's fields into the activity's fields and resolves an image path.
     * For each matching MyOrderHistory row it writes one ShipmentDtldata row. A missing required
     * key throws JSONException, which ends the loop early, but getDataFromDatabase still runs, so
     * rows stored before the failure are still shown.
     */
    protected void parseJson(String jsonString) {

        Utilities.clearTable(parent, "ShipmentDtldata");
        arrayList.clear();
        // A second helper is used only for the MyOrderHistory read here. Writes go through
        // databaseHelper and the image lookup through sql.
        db_1 = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = db_1.getWritableDatabase();

        try {
            JSONArray jsonarray = new JSONArray(jsonString);
            for (int i = 0; i < jsonarray.length(); i++) {

                // getString throws on a missing key. Each value lands in a field rather than a
                // local, so later steps of this loop and later methods read these shared fields.
                salesheaderId = jsonarray.getJSONObject(i).getString("SalesHeaderId");
                DispQty = jsonarray.getJSONObject(i).getString("SalesQty");
                RecvQty = jsonarray.getJSONObject(i).getString("ReceivedQty");
                so_scheduleID = jsonarray.getJSONObject(i).getString("SOScheduleId");
                ItemmasterID = jsonarray.getJSONObject(i).getString("ItemMasterId");
                Dispatchno = jsonarray.getJSONObject(i).getString("DispatchNo");
                DODisptch = jsonarray.getJSONObject(i).getString("Dispatchdt");
                ItemDesc = jsonarray.getJSONObject(i).getString("ItemDesc");
                ShipStatus = jsonarray.getJSONObject(i).getString("ShipStatus");
                Brand = jsonarray.getJSONObject(i).getString("Brand");
                Content = jsonarray.getJSONObject(i).getString("Content");
                ContentUOM = jsonarray.getJSONObject(i).getString("ContentUOM");
                SellingUOM = jsonarray.getJSONObject(i).getString("SellingUOM");
                // PackOfQty and UPI are optional. A missing key is only logged, and the field
                // keeps the previous row's value, or its initial value before any row has set it.
                try {
                    PackOfQty=jsonarray.getJSONObject(i).getString("PackOfQty");
                    UPIMerch=jsonarray.getJSONObject(i).getString("UPI");
                }
                catch (Exception e) {
                    e.printStackTrace(); }
                String att_finalimg_path="";
                String catPath="";
                String subcatPath="";
                // Picks the item's own image path; if it is empty, the category path; if that is
                // empty too, the subcategory path. For example, an empty ItemImgPath with
                // CatImgPath c.png gives c.png. When no getAllCatSubItem row matches, all three
                // stay empty.
                String query = "Select ItemImgPath,CatImgPath,SubCatImgPath from getAllCatSubItem WHERE itemmasterid=?";
                Cursor cursor = sql.rawQuery(query, new String[]{ItemmasterID});
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    att_finalimg_path = cursor.getString(cursor.getColumnIndex("ItemImgPath"));
                    catPath = cursor.getString(cursor.getColumnIndex("CatImgPath"));
                    subcatPath = cursor.getString(cursor.getColumnIndex("SubCatImgPath"));
                    if (att_finalimg_path.equalsIgnoreCase("")){
                        if (catPath.equalsIgnoreCase("")){
                            att_finalimg_path=subcatPath;
                        }else{
                            att_finalimg_path=catPath;
                        }
                    }
                }

                cursor.close();
                if (ShipStatus.equals("null")) {

                    Log.d("", " null");
                    Log.d("", "not confirmed");
                    txtbtcnfrm.setText("" + getResources().getString(R.string.sendconfrm));
                } else {

                    Log.d("", " not null");
                    Log.d("", " confirmed");
                    // Once a row carries a status, the confirm area stops taking clicks and focus,
                    // and its background drops to alpha 75 of 255.
                    layoutbtncnfrm.setClickable(false);
                    layoutbtncnfrm.setFocusable(false);
                    layoutbtncnfrm.getBackground().setAlpha(75);
                    txtbtcnfrm.setText("" + getResources().getString(R.string.prod_received));

                }


                // Price and quantities come from the locally stored order history, matched by
                // schedule id and dispatch number. DISTINCT drops repeated identical rows, but
                // each distinct combination still becomes its own ShipmentDtldata row.
                String query1 = "SELECT distinct Rate,Qty,OrgQty,mrp FROM MyOrderHistory WHERE SOScheduleId =? AND DispatchNo= ? ORDER BY sono desc ";

                Cursor c1 = db.rawQuery(query1, new String[]{so_scheduleID, Dispatchno});
                Log.d("test", "" + c1.getCount());

                if (c1.getCount() > 0) {
                    c1.moveToFirst();

                    do {
                        // Rate and Qty are parsed from text. A non-numeric value throws
                        // NumberFormatException, which is not caught in this method and ends the
                        // whole parse.
                        Rate = Float.valueOf(c1.getString(c1.getColumnIndex("Rate")));
                        Qty = Float.valueOf(c1.getString(c1.getColumnIndex("Qty")));
                        OrgQty = c1.getString(c1.getColumnIndex("OrgQty"));
                        MRP = c1.getString(c1.getColumnIndex("mrp"));

                        // fails before storing the row when the dispatched quantity is not a number
                        Float.parseFloat(DispQty);
                        // Qty and Rate are stored as text from String.valueOf, such as 2.0 and
                        // 45.5, which getDataFromDatabase later parses back with Float.parseFloat.
                        databaseHelper.addshipmentdtldata("", "", "", "", ItemmasterID, "", String.valueOf(Qty), String.valueOf(Rate), "", "", DODisptch, "", ShipStatus, "", "", "", ItemDesc, "", "", "", "","",
                                so_scheduleID, DispQty, RecvQty,"","","",Dispatchno,salesheaderId,"","",Brand,Content,ContentUOM,SellingUOM,PackOfQty,UPIMerch);
                    }
                    while (c1.moveToNext());
                }
                c1.close();
                // The bean is built even when no MyOrderHistory row matched; Qty, Rate, OrgQty and
                // MRP then keep the values from an earlier row. The list built here is cleared
                // again by getDataFromDatabase.
                bean = new OrderHistoryBean();
                bean.setItemDesc(ItemDesc);
                bean.setDispQty(Float.parseFloat(DispQty));
                bean.setRecvQty(Float.parseFloat(RecvQty));
                bean.setSOScheduleID(so_scheduleID);
                bean.setDODisptch(DODisptch);
                bean.setDispatchNo(Dispatchno);
                bean.setSalesHeaderId(salesheaderId);
                bean.setItemMasterId(ItemmasterID);
                bean.setQty(Qty);
                bean.setRate(Rate);
                bean.setStatus(ShipStatus);
                bean.setItemImgPath(att_finalimg_path);
                // MRP is parsed only once a history match has set it; until then the bean keeps
                // its default MRP.
                if (!MRP.equals("")) { bean.setMrp(Float.parseFloat(MRP)); }
                bean.setOrgQty(OrgQty);
                bean.setBrand(Brand);
                bean.setContent(Content);
                bean.setContentUOM(ContentUOM);
                bean.setUOMCode(ContentUOM);
                bean.setSellingUOM(SellingUOM);
                bean.setPackOfQty(PackOfQty);
                bean.setUPIMerch(UPIMerch);
                bean.setCatImgPath(catPath);
                bean.setSubCatImgPath(subcatPath);
                arrayList.add(bean);
            }

        } catch (JSONException e1) {
            e1.printStackTrace(); }
        db_1.close();


        // When the loop finishes or stops on a JSONException, the list shown is rebuilt from
        // ShipmentDtldata, not taken from the beans built above.
        getDataFromDatabase();
    }

    /**
     * Rebuilds the list from ShipmentDtldata rows of the current Dispatchno, newest sono first. It
     * attaches image paths from getAllCatSubItem and OrgQty and MRP from MyOrderHistory, then
     * installs a new adapter. Any exception, such as a non-numeric quantity, is logged and leaves
     * the list view with whatever adapter it had before.
     */
    private void getDataFromDatabase() {

        try {
            arrayList.clear();

            String query = "SELECT DISTINCT SOScheduleId,ClientRecQty,ShipmentQty,ItemDesc,Qty,Rate,SalesHeaderId,status,ItemMasterId,SOHeaderId,Brand,Content,ContentUOM,SellingUOM,PackOfQty" +
                    "  FROM ShipmentDtldata WHERE DispatchNo =? ORDER BY sono desc ";
            Cursor cursor = sql.rawQuery(query, new String[]{String.valueOf(Dispatchno)});
            Log.e("cnt",String.valueOf(cursor.getCount()));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();


                do{
                    salesheaderId = cursor.getString(cursor.getColumnIndex("SalesHeaderId"));
                    String so_sch_id_sd = cursor.getString(cursor.getColumnIndex("SOScheduleId"));
                    // Qty, Rate, ShipmentQty and ClientRecQty are stored as text and parsed back
                    // here. A null or non-numeric value throws and abandons the whole rebuild.
                    float Qty = Float.parseFloat(cursor.getString(cursor.getColumnIndex("Qty")));
                    float Rate = Float.parseFloat(cursor.getString(cursor.getColumnIndex("Rate")));
                    String itemMasterId = cursor.getString(cursor.getColumnIndex("ItemMasterId"));

                    String att_finalimg_path="";
                    String catPath="";
                    String subcatPath="";
                    String query1 = "Select ItemImgPath,CatImgPath,SubCatImgPath from getAllCatSubItem WHERE itemmasterid=?";
                    Cursor cursor1 = sql.rawQuery(query1, new String[]{String.valueOf(itemMasterId)});
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        att_finalimg_path = cursor1.getString(cursor1.getColumnIndex("ItemImgPath"));
                        catPath = cursor1.getString(cursor1.getColumnIndex("CatImgPath"));
                        subcatPath = cursor1.getString(cursor1.getColumnIndex("SubCatImgPath"));
                        if (att_finalimg_path.equalsIgnoreCase("")){
                            if (catPath.equalsIgnoreCase("")){
                                att_finalimg_path=subcatPath;
                            }else{
                                att_finalimg_path=catPath;
                            }
                        }
                    }

                    cursor1.close();
                    bean = new OrderHistoryBean();
                    bean.setSOScheduleID(so_sch_id_sd);
                    bean.setItemDesc(cursor.getString(cursor.getColumnIndex("ItemDesc")));
                    bean.setQty(Qty);
                    bean.setRate(Rate);
                    bean.setDispQty(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ShipmentQty"))));
                    bean.setRecvQty(Float.parseFloat(cursor.getString(cursor.getColumnIndex("ClientRecQty"))));
                    bean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    bean.setItemImgPath(att_finalimg_path);
                    bean.setBrand(cursor.getString(cursor.getColumnIndex("Brand")));
                    bean.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    bean.setContentUOM(cursor.getString(cursor.getColumnIndex("ContentUOM")));
                    bean.setUOMCode(cursor.getString(cursor.getColumnIndex("ContentUOM")));
                    bean.setSellingUOM(cursor.getString(cursor.getColumnIndex("SellingUOM")));
                    bean.setPackOfQty(cursor.getString(cursor.getColumnIndex("PackOfQty")));
                    bean.setCatImgPath(catPath);
                    bean.setSubCatImgPath(subcatPath);
                    // Every MyOrderHistory row for the item and sales header is visited, each
                    // overwriting the bean, so the last row's OrgQty and MRP are the ones kept.
                    query = "Select OrgQty,mrp from MyOrderHistory Where ItemMasterId=? and SalesHeaderId=?";
                    cursor1 = sql.rawQuery(query, new String[]{String.valueOf(itemMasterId), String.valueOf(salesheaderId)});
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        do {
                            String orgqty=cursor1.getString(cursor1.getColumnIndex("OrgQty"));
                            String mrp=cursor1.getString(cursor1.getColumnIndex("mrp"));
                            bean.setMrp(Float.parseFloat(mrp));
                            bean.setOrgQty(orgqty);
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                    arrayList.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // A new adapter is set even when no row matched, which gives an empty list.
            shipmentadapter = new Shipment_details_data_adapter(parent, arrayList);
            shpmntlistview.setAdapter(shipmentadapter);



        }
        catch(Exception e1)
        {
            e1.printStackTrace(); }

    }


    /**
     * Sums dispatched quantity times rate over the current list; for example, lines of 2 at 10 and
     * 3 at 5 give 35. Each line amount is also added into dispamt as a side result. An empty list
     * returns 0.
     */
    public float calculate_total_shipped(){
        amt = 0;
        dispamt = 0;
        for (int i = 0 ; i < arrayList.size();i++)
        {
            amt += (arrayList.get(i).getDispQty() * arrayList.get(i).getRate());
            dispamt += arrayList.get(i).getDisp_lineamt();
        }
        return amt;
    }

    /**
     * Builds the confirmation payload from the current list and posts it. When the shared session
     * id or handle is missing, a session is opened first. The jsonMain and jsonArray built here
     * are what SubmitReceiveQtyStatus sends and what updateSo loops over.
     */
    public void submit_recv_order_details(String DispatchNo) {

        DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sql = db.getWritableDatabase();

        Dispatchno = DispatchNo;

            try {

                // The header JSON is kept only in xml1. The posted body carries HeaderData as an
                // empty string, so this object is not sent.
                JSONObject jmain = new JSONObject();

                jmain.put("NetAmt", NetAmt);
                jmain.put("SOHeaderId", orderid);
                jmain.put("sono",so_no);
                xml1 = jmain.toString();

                jsonArray = new JSONArray();

                for (int j = 0; j < arrayList.size(); j++) {
                    JSONObject jsonObject = new JSONObject();
                    // Both quantities pass through String.valueOf(float), so they are compared as
                    // text such as 5.0. Receiving 5 of 5 dispatched gives Received; receiving 3 of
                    // 5 gives Partial Received.
                    String dispqty = String.valueOf(arrayList.get(j).getDispQty());
                    String rcvqty = String.valueOf(arrayList.get(j).getRecvQty());

                    jsonObject.put("ItemMasterId", arrayList.get(j).getItemMasterId());
                    jsonObject.put("ItemName", arrayList.get(j).getItemDesc());
                    jsonObject.put("ReceivedQty", arrayList.get(j).getRecvQty());
                    // Each matched row overwrites SalesHeaderId on the item and the salesheaderId
                    // field, so the last one wins. That field is the id updateSo later updates.
                    String query = "SELECT distinct SalesHeaderId FROM ShipmentDtldata " +
                            "Where DispatchNo = ? AND SOScheduleId= ?";
                    Cursor c = sql.rawQuery(query, new String[]{String.valueOf(Dispatchno), String.valueOf(arrayList.get(j).getSOScheduleID())});
                    Log.e("cnt",String.valueOf(c.getCount()));
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        do {
                            salesheaderId = c.getString(c.getColumnIndex("SalesHeaderId"));
                            jsonObject.put("SalesHeaderId", salesheaderId);
                        }
                        while (c.moveToNext());
                    }


                    c.close();
                    if (rcvqty.equalsIgnoreCase(dispqty)) {

                        jsonObject.put("ShipStatus", "Received");
                    } else {
                        jsonObject.put("ShipStatus", "Partial Received");
                    }
                    jsonObject.put("SOScheduleId", arrayList.get(j).getSOScheduleID());

                    jsonArray.put(jsonObject);

                }
                xml2 = jsonArray.toString();
                jsonMain = new JSONObject();

                // Posted body: HeaderData as an empty string and ItemData as the item array. It is
                // also stored in the static AnyMartData.JMain.
                jsonMain.put("HeaderData", "");
                jsonMain.put("ItemData", jsonArray);
                AnyMartData.JMain=jsonMain;
            } catch (JSONException e1) {
                e1.printStackTrace(); }
            db.close();

            // If both shared session values are present, the post starts at once; otherwise it
            // starts only from the session callback.
            if ((AnyMartData.SESSION_ID != null) && (AnyMartData.HANDLE != null)) {


                new SubmitReceiveQtyStatus().execute();

            } else {
                // Create Session Request

                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        // Session Created Successfully
                        new SubmitReceiveQtyStatus().execute();


                    }

                    // A failed session start leaves the request unsent and shows nothing.
                    @Override
                    public void callfailMethod(String error) {

                    }

                });
            }

    }

    /**
     * Posts jsonMain to the getrcvstatuscnfrm endpoint with the shared handler and session id
     * while a loader panel is shown. Only the reply text Data Update counts as success and leads
     * to updateSo.
     */
    class SubmitReceiveQtyStatus extends AsyncTask<String, Void, Void> {

        String responseString = "";
        String resp_sbmtrcvorder = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The loader is a panel inside this layout, not a dialog, so onPostExecute must
                // hide it again.
                showdialog.setVisibility(View.VISIBLE);
                txtloader.setText("" + getResources().getString(R.string.ord_rcv_request));
            }
            catch (Exception e1)
            {
                e1.printStackTrace(); }


        }

        @Override
        protected Void doInBackground(String... params) {
            String url = "";
            try {
                url = AnyMartData.MAIN_URL + "getrcvstatuscnfrm?handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;

            } catch (Exception e1) {
                e1.printStackTrace(); }

            try {
                // The reply has its backslashes and one pair of surrounding double quotes removed,
                // so a quoted, escaped reply ends as the bare text Data Update.
                res = String.valueOf(Utility.OpenPostConnection(url, jsonMain.toString().replaceAll("^\"|\"$", "")));
                int length = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_sbmtrcvorder = responseString.replaceAll("\\\\", "");
            } catch (Exception e) {
                // Any failure becomes Error, which matches no success text, so onPostExecute only
                // hides the loader.
                resp_sbmtrcvorder="Error";
                e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Void Result) {
            super.onPostExecute(Result);


            try {
                showdialog.setVisibility(View.GONE);
            } catch (Exception e1) {
                e1.printStackTrace(); }

            // The comparison ignores case. Any other reply gives no message and leaves the screen
            // open.
            if (resp_sbmtrcvorder.equalsIgnoreCase("Data Update")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(parent,""+getResources().getString(R.string.rcv_status_submitted),
                                Toast.LENGTH_LONG).show();
                    }
                });


                // Passes the salesheaderId field as left by the submit lookup or the last load.
                updateSo(salesheaderId);


            }

            }


    }


    /**
     * Sets status 40, statusname Complete and ShipStatus Received on every MyOrderHistory row of
     * the given sales header, then closes the screen. The same update with the same salesHdrId runs once
     * per item in jsonArray, so repeats change nothing further. With an empty array, nothing is
     * updated but the screen still closes.
     */
    public void updateSo(String salesHdrId) {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObjectupdateso;
            try {
                jsonObjectupdateso = jsonArray.getJSONObject(i);



                    ContentValues values = new ContentValues();
                    values.put("status", "40");
                    values.put("statusname", "Complete");
                    values.put("ShipStatus", "Received");
                    sql.update("MyOrderHistory", values, "SalesHeaderId=?", new String[]{salesHdrId});


            } catch (JSONException e1) {
                e1.printStackTrace(); } }

        finish();

    }

    /**
     * Fetches the shipment lines for salesheaderId from getShipmentDtlData and strips escaping
     * from the reply. In onPostExecute it then restarts the session and retries, shows a message,
     * or hands the text to parseJson.
     */
    public class GetShippedProductsList extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = "";
        String resp_orderHistory = "";

        @Override
        protected void onPreExecute() {
        super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // salesheaderId is appended as plain text; a null value becomes the word null in the
            // URL.
            String url = AnyMartData.MAIN_URL + "getShipmentDtlData?SalesHeaderId=" + salesheaderId;
            Log.e("url", url);
            try {
                res = Utility.OpenconnectionOrferbilling(url, parent);
                int length = res.getBytes().length;
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_orderHistory = responseString.replaceAll("\\\\", "");
                System.out.println("rsep = "+resp_orderHistory);
            }catch (NullPointerException e1) {
                resp_orderHistory ="empty";
                e1.printStackTrace(); } catch (Exception e1) {
                resp_orderHistory ="error";
                e1.printStackTrace(); }

            return  null;
        }

        @Override
        protected void onPostExecute(Void Result) {
            super.onPostExecute(Result);

            try {

                // On Session Expired with a network, a new session is opened and the fetch repeats
                // on success. Without a network, or if the session fails, nothing is shown.
                if (resp_orderHistory.equalsIgnoreCase("Session Expired")) {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        new StartSession(parent, new CallbackInterface() {

                            @Override
                            public void callMethod() {
                                new GetShippedProductsList().execute();
                            }

                            @Override
                            public void callfailMethod(String error) {
                            }


                        });
                    }
                }
                else if(resp_orderHistory.equalsIgnoreCase("empty"))
                {
                    Toast.makeText(parent,""+getResources().getString(R.string.no_ord_place_on),Toast.LENGTH_LONG).show();
                }

                else if(resp_orderHistory.equalsIgnoreCase("error"))
                {
                    Toast.makeText(parent,""+parent.getResources().getString(R.string.servererror),Toast.LENGTH_LONG).show();
                }
                else {
                    // only logs a malformed response; parsing goes on regardless
                    try {
                        new JSONArray(resp_orderHistory);
                    } catch (JSONException e1) {
                        e1.printStackTrace(); }
                    parseJson(resp_orderHistory);
                }
            }
                catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

    /**
     * Shows the zoom panel for one item. The title gets the name, content and unit. For a pack
     * quantity other than 0 or 1 (also written 0.0 and 1.0), it also gets the combo1 text and an x
     * with the quantity, so content 500, unit g and quantity 3 give the name, the combo1 text,
     * then 500 g x 3. The brand line shows bname as given, and the image loads into the zoom view.
     */
    public void expandImage(String imgg, String iname, String bname,String content,String ucomsuom, String comboq) {
            imgzoomview_lay.setVisibility(View.VISIBLE);
            if ((comboq.equalsIgnoreCase("0")) || (comboq.equalsIgnoreCase("1")) || (comboq.equalsIgnoreCase("0.0")
            ) || (comboq.equalsIgnoreCase("1.0"))) {
                if (bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("null")) {
                    txtiname.setText(iname + ", "+content+" "+ ucomsuom);
                } else {
                    txtiname.setText(iname + ", "+content+" "+ ucomsuom);
                }
            } else {
                if (bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("null")) {
                    txtiname.setText(iname + ", " + getResources().getString(R.string.combo1) + " " + content + " " + ucomsuom + " x " + comboq);
                } else {
                    txtiname.setText(iname + ", " + getResources().getString(R.string.combo1) + " " + content + " " + ucomsuom + " x " + comboq);
                }
            }
            txtbname.setText(bname);
            try {
                Picasso.with(parent).load(imgg).into(imgzoomview);
            } catch (Exception e) {
                e.printStackTrace(); }
    }

};
