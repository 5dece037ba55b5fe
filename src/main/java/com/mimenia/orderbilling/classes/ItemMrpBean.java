/*
 * Holds one item's MRP row as plain text fields, each with a getter and a setter. The setters only
 * store the value, so nothing is parsed, trimmed or checked. Every field stays null until it is
 * set.
 */
package com.mimenia.orderbilling.classes;

/**
 * The MRP of one item with its category and subcategory, and whether it was uploaded.
 */
public class ItemMrpBean {

    /**
     * Package access lets other classes in this package assign these fields directly, bypassing
     * the setters.
     */
    String Categoryid;
    String Categoryname;
    /**
     * This is a String, not a boolean, so any text is accepted and callers decide which values
     * count as uploaded.
     */
    String IsUploaded;
    /**
     * The price is text, so callers must parse a value such as 12.50 before doing arithmetic with
     * it.
     */
    String ItemMRP;
    String Itemmasterid;
    String Itemname;
    String Subcategoryid;
    String Subcategoryname;

    public String getCategoryid() {
        return Categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.Categoryid = categoryid;
    }

    public String getCategoryname() {
        return Categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.Categoryname = categoryname;
    }

    public String getIsUploaded() {
        return IsUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.IsUploaded = isUploaded;
    }

    public String getItemMRP() {
        return ItemMRP;
    }

    public void setItemMRP(String itemMRP) {
        this.ItemMRP = itemMRP;
    }

    public String getItemmasterid() {
        return Itemmasterid;
    }

    public void setItemmasterid(String itemmasterid) {
        this.Itemmasterid = itemmasterid;
    }

    public String getItemname() {
        return Itemname;
    }

    public void setItemname(String itemname) {
        this.Itemname = itemname;
    }

    public String getSubcategoryid() {
        return Subcategoryid;
    }

    public void setSubcategoryid(String subcategoryid) {
        this.Subcategoryid = subcategoryid;
    }

    public String getSubcategoryname() {
        return Subcategoryname;
    }

    public void setSubcategoryname(String subcategoryname) {
        this.Subcategoryname = subcategoryname;
    }
}
