/*
 * Shows sub-category rows, using the same row layout as the category list. Each row shows the
 * sub-category name and a logo; the checkbox and the count view are hidden when the row is
 * inflated. A row named "Offers and Promotion", in any case, gets the bundled offer drawable.
 * Other rows load the sub-category image, fall back to the category image, or clear the logo. The
 * caller's list is shown directly, with no filtering or click handling.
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

public class MerchSubCategoryAdapter extends BaseAdapter {
    private ViewHolder holder = null;
    /**
     * The caller's list, shown directly and never copied.
     */
    private ArrayList<AllCatSubcatItems> arrayList;


    int minteger = 0;
    private String productId;
    private Context parent;
    private AddProductToCartInterface addProductToCartInterface;
    private LayoutInflater mInflater;
    public MerchSubCategoryAdapter(Context context, ArrayList<AllCatSubcatItems> arrayList) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // The category row layout is reused here, so the ids looked up below are the same
                // ones the category list uses.
                convertView = mInflater.inflate(R.layout.merch_category_row, null);
                holder = new ViewHolder();

                holder.card_view=(CardView) convertView.findViewById(R.id.card_view);
                holder.categotyName = (TextView) convertView.findViewById(R.id.textview_category_name);
                holder.subcatcount = (TextView) convertView.findViewById(R.id.txt_subcat_count);
                holder.subcatcount.setVisibility(View.GONE);
                holder.imageview_cat_logo = (ImageView) convertView.findViewById(R.id.imageview_cat_logo);
                holder.rel_lay_grid = (RelativeLayout) convertView.findViewById(R.id.rel_lay_grid);
                 holder.check_catgry = (CheckBox) convertView.findViewById(R.id.check_catgry);
                 holder.check_catgry.setVisibility(View.GONE);


                convertView.setTag(holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null sub-category name reaches this call and the equalsIgnoreCase check below without
        // any guard.
        holder.categotyName.setText(arrayList.get(position).getSubCategoryName());


        // A case-insensitive name match picks the bundled drawable, so neither image path is read
        // for this row.
        if(arrayList.get(position).getSubCategoryName().equalsIgnoreCase("Offers and Promotion")){

            try {
                Picasso.with(this.parent).load(R.drawable.offer).into(holder.imageview_cat_logo);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }else{

            // Prefers the sub-category image and falls back to the category image. With both empty
            // any pending load is cancelled and the ImageView is cleared.
            if (!arrayList.get(position).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(this.parent).load(arrayList.get(position).getSubCatImgPath()).into(holder.imageview_cat_logo);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }else if (!arrayList.get(position).getCatImgPath().equalsIgnoreCase("")) {

                try {
                    Picasso.with(this.parent).load(arrayList.get(position).getCatImgPath()).into(holder.imageview_cat_logo);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }else{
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
