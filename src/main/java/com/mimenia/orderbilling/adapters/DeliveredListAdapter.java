/*
 * Binds a list of DeliveredListHelper records to a RecyclerView. It inflates one
 * custom_confirm_layout row per record and fills in that record's order id, order date and amount.
 * The adapter reads the caller's list directly. Each bound row gets its own click listener, which
 * opens EditItemActivity from the tapped view's context.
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
import com.mimenia.orderbilling.classes.DeliveredListHelper;
import com.mimenia.orderbilling.vendor.EditItemActivity;

import java.util.List;

public class DeliveredListAdapter extends RecyclerView.Adapter<DeliveredListAdapter.PersonViewHolder>implements View.OnClickListener{

     /**
      * Same list object the caller passed in, not a copy; its size drives getItemCount and its
      * entries are read by position on every bind.
      */
     List<DeliveredListHelper> persons;
    /**
     * Never assigned; the click handler starts its activity from the tapped view's context.
     */
    static Context context;

    @Override
    public void onClick(View view) {
        Intent i = new Intent();


    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView title;
         CardView cv;
         TextView txtorderdate;
        TextView txtammount;
         Context context;

        PersonViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            txtorderdate=(TextView)itemView.findViewById(R.id.txtorderdate);
             txtammount=(TextView)itemView.findViewById(R.id.txtammount);
            // Each holder keeps its own view's context.
            context=itemView.getContext();



        }
    }


    public DeliveredListAdapter(List<DeliveredListHelper> persons) {
        this.persons = persons;
    }

    public int getItemCount() {
        return persons.size();
    }

    public DeliveredListAdapter.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the row gets the RecyclerView's layout params while the
        // RecyclerView itself adds the view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_confirm_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;

    }

    public void onBindViewHolder(DeliveredListAdapter.PersonViewHolder holder, final int i) {
        // If any getter or setText throws, the trace is printed and the recycled holder keeps the
        // text and click listener from its previous position.
        try {

            holder.title.setText(persons.get(i).getOredr_id());
            holder.txtorderdate.setText(persons.get(i).getOrder_date());
            holder.txtammount.setText(persons.get(i).getAmmount());

            // A new listener is set on every bind, replacing the one from the holder's last
            // position; the intent carries no extras, so the opened activity gets no row data from
            // here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), EditItemActivity.class);
                    view.getContext().startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


}
