/*
 * Shows one sales order from the local SQLite order history and lets the customer act on it: edit
 * quantities, confirm received quantities, copy the order back into the cart, pay by cash or
 * through a UPI app, and call or message the merchant. onCreate first runs initialize to bind
 * views and read the intent extras, login preferences and database. It then loads the order's rows
 * into arrayList through one of two loaders chosen by status, and sets labels, visibility and
 * listeners from the status that loader leaves behind. Many fields are shared state between steps:
 * a loader overwrites status, address, dates and delivery terms with the values of the last row it
 * reads, and later steps read those fields. Network work runs in nested AsyncTask classes whose
 * replies update MyOrderHistory or show toasts; some of these calls first open a server session
 * through StartSession.
 */
package com.mimenia.orderbilling.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.MultiMerchant.CartActivity_MultiMerchant;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.OrderHistoryDetailsAdapter;
import com.mimenia.orderbilling.adapters.Received_OrderDetails;
import com.mimenia.orderbilling.adapters.ShipmentDetailsAdapter;
import com.mimenia.orderbilling.adapters.Update_OrderDetails;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.beans.PlaceOrderBean;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AppCompatActivity whose fields carry state between the database loaders, the status-driven
 * layout and the network tasks. The nested AsyncTask classes read and write those same activity
 * fields directly rather than receiving values as arguments.
 */
public class OrderDetailsActivity extends AppCompatActivity
{
    /**
     * Request code that MakeCall passes to requestPermissions when asking for CALL_PHONE, and that
     * onRequestPermissionsResult matches again. It is the only request code this activity uses for
     * permissions.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =0;
    /**
     * Static list that initialize sets to a new empty list. Because it lives on the class, each
     * new instance of this screen replaces it for every reader.
     */
    public static ArrayList<MyCartBean> arrayList_bean;
    /**
     * Set in initialize to the text of text_NetAmt before the rupee sign. An intent TotalAmt of
     * 250 therefore gives the string "250 ", with its trailing space kept.
     */
    public static String payableAmount;
    /**
     * Static JSON strings written by data_toedit_update and submit_recv_order_details. xml1 holds
     * the header object and xml2 the item array; data_toedit_update also saves both through
     * addPlaceOrder.
     */
    public static String  xml1, xml2;
    private String Address,City,Mobile,merchantid,merchantname,placeOrderDate;
    /**
     * status and statusname start as intent extras. Whichever loader runs then overwrites them
     * with the last row it reads, and showItemDetails reassigns status again from its own query.
     */
    private String perdigit,status,statusname,SODate,SOHeaderID,TotalAmt;
    private String orderid,so_detailID,so_scheduleID,ItemDesc,SalesHeaderId;
    /**
     * Dispatchnumber is shared state: the loaders set it from each row they read, a shipment row
     * click sets it to the clicked dispatch, and the receive submit reads it when its button is
     * tapped. DateToStr is written by dateconvert and parseJson and read by data_toedit_update
     * when it saves the pending order.
     */
    private String so_no,sodate_cnverted,DateToStr,DORcvd,DODisptch,Dispatchnumber,DoAck,DispNetAmnt,SalesDtlId,ordDate;
    private String ItemmasterID,ConsigneeName,categoryid,categoryname,subcatid,subcatname, Brand, Content, ContentUOM, SellingUOM;
    private String DOApprvd,DOrej,OrdRCVDt_ModifiedDt;
    private String DispQty,RecvQty, ShipStatus,Permissionrecv,PermissionAppr,PermissionDelv;
    /**
     * FinalJson holds the payment status body built by createPaymentJSON, which PostPaymentStatus
     * posts to the server.
     */
    private String json,FinalJson,resp;
    String OrderID;
    Float Rate;
    /**
     * Boxed float values parsed from the row being read. data_toedit_update later replaces NetAmt
     * with the displayed total, and both submit bodies send NetAmt.
     */
    Float NetAmt;
    Float LineAmt;
    Float Qty;
    Float new_netamt;
    TextView ordernumber,placedate,placeorderdate,shipamt,deliveryorderdate;
    TextView listitems,text_status;
    private ListView listview_ordered_products,edtupdatelist,edtupdatelist_rcv,exp_listview;
    private Context parent;
    TextView shipment_details,txtdel_dtls;
    /**
     * Adapters for the plain item list, the editable list and the per-dispatch shipment list. Each
     * one is created when its mode is shown, over the current arrayList.
     */
    OrderHistoryDetailsAdapter myOrderHistoryDetailsAdapter;
    Update_OrderDetails updateadapter;
    ShipmentDetailsAdapter shipmentdtlsadapter;
    Received_OrderDetails receiveadapter;
    TextView text_NetAmt,edt_txt_totalamt;
    ImageView imglocatemap;
    LinearLayout upilay, lay_mobile;
    LinearLayout shpmnt_listview,shipment_totalamt,listdetails,l2,edititms,edititms_rcv,expndbllistview,edttotal;
    LinearLayout listlayout,imgzoomview_lay;
    TextView txtbname,txtiname,delchrge;
    private ExpandableListView expandable_listview;
    ImageView imgzoomview,imgzoomout,imgshare,imgping,img_close_dialog;
    LinearLayout lay_ping_opt;
    Button btnping1,btnping2,btnping3,btnping4,btnping5;
    ImageView button_edit,txtrepeate,button_rcv,button_cancel;
    Button  buttonupdate,buttonclose;
    RelativeLayout layyellow;
    TextView textview_cart,txtpaytitle;
    LinearLayout txt_payment;
    Toolbar toolbar;
    ImageView actionBarImage;
    TextView txtmobile,txtmerchname;
    /**
     * Beans of the order on screen. Every loader clears and refills arrayList, and the adapters,
     * the total calculations, the edit submit and the receive submit all read it.
     */
    ArrayList<OrderHistoryBean> arrayList,arrayList_old;
    SharedPreferences sharedpreferences,preferences;
    public String restoredusername, restoredMobile;
    /**
     * Progress HUD that PlaceOrder shows while the edit request is running.
     */
    ProgressHUD progress;
    OrderHistoryBean bean,bean_old;
    List<PlaceOrderBean> placeOrderBeanList;
    public String cvid,usertype;
    AlertDialog.Builder dialogBuilder;
    /**
     * Receive request built by submit_recv_order_details. SubmitReceiveQtyStatus encodes it into
     * its query string, so it must be built before that task runs.
     */
    JSONObject jsonMain;
    JSONObject jsonPay;
    String image_URL;
    /**
     * Writable database opened in initialize. Every query and update in this class goes through
     * it, except the address lookup in data_toedit_update, which opens its own helper.
     */
    SQLiteDatabase sql;
    /**
     * Edit request body built by data_toedit_update. It stays null if building the JSON fails; the
     * later toString call then throws inside that method's outer catch.
     */
    JSONObject JsonMain;
    String User_Address,User_Vehicle;
    private int verticalOffset;
    private DatabaseHelper databaseHelper;
    /**
     * Cart beans collected by RepeateOrder. The list is created once, in initialize.
     */
    ArrayList<AllCatSubcatItems> list_data;
    /**
     * Item array shared between the request builders and updateSo. data_toedit_update and
     * submit_recv_order_details both assign it, and updateSo iterates whichever array was assigned
     * last.
     */
    JSONArray jsonArray;
    GetAddressActivity.Address addressbean;
    String permanentAddress,expectedDateTime;
    /**
     * Raw reply of SubmitReceiveQtyStatus. PlaceOrder declares its own res field, which shadows
     * this one inside that task.
     */
    String res="";
    public String CustVendorMasterId="";
    /**
     * Totals written by the calculate methods. amt is the line total plus any delivery charge,
     * dispamt the dispatched line total and disp_netamnt the dispatched net total. The
     * per-dispatch loader also reuses dispamt as a per-row scratch value.
     */
    private float amt=0,dispamt=0,disp_netamnt=0;
    String prfDel_timefrm = "";
    String prfDel_timeto = "";
    /**
     * Delivery terms text; the literal Door Step turns on the delivery charge logic. The value
     * comes from the intent, is reset to empty when the delivery extras fail to parse, and is
     * overwritten with DeliveryTerms by addToBean_arraylist.
     */
    String DeliveryStatus = "";
    String MerchantId = "";
    String Reason = "Cancel this order";
    String CallType = "";
    boolean shopByMerchant = false;
    /**
     * Payee address for UPI payments, read from the intent extra upi with an empty default. An
     * empty value means no UPI option: OpenOptionMode then dims the online payment entry and
     * ignores taps on it.
     */
    String UPI = "";
    String MerchantName = "";
    String MerchAddress = "";
    String MerchId = "";
    /**
     * Payment status code that is sent to the server and, on a confirming reply, stored locally by
     * PostPaymentStatus. It is set to 42 for cash on delivery and for a successful UPI result, and
     * to 41 for a failed one.
     */
    String paySTATUS = "";
    /**
     * Merchant phone number from the intent. Calls prefix it with +91, while the SMS paths address
     * it as it stands.
     */
    String numTomakeCall = "";
    /**
     * Delivery charge in rupees. onCreate sets it from getDelChargeVal, and calculate_total may
     * replace it with a distance-based charge.
     */
    float deliveryCharge = 0 ;
    /**
     * FreedelAmt, Distance, ValPerKm and MaxDistLimitFreeDel come from intent extras parsed as
     * floats and drive calculate_total. Orders at or above FreedelAmt and within
     * MaxDistLimitFreeDel pay nothing; otherwise ValPerKm is charged per unit of Distance.
     */
    float FreedelAmt = 0 ;
    float Distance = 0 ;
    float ValPerKm = 0 ;
    float MaxDistLimitFreeDel = 0 ;
    String IsDelivery = "N";
    /**
     * Cart row count read in onCreate. The cart badge shows it, and the cart icon opens the
     * wishlist screen only when it is above zero.
     */
    int cartItmCnt = 0;
    /**
     * msgToSent is the text of the last quick-message button pressed; onRequestPermissionsResult
     * sends it through SmsManager. txnIdToSent keeps the transaction id so PostPaymentStatus can
     * store it together with the status.
     */
    String msgToSent = "";
    String txnIdToSent = "";

    /**
     * Builds the screen in a fixed order. initialize must run first because it opens the database,
     * reads the intent extras and binds every view used below. The loader then fills arrayList and
     * overwrites the status fields, and only after that are labels, visibility and listeners
     * chosen from status.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Starts Smartlook session recording, using the key stored in the smartlook string
        // resource.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // Sets the status bar color on Lollipop and newer; both branches apply the same
        // colorPrimary.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }
        /// Initialization
        initialize();

        // Needs databaseHelper from initialize. The count is shown on the cart badge and also
        // gates the cart icon click.
        cartItmCnt = databaseHelper.getCartItems();
        textview_cart.setText(String.valueOf(cartItmCnt));

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Listener that tracks whether the app bar has collapsed, keeping the result in the isShow
        // flag.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // scrollRange starts at -1 and is read from the app bar on the first callback
                // only, because the total scroll range is known only after layout.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
        try {

            // Loads the image at the logopath preference with Picasso. On success the bitmap is
            // scaled to 110 by 50 pixels into a drawable; a failure or the prepare callback only
            // writes a log line.
            Picasso.with(parent)
                    .load(image_URL)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 110, 50, true));

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Log.e("bitmap failed", "bitmap failed");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.e("bitmap failed", "bitmap failed");
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The intent status picks the loader. A status of 35 or 40 groups rows by dispatch number,
        // one bean per dispatch; any other value loads one bean per order row. Only
        // NullPointerException is caught here, so other exceptions thrown by a loader propagate
        // out of onCreate.
        if(status.equalsIgnoreCase("35") || status.equalsIgnoreCase("40") )
        {
            try {
                addToBean_arraylist_onlydispatch_new(SOHeaderID);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }
        else{
            try {
                addToBean_arraylist(SOHeaderID);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        // Both branches call getDelChargeVal, which derives the charge as the order total minus
        // the item totals for this SOHeaderID.
        if(status.equalsIgnoreCase("35") || status.equalsIgnoreCase("40")) {
            deliveryCharge = getDelChargeVal();

        }else{
            deliveryCharge = getDelChargeVal();
        }


        // The charge label is shown only for Door Step delivery with a nonzero charge. A charge of
        // 20 appears as the incl text, a colon, 20.00 and the rupee sign.
        if(DeliveryStatus.equalsIgnoreCase("Door Step")) {

            delchrge.setVisibility(View.VISIBLE);

            // The three comparisons all test the same float against zero, so any nonzero charge,
            // positive or negative, shows the label.
            if ((deliveryCharge != 0) && (deliveryCharge != 0.0) && (deliveryCharge != 0.00F)) {
                delchrge.setVisibility(View.VISIBLE);
                delchrge.setText(getResources().getString(R.string.incl) + " : " + String.format("%.2f", deliveryCharge) + " \u20B9");
            } else {
                delchrge.setVisibility(View.GONE);
            }
        }else{
            delchrge.setVisibility(View.GONE);
        }

        /// Set title based on status of the order
        if (status.contains("40") && ShipStatus.equalsIgnoreCase("Received"))
        {
            text_status.setText(ShipStatus);
        }
        else if( statusname.equalsIgnoreCase("Partial Shipped")){
            text_status.setText("Partially Packaged");

        }
        else if( statusname.equalsIgnoreCase("ShortClosed")){
            upilay.setVisibility(View.GONE);
            text_status.setText("Cancelled");
        }
        else{
            text_status.setText(statusname);
        }

        // Address may already hold the last row's address from the loader, so this replaces the
        // intent value that initialize displayed.
        shipment_details.setText(Address);
        ordernumber.setText(so_no);

        /// Set labels based on status
        if( status.contains("10"))
        {
            listitems.setText(getResources().getString(R.string.ordrdprod));
            placedate.setText(getResources().getString(R.string.ordate1));

            placeorderdate.setText(ordDate);
        }
        else if( status.contains("20"))
        {
            listitems.setText(getResources().getString(R.string.apprprod));
            placedate.setText(getResources().getString(R.string.apprdate));

            try {
                // dateconvert returns its input unchanged when it cannot parse it. Other
                // exceptions are caught here, so the date label keeps its layout text.
                placeorderdate.setText(dateconvert(DOApprvd));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else if( status.contains("35"))
        {
            // For 35 the item list is replaced by the shipment list, bound to
            // ShipmentDetailsAdapter over the per-dispatch beans, and the shipment total row is
            // shown. The date is set only when DODisptch is not null.
            listitems.setText(getResources().getString(R.string.pckgno));
            placedate.setText(getResources().getString(R.string.pckgdate));
            listdetails.setVisibility(View.GONE);
            edititms.setVisibility(View.GONE);
            edititms_rcv.setVisibility(View.GONE);
            shpmnt_listview.setVisibility(View.VISIBLE);
            shipmentdtlsadapter = new ShipmentDetailsAdapter(OrderDetailsActivity.this, arrayList);
            exp_listview.setAdapter(shipmentdtlsadapter);
            setListViewHeightBasedOnChildren(exp_listview,1);
            if(DODisptch!=null){
                placeorderdate.setText(dateconvert(DODisptch));
            }
            shipment_totalamt.setVisibility(View.VISIBLE);
        }
        else if( status.contains("40"))
        {
            // Same shipment layout as the 35 case. In addition the cancel button is hidden, and
            // the status text shows ShipStatus when it contains Received, otherwise Packaging
            // Completed.
            button_cancel.setVisibility(View.GONE);
            listitems.setText(getResources().getString(R.string.pckgno));
            placedate.setText(getResources().getString(R.string.pckgdate));
            if(ShipStatus.contains("Received")){
                text_status.setText(ShipStatus);
            }else{
                text_status.setText("Packaging Completed");
            }

            listdetails.setVisibility(View.GONE);
            edititms.setVisibility(View.GONE);
            edititms_rcv.setVisibility(View.GONE);
            shpmnt_listview.setVisibility(View.VISIBLE);
            shipmentdtlsadapter = new ShipmentDetailsAdapter(OrderDetailsActivity.this, arrayList);
            exp_listview.setAdapter(shipmentdtlsadapter);
            setListViewHeightBasedOnChildren(exp_listview,1);
            placeorderdate.setText(dateconvert(DODisptch));
            shipment_totalamt.setVisibility(View.VISIBLE);
        }else if( status.contains("13"))
        {
            listitems.setText(getResources().getString(R.string.rcvprod));
            placedate.setText(getResources().getString(R.string.pckgrcvdate));
            placeorderdate.setText(dateconvert(DORcvd));
            listdetails.setVisibility(View.VISIBLE);
            edititms.setVisibility(View.GONE);
            edititms_rcv.setVisibility(View.GONE);
            shpmnt_listview.setVisibility(View.GONE);
        }
        else if( status.contains("15"))
        {
            listitems.setText(getResources().getString(R.string.rejprod));
            placedate.setText(getResources().getString(R.string.rejdate));

        }
        else if( status.contains("14"))
        {
            listitems.setText(getResources().getString(R.string.cancprod));
            placedate.setText(getResources().getString(R.string.cancdate));
            placeorderdate.setText(dateconvert(DOrej));

        }else if( status.contains("90"))
        {
            listitems.setText(getResources().getString(R.string.shortcloseprod));
            placedate.setText(getResources().getString(R.string.shrtclosedate));
            placeorderdate.setText(dateconvert(DOrej));

        }
        /// Edit button visibility based on status

        if( status.contains("10"))
        {
            button_edit.setVisibility(View.VISIBLE);
        }
        else if( status.contains("20"))
        {
            button_edit.setVisibility(View.GONE);
        }
        else
        {
            if(status.contains("13") || status.contains("40") || status.contains("35"))
            {
                button_edit.setVisibility(View.GONE);

                if (!AnyMartData.Recv_Perm_setupvalue.contains("Yes") && !AnyMartData.Del_Perm_setupvalue.contains("Yes")
                        && !AnyMartData.Recv_Perm_setupvalue.contains("No"))
                {
                    AnyMartData.Del_Perm_setupvalue.contains("No");
                }

            }
            else
            {
                button_edit.setVisibility(View.GONE);
                buttonupdate.setVisibility(View.GONE);
                listdetails.setVisibility(View.VISIBLE);

            }
        }

        // Listeners are attached last because some of them, such as the update button, are chosen
        // from the status set above.
        setListeners();

    }

    /**
     * Attaches every click and touch handler. The handlers read shared fields such as SOHeaderID,
     * Dispatchnumber and numTomakeCall when they run, not when they are attached.
     */
    public void setListeners()
    {
        imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a share text with a fixed map link plus the merchant name and address,
                // and sends it to the WhatsApp package with a jid extra built from a fixed number.
                // A missing app or any other failure shows the exception text in a toast.
                String msg = "Hello greetings from Shopmart"+"\n"+"Visit my shop http://maps.google.com/maps?q=loc:"+"12.3456789,76.5432109"+"\n"+MerchantName+" - "+MerchAddress;

                String mobileNumber = "910000000000";
                try{
                    Intent share = new Intent("android.intent.action.MAIN");
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra("jid", PhoneNumberUtils.stripSeparators(mobileNumber)+"@s.whatsapp.net");
                    share.putExtra(Intent.EXTRA_TEXT,msg);
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e){
                    Toast.makeText(OrderDetailsActivity.this, "Error/n"+e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This empty listener is replaced later in this method by the one that opens
        // OpenOptionMode, because a view keeps only its last click listener.
        upilay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart count was read once in onCreate, so items added after the screen opened
                // do not change this check.
                if(cartItmCnt > 0)
                {
                    Intent intent = new Intent(OrderDetailsActivity.this, WishlistActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(OrderDetailsActivity.this, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_SHORT).show();
                }
            }
        });

        imglocatemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts navigation through a google.navigation uri, using the merchant address
                // from the intent as the query.
                String uri = "google.navigation:q="+MerchAddress;
                Intent navigation = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                parent.startActivity(navigation);
            }
        });


        // The ping panel is a hidden layout that these two icons show and hide. Each quick-message
        // button below also hides it after opening the SMS composer.
        img_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_ping_opt.setVisibility(View.GONE);
            }
        });

        imgping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_ping_opt.setVisibility(View.VISIBLE);
            }
        });

        // Each of the five quick buttons stores its trimmed text in msgToSent for the SmsManager
        // path in onRequestPermissionsResult, and opens the SMS composer with the untrimmed text.
        btnping1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgToSent = btnping1.getText().toString().trim();
                sendSMSMessage(numTomakeCall,btnping1.getText().toString());

            }
        });

        btnping2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgToSent = btnping2.getText().toString().trim();
                sendSMSMessage(numTomakeCall,btnping2.getText().toString());
            }
        });

        btnping3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgToSent = btnping3.getText().toString().trim();
                sendSMSMessage(numTomakeCall,btnping3.getText().toString());
            }
        });

        btnping4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgToSent = btnping4.getText().toString().trim();
                sendSMSMessage(numTomakeCall,btnping4.getText().toString());
            }
        });

        btnping5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgToSent = btnping5.getText().toString().trim();
                sendSMSMessage(numTomakeCall,btnping5.getText().toString());
            }
        });

        // Tapping the mobile row calls MakeCall, which either dials at once or asks for the call
        // permission first.
        lay_mobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MakeCall(numTomakeCall);


            }
        });

        // Any touch on the zoom-out icon hides the zoom overlay. Returning false lets the touch
        // continue to other handlers.
        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgzoomview_lay.setVisibility(View.GONE);
                return false;
            }
        });

        // Dims the icon as feedback, then copies this order's rows into the cart through
        // RepeateOrder, which ends by opening the cart screen.
        txtrepeate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtrepeate.setAlpha(0.5F);
                RepeateOrder(SOHeaderID);

            }
        });

        // Opens CancelOrderActivity with this SOHeaderID and finishes, so leaving the cancellation
        // screen does not return here.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                button_cancel.setAlpha(0.5F);

                Intent i = new Intent(OrderDetailsActivity.this, CancelOrderActivity.class);
                i.putExtra("soheaderId", SOHeaderID);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });

        buttonclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrderDetailsActivity.this.onBackPressed();

            }
        });

        // The handler only calls getters, so tapping a row in the plain item list changes nothing
        // on screen.
        listview_ordered_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                arrayList.get(i).getItemDesc();
                arrayList.get(i).getSOHeaderId();
                arrayList.get(i).getSODetailID();

            }
        });

        // A shipment row click stores that row's DispatchNo and SalesHeaderId in the shared fields
        // and opens ShipmentDetails_New with them. The ShipStatus passed is the activity's intent
        // value, not the row's. The activity then finishes.
        exp_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                arrayList.get(i).getItemDesc();
                arrayList.get(i).getSOHeaderId();
                arrayList.get(i).getSODetailID();

                Dispatchnumber = arrayList.get(i).getDispatchNo();
                SalesHeaderId = arrayList.get(i).getSalesHeaderId();
                arrayList.get(i).getShipstatus();
                Intent intent = new Intent(parent, ShipmentDetails_New.class);
                intent.putExtra("Dispatchnumber", Dispatchnumber);
                intent.putExtra("SalesHeaderId", SalesHeaderId);
                intent.putExtra("ShipStatus", ShipStatus);
                startActivity(intent);
                finish();


            }
        });

        // Switches to edit mode. It reloads arrayList from the database with addToBean_arraylist,
        // which drops any earlier in-memory changes, then binds the editable Update_OrderDetails
        // list and sizes it to one row height per item.
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listitems.setText(getResources().getString(R.string.edtord));
                buttonupdate.setVisibility(View.VISIBLE);
                listdetails.setVisibility(View.GONE);
                edititms.setVisibility(View.VISIBLE);
                edititms_rcv.setVisibility(View.GONE);
                addToBean_arraylist(SOHeaderID);
                updateadapter = new Update_OrderDetails(OrderDetailsActivity.this, arrayList);
                edtupdatelist.setAdapter(updateadapter);
                setListViewHeightBasedOnChildren(edtupdatelist,1);



            }
        });

        upilay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenOptionMode();
            }
        });

        // The update button's action is chosen once, from status at this moment. A status
        // containing 10 submits the edited order; 13, 40 or 35 submits received quantities for the
        // Dispatchnumber current at tap time; any other status attaches no handler.
        if( status.contains("10"))
        {
            buttonupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    data_toedit_update();
                }
            });
        }
        else
        {
            if(status.contains("13") || status.contains("40") || status.contains("35"))
            {
                buttonupdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit_recv_order_details(Dispatchnumber);
                    }
                });
            }
        }

    }
    /**
     * Shows the payment choice dialog. Cash on delivery is always offered and posts a COD payment
     * status at once. The UPI entry is dimmed when UPI is empty, and a tap on it then returns
     * without doing anything.
     */
    public void OpenOptionMode()
    {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.payment_options);
        myDialog.setCancelable(true);

        LinearLayout lay_cod = (LinearLayout)myDialog.findViewById(R.id.lay_cod);
        LinearLayout txt_payment = (LinearLayout)myDialog.findViewById(R.id.txt_payment);
        ImageView imgcncl = (ImageView)myDialog.findViewById(R.id.imgcncl);

        if(UPI.equals("")){
            lay_cod.setVisibility(View.VISIBLE);
            txt_payment.setAlpha(0.5f);
        }else{
            lay_cod.setVisibility(View.VISIBLE);
            txt_payment.setVisibility(View.VISIBLE);
            txt_payment.setAlpha(1.0f);
        }

        imgcncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        lay_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySTATUS = "42"; // for cod option
                createPaymentJSON("COD", paySTATUS);
                myDialog.dismiss();
            }
        });

        txt_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UPI.equals("")) {
                    return;
                }

                // Transaction reference between 1000 and 9999. Math.random times 9000 is at least
                // 0 and below 9000, the int cast gives 0 to 8999, and adding 1000 shifts that
                // range.
                String transactionId = "" + ((int) (Math.random() * 9000) + 1000);

                Uri uri = null;
                try {
                    // Builds the upi pay uri from the payee address, the encoded merchant name and
                    // note, the intent TotalAmt as the amount, INR as the currency and the
                    // reference above. Only the name and the note are URL encoded.
                    uri = Uri.parse("upi://pay?pa=" + UPI + "&pn=" + URLEncoder.encode(MerchantName, "UTF-8") + "&tn=" + URLEncoder.encode("Product purchase", "UTF-8") + "&am="+TotalAmt+"&cu=INR&tr="+transactionId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("Order", "onClick: uri: " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Request code 1 routes the UPI app's reply to onActivityResult. When no app
                    // can handle the uri, a toast is shown instead.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(parent, "No UPI app found", Toast.LENGTH_SHORT).show();
                }
                myDialog.dismiss();
            }
        });

        myDialog.show();

    }

    /**
     * Sums line amounts, dispatched line amounts and dispatched net amounts over arrayList. For
     * Door Step orders it adds a delivery charge to the line total, then shows the results in
     * text_NetAmt and shipamt.
     */
    public void calculate_total()
    {
        amt=0;
        dispamt = 0;
        disp_netamnt = 0;
        for(int i=0; i < arrayList.size();i++)
        {
            amt = amt + arrayList.get(i).getLineAmt();
            dispamt = dispamt + arrayList.get(i).getDisp_lineamt();
            disp_netamnt = disp_netamnt + arrayList.get(i).getDispNetAmnt();
        }
        float amt_sub  = amt;
        float amt_sub_disp  = dispamt;

        // For one merchant name matched literally, the charge is a flat roundCharge(15f), which is
        // 15, when the order is within the free distance and below FreedelAmt. In every other case
        // for that merchant nothing is added.
        if(DeliveryStatus.equalsIgnoreCase("Door Step") ) {

            if(merchantname.equalsIgnoreCase("Madam Home")){
                if (Distance > MaxDistLimitFreeDel) {

                    amt = amt;
                    delchrge.setVisibility(View.GONE);

                }  else if (Distance <= MaxDistLimitFreeDel) {

                    if (amt >= FreedelAmt) {
                        amt = amt;
                        delchrge.setVisibility(View.GONE);
                    } else if (amt < FreedelAmt) {
                        deliveryCharge = roundCharge(15f);
                        amt = amt + deliveryCharge;
                        delchrge.setVisibility(View.VISIBLE);
                        delchrge.setText(getResources().getString(R.string.incl) + " : " + String.format("%.2f", deliveryCharge) + " \u20B9");
                    }

                } else{
                    amt = amt;
                    delchrge.setVisibility(View.GONE);
                }
            }
            else{
                // For other merchants at or above FreedelAmt, only the distance beyond the free
                // limit is charged: Distance 7, MaxDistLimitFreeDel 5 and ValPerKm 8 give 2 times
                // 8, which is 16. Below FreedelAmt, an existing nonzero deliveryCharge is reused;
                // otherwise the whole distance is charged, so 4 times 10 gives 40.
                if (amt >= FreedelAmt) {

                    if (Distance <= MaxDistLimitFreeDel) {
                        amt = amt;
                        delchrge.setVisibility(View.GONE);
                    }
                    else{
                        float subVal = Distance - MaxDistLimitFreeDel;
                        float totalVal = subVal * ValPerKm;

                        deliveryCharge = roundCharge(totalVal);
                        amt = amt + deliveryCharge ;
                        delchrge.setVisibility(View.VISIBLE);
                        delchrge.setText(getResources().getString(R.string.incl) + " : " + String.format("%.2f", deliveryCharge) + " \u20B9");
                    }
                } else if (deliveryCharge != 0 && deliveryCharge != 0.0 && deliveryCharge != 0.00F) {

                    amt = amt + deliveryCharge ;
                    delchrge.setVisibility(View.VISIBLE);
                    delchrge.setText(getResources().getString(R.string.incl) + " : " + String.format("%.2f", deliveryCharge) + " \u20B9");

                }
                else{

                    float totalVal = Distance * ValPerKm;
                    deliveryCharge = roundCharge(totalVal);
                    amt = amt + deliveryCharge ;
                    delchrge.setVisibility(View.VISIBLE);
                    delchrge.setText(getResources().getString(R.string.incl) + " : " + String.format("%.2f", deliveryCharge) + " \u20B9");

                }
            }
        }else{
            delchrge.setVisibility(View.GONE);
            amt = amt;
        }

        // text_NetAmt shows the total with two decimals, so 300 plus a charge of 40 appears as
        // 340.00. shipamt shows disp_netamnt grouped by Utilities.groupIndian with a 0.00 pattern.
        text_NetAmt.setText(String.format("%.2f", amt) + " \u20B9");
        DecimalFormat formatter = new DecimalFormat("0.00");
        // The float goes through String.valueOf before becoming a double, so the double takes the
        // float's shortest decimal text (0.1 rather than its longer binary expansion) before
        // formatting.
        double myNumber = Double.parseDouble(String.valueOf(disp_netamnt));
        String number = Utilities.groupIndian(formatter, myNumber);
        shipamt.setText(number+" \u20B9");

    }

    /**
     * Recomputes only the dispatched totals from arrayList and shows the dispatched net sum in
     * shipamt. With the per-dispatch loader each bean carries its own dispatch's DispNetAmnt, so
     * dispatches of 100 and 50 show 150.00 after formatting.
     */
    public void calculatetotal_shipped()
    {
        dispamt = 0;
        disp_netamnt = 0;
        for(int i=0; i < arrayList.size();i++)
        {
            dispamt = dispamt + arrayList.get(i).getDisp_lineamt();
            disp_netamnt = disp_netamnt + arrayList.get(i).getDispNetAmnt();

        }
        float amt_sub_disp  = dispamt;
        DecimalFormat formatter = new DecimalFormat("0.00");
        double myNumber = Double.parseDouble(String.valueOf(disp_netamnt));
        String number = Utilities.groupIndian(formatter, myNumber);
        shipamt.setText(number+" \u20B9");

    }
    /**
     * Computes the same dispatched totals as calculatetotal_shipped and writes them to shipamt in
     * the same way.
     */
    public void calculatetotal()
    {
        dispamt = 0;
        disp_netamnt = 0;
        for(int i=0; i < arrayList.size();i++)
        {
            dispamt = dispamt + arrayList.get(i).getDisp_lineamt();
            disp_netamnt = disp_netamnt + arrayList.get(i).getDispNetAmnt();

        }
        float amt_sub_disp  = dispamt;
        DecimalFormat formatter = new DecimalFormat("0.00");
        double myNumber = Double.parseDouble(String.valueOf(disp_netamnt));
        String number = Utilities.groupIndian(formatter, myNumber);
        shipamt.setText(number+" \u20B9");

    }



    /**
     * Rebuilds arrayList with one bean per MyOrderHistory row of the given order, sorted by item
     * description, then binds the ordered products list and the delivery details line. It also
     * assigns many activity fields from each row, so after the loop status, statusname, Address,
     * the dates, DeliveryStatus and MerchantId all hold the last row's values.
     */
    public void addToBean_arraylist(String SOHeaderId)
    {
        arrayList.clear();
        Cursor c = null;
        String catImgPath = "";
        String subCatImgPath = "";
        // DISTINCT over placeOrderDate plus every column collapses only rows that are identical in
        // every column. The SOHeaderId is bound as an argument rather than joined into the SQL
        // text.
        String sql_query = ("SELECT distinct placeOrderDate,* FROM MyOrderHistory WHERE SOHeaderId=? ORDER BY ItemDesc ASC");
        c = sql.rawQuery(sql_query, new String[]{String.valueOf(SOHeaderId)});
        Log.d("test", "" + c.getCount());
        if (c.getCount() > 0)
        {
            c.moveToFirst();

            do
            {
                orderid = c.getString(c.getColumnIndex("SOHeaderId"));
                so_detailID = c.getString(c.getColumnIndex("SODetailId"));
                so_scheduleID = c.getString(c.getColumnIndex("SOScheduleId"));
                ItemDesc = c.getString(c.getColumnIndex("ItemDesc"));
                SalesDtlId = c.getString(c.getColumnIndex("SalesDtlId"));
                SalesHeaderId = c.getString(c.getColumnIndex("SalesHeaderId"));

                ConsigneeName = c.getString(c.getColumnIndex("ConsigneeName"));
                Address = c.getString(c.getColumnIndex("Address"));
                City = c.getString(c.getColumnIndex("City"));
                Mobile = c.getString(c.getColumnIndex("Mobile"));
                merchantid = c.getString(c.getColumnIndex("merchantid"));
                merchantname = c.getString(c.getColumnIndex("merchantname"));
                DODisptch = c.getString(c.getColumnIndex("DODisptch"));
                DORcvd = c.getString(c.getColumnIndex("OrdRcvdDate"));
                DOrej = c.getString(c.getColumnIndex("DOrej"));
                DoAck = c.getString(c.getColumnIndex("DoAck"));
                SODate = c.getString(c.getColumnIndex("SODate"));
                DOApprvd = c.getString(c.getColumnIndex("AppvDt"));
                placeOrderDate = c.getString(c.getColumnIndex("placeOrderDate"));
                // Numeric columns are stored as text and parsed with Float.valueOf or parseFloat.
                // A null or non-numeric NetAmt, Rate, Qty, LineAmt, mrp, ShipmentQty or
                // ClientRecQty therefore throws and stops the whole load.
                NetAmt = Float.valueOf(c.getString(c.getColumnIndex("NetAmt")));
                status = c.getString(c.getColumnIndex("status"));
                statusname = c.getString(c.getColumnIndex("statusname"));
                ItemmasterID = c.getString(c.getColumnIndex("ItemMasterId"));

                Rate = Float.valueOf(c.getString(c.getColumnIndex("" + "Rate" + "")));
                Qty = Float.valueOf(c.getString(c.getColumnIndex("" + "Qty" + "")));
                LineAmt = Float.valueOf(c.getString(c.getColumnIndex("" + "LineAmt" + "")));
                sodate_cnverted = c.getString(c.getColumnIndex("SODate"));
                so_no=c.getString(c.getColumnIndex("sono"));

                Dispatchnumber = c.getString(c.getColumnIndex("DispatchNo"));
                perdigit = c.getString(c.getColumnIndex("PurDigit"));
                DispQty = c.getString(c.getColumnIndex("ShipmentQty"));
                RecvQty = c.getString(c.getColumnIndex("ClientRecQty"));

                Brand = c.getString(c.getColumnIndex("Brand"));
                Content = c.getString(c.getColumnIndex("Content"));
                ContentUOM = c.getString(c.getColumnIndex("ContentUOM"));
                SellingUOM = c.getString(c.getColumnIndex("SellingUOM"));

                String OrgQty = c.getString(c.getColumnIndex("OrgQty"));
                String DeliveryTerms = c.getString(c.getColumnIndex("DeliveryTerms"));
                String MinOrdQty = c.getString(c.getColumnIndex("minordqty"));
                String MaxOrdQty = c.getString(c.getColumnIndex("maxordqty"));
                String Distance = c.getString(c.getColumnIndex("distance"));
                String UOMcode = c.getString(c.getColumnIndex("UOMCode"));
                String OutOfStock = c.getString(c.getColumnIndex("outofstock"));
                float Mrp = Float.parseFloat(c.getString(c.getColumnIndex("mrp")));
                String sellingrate = c.getString(c.getColumnIndex("sellingrate"));
                String range = c.getString(c.getColumnIndex("range"));

                String FreeAboveAmt = c.getString(c.getColumnIndex("FreeAboveAmt"));
                String FreeDelyMaxDist = c.getString(c.getColumnIndex("FreeDelyMaxDist"));
                String MinDelyKg = c.getString(c.getColumnIndex("MinDelyKg"));
                String MinDelyKm = c.getString(c.getColumnIndex("MinDelyKm"));
                String ExprDelyWithinMin = c.getString(c.getColumnIndex("ExprDelyWithinMin"));
                String ExpressDelyChg = c.getString(c.getColumnIndex("ExpressDelyChg"));

                prfDel_timefrm = c.getString(c.getColumnIndex("PrefDelFrmTime"));
                prfDel_timeto = c.getString(c.getColumnIndex("PrefDelToTime"));

                DeliveryStatus = DeliveryTerms;
                MerchantId = merchantid;

                // Category names and ids come from getAllCatSubItem for this item. When several
                // rows match, the last one read is kept; when none match, the category fields keep
                // their values from the previous item.
                String selectQuery_deltems = "Select CategoryId,CategoryName,SubCategoryName,SubCategoryId,CatImgPath,SubCatImgPath from getAllCatSubItem WHERE itemmasterid=?";
                Cursor cursor_deltems = sql.rawQuery(selectQuery_deltems, new String[]{String.valueOf(ItemmasterID)});
                if (cursor_deltems.getCount() > 0) {
                    cursor_deltems.moveToFirst();
                    do {
                        categoryid = cursor_deltems.getString(cursor_deltems.getColumnIndex("CategoryId"));
                        categoryname = cursor_deltems.getString(cursor_deltems.getColumnIndex("CategoryName"));
                        subcatid = cursor_deltems.getString(cursor_deltems.getColumnIndex("SubCategoryId"));
                        subcatname = cursor_deltems.getString(cursor_deltems.getColumnIndex("SubCategoryName"));

                        catImgPath = cursor_deltems.getString(cursor_deltems.getColumnIndex("CatImgPath"));
                        subCatImgPath = cursor_deltems.getString(cursor_deltems.getColumnIndex("SubCatImgPath"));

                    } while (cursor_deltems.moveToNext());
                }
                cursor_deltems.close();
                // ordDate is the DoAck date and sodate_cnverted the SODate, both reformatted for
                // display. The delivery line after the loop uses the last row's values.
                ordDate = dateconvert(DoAck);
                sodate_cnverted = dateconvert(sodate_cnverted);

                // Only the first matching ItemImgPath is used, and an item with no catalog row
                // gets an empty path.
                String selectQuery_catitemimg = "Select ItemImgPath from getAllCatSubItem WHERE itemmasterid=?";
                Cursor cursor_catitemimg = sql.rawQuery(selectQuery_catitemimg, new String[]{String.valueOf(ItemmasterID)});
                String ItemImgPath;
                if (cursor_catitemimg.getCount() > 0) {
                    cursor_catitemimg.moveToFirst();
                    ItemImgPath = cursor_catitemimg.getString(cursor_catitemimg.getColumnIndex("ItemImgPath"));
                } else {
                    ItemImgPath = "";
                }
                cursor_catitemimg.close();
                bean = new OrderHistoryBean();
                bean.setSOHeaderId(orderid);
                bean.setItemDesc(ItemDesc);
                bean.setItemMasterId(ItemmasterID);

                bean.setConsigneeName(ConsigneeName);
                bean.setAddress(Address);
                bean.setCity(City);
                bean.setMobile(Mobile);
                bean.setMerchantid(merchantid);
                bean.setMerchantname(merchantname);

                bean.setDODisptch(DODisptch);
                bean.setDORcvd(DORcvd);
                bean.setDoAck(DoAck);
                bean.setDOApprvd(DOApprvd);
                bean.setDOrej(DOrej);
                bean.setSODate(SODate);
                bean.setStatus(status);
                bean.setStatusname(statusname);
                bean.setNetAmt(NetAmt);
                bean.setRate(Rate);
                bean.setQty(Qty);
                bean.setLineAmt(LineAmt);
                bean.setSODetailID(so_detailID);
                bean.setSOScheduleID(so_scheduleID);
                bean.setSalesdtlno(SalesDtlId);
                bean.setSalesHeaderId(SalesHeaderId);
                bean.setSONo(so_no);
                bean.setDispatchNo(Dispatchnumber);
                bean.setPlaceOrderDate(placeOrderDate);
                bean.setDispQty(Float.parseFloat(DispQty));
                bean.setRecvQty(Float.parseFloat(RecvQty));
                bean.setCategoryid(categoryid);
                bean.setCategoryname(categoryname);
                bean.setSubcatid(subcatid);
                bean.setSubcatname(subcatname);
                bean.setItemImgPath(ItemImgPath);

                bean.setOrgQty(OrgQty);
                bean.setDeliveryTerms(DeliveryTerms);
                bean.setMinordqty(MinOrdQty);
                bean.setMaxordqty(MaxOrdQty);
                bean.setDistance(Distance);
                bean.setUOMCode(UOMcode);
                bean.setOutofstock(OutOfStock);
                bean.setMrp(Mrp);
                bean.setSellingrate(sellingrate);
                bean.setRange(range);
                bean.setUOMDigit(perdigit);
                bean.setBrand(Brand);
                bean.setContent(Content);
                bean.setContentUOM(ContentUOM);
                bean.setSellingUOM(SellingUOM);
                bean.setPackOfQty(c.getString(c.getColumnIndex("PackOfQty")));

                bean.setFreeAboveAmt(FreeAboveAmt);
                bean.setFreeDelyMaxDist(FreeDelyMaxDist);
                bean.setMinDelyKg(MinDelyKg);
                bean.setMinDelyKm(MinDelyKm);
                bean.setExprDelyWithinMin(ExprDelyWithinMin);
                bean.setExpressDelyChg(ExpressDelyChg);
                bean.setCatImgPath(catImgPath);
                bean.setSubCatImgPath(subCatImgPath);

                arrayList.add(bean);

            } while (c.moveToNext());

        }
        c.close();
        // After the loop the list is bound and sized, and the delivery line that follows is
        // assembled from the last row read, as the delivery terms, on, the order date, between,
        // and the from and to times. For an order with no rows, those fields keep their earlier
        // values.
        myOrderHistoryDetailsAdapter = new OrderHistoryDetailsAdapter(OrderDetailsActivity.this, arrayList);
        listview_ordered_products.setAdapter(myOrderHistoryDetailsAdapter);
        setListViewHeightBasedOnChildren(listview_ordered_products,1);

        //    ---------------------delivery details----------------------------------------
        txtdel_dtls.setText(DeliveryStatus+" on "+sodate_cnverted+" between "+prfDel_timefrm +" to "+prfDel_timeto);

    }
    /**
     * Builds a lightweight list of dispatched items. For each distinct schedule and description
     * whose ShipmentQty is at least '1', it reads that schedule's rows and adds a bean holding
     * only the schedule id, description, item id and the ordered, dispatched and received
     * quantities. No adapter is bound here.
     */
    public void addToBean_arraylist_onlydispatch(String SOHeaderId)
    {
        arrayList.clear();
        Cursor c = null;
        String sql_query = ("select distinct * from MyOrderHistory where SOheaderId = '" + SOHeaderId + "' AND ShipmentQty <>'0'");
        c = sql.rawQuery("SELECT distinct SOScheduleId, ItemDesc /**/ FROM MyOrderHistory WHERE SOHeaderId= ? AND ShipmentQty >= '1' ORDER BY ItemDesc ASC", new String[]{String.valueOf(SOHeaderId)});
        Log.d("test", "" + c.getCount());
        if (c.getCount() > 0)
        {
            c.moveToFirst();

            do
            {
                ItemDesc = c.getString(c.getColumnIndex("ItemDesc"));
                so_scheduleID = c.getString(c.getColumnIndex("SOScheduleId"));
                Cursor c1 = sql.rawQuery("SELECT distinct SOScheduleId,ItemMasterId, ItemDesc ,ShipmentQty,ClientRecQty,Qty  /*,**/ FROM MyOrderHistory WHERE SOHeaderId=? AND SOScheduleId=? ORDER BY ItemDesc ASC", new String[]{String.valueOf(SOHeaderId), String.valueOf(so_scheduleID)});
                Log.d("test", "" + c1.getCount());
                if (c1.getCount() > 0)
                {
                    c1.moveToFirst();

                    do
                    {
                        so_scheduleID = c1.getString(c1.getColumnIndex("SOScheduleId"));

                        ItemDesc = c1.getString(c1.getColumnIndex("ItemDesc"));
                        DispQty = c1.getString(c1.getColumnIndex("ShipmentQty"));
                        RecvQty = c1.getString(c1.getColumnIndex("ClientRecQty"));

                        Qty=Float.valueOf(c1.getString(c1.getColumnIndex(""+"Qty"+"")));

                        ItemmasterID = c1.getString(c1.getColumnIndex("ItemMasterId"));


                        // DoAck and sodate_cnverted are not read from the cursor in this method,
                        // so these calls reformat what earlier loads left in the fields. Text that
                        // is already formatted comes back unchanged, because it no longer matches
                        // the input pattern.
                        ordDate = dateconvert(DoAck);
                        sodate_cnverted = dateconvert(sodate_cnverted);

                        bean = new OrderHistoryBean();
                        bean.setSOScheduleID(so_scheduleID);
                        bean.setItemDesc(ItemDesc);
                        bean.setDispQty(Float.parseFloat(DispQty));
                        bean.setRecvQty(Float.parseFloat(RecvQty));
                        bean.setQty(Qty);
                        bean.setItemMasterId(ItemmasterID);
                        arrayList.add(bean);

                    } while (c1.moveToNext());

                }
                c1.close();

            }while (c.moveToNext());

        }
        c.close();

    }

    /**
     * Builds one bean per distinct DispatchNo and DispNetAmnt pair of the order, for the shipment
     * list. For each pair it reads every dispatched row of that DispatchNo, newest sono first, and
     * rebuilds the bean from each row, so the bean added after the inner loop carries the last
     * row's values. Shared fields such as status and merchantname are overwritten along the way.
     */
    public void addToBean_arraylist_onlydispatch_new(String SOHeaderId)
    {
        arrayList.clear();
        Cursor c = null;
        String sql_query = ("select distinct * from MyOrderHistory where SOheaderId = '" + SOHeaderId + "' AND ShipmentQty <>'0'");
        c = sql.rawQuery("SELECT distinct DispatchNo, DispNetAmnt FROM MyOrderHistory WHERE SOHeaderId= ? AND ShipmentQty >= '1' ORDER BY ItemDesc ASC", new String[]{String.valueOf(SOHeaderId)});
        Log.d("test", "" + c.getCount());
        if (c.getCount() > 0)
        {
            c.moveToFirst();

            do
            {
                Dispatchnumber = c.getString(c.getColumnIndex("DispatchNo"));
                DispNetAmnt = c.getString(c.getColumnIndex("DispNetAmnt"));

                // The inner query filters by DispatchNo alone, so it reads the rows of that
                // dispatch whatever SOHeaderId they carry.
                Cursor c1 = sql.rawQuery("SELECT distinct * FROM MyOrderHistory WHERE DispatchNo =? AND ShipmentQty >= '1' ORDER BY sono desc ", new String[]{String.valueOf(Dispatchnumber)});

                Log.d("test", "" + c1.getCount());
                if (c1.getCount() > 0)
                {
                    c1.moveToFirst();


                    do
                    {
                        orderid = c1.getString(c1.getColumnIndex("SOHeaderId"));
                        so_detailID= c1.getString(c1.getColumnIndex("SODetailId"));
                        SalesHeaderId = c1.getString(c1.getColumnIndex("SalesHeaderId"));


                        so_no = c1.getString(c1.getColumnIndex("sono"));

                        status = c1.getString(c1.getColumnIndex("status"));
                        statusname = c1.getString(c1.getColumnIndex("statusname"));

                        DispQty =c1.getString(c1.getColumnIndex("ShipmentQty"));
                        RecvQty = c1.getString(c1.getColumnIndex("ClientRecQty"));
                        Rate=Float.valueOf(c1.getString(c1.getColumnIndex(""+"Rate"+"")));
                        ConsigneeName = c1.getString(c1.getColumnIndex("ConsigneeName"));
                        Address = c1.getString(c1.getColumnIndex("Address"));
                        City = c1.getString(c1.getColumnIndex("City"));
                        Mobile = c1.getString(c1.getColumnIndex("Mobile"));
                        merchantid = c1.getString(c1.getColumnIndex("merchantid"));
                        merchantname = c1.getString(c1.getColumnIndex("merchantname"));
                        so_scheduleID = c1.getString(c1.getColumnIndex("SOScheduleId"));
                        SalesDtlId = c1.getString(c1.getColumnIndex("SalesDtlId"));

                        DODisptch = c1.getString(c1.getColumnIndex("DODisptch"));
                        DORcvd = c1.getString(c1.getColumnIndex("OrdRcvdDate"));
                        DOrej = c1.getString(c1.getColumnIndex("DOrej"));
                        DoAck = c1.getString(c1.getColumnIndex("DoAck"));
                        SODate = c1.getString(c1.getColumnIndex("SODate"));
                        DOApprvd = c1.getString(c1.getColumnIndex("AppvDt"));
                        placeOrderDate = c1.getString(c1.getColumnIndex("placeOrderDate"));
                        NetAmt = Float.valueOf(c1.getString(c1.getColumnIndex("NetAmt")));
                        ItemDesc = c1.getString(c1.getColumnIndex("ItemDesc"));
                        ItemmasterID = c1.getString(c1.getColumnIndex("ItemMasterId"));
                        Qty=Float.valueOf(c1.getString(c1.getColumnIndex(""+"Qty"+"")));
                        LineAmt = Float.valueOf(c1.getString(c1.getColumnIndex(""+"LineAmt"+"")));
                        sodate_cnverted=c1.getString(c1.getColumnIndex("SODate"));

                        perdigit = c1.getString(c1.getColumnIndex("PurDigit"));
                        String OrgQty = c1.getString(c1.getColumnIndex("OrgQty"));
                        String DeliveryTerms = c1.getString(c1.getColumnIndex("DeliveryTerms"));
                        String MinOrdQty = c1.getString(c1.getColumnIndex("minordqty"));
                        String MaxOrdQty = c1.getString(c1.getColumnIndex("maxordqty"));
                        String Distance = c1.getString(c1.getColumnIndex("distance"));
                        String UOMcode = c1.getString(c1.getColumnIndex("UOMCode"));
                        String OutOfStock = c1.getString(c1.getColumnIndex("outofstock"));
                        float Mrp = Float.parseFloat(c1.getString(c1.getColumnIndex("mrp")));
                        String sellingrate = c1.getString(c1.getColumnIndex("sellingrate"));
                        String range = c1.getString(c1.getColumnIndex("range"));

                        String FreeAboveAmt = c1.getString(c1.getColumnIndex("FreeAboveAmt"));
                        String FreeDelyMaxDist = c1.getString(c1.getColumnIndex("FreeDelyMaxDist"));
                        String MinDelyKg = c1.getString(c1.getColumnIndex("MinDelyKg"));
                        String MinDelyKm = c1.getString(c1.getColumnIndex("MinDelyKm"));
                        String ExprDelyWithinMin = c1.getString(c1.getColumnIndex("ExprDelyWithinMin"));
                        String ExpressDelyChg = c1.getString(c1.getColumnIndex("ExpressDelyChg"));

                        prfDel_timefrm = c1.getString(c1.getColumnIndex("PrefDelFrmTime"));
                        prfDel_timeto = c1.getString(c1.getColumnIndex("PrefDelToTime"));

                        // The dispatched line amount is the shipped quantity times the rate, so 3
                        // times 20.0 gives 60.0.
                        dispamt = Float.parseFloat(DispQty) * Rate;
                        ordDate = dateconvert(DoAck);
                        sodate_cnverted = dateconvert(sodate_cnverted);

                        String selectQuery_catitemimg ="Select ItemImgPath from getAllCatSubItem WHERE itemmasterid=?";
                        Cursor cursor_catitemimg = sql.rawQuery(selectQuery_catitemimg, new String[]{String.valueOf(ItemmasterID)});
                        String ItemImgPath;
                        if (cursor_catitemimg.getCount() > 0) {
                            cursor_catitemimg.moveToFirst();
                            ItemImgPath = cursor_catitemimg.getString(cursor_catitemimg.getColumnIndex("ItemImgPath"));
                        } else{
                            ItemImgPath = "";
                        }
                        cursor_catitemimg.close();

                        bean = new OrderHistoryBean();
                        bean.setSOHeaderId(orderid);
                        bean.setConsigneeName(ConsigneeName);
                        bean.setAddress(Address);
                        bean.setCity(City);
                        // DispNetAmnt comes from the outer row, so every row of one dispatch gets
                        // the same dispatch net amount.
                        bean.setDispNetAmnt(Float.parseFloat(String.valueOf(DispNetAmnt)));
                        bean.setMobile(Mobile);
                        bean.setMerchantid(merchantid);
                        bean.setMerchantname(merchantname);

                        bean.setDODisptch(DODisptch);
                        bean.setDORcvd(DORcvd);
                        bean.setDoAck(DoAck);
                        bean.setDOApprvd(DOApprvd);
                        bean.setDOrej(DOrej);
                        bean.setSODate(SODate);
                        bean.setStatus(status);
                        bean.setStatusname(statusname);
                        bean.setNetAmt(NetAmt);
                        bean.setItemDesc(ItemDesc);
                        bean.setItemMasterId(ItemmasterID);
                        bean.setRate(Rate);
                        bean.setQty(Qty);
                        bean.setLineAmt(LineAmt);
                        bean.setSODetailID(so_detailID);
                        bean.setSOScheduleID(so_scheduleID);
                        bean.setSalesdtlno(SalesDtlId);
                        bean.setSalesHeaderId(SalesHeaderId);
                        bean.setSONo(so_no);
                        bean.setDispatchNo(Dispatchnumber);
                        bean.setPlaceOrderDate(placeOrderDate);
                        bean.setDispQty(Float.parseFloat(DispQty));
                        bean.setRecvQty(Float.parseFloat(RecvQty));
                        bean.setDisp_lineamt(dispamt);
                        // Category fields are not queried in this method, so the beans receive
                        // whatever category values the shared fields already hold.
                        bean.setCategoryid(categoryid);
                        bean.setCategoryname(categoryname);
                        bean.setSubcatid(subcatid);
                        bean.setSubcatname(subcatname);
                        bean.setItemImgPath(ItemImgPath);

                        bean.setOrgQty(OrgQty);
                        bean.setDeliveryTerms(DeliveryTerms);
                        bean.setMinordqty(MinOrdQty);
                        bean.setMaxordqty(MaxOrdQty);
                        bean.setDistance(Distance);
                        bean.setUOMCode(UOMcode);
                        bean.setOutofstock(OutOfStock);
                        bean.setMrp(Mrp);
                        bean.setSellingrate(sellingrate);
                        bean.setRange(range);
                        bean.setUOMDigit(perdigit);
                        bean.setBrand(c1.getString(c1.getColumnIndex("Brand")));
                        bean.setContent(c1.getString(c1.getColumnIndex("Content")));
                        bean.setPackOfQty(c1.getString(c1.getColumnIndex("PackOfQty")));

                        bean.setFreeAboveAmt(FreeAboveAmt);
                        bean.setFreeDelyMaxDist(FreeDelyMaxDist);
                        bean.setMinDelyKg(MinDelyKg);
                        bean.setMinDelyKm(MinDelyKm);
                        bean.setExprDelyWithinMin(ExprDelyWithinMin);
                        bean.setExpressDelyChg(ExpressDelyChg);

                    }while (c1.moveToNext());


                }
                c1.close();
                // Adding the bean after the inner loop gives one list entry per dispatch rather
                // than one per item.
                arrayList.add(bean);

            } while (c.moveToNext());

        }
        c.close();
        myOrderHistoryDetailsAdapter = new OrderHistoryDetailsAdapter(OrderDetailsActivity.this, arrayList);
        listview_ordered_products.setAdapter(myOrderHistoryDetailsAdapter);
        setListViewHeightBasedOnChildren(listview_ordered_products,1);

        // ---------------------delivery details----------------------------------------
        txtdel_dtls.setText(DeliveryStatus+" on "+sodate_cnverted+" between "+prfDel_timefrm +" to "+prfDel_timeto);

    }

    /**
     * Appends to arrayList, without clearing it, one bean per header row of
     * MyOrderHistory_headerdata for AnyMartData.MOBILE, newest sono first. For each header it
     * reads that header's rows and copies dates, status, dispatch number and sales header id into
     * the bean; the last row read wins.
     */
    private void getDataof_headerId()
    {
        Cursor cursor = sql.rawQuery("SELECT * FROM MyOrderHistory_headerdata WHERE Mobile =? ORDER BY sono desc ", new String[]{String.valueOf(AnyMartData.MOBILE)});
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                String SOHeader_id = cursor.getString(cursor.getColumnIndex("SOHeaderId"));
                bean = new OrderHistoryBean();
                bean.setSOHeaderId(SOHeader_id);
                String SONo = cursor.getString(cursor.getColumnIndex("sono"));
                bean.setSONo(SONo);
                String ConsigneeName = cursor.getString(cursor.getColumnIndex("ConsigneeName"));
                bean.setConsigneeName(ConsigneeName);
                Cursor c = sql.rawQuery("SELECT distinct SODate , NetAmt, DODisptch, DORcvd, AppvDt, status, statusname, DoAck, DispatchNo, SalesHeaderId FROM MyOrderHistory_headerdata WHERE SOHeaderId =? ORDER BY sono desc ", new String[]{String.valueOf(SOHeader_id)});
                if (c.getCount() > 0)
                {
                    c.moveToFirst();
                    do
                    {
                        String SODate = c.getString(c.getColumnIndex("SODate"));
                        bean.setSODate(SODate);

                        String DoAck = c.getString(c.getColumnIndex("DoAck"));
                        bean.setDoAck(DoAck);
                        String DODisptch = c.getString(c.getColumnIndex("DODisptch"));
                        bean.setDODisptch(DODisptch);
                        String DORcv = c.getString(c.getColumnIndex("OrdRcvdDate"));
                        bean.setDORcvd(DORcv);
                        String DOApprvd = c.getString(c.getColumnIndex("AppvDt"));
                        bean.setDOApprvd(DOApprvd);
                        String status = c.getString(c.getColumnIndex("status"));
                        bean.setStatus(status);
                        String statusname = c.getString(c.getColumnIndex("statusname"));
                        bean.setStatusname(statusname);
                        String DispatchNO = c.getString(c.getColumnIndex("DispatchNo"));
                        bean.setDispatchNo(DispatchNO);
                        String SalesHeaderId = c.getString(c.getColumnIndex("SalesHeaderId"));
                        bean.setSalesHeaderId(SalesHeaderId);

                    } while (c.moveToNext());
                }
                c.close();

                arrayList.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();

    }


    /**
     * Reformats a date from MM/dd/yyyy hh:mm:ss to dd MMM yyyy, so the month number becomes its
     * short month name and the time is dropped. The result is also stored in the shared DateToStr
     * field. Text that fails to parse, such as a date already in the output form, is returned
     * unchanged.
     */
    public String dateconvert(String date)
    {
        final SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        final SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        final SimpleDateFormat test = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // Parse the string into date object
            final Date initialDate = inputFormat.parse(date);

            // Format the date object in desired format and return the string value
            DateToStr = outputFormat.format(initialDate);

            System.out.println(DateToStr);
        } catch (final ParseException exception) {
            exception.printStackTrace();
            DateToStr = date;
        }

        return DateToStr;
    }

    /**
     * Binds every view, fills fields from the intent extras and the LoginPrefs preferences, copies
     * connection and merchant settings into AnyMartData statics, and opens the writable database
     * that the queries in this class use. It must run before anything that reads views, sql or
     * databaseHelper.
     */
    private void initialize()
    {
        parent = this;
        listlayout=(LinearLayout)findViewById(R.id.listlayout);
        l2 = (LinearLayout)findViewById(R.id.l2);
        listitems=(TextView)findViewById(R.id.listitems);
        textview_cart=(TextView)findViewById(R.id.textview_cart);
        layyellow=(RelativeLayout) findViewById(R.id.layyellow);
        txtiname=(TextView)findViewById(R.id.txtiname);
        txtbname=(TextView)findViewById(R.id.txtbname);
        imgzoomview=(ImageView)findViewById(R.id.imgzoomview);
        imgzoomout=(ImageView)findViewById(R.id.imgzoomout);
        imgzoomview_lay=(LinearLayout)findViewById(R.id.imgzoomview_lay);

        upilay =  (LinearLayout)findViewById(R.id.upilay);
        txtpaytitle =  (TextView)findViewById(R.id.txtpaytitle);
        lay_ping_opt = (LinearLayout)findViewById(R.id.lay_ping_opt) ;
        lay_mobile = (LinearLayout)findViewById(R.id.lay_mobile) ;

        buttonclose=(Button) findViewById(R.id.buttonclose);
        buttonupdate=(Button) findViewById(R.id.buttonupdate);
        txtrepeate=(ImageView) findViewById(R.id.txtrepeate);
        txtdel_dtls=(TextView) findViewById(R.id.txtdel_dtls);

        imgshare=(ImageView) findViewById(R.id.imgshare);
        btnping1=(Button) findViewById(R.id.btnping1);
        btnping2=(Button) findViewById(R.id.btnping2);
        btnping3=(Button) findViewById(R.id.btnping3);
        btnping4=(Button) findViewById(R.id.btnping4);
        btnping5=(Button) findViewById(R.id.btnping5);

        button_cancel=(ImageView) findViewById(R.id.button_cancel);
        // The update button stays hidden until edit mode or a status branch shows it.
        buttonupdate.setVisibility(View.GONE);

        text_NetAmt=(TextView)findViewById(R.id.text_NetAmt);
        text_status=(TextView)findViewById(R.id.text_orderStatus);
        edt_txt_totalamt=(TextView)findViewById(R.id.edt_txt_totalamt);

        txtmobile=(TextView)findViewById(R.id.txtmobile);
        imgping=(ImageView)findViewById(R.id.imgping);
        img_close_dialog=(ImageView)findViewById(R.id.img_close_dialog);
        imglocatemap=(ImageView)findViewById(R.id.imglocatemap);
        txtmerchname=(TextView)findViewById(R.id.txtmerchname);
        delchrge=(TextView)findViewById(R.id.delchrge);

        placedate =(TextView)findViewById(R.id.placedate);
        shipamt=(TextView)findViewById(R.id.shipamt);
        placeorderdate=(TextView)findViewById(R.id.text_placedate);
        shipment_details=(TextView)findViewById(R.id.text_address);
        ordernumber=(TextView)findViewById(R.id.text_ordernumber);

        txt_payment=(LinearLayout)findViewById(R.id.txt_payment);
        button_edit=(ImageView)findViewById(R.id.button_edit);


        listview_ordered_products=(ListView) findViewById(R.id.ordrditemslistview);
        edtupdatelist=(ListView) findViewById(R.id.edtupdatelist);
        edtupdatelist_rcv=(ListView) findViewById(R.id.edtupdatelist_rcv);

        expandable_listview=(ExpandableListView)findViewById(R.id.shipmentdtlslistview);
        expandable_listview.setVisibility(View.GONE);
        exp_listview=(ListView)findViewById(R.id.shpmntlistview);

        shpmnt_listview=(LinearLayout)findViewById(R.id.shpmnt_listview);
        shpmnt_listview.setVisibility(View.GONE);

        listdetails =(LinearLayout)findViewById(R.id.listdetails);
        listdetails.setVisibility(View.VISIBLE);

        edititms =(LinearLayout)findViewById(R.id.edititms);
        edititms.setVisibility(View.GONE);
        edititms_rcv =(LinearLayout)findViewById(R.id.edititms_rcv);
        edititms_rcv.setVisibility(View.GONE);

        expndbllistview =(LinearLayout)findViewById(R.id.expndbllistview);
        expndbllistview.setVisibility(View.GONE);

        shipment_totalamt=(LinearLayout)findViewById(R.id.shipment_totalamt);
        shipment_totalamt.setVisibility(View.GONE);

        arrayList=new ArrayList<OrderHistoryBean>();
        arrayList_old=new ArrayList<OrderHistoryBean>();
        arrayList_bean=new ArrayList<>();
        placeOrderBeanList= new ArrayList<PlaceOrderBean>();
        preferences=getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        PermissionAppr = preferences.getString("Permission_confirmation_Appr", null);
        PermissionDelv = preferences.getString("Permission_confirmation_Delv", null);
        Permissionrecv = preferences.getString("Permission_confirmation_Recv", null);

        Intent in=getIntent();
        OrderID=in.getStringExtra("SOHeaderID");
        status=in.getStringExtra("status");
        statusname=in.getStringExtra("statusname");
        ShipStatus=in.getStringExtra("ShipStatus");
        SOHeaderID=in.getStringExtra("SOHeaderID");
        TotalAmt=in.getStringExtra("TotalAmt");
        so_no=in.getStringExtra("OrderNumber");
        Address =in.getStringExtra("DelvryAddress");
        //upi
        UPI = in.getExtras().getString("upi", "");
        MerchantName = in.getStringExtra("merhname");
        MerchAddress = in.getStringExtra("MerchAddress");
        numTomakeCall = in.getStringExtra("numTomakeCall");
        MerchId = in.getStringExtra("MerchId");

        // The delivery extras are parsed in order, and parsing stops at the first one that is
        // missing or not numeric. DeliveryStatus is then cleared, until addToBean_arraylist sets
        // it from the database, and FreedelAmt is reset to 0. Values parsed before the failure are
        // kept, and the ones after it keep their defaults.
        try {
            DeliveryStatus = in.getStringExtra("DeliveryStatus");
            FreedelAmt = Float.parseFloat(in.getStringExtra("FreedelAmt"));
            ValPerKm = Float.parseFloat(in.getStringExtra("ValPerKm"));
            MaxDistLimitFreeDel = Float.parseFloat(in.getStringExtra("MaxDistLimitFreeDel"));
            IsDelivery = in.getStringExtra("IsDelivery");
            Distance = Float.parseFloat(in.getStringExtra("Distance"));
        }catch (Exception e){
            e.printStackTrace();
            DeliveryStatus = "";
            FreedelAmt = 0 ;
        }


        // Shows the intent total at once. payableAmount below depends on this exact text,
        // including the rupee sign.
        text_NetAmt.setText(TotalAmt + " \u20B9");
        ordernumber.setText(so_no);
        shipment_details.setText(Address);

        txtmobile.setText(numTomakeCall);
        txtmerchname.setText(MerchantName);
        payableAmount=text_NetAmt.getText().toString().split("\u20B9")[0];

        sharedpreferences=getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno","");
        cvid = sharedpreferences.getString("userid", "");
        usertype = sharedpreferences.getString("usertype", "");
        restoredusername = sharedpreferences.getString("username", "");
        image_URL = sharedpreferences.getString("logopath", null);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);

        // Copies the server URL, database name and login values from preferences into AnyMartData
        // statics; the tasks in this class build their URLs and request bodies from them.
        AnyMartData.MAIN_URL=sharedpreferences.getString("CompanyURL","");
        AnyMartDatabaseConstants.DATABASE__NAME_URL=sharedpreferences.getString("DatabaseName","");
        AnyMartData.CompanyURL=sharedpreferences.getString("companyurlmain","");
        AnyMartData.LoginId=sharedpreferences.getString("LoginId",null);
        AnyMartData.Password=sharedpreferences.getString("Password",null);

        AnyMartData.MerchantID=sharedpreferences.getString("MerchantID","");
        AnyMartData.MerchantName=sharedpreferences.getString("MerchantName","");
        AnyMartData.CatImgPath=sharedpreferences.getString("CatImgPath","");
        AnyMartData.SubCatImgPath=sharedpreferences.getString("SubCatImgPath","");
        AnyMartData.SubCatImgPath=sharedpreferences.getString("SpecImgPath","");
        shopByMerchant = sharedpreferences.getBoolean("shopByMerchant", false);

        // The database name comes from the DatabaseName preference that was copied just above.
        databaseHelper = new DatabaseHelper(parent,AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();
        list_data = new ArrayList<>();

        // The payment row is visible in both cases; only its title differs, cod2 without a UPI
        // address and payment with one.
        if(UPI.equals("")){
            upilay.setVisibility(View.VISIBLE);
            txtpaytitle.setText(getResources().getString(R.string.cod2));
        }else{
            upilay.setVisibility(View.VISIBLE);
            txtpaytitle.setText(getResources().getString(R.string.payment));
        }
    }
    /*Edit order*/
    public void data_toedit_update()
    {
        // Empties the cart table and the pending order table before saving the edited order, so
        // getPlaceOrder ends up holding only this request.
        String prodListTbl = "getCartItems";
        String getPlaceorder = "getPlaceOrder";
        Utilities.clearTable(parent, prodListTbl);
        Utilities.clearTable(parent, getPlaceorder);

        // NetAmt is parsed back from the displayed total by splitting on a space followed by the
        // rupee sign, so 340.00 followed by the sign gives 340.0. The label must keep that format.
        NetAmt=Float.valueOf(text_NetAmt.getText().toString().split(" \u20B9")[0]);

        DatabaseHelper dataHelper=new DatabaseHelper(parent,AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase db = dataHelper.getWritableDatabase();
        // Reads the customer's addresses for AnyMartData.MOBILE. The permanent address of the last
        // row read becomes the delivery address sent with the edit.
        Cursor locationCursor=db.rawQuery("Select distinct PermanentAddress,OfficeAddress,GpsLocationAddress,CurrentAddress from getAddress where Mobile ="+AnyMartData.MOBILE,null);
        if(locationCursor.getCount()>0)
        {
            locationCursor.moveToFirst();
            do
            {
                addressbean=new GetAddressActivity.Address();
                permanentAddress=locationCursor.getString(locationCursor.getColumnIndex("PermanentAddress"));

            }while (locationCursor.moveToNext());
        }
        locationCursor.close();
        dataHelper.close();
        try {

            // Header object for the edit: ids and totals from the loaded order, the delivery
            // window and mode, and the stored login values from AnyMartData. orderid is the
            // SOHeaderId of the last row loaded.
            JSONObject obj = new JSONObject();
            obj.put("CustomerMasterId", cvid);
            obj.put("Mobile", restoredMobile);
            obj.put("NetAmt", NetAmt);
            obj.put("SOHeaderId", orderid );
            obj.put("sono", so_no);

            obj.put("prefDeliveryFromTime", prfDel_timefrm);
            obj.put("prefDeliveryToTime", prfDel_timeto);

            obj.put("delvAddressLatitude", "");
            obj.put("delvAddressLongitude", "");
            obj.put("WarehouseMasterId", "");
            obj.put("OrderTypeMasterId", "DefData1");
            obj.put("Delivery_Address", permanentAddress);
            obj.put("Scheduledate", SODate);
            obj.put("AppEnvMasterId", AnyMartData.EnvMasterId);
            obj.put("UserLoginId", AnyMartData.LoginId);
            obj.put("UserPwd", AnyMartData.Password);
            obj.put("PlantId", AnyMartData.PlantMasterId);
            obj.put("DeliveryMode", DeliveryStatus);
            obj.put("MerchantId", MerchantId);
            obj.put("ShiptoId", AnyMartData.SHIPTOMASTERID);




            xml1 = obj.toString();


            jsonArray = new JSONArray();
            // One item object per bean in arrayList, carrying that bean's rate, quantity, line
            // amount and ids. After a successful reply, updateSo reads ItemMasterId, Qty and
            // Amount back from this array.
            for (int i = 0; i < arrayList.size(); i++)
            {
                JSONObject obj2 = new JSONObject();

                obj2.put("ItemMasterId", arrayList.get(i).getItemMasterId());
                obj2.put("ItemName",  arrayList.get(i).getItemDesc());
                obj2.put("Rate", arrayList.get(i).getRate());
                obj2.put("Qty", arrayList.get(i).getQty());
                obj2.put("Amount", arrayList.get(i).getLineAmt());
                obj2.put("MerchantId", arrayList.get(i).getMerchantid());
                obj2.put("MerchantName", arrayList.get(i).getMerchantname());
                obj2.put("SODetailId", arrayList.get(i).getSODetailID());
                obj2.put("SOScheduleId", arrayList.get(i).getSOScheduleID());

                jsonArray.put(obj2);

            }

            expectedDateTime=SODate;
            xml2 = jsonArray.toString();

            JsonMain = new JSONObject();
            JsonMain.put("HeaderData", obj);
            JsonMain.put("ItemData", jsonArray);

            // The full request is also kept in AnyMartData.JMain.
            AnyMartData.JMain = JsonMain;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saves the request to getPlaceOrder with the No flag before sending it. PlaceOrder
        // deletes that table's rows once the server answers with anything other than Session
        // Expired or error.
        databaseHelper.addPlaceOrder(usertype, expectedDateTime, xml1, xml2,DateToStr, "No");

        try {
            // Without a network only a toast is shown, and the saved request stays in
            // getPlaceOrder.
            if(NetworkUtils.isNetworkAvailable(parent)) {

                new PlaceOrder().execute(expectedDateTime, JsonMain.toString());
            }
            else
            {
                Toast.makeText(parent,""+getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    /*Submit receiving Detail*/
    public void submit_recv_order_details(String Dispatchno)
    {
        // Stores the dispatch being submitted in the shared field, which the SalesHeaderId lookups
        // below use.
        Dispatchnumber =Dispatchno;

        try {

            // The header object is kept only in xml1; the request actually sent carries an empty
            // HeaderData and the item array.
            JSONObject obj = new JSONObject();

            obj.put("CustomerMasterId", cvid);
            obj.put("Mobile", restoredMobile);
            obj.put("NetAmt", NetAmt);
            obj.put("SOHeaderId", orderid );
            obj.put("sono", so_no);

            xml1 = obj.toString();

            jsonArray = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++)
            {
                JSONObject obj2 = new JSONObject();
                // Quantities are compared as float text. Ordered 5.0 and received 5.0 give
                // Received, while received 3.0 gives Partial Received.
                String a = String.valueOf(arrayList.get(i).getQty());   // Quantity ordered by user
                String qty_delivered =String.valueOf(arrayList.get(i).getDispQty()); //  Quantity delivered
                String qty_recvd =String.valueOf(arrayList.get(i).getRecvQty()); //  Quantity received
                obj2.put("ItemMasterId", arrayList.get(i).getItemMasterId());
                obj2.put("ItemName",  arrayList.get(i).getItemDesc());
                obj2.put("ReceivedQty", (arrayList.get(i).getRecvQty()));

                // SalesHeaderId comes from the row matching this dispatch and schedule. When no
                // row matches, the key is left out of the item and the shared field keeps its old
                // value.
                Cursor c = sql.rawQuery("SELECT distinct SalesHeaderId FROM MyOrderHistory Where DispatchNo = ? AND SOScheduleId= ?", new String[]{String.valueOf(Dispatchnumber), String.valueOf(arrayList.get(i).getSOScheduleID())});
                Log.e("cnt", String.valueOf(c.getCount()));
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    SalesHeaderId = c.getString(c.getColumnIndex("SalesHeaderId"));
                    obj2.put("SalesHeaderId", SalesHeaderId);
                }
                c.close();

                if (qty_recvd .equalsIgnoreCase(a)) {
                    obj2.put("ShipStatus", "Received");
                } else {
                    obj2.put("ShipStatus", "Partial Received");}

                obj2.put("SOScheduleId", arrayList.get(i).getSOScheduleID());

                jsonArray.put(obj2);

            }

            xml2 = jsonArray.toString();
            jsonMain = new JSONObject();
            jsonMain.put("HeaderData", "");
            jsonMain.put("ItemData", jsonArray);
            AnyMartData.JMain = jsonMain;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When a session handle and id are already in AnyMartData, the task runs at once.
        // Otherwise StartSession opens a session and runs the task from its success callback; a
        // failed session does nothing.
        if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null)
        {
            new SubmitReceiveQtyStatus().execute();
        }
        else
        {
            new StartSession(parent, new CallbackInterface()
            {
                @Override
                public void callMethod()
                {
                    new SubmitReceiveQtyStatus().execute();
                }

                @Override
                public void callfailMethod(String msg) {

                }

            });
        }

    }
    /**
     * Stores server order history rows in the local database. It clears arrayList, then for each
     * element reads the fields, reformats DoAck and ModifiedDt from MM/dd/yyyy hh:mm:ss to MMM dd
     * yyyy, and passes the values positionally to addOrderHistory.
     */
    protected void parseJson(String resp)
    {
        arrayList.clear();
        Cursor c = null;

        String sql_query = ("select distinct * from MyOrderHistory");
        c = sql.rawQuery(sql_query, null);
        Log.e("cnt", String.valueOf(c.getCount()));
        String sql_stat="";
        if (c.getCount() > 0)
        {
            sql_stat = String.valueOf(c.getCount());

        }
        c.close();

        JSONArray jsonArray;

        try
        {
            jsonArray = new JSONArray(resp);

            // A missing key or an unparsable date throws out of the loop, so elements before it
            // are saved and the rest are skipped.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = new JSONObject();
                String status = jsonArray.getJSONObject(i).getString("status");
                String DoAck = jsonArray.getJSONObject(i).getString("DoAck");
                String Address = jsonArray.getJSONObject(i).getString("Address");
                String City = jsonArray.getJSONObject(i).getString("City");
                String ConsigneeName = jsonArray.getJSONObject(i).getString("ConsigneeName");
                String Country = jsonArray.getJSONObject(i).getString("Country");
                String State = jsonArray.getJSONObject(i).getString("State");
                String AppvDt = jsonArray.getJSONObject(i).getString("AppvDt");
                String DODisptch = jsonArray.getJSONObject(i).getString("DODisptch");
                String DORcvd = jsonArray.getJSONObject(i).getString("DORcvd");
                String DObkd = jsonArray.getJSONObject(i).getString("DObkd");
                String DOrej = jsonArray.getJSONObject(i).getString("DOrej");
                String SODate = jsonArray.getJSONObject(i).getString("SODate");
                String Destination = jsonArray.getJSONObject(i).getString("Destination");
                String DispatchNo = jsonArray.getJSONObject(i).getString("DispatchNo");

                String DispNetAmnt = jsonArray.getJSONObject(i).getString("DispNetAmnt");
                String Mobile = jsonArray.getJSONObject(i).getString("Mobile");
                String NetAmt = jsonArray.getJSONObject(i).getString("NetAmt");
                String SOHeaderId = jsonArray.getJSONObject(i).getString("SOHeaderId");
                String ShipToMasterId = jsonArray.getJSONObject(i).getString("ShipToMasterId");
                String CustomerMasterId = jsonArray.getJSONObject(i).getString("CustomerMasterId");
                String sono = jsonArray.getJSONObject(i).getString("sono");
                String status_add = jsonArray.getJSONObject(i).getString("status");
                String statusname = jsonArray.getJSONObject(i).getString("statusname");
                String ShipStatus = jsonArray.getJSONObject(i).getString("ShipStatus");
                String ModifiedDt = jsonArray.getJSONObject(i).getString("ModifiedDt");

                String OrgQty = jsonArray.getJSONObject(i).getString("OrgQty");
                String DeliveryTerms = jsonArray.getJSONObject(i).getString("DeliveryTerms");
                String MinOrdQty = jsonArray.getJSONObject(i).getString("minordqty");
                String MaxOrdQty = jsonArray.getJSONObject(i).getString("maxordqty");
                String Distance = jsonArray.getJSONObject(i).getString("distance");
                String UOMcode = jsonArray.getJSONObject(i).getString("UOMCode");
                String OutOfStock = jsonArray.getJSONObject(i).getString("outofstock");
                String Mrp = jsonArray.getJSONObject(i).getString("mrp");
                String sellingrate = jsonArray.getJSONObject(i).getString("sellingrate");
                String range = jsonArray.getJSONObject(i).getString("range");

                SimpleDateFormat  dateFormat = new SimpleDateFormat( "MMM dd yyyy");
                SimpleDateFormat  dateFormat1 = new SimpleDateFormat( "MM/dd/yyyy hh:mm:ss");
                SimpleDateFormat destFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date date_DoAck = dateFormat1.parse(DoAck);
                Date date_ModifiedDt = dateFormat1.parse(ModifiedDt );
                DateToStr = dateFormat.format(date_DoAck);
                OrdRCVDt_ModifiedDt = dateFormat.format(date_ModifiedDt );

                System.out.println(DateToStr);
                System.out.println(OrdRCVDt_ModifiedDt );

                obj.put("Address", Address );
                obj.put("City", City);
                obj.put("ConsigneeName", ConsigneeName);
                obj.put("Country", Country);
                obj.put("State", State);
                obj.put("AppvDt", AppvDt);
                obj.put("DODisptch", DODisptch);
                obj.put("DORcvd", DORcvd);
                obj.put("DOrej", DOrej );
                obj.put("SODate", SODate);
                obj.put("DObkd", DObkd);


                obj.put("DoAck", DoAck);
                obj.put("Destination", Destination);
                obj.put("DispatchNo", DispatchNo);
                obj.put("DispNetAmnt", DispNetAmnt);
                obj.put("Mobile", Mobile);
                obj.put("NetAmt", NetAmt);
                obj.put("SOHeaderId", SOHeaderId);
                obj.put("ShipToMasterId", ShipToMasterId);
                obj.put("CustomerMasterId", CustomerMasterId);
                obj.put("sono", sono);
                obj.put("status", status_add);
                obj.put("statusname",statusname );
                obj.put("ShipStatus",ShipStatus );
                obj.put("ModifiedDt", OrdRCVDt_ModifiedDt);
                obj.put("DateToStr",DateToStr);

                // The arguments are positional and must match addOrderHistory's parameter order
                // exactly. The empty strings and the single 0 fill positions not taken from the
                // response, and DateToStr carries the reformatted DoAck.
                databaseHelper.addOrderHistory(jsonArray.getJSONObject(i).getString("Address"), jsonArray.getJSONObject(i).getString("City"), jsonArray.getJSONObject(i).getString("ConsigneeName"), jsonArray.getJSONObject(i).getString("CustomerMasterId"), jsonArray.getJSONObject(i).getString("ItemMasterId"), jsonArray.getJSONObject(i).getString("Mobile"), jsonArray.getJSONObject(i).getString("Qty"), jsonArray.getJSONObject(i).getString("Rate"), jsonArray.getJSONObject(i).getString("SODate"), jsonArray.getJSONObject(i).getString("SOHeaderId"), jsonArray.getJSONObject(i).getString("DODisptch"), jsonArray.getJSONObject(i).getString("DORcvd"), jsonArray.getJSONObject(i).getString("status"), jsonArray.getJSONObject(i).getString("statusname"), jsonArray.getJSONObject(i).getString("DoAck"), jsonArray.getJSONObject(i).getString("NetAmt"), jsonArray.getJSONObject(i).getString("ItemDesc"), jsonArray.getJSONObject(i).getString("LineAmt"), jsonArray.getJSONObject(i).getString("merchantid"), jsonArray.getJSONObject(i).getString("merchantname"), jsonArray.getJSONObject(i).getString("SODetailId"), jsonArray.getJSONObject(i).getString("sono"), jsonArray.getJSONObject(i).getString("SOScheduleId"), jsonArray.getJSONObject(i).getString("ShipmentQty"), jsonArray.getJSONObject(i).getString("ClientRecQty"), jsonArray.getJSONObject(i).getString("AppvDt"),  "", "", jsonArray.getJSONObject(i).getString("DispatchNo"), jsonArray.getJSONObject(i).getString("SalesHeaderId"),
                        "", jsonArray.getJSONObject(i).getString("DispNetAmnt"),jsonArray.getJSONObject(i).getString("ShipStatus"), jsonArray.getJSONObject(i).getString("ModifiedDt"),DateToStr,"","","","",
                        OrgQty, DeliveryTerms, MinOrdQty, MaxOrdQty,
                        Distance, UOMcode, OutOfStock, Mrp, sellingrate,
                        range, "", "", "", "",
                        "0", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

            }
        }

        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with one item's name, ordered quantity, shipped quantity and received
     * quantity for the given order, description and detail id. Trailing zeros such as .0 are
     * removed by convert_to_Integer, and the values come from the last matching row of the first
     * query.
     */
    public void showItemDetails(final String SOHdrID, final String ItemDesc, final String SODetDID)
    {
        final Dialog myDialog = new Dialog(parent);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.displayqtycounts);
        myDialog.setCancelable(true);
        TextView text_details=(TextView)myDialog.findViewById(R.id.text_details);
        TextView txtname1=(TextView)myDialog.findViewById(R.id.txtname1_1);
        TextView txtqty1=(TextView)myDialog.findViewById(R.id.txtqty1_1);
        TextView txtrate1=(TextView)myDialog.findViewById(R.id.txtrate12);
        TextView txtrate1_2=(TextView)myDialog.findViewById(R.id.txtrate1_2);
        TextView txts=(TextView)myDialog.findViewById(R.id.txtqty1_3);
        TextView txtorderdate=(TextView)myDialog.findViewById(R.id.txtorderdate1_5);

        Cursor cursor=sql.rawQuery("select * from MyOrderHistory where SOHeaderId=? AND ItemDesc=?",new String[]{String.valueOf(SOHdrID), String.valueOf(ItemDesc)});
        Log.d("test", "" + cursor.getCount());

        Cursor c1 = sql.rawQuery("select Qty,status from MyOrderHistory where SODetailId=? AND ItemDesc=?", new String[]{String.valueOf(SODetDID), String.valueOf(ItemDesc)});
        Log.d("test", "" + c1.getCount());
        String AvlQnty;
        if (c1.getCount() > 0)
        {
            c1.moveToFirst();

            do
            {
                AvlQnty = c1.getString(c1.getColumnIndex("Qty"));
                AvlQnty = convert_to_Integer(AvlQnty);
                // This assigns the activity's status field, so opening the dialog changes the
                // status that other methods read later. A status of 20 also sets the txtrate12
                // label to Approved.
                status = c1.getString(c1.getColumnIndex("status"));
                if(status.equalsIgnoreCase("20")){
                    txtrate1.setText("Approved");
                }

            }while (c1.moveToNext());
        }

        Cursor c2 = sql.rawQuery("select ShipmentQty from MyOrderHistory where SODetailId=? AND ItemDesc=? /*AND status in ('Dispatched','Partial Dispatched')*/ ", new String[]{String.valueOf(SODetDID), String.valueOf(ItemDesc)});
        Log.d("test", "" + c1.getCount());
        if (c2.getCount() > 0)
        {
            c2.moveToFirst();
            String shpmntqty = c2.getString(c2.getColumnIndex("ShipmentQty"));
            shpmntqty = convert_to_Integer(c2.getString(c2.getColumnIndex("ShipmentQty")));

            do
            {

            }while (c2.moveToNext());
        }

        Cursor c4 = sql.rawQuery("select ClientRecQty from MyOrderHistory where SODetailId=? AND ItemDesc=? /*AND status = 'Received'*/", new String[]{String.valueOf(SODetDID), String.valueOf(ItemDesc)});
        Log.d("test", "" + c4.getCount());
        if (c4.getCount() > 0)
        {
            c4.moveToFirst();
            do
            {
                String receivedQty = c4.getString(c4.getColumnIndex("ClientRecQty"));
                receivedQty = convert_to_Integer(c4.getString(c4.getColumnIndex("ClientRecQty")));

            }while (c4.moveToNext());
        }

        String nameItem=null;
        String AvlQnty_=null;
        String shippedQty=null;
        String Delivered_qty_=null;
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do {

                nameItem=cursor.getString(cursor.getColumnIndex("ItemDesc"));
                String itemid=cursor.getString(cursor.getColumnIndex("ItemMasterId"));

                AvlQnty_=convert_to_Integer(cursor.getString(cursor.getColumnIndex("Qty")));

                String da=cursor.getString(cursor.getColumnIndex("status"));
                String f=cursor.getString(cursor.getColumnIndex("SODetailId"));
                shippedQty=convert_to_Integer(cursor.getString(cursor.getColumnIndex("ShipmentQty")));
                Delivered_qty_=convert_to_Integer(cursor.getString(cursor.getColumnIndex("ClientRecQty")));

            }while(cursor.moveToNext());
        }
        cursor.close();
        c1.close();
        c2.close();
        c4.close();

        text_details.setText("Order Status");
        txtname1.setText(nameItem);
        // Both quantity labels show the same ordered quantity. If no row matched, the name and
        // shipped labels receive null and the quantity labels show the text null.
        txtqty1.setText(String.valueOf(AvlQnty_));
        txtrate1_2.setText(String.valueOf(AvlQnty_));
        txts.setText(shippedQty);
        txtorderdate.setText(Delivered_qty_);

        final Button btntxtok  = (Button)myDialog.findViewById(R.id.btntxtok);
        btntxtok.setText("OK");
        btntxtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar home arrow behaves like the back button.
        if( id == android.R.id.home)
        {
            OrderDetailsActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The result of the network check is discarded; back simply finishes this screen.
        NetworkUtils.isNetworkAvailable(parent);
        finish();
    }

    // Sends the edited order to the server
    class PlaceOrder extends AsyncTask<String, Void, String>
    {
        String responseString = "";
        String response_generateOrder = "";
        String res = "";
        String ID="";
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                // Shows the ord_update_request progress HUD. Tapping outside dismisses it without
                // stopping the request.
                progress = ProgressHUD.show(parent, ""+parent.getResources().getString(R.string.ord_update_request), false, true, null);
                progress.setCanceledOnTouchOutside(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... str)
        {
            String expectedDateTime = str[0];
            String JsonMain = str[1];

            String url="";
            // The URL is the generateorder endpoint under AnyMartData.MAIN_URL.
            if(JsonMain.toString() != null)
            {
                url = AnyMartData.MAIN_URL +"generateorder";
            }
            try
            {
                // Strips one leading and one trailing quote from the body, removes every backslash
                // from the reply, then drops the reply's first and last characters, so a reply of
                // Saved wrapped in quotes becomes Saved. Any exception, including one from a reply
                // too short to cut, sets the text error.
                res=String.valueOf(Utility.OpenPostConnection(url, JsonMain.toString().replaceAll("^\"|\"$", "")));
                res = res.replaceAll("\\\\", "");
                res = res.substring(1, res.length() - 1);
                response_generateOrder=res;
                System.out.println("resp ="+response_generateOrder);
                Log.e("Response", response_generateOrder);

            }
            catch (Exception e)
            {
                response_generateOrder = "error";
                e.printStackTrace();
            }

            return response_generateOrder;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Branches on the cleaned reply. Session Expired and error keep the saved request in
            // getPlaceOrder. A reply containing ExceptionMessage reports failure but still deletes
            // it. Anything else counts as success: the saved request is deleted and updateSo
            // writes the new quantities back.
            if(response_generateOrder.equalsIgnoreCase("Session Expired"))
            {

                // onPostExecute already runs on the main thread, so runOnUiThread runs these
                // toasts immediately.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(OrderDetailsActivity.this, ""+getResources().getString(R.string.session_expired), Toast.LENGTH_LONG).show();
                    }
                });
                placeOrderBeanList.clear();
            }
            else if(response_generateOrder.equalsIgnoreCase("error"))
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(OrderDetailsActivity.this, ""+getResources().getString(R.string.sorry_ord_not_update), Toast.LENGTH_LONG).show();
                    }
                });

                placeOrderBeanList.clear();
            }

            else if (response_generateOrder.contains("ExceptionMessage"))
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(OrderDetailsActivity.this, ""+getResources().getString(R.string.sorry_ord_not_update), Toast.LENGTH_LONG).show();
                    }
                });
                placeOrderBeanList.clear();
                String[] arrayId = result.split(",");
                try
                {
                    // A reply containing ExceptionMessage also removes the saved request from
                    // getPlaceOrder.
                    sql.delete("getPlaceOrder", null, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(OrderDetailsActivity.this, ""+getResources().getString(R.string.ord_update_success), Toast.LENGTH_LONG).show();
                    }
                });

                placeOrderBeanList.clear();
                String[] arrayId = result.split(",");
                try
                {
                    sql.delete("getPlaceOrder", null, null);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                // updateSo finishes the activity after writing, so a successful edit closes this
                // screen.
                updateSo(SOHeaderID);

            }
        }
    }
    /**
     * Sends received quantities to the getrcvstatuscnfrm endpoint as a URL parameter. It shows a
     * toast only on a Data Update reply; other replies and errors are silent.
     */
    class SubmitReceiveQtyStatus extends AsyncTask<String, Void, Void>
    {
        String responseString = "";
        String resp_sbmtrcvorder = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... url)
        {
            String endpoint = null;
            try
            {
                // The session handle and id come from AnyMartData, and the request JSON from the
                // jsonMain field, URL encoded as UTF-8. This needs submit_recv_order_details to
                // have built jsonMain first.
                endpoint = AnyMartData.MAIN_URL+"getrcvstatuscnfrm?handler=" +AnyMartData.HANDLE+ "&sessionid=" + AnyMartData.SESSION_ID +"&Arr="+URLEncoder.encode(jsonMain.toString(), "UTF-8");

            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            try
            {
                res = Utility.OpenconnectionOrferbilling(endpoint, parent);
                int response_count =res.getBytes().length;
                // Backslashes are removed both before and after the surrounding quotes are
                // stripped, so an escaped, quoted Data Update reply still compares equal.
                res = res.replaceAll("\\\\", "");
                responseString=res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);
                resp_sbmtrcvorder = responseString.replaceAll("\\\\", "");
            }
            catch (Exception e)
            {
                resp_sbmtrcvorder = "Error";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (resp_sbmtrcvorder.equalsIgnoreCase("Data Update"))
            {
                Toast.makeText(parent, ""+getResources().getString(R.string.rcv_status_submitted), Toast.LENGTH_LONG).show();

            }

        }
    }
    /**
     * Copies every row of the given order into cart items and opens the cart. Each row becomes a
     * JSON object and an AllCatSubcatItems bean appended to list_data. The price is sellingrate
     * when present and Rate otherwise, range defaults to false, and category and image data come
     * from the first matching getAllCatSubItem row.
     */
    public void RepeateOrder(String soid)
    {
        JSONArray jsonArray = null;
        Cursor c = null;

        String sql_query = ("select distinct SOHeaderId, * from MyOrderHistory where SOHeaderId =?");
        c = sql.rawQuery(sql_query, new String[]{String.valueOf(soid)});
        Log.d("sono", "" + c.getCount());
        if (c.getCount() > 0)
        {

            jsonArray = new JSONArray();
            c.moveToFirst();

            do
            {
                // The try sits inside the loop, so a row whose numbers fail to parse is skipped
                // and the remaining rows are still added.
                try
                {
                    String ItemName = c.getString(c.getColumnIndex("ItemDesc"));
                    String ItemMasterId = c.getString(c.getColumnIndex("ItemMasterId"));
                    Float Qty = Float.valueOf(c.getString(c.getColumnIndex("Qty")));
                    Float LineAmt = Float.valueOf(c.getString(c.getColumnIndex("LineAmt")));
                    Float.valueOf(c.getString(c.getColumnIndex(""+"Rate"+"")));
                    String custVendorname = c.getString(c.getColumnIndex("merchantname"));

                    String CustVendorMasterId = c.getString(c.getColumnIndex("merchantid"));
                    c.getString(c.getColumnIndex("sono"));
                    String DoAck = c.getString(c.getColumnIndex("DoAck"));



                    c.getString(c.getColumnIndex("OrgQty"));
                    c.getString(c.getColumnIndex("DeliveryTerms"));
                    String MinOrdQty = c.getString(c.getColumnIndex("minordqty"));
                    String MaxOrdQty = c.getString(c.getColumnIndex("maxordqty"));
                    String Distance = c.getString(c.getColumnIndex("distance"));
                    String UOMcode = c.getString(c.getColumnIndex("UOMCode"));
                    String OutOfStock = c.getString(c.getColumnIndex("outofstock"));
                    String Mrp = c.getString(c.getColumnIndex("mrp"));
                    String sellingrate = c.getString(c.getColumnIndex("sellingrate"));
                    String itemmrp = sellingrate;
                    // A sellingrate of 45 becomes the price; a null or empty one falls back to the
                    // row's Rate.
                    if (itemmrp == null || itemmrp.equals("")) {
                        itemmrp = c.getString(c.getColumnIndex("Rate"));
                    }
                    String range = c.getString(c.getColumnIndex("range"));
                    String PurDigit = c.getString(c.getColumnIndex("PurDigit"));

                    String Brand = c.getString(c.getColumnIndex("Brand"));
                    String Content = c.getString(c.getColumnIndex("Content"));
                    String ContentUOM = c.getString(c.getColumnIndex("ContentUOM"));
                    String SellingUOM = c.getString(c.getColumnIndex("SellingUOM"));

                    String FreeAboveAmt = c.getString(c.getColumnIndex("FreeAboveAmt"));
                    String FreeDelyMaxDist = c.getString(c.getColumnIndex("FreeDelyMaxDist"));
                    String MinDelyKg = c.getString(c.getColumnIndex("MinDelyKg"));
                    String MinDelyKm = c.getString(c.getColumnIndex("MinDelyKm"));
                    String ExprDelyWithinMin = c.getString(c.getColumnIndex("ExprDelyWithinMin"));
                    String ExpressDelyChg = c.getString(c.getColumnIndex("ExpressDelyChg"));


                    if (range == null || range.equalsIgnoreCase(""))
                    {
                        range = "false";
                    }
                    String selectQuery = "Select ItemImgPath,CategoryId,CategoryName,SubCategoryId,SubCategoryName from getAllCatSubItem WHERE itemmasterid=?";
                    Cursor cursor = sql.rawQuery(selectQuery, new String[]{String.valueOf(ItemMasterId)});
                    String ItemImgPath;
                    String categoryid = null, categoryname = null, subcatid = null, subcatname = null;
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        ItemImgPath = cursor.getString(cursor.getColumnIndex("ItemImgPath"));
                        categoryid = cursor.getString(cursor.getColumnIndex("CategoryId"));
                        categoryname = cursor.getString(cursor.getColumnIndex("CategoryName"));
                        subcatid = cursor.getString(cursor.getColumnIndex("SubCategoryId"));
                        subcatname = cursor.getString(cursor.getColumnIndex("SubCategoryName"));
                    } else {
                        ItemImgPath = "";
                    }
                    cursor.close();

                    // The result is only stored in DateToStr, as a side effect of dateconvert.
                    dateconvert(DoAck);
                    JSONObject eachitem = new JSONObject();
                    eachitem.put("ItemName", ItemName);
                    eachitem.put("ItemId", ItemMasterId);
                    eachitem.put("Qty", Qty);
                    eachitem.put("TotalAmount", LineAmt);
                    eachitem.put("itemmrp", itemmrp);
                    eachitem.put("custVendorname", custVendorname);
                    eachitem.put("CustVendorMasterId", CustVendorMasterId);
                    eachitem.putOpt("PurDigit", PurDigit);
                    eachitem.put("CategoryId", categoryid);
                    eachitem.put("CategoryName", categoryname);
                    eachitem.put("SubCategoryId", subcatid);
                    eachitem.put("SubCategoryName", subcatname);
                    eachitem.put("ItemImgPath", ItemImgPath);

                    eachitem.put("MRP", Mrp);
                    eachitem.put("MinOrdQty", MinOrdQty);
                    eachitem.put("MaxOrdQty", MaxOrdQty);
                    eachitem.put("Distance", Distance);
                    eachitem.put("Range", range);
                    eachitem.put("OutOfStock", OutOfStock);
                    eachitem.put("UOMCode", UOMcode);


                    jsonArray.put(eachitem);

                    AllCatSubcatItems bean_items =  new AllCatSubcatItems();
                    bean_items.setItemName(ItemName);
                    bean_items.setItemMasterId(ItemMasterId);
                    bean_items.setEdtQty(Qty);
                    bean_items.setTotalAmount(LineAmt);
                    bean_items.setPrice(Float.parseFloat(itemmrp));
                    bean_items.setMerchant_name(custVendorname);
                    bean_items.setMerchant_id(CustVendorMasterId);
                    bean_items.setPerDigit(PurDigit);
                    bean_items.setUOMcode(UOMcode);
                    bean_items.setCategoryId(categoryid);
                    bean_items.setCategoryName(categoryname);
                    bean_items.setSubCategoryId(subcatid);
                    bean_items.setSubCategoryName(subcatname);
                    bean_items.setItemImgPath(ItemImgPath);

                    bean_items.setMrp(Float.parseFloat(Mrp));
                    bean_items.setMinOrdQty(MinOrdQty);
                    bean_items.setMaxOrdQty(MaxOrdQty);
                    bean_items.setOutOfStock(OutOfStock);
                    bean_items.setDistance(Distance);
                    bean_items.setRange(range);

                    bean_items.setBrand(Brand);
                    bean_items.setContent(Content);
                    bean_items.setContentUOM(ContentUOM);
                    bean_items.setSellingUOM(SellingUOM);

                    bean_items.setFreeAboveAmt(FreeAboveAmt);
                    bean_items.setFreeDelyMaxDist(FreeDelyMaxDist);
                    bean_items.setMinDelyKg(MinDelyKg);
                    bean_items.setMinDelyKm(MinDelyKm);
                    bean_items.setExprDelyWithinMin(ExprDelyWithinMin);
                    bean_items.setExpressDelyChg(ExpressDelyChg);

                    // list_data is a field that this method appends to without clearing, so a
                    // second call on the same screen adds the rows again.
                    list_data.add(bean_items);


                } catch (Exception je)
                {
                    je.printStackTrace();
                }

            } while (c.moveToNext());
        }

        else
        {
            jsonArray = null;
        }
        c.close();

        // AddToCart clears the cart first, so the cart ends up holding only the items collected
        // here.
        AddToCart(list_data, jsonArray);

    }
    /**
     * Replaces the cart contents with the given items and opens CartActivity_MultiMerchant with
     * cType Repeat.
     */
    public void AddToCart(ArrayList<AllCatSubcatItems> items_list, JSONArray jsonArray_items)
    {
        Utilities.clearTable(parent, "getCartItems");

        for (int i = 0; i < items_list.size(); i++) {
            deleteFromCart(items_list.get(i).getItemMasterId(), String.valueOf(items_list.get(i).getEdtQty()));


            // The arguments are positional and must follow addCartItems' parameter order. The five
            // empty strings fill positions before IsDelivery, and UPI is passed last with each
            // item.
            databaseHelper.addCartItems(items_list.get(i).getMerchant_id(), items_list.get(i).getMerchant_name(), String.valueOf(items_list.get(i).getEdtQty()), String.valueOf(items_list.get(i).getMinOrdQty()), items_list.get(i).getOffers(), String.valueOf(items_list.get(i).getPrice()), items_list.get(i).getItemName(), String.valueOf(items_list.get(i).getTotalAmount()),
                    items_list.get(i).getItemMasterId(), items_list.get(i).getFreeitemid(), String.valueOf(items_list.get(i).getFreeitemqty()), items_list.get(i).getFreeitemname(), items_list.get(i).getValidfrom(), items_list.get(i).getValidto(), items_list.get(i).getItemImgPath(), items_list.get(i).getCategoryId(), items_list.get(i).getCategoryName(), items_list.get(i).getSubCategoryId(), items_list.get(i).getSubCategoryName(), String.valueOf(items_list.get(i).getMrp()), items_list.get(i).getMaxOrdQty(),
                    items_list.get(i).getRange(), items_list.get(i).getOutOfStock(), items_list.get(i).getDistance(), items_list.get(i).getPerDigit(), items_list.get(i).getUOMcode(), items_list.get(i).getBrand(), items_list.get(i).getContent(), items_list.get(i).getContentUOM(), items_list.get(i).getSellingUOM(), items_list.get(i).getPackOfQty(),
                    items_list.get(i).getFreeAboveAmt(), items_list.get(i).getFreeDelyMaxDist(), items_list.get(i).getMinDelyKg(), items_list.get(i).getMinDelyKm(), items_list.get(i).getExprDelyWithinMin(), items_list.get(i).getExpressDelyChg(),
                    "", "", "", "","",IsDelivery, UPI);
        }

        // Both branches open the same cart screen with the Repeat type, clear the activities above
        // it, and finish this one.
        if(AnyMartData.AppCode.equalsIgnoreCase("SM") || shopByMerchant){

            Intent intent = new Intent(parent, CartActivity_MultiMerchant.class);
            intent.putExtra("cType","Repeat");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(parent, CartActivity_MultiMerchant.class);
            intent.putExtra("cType","Repeat");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }
    /**
     * Writes edited quantities back to MyOrderHistory after a successful edit. For each object in
     * the shared jsonArray it updates the rows matching this order and item with the new Qty,
     * LineAmt taken from Amount, and the NetAmt field, then finishes the screen. An object without
     * those keys is skipped by the JSONException catch.
     */
    public void updateSo(String soheaderId)
    {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ContentValues values = null;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String ItemMasterId = jsonObject.getString("ItemMasterId");
                String Qty = jsonObject.getString("Qty");
                String Amount = jsonObject.getString("Amount");
                values = new ContentValues();
                values.put("ItemMasterId", ItemMasterId);
                values.put("Qty", Qty);
                values.put("LineAmt", Amount);
                values.put("NetAmt", NetAmt);
                sql.update("MyOrderHistory", values, "SOHeaderId=? and ItemMasterId=?", new String[]{soheaderId, ItemMasterId});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
    /**
     * Removes cart rows for the given product id and quantity text. The DELETE is issued through
     * rawQuery, which runs a statement only when its cursor is read, so the getCount call on c5 is
     * what performs the delete; the select after it reopens the same filter.
     */
    public void deleteFromCart(String ItemMasterId, String qnty)
    {
        String selectQuery = "Select * from getCartItems WHERE Product_id =? AND qnty=?";
        Cursor cursor = sql.rawQuery(selectQuery, new String[]{String.valueOf(ItemMasterId), String.valueOf(qnty)});
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                String sql_query = "Delete from getCartItems WHERE Product_id =? AND qnty=?";
                Cursor c5 = sql.rawQuery(sql_query, new String[]{String.valueOf(ItemMasterId), String.valueOf(qnty)});
                if (c5.getCount() > 0) {
                    c5.moveToFirst();
                }
                c5.close();
                String sql_query_histry = "Select * from getCartItems WHERE Product_id =? AND qnty=?";
                Cursor c5_hist = sql.rawQuery(sql_query_histry, new String[]{String.valueOf(ItemMasterId), String.valueOf(qnty)});
                if (c5_hist.getCount() > 0) {
                    c5_hist.moveToFirst();
                }
                c5_hist.close();

            }while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Drops a trailing run of one to five zeros after the decimal point, so 5.0 gives 5 and 12.000
     * gives 12. Values without .0 in them, such as 2.5, and values with other digits after it,
     * such as 10.05, are returned unchanged. A null value is caught and returned as null.
     */
    public String convert_to_Integer(String value)
    {
        try
        {
            if (value.contains(".0"))
            {
                if (value.endsWith(".0"))
                {
                    String ending = ".0";
                    value = value.substring(0, value.length() - ending.length());
                }
                else if (value.endsWith(".00"))
                {
                    String ending = ".00";
                    value = value.substring(0, value.length() - ending.length());
                }
                else if (value.endsWith(".000"))
                {
                    String ending = ".000";
                    value = value.substring(0, value.length() - ending.length());
                }
                else if (value.endsWith(".0000"))
                {
                    String ending = ".0000";
                    value = value.substring(0, value.length() - ending.length());
                }
                else if (value.endsWith(".00000"))
                {
                    String ending = ".00000";
                    value = value.substring(0, value.length() - ending.length());
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    // ---------- Get zoom image ----------------------//////////
    public void expandImage(String imgurl, String itemdesc, String brand,String content,String uom,String packOfQty)
    {
        // Shows the zoom overlay with the item title, brand and image. A packOfQty of 0, 1, 0.0 or
        // 1.0 gives a title of the form description, 500 ml; any other pack count adds the combo1
        // text and the count, as in description, combo1 text, 500 ml x 6. The brand checks produce
        // the same title in both branches.
        imgzoomview_lay.setVisibility(View.VISIBLE);
        if(packOfQty.equalsIgnoreCase("0")|| packOfQty.equalsIgnoreCase("1")|| packOfQty.equalsIgnoreCase("0.0") || packOfQty.equalsIgnoreCase("1.0"))
        {
            if(brand.equalsIgnoreCase("")|| brand.equalsIgnoreCase("")|| brand.equalsIgnoreCase("null"))
            {
                txtiname.setText(itemdesc+", "+content+" "+uom);
            }
            else
            {
                txtiname.setText(itemdesc+", "+content+" "+uom);
            }

        }
        else
        {
            if(brand.equalsIgnoreCase("")|| brand.equalsIgnoreCase("")|| brand.equalsIgnoreCase("null"))
            {
                txtiname.setText(itemdesc+", "+getResources().getString(R.string.combo1)+" "+content+" "+uom+ " x " +packOfQty);
            }
            else
            {
                txtiname.setText(itemdesc+", "+getResources().getString(R.string.combo1)+" "+content+" "+uom+ " x " +packOfQty);
            }

        }

        txtbname.setText(brand);
        try {
            // Picasso loads the image URL straight into the zoom view.
            Picasso.with(parent)
                    .load(imgurl)
                    .into(imgzoomview);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the payment result dialog: SUCCESS shows the psuccess panel, and anything else shows
     * the pfail panel. Its btntryagain button starts a new UPI payment with a fresh random
     * reference, and the reply again arrives in onActivityResult with request code 1.
     */
    public void openPopup(String statussuccess, String stscode)
    {
        dialogBuilder = new AlertDialog.Builder(OrderDetailsActivity.this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.paymen_status_dialog, null);
        dialogBuilder.setView(contactPopupView);
        dialogBuilder.setCancelable(true);
        LinearLayout psuccess  = (LinearLayout) contactPopupView.findViewById(R.id.psuccess);
        psuccess.setVisibility(View.VISIBLE);
        LinearLayout pfail  = (LinearLayout) contactPopupView.findViewById(R.id.pfail);
        pfail.setVisibility(View.GONE);

        ImageView gifImageViewsuccess = (ImageView) contactPopupView.findViewById(R.id.gifimgsuccess);
        Button btnok  = (Button)contactPopupView.findViewById(R.id.btntryagain);
        if(statussuccess.equalsIgnoreCase("SUCCESS"))
        {
            psuccess.setVisibility(View.VISIBLE);
            pfail.setVisibility(View.GONE);
        }
        else{
            psuccess.setVisibility(View.GONE);
            pfail.setVisibility(View.VISIBLE);
        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String transactionId = "" + ((int) (Math.random() * 9000) + 1000);

                Uri uri = null;
                try {
                    uri = Uri.parse("upi://pay?pa=" + UPI + "&pn=" + URLEncoder.encode(MerchantName, "UTF-8") + "&tn=" + URLEncoder.encode("Product purchase", "UTF-8") + "&am="+TotalAmt+"&cu=INR&tr="+transactionId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("Order", "onClick: uri: " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(parent, "No UPI app found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialogBuilder.setCancelable(true);
        dialogBuilder.create().show();
    }


    /**
     * Builds the payment status body with today's date as yyyy-MM-dd and the order, merchant and
     * customer ids, stores it in FinalJson, and sends it. txnIdToSent keeps the id so the local
     * rows can be updated with it once the server confirms; for cash on delivery the id is the
     * text COD.
     */
    public void createPaymentJSON(String txnId, String paymentStatusCode)
    {
        Date date = new Date() ;
        final SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");

        String datestr = sourceFormat.format(date);
        System.out.println(datestr);

        // AnyMartData.USER_ID is set to the CustVendorMasterId preference, which initialize reads
        // with a null default.
        AnyMartData.USER_ID=CustVendorMasterId;
        txnIdToSent = txnId;
        jsonPay = new JSONObject();
        try {
            jsonPay.put("TransactionId", txnId);
            jsonPay.put("PaymentStatus", paymentStatusCode);
            jsonPay.put("TransactionDate", datestr);
            jsonPay.put("SOHeaderId", SOHeaderID);
            jsonPay.put("MerchantId", MerchId);
            jsonPay.put("CustomerMasterId", AnyMartData.USER_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalJson = jsonPay.toString();
        sendPaymentStatusToServer();

    }

    /**
     * Opens a server session and posts the status from the session callback. Without a network, or
     * when the session fails, nothing is sent and no message is shown.
     */
    public void sendPaymentStatusToServer()
    {

        if (NetworkUtils.isNetworkAvailable(OrderDetailsActivity.this))
        {
            new StartSession(OrderDetailsActivity.this, new CallbackInterface()
            {
                @Override
                public void callMethod()
                {

                    new PostPaymentStatus().execute();
                }

                @Override
                public void callfailMethod(String msg) {

                }

            });

        }

    }

    // Delivery charge is the order total minus the item totals
    public float getDelChargeVal()
    {

        // Example: a TotalAmt of 250 with a row of quantity 2 at rate 100 gives an item total of
        // 200 and a charge of 50. Rows whose range is true are priced at mrp instead of Rate.
        // TotalAmt must be numeric, and DISTINCT on item, quantity and prices collapses repeated
        // rows of the same item.
        float delCharge = 0;
        float itemsTotal = 0;
        float OrderTotal =  Float.parseFloat(TotalAmt);

        String selectQuery_getaddedcartItems = "Select distinct ItemMasterId, Qty,Rate,mrp,range from MyOrderHistory WHERE SOHeaderId=?";
        Cursor cursor_deltems = sql.rawQuery(selectQuery_getaddedcartItems, new String[]{String.valueOf(SOHeaderID)});
        if (cursor_deltems.getCount() > 0)
        {
            cursor_deltems.moveToFirst();
            do
            {
                String range = cursor_deltems.getString(cursor_deltems.getColumnIndex("range"));
                float qnty = Float.parseFloat(cursor_deltems.getString(cursor_deltems.getColumnIndex("Qty")));
                float price = Float.parseFloat(cursor_deltems.getString(cursor_deltems.getColumnIndex("Rate")));

                float Mrp_price = Float.parseFloat(cursor_deltems.getString(cursor_deltems.getColumnIndex("mrp")));

                if(range.equalsIgnoreCase("true")) {
                    itemsTotal = itemsTotal + (qnty * Mrp_price);
                }
                else
                {
                    itemsTotal = itemsTotal + (qnty * price);
                }

            }while (cursor_deltems.moveToNext());
        }
        cursor_deltems.close();
        delCharge = OrderTotal - itemsTotal;

        // Writes the value to the charge label without the incl prefix; onCreate then replaces or
        // hides this text.
        delchrge.setText(String.format("%.2f", delCharge) + " \u20B9");

        return delCharge;
    }

    /**
     * Charge computed from the dispatch side: the order total minus the DispNetAmnt of the first
     * row of this order, so 250 minus 230 gives 20. With no rows, the whole total is returned as
     * the charge.
     */
    public float getDelChargeVal_disp()
    {
        float delCharge = 0;
        float OrderTotal =  Float.parseFloat(TotalAmt);
        float NetAMT = 0;

        String selectQuery_getaddedcartItems = "Select DispNetAmnt as NetAMT from MyOrderHistory WHERE SOHeaderId=?";
        Cursor cursor_deltems = sql.rawQuery(selectQuery_getaddedcartItems, new String[]{String.valueOf(SOHeaderID)});
        if (cursor_deltems.getCount() > 0)
        {
            cursor_deltems.moveToFirst();
            NetAMT = Float.parseFloat(cursor_deltems.getString(cursor_deltems.getColumnIndex("NetAMT")));
        }
        cursor_deltems.close();
        delCharge = OrderTotal - NetAMT;

        delchrge.setText(String.format("%.2f", delCharge) + " \u20B9");

        return delCharge;
    }



    /**
     * Fixes a list's height so every row shows. The height is rows times the measured height of
     * the first item, where rows is items divided by columns, rounded down. With 5 items and 1
     * column the height is five row heights; when there are no more items than columns, it is one
     * row height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,int columns) {
        // Get list adapter of the listview
        ListAdapter listAdapter = listView.getAdapter();

        // Check if list adapter returned null
        if (listAdapter == null) {
            return;
        }

        int items = listAdapter.getCount();
        int rows = 0;

        // total height of the list items
        int totalItemsHeight = 0;

        if (items > columns) {
            // Get number of rows in the list
            // It is 'int' division so resulting number will be rounded down
            rows = items / columns;

            // Get list item
            View item = listAdapter.getView(0, null, listView);

            // Measure created list item with unspecified width and height
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalItemsHeight = rows * item.getMeasuredHeight();
        }
        else {
            // Get list item
            View item = listAdapter.getView(0, null, listView);

            // Measure created list item with unspecified width and height
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalItemsHeight = item.getMeasuredHeight();

        }

        // Set height param for the listview
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Posts FinalJson to the UpdatePaymentStatus endpoint and records the outcome on every
     * MyOrderHistory row of this order.
     */
    class PostPaymentStatus extends AsyncTask<Void, Void, Void>
    {
        String responseString = null;
        Object res;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            String url = AnyMartData.MAIN_URL + "UpdatePaymentStatus";

            try
            {
                //Http post connection
                res = Utility.OpenPostConnection(url, FinalJson.toString().replaceAll("^\"|\"$", ""));
                //Converting response from web to string.
                responseString = res.toString().replaceAll("^\"|\"$", "");

                Log.e("Response", responseString);
                res = responseString;
            }
            catch (Exception e)
            {
                responseString="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // A reply containing true stores paySTATUS and the transaction id; one containing
            // false stores 41 with the id; an error or any other reply changes nothing. The true
            // test comes first, so a reply containing both words counts as success.
            if(responseString.contains("true"))
            {
                // payment updated successfully, store the payment status in db
                ContentValues values = null;
                values = new ContentValues();
                values.put("PaymentStatus", paySTATUS);
                values.put("TransactionId", txnIdToSent);

                sql.update("MyOrderHistory", values, "SOHeaderId=?", new String[]{SOHeaderID});
            }
            else if(responseString.contains("false"))
            {
                //  failed
                ContentValues values = null;
                values = new ContentValues();

                values.put("PaymentStatus", "41");
                values.put("TransactionId", txnIdToSent);

                sql.update("MyOrderHistory", values, "SOHeaderId=?", new String[]{SOHeaderID});

            }
        }

    }
    /**
     * Handles the UPI app's reply for any request and result code, as long as data is present. A
     * Status extra equal to SUCCESS, ignoring case, records 42 and anything else records 41; both
     * cases post the status and show the result popup. The transaction id comes from the txnId
     * extra and may be null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("TAG", "onActivityResult: requestCode: " + requestCode);
        Log.d("TAG", "onActivityResult: resultCode: " + resultCode);
        if (data != null) {
            Log.d("TAG", "onActivityResult: data: " + data.getStringExtra("response"));
            String txnId = data.getStringExtra("txnId");

            if ("SUCCESS".equalsIgnoreCase(data.getStringExtra("Status")))
            {
                Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
                paySTATUS = "42";
                createPaymentJSON(txnId, paySTATUS);
                openPopup("SUCCESS", "42");
            }
            else
            {
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
                paySTATUS = "41";
                createPaymentJSON(txnId, paySTATUS);
                openPopup("FAILURE", "41");

            }
        }

    }

    /**
     * Stores the number, then places a direct call to +91 followed by it when CALL_PHONE is
     * granted. Otherwise it asks for that permission, and onRequestPermissionsResult continues
     * from there.
     */
    public void MakeCall(String numTomakeCall) {
        this.numTomakeCall = numTomakeCall;
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent_call = new Intent(Intent.ACTION_CALL);
                intent_call.setData(Uri.parse("tel:+91" + numTomakeCall));
                startActivity(intent_call);

            } else {
                ActivityCompat.requestPermissions(OrderDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_SEND_SMS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the SMS app with the message prefilled, addressed to the numTomakeCall field; the
     * phoneNo argument does not change the address. The ping panel is hidden only when the
     * composer starts.
     */
    protected void sendSMSMessage(String phoneNo, String message) {

        try {
            Uri uri = Uri.parse("smsto:" + numTomakeCall);
            Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            smsIntent.setData(uri);
            smsIntent.putExtra("sms_body", message);
            startActivity(smsIntent);

            lay_ping_opt.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For request code 0 with CALL_PHONE now granted, it opens the dialer with +91 and the number
     * instead of calling directly. Otherwise, if the first result is granted, it sends msgToSent
     * to the number through SmsManager; any other outcome shows a failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_SEND_SMS && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent dailintent = new Intent(Intent.ACTION_DIAL);
            dailintent.setData(Uri.parse("tel:+91" + numTomakeCall));
            startActivity(dailintent);
        } else if (requestCode == MY_PERMISSIONS_REQUEST_SEND_SMS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SmsManager.getDefault().sendTextMessage(numTomakeCall, null, msgToSent, null, null);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.smssent), Toast.LENGTH_LONG).show();
                lay_ping_opt.setVisibility(View.GONE);
            } else {
                Toast.makeText(getApplicationContext(), "SMS failed, please try again.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // Rounds a delivery charge to a whole number
    public static int roundCharge(float val){
        // Adds a half and truncates, except when the result lands exactly on a whole number. 2.7
        // gives 3, 2.3 gives 2 and 15 gives 15, but 2.5 gives 2 and 3.5 gives 3, because f minus n
        // is then 0 and the truncated input is returned. Negative inputs truncate toward zero
        // after the half is added.
        float f = val + 0.5f;

        int n = (int) f;
        return ((f - n) % 2.0f == 0.0f ? (int) val : n);
    }

}
