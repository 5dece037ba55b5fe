package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.data.AnyMartData;

import java.util.List;

/**
 * The vendor's items on the "Add MRP" screen: name, current MRP and purchase MRP, with boxes for
 * the new MRP and the quantity the MRP is for, and a unit spinner ("Select unit", gm, kg, item).
 * An item the user edits is put once into AnyMartData.AddMRP_PO_listBeanArrayList, which the
 * screen's save reads.
 */
public class AdapterAddItems extends BaseAdapter {

    private Context context;
    private List<MarchantPOBean> list;
    private LayoutInflater mInflater;

    public AdapterAddItems(Context context, List<MarchantPOBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_add_items_mrp, parent, false);
            holder = new ViewHolder();
            holder.txtItemName = (TextView) convertView.findViewById(R.id.txt_additem_name);
            holder.txtOldMrp = (TextView) convertView.findViewById(R.id.txt_additem_oldmrp);
            holder.txtPoMrp = (TextView) convertView.findViewById(R.id.txt_additem_pomrp);
            holder.edMrp = (EditText) convertView.findViewById(R.id.ed_additem_mrp);
            holder.edQty = (EditText) convertView.findViewById(R.id.ed_additem_qty);
            holder.spinnerUnit = (Spinner) convertView.findViewById(R.id.spinner_additem_unit);

            // The watchers are added once per row view and write into the item the row shows at
            // that moment (held in holder.bean); while a row is being bound they do nothing.
            holder.edMrp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!holder.binding) {
                        addToMRPList(holder);
                        holder.bean.setMRP(s.toString().trim());
                    }
                }
            });

            holder.edQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!holder.binding) {
                        addToMRPList(holder);
                        holder.bean.setQty(s.toString().trim());
                    }
                }
            });

            holder.spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The spinner also reports the position set while binding; that is the unit
                    // the item already has, and it is not an edit.
                    if (pos != holder.unitPosition) {
                        holder.unitPosition = pos;
                        addToMRPList(holder);
                        holder.bean.setUnit(adapterView.getItemAtPosition(pos).toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MarchantPOBean bean = list.get(position);

        holder.binding = true;
        holder.bean = bean;
        holder.txtItemName.setText(bean.getItemName());
        holder.txtOldMrp.setText("MRP : " + (bean.getOldMRP() == null ? "" : bean.getOldMRP()) + " \u20B9");
        holder.txtPoMrp.setText("Purchase MRP : " + (bean.getPOMRP() == null ? "" : bean.getPOMRP()));
        // The new-MRP box starts from the current MRP, so a row whose quantity or unit alone is
        // changed keeps that MRP.
        if (bean.getMRP() != null) {
            holder.edMrp.setText(bean.getMRP());
        } else {
            holder.edMrp.setText(bean.getOldMRP() == null ? "" : bean.getOldMRP());
        }
        holder.edQty.setText(bean.getQty() == null ? "" : bean.getQty());
        holder.unitPosition = getUnitPosition(holder.spinnerUnit, getUnit(bean));
        holder.spinnerUnit.setSelection(holder.unitPosition);
        holder.binding = false;

        return convertView;
    }

    /**
     * Puts the row's item once into the list the save reads. Its MRP starts as the text of the
     * row's MRP box ("" when there is none) and its unit as "Select unit" when it has none; the
     * save skips an MRP of "" and a unit of "Select unit".
     */
    private void addToMRPList(ViewHolder holder) {
        MarchantPOBean bean = holder.bean;
        if (!AnyMartData.AddMRP_PO_listBeanArrayList.contains(bean)) {
            if (bean.getMRP() == null) {
                bean.setMRP(holder.edMrp.getText().toString().trim());
            }
            if (bean.getUnit() == null) {
                bean.setUnit("Select unit");
            }
            AnyMartData.AddMRP_PO_listBeanArrayList.add(bean);
        }
    }

    private String getUnit(MarchantPOBean bean) {
        return bean.getUnit() == null ? "Select unit" : bean.getUnit();
    }

    private int getUnitPosition(Spinner spinner, String unit) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(unit.trim())) {
                return i;
            }
        }
        return 0;
    }

    private static class ViewHolder {
        TextView txtItemName, txtOldMrp, txtPoMrp;
        EditText edMrp, edQty;
        Spinner spinnerUnit;
        MarchantPOBean bean;
        boolean binding;
        int unitPosition;
    }
}
