/*
 * Holds one header record: consignee name, address, city, state and mobile, a date, total order
 * value and quantity, added and modified dates, several status text fields, and a detail id and
 * detail status. It can be built empty and filled through setters. It can also be built with the
 * three-argument constructor, which sets only consignee name, total value and date and leaves
 * every other field null or 0. Apart from the two int ids, every value is a String.
 */
package com.mimenia.orderbilling.classes;

public class SOHeader {

    /**
     * id and SOHeaderId are two separate int fields, each defaulting to 0. setId does not change
     * SOHeaderId, and setSOHeaderId does not change id.
     */
    int id;
    public int getSOHeaderId() {
        return SOHeaderId;
    }

    public void setSOHeaderId(int SOHeaderId) {
        this.SOHeaderId = SOHeaderId;
    }

    int SOHeaderId;
    /**
     * status and statusname are stored independently; setting one leaves the other as it was.
     */
    String DoAck, status;
    String DODisptch;
    String SODate;
    String ConsigneeName, Address, City, State, Mobile;
    String TotalOrderValue;
    /**
     * Totals are text, so a TotalOrderQty of "10" and one of "10.0" are unequal as Strings. Parse
     * them before summing across headers.
     */
    String TotalOrderQty, AddedDt, ModifiedDt, DORcvd, DObkd,statusname,DOrej;

    /**
     * The detail id and detail status sit on the header object itself, so each instance carries at
     * most one detail's values.
     */
    String SODetailStatus,SODetailId;
    /**
     * Used when the bean is filled through setters; every field starts null or 0.
     */
    public SOHeader() {
    }


    public String getDOrej() {
        return DOrej;
    }

    public String getSODetailId() {
        return SODetailId;
    }

    public void setSODetailId(String SODetailId) {
        this.SODetailId = SODetailId;
    }

    public void setDOrej(String DOrej) {
        this.DOrej = DOrej;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    /**
     * The argument order is consignee name, total order value, date. All three are Strings, so
     * passing them in another order still compiles and stores the values under the wrong fields.
     */
    public SOHeader(String consigneeName, String totalOrderValue, String soDate) {
        this.ConsigneeName = consigneeName;
        this.TotalOrderValue = totalOrderValue;
        this.SODate = soDate;
    }


    public String getDObkd() {
        return DObkd;
    }

    public void setDObkd(String DObkd) {
        this.DObkd = DObkd;
    }

    public String getDORcvd() {
        return DORcvd;
    }

    public void setDORcvd(String DORcvd) {
        this.DORcvd = DORcvd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getDoAck() {
        return DoAck;
    }

    public void setDoAck(String DoAck) {
        this.DoAck = DoAck;
    }

    public String getDODisptch() {
        return DODisptch;
    }

    public void setDODisptch(String DODisptch) {
        this.DODisptch = DODisptch;
    }

    public String getSODate() {
        return SODate;
    }

    public void setSODate(String SODate) {
        this.SODate = SODate;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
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

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTotalOrderValue() {
        return TotalOrderValue;
    }

    public void setTotalOrderValue(String totalOrderValue) {
        TotalOrderValue = totalOrderValue;
    }

    public String getTotalOrderQty() {
        return TotalOrderQty;
    }

    public void setTotalOrderQty(String totalOrderQty) {
        TotalOrderQty = totalOrderQty;
    }

    public String getAddedDt() {
        return AddedDt;
    }

    public void setAddedDt(String addedDt) {
        AddedDt = addedDt;
    }

    public String getModifiedDt() {
        return ModifiedDt;
    }

    public void setModifiedDt(String modifiedDt) {
        ModifiedDt = modifiedDt;
    }


    public String getSODetailStatus() {
        return SODetailStatus;
    }

    public void setSODetailStatus(String SODetailStatus) {
        this.SODetailStatus = SODetailStatus;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
