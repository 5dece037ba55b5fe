/*
 * Shows a checkbox row per AdditemBean with the item name beside it. Each tap on a checkbox is
 * reported to the AddItemReport callback with the item's id, name, MRP and new selected state.
 * Selection lives in the beans themselves, so it survives row recycling and is redrawn from them
 * on each getView.
 */
package com.mimenia.orderbilling.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.AdditemBean;
import com.mimenia.orderbilling.interfaces.AddItemReport;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "NewApi"})
public class ItemlistAdapter extends BaseAdapter {
    private Context parent;
    private LayoutInflater mInflater;
    private String productId ;

    private ArrayList<AdditemBean> list;
    AddItemReport addItemReport;
    AdditemBean additemBean;
    ArrayList<Boolean> positionArray;
    int minteger = 0;
    public ItemlistAdapter(Context parent,ArrayList<AdditemBean>list,AddItemReport addItemReport )
    {
        this.parent= parent;
        this.addItemReport= addItemReport;
        this.list=new ArrayList<>();
        // Copies the list into a new ArrayList, but the beans are shared, so setSelected changes
        // are seen through the caller's beans too.
        this.list.addAll(list);
        mInflater=LayoutInflater.from(parent);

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


    public View getView(int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (vi != null) {
                holder = (ViewHolder) vi.getTag();
            } else {

                // Inflating with no parent means the layout params on the row root in XML are
                // dropped.
                vi=mInflater.inflate(R.layout.custom_add_items,null);
                holder = new ViewHolder();
                holder.code = (TextView) vi.findViewById(R.id.item);
                holder.name = (CheckBox) vi.findViewById(R.id.chkitem);
                vi.setTag(holder);
                // Attached once per new row; it reads the bean from the checkbox tag at tap time,
                // so a recycled row reports the bean bound most recently, not the one it was made
                // for.
                holder.name.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox= (CheckBox) v;
                        AdditemBean additemBean = (AdditemBean) checkBox.getTag();
                        additemBean.setSelected( checkBox.isChecked());
                        addItemReport.addItemsReports(additemBean.getItemmasterid(), additemBean.getItemname(),additemBean.getItemMrp(),additemBean.isSelected());
                        notifyDataSetChanged();
                    }
                } );
            }
            final AdditemBean bean = list.get(position);
            holder.code.setText(bean.getItemname());
            // setChecked does not fire the click listener, so binding a row never reports to
            // addItemReport.
            holder.name.setChecked(bean.isSelected());
            holder.name.setTag( bean );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Null if building a new row threw before inflation completed.
        return vi;
    }

    private static class ViewHolder {
        ImageView productImage;
        TextView code;
        CheckBox name;
        Button buttonAdd;

    }


}
