/*
 * Holds one purchase line as fourteen text fields, each with a getter and a setter that store the
 * value unchanged. Amounts, quantities and prices stay Strings, so nothing here keeps TotAmt
 * consistent with Qty or Amt. Callers compute and set every derived value.
 */
package com.mimenia.orderbilling.classes;

/**
 * One purchase line of the merchant: item, quantity, unit, MRP and amounts.
 */
public class MarchantPOBean {

    /**
     * Package access lets classes in this package assign these fields directly, bypassing the
     * setters.
     */
    String ItemName;
    String Amt;
    String IsUploaded;
    String ItemId;
    String MRP;
    /**
     * OldMRP is stored alongside MRP, but setting MRP does not move the previous value here, so
     * callers must set both.
     */
    String OldMRP;
    String POMRP;
    /**
     * POUnit and Unit are independent, and this class does no conversion between them.
     */
    String POUnit;
    String PurchaseID;
    String Qty;
    String ShopName;
    /**
     * This is not derived from Qty and Amt here. It stays null until setTotAmt is called.
     */
    String TotAmt;
    String Unit;
    String Vendorid;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public String getAmt() {
        return Amt;
    }

    public void setAmt(String amt) {
        this.Amt = amt;
    }

    public String getIsUploaded() {
        return IsUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.IsUploaded = isUploaded;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String mRP) {
        this.MRP = mRP;
    }

    public String getOldMRP() {
        return OldMRP;
    }

    public void setOldMRP(String oldMRP) {
        this.OldMRP = oldMRP;
    }

    public String getPOMRP() {
        return POMRP;
    }

    public void setPOMRP(String pOMRP) {
        this.POMRP = pOMRP;
    }

    public String getPOUnit() {
        return POUnit;
    }

    public void setPOUnit(String pOUnit) {
        this.POUnit = pOUnit;
    }

    public String getPurchaseID() {
        return PurchaseID;
    }

    public void setPurchaseID(String purchaseID) {
        this.PurchaseID = purchaseID;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        this.Qty = qty;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        this.ShopName = shopName;
    }

    public String getTotAmt() {
        return TotAmt;
    }

    public void setTotAmt(String totAmt) {
        this.TotAmt = totAmt;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public String getVendorid() {
        return Vendorid;
    }

    public void setVendorid(String vendorid) {
        this.Vendorid = vendorid;
    }
}
