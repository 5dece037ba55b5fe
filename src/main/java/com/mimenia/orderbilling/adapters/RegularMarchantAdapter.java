/*
 * Lists merchants and lets each real row delete its merchant, both from the in-memory list and
 * from the getMerchantsAgainstItems table in the local SQLite database. A row whose name equals
 * "No data", ignoring case, is treated as a placeholder and shows no delete button. After a
 * delete, notifyDataSetChanged makes the list redraw from the shortened list.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.ArrayList;

public class RegularMarchantAdapter extends  BaseAdapter {

    private ArrayList<Merchants_against_items>arrayList;
    private Context parent;
    private ViewHolder holder;
    Merchants_against_items merchants_against_items;


    public RegularMarchantAdapter(Context parent, ArrayList<Merchants_against_items> arrayList) {
        this.parent = parent;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        try {

            if (view != null) {
            holder = (ViewHolder) view.getTag();
            } else {
            holder = new ViewHolder();
            // The row is inflated against the list as parent but not attached, so it takes its
            // layout parameters from the parent while the list adds the row itself.
            LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.regular_marchant_item, viewGroup, false);
            holder.MarchantName = (TextView) view.findViewById(R.id.MarchantName);
                holder.imgdelete = (ImageView)view.findViewById(R.id.imgdelete);
                view.setTag(holder);
            }

            if (arrayList.get(i).getMerchant_name().equalsIgnoreCase("No data")) {
                holder.MarchantName.setText(arrayList.get(i).getMerchant_name());
                holder.imgdelete.setVisibility(View.GONE);
            } else {
                holder.MarchantName.setText(arrayList.get(i).getMerchant_name());
                // This field is rewritten on every bind, so the click handler below reads the
                // final local copy instead of the field.
                merchants_against_items=arrayList.get(i);
                // each row's delete button removes the merchant it was bound to
                final Merchants_against_items rowItem = merchants_against_items;

                holder.imgdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new helper is created for each click, and its database is closed once
                        // the delete is done.
                        DatabaseHelper databaseHelper=new DatabaseHelper(parent,AnyMartDatabaseConstants.DATABASE__NAME_URL);
                        // Removes the first list element equal to the row's bean, before the
                        // database delete.
                        arrayList.remove(rowItem);
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();

                        // Deletes every table row whose MerchantId matches, with the id passed as
                        // a bound argument rather than joined into the SQL.
                        db.delete("getMerchantsAgainstItems", "MerchantId=?",
                                new String[]{rowItem.getMerchant_id()});
                        db.close();
                        notifyDataSetChanged();

                    }
                });
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        TextView MarchantName;
        ImageView imgdelete;
    }
}
