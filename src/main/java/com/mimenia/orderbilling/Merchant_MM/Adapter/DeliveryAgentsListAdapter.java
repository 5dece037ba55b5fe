/*
 * Each row reuses the recycled view when one is given, with a ViewHolder in the view's tag caching
 * its two text views, and is filled from the agent at that position. The list is kept by
 * reference, not copied, so the caller has to call notifyDataSetChanged after changing it.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.DeliveryAgentBean;
import com.mimenia.orderbilling.R;

import java.util.ArrayList;

/**
 * List adapter for delivery agents (PendingDeliveries keeps a field of this type): one row per
 * agent with name and mobile, in the same row layout as adapters.DelboyRecyclerAdapter.
 */
public class DeliveryAgentsListAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<DeliveryAgentBean> listAgents;
    private LayoutInflater mInflater;

    public DeliveryAgentsListAdapter(Context context, ArrayList<DeliveryAgentBean> listAgents) {
        this.parent = context;
        this.listAgents = listAgents;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listAgents.size();
    }

    @Override
    public Object getItem(int position) {
        return listAgents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // without the view being added to the list a second time.
            convertView = mInflater.inflate(R.layout.lay_delagent, group, false);
            holder = new ViewHolder();
            holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            holder.txtmob = (TextView) convertView.findViewById(R.id.txtmob);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, for new and recycled rows alike, so a reused row never
        // shows the previous agent.
        holder.txtname.setText(listAgents.get(position).getUserName());
        holder.txtmob.setText(listAgents.get(position).getMobile());
        return convertView;
    }

    private static class ViewHolder {
        TextView txtname, txtmob;
    }
}
