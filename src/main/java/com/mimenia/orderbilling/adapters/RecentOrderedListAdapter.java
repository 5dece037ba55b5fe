/*
 * Lists previously ordered products, one row per MyCartBean, showing the product name and its rate
 * followed by a rupee sign. getView inflates a row only when no view is recycled and keeps its
 * views in a ViewHolder tag. It fills them again from the bean at that position on every call,
 * including reuse.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;

public class RecentOrderedListAdapter extends BaseAdapter {
    int minteger = 0;
    private LayoutInflater mInflater;
    private ArrayList<MyCartBean> arrayList;
    private String productId;
    private AddProductToCartInterface addProductToCartInterface;
    private ViewHolder holder = null;
    private Context parent;

    public RecentOrderedListAdapter(Context parent, ArrayList<MyCartBean> arrayList) {

        this.parent = parent;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(parent);
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recentorderedlist, null);
            holder = new ViewHolder();
            holder.txtWishList = (TextView) convertView.findViewById(R.id.wishlist_itemname);
            holder.txtqty = (TextView) convertView.findViewById(R.id.qty_total);
            // The quantity view is hidden here, yet it is still given the bean's quantity on every
            // bind.
            holder.txtqty.setVisibility(View.GONE);

            holder.txtprice = (TextView) convertView.findViewById(R.id.price_1);

            holder.Image_Delete_row = (ImageView) convertView.findViewById(R.id.img_delete_row_1);
            convertView.setTag(holder);
     } else {
            // A recycled row already has its holder as its tag, so no view lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
      }

        String item = arrayList.get(position).getProduct_name();
        String price = arrayList.get(position).getPrice();
        String qnty = String.valueOf(arrayList.get(position).getQnty());
        String amt = String.valueOf(arrayList.get(position).getAmount());

        holder.txtWishList.setText(item);
        holder.txtprice.setText("Rate : " + price + " ₹");
        holder.txtqty.setText(qnty);

        return convertView;
    }

    /**
     * Holds the row's views; only the name, price, quantity and delete views are assigned in
     * getView.
     */
    private static class ViewHolder {


        TextView txtWishList, txtprice, txtqty;
        ImageView imageviewAddProduct,Image_Delete_row;


    }
}
