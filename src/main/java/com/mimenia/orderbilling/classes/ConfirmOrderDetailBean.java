/*
 * Holds one item line of a confirmed order as strings. DatabaseHandler.addConfirmDetails reads all
 * twelve getters and writes them as one Confirm_Details row, whose columns are all TEXT, so the
 * values are stored without conversion.
 */
package com.mimenia.orderbilling.classes;

/**
 * One item line of a confirmed order.
 */
public class ConfirmOrderDetailBean {

    /**
     * The fields here are in a different order from the columns of Confirm_Details.
     * addConfirmDetails pairs each getter with its column by position, so a new field has to be
     * added to both the column list and that call.
     */
    String Itemname;
    /**
     * Quantity and rate are strings, so a caller must parse them before doing arithmetic. A null
     * value is written as a null column.
     */
    String Qty;
    String Rate;
    String Address;
    String City;
    String Consigneename;
    String Customermasterid;
    String Itemmasterid;
    String Merchantid;
    String Merchantname;
    String Mobile;
    /**
     * Written to soheaderid, the first of the Confirm_Details columns that addConfirmDetails
     * fills.
     */
    String Soheaderid;

    public String getItemname() {
        return Itemname;
    }

    public void setItemname(String itemname) {
        this.Itemname = itemname;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getConsigneename() {
        return Consigneename;
    }

    public void setConsigneename(String consigneename) {
        this.Consigneename = consigneename;
    }

    public String getCustomermasterid() {
        return Customermasterid;
    }

    public void setCustomermasterid(String customermasterid) {
        this.Customermasterid = customermasterid;
    }

    public String getItemmasterid() {
        return Itemmasterid;
    }

    public void setItemmasterid(String itemmasterid) {
        this.Itemmasterid = itemmasterid;
    }

    public String getMerchantid() {
        return Merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.Merchantid = merchantid;
    }

    public String getMerchantname() {
        return Merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.Merchantname = merchantname;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getSoheaderid() {
        return Soheaderid;
    }

    public void setSoheaderid(String soheaderid) {
        this.Soheaderid = soheaderid;
    }
}
