/*
 * Binds subcategory entries to grid cells, reusing recycled cells through a tagged ViewHolder.
 * Each cell gets the subcategory name, its item count and one image loaded by Picasso, chosen from
 * three paths in a fixed order where the first non-empty path wins.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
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
 * Cells of the subcategory grid: image, subcategory name and its item count. The grid's own item
 * listener (SubCategoryActivity) opens the item list of the tapped subcategory.
 */
public class SubcategoryAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;
    /**
     * Shared across calls and reassigned on each, so it only ever refers to the cell currently
     * being bound.
     */
    private ViewHolder holder;

    public SubcategoryAdapter(Context parent, ArrayList<AllCatSubcatItems> arrayList) {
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
                // A recycled cell already carries its holder from the inflate branch, so
                // findViewById runs once per cell, not once per row.
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mm_subcategory_cell, viewGroup, false);
                holder = new ViewHolder();
                holder.imgsubcat = (ImageView) view.findViewById(R.id.img_subcat);
                holder.txtsubcatname = (TextView) view.findViewById(R.id.txt_subcatname);
                holder.txtitemcount = (TextView) view.findViewById(R.id.txt_subcat_itemcount);
                view.setTag(holder);
            }

            holder.txtsubcatname.setText(arrayList.get(position).getSubCategoryName());
            // String.valueOf is needed because setText with an int would be read as a string
            // resource id; a count of 12 shows as 12.
            holder.txtitemcount.setText(String.valueOf(arrayList.get(position).getItemcount()));

            // Image fallback: the subcategory image, then the category image, then the segment
            // image; when all are empty the image is cleared.
            if (!arrayList.get(position).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(position).getSubCatImgPath()).into(holder.imgsubcat);
                } catch (Exception e) {
                    // A failed load request is printed and leaves the name and count already set.
                    e.printStackTrace();
                }
            } else if (!arrayList.get(position).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    // Reached only when the subcategory path is empty; a row with no subcategory
                    // image but a category image set shows the category image, and the segment
                    // path is then never checked.
                    Picasso.with(parent).load(arrayList.get(position).getCatImgPath()).into(holder.imgsubcat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(position).getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(position).getBusiSegImgPath()).into(holder.imgsubcat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Cancelling first stops a pending load for the cell's previous row from filling
                // the image after it is cleared.
                Picasso.with(parent).cancelRequest(holder.imgsubcat);
                holder.imgsubcat.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        ImageView imgsubcat;
        TextView txtsubcatname, txtitemcount;
    }
}
