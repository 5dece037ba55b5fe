/*
 * Binds a list of SOHeader orders to RecyclerView cards that show the consignee name, order date
 * and total order value. A view is inflated for each holder and then filled by position. The list
 * is held by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.mimenia.orderbilling.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.SOHeader;

import java.util.List;

/**
 * Adapter for SOHeader processing
 */

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

    List<SOHeader> persons;

    public RVAdapter(List<SOHeader> persons) {
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches it itself; the view type argument is not used.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_confirm_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {

        // Any exception is printed, and the holder keeps whatever text it had from a previous
        // bind.
        try {
            personViewHolder.title.setText(persons.get(i).getConsigneeName());
            personViewHolder.txtorderdate.setText(persons.get(i).getAddedDt());
            personViewHolder.txtammount.setText(persons.get(i).getTotalOrderValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the three text views, which are looked up once for each inflated card.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView txtorderdate, title, txtammount;

        PersonViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            txtorderdate = (TextView) itemView.findViewById(R.id.txtorderdate);
            txtammount = (TextView) itemView.findViewById(R.id.txtammount);

        }
    }
}
