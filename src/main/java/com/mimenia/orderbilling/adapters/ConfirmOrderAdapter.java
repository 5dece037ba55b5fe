/*
 * Lists sales-order headers as cards showing the consignee, the total value and a three-step
 * progress row (placed, dispatched, received) picked from the order's status name. Date strings in
 * the form "MM/dd/yyyy hh:mm:ss a" are reformatted for display, either inline in the bind or
 * through getdate. Tapping a card opens ConfirmedOrderDetailsActivity with the order's fields as
 * intent extras. Any exception while binding is caught and printed, and the rest of that row's
 * setup is skipped.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.SOHeader;
import com.mimenia.orderbilling.vendor.ConfirmedOrderDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.PersonViewHolder>{

    /**
     * Static, so it holds the application context of the most recently created view holder.
     * Click listeners start their activity from the clicked view's context.
     */
    static Context context;
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView txtorderdate;
        TextView title;
        TextView txtammount;

        LinearLayout linearlayout;

        ImageView imageview_placed;
        ImageView imageview_dispatched;
        ImageView imageview_delivered;

        TextView txtplaced;
        TextView txtdispatched;
        TextView txtdelivered;

        PersonViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtMerchantname_confirm);
            txtammount = (TextView) itemView.findViewById(R.id.txtammount);
            linearlayout=(LinearLayout)itemView.findViewById(R.id.Linearlayout);


            imageview_placed=itemView.findViewById(R.id.imageview_placed_confirm);
            imageview_dispatched=itemView.findViewById(R.id.imageview_dispatched_confirm);
            imageview_delivered=itemView.findViewById(R.id.imageview_delivered_confirm);

            txtplaced=itemView.findViewById(R.id.txtplaced_confirm);
            txtdispatched=itemView.findViewById(R.id.txtdispatched_confirm);
            txtdelivered=itemView.findViewById(R.id.txtdelivered_confirm);

            context=itemView.getContext().getApplicationContext();
        }
    }



    /**
     * Kept by reference. Both the bind and the click handler read orders from it by position.
     */
    List<SOHeader> persons;

    public ConfirmOrderAdapter(List<SOHeader> persons){
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_confirm_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {
        try {

            // Leaves the date empty when DODisptch does not match the pattern "MM/dd/yyyy
            // hh:mm:ss a", so an unparsable value shows no date.
            Date date = null;
            // Locale.ENGLISH lets the AM/PM marker parse whatever the device language is. sdf2 is
            // all digits, so its default locale does not change the output.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
            String d=persons.get(i).getDODisptch();
            personViewHolder.title.setText(persons.get(i).getConsigneeName());

            try
            {
                date = sdf.parse(d);
            }
            catch (Exception e)
            {
                Log.e("Date",""+e);
            }

            // The dispatch date is reformatted here as month-day-year with dashes. Only the
            // "Approved" branch uses this value; the other branches use the shorter getdate form.
            String da=date!=null?sdf2.format(date):"";

            // Only the statuses "Approved", "Dispatched" and "Received" are matched, ignoring
            // case. Any other status resets the icons and shows the status name.
            if(persons.get(i).getStatusname().equalsIgnoreCase("Approved")) {
                personViewHolder.imageview_placed.setImageResource(R.drawable.checkedfilled);
                personViewHolder.txtplaced.setText("Confirmed \n"+da);
                personViewHolder.imageview_dispatched.setImageResource(R.drawable.dispatched_normal_icon);
                personViewHolder.txtdispatched.setText("Not dispatched ");
                personViewHolder.imageview_delivered.setImageResource(R.drawable.deliver_normal_icon);
                personViewHolder.txtdelivered.setText("Not received ");
            }
            else if(persons.get(i).getStatusname().equalsIgnoreCase("Dispatched")) {
                // A dispatched order shows its booking date and dispatch date, each shortened by
                // getdate, and leaves the received step empty.
                personViewHolder.imageview_placed.setImageResource(R.drawable.checkedfilled);
                personViewHolder.txtplaced.setText("Placed "+getdate(persons.get(i).getDObkd()));
                personViewHolder.imageview_dispatched.setImageResource(R.drawable.dispatched_icon);
                personViewHolder.txtdispatched.setText("Dispatched "+getdate(persons.get(i).getDODisptch()));
                personViewHolder.imageview_delivered.setImageResource(R.drawable.deliver_normal_icon);
                personViewHolder.txtdelivered.setText("Not received");
            }
            else if(persons.get(i).getStatusname().equalsIgnoreCase("Received")) {
                // Only a received order fills all three steps, with the received date coming from
                // getDORcvd.
                personViewHolder.imageview_placed.setImageResource(R.drawable.checkedfilled);
                personViewHolder.txtplaced.setText("Placed "+getdate(persons.get(i).getDObkd()));
                personViewHolder.imageview_dispatched.setImageResource(R.drawable.dispatched_icon);
                personViewHolder.txtdispatched.setText("Dispatched "+getdate(persons.get(i).getDODisptch()));
                personViewHolder.imageview_delivered.setImageResource(R.drawable.deliver_icon);
                personViewHolder.txtdelivered.setText("Received "+getdate(persons.get(i).getDORcvd()));
            }
            else {
                // The placed icon is cleared, and not just left as it is, so a recycled holder
                // does not keep the check mark from an earlier approved row.
                personViewHolder.imageview_placed.setImageDrawable(null);
                personViewHolder.txtplaced.setText(persons.get(i).getStatusname());
                personViewHolder.imageview_dispatched.setImageResource(R.drawable.dispatched_normal_icon);
                personViewHolder.txtdispatched.setText("Not dispatched ");
                personViewHolder.imageview_delivered.setImageResource(R.drawable.deliver_normal_icon);
                personViewHolder.txtdelivered.setText("Not received ");
            }

            personViewHolder.txtammount.setText(persons.get(i).getTotalOrderValue()+" ₹");


            // A new listener replaces the previous one on every bind. It looks up persons.get(i)
            // at click time using the position captured when the row was bound.
            personViewHolder.linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(view.getContext(),ConfirmedOrderDetailsActivity.class);
                    intent.putExtra("DODisptch",persons.get(i).getDODisptch());
                    intent.putExtra("ConsigneeName",persons.get(i).getConsigneeName());
                    intent.putExtra("Address",persons.get(i).getAddress());
                    intent.putExtra("TotalOrderValue",persons.get(i).getTotalOrderValue());
                    intent.putExtra("SODetailId",persons.get(i).getSODetailId());
                    // SOHeaderId is converted to a String by concatenation, so the receiving
                    // activity must read it as a string extra. The other values go in with their
                    // getter types.
                    intent.putExtra("SOHeaderId",""+persons.get(i).getSOHeaderId());
                    intent.putExtra("City",persons.get(i).getCity());
                    intent.putExtra("State",persons.get(i).getState());

                    // The clicked view's context is used to start the activity, not the static
                    // context field.
                    view.getContext().startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The input is parsed with the "MM/dd/yyyy hh:mm:ss a" format and printed as "MMM dd". If it
     * does not parse, the result is empty.
     */
    public String getdate(String dt)
    {
        // An empty string is the result for a null or unparsable input, because both the inner and
        // outer catch leave date unchanged.
        String date="";
        try {
            Date datetest = null;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
            // No locale is given, so the month abbreviation follows the device language.
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");

            try
            {
                datetest = sdf.parse(dt);
            }
            catch (Exception e)
            {
                Log.e("Date",""+e);
            }
            // A parsed value comes out as the short month name followed by a two-digit day.
            date=datetest!=null?sdf2.format(datetest):"";
        }
        catch (Exception e)
        {

        }
        return date;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
