/*
 * Shows the lines of a rejected order in a RecyclerView: each row gets an item name, a quantity
 * and a rate from the RejectedOrderDetailsBean at its position. onCreateViewHolder inflates the
 * row layout, and PersonViewHolder looks its text views up once, so onBindViewHolder only sets
 * text.
 */
package com.mimenia.orderbilling.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.RejectedOrderDetailsBean;

import java.util.List;

public  class RejectedDetailAdapter extends RecyclerView.Adapter<RejectedDetailAdapter.PersonViewHolder> {

    List<RejectedOrderDetailsBean> persons;

    public RejectedDetailAdapter(List<RejectedOrderDetailsBean> persons) {
        this.persons = persons;
      }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the RecyclerView as parent but not attached, because RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sodetail_item_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }



    /**
     * Sets all three texts on every bind, so a recycled holder never keeps a previous row's
     * values.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder PersonViewHolder, int i) {

        PersonViewHolder.title.setText(persons.get(i).getItemname());
        PersonViewHolder.txtQty.setText(persons.get(i).getQty());
        PersonViewHolder.txtammount.setText(persons.get(i).getRate());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title,txtQty,txtammount;

        PersonViewHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.textview_product_sellers);
            txtQty=(TextView)itemView.findViewById(R.id.textview_product_qty);
            txtammount=(TextView)itemView.findViewById(R.id.textview_product_Amount);

        }
    }
}
