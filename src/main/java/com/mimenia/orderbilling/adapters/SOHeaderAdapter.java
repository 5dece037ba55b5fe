/*
 * Lists sales orders in a RecyclerView and opens SODetailActivity for the tapped order. Each row
 * shows consignee name, order date, net amount with ₹ and the SO number. The stored date text is
 * parsed as month/day/year with 12-hour time and AM/PM, then shown as day, short month name and
 * year. The tap handler copies the order's fields into Intent extras that the detail screen reads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.classes.MyOrederBean;
import com.mimenia.orderbilling.vendor.SODetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SOHeaderAdapter extends RecyclerView.Adapter<SOHeaderAdapter.PersonViewHolder> {

    List<MyOrederBean> persons;
    /**
     * The context is static and holds the application context of the most recently built view
     * holder; the click handler starts activities from the clicked view's context.
     */
    static Context context;
    /**
     * Shared by all binds; each bind overwrites it before setting the date text, so it only holds
     * the latest row's date.
     */
    private String DateToString;

    public SOHeaderAdapter(List<MyOrederBean> persons) {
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
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        try {
            final Date dateOnly;
            final Date dateOnly1 = new Date();
            final SimpleDateFormat formatOnly = new SimpleDateFormat("MMM dd yyyy hh:mm a");
            final SimpleDateFormat formatOnly1 = new SimpleDateFormat("MMM dd yyyy");
            String strDate = persons.get(position).getAddeddt();
            String SoNo=persons.get(position).getSONo();

            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            // sdf1 fixes Locale.US so the AM/PM marker parses the same under any device locale,
            // while sdf uses the device's default locale for the month name.
            final SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

            try {
                // If parsing fails, DateToString is cleared, so this row shows no date.
                DateToString = sdf.format(sdf1.parse(strDate));
                System.out.println(DateToString);
            } catch (ParseException e) {
                DateToString = "";
                e.printStackTrace();
            }

            try {
                dateOnly = formatOnly1.parse(strDate);
            } catch (Exception e) {
                Log.e("Date", "" + e);
            }

            personViewHolder.title.setText("" + persons.get(position).getConsigneeName());
            personViewHolder.txtorderdate.setText(DateToString);
            // The net amount is shown as stored, with the rupee sign after it.
            personViewHolder.txtammount.setText(persons.get(position).getNetAmt() + " ₹");

            personViewHolder.txtOrderId.setText(SoNo);
            // The handler reads persons at the position captured when this row was bound.
            personViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SODetailActivity.class);
                    // The header id is sent twice, under "SOHeaderId" and under "Order ID".
                    intent.putExtra("SOHeaderId", persons.get(position).getSoHeaderId());
                    intent.putExtra("DeliveryDt", persons.get(position).getDeliveryDt());
                    intent.putExtra("ConsigneeName", persons.get(position).getConsigneeName());
                    intent.putExtra("TotalOrderValue", persons.get(position).getNetAmt());
                    intent.putExtra("Address", persons.get(position).getAddress());
                    intent.putExtra("Order ID", persons.get(position).getSoHeaderId());
                    intent.putExtra("City", persons.get(position).getCity());
                    intent.putExtra("State", persons.get(position).getState());
                    intent.putExtra("sodetailid", persons.get(position).getSodetailid());
                    intent.putExtra("SONo", persons.get(position).getSONo());
                    v.getContext().startActivity(intent);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses strdate as short month, day and year and formats it back the same way, so a one-digit
     * day comes back with two digits. If parsing fails it formats the current date, since dateOnly
     * starts as now.
     */
    public String getdate(String strdate) {
        String dt = "";
        try {
            Date dateOnly = new Date();
            final SimpleDateFormat formatOnly = new SimpleDateFormat("MMM dd yyyy hh:mm a");
            SimpleDateFormat formatOnly1 = new SimpleDateFormat("MMM dd yyyy");

            try {
                dateOnly = formatOnly1.parse(strdate);
            } catch (Exception e) {

                Log.e("Date", "" + e);
            }
            dt = formatOnly1.format(dateOnly);
        } catch (Exception e) {

        }
        return dt;
    }

    /**
     * Finds the row's name, date, amount and order-id views, the card and the clickable
     * item_layout once per inflated row.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView title, txtVenAdd;
        TextView txtorderdate, txtammount, txtOrderId;
        CardView cardView;
        LinearLayout item_layout;


        PersonViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            title = itemView.findViewById(R.id.Merchantname);
            txtorderdate = itemView.findViewById(R.id.orderdate);
            txtammount = itemView.findViewById(R.id.ammount);
            txtOrderId = itemView.findViewById(R.id.OrderId);
            item_layout = itemView.findViewById(R.id.item_layout);
            context = itemView.getContext().getApplicationContext();

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
