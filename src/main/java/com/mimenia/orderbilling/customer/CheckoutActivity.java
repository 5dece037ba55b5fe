package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.GpsLocationActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.CheckoutListAdapter;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checkout of CartActivity: extras OrderedItems (a JSON array of {ItemName, ItemId, Qty,
 * TotalAmount, itemmrp, custVendorname, CustVendorMasterId, PurDigit, ItemImgPath}), PayableAmount,
 * PurDigit and callFrom "CartActivity". The lines are shown in CheckoutListAdapter rows (their
 * category, limits and MRP taken from the cart table when the item is in it), with the order date
 * (the static today, dd-MM-yyyy, which vendor SODetailActivity also sets), the delivery address and
 * the payable amount. "Place order" sends one generateorder per merchant in the shape of the other
 * order screens ({"HeaderData":{...},"ItemData":[...]}), queued in getPlaceOrder first so that
 * PlaceOrderService sends it when offline; a placed order's lines leave the cart, and the order
 * history opens.
 */
public class CheckoutActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * Today as dd-MM-yyyy.
     */
    public static String today;

    Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    ProgressHUD progress;
    ListView listcheckout;
    TextView txt_checkout_date, txt_checkout_address, textview_payable_amount;
    Button btn_checkout_changeaddr, btn_checkout_placeorder;
    CheckoutListAdapter checkoutListAdapter;
    ArrayList<MyCartBean> myCartBeanArrayList;
    /**
     * One order per merchant, in the order the merchants first appear.
     */
    ArrayList<MerchantOrder> merchantOrders;
    String OrderedItems = "", PayableAmount = "", PurDigit = "", callFrom = "";
    String restoredMobile = "", cvid = "", usertype = "", Scheduledate = "", DateToStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_checkout);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Checkout</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = CheckoutActivity.this;
        listcheckout = (ListView) findViewById(R.id.listcheckout);
        txt_checkout_date = (TextView) findViewById(R.id.txt_checkout_date);
        txt_checkout_address = (TextView) findViewById(R.id.txt_checkout_address);
        textview_payable_amount = (TextView) findViewById(R.id.textview_payable_amount);
        btn_checkout_changeaddr = (Button) findViewById(R.id.btn_checkout_changeaddr);
        btn_checkout_placeorder = (Button) findViewById(R.id.btn_checkout_placeorder);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        restoredMobile = sharedpreferences.getString("Mobileno", "");
        AnyMartData.MOBILE = restoredMobile;
        cvid = sharedpreferences.getString("userid", "");
        usertype = sharedpreferences.getString("usertype", "");
        AnyMartData.LoginId = sharedpreferences.getString("LoginId", "");
        AnyMartData.Password = sharedpreferences.getString("Password", "");
        AnyMartData.EnvMasterId = sharedpreferences.getString("AppEnvMasterId", "");
        AnyMartData.PlantMasterId = sharedpreferences.getString("PlantMasterId", "");
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        Bundle bundle = getIntent().getExtras();
        OrderedItems = bundle.getString("OrderedItems");
        PayableAmount = bundle.getString("PayableAmount");
        PurDigit = bundle.getString("PurDigit");
        callFrom = bundle.getString("callFrom");

        today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        txt_checkout_date.setText(getResources().getString(R.string.ordate1) + " " + today);

        getOrderedItems();
        textview_payable_amount.setText(PayableAmount + " \u20b9");

        btn_checkout_changeaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address list saves the tapped address to the preferences and closes.
                startActivity(new Intent(parent, GpsLocationActivity.class));
            }
        });

        btn_checkout_placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    /**
     * The address may have been changed meanwhile, so it is read on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");
        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        AnyMartData.LATITUDE = sharedpreferences.getString("Latitude", "");
        AnyMartData.LONGITUDE = sharedpreferences.getString("Longitude", "");
        txt_checkout_address.setText(getResources().getString(R.string.deliverto) + " " + AnyMartData.ADDRESS);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Turns the OrderedItems lines into MyCartBeans and groups them per merchant.
     */
    private void getOrderedItems() {
        myCartBeanArrayList = new ArrayList<>();
        merchantOrders = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(OrderedItems);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject line = jsonArray.getJSONObject(i);
                MyCartBean bean = new MyCartBean();
                bean.setProduct_name(line.getString("ItemName"));
                bean.setProduct_id(line.getString("ItemId"));
                bean.setQnty(Float.parseFloat(line.getString("Qty")));
                bean.setAmount(Float.parseFloat(line.getString("TotalAmount")));
                bean.setPrice(Float.parseFloat(line.getString("itemmrp")));
                bean.setMerchantName(line.getString("custVendorname"));
                bean.setMerchantId(line.getString("CustVendorMasterId"));
                bean.setPerdigit(line.optString("PurDigit", PurDigit));
                bean.setItemImgPath(line.optString("ItemImgPath", ""));
                // Category, limits, range, distance and MRP come from the cart row of the item.
                bean.setMrp(Float.parseFloat(bean.getPrice()));
                bean.setMinqnty("0");
                bean.setMaxOrdQty("0");
                bean.setRange("false");
                bean.setDistance("");
                Cursor c = sql.rawQuery("Select * from getCartItems where Product_id=? and MerchantId=?", new String[]{bean.getProduct_id(), bean.getMerchantId()});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    try {
                        bean.setCategoryName(c.getString(c.getColumnIndex("CategoryName")));
                        bean.setSubCategoryName(c.getString(c.getColumnIndex("SubCategoryName")));
                        bean.setMinqnty(c.getString(c.getColumnIndex("minqnty")));
                        bean.setMaxOrdQty(c.getString(c.getColumnIndex("MaxOrdQty")));
                        bean.setRange(c.getString(c.getColumnIndex("Range")));
                        bean.setDistance(c.getString(c.getColumnIndex("Distance")));
                        bean.setMrp(Float.parseFloat(c.getString(c.getColumnIndex("MRP"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                c.close();
                myCartBeanArrayList.add(bean);

                MerchantOrder order = null;
                for (MerchantOrder o : merchantOrders) {
                    if (o.merchantId.equals(bean.getMerchantId())) {
                        order = o;
                    }
                }
                if (order == null) {
                    order = new MerchantOrder();
                    order.merchantId = bean.getMerchantId();
                    order.merchantName = bean.getMerchantName();
                    merchantOrders.add(order);
                }
                JSONObject item = new JSONObject();
                item.put("ItemMasterId", bean.getProduct_id());
                item.put("ItemName", bean.getProduct_name());
                item.put("Rate", bean.getPrice());
                item.put("Qty", bean.getQnty());
                item.put("Amount", bean.getAmount());
                item.put("MerchantId", order.merchantId);
                item.put("MerchantName", order.merchantName);
                item.put("SODetailId", "");
                item.put("SOScheduleId", "");
                order.items.put(item);
                order.netAmt = order.netAmt + bean.getAmount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkoutListAdapter = new CheckoutListAdapter(parent, myCartBeanArrayList);
        listcheckout.setAdapter(checkoutListAdapter);
    }

    /**
     * Builds and queues one order per merchant, then posts them when online.
     */
    private void placeOrder() {
        if (myCartBeanArrayList.size() == 0) {
            Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
            return;
        }
        if (AnyMartData.ADDRESS.equalsIgnoreCase("")) {
            Toast.makeText(parent, "Please choose the delivery address", Toast.LENGTH_LONG).show();
            return;
        }
        Scheduledate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        DateToStr = new SimpleDateFormat("MMM dd yyyy").format(new Date());
        try {
            for (MerchantOrder order : merchantOrders) {
                JSONObject obj = new JSONObject();
                obj.put("CustomerMasterId", cvid);
                obj.put("Mobile", restoredMobile);
                obj.put("NetAmt", order.netAmt);
                obj.put("SOHeaderId", "");
                obj.put("sono", "");
                obj.put("prefDeliveryFromTime", "");
                obj.put("prefDeliveryToTime", "");
                obj.put("delvAddressLatitude", AnyMartData.LATITUDE);
                obj.put("delvAddressLongitude", AnyMartData.LONGITUDE);
                obj.put("WarehouseMasterId", "");
                obj.put("OrderTypeMasterId", "DefData1");
                obj.put("Delivery_Address", AnyMartData.ADDRESS);
                obj.put("Scheduledate", Scheduledate);
                obj.put("AppEnvMasterId", AnyMartData.EnvMasterId);
                obj.put("UserLoginId", AnyMartData.LoginId);
                obj.put("UserPwd", AnyMartData.Password);
                obj.put("PlantId", AnyMartData.PlantMasterId);
                obj.put("DeliveryMode", "Door Step");
                obj.put("MerchantId", order.merchantId);
                obj.put("ShiptoId", AnyMartData.SHIPTOMASTERID);

                order.xml1 = obj.toString();
                JSONObject jsonMain = new JSONObject();
                jsonMain.put("HeaderData", obj);
                jsonMain.put("ItemData", order.items);
                order.jsonMain = jsonMain.toString();
                // PlaceOrderService sends AnyMartData.JMain for a queued row.
                AnyMartData.JMain = jsonMain;
                databaseHelper.addPlaceOrder(usertype, Scheduledate, order.xml1, order.items.toString(), DateToStr, "No");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkAvailable(parent)) {
            if (AnyMartData.SESSION_ID != null && AnyMartData.HANDLE != null) {
                new PlaceOrder().execute();
            } else {
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new PlaceOrder().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        dequeue();
                        Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // The queued rows go out with PlaceOrderService once the network is back.
            for (MyCartBean bean : myCartBeanArrayList) {
                sql.delete("getCartItems", "Product_id=? and MerchantId=?", new String[]{bean.getProduct_id(), bean.getMerchantId()});
            }
            Toast.makeText(parent, "No internet connection: your order is saved and will be sent when you are online", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Drops the queue rows of the orders not posted, so a new attempt does not send them twice.
     */
    private void dequeue() {
        for (MerchantOrder order : merchantOrders) {
            if (!order.placed) {
                sql.delete("getPlaceOrder", "xml1=?", new String[]{order.xml1});
            }
        }
    }

    /**
     * Posts each merchant's order to generateorder in turn and stops at the first failure. The
     * reply is a quoted string; "Session Expired", "error" and a reply holding "ExceptionMessage"
     * are failures, anything else means the order was taken.
     */
    class PlaceOrder extends AsyncTask<Void, Void, String> {
        String response_generateOrder = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progress = ProgressHUD.show(parent, "Placing your order...", false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            for (MerchantOrder order : merchantOrders) {
                if (order.placed) {
                    continue;
                }
                try {
                    String res = String.valueOf(Utility.OpenPostConnection(AnyMartData.MAIN_URL + "generateorder", order.jsonMain));
                    res = res.replaceAll("\\\\", "");
                    res = res.substring(1, res.length() - 1);
                    response_generateOrder = res;
                    Log.e("Response", response_generateOrder);
                } catch (Exception e) {
                    response_generateOrder = "error";
                    e.printStackTrace();
                }
                if (response_generateOrder.equalsIgnoreCase("Session Expired")
                        || response_generateOrder.equalsIgnoreCase("error")
                        || response_generateOrder.contains("ExceptionMessage")) {
                    break;
                }
                order.placed = true;
            }
            return response_generateOrder;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted orders leave the queue and their lines leave the cart.
            boolean allPlaced = true;
            for (MerchantOrder order : merchantOrders) {
                if (order.placed) {
                    sql.delete("getPlaceOrder", "xml1=?", new String[]{order.xml1});
                    for (int i = 0; i < order.items.length(); i++) {
                        try {
                            sql.delete("getCartItems", "Product_id=? and MerchantId=?", new String[]{order.items.getJSONObject(i).getString("ItemMasterId"), order.merchantId});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    allPlaced = false;
                }
            }
            if (allPlaced) {
                Toast.makeText(parent, "Your order has been placed", Toast.LENGTH_LONG).show();
                // The full history lists the new order (Booked, code 10); the status tabs start at approved.
                Intent intent = new Intent(parent, MyOrderHistory.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
            if (response_generateOrder.equalsIgnoreCase("Session Expired")) {
                // A new session, then the orders not yet taken are sent again.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        new PlaceOrder().execute();
                    }

                    @Override
                    public void callfailMethod(String msg) {
                        dequeue();
                    }
                });
                return;
            }
            dequeue();
            Toast.makeText(parent, getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One merchant's lines and the order built from them.
     */
    static class MerchantOrder {
        String merchantId = "", merchantName = "";
        float netAmt;
        JSONArray items = new JSONArray();
        String xml1 = "", jsonMain = "";
        boolean placed;
    }
}
