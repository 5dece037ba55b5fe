/*
 * Holds one detail row that points to its header through SOHeaderId. The ids are ints; quantity,
 * rate, delivery date, item name and net amount are text. Setters store values as given.
 */
package com.mimenia.orderbilling.classes;

public class SODetail {
    /**
     * Int ids default to 0, so a 0 here cannot be told apart from an id that was never set.
     */
    int SODetailId, SOHeaderId;
    String Qty;
    String Rate;
    String DeliveryDt, ItemName;
    /**
     * NetAmt is not derived from Qty and Rate; the caller sets all three separately.
     */
    String NetAmt;
int sid;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSODetailId() {
        return SODetailId;
    }

    public void setSODetailId(int SODetailId) {
        this.SODetailId = SODetailId;
    }

    public int getSOHeaderId() {
        return SOHeaderId;
    }

    public void setSOHeaderId(int SOHeaderId) {
        this.SOHeaderId = SOHeaderId;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getDeliveryDt() {
        return DeliveryDt;
    }

    public void setDeliveryDt(String deliveryDt) {
        DeliveryDt = deliveryDt;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getNetAmt() {
        return NetAmt;
    }

    public void setNetAmt(String netAmt) {
        NetAmt = netAmt;
    }


}
