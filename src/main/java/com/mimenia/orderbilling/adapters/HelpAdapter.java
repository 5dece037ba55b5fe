/*
 * Lists one help row per string in the given list, using the helpadapter layout and reusing rows
 * through a ViewHolder stored as the view tag; each row shows the fixed texts "Help" and "Message"
 * rather than its string.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.NotificationBean;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
    private Context parent;
    private LayoutInflater mInflater;
    NotificationBean notificationBean;
    /**
     * The caller's list, not a copy; only getCount and getItem read it.
     */
    private ArrayList<String> list;
    ViewHolder holder;

    public HelpAdapter(Context parent,ArrayList<String>list )
    {
        this.list= list;
        this.parent= parent;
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


    @Override
    public View getView(int position,  View row, ViewGroup viewGroup) {
        try{



            LayoutInflater inflater = null;
            if(row != null) {
                holder  = (ViewHolder) row.getTag();
            } else {
                holder = new ViewHolder();
                // The inflater is fetched from the constructor's context only when a new row must
                // be built.
                inflater = ((LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(R.layout.helpadapter, viewGroup, false);
                holder.helptitle=row.findViewById(R.id.txt_helpname);
                holder.helptextmessage=row.findViewById(R.id.txt_msghelp);

                row.setTag(holder);
            }
            // The position's string is not read, so all rows look the same.
            holder.helptitle.setText("Help");
            holder.helptextmessage.setText("Message");








        }catch (Exception e){
            e.printStackTrace();
        }



        // Null if creating a new row threw before inflation finished.
        return row;
    }







    private static class ViewHolder {
       TextView helptitle,helptextmessage;
    }


}
