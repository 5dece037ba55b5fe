/*
 * Shows each CategaryHelper's English category name in a RecyclerView row built from
 * itemlist_main, and opens ItemListActivity when that name is tapped. Holders are made once in
 * onCreateViewHolder and refilled by position in onBindViewHolder, which also sets the tap
 * listener.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.CategaryHelper;
import com.mimenia.orderbilling.vendor.ItemListActivity;

import java.util.List;

public class CategaryAdapter extends RecyclerView.Adapter<CategaryAdapter.PersonViewHolder> implements View.OnClickListener {

    /**
     * This is the caller's list object itself, not a copy. The row count and every bind read it,
     * so changes to it show once the adapter is notified.
     */
    List<CategaryHelper> persons;
    /**
     * Set from the parent of the most recently created holder's view. The click handler below
     * starts activities through the tapped view's own context.
     */
    Context context;

    public CategaryAdapter(List<CategaryHelper> persons) {
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_main, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        context = viewGroup.getContext();
        return pvh;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
    }

    /**
     * Looks up the row's views once, so each bind only sets text and a listener.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView txtCategaryName;
        Context context;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_view);
            txtCategaryName = itemView.findViewById(R.id.txtCategaryName);
            // Keeps this row's own context.
            context = itemView.getContext();

        }
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        personViewHolder.txtCategaryName.setText(persons.get(i).getCategoryNameEnglish());
        // Each bind sets a fresh listener that replaces the previous one, so a recycled row opens
        // the category it now shows.
        personViewHolder.txtCategaryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ItemListActivity.class);
                // The next screen receives the English name itself under the "Category" key, not
                // an id.
                intent.putExtra("Category", (persons.get(i).getCategoryNameEnglish()));
                v.getContext().startActivity(intent);

            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
