/*
 * Holds one row of a pending-bill report: a date, customer name and mobile, bill id, and the final
 * total, received and balance amounts as text, plus a float pending total. Setters store values as
 * given, and nothing is computed between fields.
 */
package com.mimenia.orderbilling.classes;

public class PendingBillReport {
    /**
     * This is the only numeric field and defaults to 0.0f. It is not derived from FinalTotalBill,
     * Received or Balance, so the caller must set it.
     */
    float totalPnding;
    String date, CustomerName,BillId,FinalTotalBill;
    String Received,Balance,Cust_mob;


    public float getTotalPnding() {
        return totalPnding;
    }

    public void setTotalPnding(float totalPnding) {
        this.totalPnding = totalPnding;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCust_mob() {
        return Cust_mob;
    }

    public void setCust_mob(String cust_mob) {
        Cust_mob = cust_mob;
    }

    public String getBillId() {
        return BillId;
    }

    public void setBillId(String billId) {
        BillId = billId;
    }

    public String getFinalTotalBill() {
        return FinalTotalBill;
    }

    public void setFinalTotalBill(String finalTotalBill) {
        FinalTotalBill = finalTotalBill;
    }

    public String getReceived() {
        return Received;
    }

    public void setReceived(String received) {
        Received = received;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
