/*
 * Binds a list of SOHeader orders to card rows in a RecyclerView, showing each order's added date
 * and total order value. onCreateViewHolder inflates the card layout and PersonViewHolder caches
 * its views. onBindViewHolder then fills those views and attaches a click listener to the card.
 * When the card is tapped, the listener opens SODetailActivity with that order's fields passed as
 * intent extras.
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
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.vendor.SODetailActivity;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.PersonViewHolder> {


    /**
     * Caches the card and its two text views so binding does not search the view tree again.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView txtorderdate;

        TextView txtammount;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.card_view);
            txtorderdate = (TextView)itemView.findViewById(R.id.txtorderdate);

            txtammount = (TextView)itemView.findViewById(R.id.txtdate);
            // Static field set by every holder to the application context; clicks start the
            // activity with the clicked view's context.
            context = itemView.getContext().getApplicationContext();
        }
    }

    /**
     * Static, so it outlives the adapter; it holds only the application context.
     */
    static Context context;
    /**
     * Kept by reference, so later changes to the caller's list show up in counts and bindings.
     */
    List<SOHeader> persons;

    public OrderListAdapter(List<SOHeader> persons){
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.orderlist_item_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        try{
            personViewHolder.txtorderdate.setText(persons.get(i).getAddedDt());
            personViewHolder.txtammount.setText(persons.get(i).getTotalOrderValue());

            personViewHolder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(v.getContext(), SODetailActivity.class);
                    // The total order value is sent under the key "NetAmt", and the order's id
                    // under "SOHeaderId".
                    in.putExtra("ConsigneeName", persons.get(i).getConsigneeName());
                    in.putExtra("Address", persons.get(i).getAddress());
                    in.putExtra("NetAmt", persons.get(i).getTotalOrderValue());
                    in.putExtra("City", persons.get(i).getCity());
                    in.putExtra("AddedDt", persons.get(i).getAddedDt());
                    in.putExtra("SOHeaderId", persons.get(i).getSOHeaderId());
                    in.putExtra("State", persons.get(i).getState());
                    v.getContext().startActivity(in);
                }
            });
        }catch (Exception ex){
            // A failure while binding is only logged, leaving the card with whatever text and
            // listener were set before it.
            ex.printStackTrace();
        }


    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
