/*
 * Binds each ShipmentEntryBean in the host's list to a pending-delivery row. A row is inflated
 * only when no recycled view is offered, and its child views are cached in a ViewHolder stored as
 * the view's tag. Every bind fills the texts from the bean and attaches fresh click listeners that
 * capture that position's bean. Each listener acts only when the adapter's context is a
 * PendingDeliveries activity, and hands the row's data to that host's call, share or assign
 * method. The share path first rewrites the schedule date into the host's format.
 */
package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.Merchant_MM.Model.ShipmentEntryBean;
import com.mimenia.orderbilling.Merchant_MM.PendingDeliveries;
import com.mimenia.orderbilling.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * PendingDeliveries' rows, one per invoice: invoice and order numbers, dates, customer, address,
 * delivery window, amount and payment state. The mobile calls the customer, the share icon sends
 * the order text and the assign button opens the delivery-agent sheet, all through the host.
 */
public class PendingDeliveryAdapter extends BaseAdapter {

    /**
     * The context given at construction; it inflates the rows and, when it is a PendingDeliveries
     * activity, receives the row clicks.
     */
    private Context parent;
    /**
     * The caller's own list, not a copy, so the rows follow whatever that list holds when the list
     * view next redraws.
     */
    private ArrayList<ShipmentEntryBean> arrayList;
    private LayoutInflater mInflater;

    public PendingDeliveryAdapter(Context context, ArrayList<ShipmentEntryBean> arrayList) {
        this.parent = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a place in the list, not a particular
        // shipment.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the lookups below run once
        // per inflated row, not once per bind.
        if (convertView == null) {
            // Passing the list as parent with attachToRoot false gives the row the list's layout
            // parameters and leaves the attaching to the list itself.
            convertView = mInflater.inflate(R.layout.pending_delivery_row, group, false);
            holder = new ViewHolder();
            holder.txtinvoiceno = (TextView) convertView.findViewById(R.id.txtinvoiceno);
            holder.txtsono = (TextView) convertView.findViewById(R.id.txtsono);
            holder.txtinvdate = (TextView) convertView.findViewById(R.id.txtinvdate);
            holder.txtcustname = (TextView) convertView.findViewById(R.id.txtcustname);
            holder.lay_mobile = (LinearLayout) convertView.findViewById(R.id.lay_mobile);
            holder.txtmobile = (TextView) convertView.findViewById(R.id.txtmobile);
            holder.txtaddress = (TextView) convertView.findViewById(R.id.txtaddress);
            holder.txttiming = (TextView) convertView.findViewById(R.id.txttiming);
            holder.txtamount = (TextView) convertView.findViewById(R.id.txtamount);
            holder.txtpaystatus = (TextView) convertView.findViewById(R.id.txtpaystatus);
            holder.imgshare = (ImageView) convertView.findViewById(R.id.imgshare);
            holder.btnassign = (Button) convertView.findViewById(R.id.btnassign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners below capture this position's bean; they are set again on every
        // bind, so a recycled row never keeps the previous bean.
        final ShipmentEntryBean bean = arrayList.get(position);
        holder.txtinvoiceno.setText(bean.getInvoiceNo());
        holder.txtsono.setText(bean.getSOno());
        holder.txtinvdate.setText(bean.getInvoiceDate());
        holder.txtcustname.setText(bean.getConsignee());
        holder.txtmobile.setText(bean.getMobile());
        holder.txtaddress.setText(bean.getDeliveryAddress());
        holder.txttiming.setText(bean.getPrefDelFrmTime() + " - " + bean.getPrefDelToTime());
        // Two decimals in the default locale, then the rupee sign: a subtotal of 1234.5 shows as
        // "1234.50 ₹".
        holder.txtamount.setText(String.format("%.2f", bean.getSubtotal_Amt()) + " \u20B9");
        // Payment status 42 is paid; a COD payment mode is shown as such, as in the host's share.
        if ("42".equalsIgnoreCase(bean.getPaymentStatus())) {
            holder.txtpaystatus.setText("COD".equals(bean.getPaymentMode()) ? "COD" : "Paid");
        } else {
            // Any other status reads as Unpaid, null included, because the literal is the receiver
            // of equalsIgnoreCase.
            holder.txtpaystatus.setText("Unpaid");
        }

        holder.lay_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context the tap does nothing.
                if (parent instanceof PendingDeliveries) {
                    ((PendingDeliveries) parent).MakeCall(bean.getMobile());
                }
            }
        });

        holder.imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's share reads the delivery date as "MM/dd/yyyy hh:mm:ss"; the schedule
                // date is kept as "yyyy-MM-dd HH:mm:ss".
                String expDate = bean.getScheduleDate();
                try {
                    // Parses with the stored pattern and formats with the pattern the share
                    // expects, both in the default locale.
                    expDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss")
                            .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expDate));
                } catch (ParseException e) {
                    // On a parse failure expDate keeps the schedule date unchanged, and that raw
                    // text is what gets shared.
                    e.printStackTrace();
                }
                // The amount goes as the same two-decimal text the row shows, without the rupee
                // sign; the payment status and mode are passed as they are.
                if (parent instanceof PendingDeliveries) {
                    ((PendingDeliveries) parent).share(bean.getSOno(), String.format("%.2f", bean.getSubtotal_Amt()),
                            bean.getPaymentStatus(), bean.getConsignee(), bean.getMobile(), bean.getDeliveryAddress(),
                            bean.getLatitude(), bean.getLongitude(), bean.getInvoiceNo(), expDate,
                            bean.getPrefDelFrmTime(), bean.getPrefDelToTime(), bean.getPaymentMode());
                }
            }
        });

        holder.btnassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof PendingDeliveries) {
                    ((PendingDeliveries) parent).openDialogueDelBox();
                }
            }
        });

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; one holder lives in each inflated
     * row's tag.
     */
    private static class ViewHolder {
        TextView txtinvoiceno, txtsono, txtinvdate, txtcustname, txtmobile, txtaddress, txttiming, txtamount, txtpaystatus;
        LinearLayout lay_mobile;
        ImageView imgshare;
        Button btnassign;
    }
}
