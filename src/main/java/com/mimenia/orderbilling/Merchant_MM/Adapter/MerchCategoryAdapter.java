/*
 * Shows category rows, each with a name and a logo; there are no checkboxes and no click handling.
 * A row whose category name is "Offers and Promotion", in any case, shows a bundled offer
 * drawable. Other rows load the category image path with Picasso, or clear the logo when the path
 * is empty. Every row reports view type 0, while the reported type count follows the list size.
 * The caller's list is shown as it is, so the caller's changes appear once it calls
 * notifyDataSetChanged.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;

import java.util.ArrayList;

public class MerchCategoryAdapter extends BaseAdapter {
    private ViewHolder holder = null;
    /**
     * The caller's list, shown directly and never copied or filtered.
     */
    private ArrayList<AllCatSubcatItems> arrayList;


    int minteger = 0;
    private String productId;
    private Context parent;
    private AddProductToCartInterface addProductToCartInterface;
    private LayoutInflater mInflater;
    public MerchCategoryAdapter(Context context, ArrayList<AllCatSubcatItems> arrayList) {
        this.parent = context;
        this.arrayList = arrayList;

        mInflater = LayoutInflater.from(this.parent);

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

    /**
     * All rows share one view type (see getItemViewType), so rows may be recycled into any
     * position. An empty list still has to report 1, because the type count must be at
     * least one.
     */
    @Override
    public int getViewTypeCount() {

        // The type count is read from the list size at that moment; since every position reports
        // type 0, a list that grows while attached stays within the type count the view set up.
        if (arrayList.size() > 0)
            return getCount();
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.merch_category_row, null);
                holder = new ViewHolder();

                holder.card_view=(CardView) convertView.findViewById(R.id.card_view);
                holder.categotyName = (TextView) convertView.findViewById(R.id.textview_category_name);
                holder.subcatcount = (TextView) convertView.findViewById(R.id.txt_subcat_count);
                holder.subcatcount.setVisibility(View.GONE);
                holder.imageview_cat_logo = (ImageView) convertView.findViewById(R.id.imageview_cat_logo);
                holder.rel_lay_grid = (RelativeLayout) convertView.findViewById(R.id.rel_lay_grid);
                 holder.check_catgry = (CheckBox) convertView.findViewById(R.id.check_catgry);
                 // The checkbox is hidden and the grid8 background is set only at inflation, and
                 // both carry over to recycled rows because nothing later changes them.
                 holder.check_catgry.setVisibility(View.GONE);
                holder.rel_lay_grid.setBackgroundColor(this.parent.getResources().getColor(R.color.grid8));
                convertView.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.categotyName.setText(arrayList.get(position).getCategoryName());
        // The count text is set on every bind, but the view stays hidden because nothing here
        // makes it visible again.
        holder.subcatcount.setText(""+arrayList.get(position).getSubcatcount());

        // A case-insensitive name match picks the bundled drawable, so no image path is read for
        // this row.
        if(arrayList.get(position).getCategoryName().equalsIgnoreCase("Offers and Promotion")){

            try {
                Picasso.with(this.parent).load(R.drawable.offer).into(holder.imageview_cat_logo);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }else{

            // Only a non-empty path is loaded; otherwise the logo is cleared. A null path throws
            // before the try block is reached.
            if (!arrayList.get(position).getCatImgPath().equalsIgnoreCase("") && !arrayList.get(position).getCatImgPath().equalsIgnoreCase(null)) {
                try {
                    Picasso.with(this.parent).load(arrayList.get(position).getCatImgPath()).into(holder.imageview_cat_logo);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                // Cancelling keeps a load that started for an earlier row of this recycled view
                // from finishing into the wrong row.
                Picasso.with(this.parent).cancelRequest(holder.imageview_cat_logo);
                holder.imageview_cat_logo.setImageDrawable(null);
            }
        }

        return convertView;
    }


    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView categotyName;
        TextView subcatcount;
        ImageView imageview_cat_logo;
        RelativeLayout rel_lay_grid;
        CheckBox check_catgry;
        CardView card_view;
    }
}
