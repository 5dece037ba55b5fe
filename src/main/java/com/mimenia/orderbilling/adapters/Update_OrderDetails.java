/*
 * Binds each order line (an OrderHistoryBean) to an editable row showing brand, price or price
 * range, min and max order quantity, seller, saving and a quantity field. getView fills the row
 * and attaches a quantity TextWatcher. Its onTextChanged checks the entry against the min and max
 * and writes quantity and line amount into the bean. afterTextChanged then formats the subtotal
 * and saving from those bean values and asks OrderDetailsActivity to recompute the order total.
 * The beans in the list are the shared state: the watchers update them in place, and
 * getupdatedlist later returns those whose quantity is not zero.
 */
package com.mimenia.orderbilling.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.customer.OrderDetailsActivity;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Update_OrderDetails extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing list whose beans are edited in place by the row watchers, so the caller's list sees
     * every quantity, line amount and saving change.
     */
    private ArrayList<OrderHistoryBean> arrayList;
    private ArrayList<OrderHistoryBean> array_List;
    private ViewHolder holder;
    private Activity activity;
    private DatabaseHelper databaseHelper;
    public static ArrayList<OrderHistoryBean> addProductsToCartArrayList;
    private AddProductToCartInterface addProductToCartInterface;
    TextView txtprice;
    float price;
    String product_id, product_name, product_img;
    private String productId;
    private Context context;
    /**
     * Holds the same object as context; it is used for the OrderDetailsActivity callback and for
     * Picasso.
     */
    private Context parent;
    TextWatcher textWatcher;
    int minteger = 0;


    public Update_OrderDetails(Context context, ArrayList<OrderHistoryBean> arrayList) {
        this.parent = context;
        this.context = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per row, so ListView keeps a separate recycle pool for each position; an
        // empty list still reports 1 because at least one type is required.
        return arrayList.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the type means a convertView handed back is always a row built
        // earlier for this same position.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        try {

            OrderHistoryBean qBean = (OrderHistoryBean) getItem(pos);

            // On reuse the holder comes from the tag set at inflation. The quantity listener below
            // replaces the one added by the previous call, so a reused row keeps a single watcher.
            if (convertView != null) {
                txtprice = convertView.findViewById(R.id.updateitemprice);
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.edt_update_odetails, null);
                holder = new ViewHolder();
                holder.bean = arrayList.get(pos);
                array_List = new ArrayList<>();

                holder.imgzoomview = (ImageView) convertView.findViewById(R.id.imgzoomview);
                holder.laycard = (LinearLayout) convertView.findViewById(R.id.laycard);
                holder.laymrpselrate = (LinearLayout) convertView.findViewById(R.id.laymrpselrate);
                holder.layrangerate = (LinearLayout) convertView.findViewById(R.id.layrangerate);
                holder.layrangenote= (LinearLayout) convertView.findViewById(R.id.layrangenote);
                holder.layrangenote.setVisibility(View.GONE);
                holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                holder.ItemName = (TextView) convertView.findViewById(R.id.updateitemname);
                holder.ItemPrice = (TextView) convertView.findViewById(R.id.updateitemprice);
                holder.Edit_productQty = (EditText) convertView.findViewById(R.id.updateitemqty);
                holder.TotalAmount = (TextView) convertView.findViewById(R.id.updatesubtotal);
                holder.txtseller = (TextView) convertView.findViewById(R.id.txtseller);
                holder.txtmrp = (TextView) convertView.findViewById(R.id.txtmrp);
                holder.txtstock = (TextView) convertView.findViewById(R.id.txtstock);
                holder.txt_yousave = (TextView) convertView.findViewById(R.id.txt_yousave);
                holder.txtminordqty = (TextView) convertView.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty = (TextView) convertView.findViewById(R.id.txtmaxordqty);
                holder.txtrange = (TextView) convertView.findViewById(R.id.txtrange);
                holder.txtrangenote = (TextView) convertView.findViewById(R.id.txtrangenote);
                holder.txtstocknote = (TextView) convertView.findViewById(R.id.txtstocknote);
                holder.txtdist = (TextView) convertView.findViewById(R.id.txtdist);
                holder.txtraterange = convertView.findViewById(R.id.txtraterange);
                holder.txt_uomqty = convertView.findViewById(R.id.txt_uomqty);
                holder.txtbrand = convertView.findViewById(R.id.txtbrand);
                holder.laymrp_1 = (LinearLayout) convertView.findViewById(R.id.laymrp_1);
                holder.layusave_1 = (LinearLayout) convertView.findViewById(R.id.layusave_1);
                holder.layminmax = (LinearLayout) convertView.findViewById(R.id.layminmax);
                holder.laybuy1get1 = (LinearLayout) convertView.findViewById(R.id.laybuy1get1);
                convertView.setTag(holder);
            }


            // An empty brand hides the brand label rather than showing a blank line.
            if(arrayList.get(pos).getBrand().equalsIgnoreCase("")) {
                holder.txtbrand.setVisibility(View.GONE);
            }
            else{
                holder.txtbrand.setVisibility(View.VISIBLE);
                holder.txtbrand.setText(arrayList.get(pos).getBrand());
            }


            // UOMDigit 0 marks a whole-number unit, so a trailing ".0" or ".00" is stripped for
            // display, e.g. "5.0" and "5.00" become "5".
            if(Integer.parseInt(arrayList.get(pos).getUOMDigit())==0){
                if(arrayList.get(pos).getMinordqty().endsWith(".0")){
                    holder.txtminordqty.setText(arrayList.get(pos).getMinordqty().replace(".0",""));
                }
                else if(arrayList.get(pos).getMinordqty().endsWith(".00")){
                    holder.txtminordqty.setText(arrayList.get(pos).getMinordqty().replace(".00",""));
                }
                else {
                    holder.txtminordqty.setText(arrayList.get(pos).getMinordqty());
                }

                if(arrayList.get(pos).getMaxordqty().endsWith(".0")){
                    holder.txtmaxordqty.setText(arrayList.get(pos).getMaxordqty().replace(".0",""));
                }

                else if(arrayList.get(pos).getMaxordqty().endsWith(".00")){
                    holder.txtmaxordqty.setText(arrayList.get(pos).getMaxordqty().replace(".00",""));
                }
                else {
                    holder.txtmaxordqty.setText(arrayList.get(pos).getMaxordqty());
                }
            }
            else {
                holder.txtminordqty.setText(arrayList.get(pos).getMinordqty());
                holder.txtmaxordqty.setText(arrayList.get(pos).getMaxordqty());
            }
            holder.txtrange.setText(arrayList.get(pos).getRange());
            String range = arrayList.get(pos).getRange();
            String distance=arrayList.get(pos).getDistance();
            holder.txtdist.setText(distance);
            // A range item (flag "true", any case) hides the MRP/selling block and shows the rate
            // range panel and its note instead.
            if(range.equalsIgnoreCase("true")){
                holder.laymrpselrate.setVisibility(View.GONE);
                holder.layrangerate.setVisibility(View.VISIBLE);
                holder.txtrange.setText(context.getResources().getText(R.string.yes));
                holder.txtrangenote.setVisibility(View.VISIBLE);
                holder.txtrangenote.setText(""+context.getResources().getText(R.string.rangenote));
            }
            else {
                holder.laymrpselrate.setVisibility(View.VISIBLE);
                holder.layrangerate.setVisibility(View.GONE);
                holder.txtrange.setText(context.getResources().getText(R.string.no));
                holder.txtrangenote.setVisibility(View.GONE);
            }

            // Final copy so the anonymous watcher can look up this row's own quantity, subtotal
            // and saving views.
            final View finalConvertView1 = convertView;

            if (holder.qtyWatcher != null) {
                holder.Edit_productQty.removeTextChangedListener(holder.qtyWatcher);
            }
            holder.qtyWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                    EditText Edit_productQty = finalConvertView1.findViewById(R.id.updateitemqty);
                    TextView updatesubtotal = finalConvertView1.findViewById(R.id.updatesubtotal);

                    holder.TotalAmount.setTag(arrayList.get(pos));
                    Edit_productQty.setTag(arrayList.get(pos));
                    updatesubtotal.setTag(arrayList.get(pos));

                    String itemName = arrayList.get(pos).getItemDesc();

                    // A non-empty entry that is not numeric, such as a lone ".", is handled like an
                    // empty one.
                    if (!(charSequence.toString().trim() ==null) && !(charSequence.toString() == null)&&!(charSequence.toString().length() == 0) && Utilities.isParsableQty(charSequence.toString())) {

                        // The entry is parsed only after isParsableQty accepted it.
                        Float f = new Float(charSequence.toString());

                        int uomc= Integer.parseInt(arrayList.get(pos).getUOMDigit());

                        float maxstock = Float.parseFloat(arrayList.get(pos).getMaxordqty());

                        float minstock = Float.parseFloat(arrayList.get(pos).getMinordqty());


                            // Out-of-range entry, e.g. min 2, max 10 and typed 12: line amount
                            // becomes 0, the error is shown and the method returns before the
                            // bean's quantity is changed.
                            if (f > maxstock || f < minstock) {
                                // A maximum of 0 turns the limit check off, so any quantity is
                                // accepted.
                                if (maxstock == 0 && maxstock == 0.0) {

                                } else {
                                    arrayList.get(pos).setLineAmt(0f);

                                    if (Edit_productQty.isFocusable()) {
                                                Edit_productQty.setError(context.getResources().getString(R.string.maxordlimit));
                                    } else {
                                        Edit_productQty.setError(null);
                                    }
                                    return;
                                }
                            }

                        // With UOMDigit 0 the field takes whole numbers only; otherwise a new
                        // decimal filter allowing UOMDigit decimal places replaces the field's
                        // filters on every change.
                        if (uomc == 0) {
                           Edit_productQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        else {
                            Edit_productQty.setFilters(new InputFilter[]{new
                                    DecimalDigitsInputFilter(7, uomc)});
                        }

                        Edit_productQty.setTag(arrayList.get(pos));
                        Float itemqty = new Float(charSequence.toString());
                        float itemqty1 = Float.parseFloat(String.valueOf(itemqty));
                        arrayList.get(pos).setQty(itemqty1);
                        float itemrate=0.0f;

                        // Range items are priced at MRP, others at the rate.
                        if(range.equalsIgnoreCase("true")){
                            itemrate=arrayList.get(pos).getMrp();

                        }
                        else {

                            itemrate=arrayList.get(pos).getRate();
                        }

                        // Line amount is price times quantity, e.g. rate 45.5 and quantity 2 give
                        // 91.0.
                        float amt = itemrate * Float.parseFloat(String.valueOf(itemqty));
                        arrayList.get(pos).setLineAmt(amt);



                    } else {
                        //If value is empty the default quantity will be 1
                        arrayList.get(pos).setQty(1);
                        // The onTextChanged empty branch runs before afterTextChanged, whose own
                        // empty branch sets the quantity back to 0.
                        updatesubtotal.setText("0 ₹");
                        arrayList.get(pos).setLineAmt(0);
                    }


                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Index is computed from the description but not used further here.
                    String itemName = arrayList.get(pos).getItemDesc();
                    int index = getIndex(itemName);

                    TextView txt_yousave = finalConvertView1.findViewById(R.id.txt_yousave);
                    TextView updatesubtotal = finalConvertView1.findViewById(R.id.updatesubtotal);
                    updatesubtotal.setTag(arrayList.get(pos));
                    txt_yousave.setTag(arrayList.get(pos));

                    if (!(editable.toString().trim() ==null) && !(editable.toString() == null)&&!(editable.toString().length() == 0) && Utilities.isParsableQty(editable.toString())) {

                        // Reads the line amount that onTextChanged just wrote; for an out-of-range
                        // entry it is 0, so the subtotal shows "0.00".
                        double subtotal = Double.parseDouble(String.valueOf(arrayList.get(pos).getLineAmt()));

                        // Utilities.groupIndian gives Indian digit grouping, e.g. 1234567.5 is
                        // shown as "12,34,567.50", and zero as "0.00".
                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String yourFormattedString = Utilities.groupIndian(formatter, subtotal);
                        // A result of just ".00" or ".0" is displayed as "0.00".
                        if(yourFormattedString.equalsIgnoreCase(".00") || yourFormattedString.equalsIgnoreCase(".0")){
                            updatesubtotal.setText("0.00");
                        }
                        else {
                            updatesubtotal.setText(yourFormattedString);
                        }

                        float qty= Float.parseFloat(editable.toString());
                        // Saving is (MRP minus rate) times quantity, e.g. MRP 50, rate 45 and
                        // quantity 3 give "15.00".
                        float yousave= (arrayList.get(pos).getMrp() * qty) - (arrayList.get(pos).getRate()*qty);
                        arrayList.get(pos).setYouSave(String.format("%.2f", yousave));
                        txt_yousave.setText(String.format("%.2f", yousave));

                    } else {
                        // Because this runs after onTextChanged, an emptied or unparsable field
                        // ends with quantity 0, so getupdatedlist leaves the item out.
                        arrayList.get(pos).setQty(0);
                        updatesubtotal.setText("0.00 ");
                        arrayList.get(pos).setLineAmt(0);

                        // Multiplying by 0 makes this saving always "0.00".
                        float yousave= (arrayList.get(pos).getMrp() * 0) - (arrayList.get(pos).getRate()*0);
                        arrayList.get(pos).setYouSave(String.format("%.2f", yousave));
                        txt_yousave.setText(String.format("%.2f", yousave));

                    }

                    // The order total is recalculated only when the constructor's context is an
                    // OrderDetailsActivity.
                    if(Update_OrderDetails.this.parent instanceof OrderDetailsActivity){
                        ((OrderDetailsActivity) Update_OrderDetails.this.parent).calculate_total();
                    }

                }
            };
            holder.Edit_productQty.addTextChangedListener(holder.qtyWatcher);



            holder.txtmrp.setText(String.format("%.2f", arrayList.get(pos).getMrp()));

            holder.txtseller.setText("By " + arrayList.get(pos).getMerchantname() + " "+context.getResources().getString(R.string.distance)+" "+ arrayList.get(pos).getDistance() + " km");



            // A pack-of quantity other than 0 or 1 gives a combo title such as "desc, <combo1> 500
            // g x 6"; both brand branches build the same text.
            if (!(arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0")) && !(arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1"))&& !(arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0.0"))&&!(arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1.0"))) {

                if(arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null)|| arrayList.get(pos).getBrand().equalsIgnoreCase("null")){
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " +context.getResources().getString(R.string.combo1)+" "+ convert_to_Integer(arrayList.get(pos).getContent()) +" "+ arrayList.get(pos).getUOMCode() + " x " + arrayList.get(pos).getPackOfQty());
                }else{
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + context.getResources().getString(R.string.combo1)+" " +convert_to_Integer(arrayList.get(pos).getContent()) +" "+ arrayList.get(pos).getUOMCode() + " x " + arrayList.get(pos).getPackOfQty());
                }

            }
            else{

                if(arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null)|| arrayList.get(pos).getBrand().equalsIgnoreCase("null")){
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc() + ", " + convert_to_Integer(arrayList.get(pos).getContent()) +" "+ arrayList.get(pos).getUOMCode());
                }else{
                    holder.ItemName.setText(arrayList.get(pos).getItemDesc()+", " +convert_to_Integer(arrayList.get(pos).getContent()) +" "+ arrayList.get(pos).getUOMCode());
                }

            }

            // The offer banner shows when the description contains "Buy" (case-sensitive) together
            // with "Free" or "free".
            if(arrayList.get(pos).getItemDesc().contains("Buy")&&(arrayList.get(pos).getItemDesc().contains("Free")||arrayList.get(pos).getItemDesc().contains("free"))){
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            }
            else {
                holder.laybuy1get1.setVisibility(View.GONE);
            }


            float price= arrayList.get(pos).getRate();
            float mrp= arrayList.get(pos).getMrp();

            // Range items show "rate - MRP", e.g. "40.00 - 50.00".
            if(range.equalsIgnoreCase("true")){
                holder.txtraterange.setText(String.format("%.2f", price)+" - "+String.format("%.2f", mrp));
            }
            else {
                holder.ItemPrice.setText(String.format("%.2f", price));
            }
            // Stored quantity as text without a trailing ".0", e.g. 3.0 becomes "3" while 2.5
            // stays "2.5".
            String qtyordr = convert_to_Integer(String.valueOf(arrayList.get(pos).getQty()));
            if (qtyordr.contains(".0") && qtyordr.endsWith(".0")) {
                qtyordr = qtyordr.substring(0, qtyordr.length() - ".0".length());
            }

            // Setting the text fires the watcher attached above, so the line amount, saving and
            // order total are recomputed during binding.
            holder.Edit_productQty.setText(qtyordr);

            // If the field text cannot be parsed, this throws and the outer catch leaves the rest
            // of the row unbound.
            float itemqty=Float.parseFloat(holder.Edit_productQty.getText().toString());

            float yousave= (arrayList.get(pos).getMrp() * itemqty) - (arrayList.get(pos).getRate()*itemqty);

            // Range items never show a saving at bind time.
            if(arrayList.get(pos).getRange().equalsIgnoreCase("true")){
                yousave=0.0f;
            }

            arrayList.get(pos).setYouSave(String.format("%.2f", yousave));
            holder.txt_yousave.setText(String.format("%.2f", yousave));



            holder.ItemPrice.setText(""+String.format("%.2f", price));

            // Sellingrate is a string parsed for comparison; when it equals MRP the MRP row is
            // removed and the saving made INVISIBLE, which keeps its space.
            if (arrayList.get(pos).getMrp()==Float.parseFloat(arrayList.get(pos).getSellingrate())) {
                holder.laymrp_1.setVisibility(View.GONE);
                holder.layusave_1.setVisibility(View.INVISIBLE);
                holder.ItemPrice.setVisibility(View.VISIBLE);
            } else {
                holder.laymrp_1.setVisibility(View.VISIBLE);
                holder.layusave_1.setVisibility(View.VISIBLE);
                holder.ItemPrice.setVisibility(View.VISIBLE);
            }

            // The min/max panel is hidden only when both limits are "0" or "0.0".
            if(arrayList.get(pos).getMinordqty().equalsIgnoreCase("0") || arrayList.get(pos).getMinordqty().equalsIgnoreCase("0.0")){
                if(arrayList.get(pos).getMaxordqty().equalsIgnoreCase("0") || arrayList.get(pos).getMaxordqty().equalsIgnoreCase("0.0")){
                    holder.layminmax.setVisibility(View.GONE);
                }
                else {
                    holder.layminmax.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.layminmax.setVisibility(View.VISIBLE);
            }


            // Images load only for a non-empty path, and Picasso errors are caught so the row
            // still binds.
            if(!arrayList.get(pos).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(this.parent).load(arrayList.get(pos).getItemImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any failure while binding is printed and the possibly partly bound row is still
            // returned.
            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * Linear search for the first row whose description equals value exactly, returning -1 when
     * none matches; value must be non-null.
     */
    public int getIndex(String value) {

        int index = -1;

        for (int i = 0; i < arrayList.size(); i++) {
            if (value.equals(arrayList.get(i).getItemDesc())) {
                index = i;
                break;
            }
        }

        return index;

    }


    /**
     * Returns a new list holding the same bean objects, in list order, for every row whose
     * quantity is not 0.
     */
    public ArrayList<OrderHistoryBean> getupdatedlist() {

        ArrayList<OrderHistoryBean> changeditems = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).getQty() !=0) {
                changeditems.add(arrayList.get(i));
            }

        }

        return changeditems;
    }

    /**
     * Removes a single trailing ".0", e.g. "500.0" becomes "500" while "2.50" and "1.00" are
     * unchanged; null text is caught and returned as null.
     */
    public String convert_to_Integer(String text) {
        try {
            if (text.contains(".0") && text.endsWith(".0")) {
                text = text.substring(0, text.length() - ".0".length());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Cached row views plus the row's current quantity watcher, kept so a rebind can detach it
     * before adding a new one.
     */
    private static class ViewHolder {

        TextWatcher qtyWatcher;
        ImageView imgitm, imgzoomview;
        TextView txt_uomqty, txtbrand, ItemName, ItemPrice, TotalAmount, txtseller, txtmrp, txtitemname, txtstock, txt_yousave, txtminordqty, txtmaxordqty, txtrange, txtdist, txtraterange, txtrangenote, txtstocknote;
        int id;
        EditText Edit_productQty;
        OrderHistoryBean bean;
        LinearLayout laycard, laymrpselrate, layrangerate, laymrp_1, layusave_1, layminmax, laybuy1get1,layrangenote;
        public AppCompatCheckBox itemCheckBox;

    }


    /**
     * Limits the typed quantity to a count of integer digits and decimal places by testing the
     * would-be text against a regex.
     */
    class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With digitsBeforeZero 7 and uomc 2, the pattern allows up to 7 integer digits and up
            // to 2 decimal digits. The "||" adds an alternative that matches the empty string.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The check is made against the text the edit would leave. Returning null accepts the
            // change and "" rejects it.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            return mPattern.matcher(result).matches() == true ? null : "";
        }
    }
}
