/*
 * Holds one shipment line as mutable fields, each with a getter and setter and no behaviour beyond
 * them. Item fields (brand, content, description, quantity, rate, unit code) sit beside order,
 * invoice, consignee, delivery-window and payment fields, so one bean carries both the line and
 * its order's header values. No field has a default: the String fields are null and Subtotal_Amt
 * is 0.0 until set. Nothing here checks that the values fit together.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

/**
 * One line of a pending delivery (shipment): invoice, order, consignee, item and amounts.
 */
public class ShipmentEntryBean {

    /**
     * The fields are package-private, so code in the same package can set them directly and skip
     * the setters.
     */
    String Brand;
    String Content;
    String InvoiceNo;
    String ItemDesc;
    /**
     * Quantity and rate are text, so arithmetic needs parsing first, as PackagingInvoiceActivity
     * does with BigDecimal for its own reply's Qty and Rate; a blank or non-numeric value then
     * throws NumberFormatException.
     */
    String Qty;
    String Rate;
    /**
     * The accessors are getSOno and setSOno, spelt differently from OrderHistoryBean's getSONo, so
     * code copying values between the two beans must use each class's own spelling.
     */
    String SOno;
    String UOMCode;
    String AmountStatus;
    String Consignee;
    String DeliveryAddress;
    String DeliveryTerms;
    String InvoiceDate;
    /**
     * Latitude and Longitude are text, so an empty string and an unset value (null) stay distinct.
     */
    String Latitude;
    String Longitude;
    String Mobile;
    String OrderType;
    String OrderTypeMasterId;
    String PaymentMode;
    String PaymentStatus;
    /**
     * The delivery window is two separate strings, with no check that the start comes before the
     * end.
     */
    String PrefDelFrmTime;
    String PrefDelToTime;
    String ScheduleDate;
    String ShipToMasterId;
    /**
     * This is the only numeric field; a float keeps about seven significant digits and stores most
     * decimal amounts only approximately, so 0.1 set here is not exactly one tenth.
     */
    float Subtotal_Amt;
    String TransactionDate;
    String TransactionId;

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        this.Brand = brand;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.InvoiceNo = invoiceNo;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.ItemDesc = itemDesc;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        this.Qty = qty;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        this.Rate = rate;
    }

    public String getSOno() {
        return SOno;
    }

    public void setSOno(String sOno) {
        this.SOno = sOno;
    }

    public String getUOMCode() {
        return UOMCode;
    }

    public void setUOMCode(String uOMCode) {
        this.UOMCode = uOMCode;
    }

    public String getAmountStatus() {
        return AmountStatus;
    }

    public void setAmountStatus(String amountStatus) {
        this.AmountStatus = amountStatus;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        this.Consignee = consignee;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.DeliveryAddress = deliveryAddress;
    }

    public String getDeliveryTerms() {
        return DeliveryTerms;
    }

    public void setDeliveryTerms(String deliveryTerms) {
        this.DeliveryTerms = deliveryTerms;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.InvoiceDate = invoiceDate;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        this.OrderType = orderType;
    }

    public String getOrderTypeMasterId() {
        return OrderTypeMasterId;
    }

    public void setOrderTypeMasterId(String orderTypeMasterId) {
        this.OrderTypeMasterId = orderTypeMasterId;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.PaymentMode = paymentMode;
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

    public String getScheduleDate() {
        return ScheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.ScheduleDate = scheduleDate;
    }

    public String getShipToMasterId() {
        return ShipToMasterId;
    }

    public void setShipToMasterId(String shipToMasterId) {
        this.ShipToMasterId = shipToMasterId;
    }

    public float getSubtotal_Amt() {
        return Subtotal_Amt;
    }

    public void setSubtotal_Amt(float subtotal_Amt) {
        this.Subtotal_Amt = subtotal_Amt;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.TransactionDate = transactionDate;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.TransactionId = transactionId;
    }
}
