/*
 * Binds earlier orders to copy-order dialog rows, each showing the order number and
 * acknowledgement time from a catalogue row object; rows are reused through a tagged ViewHolder.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import java.util.ArrayList;

/**
 * Rows of the copy-order dialogs: one earlier order per row, its order number and the time it was
 * acknowledged. The dialog's list listener copies the tapped order.
 */
public class listcopyAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<AllCatSubcatItems> arrayList;
    private LayoutInflater mInflater;
    /**
     * Holds only the holder of the row currently being bound; getView sets it first on every call.
     */
    private ViewHolder holder;

    public listcopyAdapter(Context parent, ArrayList<AllCatSubcatItems> arrayList) {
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
        // Ids are positions, so they change whenever the list order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Passing false lets the row take the list's layout params while the list itself
                // attaches it.
                view = mInflater.inflate(R.layout.mm_copyorder_row, viewGroup, false);
                holder = new ViewHolder();
                holder.txtsono = (TextView) view.findViewById(R.id.txt_copy_sono);
                holder.txtdoack = (TextView) view.findViewById(R.id.txt_copy_doack);
                view.setTag(holder);
            }

            holder.txtsono.setText(arrayList.get(position).getSono());
            // Shown exactly as stored, with no date formatting, unlike the order-history rows.
            holder.txtdoack.setText(arrayList.get(position).getDoAck());
        } catch (Exception e) {
            // Any exception while binding is printed and the row is returned as far as it was
            // filled.
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView txtsono, txtdoack;
    }
}
