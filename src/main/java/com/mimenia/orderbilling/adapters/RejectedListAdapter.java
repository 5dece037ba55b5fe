/*
 * Lists rejected sales orders in a RecyclerView, one card per SOHeader showing the consignee name,
 * the order date, the total value and the order id. Tapping a card starts
 * RejectedListDetailActivity and hands it that order's header fields as Intent extras. Each
 * PersonViewHolder also stores the application context in the static context field when it is
 * built.
 */
package com.mimenia.orderbilling.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.vendor.RejectedListDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public  class RejectedListAdapter extends RecyclerView.Adapter<RejectedListAdapter.PersonViewHolder> {

    List<SOHeader> persons;
    /**
     * This static field is set by every view holder that gets created, so it holds the application
     * context.
     */
    static Context context;

    public RejectedListAdapter(List<SOHeader> persons) {
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rejected_item_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }



    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(PersonViewHolder PersonViewHolder, final int i) {

        // Any exception while binding, such as one from the date substring, is logged, and the
        // views not yet set keep their earlier contents.
        try {
            //*********Date*************//
            Date dt = new Date();

            PersonViewHolder.title.setText(persons.get(i).getConsigneeName());
            String dateformat=persons.get(i).getSODate();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm a");


            // Keeps everything before the last space of the date text, so "A B C D" becomes "A B
            // C"; text with no space makes substring throw, and the catch below ends the bind.
            String sub = dateformat.substring(0, dateformat.lastIndexOf(" "));

            PersonViewHolder.txtorderdate.setText(sub);
            PersonViewHolder.txtammount.setText(persons.get(i).getTotalOrderValue()+" ₹");
            PersonViewHolder.txtVenId.setText("Order Id: "+persons.get(i).getSOHeaderId());


            // The listener captures the bind index i and reads the order from persons only when
            // clicked, so it uses whatever element sits at that index at that moment.
            PersonViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header id is turned into a string by joining it to an empty string; the
                    // other values are passed with the types their getters return.
                    view.getContext().startActivity(new Intent(view.getContext(), RejectedListDetailActivity.class).putExtra("SODate",persons.get(i).getSODate())
                    .putExtra("ConsigneeName",persons.get(i).getConsigneeName())
                            .putExtra("Address",persons.get(i).getAddress())
                            .putExtra("TotalOrderValue",persons.get(i).getTotalOrderValue())
                            .putExtra("SOHeaderId",""+persons.get(i).getSOHeaderId())
                            .putExtra("City",persons.get(i).getCity())
                            .putExtra("State",persons.get(i).getState())
                    );
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        LinearLayout layout;
        TextView title,txtammount,txtorderdate,txtVenId;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.card_view);
            title = (TextView)itemView.findViewById(R.id.txtMerchantname);
            txtorderdate = (TextView)itemView.findViewById(R.id.txtorderdate);
            txtammount=(TextView)itemView.findViewById(R.id.txtammount);
            txtVenId=(TextView)itemView.findViewById(R.id.txtVenId);
            layout=(LinearLayout)itemView.findViewById(R.id.layout);
            // Supplies the shared application context.
            context = itemView.getContext().getApplicationContext();

        }
    }
}
