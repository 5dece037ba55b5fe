/*
 * Delivered-order rows keep the base row layout and binding, overriding only the status date, the
 * icon and the Pay handling so payment reaches DeliveredOrdersFragment.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.fragments.DeliveredOrdersFragment;

import java.util.ArrayList;

/**
 * Rows of the delivered-orders tab (status 40, received): the received date and delivered icon;
 * payment goes to DeliveredOrdersFragment's dialog.
 */
public class MyOrderHistoryAdapter_delivered extends MyOrderHistoryAdapter {

    /**
     * The constructor accepts only DeliveredOrdersFragment, which is what keeps the cast in pay
     * from failing.
     */
    public MyOrderHistoryAdapter_delivered(Context parent, ArrayList<OrderHistoryBean> arrayList, DeliveredOrdersFragment fragment) {
        super(parent, arrayList, fragment);
    }

    @Override
    protected String getStatusDate(OrderHistoryBean bean) {
        // The received date goes through the base convertDate, so null shows as empty and
        // unparseable text shows unchanged.
        return bean.getDORcvd();
    }

    @Override
    protected int getStatusIcon(OrderHistoryBean bean) {
        return R.drawable.deliver_icon;
    }

    @Override
    protected boolean canPay() {
        return true;
    }

    @Override
    protected void pay(String upi, String merchantName, String totalAmount, String merchantId, String soHeaderId) {
        ((DeliveredOrdersFragment) fragment).payToMerchant(upi, merchantName, totalAmount, merchantId, soHeaderId);
    }
}
