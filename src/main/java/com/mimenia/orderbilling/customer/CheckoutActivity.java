/*
 * Shows the lines sent by the cart and turns them into per-merchant orders. onCreate copies the
 * login and server settings from the preferences into the shared AnyMartData statics and opens the
 * local database. getOrderedItems then parses the OrderedItems extra once, filling both the list
 * on screen and merchantOrders. placeOrder later hands merchantOrders to OrderPlacer, whose
 * overridden callbacks decide which cart rows are deleted and which screen follows. onResume
 * rereads the delivery address each time the screen comes back, so placeOrder's address check sees
 * a pick made in GpsLocationActivity.
 */
package com.mimenia.orderbilling.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.GpsLocationActivity;
import com.mimenia.orderbilling.MultiMerchant.DeliveryDetail_Multimerchant.MerchantOrder;
import com.mimenia.orderbilling.MultiMerchant.DeliveryDetail_Multimerchant.OrderPlacer;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.CheckoutListAdapter;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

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
 * PlaceOrderService sends it when offline (DeliveryDetail_Multimerchant's MerchantOrder and
 * OrderPlacer); a placed order's lines leave the cart, and the order history opens.
 */
public class CheckoutActivity extends AppCompatActivity {

    /**
     * Name of the preferences file the login and address settings are read from; MainActivity and
     * DeliveryLocationsActivity read and write the same file name.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    /**
     * Today as dd-MM-yyyy.
     */
    public static String today;

    /**
     * Used as the Context for toasts, intents, the database helper and the adapter, including
     * inside the anonymous listeners.
     */
    Context parent;
    SharedPreferences sharedpreferences;
    /**
     * Opened in onCreate with the database name saved in the preferences; it holds the cart table
     * getCartItems that getOrderedItems reads and placeOrder deletes from.
     */
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    ListView listcheckout;
    TextView txt_checkout_date, txt_checkout_address, textview_payable_amount;
    Button btn_checkout_changeaddr, btn_checkout_placeorder;
    CheckoutListAdapter checkoutListAdapter;
    /**
     * The beans shown in the list. placeOrder refuses to run when this is empty, and onQueued
     * deletes each of them from the cart.
     */
    ArrayList<MyCartBean> myCartBeanArrayList;
    /**
     * One order per merchant, in the order the merchants first appear.
     */
    ArrayList<MerchantOrder> merchantOrders;
    /**
     * Extras of the intent. PurDigit is the fallback for lines that carry no PurDigit of their
     * own.
     */
    String OrderedItems = "", PayableAmount = "", PurDigit = "", callFrom = "";
    /**
     * Mobile number, user id and user type from the preferences, passed to OrderPlacer.place as
     * the customer identity.
     */
    String restoredMobile = "", cvid = "", usertype = "";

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
        // These statics are shared with other screens, so the values read here replace whatever a
        // previous screen left in them.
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
        // getWritableDatabase gives one handle that is used both for the cart lookups here and for
        // the deletes in the OrderPlacer callbacks.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        // The caller must pass these extras, and OrderedItems must be a JSON array string, which
        // getOrderedItems parses.
        Bundle bundle = getIntent().getExtras();
        OrderedItems = bundle.getString("OrderedItems");
        PayableAmount = bundle.getString("PayableAmount");
        PurDigit = bundle.getString("PurDigit");
        callFrom = bundle.getString("callFrom");

        // Stored in the public static today rather than a local, so other classes can read the
        // same order date. dd-MM-yyyy pads day and month to two digits and uses a four-digit year.
        today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        txt_checkout_date.setText(getResources().getString(R.string.ordate1) + " " + today);

        // Must run after the database is open, because each parsed line looks up its cart row.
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
                // All checks and the sending happen in placeOrder, so a tap with no address only
                // shows a toast.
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
        // Reread on every resume because the address screen may have written ShipToId, Latitude
        // and Longitude as well as Address, and placeOrder's empty-address check reads
        // AnyMartData.ADDRESS.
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
            // A string that is not a JSON array jumps straight to the catch; the lines parsed
            // before a bad line stay in both lists.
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
                // optString with a fallback: a line without PurDigit takes the screen-wide
                // PurDigit extra, and a line without ItemImgPath gets an empty path.
                bean.setPerdigit(line.optString("PurDigit", PurDigit));
                bean.setItemImgPath(line.optString("ItemImgPath", ""));
                // Category, limits, range, distance and MRP come from the cart row of the item.
                bean.setMrp(Float.parseFloat(bean.getPrice()));
                // Defaults for an item that has no cart row: limits of zero, range "false", no
                // distance, and the line's own price as MRP.
                bean.setMinqnty("0");
                bean.setMaxOrdQty("0");
                bean.setRange("false");
                bean.setDistance("");
                // The cart row is matched on both the product id and the merchant id of the line,
                // and only its first row is read.
                Cursor c = sql.rawQuery("Select * from getCartItems where Product_id=? and MerchantId=?", new String[]{bean.getProduct_id(), bean.getMerchantId()});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // A failure part way through keeps the values set before it and the defaults
                    // for the rest. For example, an unparsable MRP leaves the category and limits
                    // from the row but keeps the price as MRP.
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
                // Closed on each pass, so one cursor per line is not left open.
                c.close();
                myCartBeanArrayList.add(bean);

                // Lines are grouped by merchant id: the first line of a merchant creates its
                // order, and later lines of that merchant are added to it. Three lines from two
                // merchants therefore give two orders, kept in the order the merchants first
                // appear.
                MerchantOrder order = MerchantOrder.find(merchantOrders, bean.getMerchantId());
                if (order == null) {
                    order = new MerchantOrder();
                    order.merchantId = bean.getMerchantId();
                    order.merchantName = bean.getMerchantName();
                    // Every order built on this screen has the delivery mode "Door Step".
                    order.deliveryMode = "Door Step";
                    merchantOrders.add(order);
                }
                // The order items hold the price, quantity and amount as parsed from the line; the
                // MRP taken from the cart row is not sent.
                order.addItem(bean.getProduct_id(), bean.getProduct_name(), bean.getPrice(), bean.getQnty(), bean.getAmount());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created even when parsing failed, so the list shows whatever lines were
        // read, possibly none.
        checkoutListAdapter = new CheckoutListAdapter(parent, myCartBeanArrayList);
        listcheckout.setAdapter(checkoutListAdapter);
    }

    /**
     * Builds and queues one order per merchant, then posts them when online.
     */
    private void placeOrder() {
        // Nothing is sent for an empty list or without a delivery address; the address was loaded
        // in onResume.
        if (myCartBeanArrayList.size() == 0) {
            Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
            return;
        }
        if (AnyMartData.ADDRESS.equalsIgnoreCase("")) {
            Toast.makeText(parent, "Please choose the delivery address", Toast.LENGTH_LONG).show();
            return;
        }
        // OrderPlacer gets the groups built in getOrderedItems and the open database; the
        // overrides below decide what happens to the cart and the screen in each outcome.
        new OrderPlacer(parent, databaseHelper, sql, merchantOrders, "Placing your order...") {
            @Override
            protected void removeFromCart(MerchantOrder order) {
                // Only the lines placed leave the cart.
                for (int i = 0; i < order.items.length(); i++) {
                    try {
                        // Items store the product under ItemMasterId, and that value is matched
                        // against the cart's Product_id together with the order's merchant id.
                        sql.delete("getCartItems", "Product_id=? and MerchantId=?", new String[]{order.items.getJSONObject(i).getString("ItemMasterId"), order.merchantId});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onQueued() {
                // When the orders are only queued, every line shown leaves the cart at once,
                // because the queued orders will be sent without this screen.
                for (MyCartBean bean : myCartBeanArrayList) {
                    sql.delete("getCartItems", "Product_id=? and MerchantId=?", new String[]{bean.getProduct_id(), bean.getMerchantId()});
                }
                Toast.makeText(parent, "No internet connection: your order is saved and will be sent when you are online", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            protected void onAllPlaced() {
                Toast.makeText(parent, "Your order has been placed", Toast.LENGTH_LONG).show();
                // The full history lists the new order (Booked, code 10); the status tabs start at approved.
                Intent intent = new Intent(parent, MyOrderHistory.class);
                // CLEAR_TOP brings an existing MyOrderHistory forward and removes the screens
                // above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onNotPlaced() {
                // The lines stay on the screen as they are.
            }
        }.place(cvid, restoredMobile, usertype);
    }
}
