/*
 * Binds a list of merchant items to the rows of an Android adapter view, one row per list element.
 * getView inflates a row layout only when no recycled view is offered, and caches its child views
 * in a ViewHolder kept as the row's tag. It then fills the row with name, segment, area, distance,
 * phone and rating, and alternates an accent colour by position.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<AllCatSubcatItems> arrayList;
    /**
     * Shared across calls and reassigned on every getView, so it only refers to the holder of the
     * row bound most recently.
     */
    private ViewHolder holder;
    private LayoutInflater mInflater;
    private String productId;

    /**
     * The context is used both to build the inflater and to resolve the string and colour
     * resources that getView needs.
     */
    public MerchantAdapter(Context parent, ArrayList<AllCatSubcatItems> arrayList) {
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
        // The id is just the position, so it moves with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            // Inflating and looking up child views happens once per row view; recycled views reuse
            // the holder stored as their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_merchs_adapter, null);
                holder = new ViewHolder();
                holder.btnmerch = (TextView) convertView.findViewById(R.id.btnmerch);
                holder.txtsegmnt = (TextView) convertView.findViewById(R.id.txtsegmnt);
                holder.txtarea = (TextView) convertView.findViewById(R.id.txtarea);
                holder.txtdist = (TextView) convertView.findViewById(R.id.txtdist);
                holder.txtmob = (TextView) convertView.findViewById(R.id.txtmob);
                holder.laymerchgrid = (LinearLayout) convertView.findViewById(R.id.laymerchgrid);
                holder.viewcolor = convertView.findViewById(R.id.viewcolor);
                holder.rating = (RatingBar) convertView.findViewById(R.id.rating);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.btnmerch.setText(arrayList.get(position).getMerchant_name());
            holder.txtsegmnt.setText(arrayList.get(position).getMerchsegDesc());
            holder.txtarea.setText(arrayList.get(position).getMercharea());
            // A distance of 3.2 shows as the localized distance label followed by "3.2 km".
            holder.txtdist.setText(parent.getResources().getString(R.string.distance) + " " + arrayList.get(position).getMerchdist() + " km");
            holder.txtmob.setText(arrayList.get(position).getMerchmob());

            holder.rating.setNumStars(5);
            holder.rating.setRating(arrayList.get(position).getRatingcnt());

            // Alternate the accent colour for odd and even rows
            if ((position % 2) == 1) {
                // For example, position 3 gives 3 % 2 == 1 and takes the dark colour, while
                // positions 0, 2 and 4 take the primary colour.
                holder.viewcolor.setBackgroundColor(parent.getResources().getColor(R.color.btncolordark));
            } else {
                holder.viewcolor.setBackgroundColor(parent.getResources().getColor(R.color.colorPrimary));
            }

        } catch (Exception e) {
            // Any failure during binding is only printed, and the view is still returned as far as
            // it was filled.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds one row's child views so binding avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView btnmerch;
        TextView txtsegmnt;
        TextView txtarea;
        TextView txtdist;
        TextView txtmob;
        LinearLayout laymerchgrid;
        View viewcolor;
        RatingBar rating;
    }

}
