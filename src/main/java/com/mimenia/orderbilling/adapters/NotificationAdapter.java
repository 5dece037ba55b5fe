/*
 * Shows notification rows, each with the message text followed by " on date " and its date,
 * reusing row views through a ViewHolder tag. Rows and count come straight from the list given to
 * the constructor.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.NotificationBean;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    private ArrayList<NotificationBean> list;
    /**
     * Context used to get the layout inflater when a row is first built.
     */
    private Context parent;
    ViewHolder holder;
    NotificationBean notificationBean;

    private LayoutInflater mInflater;

    public NotificationAdapter(Context context, ArrayList<NotificationBean> arrayList) {
        this.list = arrayList;
        this.parent = context;
    }

    /**
     * Any exception while binding is caught and logged, and the view is returned as it stands.
     */
    public View getView(int pos, View v, ViewGroup view)
    {
        try {
            if (v != null)
                holder = (ViewHolder) v.getTag();
            else {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_notifications, view, false);

                holder.notification = (TextView) v.findViewById(R.id.txt_notification_name);
                holder.txt_notification_qty = (TextView) v.findViewById(R.id.txt_notification_qty);

                holder.notlayout = (LinearLayout) v.findViewById(R.id.notlayout);

                v.setTag(holder);



            }

            String notification = list.get(pos).getNotification();

            // Split once on the whole word "of"; text without it is shown whole.
            String arr[] = notification.split("\\bof\\b", 2);
            // For "Delivery of order 12" the parts are "Delivery " and " order 12", shown as
            // "Delivery of order 12 on date " plus the date; in "Proof" there is no whole word
            // "of", so such text stays one part.
            String first = arr[0];
            String secord = arr.length > 1 ? "of" + arr[1] : "";

            // The "of" is put back between the two parts.
            holder.notification.setText(first+  secord +" on date "+list.get(pos).getDate());

        } catch (Exception e) {

            e.printStackTrace();
        }

        return v;



    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Holds a row's views; getView only writes the notification text.
     */
    private static class ViewHolder
    {
        TextView notification,date,txt_notification_qty;
        LinearLayout notlayout;


    }
}
