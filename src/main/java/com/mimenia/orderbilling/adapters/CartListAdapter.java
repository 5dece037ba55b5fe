/*
 * Binds cart rows (MyCartBean) in a ListView and lets the user edit quantities in place. Each bind
 * fills in seller, order limits, range flag, MRP, savings and rate from the bean. It then attaches
 * a new TextWatcher to the quantity field. The watcher checks the entry against the bean's min and
 * max, writes quantity and amount back to the bean, updates the row subtotal and asks CartActivity
 * to recompute the cart total. Delete and image touches are passed to CartActivity with the row's
 * position. The adapter writes qnty, amount and yousave into the beans of the caller's list.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.customer.CartActivity;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * A single holder field shared by all rows and overwritten on each getView; for that reason
     * the watcher looks its views up from finalConvertView instead of using holder.
     */
    private ViewHolder holder = null;
    int minteger = 0;

    private Context parent;
    private ArrayList<MyCartBean> arrayList;
    private AddProductToCartInterface addProductToCartInterface;

    private String productId;

    /**
     * The list is kept by reference, so bean updates made here are visible to whoever owns the
     * list.
     */
    public CartListAdapter(Context parent, ArrayList<MyCartBean> arrayList)
    {
        this.parent=parent;
        this.arrayList=arrayList;
        mInflater =LayoutInflater.from(this.parent);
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
        // One view type per position, so ListView only passes back a convertView that was built
        // for that same position; an empty list still reports 1 because ListView requires at least
        // one type.
        return arrayList.size() >0 ? getCount() : 1 ;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getViewTypeCount: position 5 is type 5, inside the 0..count-1 range ListView
        // expects.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {

        try
        {
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.cartadapter, null);

                holder = new ViewHolder();
                holder.laycard=(LinearLayout) convertView.findViewById(R.id.laycard);
                holder.laymrpselrate=(LinearLayout) convertView.findViewById(R.id.laymrpselrate);
                holder.layrangerate=(LinearLayout) convertView.findViewById(R.id.layrangerate);
                holder.layrangenote=(LinearLayout) convertView.findViewById(R.id.layrangenote);
                // The note container is hidden once, when the row is built; the bind code below
                // only toggles txtrangenote inside it.
                holder.layrangenote.setVisibility(View.GONE);

                holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
                holder.txtItemname =(TextView) convertView.findViewById(R.id.cartlist_itemname);
                holder.txtSubTotal = (TextView) convertView.findViewById(R.id.cartlist_subtotal);
                holder.product_qty = (EditText) convertView.findViewById(R.id.cartlist_qty);
                holder.textview_product_sellers = (TextView) convertView.findViewById(R.id.textview_product_sellers);
                holder.txtsubcategory = (TextView) convertView.findViewById(R.id.txtsubcategory);
                holder.txtcategory = (TextView) convertView.findViewById(R.id.txtcategory);
                holder.textview_product_rate = (TextView) convertView.findViewById(R.id.textview_product_rate);
                holder.txtseller= (TextView) convertView.findViewById(R.id.txtseller);
                holder.txt_rate= (TextView) convertView.findViewById(R.id.txt_rate);
                holder.txtmrp = (TextView) convertView.findViewById(R.id.txtmrp);
                holder.txt_yousave = (TextView) convertView.findViewById(R.id.txt_yousave);
                holder.btndelete = (Button)convertView.findViewById(R.id.btndelete);
                holder.txtminordqty=convertView.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty=convertView.findViewById(R.id.txtmaxordqty);
                holder.txtrange=convertView.findViewById(R.id.txtrange);
                holder.txtrangenote=convertView.findViewById(R.id.txtrangenote);
                holder.txtstocknote=convertView.findViewById(R.id.txtstocknote);
                holder.txtdist=convertView.findViewById(R.id.txtdist);
                holder.txtraterange=convertView.findViewById(R.id.txtraterange);
                holder.txtuom_code=convertView.findViewById(R.id.txtuom_code);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            holder.txtseller.setText( "By "+arrayList.get(pos).getMerchantName()+" "+parent.getResources().getString(R.string.distance)+" "+arrayList.get(pos).getDistance()+" km") ;

            holder.txtminordqty.setText(arrayList.get(pos).getMinqnty());
            holder.txtmaxordqty.setText(arrayList.get(pos).getMaxOrdQty());

            // Set from the bean here and replaced by the localized yes or no label below.
            holder.txtrange.setText(arrayList.get(pos).getRange());
            String ranges = arrayList.get(pos).getRange();
            String distance=arrayList.get(pos).getDistance();
            holder.txtdist.setText(distance);
            try{
                // Any range value other than "false", in any case, selects the range layout; a
                // null range throws and is ignored, which leaves the visibility from the previous
                // bind.
                if(ranges.equalsIgnoreCase("false")){
                    holder.laymrpselrate.setVisibility(View.VISIBLE);
                    holder.layrangerate.setVisibility(View.GONE);
                    holder.txtrange.setText(parent.getResources().getText(R.string.no));
                    holder.txtrangenote.setVisibility(View.GONE);
                }else{
                    holder.laymrpselrate.setVisibility(View.GONE);
                    holder.layrangerate.setVisibility(View.VISIBLE);
                    holder.txtrange.setText(parent.getResources().getText(R.string.yes));
                    holder.txtrangenote.setVisibility(View.VISIBLE);
                    holder.txtrangenote.setText(""+parent.getResources().getText(R.string.rangenote));
                }

            }catch(Exception ignored){

            }

            // Captured for the watcher, which looks views up in this row rather than in the shared
            // holder field.
            final View finalConvertView = convertView;
            // The watcher from the previous getView call is removed before a new one is attached to
            // the EditText.
            if(holder.qtyWatcher != null){
                holder.product_qty.removeTextChangedListener(holder.qtyWatcher);
            }
            // The watcher captures pos; this works because each row view is only reused for the
            // same position (see getItemViewType).
            holder.qtyWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TextView cartlist_subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);
                    EditText edtnewText = (EditText) finalConvertView.findViewById(R.id.cartlist_qty);
                    // Only non-empty text that Utilities.isParsableQty accepts is priced; anything
                    // else resets qnty and amount to zero and shows a zero subtotal.
                    if((s.toString().trim()!="" && ( s.toString() != null && s.toString().length()!=0)) && Utilities.isParsableQty(s.toString())){
                        // perdigit is the number of decimal places allowed for this product and is
                        // used below to choose the input mode.
                        int perdigit=Integer.parseInt(arrayList.get(pos).getPerdigit());
                        edtnewText.setTag(arrayList.get(pos));
                        Float newText = Float.valueOf(s.toString());
                        float fmaxqnty = Float.parseFloat(arrayList.get(pos).getMaxOrdQty());
                        float fminqnty = Float.parseFloat(arrayList.get(pos).getMinqnty());
                        // Example: with min 1 and max 10, an entry of 12 sets amount to 0 and
                        // keeps the old qnty; the error text is shown only while the field is
                        // focusable.
                        if(newText > fmaxqnty || newText < fminqnty){
                            arrayList.get(pos).setAmount(0);
                            if(edtnewText.isFocusable()){

                                edtnewText.setError(parent.getResources().getString(R.string.maxordlimit));
                            }else{
                                edtnewText.setError(null);
                            }

                        }else{
                            // With perdigit 0 the field switches to integer input; otherwise a
                            // filter limiting it to 7 integer digits and perdigit decimals is
                            // installed on each valid edit.
                            if(perdigit==0){
                                edtnewText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }else{
                                edtnewText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, perdigit)});
                            }
                            float qnty=0;
                            Float qntyq = Float.valueOf(s.toString());
                            qnty = Float.parseFloat(String.valueOf(qntyq));
                            arrayList.get(pos).setQnty(qnty);
                            float price = 0,mAmt=0;
                            // Range-priced items are charged at MRP; the rest use the bean's price
                            // string.
                            if (arrayList.get(pos).getRange().equalsIgnoreCase("true"))
                            {
                                  price = arrayList.get(pos).getMrp();
                            }
                            else
                                {
                                mAmt = Float.parseFloat(arrayList.get(pos).getPrice());
                                price = mAmt;
                            }

                            // Example: a quantity of 2.5 at price 40.0 gives an amount of 100.0.
                            mAmt = Float.parseFloat(String.valueOf(qntyq)) * price;
                            arrayList.get(pos).setAmount(mAmt);
                        }
                    } else {
                        arrayList.get(pos).setQnty(0);
                        cartlist_subtotal.setText("0 " + "\u20B9");
                        arrayList.get(pos).setAmount(0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after onTextChanged, so it shows the amount just stored, for example
                    // "100.0" plus the currency suffix, without the two-decimal formatting used at
                    // bind time.
                    TextView cartlist_subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);
                    if((s.toString().trim()!="" && ( s.toString() != null && s.toString().length()!=0))){
                        cartlist_subtotal.setText(arrayList.get(pos).getAmount()+" "+"\u20B9");
                    }else{
                        arrayList.get(pos).setQnty(0);
                        cartlist_subtotal.setText("0 "+"\u20B9");
                        arrayList.get(pos).setAmount(0);
                    }
                    // Every edit, including the one fired by setText during binding, triggers a
                    // total recalculation when the host is CartActivity.
                    if(parent instanceof CartActivity){
                        ((CartActivity) parent).calculate_total();
                    }
                }
            };
            holder.product_qty.addTextChangedListener(holder.qtyWatcher);

            // Deletion is handed to the activity with product id, merchant id and position; the
            // adapter does not remove the bean itself.
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parent instanceof CartActivity) {
                        try{
                            ((CartActivity) parent).deleteItemFromCart(arrayList.get(pos).getProduct_id(),arrayList.get(pos).getMerchantId(),pos);
                        }catch(Exception exc)
                        {
                            exc.printStackTrace();
                        }
                    }
                }
            });
            holder.txtmrp.setText(String.format("%.2f",arrayList.get(pos).getMrp()));
            // Savings equal MRP minus selling price, for example 120.00 - 100.00 = 20.00, and are
            // also stored on the bean.
            float yousavemrp =arrayList.get(pos).getMrp() - Float.parseFloat(arrayList.get(pos).getPrice()) ;
            arrayList.get(pos).setYousave(yousavemrp);
            holder.txt_yousave.setText(String.format("%.2f",yousavemrp) + " " + "\u20B9");
            // Shown as MRP then selling price, for example "120.00 - 100.00"; String.format uses
            // the default locale's decimal separator.
            holder.txtraterange.setText(String.format("%.2f",arrayList.get(pos).getMrp()) + " - " + String.format("%.2f",Float.parseFloat(arrayList.get(pos).getPrice()))) ;
            holder.txtItemname.setText(arrayList.get(pos).getProduct_name());



            // Float quantities always print with a decimal, for example 3.0 becomes "3" after the
            // trim below, while 2.5 stays "2.5".
            String product_qty_str = String.valueOf(arrayList.get(pos).getQnty());
            // Drop a trailing ".0" from whole quantities
            if(product_qty_str.contains(".0")){
                if (product_qty_str.endsWith(".0")) {
                    product_qty_str = product_qty_str.substring(0, product_qty_str.length() - 2);
                }
            }
            // Setting the text fires the watcher added above, which recomputes the amount from
            // this quantity.
            holder.product_qty.setText(product_qty_str);

            // Read after setText above, so it reflects the amount the watcher has just recomputed.
            double price = Double.parseDouble(String.valueOf(arrayList.get(pos).getAmount()));
            // Indian digit grouping: 1234567.5 prints as 12,34,567.50, and 0.5 as 0.50.
            DecimalFormat formatter = new DecimalFormat("0.00");
            String stPrice = Utilities.groupIndian(formatter, price);
            holder.txtSubTotal.setText(stPrice + " " + "\u20B9");
            // getPrice is a string; a non-numeric price throws and ends the bind in the outer
            // catch.
            double price1 = Double.parseDouble(String.valueOf(arrayList.get(pos).getPrice()));
            DecimalFormat formatter1 = new DecimalFormat("0.00");
            String stPrice1 = Utilities.groupIndian(formatter1, price1);
            holder.txt_rate.setText(stPrice1 + " " + "\u20B9");




            // Rows with an empty image path cancel any pending load and clear the recycled view.
            if(!arrayList.get(pos).getItemImgPath().equalsIgnoreCase(""))
            {
                try{
                    // Picasso loads asynchronously into the ImageView and replaces any earlier
                    // request for that view.
                    Picasso.with(parent).load(arrayList.get(pos).getItemImgPath()).into(holder.imgitm);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }else{
                Picasso.with(parent).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }

            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The content string loses a trailing ".0", so "500.0" is passed as "500".
                    if (parent instanceof CartActivity) {
                        ((CartActivity) parent).expandImage(arrayList.get(pos).getItemImgPath(),arrayList.get(pos).getProduct_name(),arrayList.get(pos).getBrand(),arrayList.get(pos).getContent().replaceAll("\\.0$",""),arrayList.get(pos).getUOMCode(),arrayList.get(pos).getPackOfQty());
                    }
                    // Returning false leaves the event to other handlers; the listener runs for
                    // every touch event, not only taps.
                    return false;
                }
            });

        }catch(Exception ex)
        {
            // A failure anywhere in binding is only logged, and the row is still returned.
            ex.printStackTrace();
        }


        return convertView;

    }

    private static class ViewHolder {
        /**
         * The watcher now attached to product_qty, kept so the next bind can detach it first.
         */
        TextWatcher qtyWatcher;
        ImageView imgitm;
        TextView txtItemname,txtSubTotal,textview_product_sellers;
        TextView txtsubcategory,txtcategory;
        TextView textview_product_offers,textview_product_rate,txt_rate ;
        EditText product_qty;
        TextView txtseller;
        TextView txtmrp,txt_yousave;
        Button btndelete;
        LinearLayout laymrpselrate,layrangerate,laycard,layrangenote;
        TextView txtminordqty,txtmaxordqty,txtrange,txtrangenote,txtstocknote,txtdist,txtraterange,txtuom_code;

    }

    /**
     * Rejects an edit when the text it would leave does not match the pattern.
     */
    class DecimalDigitsInputFilter implements InputFilter {
        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With 7 and perdigit 2 this allows up to 7 integer digits and a dot with up to 2
            // further digits; the empty alternative lets a blank field match.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Builds the text the field would hold after the edit; for example, dest "12.3" with
            // "4" typed at the end gives "12.34", which matches for perdigit 2, while "12.345"
            // does not.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            // Returning "" drops the inserted text; returning null accepts the edit unchanged.
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
