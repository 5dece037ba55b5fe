/*
 * Binds each business segment in the list to a grid cell, reusing recycled cells through a tagged
 * ViewHolder so that each cell's views are looked up once. The description is set as text, and the
 * image is loaded by Picasso from its stored path or cleared when the path is empty.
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
import com.mimenia.orderbilling.Merchant_MM.Model.Business;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;

/**
 * Cells of the business segment grid on the customer home: the segment image and its
 * description. BusinessSegmentListActivity's grid listener acts on the tapped segment.
 */
public class SpecialityAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<Business> arrayList;
    private LayoutInflater mInflater;
    /**
     * Only the holder of the cell last bound; getView reassigns it on every call, so it means
     * nothing between calls.
     */
    private ViewHolder holder;

    public SpecialityAdapter(Context parent, ArrayList<Business> arrayList) {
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
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Passing the grid with false takes its layout params without attaching the cell;
                // the grid attaches what getView returns.
                view = mInflater.inflate(R.layout.mm_speciality_cell, viewGroup, false);
                holder = new ViewHolder();
                holder.imgsegment = (ImageView) view.findViewById(R.id.img_segment);
                holder.txtsegment = (TextView) view.findViewById(R.id.txt_segment);
                view.setTag(holder);
            }

            holder.txtsegment.setText(arrayList.get(position).getSegmentDescription());

            // The stored path is CompanyURL + "/images/" + file name; an empty one clears the image.
            if (!arrayList.get(position).getSegmntImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(position).getSegmntImgPath()).into(holder.imgsegment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A recycled cell may still have a load pending for its previous segment;
                // cancelling keeps that image from arriving after the cell is cleared.
                Picasso.with(parent).cancelRequest(holder.imgsegment);
                holder.imgsegment.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        ImageView imgsegment;
        TextView txtsegment;
    }
}
