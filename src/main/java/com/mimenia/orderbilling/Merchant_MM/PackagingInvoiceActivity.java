/*
 * Approved orders to pack and invoice, opened from the merchant home. The merchant's approved
 * orders come from the confirmed-order list (AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER_LIST,
 * by mobile number, as vendor.ConfirmedOrderActivity reads it), one reply row per order line,
 * and are shown one row per order with Adapter.MerchantOpenOrderListAdapter, the amount being the
 * sum of quantity times rate. The adapter calls MakeCall to phone the customer and share to send
 * the order as text; tapping an order opens vendor.ConfirmedOrderDetailsActivity, where it is
 * dispatched, with the extras vendor.ConfirmedOrderActivity's rows send.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchantOpenOrderListAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.OrderHistoryBean;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AnyMartKukadiAgencyData;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.vendor.ConfirmedOrderDetailsActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the request in GetConfirmedOrders runs off the main thread; arrayList, orderDetails and the
 * adapter are rebuilt on each reply. Click positions index arrayList directly because the adapter
 * is built on that same list.
 */
public class PackagingInvoiceActivity extends AppCompatActivity {

    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    String CustVendorMasterId = "";
    ListView listview_orders;
    TextView txtnoordnote;
    LinearLayout showdialog;
    ArrayList<OrderHistoryBean> arrayList;
    /**
     * Per SOHeaderId, the first order line's fields ConfirmedOrderDetailsActivity reads that the
     * list bean does not hold: DODisptch, SODetailId, City, State.
     */
    HashMap<String, String[]> orderDetails;
    MerchantOpenOrderListAdapter adapter;
    /**
     * Keeps the number passed to MakeCall across the permission prompt, because
     * onRequestPermissionsResult receives no number of its own.
     */
    String numTomakeCall = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packaging_invoice);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_packaging) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must run first, because it finds the views and loads the URL and mobile globals
        // that the request reads. Setting the click listener after the fetch starts is fine,
        // because the reply arrives later on the main thread.
        init();
        getFromServer();
        listview_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                OrderHistoryBean order = arrayList.get(position);
                // Looked up by SOHeaderId; the indexes 0 to 3 below must follow the order in which
                // parseJson_orders builds the array.
                String[] details = orderDetails.get(order.getSOHeaderId());
                Intent intent = new Intent(parent, ConfirmedOrderDetailsActivity.class);
                intent.putExtra("DODisptch", details[0]);
                intent.putExtra("ConsigneeName", order.getConsigneeName());
                intent.putExtra("Address", order.getAddress());
                // The summed NetAmt is sent as the order total, e.g. "28.00" for lines worth 25.00
                // and 3.
                intent.putExtra("TotalOrderValue", order.getNetAmt());
                intent.putExtra("SODetailId", details[1]);
                intent.putExtra("SOHeaderId", order.getSOHeaderId());
                intent.putExtra("City", details[2]);
                intent.putExtra("State", details[3]);
                startActivity(intent);
            }
        });
    }

    public void init() {
        parent = this;
        listview_orders = (ListView) findViewById(R.id.listview_orders);
        txtnoordnote = (TextView) findViewById(R.id.txtnoordnote);
        txtnoordnote.setVisibility(View.GONE);
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        // Every value is read with a null default, so a missing key leaves the matching field or
        // static global null. The globals are static, so writing them here changes them for any
        // later reader of AnyMartData.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        // A null stored number leaves AnyMartData.MOBILE at whatever it already held instead of
        // clearing it.
        if (restoredText != null) {
            AnyMartData.MOBILE = restoredText;
        }
        // Both collections are created once and later only cleared and refilled in place, so the
        // click handler reads the rows of the latest parse.
        arrayList = new ArrayList<>();
        orderDetails = new HashMap<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getFromServer() {
        // Without a network only a toast appears; the spinner is never shown, so nothing needs
        // hiding.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            // StartSession runs first, and the list request starts only from its success callback;
            // a failed session hides the spinner and shows the server-error toast.
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetConfirmedOrders().execute();
                }

                @Override
                public void callfailMethod(String str) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One bean per SOHeaderId with NetAmt the sum of Qty x Rate over its lines.
     */
    protected void parseJson_orders(String json) {
        // Both collections are cleared before parsing, so a reload replaces the earlier orders
        // rather than adding to them.
        arrayList.clear();
        orderDetails.clear();
        // Groups lines by SOHeaderId, while arrayList keeps the orders in the order their first
        // line appears.
        HashMap<String, OrderHistoryBean> beans = new HashMap<>();
        try {
            // One try covers the whole loop. A malformed row or a non-numeric Qty or Rate stops
            // parsing at that row, and the orders already built stay listed with the lines summed
            // so far.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String soHeaderId = jObj.getString("SOHeaderId");
                // Qty and Rate are trimmed and multiplied exactly in BigDecimal, so " 2 " times
                // "12.50" gives 25.00 with no float rounding.
                BigDecimal lineAmt = new BigDecimal(jObj.getString("Qty").trim()).multiply(new BigDecimal(jObj.getString("Rate").trim()));
                OrderHistoryBean bean = beans.get(soHeaderId);
                // Only an order's first line fills the header fields and orderDetails; later lines
                // with the same SOHeaderId only add to NetAmt.
                if (bean == null) {
                    bean = new OrderHistoryBean();
                    bean.setSOHeaderId(soHeaderId);
                    bean.setSONo(jObj.getString("SONo"));
                    bean.setSODate(jObj.getString("SODate"));
                    bean.setDoAck(jObj.getString("doack"));
                    bean.setStatusname(jObj.getString("statusname"));
                    bean.setConsigneeName(jObj.getString("ConsigneeName"));
                    bean.setMobile(jObj.getString("Mobile"));
                    bean.setAddress(jObj.getString("Address"));
                    // Starts at "0" so the addition below works the same for the first line as for
                    // later ones.
                    bean.setNetAmt("0");
                    bean.setDeliveryTerms("");
                    bean.setPrefDelFrmTime(jObj.getString("PrefDelFrmTime"));
                    bean.setPrefDelToTime(jObj.getString("PrefDelToTime"));
                    bean.setPaymentStatus("");
                    bean.setTransactionId("");
                    bean.setCustLat(jObj.getString("Latitude"));
                    bean.setCustLng(jObj.getString("Longitude"));
                    beans.put(soHeaderId, bean);
                    arrayList.add(bean);
                    orderDetails.put(soHeaderId, new String[]{jObj.getString("DODisptch"), jObj.getString("SODetailId"),
                            jObj.getString("City"), jObj.getString("State")});
                }
                // Re-parses the running total text on each line: "0" plus 25.00 gives "25.00",
                // then plus 3 gives "28.00". toPlainString keeps exponent notation out of the
                // text.
                bean.setNetAmt(new BigDecimal(bean.getNetAmt()).add(lineAmt).toPlainString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so whatever was built is still shown and an empty
        // result shows the no-orders note.
        txtnoordnote.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter = new MerchantOpenOrderListAdapter(parent, arrayList);
        listview_orders.setAdapter(adapter);
    }

    /**
     * Calls at once when CALL_PHONE is granted. Otherwise it only asks for the permission with
     * request code 0, and the number saved first lets onRequestPermissionsResult carry on.
     */
    public void MakeCall(String phoneNo) {
        numTomakeCall = phoneNo;
        try {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The URI is "tel:+91" followed by whatever phoneNo holds, e.g. 12345 gives
                // "tel:+9112345".
                callIntent.setData(Uri.parse("tel:+91" + phoneNo));
                startActivity(callIntent);
            } else {
                ActivityCompat.requestPermissions(PackagingInvoiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches MakeCall's request. The permission is checked again rather than read from
        // grantResults; on a grant the dialer opens with the saved number, and a refusal does
        // nothing.
        if (requestCode == 0) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+91" + numTomakeCall));
                startActivity(dialIntent);
            }
        }
    }

    /**
     * "MM/dd/yyyy hh:mm:ss" to "EEE dd MMM yyyy"; anything else gives "".
     */
    public String Convertdate(String dateTime) {
        // Stays empty when parsing fails; share then puts that empty text before the time window,
        // so the line starts with ", ".
        String output = "";
        // Both formats use the device's default locale, so the day and month names follow its
        // language.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        try {
            Date date = inputFormat.parse(dateTime);
            output = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same message as PendingDeliveries.share: order number and amount, payment state ("42" is
     * paid, COD when the payment is "COD"), customer, address with a map link to the customer's
     * position, and the expected delivery date and time window.
     */
    public void share(String ShipmentNo, String OrderAmt, String PaymentStatus, String CustomerName, String CustomerMobile, String Address, String CustLat,
                      String CustLng, String SOHeaderId, String ExpDate, String FromTime, String ToTime, String PaymentMode) {
        // Only a status of "42", in any letter case, counts as settled. Then a PaymentMode of
        // exactly "COD" (case-sensitive) prints COD and anything else prints Paid; every other
        // status prints Unpaid.
        String paymentState = PaymentStatus.equalsIgnoreCase("42") ? (PaymentMode.equals("COD") ? "COD" : "Paid") : "Unpaid";
        String deliverOn = Convertdate(ExpDate);
        // Joins the date and the window: the date text, ", ", FromTime, the localised "to" word,
        // then ToTime.
        String expdelon = deliverOn + ", " + FromTime + " " + getResources().getString(R.string.to) + " " + ToTime;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Any Dukaan");
            String message = getResources().getString(R.string.greetings) + "\n" + getResources().getString(R.string.ordno) + " - " + ShipmentNo;
            message = message + "\n" + getResources().getString(R.string.ordamt) + " - " + OrderAmt + " \u20B9";
            message = message + "\n" + getResources().getString(R.string.status) + " - " + paymentState;
            message = message + "\n\n" + getResources().getString(R.string.custdtl);
            message = message + "\n" + getResources().getString(R.string.name) + " - " + CustomerName;
            message = message + "\n" + getResources().getString(R.string.mobile) + " - " + CustomerMobile;
            message = message + "\n" + getResources().getString(R.string.address) + " - " + Address;
            // The map line is added only when both coordinates are non-empty; one empty value
            // drops it.
            if (!CustLat.equalsIgnoreCase("") && !CustLng.equalsIgnoreCase("")) {
                message = message + "\n" + "http://maps.google.com/maps?q=loc:" + CustLat + "," + CustLng;
            }
            message = message + "\n" + getResources().getString(R.string.expdelon) + " " + expdelon;
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // Wrapped in a chooser, so the user picks the sending app each time instead of a
            // default being used.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.choseone)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs off the main thread and touches no views; all view updates wait for
     * onPostExecute.
     */
    class GetConfirmedOrders extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... params) {
            // Built from the static globals that init loaded plus AnyMartData.HANDLE and
            // SESSION_ID; the values are appended to the query without URL encoding.
            String url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER_LIST + "?mobileno=" + AnyMartData.MOBILE
                    + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            response_list = MerchantRequests.get(url, parent);
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // The reply is compared case-insensitively with three fixed texts before it is treated
            // as JSON. An expired session restarts getFromServer, which opens a new session and
            // asks again for as long as the server keeps answering that way.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                getFromServer();
            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No data found")) {
                txtnoordnote.setVisibility(View.VISIBLE);
            } else {
                parseJson_orders(response_list);
            }
        }
    }
}
