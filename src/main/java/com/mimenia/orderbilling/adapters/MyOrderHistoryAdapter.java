package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.fragments.ApprovedOrdersFragment;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Order-history rows of the customer's order tabs: order number, merchant, order date, status
 * with its date, net amount and payment. A paid order (PaymentStatus "42") shows the paid or COD
 * stamp; an unpaid one shows "Pay", which opens the hosting fragment's payment dialog where the
 * fragment has one. Used by the approved (status 20) and packaged (35) tabs; the cancelled,
 * delivered and fully packed tabs use the subclasses. The fragment's own list listener opens the
 * order's details.
 */
public class MyOrderHistoryAdapter extends BaseAdapter {

    protected Context parent;
    protected ArrayList<OrderHistoryBean> arrayList;
    protected Fragment fragment;
    private LayoutInflater mInflater;
    private ViewHolder holder;

    public MyOrderHistoryAdapter(Context parent, ArrayList<OrderHistoryBean> arrayList, Fragment fragment) {
        this.parent = parent;
        this.arrayList = arrayList;
        this.fragment = fragment;
        mInflater = LayoutInflater.from(this.parent);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mm_order_history_row, viewGroup, false);
                holder = new ViewHolder();
                holder.txtsono = (TextView) view.findViewById(R.id.txt_hist_sono);
                holder.txtmerchant = (TextView) view.findViewById(R.id.txt_hist_merchant);
                holder.txtsodate = (TextView) view.findViewById(R.id.txt_hist_sodate);
                holder.txtstatus = (TextView) view.findViewById(R.id.txt_hist_status);
                holder.txtstatusdate = (TextView) view.findViewById(R.id.txt_hist_statusdate);
                holder.txtamount = (TextView) view.findViewById(R.id.txt_hist_amount);
                holder.imgstatus = (ImageView) view.findViewById(R.id.img_hist_status);
                holder.imgpaid = (ImageView) view.findViewById(R.id.img_hist_paid);
                holder.txtpay = (TextView) view.findViewById(R.id.txt_hist_pay);
                view.setTag(holder);
            }

            final OrderHistoryBean bean = arrayList.get(position);
            holder.txtsono.setText(bean.getSONo());
            holder.txtmerchant.setText(bean.getMerchantname());
            holder.txtsodate.setText(convertDate(bean.getSODate()));
            holder.txtstatus.setText(bean.getStatusname());
            holder.txtstatusdate.setText(convertDate(getStatusDate(bean)));
            holder.imgstatus.setImageResource(getStatusIcon(bean));

            // Indian grouping: 1234.5 shows as "1,234.50", 1234567.5 as "12,34,567.50".
            DecimalFormat df = new DecimalFormat("0.00");
            holder.txtamount.setText(Utilities.groupIndian(df, Double.parseDouble(String.valueOf(bean.getNetAmt()))) + " ₹");

            String paid = bean.getPaymentStatus() == null ? "" : bean.getPaymentStatus();
            if (paid.equalsIgnoreCase("42")) {
                holder.txtpay.setVisibility(View.GONE);
                holder.imgpaid.setVisibility(View.VISIBLE);
                // A TransactionId of "COD" shows the cash-on-delivery stamp, any other the paid one.
                if ("COD".equalsIgnoreCase(bean.getTransactionId())) {
                    holder.imgpaid.setImageResource(R.drawable.cod_2);
                } else {
                    holder.imgpaid.setImageResource(R.drawable.paidstamp);
                }
            } else {
                holder.imgpaid.setVisibility(View.GONE);
                holder.txtpay.setVisibility(canPay() ? View.VISIBLE : View.GONE);
            }

            holder.txtpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(bean.getUPIMerch(), bean.getMerchantname(), String.format("%.2f", bean.getNetAmt()), bean.getMerchantid(), bean.getSOHeaderId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The date that goes with the row's status: approval for an approved order, dispatch for a
     * packed one.
     */
    protected String getStatusDate(OrderHistoryBean bean) {
        if ("20".equals(bean.getStatus())) {
            return bean.getDOApprvd();
        }
        return bean.getDODisptch();
    }

    protected int getStatusIcon(OrderHistoryBean bean) {
        if ("20".equals(bean.getStatus())) {
            return R.drawable.approved_new;
        }
        return R.drawable.dispatch_new;
    }

    /**
     * Only the approved tab has a payment dialog; the packaged tab has none.
     */
    protected boolean canPay() {
        return fragment instanceof ApprovedOrdersFragment;
    }

    protected void pay(String upi, String merchantName, String totalAmount, String merchantId, String soHeaderId) {
        if (fragment instanceof ApprovedOrdersFragment) {
            ((ApprovedOrdersFragment) fragment).payToMerchant(upi, merchantName, totalAmount, merchantId, soHeaderId);
        }
    }

    /**
     * Shows a server date "MM/dd/yyyy hh:mm:ss ..." as "dd MMM yyyy"; text that does not parse is
     * shown as it is.
     */
    protected String convertDate(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        SimpleDateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date = inFormat.parse(serverDate);
            return outFormat.format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    private static class ViewHolder {
        TextView txtsono, txtmerchant, txtsodate, txtstatus, txtstatusdate, txtamount, txtpay;
        ImageView imgstatus, imgpaid;
    }
}
