/*
 * Fully packed rows override the base adapter's status date, icon and Pay hooks; the rest of each
 * row is bound exactly as for the approved and packaged tabs.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.fragments.FullPackedOrdersFragment;

import java.util.ArrayList;

/**
 * Rows of the fully packed (dispatched, not yet received) tab: the dispatch date and icon;
 * payment goes to FullPackedOrdersFragment's dialog.
 */
public class MyOrderHistoryAdapter_packed extends MyOrderHistoryAdapter {

    public MyOrderHistoryAdapter_packed(Context parent, ArrayList<OrderHistoryBean> arrayList, FullPackedOrdersFragment fragment) {
        super(parent, arrayList, fragment);
    }

    @Override
    protected String getStatusDate(OrderHistoryBean bean) {
        // Same date the base class uses for any status other than 20; only the icon differs.
        return bean.getDODisptch();
    }

    @Override
    protected int getStatusIcon(OrderHistoryBean bean) {
        return R.drawable.dispatched_icon;
    }

    @Override
    protected boolean canPay() {
        // Unlike the base behaviour for the packaged tab, Pay shows on every unpaid row, and pay
        // casts to FullPackedOrdersFragment, which the constructor guarantees.
        return true;
    }

    @Override
    protected void pay(String upi, String merchantName, String totalAmount, String merchantId, String soHeaderId) {
        ((FullPackedOrdersFragment) fragment).payToMerchant(upi, merchantName, totalAmount, merchantId, soHeaderId);
    }
}
