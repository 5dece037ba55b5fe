/*
 * Binds stored company domains to list rows, each showing the URL and, when present, its database
 * name; rows are reused through a tagged ViewHolder and no listener is set here.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.URL_Company_Domain;

import java.util.ArrayList;

/**
 * Read-only rows of the stored company domains: the URL and its database name. The "No data"
 * placeholder row has no database name.
 */
public class URL_ListAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<URL_Company_Domain> arrayList;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    public URL_ListAdapter(Context parent, ArrayList<URL_Company_Domain> arrayList) {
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
        // Ids are positions, not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            // Reuse keeps the recycled row's previous visibility state, which is why both branches
            // below set it explicitly.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mm_url_row, viewGroup, false);
                holder = new ViewHolder();
                holder.txturl = (TextView) view.findViewById(R.id.txt_url);
                holder.txtdbname = (TextView) view.findViewById(R.id.txt_dbname);
                view.setTag(holder);
            }

            // setText on a null URL shows an empty line rather than failing.
            holder.txturl.setText(arrayList.get(position).getUrlname());
            // The "No data" row is built without a DBName, so its second line stays hidden.
            if (arrayList.get(position).getDBName() == null) {
                holder.txtdbname.setVisibility(View.GONE);
            } else {
                // Restoring VISIBLE matters when this row reuses a view that was last bound to the
                // placeholder and hidden.
                holder.txtdbname.setVisibility(View.VISIBLE);
                holder.txtdbname.setText(arrayList.get(position).getDBName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView txturl, txtdbname;
    }
}
