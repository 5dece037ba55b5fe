package com.mimenia.orderbilling.customer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.mimenia.orderbilling.ChoseSignUpOptionActivity;
import com.mimenia.orderbilling.MultiMerchant.DeliveryDetail_Multimerchant;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.WishListAdapter;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The cart kept on the device (table getCartItems), opened by the cart and checkout icons of the
 * shopping screens and the "place order" action of the cart reminder. WishListAdapter shows the
 * rows; it calls back calculate_total() after a quantity change (the row's quantity and amount are
 * written back to the table), deleteItemFromCart(productId, merchantId) and expandImage(...).
 * "Place order" goes to the delivery details when the customer is signed in, otherwise to the
 * checkout sign-in (ChoseSignUpOptionActivity, callFrom "CheckoutScreen", PayableAmount), as the
 * multi-merchant cart does; "Shop more" returns to the storefront.
 */
public class WishlistActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    ArrayList<MyCartBean> myCartBeanArrayList;
    WishListAdapter wishListAdapter;
    ListView listDisplay;
    TextView textview_cart_total_amount, txt_emptycart, txtiname, txtbname;
    Button btnshopmore, button_placeorder;
    LinearLayout imgzoomview_lay;
    ImageView imgzoomview, imgzoomout;
    float amt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_wishlist);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.mycart) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = WishlistActivity.this;
        listDisplay = (ListView) findViewById(R.id.listDisplay);
        textview_cart_total_amount = (TextView) findViewById(R.id.textview_cart_total_amount);
        txt_emptycart = (TextView) findViewById(R.id.txt_emptycart);
        txtiname = (TextView) findViewById(R.id.txtiname);
        txtbname = (TextView) findViewById(R.id.txtbname);
        btnshopmore = (Button) findViewById(R.id.btnshopmore);
        button_placeorder = (Button) findViewById(R.id.button_placeorder);
        imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
        imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
        imgzoomout = (ImageView) findViewById(R.id.imgzoomout);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        AnyMartData.CatImgPath = sharedpreferences.getString("CatImgPath", "");
        AnyMartData.SubCatImgPath = sharedpreferences.getString("SubCatImgPath", "");
        AnyMartData.SpecImgPath = sharedpreferences.getString("SpecImgPath", "");
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();

        setListeners();
    }

    /**
     * Read again on every return, so items added or ordered meanwhile show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromDataBase();
    }

    @Override
    protected void onDestroy() {
        if (sql != null) {
            sql.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void setListeners() {
        imgzoomout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgzoomview_lay.setVisibility(View.GONE);
                return false;
            }
        });

        btnshopmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parent, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        button_placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    /**
     * Reads every getCartItems row into the list and shows it with a new adapter (the adapter has
     * one view type per row, so a list of another size needs a new one).
     */
    private void getDataFromDataBase() {
        myCartBeanArrayList = new ArrayList<>();
        Cursor c = sql.rawQuery("Select * from getCartItems ORDER BY MerchantName", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                try {
                    MyCartBean bean = new MyCartBean();
                    bean.setMerchantId(c.getString(c.getColumnIndex("MerchantId")));
                    bean.setMerchantName(c.getString(c.getColumnIndex("MerchantName")));
                    bean.setProduct_id(c.getString(c.getColumnIndex("Product_id")));
                    bean.setProduct_name(c.getString(c.getColumnIndex("Product_name")));
                    bean.setQnty(Float.parseFloat(c.getString(c.getColumnIndex("qnty"))));
                    bean.setMinqnty(c.getString(c.getColumnIndex("minqnty")));
                    bean.setMaxOrdQty(c.getString(c.getColumnIndex("MaxOrdQty")));
                    bean.setPrice(Float.parseFloat(c.getString(c.getColumnIndex("price"))));
                    bean.setMrp(Float.parseFloat(c.getString(c.getColumnIndex("MRP"))));
                    bean.setAmount(Float.parseFloat(c.getString(c.getColumnIndex("Amount"))));
                    bean.setRange(c.getString(c.getColumnIndex("Range")));
                    bean.setOutOfStock(c.getString(c.getColumnIndex("OutOfStock")));
                    bean.setDistance(c.getString(c.getColumnIndex("Distance")));
                    bean.setPerdigit(c.getString(c.getColumnIndex("PurDigit")));
                    bean.setUOMCode(c.getString(c.getColumnIndex("UOMCode")));
                    bean.setBrand(c.getString(c.getColumnIndex("Brand")));
                    bean.setContent(c.getString(c.getColumnIndex("Content")));
                    bean.setPackOfQty(c.getString(c.getColumnIndex("PackOfQty")));
                    bean.setCategoryId(c.getString(c.getColumnIndex("CategoryId")));
                    bean.setCategoryName(c.getString(c.getColumnIndex("CategoryName")));
                    bean.setSubCategoryId(c.getString(c.getColumnIndex("SubCategoryId")));
                    bean.setSubCategoryName(c.getString(c.getColumnIndex("SubCategoryName")));
                    bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));
                    // The adapter falls back to these when an item has no image of its own.
                    bean.setSubCatImgPath(AnyMartData.SubCatImgPath);
                    bean.setCatImgPath(AnyMartData.CatImgPath);
                    bean.setBusiSegImgPath(AnyMartData.SpecImgPath);
                    myCartBeanArrayList.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();

        // The adapter's view type count is its row count, and a list takes no adapter with none.
        if (myCartBeanArrayList.size() == 0) {
            txt_emptycart.setVisibility(View.VISIBLE);
            listDisplay.setAdapter(null);
        } else {
            txt_emptycart.setVisibility(View.GONE);
            wishListAdapter = new WishListAdapter(parent, myCartBeanArrayList);
            listDisplay.setAdapter(wishListAdapter);
        }
        calculate_total();
    }

    /**
     * Sums the line amounts into the total and writes each row's quantity and amount back to
     * getCartItems.
     */
    public void calculate_total() {
        amt = 0;
        for (int i = 0; i < myCartBeanArrayList.size(); i++) {
            amt = amt + myCartBeanArrayList.get(i).getAmount();
        }
        DecimalFormat df = new DecimalFormat("0.00");
        textview_cart_total_amount.setText(Utilities.groupIndian(df, Double.parseDouble(amt + "")) + " \u20b9");

        for (int j = 0; j < myCartBeanArrayList.size(); j++) {
            ContentValues values = new ContentValues();
            values.put("qnty", String.valueOf(myCartBeanArrayList.get(j).getQnty()));
            values.put("Amount", String.valueOf(myCartBeanArrayList.get(j).getAmount()));
            sql.update("getCartItems", values, "Product_id=? and MerchantId=?", new String[]{myCartBeanArrayList.get(j).getProduct_id(), myCartBeanArrayList.get(j).getMerchantId()});
        }
    }

    /**
     * Removes the item of this merchant from the cart and shows the rest.
     */
    public void deleteItemFromCart(String productId, String merchantId) {
        sql.delete("getCartItems", "Product_id=? and MerchantId=?", new String[]{productId, merchantId});
        getDataFromDataBase();
    }

    /**
     * Shows the item's image large with its name, content and unit (and "combo ... x pack" for a
     * pack of more than one) and its brand.
     */
    public void expandImage(String imgurl, String itemName, String bname, String content, String uom, String packOfQty) {
        imgzoomview_lay.setVisibility(View.VISIBLE);
        if (packOfQty.equalsIgnoreCase("0") || packOfQty.equalsIgnoreCase("1") || packOfQty.equalsIgnoreCase("0.0") || packOfQty.equalsIgnoreCase("1.0")) {
            txtiname.setText(itemName + ", " + content + " " + uom);
        } else {
            txtiname.setText(itemName + ", " + getResources().getString(R.string.combo1) + " " + content + " " + uom + " x " + packOfQty);
        }
        txtbname.setText(bname);
        try {
            Picasso.with(parent).load(imgurl).into(imgzoomview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row must hold a quantity within its limits (the adapter sets the amount of a row
     * outside them to 0) before the order goes on.
     */
    private void placeOrder() {
        // Quantities typed into a row reach the table here; the next screen reads the table.
        calculate_total();
        if (myCartBeanArrayList.size() == 0) {
            Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < myCartBeanArrayList.size(); i++) {
            if (myCartBeanArrayList.get(i).getAmount() == 0) {
                Toast.makeText(parent, myCartBeanArrayList.get(i).getProduct_name() + " : " + getResources().getString(R.string.maxordlimit), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String payableAmount = String.format("%.2f", amt);
        // A login finished on the OTP screens leaves "registration" = "done".
        if (sharedpreferences.getString("registration", "").equalsIgnoreCase("done")) {
            Intent intent = new Intent(parent, DeliveryDetail_Multimerchant.class);
            intent.putExtra("callFrom", "WishlistActivity");
            intent.putExtra("PayableAmount", payableAmount);
            startActivity(intent);
        } else {
            Intent intent = new Intent(parent, ChoseSignUpOptionActivity.class);
            intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
            intent.putExtra("callFrom", "CheckoutScreen");
            intent.putExtra("PayableAmount", payableAmount);
            startActivity(intent);
        }
    }
}
