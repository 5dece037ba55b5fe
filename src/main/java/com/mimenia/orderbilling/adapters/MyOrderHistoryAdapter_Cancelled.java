/*
 * Cancelled-order rows reuse all of the base adapter's row binding and change only its four hooks:
 * the date beside the status, the icon, whether Pay appears, and which fragment handles it.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;

import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.OrderHistoryBean;
import com.mimenia.orderbilling.fragments.CancelledOrdersFragment;

import java.util.ArrayList;

/**
 * Rows of the cancelled-orders tab (status 90): the cancellation date and icon; payment goes to
 * CancelledOrdersFragment's dialog.
 */
public class MyOrderHistoryAdapter_Cancelled extends MyOrderHistoryAdapter {

    /**
     * Typed as CancelledOrdersFragment so that pay can cast the stored fragment without checking
     * it.
     */
    public MyOrderHistoryAdapter_Cancelled(Context parent, ArrayList<OrderHistoryBean> arrayList, CancelledOrdersFragment fragment) {
        super(parent, arrayList, fragment);
    }

    @Override
    protected String getStatusDate(OrderHistoryBean bean) {
        return bean.getDOrej();
    }

    @Override
    protected int getStatusIcon(OrderHistoryBean bean) {
        return R.drawable.ord_cancelled;
    }

    @Override
    protected boolean canPay() {
        // Consulted only for unpaid rows, since the base class hides Pay once PaymentStatus is 42.
        return true;
    }

    @Override
    protected void pay(String upi, String merchantName, String totalAmount, String merchantId, String soHeaderId) {
        ((CancelledOrdersFragment) fragment).payToMerchant(upi, merchantName, totalAmount, merchantId, soHeaderId);
    }
}
