package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.GpsLocationActivity;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.customer.OrderDetailsActivity;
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
 * Delivery details of the cart, the last step before an order: the delivery address (saved by
 * the address picker, changed through GpsLocationActivity), and for each merchant in getCartItems
 * its items' subtotal, the delivery mode and charge, and the delivery slot from the merchant's
 * opening times. Place order builds one generateorder request per merchant in the shape
 * OrderDetailsActivity sends ({"HeaderData":{...},"ItemData":[...]}), queues it in getPlaceOrder
 * and posts it when online (OrderPlacer, which customer.CheckoutActivity uses too); a posted
 * merchant's cart rows and queue row are removed. Offline the queue stays for PlaceOrderService.
 * Started by the carts (callFrom "CartActivity_MultiMerchant",
 * "WishlistActivity") and, after a checkout login, by the OTP screen (callFrom "CheckoutScreen");
 * the amounts are worked out again from the cart table.
 */
public class DeliveryDetail_Multimerchant extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    private Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;

    String callFrom = "";
    String restoredMobile = "", cvid = "", usertype = "";

    /**
     * One entry per merchant in the cart, in the order the blocks are shown.
     */
    ArrayList<MerchantOrder> merchantOrders;

    Toolbar toolbar;
    TextView txt_deladdress, txt_del_total;
    Button btn_changeaddr, btn_placeorder;
    LinearLayout lay_merchants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_delivery_detail);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        parent = DeliveryDetail_Multimerchant.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callFrom = getIntent().getStringExtra("callFrom");

        txt_deladdress = (TextView) findViewById(R.id.txt_deladdress);
        txt_del_total = (TextView) findViewById(R.id.txt_del_total);
        btn_changeaddr = (Button) findViewById(R.id.btn_changeaddr);
        btn_placeorder = (Button) findViewById(R.id.btn_placeorder);
        lay_merchants = (LinearLayout) findViewById(R.id.lay_merchants);

        merchantOrders = new ArrayList<>();

        btn_changeaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address list saves the tapped address to the preferences and closes;
                // onResume then shows it.
                startActivity(new Intent(parent, GpsLocationActivity.class));
            }
        });

        btn_placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    /**
     * The preferences are read again here, so a login finished just before (the checkout route)
     * and an address picked meanwhile both take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        AnyMartData.ADDRESS = sharedpreferences.getString("Address", "");
        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        AnyMartData.LATITUDE = sharedpreferences.getString("Latitude", "");
        AnyMartData.LONGITUDE = sharedpreferences.getString("Longitude", "");
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
            sql = databaseHelper.getWritableDatabase();
        }

        txt_deladdress.setText(AnyMartData.ADDRESS);
        getDataFromDataBase();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * After a checkout login the login screens are still below this one, so Back returns to the
     * cart instead.
     */
    @Override
    public void onBackPressed() {
        if (callFrom != null && callFrom.equalsIgnoreCase("CheckoutScreen")) {
            Intent intent = new Intent(parent, CartActivity_MultiMerchant.class);
            intent.putExtra("cType", "Normal");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Groups the cart rows by merchant and shows one block per merchant.
     */
    private void getDataFromDataBase() {
        merchantOrders.clear();
        lay_merchants.removeAllViews();
        Cursor c = sql.rawQuery("Select * from getCartItems ORDER BY MerchantName", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                try {
                    String merchantId = c.getString(c.getColumnIndex("MerchantId"));
                    MerchantOrder order = MerchantOrder.find(merchantOrders, merchantId);
                    if (order == null) {
                        order = new MerchantOrder();
                        order.merchantId = merchantId;
                        order.merchantName = c.getString(c.getColumnIndex("MerchantName"));
                        order.distance = toFloat(c.getString(c.getColumnIndex("Distance")));
                        order.freeAboveAmt = toFloat(c.getString(c.getColumnIndex("FreeAboveAmt")));
                        order.freeDelyMaxDist = toFloat(c.getString(c.getColumnIndex("FreeDelyMaxDist")));
                        order.valPerKm = toFloat(c.getString(c.getColumnIndex("MinDelyKm")));
                        // A merchant that does not deliver ("N") hands the order over at the shop.
                        order.deliveryMode = "N".equalsIgnoreCase(c.getString(c.getColumnIndex("IsDelivery"))) ? "Take Away" : "Door Step";
                        addSlot(order, c.getString(c.getColumnIndex("OpenTime1")), c.getString(c.getColumnIndex("CloseTime1")));
                        addSlot(order, c.getString(c.getColumnIndex("OpenTime2")), c.getString(c.getColumnIndex("CloseTime2")));
                        merchantOrders.add(order);
                    }
                    // Rate and Qty are sent as numbers (the float read, as a double).
                    double qty = Float.parseFloat(c.getString(c.getColumnIndex("qnty")));
                    float amount = Float.parseFloat(c.getString(c.getColumnIndex("Amount")));
                    double rate = "true".equalsIgnoreCase(c.getString(c.getColumnIndex("Range")))
                            ? Float.parseFloat(c.getString(c.getColumnIndex("MRP")))
                            : Float.parseFloat(c.getString(c.getColumnIndex("price")));
                    order.addItem(c.getString(c.getColumnIndex("Product_id")), c.getString(c.getColumnIndex("Product_name")),
                            rate, qty, amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();

        float total = 0;
        for (MerchantOrder order : merchantOrders) {
            order.deliveryCharge = getDeliveryCharge(order);
            total = total + order.subtotal + order.deliveryCharge;
            showMerchantBlock(order);
        }
        txt_del_total.setText(String.format("%.2f", total) + " \u20b9");
        btn_placeorder.setEnabled(merchantOrders.size() > 0);
    }

    private void addSlot(MerchantOrder order, String from, String to) {
        if (from != null && !from.equalsIgnoreCase("")) {
            order.slotFrom.add(from);
            order.slotTo.add(to);
        }
    }

    /**
     * The door-step charge rule of OrderDetailsActivity.calculate_total: free when the subtotal
     * reaches FreeAboveAmt within FreeDelyMaxDist, the distance beyond that limit at MinDelyKm per
     * km when the subtotal reaches FreeAboveAmt, otherwise the whole distance at that rate.
     */
    private float getDeliveryCharge(MerchantOrder order) {
        if (!order.deliveryMode.equalsIgnoreCase("Door Step")) {
            return 0;
        }
        if (order.subtotal >= order.freeAboveAmt) {
            if (order.distance <= order.freeDelyMaxDist) {
                return 0;
            }
            return OrderDetailsActivity.roundCharge((order.distance - order.freeDelyMaxDist) * order.valPerKm);
        }
        return OrderDetailsActivity.roundCharge(order.distance * order.valPerKm);
    }

    private void showMerchantBlock(MerchantOrder order) {
        View block = LayoutInflater.from(parent).inflate(R.layout.mm_delivery_merchant_block, lay_merchants, false);
        ((TextView) block.findViewById(R.id.txt_del_merchant)).setText(order.merchantName);
        ((TextView) block.findViewById(R.id.txt_del_itemcount)).setText(String.valueOf(order.items.length()));
        ((TextView) block.findViewById(R.id.txt_del_subtotal)).setText(String.format("%.2f", order.subtotal) + " \u20b9");
        ((TextView) block.findViewById(R.id.txt_del_mode)).setText(order.deliveryMode);
        ((TextView) block.findViewById(R.id.txt_del_charge)).setText(String.format("%.2f", order.deliveryCharge) + " \u20b9");
        order.radgrp_slot = (RadioGroup) block.findViewById(R.id.radgrp_slot);
        for (int i = 0; i < order.slotFrom.size(); i++) {
            RadioButton radioButton = new RadioButton(parent);
            radioButton.setId(i + 1);
            radioButton.setText(order.slotFrom.get(i) + " - " + order.slotTo.get(i));
            order.radgrp_slot.addView(radioButton);
        }
        if (order.slotFrom.size() > 0) {
            order.radgrp_slot.check(1);
        } else {
            block.findViewById(R.id.lay_del_slot).setVisibility(View.GONE);
        }
        lay_merchants.addView(block);
    }

    /**
     * Builds and queues one order per merchant, then posts them when online.
     */
    private void placeOrder() {
        if (AnyMartData.ADDRESS.equalsIgnoreCase("")) {
            Toast.makeText(parent, getResources().getString(R.string.mm_select_address), Toast.LENGTH_LONG).show();
            return;
        }
        new OrderPlacer(parent, databaseHelper, sql, merchantOrders, getResources().getString(R.string.mm_placing_order)) {
            @Override
            protected void removeFromCart(MerchantOrder order) {
                sql.delete("getCartItems", "MerchantId=?", new String[]{order.merchantId});
            }

            @Override
            protected void onQueued() {
                for (MerchantOrder order : merchantOrders) {
                    removeFromCart(order);
                }
                Toast.makeText(parent, getResources().getString(R.string.mm_order_queued), Toast.LENGTH_LONG).show();
                goHome();
            }

            @Override
            protected void onAllPlaced() {
                Toast.makeText(parent, getResources().getString(R.string.mm_order_placed), Toast.LENGTH_LONG).show();
                goHome();
            }

            @Override
            protected void onNotPlaced() {
                getDataFromDataBase();
            }
        }.place(cvid, restoredMobile, usertype);
    }

    private void goHome() {
        Intent intent = new Intent(parent, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Queues one generateorder request per merchant in getPlaceOrder and posts them; also used by
     * customer.CheckoutActivity. The screen says what leaves the cart and what follows.
     */
    public abstract static class OrderPlacer {
        final Context parent;
        final DatabaseHelper databaseHelper;
        final SQLiteDatabase sql;
        final ArrayList<MerchantOrder> merchantOrders;
        final String placingMessage;
        ProgressHUD progress;
        String Scheduledate = "", DateToStr = "";

        protected OrderPlacer(Context parent, DatabaseHelper databaseHelper, SQLiteDatabase sql,
                              ArrayList<MerchantOrder> merchantOrders, String placingMessage) {
            this.parent = parent;
            this.databaseHelper = databaseHelper;
            this.sql = sql;
            this.merchantOrders = merchantOrders;
            this.placingMessage = placingMessage;
        }

        /**
         * A posted merchant's order leaves the cart.
         */
        protected abstract void removeFromCart(MerchantOrder order);

        /**
         * Offline: the queued rows go out with PlaceOrderService once the network is back.
         */
        protected abstract void onQueued();

        /**
         * Every order was taken; their queue rows are gone and removeFromCart has run for each.
         */
        protected abstract void onAllPlaced();

        /**
         * An order was not taken; the queue rows of the orders not taken are dropped.
         */
        protected abstract void onNotPlaced();

        /**
         * Builds and queues one order per merchant, then posts them when online.
         */
        public void place(String cvid, String mobile, String usertype) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Scheduledate = dateFormat.format(new Date());
            DateToStr = new SimpleDateFormat("MMM dd yyyy").format(new Date());

            try {
                for (MerchantOrder order : merchantOrders) {
                    String prefFrom = "", prefTo = "";
                    // CheckoutActivity's orders have no slot to choose.
                    if (order.radgrp_slot != null) {
                        int slot = order.radgrp_slot.getCheckedRadioButtonId();
                        if (slot > 0) {
                            prefFrom = order.slotFrom.get(slot - 1);
                            prefTo = order.slotTo.get(slot - 1);
                        }
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("CustomerMasterId", cvid);
                    obj.put("Mobile", mobile);
                    obj.put("NetAmt", order.subtotal + order.deliveryCharge);
                    obj.put("SOHeaderId", "");
                    obj.put("sono", "");
                    obj.put("prefDeliveryFromTime", prefFrom);
                    obj.put("prefDeliveryToTime", prefTo);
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
                    obj.put("DeliveryMode", order.deliveryMode);
                    obj.put("MerchantId", order.merchantId);
                    obj.put("ShiptoId", AnyMartData.SHIPTOMASTERID);

                    order.xml1 = obj.toString();
                    JSONObject jsonMain = new JSONObject();
                    jsonMain.put("HeaderData", obj);
                    jsonMain.put("ItemData", order.items);
                    order.jsonMain = jsonMain.toString();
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
                            Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                onQueued();
            }
        }

        /**
         * Drops the queue rows of the orders not posted, so a new attempt does not send them twice.
         */
        void dequeue() {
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
                    progress = ProgressHUD.show(parent, placingMessage, false, true, null);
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
                // Posted orders leave the queue and the cart.
                boolean allPlaced = true;
                for (MerchantOrder order : merchantOrders) {
                    if (order.placed) {
                        sql.delete("getPlaceOrder", "xml1=?", new String[]{order.xml1});
                        removeFromCart(order);
                    } else {
                        allPlaced = false;
                    }
                }
                if (allPlaced) {
                    onAllPlaced();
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
                            onNotPlaced();
                        }
                    });
                    return;
                }
                dequeue();
                Toast.makeText(parent, parent.getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
                onNotPlaced();
            }
        }
    }

    /**
     * One merchant's part of the cart and the order built from it (also customer.CheckoutActivity's
     * lines of one merchant, which have no delivery terms or slots).
     */
    public static class MerchantOrder {
        public String merchantId = "", merchantName = "", deliveryMode = "";
        float distance, freeAboveAmt, freeDelyMaxDist, valPerKm, subtotal, deliveryCharge;
        ArrayList<String> slotFrom = new ArrayList<>();
        ArrayList<String> slotTo = new ArrayList<>();
        public JSONArray items = new JSONArray();
        RadioGroup radgrp_slot;
        String xml1 = "", jsonMain = "";
        boolean placed;

        /**
         * The order of merchantId in orders, null when there is none yet.
         */
        public static MerchantOrder find(ArrayList<MerchantOrder> orders, String merchantId) {
            MerchantOrder order = null;
            for (MerchantOrder o : orders) {
                if (o.merchantId.equals(merchantId)) {
                    order = o;
                }
            }
            return order;
        }

        /**
         * One ItemData line; its amount adds to the subtotal. Rate and Qty are put as the caller
         * holds them (CheckoutActivity: the bean's price text and Float quantity).
         */
        public void addItem(String itemId, String itemName, Object rate, Object qty, float amount) throws JSONException {
            JSONObject item = new JSONObject();
            item.put("ItemMasterId", itemId);
            item.put("ItemName", itemName);
            item.put("Rate", rate);
            item.put("Qty", qty);
            item.put("Amount", amount);
            item.put("MerchantId", merchantId);
            item.put("MerchantName", merchantName);
            item.put("SODetailId", "");
            item.put("SOScheduleId", "");
            items.put(item);
            subtotal = subtotal + amount;
        }
    }

    /**
     * The merchant's delivery terms may be blank; a blank counts as 0.
     */
    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
