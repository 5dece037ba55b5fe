/*
 * Holds one discount rule as text fields. These cover the coupon id, validfrom and validto, MRP,
 * NetRate, DisRate, minimum quantity and value, Discratepercent, DiscrateMRP, a free item id and
 * quantity, and TypeFixedPercent. They also include the vendor, vendor item and vendor product
 * links, the vendor item name and an upload flag. Nothing here applies the discount or checks any
 * range; callers parse the Strings and interpret them.
 */
package com.mimenia.orderbilling.classes;

public class TradeDiscountBean {

    /**
     * validfrom and validto are plain Strings, so a range check needs parsing. Comparing them as
     * text only orders them correctly when both use a fixed-width sortable format such as
     * yyyy-MM-dd.
     */
    String CouponId, validto, validfrom;
    /**
     * Amounts and quantities are text, and "5" and "5.0" are different Strings, so compare them
     * only after parsing.
     */
    String MRP, NetRate, DisRate, Minqty;
    String Discratepercent, DiscrateMRP, Minvalue;
    /**
     * Freeitemid and Freeitemqty are independent of each other and of the rate fields, and each is
     * null until set.
     */
    String Freeitemid, Freeitemqty, TypeFixedPercent;

    /**
     * The FK-prefixed ids are held as text like the rest; setting one vendor link never changes
     * another.
     */
    String FKVendorId, FKVendorItemMasterId, FKVendorProductmasterId, VendorItemname, IsUploaded;

    public String getFKVendorProductmasterId() {
        return FKVendorProductmasterId;
    }

    public void setFKVendorProductmasterId(String FKVendorProductmasterId) {
        this.FKVendorProductmasterId = FKVendorProductmasterId;
    }

    public String getIsUploaded() {
        return IsUploaded;
    }

    /**
     * The upload flag is stored as given; no particular values are required here.
     */
    public void setIsUploaded(String isUploaded) {
        IsUploaded = isUploaded;
    }

    public String getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(String validfrom) {
        this.validfrom = validfrom;
    }

    public String getValidto() {
        return validto;
    }

    public void setValidto(String validto) {
        this.validto = validto;
    }

    public String getFKVendorId() {
        return FKVendorId;
    }

    public void setFKVendorId(String FKVendorId) {
        this.FKVendorId = FKVendorId;
    }

    public String getFKVendorItemMasterId() {
        return FKVendorItemMasterId;
    }

    public void setFKVendorItemMasterId(String FKVendorItemMasterId) {
        this.FKVendorItemMasterId = FKVendorItemMasterId;
    }

    public String getVendorItemname() {
        return VendorItemname;
    }

    public void setVendorItemname(String vendorItemname) {
        VendorItemname = vendorItemname;
    }

    public String getTypeFixedPercent() {
        return TypeFixedPercent;
    }

    /**
     * TypeFixedPercent is stored without checking it against Discratepercent or DiscrateMRP, so
     * the caller chooses which rate field to apply.
     */
    public void setTypeFixedPercent(String typeFixedPercent) {
        TypeFixedPercent = typeFixedPercent;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getNetRate() {
        return NetRate;
    }

    public void setNetRate(String netRate) {
        NetRate = netRate;
    }

    public String getDisRate() {
        return DisRate;
    }

    public void setDisRate(String disRate) {
        DisRate = disRate;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public String getFreeitemid() {
        return Freeitemid;
    }

    public void setFreeitemid(String freeitemid) {
        Freeitemid = freeitemid;
    }

    public String getFreeitemqty() {
        return Freeitemqty;
    }

    public void setFreeitemqty(String freeitemqty) {
        Freeitemqty = freeitemqty;
    }

    public String getMinqty() {
        return Minqty;
    }

    public void setMinqty(String minqty) {
        Minqty = minqty;
    }

    public String getDiscratepercent() {
        return Discratepercent;
    }

    public void setDiscratepercent(String discratepercent) {
        Discratepercent = discratepercent;
    }

    public String getDiscrateMRP() {
        return DiscrateMRP;
    }

    public void setDiscrateMRP(String discrateMRP) {
        DiscrateMRP = discrateMRP;
    }

    public String getMinvalue() {
        return Minvalue;
    }

    public void setMinvalue(String minvalue) {
        Minvalue = minvalue;
    }
}
