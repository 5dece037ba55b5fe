/*
 * Shows a list of AddUser records in a ListView, one custom_add_users row per entry, with the
 * name, mobile number and password copied into text views on each bind. Rows are recycled through
 * a ViewHolder kept in the row's tag. Each row's share button carries its position as a tag, so
 * the click handler can look the record up again and send its three fields as plain text through a
 * share chooser started from the context given to the constructor.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AddUser;

import java.util.ArrayList;

public class AddUserAdapter  extends BaseAdapter {

    private LayoutInflater mInflater;
    private ViewHolder holder;
    int minteger = 0;

    AddUser addUser;

    private Context parent;
    private ArrayList<AddUser> arrayList;
    private String productId;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear here
     * once the adapter is notified.
     */
    public AddUserAdapter(Context parent, ArrayList<AddUser> arrayList)
    {
        this.parent=parent;
        this.arrayList=arrayList;
        mInflater =LayoutInflater.from(this.parent);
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
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {

        try
        {
            if(convertView == null){
                // Inflated with a null parent, so layout_* attributes on the row layout's root are
                // not applied.
                convertView = mInflater.inflate(R.layout.custom_add_users, null);

                holder = new ViewHolder();
                holder.textName = (TextView) convertView.findViewById(R.id.textName);
                holder.textMobileNo = (TextView) convertView.findViewById(R.id.textMobileNo);
                holder.textPassword = (TextView) convertView.findViewById(R.id.textPassword);
                holder.button_share=(ImageButton)convertView.findViewById(R.id.button_share);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.textName.setText(arrayList.get(pos).getName());
            holder.textMobileNo.setText(arrayList.get(pos).getMobileNumber());
            holder.textPassword.setText(arrayList.get(pos).getPassword());

            // The tag is rewritten on every bind, so a recycled button always points at the row it
            // currently shows.
            holder.button_share.setTag(pos);
            holder.button_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position back from the tag; for example, a tag of 3 builds the
                    // message from arrayList entry 3.
                    int pu_pos = Integer.parseInt(view.getTag().toString());
                    try
                    {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                        String shareBody ="";
                        shareBody="\nYour registration details of application:\nUser name : "+arrayList.get(pu_pos).getName();
                        shareBody=shareBody+"\nMobile number : "+arrayList.get(pu_pos).getMobileNumber();
                        shareBody=shareBody+"\nPassword : "+arrayList.get(pu_pos).getPassword();

                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // createChooser makes the system show the app picker; any exception thrown
                        // while building or starting the intent is caught and dropped without a
                        // log.
                        parent.startActivity(Intent.createChooser(intent, "Share"));
                    }
                    catch (Exception exc)
                    {

                    }
                }
            });


        }catch(Exception ex)
        {
            // A failure while binding is only logged, and the row, possibly partly filled, is
            // still returned.
            ex.printStackTrace();
        }


        return convertView;

    }

    private static class ViewHolder {
        TextView textName, textMobileNo, textPassword;
        ImageButton button_share;
    }

}
