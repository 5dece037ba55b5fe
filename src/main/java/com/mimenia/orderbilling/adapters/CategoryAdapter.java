/*
 * Builds ListView rows from AllCatSubcatItems, each showing a category name and an image that
 * Picasso loads from the item's image path. Recycled row views are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import java.util.ArrayList;

/**
 * Rows of the category search result: the category's image and name. The host list handles the
 * tap (CategorySearchActivity opens the category's subcategories).
 */
public class CategoryAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call; it points only at the row being bound at that moment.
     */
    private ViewHolder holder;

    public CategoryAdapter(Context parent, ArrayList<AllCatSubcatItems> arrayList) {
        this.parent = parent;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mm_category_row, viewGroup, false);
                holder = new ViewHolder();
                holder.txtcategoryname = (TextView) view.findViewById(R.id.txt_categoryname);
                holder.imgcategory = (ImageView) view.findViewById(R.id.img_category);
                // Captured at inflation, before any load, so it is the layout's own image and can
                // be restored on a recycled row that held a loaded picture.
                holder.placeholder = holder.imgcategory.getDrawable();
                view.setTag(holder);
            }

            holder.txtcategoryname.setText(arrayList.get(position).getCategoryName());

            // An empty image path loads nothing, so the row shows the layout's placeholder.
            if (!arrayList.get(position).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    // Picasso cancels any earlier request for the same ImageView when a new one
                    // starts, so a recycled row does not receive a previous row's image arriving
                    // late.
                    Picasso.with(parent).load(arrayList.get(position).getCatImgPath()).into(holder.imgcategory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without cancelling, a load started for this view's previous row could finish
                // after the placeholder is set and overwrite it.
                Picasso.with(parent).cancelRequest(holder.imgcategory);
                holder.imgcategory.setImageDrawable(holder.placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView txtcategoryname;
        ImageView imgcategory;
        Drawable placeholder;
    }
}
