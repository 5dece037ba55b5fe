package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.customer.AddRegularMerchants;
import com.mimenia.orderbilling.interfaces.AddMerchant;

import java.util.ArrayList;

/**
 * Rows of the merchants with offers valid today: merchant name, the offered product with its
 * offer, and a check box. Checking a merchant reports the pick to the host through AddMerchant,
 * which collects that merchant's offer rows for the add button.
 */
public class AddRegularMerchantAdapter extends BaseAdapter {

    private Context parent;
    private ArrayList<Merchants_against_items> arrayList;
    private AddMerchant addMerchant;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    /**
     * Merchant ids already reported to the host; the host ignores a second pick of the same
     * merchant, so a checked row stays checked.
     */
    private ArrayList<String> pickedIds = new ArrayList<>();

    public AddRegularMerchantAdapter(Context parent, ArrayList<Merchants_against_items> arrayList, AddMerchant addMerchant) {
        this.parent = parent;
        this.arrayList = arrayList;
        this.addMerchant = addMerchant;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mm_add_merchant_row, viewGroup, false);
                holder = new ViewHolder();
                holder.txtmerchname = (TextView) view.findViewById(R.id.txt_addmerch_name);
                holder.txtoffer = (TextView) view.findViewById(R.id.txt_addmerch_offer);
                holder.chkmerch = (CheckBox) view.findViewById(R.id.chk_addmerch);
                view.setTag(holder);
            }

            final Merchants_against_items rowItem = arrayList.get(position);
            holder.txtmerchname.setText(rowItem.getMerchant_name());
            holder.txtoffer.setText(rowItem.getProduct_name() + " : " + rowItem.getOffers());

            holder.chkmerch.setChecked(pickedIds.contains(rowItem.getMerchant_id()));
            holder.chkmerch.setEnabled(!pickedIds.contains(rowItem.getMerchant_id()));
            holder.chkmerch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        pickedIds.add(rowItem.getMerchant_id());
                        v.setEnabled(false);
                        // The offer counts as valid when today lies within its dates.
                        boolean validity_rate = AddRegularMerchants.compare_date(rowItem.getValidfrom(), rowItem.getValidto());
                        addMerchant.addMerchantsAgainstItems(rowItem.getMerchant_id(), rowItem.getMerchant_name(), rowItem.getPrice(),
                                (int) rowItem.getQnty(), rowItem.getOffers(), rowItem.getMinqnty(), rowItem.getProduct_name(),
                                rowItem.getFreeitemid(), rowItem.getFreeitemname(), rowItem.getValidfrom(), rowItem.getFreeitemqty(), validity_rate);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView txtmerchname, txtoffer;
        CheckBox chkmerch;
    }
}
