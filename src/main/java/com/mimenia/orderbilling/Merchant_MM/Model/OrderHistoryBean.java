/*
 * Holds one order as sixteen text fields, each with a getter and setter and no logic, checks or
 * defaults, so every field is null until it is set. PackagingInvoiceActivity and SOApproveActivity
 * each fill all sixteen fields for every order they build, putting empty strings where their reply
 * has no value. They then hand the list to MerchantOpenOrderListAdapter.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

/**
 * One open order of the merchant as the order list shows it: number, dates, customer, address and
 * position, delivery terms and time, amount and payment.
 */
public class OrderHistoryBean {

    /**
     * The fields are package-private, so classes in this package can read or write them without
     * going through the accessors.
     */
    String Address;
    String ConsigneeName;
    /**
     * Coordinates are kept as text; PackagingInvoiceActivity.share adds its map line only when
     * both this and CustLng are non-empty.
     */
    String CustLat;
    String CustLng;
    String DeliveryTerms;
    /**
     * The content differs by screen: PackagingInvoiceActivity copies the reply's doack here, while
     * SOApproveActivity stores its converted delivery date.
     */
    String DoAck;
    String Mobile;
    /**
     * The amount is kept as text; PackagingInvoiceActivity rebuilds it through BigDecimal for each
     * order line, e.g. "0" plus 25.00 gives "25.00", while SOApproveActivity copies the reply's
     * NetAmt unchanged.
     */
    String NetAmt;
    String PaymentStatus;
    String PrefDelFrmTime;
    String PrefDelToTime;
    String SODate;
    String SOHeaderId;
    String SONo;
    String Statusname;
    String TransactionId;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.ConsigneeName = consigneeName;
    }

    public String getCustLat() {
        return CustLat;
    }

    public void setCustLat(String custLat) {
        this.CustLat = custLat;
    }

    public String getCustLng() {
        return CustLng;
    }

    public void setCustLng(String custLng) {
        this.CustLng = custLng;
    }

    public String getDeliveryTerms() {
        return DeliveryTerms;
    }

    public void setDeliveryTerms(String deliveryTerms) {
        this.DeliveryTerms = deliveryTerms;
    }

    public String getDoAck() {
        return DoAck;
    }

    public void setDoAck(String doAck) {
        this.DoAck = doAck;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getNetAmt() {
        return NetAmt;
    }

    public void setNetAmt(String netAmt) {
        this.NetAmt = netAmt;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.PaymentStatus = paymentStatus;
    }

    public String getPrefDelFrmTime() {
        return PrefDelFrmTime;
    }

    public void setPrefDelFrmTime(String prefDelFrmTime) {
        this.PrefDelFrmTime = prefDelFrmTime;
    }

    public String getPrefDelToTime() {
        return PrefDelToTime;
    }

    public void setPrefDelToTime(String prefDelToTime) {
        this.PrefDelToTime = prefDelToTime;
    }

    public String getSODate() {
        return SODate;
    }

    public void setSODate(String sODate) {
        this.SODate = sODate;
    }

    public String getSOHeaderId() {
        return SOHeaderId;
    }

    public void setSOHeaderId(String sOHeaderId) {
        this.SOHeaderId = sOHeaderId;
    }

    public String getSONo() {
        return SONo;
    }

    public void setSONo(String sONo) {
        this.SONo = sONo;
    }

    public String getStatusname() {
        return Statusname;
    }

    public void setStatusname(String statusname) {
        this.Statusname = statusname;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.TransactionId = transactionId;
    }
}
