/*
 * Holds one order record as a mutable bean. It covers customer and ship-to ids, consignee contact
 * and address text, order and delivery dates, status, item and merchant fields, header and detail
 * ids, an upload flag, and numeric rate, qty and NetAmt. There is no declared constructor, so
 * callers start from the implicit no-argument one and fill fields through setters. Nothing here
 * reads, validates or derives values, so every String stays null and every float 0.0f until set.
 */
package com.mimenia.orderbilling.classes;

public class MyOrederBean {
    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly without the setters. Ids, dates and status are all kept as text.
     */
    String CustomerMasterId,ConsigneeName,Mobile,Address,City;
    String State,Country,SODate,DeliveryDt,OrderStatus;
    String ShipToMasterId,Destination,itemname,itemmasterid;
    String merchantid,merchantname,SoHeaderId,sodetailid,isUploaded;
    /**
     * These three are the only numeric fields. NetAmt is independent of rate and qty: after
     * setRate(10) and setQty(3), getNetAmt() still returns 0.0 until setNetAmt(30) is called.
     */
    float rate, qty, NetAmt;

    /**
     * These two are declared apart from the other Strings but behave the same, staying null until
     * setSONo or setAddeddt stores a value.
     */
    String SONo, Addeddt;

    public String getSONo() {
        return SONo;
    }

    public void setSONo(String SONo) {
        this.SONo = SONo;
    }

    public String getAddeddt() {
        return Addeddt;
    }

    public void setAddeddt(String addeddt) {
        Addeddt = addeddt;
    }

    public String getSodetailid() {
        return sodetailid;
    }

    public String getIsUploaded() {
        return isUploaded;
    }

    /**
     * Stores the flag text exactly as passed; no particular values are checked or normalised here.
     */
    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setSodetailid(String sodetailid) {
        this.sodetailid = sodetailid;
    }



    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }


    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCustomerMasterId() {
        return CustomerMasterId;
    }

    public void setCustomerMasterId(String customerMasterId) {
        CustomerMasterId = customerMasterId;
    }

    public String getDeliveryDt() {
        return DeliveryDt;
    }

    public void setDeliveryDt(String deliveryDt) {
        DeliveryDt = deliveryDt;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public float getNetAmt() {
        return NetAmt;
    }

    /**
     * Stores the amount as passed. A float keeps 24 bits of precision, so an amount of 16,777,217
     * is held as 16,777,216.0.
     */
    public void setNetAmt(float netAmt) {
        NetAmt = netAmt;
    }

    public String getShipToMasterId() {
        return ShipToMasterId;
    }

    public void setShipToMasterId(String shipToMasterId) {
        ShipToMasterId = shipToMasterId;
    }

    public String getSODate() {
        return SODate;
    }

    public void setSODate(String SODate) {
        this.SODate = SODate;
    }

    public String getSoHeaderId() {
        return SoHeaderId;
    }

    public void setSoHeaderId(String soHeaderId) {
        SoHeaderId = soHeaderId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getItemmasterid() {
        return itemmasterid;
    }

    public void setItemmasterid(String itemmasterid) {
        this.itemmasterid = itemmasterid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public float getQty() {
        return qty;
    }

    /**
     * Quantity is a float, so fractional values such as 2.5 are kept as they are. No range check
     * is applied.
     */
    public void setQty(float qty) {
        this.qty = qty;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
