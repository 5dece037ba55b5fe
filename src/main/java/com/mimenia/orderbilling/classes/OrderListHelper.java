/*
 * Pairs an order's rate text with its date text. The constructor takes the rate first and the date
 * second, and either can be replaced later through its setter.
 */
package com.mimenia.orderbilling.classes;

public class OrderListHelper {

    String Order_date, Order_rate;

    int img;
    public OrderListHelper(String r, String d){
        this.Order_rate = r;
        this.Order_date = d;
    }

    public String getOrder_rate() {
        return Order_rate;
    }

    public void setOrder_rate(String order_rate) {
        Order_rate = order_rate;
    }

    public String getOrder_date() {
        return Order_date;
    }

    public void setOrder_date(String order_date) {
        Order_date = order_date;
    }

}
