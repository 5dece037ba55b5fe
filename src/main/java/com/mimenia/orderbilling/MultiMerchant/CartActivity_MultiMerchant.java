/*
 * Shows the multi-merchant cart stored in the getCartItems table and lets the customer edit it
 * before checkout. Each onResume reloads the table into myCartBeanArrayList through
 * getDataFromDataBase, and updateList then refreshes the adapter, count, empty label and total. A
 * quantity typed or stepped in a row goes through that row's TextWatcher to setQuantity.
 * setQuantity checks the quantity against the row's limits, recomputes the line amount, writes
 * both back to the table and recomputes the total. Deletes go straight to the table and reload
 * everything. checkout refuses an empty cart or any row with a zero amount, then picks the next
 * screen from the login flag in the preferences.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.ChoseSignUpOptionActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The cart of the multi-merchant flow. Started with extra cType "Normal" by the item list's
 * Proceed and the seller list's cart button, and "Repeat" by an order's repeat button; both write
 * the getCartItems table first. It lists every cart row (item, seller, rate, quantity within the
 * row's min and max, line amount), writes quantity changes back to the table, deletes rows and
 * shows the total. Continue goes to DeliveryDetail_Multimerchant when the customer is logged in,
 * otherwise to ChoseSignUpOptionActivity with callFrom "CheckoutScreen" and the PayableAmount.
 */
public class CartActivity_MultiMerchant extends AppCompatActivity {

    public static final String MyPREFERENCES = "LoginPrefs";
    private Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    SQLiteDatabase sql;
    /**
     * Only used to choose the toolbar title; a missing extra leaves it null, which the title check
     * handles.
     */
    String cType = "";

    /**
     * The cart rows on screen; the adapter reads this list.
     */
    ArrayList<MyCartBean> myCartBeanArrayList;
    CartItemAdapter cartAdapter;
    /**
     * Sum of the rows' line amounts, rebuilt from zero by calculate_total; checkout formats it and
     * passes it on only on the sign-up route.
     */
    float payableAmt = 0;

    Toolbar toolbar;
    ListView listDisplay;
    TextView textview_cart_total_amount, txtcartcount, txtemptycart;
    Button button_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_cart);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        parent = CartActivity_MultiMerchant.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cType = getIntent().getStringExtra("cType");
        // A repeated order is shown under its own title.
        if (cType != null && cType.equalsIgnoreCase("Repeat")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.mm_repeat_order));
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.mycart));
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // These static values are read from the preferences before the helper is built, because
        // the helper opens the database named by DATABASE__NAME_URL.
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", "");
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", "");
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // One writable connection serves every query, update and delete here until onDestroy
        // closes the helper.
        sql = databaseHelper.getWritableDatabase();

        listDisplay = (ListView) findViewById(R.id.listDisplay);
        textview_cart_total_amount = (TextView) findViewById(R.id.textview_cart_total_amount);
        txtcartcount = (TextView) findViewById(R.id.txtcartcount);
        txtemptycart = (TextView) findViewById(R.id.txt_emptycart);
        button_continue = (Button) findViewById(R.id.button_continue);

        myCartBeanArrayList = new ArrayList<>();
        // The adapter reads myCartBeanArrayList directly, so the list must exist before the
        // adapter is set; it stays empty until onResume fills it.
        cartAdapter = new CartItemAdapter();
        listDisplay.setAdapter(cartAdapter);

        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up table changes made while this screen was in the
        // background.
        getDataFromDataBase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads every getCartItems row into the list, grouped by merchant.
     */
    private void getDataFromDataBase() {
        // Clearing first keeps a reload from appending the same rows twice.
        myCartBeanArrayList.clear();
        Cursor c = sql.rawQuery("Select * from getCartItems ORDER BY MerchantName", null);
        // An empty table skips the loop, so the list stays empty and updateList shows the
        // empty-cart label.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                // A row whose qnty, price, MRP or Amount text is not a number throws here and is
                // skipped; the other rows still load.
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
                    bean.setPerdigit(c.getString(c.getColumnIndex("PurDigit")));
                    bean.setUOMCode(c.getString(c.getColumnIndex("UOMCode")));
                    bean.setBrand(c.getString(c.getColumnIndex("Brand")));
                    bean.setContent(c.getString(c.getColumnIndex("Content")));
                    bean.setPackOfQty(c.getString(c.getColumnIndex("PackOfQty")));
                    bean.setDistance(c.getString(c.getColumnIndex("Distance")));
                    bean.setItemImgPath(c.getString(c.getColumnIndex("ItemImgPath")));
                    myCartBeanArrayList.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        // The field itself is passed, so updateList's identity check skips the copy.
        updateList(myCartBeanArrayList);
    }

    /**
     * Shows the given cart rows with their count and total.
     */
    public void updateList(ArrayList<MyCartBean> list) {
        // Copying a list into itself would clear it first and then add nothing, so the same object
        // is used as it is.
        if (list != myCartBeanArrayList) {
            myCartBeanArrayList.clear();
            myCartBeanArrayList.addAll(list);
        }
        cartAdapter.notifyDataSetChanged();
        txtemptycart.setVisibility(myCartBeanArrayList.size() == 0 ? View.VISIBLE : View.GONE);
        txtcartcount.setText(String.valueOf(myCartBeanArrayList.size()));
        calculate_total();
    }

    /**
     * Sums the line amounts into the total label and payableAmt.
     */
    public void calculate_total() {
        payableAmt = 0;
        // Rows with an invalid quantity hold amount 0, so they add nothing; for example, amounts
        // 50.0 and 24.5 show "74.50 ₹".
        for (int i = 0; i < myCartBeanArrayList.size(); i++) {
            payableAmt = payableAmt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(i).getAmount()));
        }
        textview_cart_total_amount.setText(String.format("%.2f", payableAmt) + " \u20b9");
    }

    /**
     * Sets a row's quantity: outside min..max (when max is not 0) the line amount becomes 0 and
     * the limit error shows; otherwise amount = quantity x rate, MRP for range items. The row is
     * written back to getCartItems.
     */
    private boolean setQuantity(MyCartBean bean, float qty) {
        // Both limits are stored as text; a non-number throws out of this method, and the row's
        // watcher catches it before anything is saved.
        float max = Float.parseFloat(bean.getMaxOrdQty());
        float min = Float.parseFloat(bean.getMinqnty());
        // Valid means qty > 0 and, when max is not 0, min ≤ qty ≤ max. With max 0 neither bound
        // applies: with min 2 and max 0, qty 1 is valid. With min 1 and max 10, qty 12 is not.
        boolean valid = !(((qty > max) || (qty < min)) && max != 0) && qty > 0;
        // Range items are charged at MRP, other items at price; getView shows the same rate in the
        // row.
        float rate = bean.getRange().equalsIgnoreCase("true") ? bean.getMrp() : Float.parseFloat(String.valueOf(bean.getPrice()));
        bean.setQnty(qty);
        // An invalid quantity is still stored but its amount becomes 0, which checkout then
        // refuses; for example, qty 3 at rate 12.5 gives 37.5.
        bean.setAmount(valid ? qty * rate : 0F);

        ContentValues cv = new ContentValues();
        cv.put("qnty", String.valueOf(qty));
        cv.put("Amount", String.valueOf(valid ? qty * rate : 0F));
        // A row is keyed by product and merchant together, so the same product from two merchants
        // stays as two rows.
        sql.update("getCartItems", cv, "Product_id=? AND MerchantId=?", new String[]{bean.getProduct_id(), bean.getMerchantId()});
        // Only the total label is refreshed here; the caller updates the row's own amount text.
        calculate_total();
        return valid;
    }

    public void deleteItemFromCart(String productId, String merchantId) {
        sql.delete("getCartItems", "Product_id=? AND MerchantId=?", new String[]{productId, merchantId});
        // A full reload rebuilds the list, count, empty label and total after the delete.
        getDataFromDataBase();
    }

    /**
     * Every row must hold a quantity within its limits before going on.
     */
    private void checkout() {
        if (myCartBeanArrayList.size() == 0) {
            Toast.makeText(parent, getResources().getString(R.string.no_items_in_cart), Toast.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < myCartBeanArrayList.size(); i++) {
            // The first row with amount 0 (quantity 0, blank, or outside its limits) stops
            // checkout and is named in the message.
            if (Float.parseFloat(String.valueOf(myCartBeanArrayList.get(i).getAmount())) == 0) {
                Toast.makeText(parent, myCartBeanArrayList.get(i).getProduct_name() + " : " + getResources().getString(R.string.maxordlimit), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String payableAmount = String.format("%.2f", payableAmt);
        // A login saved by the OTP screens leaves "registration" = "done".
        if (sharedpreferences.getString("registration", "").equalsIgnoreCase("done")) {
            Intent intent = new Intent(parent, DeliveryDetail_Multimerchant.class);
            // No amount is passed on this route.
            intent.putExtra("callFrom", "CartActivity_MultiMerchant");
            startActivity(intent);
        } else {
            Intent intent = new Intent(parent, ChoseSignUpOptionActivity.class);
            intent.putExtra("CompanyURL", AnyMartData.MAIN_URL);
            intent.putExtra("callFrom", "CheckoutScreen");
            // The amount is the same two-decimal text as the total label, without the currency
            // sign.
            intent.putExtra("PayableAmount", payableAmount);
            startActivity(intent);
        }
    }

    /**
     * The cart rows (mm_cart_row): image, item with content and pack, brand, seller and distance,
     * rate, min/max, minus / quantity / plus, line amount and delete.
     */
    class CartItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myCartBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return myCartBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            final RowHolder holder;
            // A new row view gets its holder and a single watcher; a recycled view reuses both
            // through its tag.
            if (view == null) {
                view = LayoutInflater.from(parent).inflate(R.layout.mm_cart_row, viewGroup, false);
                holder = new RowHolder();
                holder.imgitm = (ImageView) view.findViewById(R.id.img_cart_item);
                holder.txtitemname = (TextView) view.findViewById(R.id.txt_cart_itemname);
                holder.txtbrand = (TextView) view.findViewById(R.id.txt_cart_brand);
                holder.txtseller = (TextView) view.findViewById(R.id.txt_cart_seller);
                holder.txtrate = (TextView) view.findViewById(R.id.txt_cart_rate);
                holder.txtminmax = (TextView) view.findViewById(R.id.txt_cart_minmax);
                holder.edtqty = (EditText) view.findViewById(R.id.edt_cart_qty);
                holder.imgminus = (ImageView) view.findViewById(R.id.img_cart_minus);
                holder.imgplus = (ImageView) view.findViewById(R.id.img_cart_plus);
                holder.txtlineamt = (TextView) view.findViewById(R.id.txt_cart_lineamt);
                holder.btndelete = (ImageView) view.findViewById(R.id.btn_cart_delete);
                // One watcher per row view; it acts on the row whose position is in the box's tag.
                holder.edtqty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Ignores the text set while binding, so showing a row does not write its
                        // stored quantity back to the table.
                        if (holder.binding) {
                            return;
                        }
                        try {
                            // The position is read from the tag when the text changes, because a
                            // recycled view may by then show a different row.
                            MyCartBean bean = myCartBeanArrayList.get((Integer) holder.edtqty.getTag());
                            // A blank box counts as 0, which setQuantity saves as invalid with
                            // amount 0; text that is not a number throws, is caught here and saves
                            // nothing.
                            float qty = s.toString().trim().length() == 0 ? 0F : Float.parseFloat(s.toString());
                            if (!setQuantity(bean, qty)) {
                                holder.edtqty.setError(getResources().getString(R.string.maxordlimit));
                            }
                            // Only this row's amount text is refreshed; the adapter is not
                            // notified.
                            showLineAmount(holder, bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                view.setTag(holder);
            } else {
                holder = (RowHolder) view.getTag();
            }

            final MyCartBean bean = myCartBeanArrayList.get(pos);
            // The tag is set on every bind so the shared watcher targets the row now shown in this
            // view.
            holder.edtqty.setTag(pos);
            // Click listeners are replaced on every bind so they act on the bean of the current
            // position.
            holder.imgplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the watcher, which validates and saves; for example,
                    // quantity 2 becomes "3".
                    holder.edtqty.setText(qtyText(Float.parseFloat(String.valueOf(bean.getQnty())) + 1));
                }
            });
            holder.imgminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float qty = Float.parseFloat(String.valueOf(bean.getQnty())) - 1;
                    // Minus stops at 0, and 0 is then saved as an invalid quantity.
                    holder.edtqty.setText(qtyText(qty < 0 ? 0 : qty));
                }
            });
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItemFromCart(bean.getProduct_id(), bean.getMerchantId());
                }
            });
            try {
                // A pack size other than 0 or 1 adds the combo label; for example, content
                // "500.0", UOM "g" and pack "6" show as "Name, <combo1> 500 g x 6".
                if (!bean.getPackOfQty().equalsIgnoreCase("0") && !bean.getPackOfQty().equalsIgnoreCase("1") && !bean.getPackOfQty().equalsIgnoreCase("0.0") && !bean.getPackOfQty().equalsIgnoreCase("1.0")) {
                    holder.txtitemname.setText(bean.getProduct_name() + ", " + getResources().getString(R.string.combo1) + " " + bean.getContent().replaceAll("\\.0$", "") + " " + bean.getUOMCode() + " x " + bean.getPackOfQty());
                } else {
                    holder.txtitemname.setText(bean.getProduct_name() + ", " + bean.getContent().replaceAll("\\.0$", "") + " " + bean.getUOMCode());
                }
                holder.txtbrand.setText(bean.getBrand());
                holder.txtseller.setText("By " + bean.getMerchantName() + " " + getResources().getString(R.string.distance) + " " + bean.getDistance() + " km");
                float rate = bean.getRange().equalsIgnoreCase("true") ? bean.getMrp() : Float.parseFloat(String.valueOf(bean.getPrice()));
                holder.txtrate.setText(String.format("%.2f", rate) + " \u20b9");
                holder.txtminmax.setText(bean.getMinqnty() + " - " + bean.getMaxOrdQty());

                // PurDigit 0 allows only whole numbers; any other value also allows a decimal
                // point. A non-number throws into the catch below.
                final boolean wholeUnits = Integer.parseInt(bean.getPerdigit()) == 0;
                String qtyValue = qtyText(Float.parseFloat(String.valueOf(bean.getQnty())));
                // Clears an error left on this recycled box by the row it showed before.
                holder.edtqty.setError(null);
                holder.edtqty.setInputType(wholeUnits ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The flag is set only around this setText, so the watcher skips exactly this
                // change.
                holder.binding = true;
                holder.edtqty.setText(qtyValue);
                holder.binding = false;
                showLineAmount(holder, bean);

                if (!bean.getItemImgPath().equalsIgnoreCase("")) {
                    Picasso.with(parent).load(bean.getItemImgPath()).into(holder.imgitm);
                } else {
                    // Cancelling stops an earlier load for a recycled view from filling in another
                    // row's image.
                    Picasso.with(parent).cancelRequest(holder.imgitm);
                    holder.imgitm.setImageDrawable(null);
                }
            } catch (Exception e) {
                // A row with a missing value keeps what was bound before the failure.
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Drops a trailing ".0" so whole quantities show as integers: 3.0 gives "3", and 2.5 stays
         * "2.5".
         */
        private String qtyText(float qty) {
            String text = String.valueOf(qty);
            return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
        }

        private void showLineAmount(RowHolder holder, MyCartBean bean) {
            holder.txtlineamt.setText(String.format("%.2f", Float.parseFloat(String.valueOf(bean.getAmount()))) + " \u20b9");
        }
    }

    /**
     * Holds one row view's widgets so getView does not look them up again for a recycled view.
     */
    static class RowHolder {
        ImageView imgitm, imgminus, imgplus, btndelete;
        TextView txtitemname, txtbrand, txtseller, txtrate, txtminmax, txtlineamt;
        EditText edtqty;
        /**
         * True while getView sets the quantity text, so the watcher does not write it back.
         */
        boolean binding;
    }
}
