/*
 * Fills each ListView row with one MyCartBean cart line: seller, name, category, order limits,
 * distance, quantity, subtotal, rate, MRP, savings and image. Rows are recycled through a
 * ViewHolder kept as the view's tag. The bean's range flag chooses whether the MRP and
 * selling-rate block or the rate-range block is shown. Binding also writes the computed saving
 * back into the bean, so displaying the list changes its items.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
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
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CheckoutListAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private ArrayList<MyCartBean> arrayList;
    /**
     * Every getView call reassigns this to the holder of the row being bound, so it only means
     * something during that call.
     */
    private ViewHolder holder;
    private Context parent;
    private String productId;

    int minteger = 0;
    private AddProductToCartInterface addProductToCartInterface;

    public CheckoutListAdapter(Context context, ArrayList<MyCartBean> arrayLists) {
        parent = context;
        arrayList = arrayLists;
        mInflater = LayoutInflater.from(parent);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            if (convertView == null) {
                // With no parent, the layout params on the XML root are not applied, and ListView
                // gives the row default ones.
                convertView = mInflater.inflate(R.layout.checkoutadapter, null);
                holder = new ViewHolder();

                holder.laymrpselrate = convertView
                        .findViewById(R.id.laymrpselrate);
                holder.layrangerate = convertView.findViewById(R.id.layrangerate);
                holder.layrangenote = convertView .findViewById(R.id.layrangenote);
                // Hidden once when the row is created and never shown anywhere in this adapter, so
                // reused rows keep it hidden.
                holder.layrangenote.setVisibility(View.GONE);

                holder.imgitm = convertView.findViewById(R.id.imgitm);
                holder.txtItemname = convertView.findViewById(R.id.cartlist_itemname);
                holder.txtSubTotal = convertView.findViewById(R.id.cartlist_subtotal);
                holder.product_qty = convertView.findViewById(R.id.cartlist_qty);
                holder.txtsubcategory = convertView.findViewById(R.id.txtsubcategory);
                holder.txtcategory = convertView.findViewById(R.id.txtcategory);
                holder.rate = convertView.findViewById(R.id.rate);
                holder.txtmrp = convertView.findViewById(R.id.txtmrp);
                holder.txt_yousave = convertView.findViewById(R.id.txt_yousave);
                holder.txtuom_code = convertView.findViewById(R.id.txtuom_code);
                holder.txtseller = convertView.findViewById(R.id.txtseller);
                holder.txtdist = convertView.findViewById(R.id.txtdist);
                holder.txtminordqty = convertView.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty = convertView.findViewById(R.id.txtmaxordqty);
                holder.txtrange = convertView.findViewById(R.id.txtrange);
                holder.txtrangenote = convertView.findViewById(R.id.txtrangenote);
                holder.txtstocknote = convertView.findViewById(R.id.txtstocknote);
                holder.txtraterange = convertView.findViewById(R.id.txtraterange);
                holder.textview_product_sellers = convertView.findViewById(R.id.textview_product_sellers);
                holder.textview_product_rate = convertView.findViewById(R.id.textview_product_rate);


                // Storing the holder on the view lets the reuse branch skip every findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.txtseller.setText("By "+arrayList.get(i).getMerchantName());

            holder.txtItemname.setText(arrayList.get(i).getProduct_name());
            holder.txtcategory.setText(arrayList.get(i).getCategoryName());
            holder.txtsubcategory.setText(arrayList.get(i).getSubCategoryName());

            holder.txtminordqty.setText(arrayList.get(i).getMinqnty());
            holder.txtmaxordqty.setText(arrayList.get(i).getMaxOrdQty());
            holder.txtrange.setText(arrayList.get(i).getRange());
            String selRange = arrayList.get(i).getRange();
            String dist=arrayList.get(i).getDistance();
            holder.txtdist.setText(dist);

            // Only the text "true", in any letter case, selects the rate-range layout. "false",
            // any other text and an empty value take the else branch. A null range throws here,
            // and the outer catch returns the row partly bound. Both branches replace the raw
            // range text set above with the Yes or No string.
            if(selRange.equalsIgnoreCase("true")){
                holder.laymrpselrate.setVisibility(View.GONE);
                holder.layrangerate.setVisibility(View.VISIBLE);
                holder.txtrange.setText(parent.getResources().getText(R.string.yes));
                holder.txtrangenote.setVisibility(View.VISIBLE);
                holder.txtrangenote.setText(""+parent.getResources().getText(R.string.rangenote));
            }else{
                holder.laymrpselrate.setVisibility(View.VISIBLE);
                holder.layrangerate.setVisibility(View.GONE);
                holder.txtrange.setText(parent.getResources().getText(R.string.no));
                holder.txtrangenote.setVisibility(View.GONE);
            }

            // Whole quantities drop their trailing ".0": a quantity of 3.0 prints as "3.0" and
            // shows as "3", while 2.5 stays "2.5".
            String value = String.valueOf(arrayList.get(i).getQnty());
            String str2 = ".0";
            if(value.contains(str2) && value.endsWith(str2)){
                String str3 = value.substring(0, value.length() - str2.length());
                holder.product_qty.setText(str3);
            }else {
                holder.product_qty.setText(value);
            }
            // Amount and price pass through text into a double. A non-numeric value throws
            // NumberFormatException, which the outer catch absorbs.
            double total = Double.parseDouble(String.valueOf(arrayList.get(i).getAmount()));
            // DecimalFormat cannot vary the grouping size, so Utilities.groupIndian inserts the
            // separators. So 1234567.5 formats as "12,34,567.50", and 0.5 formats as "0.50".
            java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
            String value2 = Utilities.groupIndian(df, total);

            // The rupee sign follows the number after a space, e.g. "12,34,567.50 ₹".
            holder.txtSubTotal.setText(value2 + " \u20b9");

            double amt = Double.parseDouble(String.valueOf(arrayList.get(i).getPrice()));
            String value3 = Utilities.groupIndian(df, amt);
            holder.rate.setText(value3 + " \u20b9");

            // These figures use the default locale with no grouping, unlike the two amounts above.
            // An MRP of 120.5 shows as "120.50".
            holder.txtmrp.setText(String.format("%.2f",arrayList.get(i).getMrp()));
            // Shows the MRP first, then the selling price: MRP 120 and price "99.5" give "120.00 -
            // 99.50".
            holder.txtraterange.setText(String.format("%.2f",arrayList.get(i).getMrp())+" - "+String.format("%.2f",Float.parseFloat(arrayList.get(i).getPrice())));

            // The saving is MRP minus price in float arithmetic. 120 minus 99.5 gives 20.5, shown
            // as "20.50 ₹", and a price above the MRP gives a negative saving.
            float savetxt = arrayList.get(i).getMrp()- Float.parseFloat(arrayList.get(i).getPrice());
            // The bean holds the saving from its most recent bind.
            arrayList.get(i).setYousave(savetxt);
            holder.txt_yousave.setText(String.format("%.2f",savetxt) + " \u20b9");
            // The image loads only for a non-empty path. With an empty path, the image is cleared.
            if (!arrayList.get(i).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(i).getItemImgPath()).into(holder.imgitm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Cancelling first keeps a still-pending load for this view's previous item from
                // filling the image after it is cleared.
                Picasso.with(parent).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }
        }catch (Exception e){
            // Any failure while binding is only printed. The view is still returned, and fields
            // not yet set keep what an earlier bind left, or nothing on a new view.
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Caches the row's views so that binding a reused row needs no lookups.
     */
    private static class ViewHolder {
        TextView txtItemname, txtSubTotal,txtsubcategory,txtcategory
                ,rate,txtmrp,txt_yousave,txtuom_code,txtrange
                ,txtseller,txtdist,txtmaxordqty,txtminordqty
                ,txtraterange,txtrangenote,txtstocknote
                ,textview_product_sellers,textview_product_rate;
        LinearLayout laycard,laymrpselrate,layrangerate,layrangenote;
        EditText product_qty;
        ImageView imgitm;
    }
}
