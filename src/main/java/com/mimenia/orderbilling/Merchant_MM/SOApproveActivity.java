/*
 * Incoming orders waiting for the merchant's approval, opened from the merchant home and by the
 * order notifications (services/MyFirebaseMessagingService). The booked orders come from the same
 * order list the vendor home reads (AnyMartData.METHOD_ORDER, by the merchant's mobile number),
 * one reply row per order line, and are shown one row per order with
 * Adapter.MerchantOpenOrderListAdapter. Tapping an order asks to approve or reject it: approving
 * sends statusAcknowledge, rejecting statusRejected (reply "Done"), as vendor.SODetailActivity
 * and vendor.RejectionReasonActivity do, and the list is read again afterwards.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mimenia.orderbilling.utils.Utility;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list, soDetailIds and the adapter are rebuilt on every GetOrderList reply. Every approve or
 * reject ends by calling getFromServer again, so the screen reloads after each action whatever its
 * outcome.
 */
public class SOApproveActivity extends AppCompatActivity {

    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    String CustVendorMasterId = "";
    ListView listview_orders;
    TextView txtnoordnote;
    LinearLayout showdialog;
    ArrayList<OrderHistoryBean> arrayList;
    /**
     * The first order line's sodetailid per SOHeaderId; statusRejected takes one with the header.
     */
    HashMap<String, String> soDetailIds;
    MerchantOpenOrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_approve);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_soapprove) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // init must come first, because it finds the views and loads the URL and mobile globals
        // the request reads.
        init();
        getFromServer();
        listview_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrayList directly, which works because the adapter is
                // built on that same list.
                showApproveDialog(arrayList.get(position));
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
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);
        // A null stored number leaves AnyMartData.MOBILE unchanged instead of clearing it.
        if (restoredText != null) {
            AnyMartData.MOBILE = restoredText;
        }
        arrayList = new ArrayList<>();
        soDetailIds = new HashMap<>();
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
        if (NetworkUtils.isNetworkAvailable(this)) {
            showdialog.setVisibility(View.VISIBLE);
            // The order list is requested only after StartSession succeeds; a failed session hides
            // the spinner and shows the server-error toast.
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new GetOrderList().execute();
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
     * Approve, reject or close, for one order.
     */
    public void showApproveDialog(final OrderHistoryBean order) {
        final Dialog dialog = new Dialog(parent);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_so_approve);
        TextView textMsg = (TextView) dialog.findViewById(R.id.textMsg);
        Button btn_approve = (Button) dialog.findViewById(R.id.btn_approve);
        Button btn_reject = (Button) dialog.findViewById(R.id.btn_reject);
        Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
        // Shows number, consignee and amount, e.g. SONo "SO12" and NetAmt "28.00" give "SO12 -
        // name - 28.00 ₹".
        textMsg.setText(order.getSONo() + " - " + order.getConsigneeName() + " - " + order.getNetAmt() + " \u20B9");
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request starts, so the spinner behind it is visible while
                // the call runs.
                dialog.dismiss();
                sendStatus(true, order.getSOHeaderId());
            }
        });
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendStatus(false, order.getSOHeaderId());
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendStatus(final boolean approve, final String soHeaderId) {
        // Each action checks the network and opens a session first; without a network only a toast
        // appears and the spinner is never shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    if (approve) {
                        new ApproveOrder().execute(soHeaderId);
                    } else {
                        // Rejection sends the header together with the sodetailid saved from the
                        // order's first line; approval needs only the header.
                        new RejectOrder().execute(soHeaderId, soDetailIds.get(soHeaderId));
                    }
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
     * One bean per SoHeaderId, in the order of the reply; the delivery date goes where the list
     * shows it (DoAck). The list reads both dates as "MM/dd/yyyy hh:mm:ss": the order date is the
     * reply's Addeddt, and its DeliveryDt ("dd/MM/yyyy hh:mm:ss a") is turned into that form. The
     * order list carries no payment or delivery-slot fields, so those stay empty.
     */
    protected void parseJson_orderlist(String json) {
        // Both collections are cleared first, so a reload replaces the previous orders.
        arrayList.clear();
        soDetailIds.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each row has its own try, so one malformed row is skipped and the rest still
                // load. The outer try only catches a reply that is not a JSON array.
                try {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String soHeaderId = jObj.getString("SoHeaderId");
                    // soDetailIds also serves as the set of orders already seen, so only the first
                    // line of each SoHeaderId becomes a bean; later lines are skipped and not
                    // summed.
                    if (soDetailIds.containsKey(soHeaderId)) {
                        continue;
                    }
                    String soDetailId = jObj.getString("sodetailid");
                    OrderHistoryBean bean = new OrderHistoryBean();
                    bean.setSOHeaderId(soHeaderId);
                    bean.setSONo(jObj.getString("SONo"));
                    bean.setSODate(jObj.getString("Addeddt"));
                    // optString gives "" when DeliveryDt is missing; parsing "" then fails and the
                    // empty string is kept.
                    String deliveryDt = jObj.optString("DeliveryDt", "");
                    try {
                        // Swaps day and month and keeps the time and AM/PM marker. Locale.US makes
                        // the marker parse and print in English whatever the device language. If
                        // parsing fails, the original text is kept.
                        deliveryDt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(
                                new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).parse(deliveryDt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setDoAck(deliveryDt);
                    bean.setConsigneeName(jObj.getString("ConsigneeName"));
                    bean.setMobile(jObj.getString("Mobile"));
                    // City is appended after a comma, so Address A and City B give "A, B".
                    bean.setAddress(jObj.getString("Address") + ", " + jObj.getString("City"));
                    // NetAmt is taken from the first line as sent, not summed over the lines as
                    // PackagingInvoiceActivity does.
                    bean.setNetAmt(jObj.getString("NetAmt"));
                    bean.setStatusname("");
                    bean.setDeliveryTerms("");
                    bean.setPrefDelFrmTime("");
                    bean.setPrefDelToTime("");
                    bean.setPaymentStatus("");
                    bean.setTransactionId("");
                    bean.setCustLat("");
                    bean.setCustLng("");
                    // The bean is listed and its id recorded only here at the end, so a row that
                    // throws earlier leaves no trace, and a later line of the same order can still
                    // create the bean.
                    arrayList.add(bean);
                    soDetailIds.put(soHeaderId, soDetailId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, so an empty result shows the no-orders note.
        txtnoordnote.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter = new MerchantOpenOrderListAdapter(parent, arrayList);
        listview_orders.setAdapter(adapter);
    }

    /**
     * The request runs in doInBackground off the main thread; views are touched only in
     * onPostExecute.
     */
    class GetOrderList extends AsyncTask<String, Void, String> {
        String response_list = "";

        @Override
        protected String doInBackground(String... params) {
            // Built from the static globals that init loaded; the values go into the query without
            // encoding.
            String url = AnyMartData.MAIN_URL + AnyMartData.METHOD_ORDER + "?mobileno=" + AnyMartData.MOBILE +
                    "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            response_list = MerchantRequests.get(url, parent);
            return response_list;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // An expired session restarts getFromServer, which opens a new session and asks again.
            if (response_list.equalsIgnoreCase("Session Expired")) {
                getFromServer();
            } else if (response_list.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else if (response_list.equalsIgnoreCase("No data found")) {
                // Unlike the error case, an empty reply clears the list and sets a fresh adapter,
                // so orders just approved or rejected leave the screen.
                arrayList.clear();
                listview_orders.setAdapter(new MerchantOpenOrderListAdapter(parent, arrayList));
                txtnoordnote.setVisibility(View.VISIBLE);
            } else {
                parseJson_orderlist(response_list);
            }
        }
    }

    class ApproveOrder extends AsyncTask<String, Void, String> {
        String response = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses device local time on a 24-hour clock. It is URL-encoded because the space
                // and colons cannot go into the query as they are: the space becomes "+" and each
                // colon "%3A".
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_CONFIRM_ORDER + "?SOHeaderId=" + params[0]
                        + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID + "&date=" + URLEncoder.encode(date, "UTF-8");
                String res = Utility.OpenconnectionOrferbilling(url, parent);
                // Strips one leading and one trailing double quote, then every backslash, so a
                // reply of "\"Done\"" becomes Done.
                response = res.replaceAll("^\"|\"$", "").replaceAll("\\\\", "");
                Log.e("Response", response);
            } catch (Exception e) {
                // Any exception, a failed connection included, becomes "error", which
                // onPostExecute treats as a failure.
                response = "error";
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is hidden before the reply is checked, so it never stays up after a
            // failure.
            showdialog.setVisibility(View.GONE);
            // statusAcknowledge has no reply of its own to check; only a failed call or an expired
            // session counts as not approved.
            if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase("Session Expired")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.merch_ordapproved), Toast.LENGTH_SHORT).show();
            }
            // The list is read again whether or not the call worked.
            getFromServer();
        }
    }

    /**
     * Takes two params, the header id and then the stored sodetailid, in the order sendStatus
     * passes them.
     */
    class RejectOrder extends AsyncTask<String, Void, String> {
        String response = "";

        @Override
        protected String doInBackground(String... params) {
            // Built outside the try, so only the network call and the reply cleanup fall under the
            // error handling.
            String url = AnyMartData.MAIN_URL + AnyMartKukadiAgencyData.METHOD_REJECT_ORDER + "?SOHeaderId=" + params[0]
                    + "&sodetailid=" + params[1] + "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
            try {
                String res = Utility.OpenconnectionOrferbilling(url, parent);
                response = res.replaceAll("^\"|\"$", "").replaceAll("\\\\", "");
                Log.e("Response", response);
            } catch (Exception e) {
                response = "error";
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // Only an exact, case-sensitive "Done" counts as rejected. Anything else, "Session
            // Expired" included, shows the server error, and no new session is opened here.
            if (response.equals("Done")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.merch_ordrejected), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
            // Reloads after every attempt, whatever the result.
            getFromServer();
        }
    }
}
