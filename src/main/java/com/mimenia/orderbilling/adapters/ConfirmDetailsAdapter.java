/*
 * Shows the lines of a confirmed order in a RecyclerView, one card per line with item name,
 * quantity, rate and an amount computed as rate times quantity. Rows are read directly from the
 * list given to the constructor.
 */
package com.mimenia.orderbilling.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.ConfirmOrderDetailBean;

import java.util.List;

public class ConfirmDetailsAdapter extends RecyclerView.Adapter<ConfirmDetailsAdapter.PersonViewHolder>{

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView title;
        TextView txtQty;
        TextView txtammount;
        TextView txtrate;


        PersonViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.textview_product_sellers);
            txtQty = (TextView) itemView.findViewById(R.id.textview_product_qty);
            txtammount = (TextView) itemView.findViewById(R.id.textview_product_Amount);
            txtrate=(TextView)itemView.findViewById(R.id.textview_product_Rate);

          }
    }

    /**
     * Kept by reference, so the item count and each bind read the caller's list as it is at that
     * moment.
     */
    List<ConfirmOrderDetailBean> persons;

    public ConfirmDetailsAdapter(List<ConfirmOrderDetailBean> persons){
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sodetail_item_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        personViewHolder.title.setText(persons.get(i).getItemname());
        personViewHolder.txtQty.setText(persons.get(i).getQty());
        // Both strings must be whole numbers: rate "25" and qty "4" give "100 ₹". A value such as
        // "12.5" makes parseInt throw NumberFormatException, which is not caught here.
        personViewHolder.txtammount.setText((Integer.parseInt(persons.get(i).getRate())*
                Integer.parseInt(persons.get(i).getQty()))+" ₹");
        personViewHolder.txtrate.setText(persons.get(i).getRate());

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


}
