/*
 * Carries one merchant item row as text fields plus one boolean selection flag, each with a getter
 * and a setter that store the value without checks. String fields start as null and Status starts
 * as false, so a freshly built bean reads as unselected and holds no data.
 */
package com.mimenia.orderbilling.classes;

/**
 * One item of the merchant's item list with its category, subcategory, MRP and selection state.
 */
public class MarchantItemBean {

    /**
     * Package access lets classes in this package change these fields without going through the
     * setters.
     */
    String Categoryname;
    String FKCategoryId;
    String FKitemmasterid;
    String FKsubcategoryid;
    String Itemname;
    /**
     * MRP and POMRP are separate fields that are each set on their own. Nothing here copies one
     * into the other or compares them.
     */
    String MRP;
    String POMRP;
    /**
     * This is a primitive boolean, so it can never be null and defaults to false.
     */
    boolean Status;
    String Subcategoryname;
    String PKVendoritemRelation;
    /**
     * Price and Qty are text, so any totals must be computed by callers after they parse these
     * values.
     */
    String Price;
    String Qty;
    String Unit;
    String Vendorid;

    public String getCategoryname() {
        return Categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.Categoryname = categoryname;
    }

    public String getFKCategoryId() {
        return FKCategoryId;
    }

    public void setFKCategoryId(String fKCategoryId) {
        this.FKCategoryId = fKCategoryId;
    }

    public String getFKitemmasterid() {
        return FKitemmasterid;
    }

    public void setFKitemmasterid(String fKitemmasterid) {
        this.FKitemmasterid = fKitemmasterid;
    }

    public String getFKsubcategoryid() {
        return FKsubcategoryid;
    }

    public void setFKsubcategoryid(String fKsubcategoryid) {
        this.FKsubcategoryid = fKsubcategoryid;
    }

    public String getItemname() {
        return Itemname;
    }

    public void setItemname(String itemname) {
        this.Itemname = itemname;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String mRP) {
        this.MRP = mRP;
    }

    public String getPOMRP() {
        return POMRP;
    }

    public void setPOMRP(String pOMRP) {
        this.POMRP = pOMRP;
    }

    /**
     * This uses the get prefix instead of is. JavaBeans introspection still treats it as the read
     * method of the Status property.
     */
    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        this.Status = status;
    }

    public String getSubcategoryname() {
        return Subcategoryname;
    }

    public void setSubcategoryname(String subcategoryname) {
        this.Subcategoryname = subcategoryname;
    }

    public String getPKVendoritemRelation() {
        return PKVendoritemRelation;
    }

    public void setPKVendoritemRelation(String pKVendoritemRelation) {
        this.PKVendoritemRelation = pKVendoritemRelation;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        this.Qty = qty;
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
