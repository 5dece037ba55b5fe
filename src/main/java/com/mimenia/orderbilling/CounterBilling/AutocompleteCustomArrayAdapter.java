package com.mimenia.orderbilling.CounterBilling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.beans.AllCatSubcatItems;

/**
 * The product suggestions of a counter-billing row. Each suggestion is a row of the given layout
 * (list_view_row_item) whose first child is the TextView with the product name; ItemListCB reads
 * that TextView back when a suggestion is picked.
 */
public class AutocompleteCustomArrayAdapter extends ArrayAdapter<AllCatSubcatItems> {

    Context mContext;
    int layoutResourceId;
    AllCatSubcatItems data[] = null;

    public AutocompleteCustomArrayAdapter(Context mContext, int layoutResourceId, AllCatSubcatItems[] data) {
        super(mContext, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        AllCatSubcatItems objectItem = getItem(position);

        TextView textViewItem = (TextView) ((ViewGroup) convertView).getChildAt(0);
        textViewItem.setText(objectItem.getItemName());
        textViewItem.setTag(objectItem.getItemMasterId());

        return convertView;
    }
}
