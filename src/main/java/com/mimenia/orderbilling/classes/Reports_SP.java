/*
 * Flattens purchase and sales report values into one bean of text fields. The purchase fields
 * cover item, purchasemrp, quantity, unit, amount, vendor id, shop name, total and date. Alongside
 * them sit the customer mobile and user name and the sales totals, discount total, final total,
 * receipt, balance, item, quantity, unit, rate, discount, amount, header id, date and vendor id.
 * Every value, amounts and dates included, is a String, so callers must parse before doing
 * arithmetic or comparisons. Setters store the text as given, and getters return it unchanged.
 */
package com.mimenia.orderbilling.classes;

public class Reports_SP {

    /**
     * All 26 fields are package-private Strings that start as null. Any field the caller never
     * sets, such as the sales side of a row filled only with purchase data, reads back as null.
     */
    String purchaseitemName,purchasemrp,purchaseqty,purchaseunit,purchaseamt,purchaseVendorid,
    purchaseShopname,customermobno,customerusername,salestotal,salesdiscounttotal,salesfinaltotal,
    salesreceiptamt,salesbalanceamt,purchasetotamt,purchaseitemid,salesitemname,salesqty,salesunit,
    salesrate,salesdisc,salesamount,salesheaderid,salesaddeddt,salesvendorid, purchaseAddeddt;

    public String getPurchaseAddeddt() {
        return purchaseAddeddt;
    }

    /**
     * The date is kept as text, so sorting rows by it compares characters, not dates. Whatever
     * format the caller stores is what it gets back.
     */
    public void setPurchaseAddeddt(String purchaseAddeddt) {
        this.purchaseAddeddt = purchaseAddeddt;
    }

    public String getSalesheaderid() {
        return salesheaderid;
    }

    /**
     * The header id is text too, so comparing two ids needs equals(); == on Strings compares
     * references.
     */
    public void setSalesheaderid(String salesheaderid) {
        this.salesheaderid = salesheaderid;
    }

    public String getCustomermobno() {
        return customermobno;
    }

    public void setCustomermobno(String customermobno) {
        this.customermobno = customermobno;
    }

    public String getCustomerusername() {
        return customerusername;
    }

    public void setCustomerusername(String customerusername) {
        this.customerusername = customerusername;
    }

    public String getSalestotal() {
        return salestotal;
    }

    /**
     * salestotal, salesdiscounttotal and salesfinaltotal are stored independently. Setting
     * salestotal to "500" leaves the other two exactly as they were.
     */
    public void setSalestotal(String salestotal) {
        this.salestotal = salestotal;
    }

    public String getSalesdiscounttotal() {
        return salesdiscounttotal;
    }

    public void setSalesdiscounttotal(String salesdiscounttotal) {
        this.salesdiscounttotal = salesdiscounttotal;
    }

    public String getSalesfinaltotal() {
        return salesfinaltotal;
    }

    public void setSalesfinaltotal(String salesfinaltotal) {
        this.salesfinaltotal = salesfinaltotal;
    }

    public String getSalesreceiptamt() {
        return salesreceiptamt;
    }

    /**
     * The receipt and balance amounts are separate text values; neither setter updates the other.
     */
    public void setSalesreceiptamt(String salesreceiptamt) {
        this.salesreceiptamt = salesreceiptamt;
    }

    public String getSalesbalanceamt() {
        return salesbalanceamt;
    }

    public void setSalesbalanceamt(String salesbalanceamt) {
        this.salesbalanceamt = salesbalanceamt;
    }

    public String getSalesaddeddt() {
        return salesaddeddt;
    }

    /**
     * Stores the date string unchanged; any parsing or formatting is left to the caller.
     */
    public void setSalesaddeddt(String salesaddeddt) {
        this.salesaddeddt = salesaddeddt;
    }

    public String getSalesvendorid() {
        return salesvendorid;
    }

    /**
     * This vendor id belongs to the sales side and is a separate field from purchaseVendorid.
     */
    public void setSalesvendorid(String salesvendorid) {
        this.salesvendorid = salesvendorid;
    }



/////////////////////////////////////////////////////    PURCHASE ////////////////////////////////////////////////////
    public String getPurchaseitemName() {
        return purchaseitemName;
    }

    /**
     * The purchase-side accessors start here. Like the rest, each setter assigns exactly one field
     * and leaves every other field untouched.
     */
    public void setPurchaseitemName(String purchaseitemName) {
        this.purchaseitemName = purchaseitemName;
    }

    public String getPurchasemrp() {
        return purchasemrp;
    }

    public void setPurchasemrp(String purchasemrp) {
        this.purchasemrp = purchasemrp;
    }

    public String getPurchaseqty() {
        return purchaseqty;
    }

    /**
     * Quantity is text, so "2.5" and "2.50" count as different values unless the caller parses
     * them.
     */
    public void setPurchaseqty(String purchaseqty) {
        this.purchaseqty = purchaseqty;
    }

    public String getPurchaseunit() {
        return purchaseunit;
    }

    public void setPurchaseunit(String purchaseunit) {
        this.purchaseunit = purchaseunit;
    }

    public String getPurchaseamt() {
        return purchaseamt;
    }

    public void setPurchaseamt(String purchaseamt) {
        this.purchaseamt = purchaseamt;
    }

    public String getPurchaseVendorid() {
        return purchaseVendorid;
    }

    public void setPurchaseVendorid(String purchaseVendorid) {
        this.purchaseVendorid = purchaseVendorid;
    }

    public String getPurchaseShopname() {
        return purchaseShopname;
    }

    public void setPurchaseShopname(String purchaseShopname) {
        this.purchaseShopname = purchaseShopname;
    }

    public String getPurchasetotamt() {
        return purchasetotamt;
    }

    /**
     * purchasetotamt is separate from purchaseamt; setting one does not change the other.
     */
    public void setPurchasetotamt(String purchasetotamt) {
        this.purchasetotamt = purchasetotamt;
    }

    public String getPurchaseitemid() {
        return purchaseitemid;
    }

    public void setPurchaseitemid(String purchaseitemid) {
        this.purchaseitemid = purchaseitemid;
    }

    public String getSalesitemname() {
        return salesitemname;
    }

    /**
     * The sales line fields are placed after the purchase block but pair with the sales accessors
     * earlier in the class.
     */
    public void setSalesitemname(String salesitemname) {
        this.salesitemname = salesitemname;
    }

    public String getSalesqty() {
        return salesqty;
    }

    public void setSalesqty(String salesqty) {
        this.salesqty = salesqty;
    }

    public String getSalesunit() {
        return salesunit;
    }

    public void setSalesunit(String salesunit) {
        this.salesunit = salesunit;
    }

    public String getSalesrate() {
        return salesrate;
    }

    public void setSalesrate(String salesrate) {
        this.salesrate = salesrate;
    }

    public String getSalesdisc() {
        return salesdisc;
    }

    /**
     * salesdisc and salesamount are independent; nothing here applies the discount to the amount.
     */
    public void setSalesdisc(String salesdisc) {
        this.salesdisc = salesdisc;
    }

    public String getSalesamount() {
        return salesamount;
    }

    public void setSalesamount(String salesamount) {
        this.salesamount = salesamount;
    }
}
