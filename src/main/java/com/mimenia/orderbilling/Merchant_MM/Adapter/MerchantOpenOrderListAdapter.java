/*
 * Fills each row of an order list from an OrderHistoryBean: order number, Indian-grouped amount
 * with a rupee sign, delivery and order dates, status and payment icons, customer name, mobile,
 * delivery terms and a delivery time window. getView inflates a row layout only when no recycled
 * row is offered, and keeps its views in a ViewHolder stored as the row's tag. It rebinds the
 * row's texts, icons and listeners on each call, so a recycled row does not show the previous
 * order's values. Dates arrive either as "/Date(millis)/" strings or as "MM/dd/yyyy hh:mm:ss" text
 * and go through Convertdate, which also writes into the shared DateToStr field. Taps on the
 * mobile area and the share icon reach MakeCall and share only when the adapter's context is a
 * PackagingInvoiceActivity, and otherwise do nothing.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.OrderHistoryBean;
import com.mimenia.orderbilling.Merchant_MM.PackagingInvoiceActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The constructor stores the caller's list reference itself, so items the caller adds or removes
 * appear once the adapter is told the data changed.
 */
public class MerchantOpenOrderListAdapter extends BaseAdapter {
    private ArrayList<OrderHistoryBean> arrayList;
    private Context parent;
    /**
     * Scratch result of Convertdate; getView reads it right after the delivery-date call, before
     * the order-date call overwrites it.
     */
    private String DateToStr;

    public MerchantOpenOrderListAdapter(Context context, ArrayList<OrderHistoryBean> OrderHistoryBeanArrayList) {
        this.parent = context;
        this.arrayList = OrderHistoryBeanArrayList;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    /**
     * Holder for the row being bound; getView reassigns it on every call, so it refers to the row
     * currently being filled.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        try {
            // A null convertView means there is no recycled row, so the layout is inflated and
            // each view is looked up once; a recycled row brings its holder back through the tag
            // instead.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.openorderhistory, viewGroup, false);
                holder.date = (TextView) convertView.findViewById(R.id.doack_1);// Delivery Date
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                holder.id = (TextView) convertView.findViewById(R.id.orderid_1);
                holder.txtsodate = (TextView) convertView.findViewById(R.id.txtsodate);
                holder.txtstatus=(ImageView) convertView.findViewById(R.id.txtstatus);
                holder.txtcustname=(TextView)convertView.findViewById(R.id.txtcustname);
                holder.txtmobile=(TextView)convertView.findViewById(R.id.txtmobile);
                holder.delmode=(TextView)convertView.findViewById(R.id.delmode);
                holder.imgpaid=(ImageView) convertView.findViewById(R.id.imgpaid);
                holder.paytitle=(TextView)convertView.findViewById(R.id.paytitle);
                holder.imgshare=(ImageView)convertView.findViewById(R.id.imgshare);
                holder.timing=(TextView) convertView.findViewById(R.id.timing);
                holder.lay_mobile=(LinearLayout)convertView.findViewById(R.id.lay_mobile);
                // Saving the holder as the tag is what lets the else branch below skip the
                // findViewById lookups on later calls for this row.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String deliverydate = arrayList.get(position).getDoAck();
        String orderid = arrayList.get(position).getSONo();
        if (!deliverydate.equalsIgnoreCase("")) {
            // Convertdate writes its result into the shared DateToStr field as well as returning
            // it; a parse failure yields an empty string.
            DateToStr = Convertdate(deliverydate);
        } else {
            DateToStr = "";
        }
        holder.id.setText(arrayList.get(position).getSONo());
        // NetAmt goes through String.valueOf before parsing, so it must be a plain decimal;
        // Utilities.groupIndian gives it Indian grouping, 1234567.5 as "12,34,567.50".
        double d = Double.parseDouble(String.valueOf(arrayList.get(position).getNetAmt()));
        DecimalFormat df = new DecimalFormat("0.00");
        String s = Utilities.groupIndian(df, d);
        holder.amount.setText(s + " ₹");
        holder.date.setText(DateToStr); // Delivery Date
        // Convertdate runs on the order date without the empty check used for the delivery date,
        // so an empty SODate fails the parse and shows an empty string.
        String sodate1=Convertdate(arrayList.get(position).getSODate());
        holder.txtsodate.setText(sodate1);  //SODATE TEXT
        String status = arrayList.get(position).getStatusname();
        // Both branches set an image because the ImageView may come from a recycled row; only a
        // status equal to "Approved" in any letter case gets the filled check, and every other
        // status gets the half-dispatch icon.
        if(status.equalsIgnoreCase("Approved")){
            holder.txtstatus.setImageResource(R.drawable.tbuds_checkedfilled);
        }else{
            holder.txtstatus.setImageResource(R.drawable.tbuds_half_dispatch);
        }
        holder.txtcustname.setText(arrayList.get(position).getConsigneeName()); //CustomerName
        holder.txtmobile.setText(arrayList.get(position).getMobile());
        holder.delmode.setText(arrayList.get(position).getDeliveryTerms());

        String fromTime=arrayList.get(position).getPrefDelFrmTime();
        String toTime=arrayList.get(position).getPrefDelToTime();
        // The two preferred times are joined with " - "; a null time shows as the text "null"
        // because of string concatenation.
        holder.timing.setText(fromTime+" - "+toTime);

        String payed=arrayList.get(position).getPaymentStatus();

        // Only the checked payment code shows a stamp: a transaction id of "COD" in any case picks
        // the cash-on-delivery image, and any other id picks the paid stamp. Every other payment
        // status hides the stamp, so a recycled row loses the one it had.
        if (payed.equalsIgnoreCase("42")){
            try {
                if(arrayList.get(position).getTransactionId().equalsIgnoreCase("COD")){
                    holder.imgpaid.setImageResource(R.drawable.cod_2);
                    holder.imgpaid.setVisibility(View.VISIBLE);

                }else {
                    holder.imgpaid.setImageResource(R.drawable.paidstamp);
                    holder.imgpaid.setVisibility(View.VISIBLE);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            holder.imgpaid.setVisibility(View.GONE);
        }

        // The listener captures the final position and reads arrayList when tapped, so it acts on
        // whatever item sits at that index at tap time.
        holder.lay_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof PackagingInvoiceActivity) {
                    ((PackagingInvoiceActivity) parent).MakeCall(arrayList.get(position).getMobile());
                }
            }
        });

        // The bean is kept as the icon's tag, but the click handler below reads the item by
        // position instead.
        holder.imgshare.setTag(arrayList.get(position));
        holder.imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order's fields go to share in a fixed argument order; the net amount is
                // formatted with "%.2f" in the default locale, so 99.5 becomes "99.50".
                if (parent instanceof PackagingInvoiceActivity) {

                    ((PackagingInvoiceActivity) parent).share(arrayList.get(position).getSONo(),String.format("%.2f",Float.valueOf(arrayList.get(position).getNetAmt())),arrayList.get(position).getPaymentStatus(),arrayList.get(position).getConsigneeName(),arrayList.get(position).getMobile(),arrayList.get(position).getAddress(),arrayList.get(position).getCustLat(),arrayList.get(position).getCustLng(),arrayList.get(position).getSOHeaderId(),arrayList.get(position).getSODate(),arrayList.get(position).getPrefDelFrmTime(),arrayList.get(position).getPrefDelToTime(),arrayList.get(position).getTransactionId());
                }


            }
        });
        return convertView;
    }

    /**
     * Holds one row's views so getView looks them up once per inflated layout rather than on every
     * bind.
     */
    private static class ViewHolder{
        TextView id,date,amount,txtsodate,delmode;
        LinearLayout ly,lay_mobile;
        ImageView txtstatus, imgpaid, imgshare;
        TextView txtcustname,txtmobile,paytitle,timing;
    }

    /**
     * Reformats "MM/dd/yyyy hh:mm:ss" text into "MMM dd HH:mm", and an empty string gives an empty
     * result; month names follow the default locale because no locale is passed.
     */
    public String getdate(String olddate) {
        String newDateStr = "";
        if (!olddate.equals("") && olddate != null) {
            SimpleDateFormat oldSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            Date myDate = null;
            try {
                myDate = oldSDF.parse(olddate);// olddate is your string date
                System.out.println("..........value of my date after conv" + myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String pattern = "MMM dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            newDateStr = sdf.format(myDate);

        } else {
            newDateStr = "";
        }


        return newDateStr;
    }

    /**
     * Parses a "MMM dd yyyy hh:mma" string (month abbreviation, day, year and a 12-hour time with
     * an AM/PM marker). It returns a one-element array holding the "dd MMM yyyy" form, or an empty
     * string for empty input.
     */
    private String[] splitDT(String olddate){

        String newDateStr = "";
        if(!olddate.equals("") && olddate != null){
            SimpleDateFormat oldSDF = new SimpleDateFormat("MMM dd yyyy hh:mma");
            Date myDate = null;
            try {
                myDate = oldSDF.parse(olddate);// olddate is your string date
                System.out.println("..........value of my date after conv"+myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String pattern="dd MMM yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            newDateStr = sdf.format(myDate);

        }else{
            newDateStr = "";
        }
        String date[]={newDateStr};

        return date;
    }

    /**
     * Accepts either a "/Date(millis)/" value or "MM/dd/yyyy hh:mm:ss" text and returns only the
     * calendar date. The first form comes back as "MMM dd yyyy" and the second as "dd MMM yyyy";
     * on a parse failure the exception is printed and the empty string is returned.
     */
    public String Convertdate(String dateString1) {
        // Reset first so that a failed parse cannot hand back the date left from the previous row.
        DateToStr = "";
        if (dateString1.contains("/Date")) {
            // Stripping the wrapper turns "/Date(1234-0100)/" into "1234-0100", and the split
            // below then gives "1234"; a leading minus has no digit before it, so it stays part of
            // the number.
            String dateString = dateString1.replace("/Date(", "").replace(")/", "");
            // A trailing time-zone offset inside the brackets is dropped before Long.valueOf;
            // the milliseconds themselves are already in UTC.
            Long timestamp = Long.valueOf(dateString.split("(?<=\\d)[+-]")[0]);
            final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTimeInMillis(timestamp);
            // The timestamp is rendered in the device's time zone and parsed back, so the day
            // shown is the local one; the 12-hour hh field without a marker only affects the time
            // part, which the output drops.
            String date =
                    DateFormat.format("dd-MM-yyyy hh:mm:ss", cal).toString();
            SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat postFormater1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
            SimpleDateFormat postFormater2 = new SimpleDateFormat("MM/dd/yyyy");
            Date newDate=null;
            try {
                newDate = postFormater1.parse(date);
                DateToStr = postFormater.format(newDate);
                System.out.println(DateToStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            // Text without the "/Date" marker must start with the "MM/dd/yyyy hh:mm:ss" pattern,
            // or the catch leaves DateToStr empty.
            SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat postFormater1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            SimpleDateFormat postFormater2 = new SimpleDateFormat("MM/dd/yyyy");
            Date newDate=null;
            try {
                newDate = postFormater1.parse(dateString1);
                DateToStr = postFormater.format(newDate);
                System.out.println(DateToStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return DateToStr;
    }
}
