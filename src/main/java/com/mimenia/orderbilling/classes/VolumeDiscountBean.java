/*
 * Holds the pricing and discount data for one vendor item as plain text values: vendor and item
 * ids, the item name, MRP, discount and net rates, free-item and minimum-quantity rules, validity
 * dates, and a group of coupon fields. Each field has a getter and a setter that read or assign it
 * directly, with no parsing, validation or derived values. Callers fill an instance through its
 * setters and read it back through its getters, in any order. Any field that is never set stays
 * null.
 */
package com.mimenia.orderbilling.classes;

public class VolumeDiscountBean {
    /**
     * Every field is a package-private String, so any class in com.mimenia.orderbilling.classes
     * can read or assign it directly and bypass the accessors. Numbers such as MRP, DisRate,
     * NetRate, Minqty and Minvalue are stored as text, so a caller doing arithmetic must parse
     * them and deal with null or non-numeric values itself.
     */
    String FKVendorProductmasterId;
    String FKVendorId;
    String FKVendorItemMasterId;
    String VendorItemname;
    /**
     * discratepercent and Discratepercent1 are separate fields with their own accessors. Writing
     * one through its setter leaves the other unchanged.
     */
    String discratepercent;
    String Discratepercent1;
    String TypeFixedPercent;
    String MRP;
    String DisRate;
    String NetRate;
    /**
     * The Coupon fields are independent values. Setting CouponId does not fill or clear
     * CouponCode, the coupon rates, dates, quantity or item id, so callers keep them consistent
     * themselves.
     */
    String CouponId;
    String CouponCode;
    String DisratePercentCoupon;
    String DisrateMRPCoupon;
    String ValidFromCoupon;
    String ValidToCoupon;
    String DisTypeCoupon;
    String Couponqty;
    String Couponitemasterid;
    String Minvalue;

    public String getIsUploaded() {
        return IsUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        IsUploaded = isUploaded;
    }

    /**
     * IsUploaded is declared after its accessors, which Java allows because field order within a
     * class does not matter. Like the other fields, it is null until setIsUploaded is called.
     */
    String IsUploaded;
    public String getFKVendorProductmasterId() {
        return FKVendorProductmasterId;
    }

    public void setFKVendorProductmasterId(String FKVendorProductmasterId) {
        this.FKVendorProductmasterId = FKVendorProductmasterId;
    }

    String Freeitemid;
    String Freeitemqty;
    String Minqty;
    String ValidFrom;
    String  Validto;
    /**
     * disrateMRP differs from DiscrateMRP below only in letter case. getDisrateMRP and
     * getDiscrateMRP read different fields, so a value stored with setDisrateMRP is not returned
     * by getDiscrateMRP, and the reverse also holds.
     */
    String disrateMRP;


public String getFKVendorId() {
    return FKVendorId;
}

    /**
     * Setters store the reference they are given, and null is accepted. Because String is
     * immutable, the stored value cannot change after it is set.
     */
    public void setFKVendorId(String fKVendorId) {
        FKVendorId = fKVendorId;
    }

    public String getFKVendorItemMasterId() {
        return FKVendorItemMasterId;
    }

    public void setFKVendorItemMasterId(String fKVendorItemMasterId) {
        FKVendorItemMasterId = fKVendorItemMasterId;
    }

    public String getVendorItemname() {
        return VendorItemname;
    }

    public void setVendorItemname(String vendorItemname) {
        VendorItemname = vendorItemname;
    }

    public String getDiscratepercent() {
        return discratepercent;
    }

    public void setDiscratepercent(String discratepercent) {
        this.discratepercent = discratepercent;
    }

    public String getDiscratepercent1() {
        return Discratepercent1;
    }

    public void setDiscratepercent1(String discratepercent1) {
        Discratepercent1 = discratepercent1;
    }

    public String getTypeFixedPercent() {
        return TypeFixedPercent;
    }

    public void setTypeFixedPercent(String typeFixedPercent) {
        TypeFixedPercent = typeFixedPercent;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getDisRate() {
        return DisRate;
    }

    public void setDisRate(String disRate) {
        DisRate = disRate;
    }

    public String getNetRate() {
        return NetRate;
    }

    public void setNetRate(String netRate) {
        NetRate = netRate;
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

    public String getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(String validFrom) {
        ValidFrom = validFrom;
    }

    public String getValidto() {
        return Validto;
    }

    public void setValidto(String validto) {
        Validto = validto;
    }

    public String getDisrateMRP() {
        return disrateMRP;
    }

    public void setDisrateMRP(String disrateMRP) {
        this.disrateMRP = disrateMRP;
    }


    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getDisratePercentCoupon() {
        return DisratePercentCoupon;
    }

    public void setDisratePercentCoupon(String disratePercentCoupon) {
        DisratePercentCoupon = disratePercentCoupon;
    }

    public String getDisrateMRPCoupon() {
        return DisrateMRPCoupon;
    }

    public void setDisrateMRPCoupon(String disrateMRPCoupon) {
        DisrateMRPCoupon = disrateMRPCoupon;
    }

    public String getValidFromCoupon() {
        return ValidFromCoupon;
    }

    public void setValidFromCoupon(String validFromCoupon) {
        ValidFromCoupon = validFromCoupon;
    }

    public String getValidToCoupon() {
        return ValidToCoupon;
    }

    public void setValidToCoupon(String validToCoupon) {
        ValidToCoupon = validToCoupon;
    }

    public String getDisTypeCoupon() {
        return DisTypeCoupon;
    }

    public void setDisTypeCoupon(String disTypeCoupon) {
        DisTypeCoupon = disTypeCoupon;
    }

    public String getCouponqty() {
        return Couponqty;
    }

    public void setCouponqty(String couponqty) {
        Couponqty = couponqty;
    }

    public String getCouponitemasterid() {
        return Couponitemasterid;
    }

    public void setCouponitemasterid(String couponitemasterid) {
        Couponitemasterid = couponitemasterid;
    }

    /**
     * DiscrateMRP is matched by getDiscrateMRP and setDiscrateMRP only. It shares nothing with
     * disrateMRP.
     */
    String DiscrateMRP;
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
