/*
 * Holds one selectable item row: category and subcategory ids and names, item id and name, MRP and
 * quantity as text, and a checked status. Each getter and setter reads or assigns one field
 * directly.
 */
package com.mimenia.orderbilling.classes;

public class checklistBean {
    public String getMrp() {
        return mrp;
    }

    public String getCatName() {
        return CatName;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public String getSubCatNeme() {
        return SubCatNeme;
    }

    public void setSubCatNeme(String subCatNeme) {
        SubCatNeme = subCatNeme;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getSubCategoryId() {
        return SubCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        SubCategoryId = subCategoryId;
    }

    String CatName;
    String SubCatNeme;
    String CategoryId;
    String SubCategoryId;
    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    /**
     * mrp and qnty start as "0" instead of null, so reading them before their setters run gives
     * parseable text. Passing null to a setter still stores null.
     */
    String mrp="0";
    public String getQnty() {
        return qnty;
    }

    public void setQnty(String qnty) {
        this.qnty = qnty;
    }

    String qnty="0";
     String itemmasterid;
     String    itemname;
     /**
      * status is a boxed Boolean and starts as null. Unboxing it, for example in an if condition,
      * throws NullPointerException until setStatus is called.
      */
     Boolean   status;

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

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
