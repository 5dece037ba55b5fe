/*
 * Shows a list of VehicleBean items, one row per vehicle with its vehicle number in a single
 * TextView, inflating each row once and reusing it through a ViewHolder stored as the view's tag.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.VehicleBean;

import java.util.ArrayList;

public class VehicleAdapter extends BaseAdapter {

    /**
     * Context used to get the inflater; in getView the parameter named parent is the ViewGroup, so
     * this field is reached through this.parent.
     */
    private Context parent;
    private ViewHolder holder;
    private ArrayList<VehicleBean> arrayList;
    public VehicleAdapter(Context c, ArrayList<VehicleBean> arrayList) {
        parent = c;
        this.arrayList = arrayList;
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
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params while leaving ListView to add the row.
            convertView = inflater.inflate(R.layout.custom_vehicle, parent, false);
            holder.vehicle_no = convertView.findViewById(R.id.vehicle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and reused rows, so a recycled view always shows the number for its
        // current position.
        holder.vehicle_no.setText(arrayList.get(pos).getVehicleNumber());
        return convertView;
    }

    private static class ViewHolder {
        TextView vehicle_no;
    }
}
