/*
 * Holds one cart line as a flat set of fields covering item, category, merchant, pricing, offer
 * and customer data, exposed through getters and setters. Most values are Strings stored as given.
 * Amount, Mrp, Price, Qnty and Yousave are floats, and Minvalue and Freeitemqnty are ints. No
 * method derives one field from another, so Amount or Yousave only reflect Price and Qnty if the
 * caller keeps them in step. Two accessors break the plain pattern: the price getter returns text
 * and the quantity getter returns a boxed Float.
 */
package com.mimenia.orderbilling.beans;

/**
 * One cart line: the item, its merchant, quantity, price, amount and the offers that apply.
 */
public class MyCartBean {

    /**
     * Amount starts at 0.0 and is not recalculated when Price or Qnty change, so callers must set
     * it again after changing either.
     */
    float Amount;
    /**
     * These fields have no access modifier, so classes in this package can change them without the
     * setters. Because every setter only assigns, both routes end in the same state.
     */
    String Brand;
    String BusiSegImgPath;
    String CatImgPath;
    String CategoryName;
    String Content;
    /**
     * DISCOUNT and Discount are two separate fields with their own accessors. Writing one leaves
     * the other untouched, so code must read from the same one it writes to.
     */
    String DISCOUNT;
    String Discount;
    String Distance;
    /**
     * The trade free-item name and quantity are Strings, while Freeitemqnty below is an int.
     * Nothing links the two sets.
     */
    String Free_item_name_trade;
    String Free_item_qnty_trade;
    String Freeitemname;
    int Freeitemqnty;
    String ItemImgPath;
    /**
     * MaxOrdQty and Minqnty are text, so comparing them with the float Qnty needs parsing by the
     * caller, who must also handle null or non-numeric values.
     */
    String MaxOrdQty;
    String MerchantId;
    String MerchantName;
    String Minqnty;
    /**
     * Minvalue is an int starting at 0, unlike the String Minqnty. No code here relates the two.
     */
    int Minvalue;
    float Mrp;
    String Offers;
    String PackOfQty;
    String Perdigit;
    /**
     * Price is stored as a float but read back as a String through getPrice.
     */
    float Price;
    String Product_id;
    String Product_name;
    float Qnty;
    String Range;
    String SubCatImgPath;
    String SubCategoryName;
    String UNIT;
    String UOMCode;
    String Unit_V;
    /**
     * Validfrom_trade and Validto_trade are held apart from Validfrom and Validto below. Nothing
     * here keeps the two pairs consistent or checks either as a date.
     */
    String Validfrom_trade;
    String Validto_trade;
    String CategoryId;
    String CouponId;
    String CustMobno;
    String CustomerName;
    String Freeitemid;
    String Netrate;
    /**
     * OutOfStock is a String flag stored as given and null until set, and its content is not
     * checked here.
     */
    String OutOfStock;
    String SubCategoryId;
    String Validfrom;
    String Validto;
    /**
     * Yousave is a float that starts at 0.0 and, like Amount, is never derived from Mrp and Price
     * in this class.
     */
    float Yousave;

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        this.Amount = amount;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        this.Brand = brand;
    }

    public String getBusiSegImgPath() {
        return BusiSegImgPath;
    }

    public void setBusiSegImgPath(String busiSegImgPath) {
        this.BusiSegImgPath = busiSegImgPath;
    }

    public String getCatImgPath() {
        return CatImgPath;
    }

    public void setCatImgPath(String catImgPath) {
        this.CatImgPath = catImgPath;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getDISCOUNT() {
        return DISCOUNT;
    }

    public void setDISCOUNT(String dISCOUNT) {
        this.DISCOUNT = dISCOUNT;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        this.Discount = discount;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        this.Distance = distance;
    }

    public String getFree_item_name_trade() {
        return Free_item_name_trade;
    }

    public void setFree_item_name_trade(String free_item_name_trade) {
        this.Free_item_name_trade = free_item_name_trade;
    }

    public String getFree_item_qnty_trade() {
        return Free_item_qnty_trade;
    }

    public void setFree_item_qnty_trade(String free_item_qnty_trade) {
        this.Free_item_qnty_trade = free_item_qnty_trade;
    }

    public String getFreeitemname() {
        return Freeitemname;
    }

    public void setFreeitemname(String freeitemname) {
        this.Freeitemname = freeitemname;
    }

    public int getFreeitemqnty() {
        return Freeitemqnty;
    }

    public void setFreeitemqnty(int freeitemqnty) {
        this.Freeitemqnty = freeitemqnty;
    }

    public String getItemImgPath() {
        return ItemImgPath;
    }

    public void setItemImgPath(String itemImgPath) {
        this.ItemImgPath = itemImgPath;
    }

    public String getMaxOrdQty() {
        return MaxOrdQty;
    }

    public void setMaxOrdQty(String maxOrdQty) {
        this.MaxOrdQty = maxOrdQty;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        this.MerchantId = merchantId;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        this.MerchantName = merchantName;
    }

    public String getMinqnty() {
        return Minqnty;
    }

    public void setMinqnty(String minqnty) {
        this.Minqnty = minqnty;
    }

    public int getMinvalue() {
        return Minvalue;
    }

    public void setMinvalue(int minvalue) {
        this.Minvalue = minvalue;
    }

    public float getMrp() {
        return Mrp;
    }

    public void setMrp(float mrp) {
        this.Mrp = mrp;
    }

    public String getOffers() {
        return Offers;
    }

    public void setOffers(String offers) {
        this.Offers = offers;
    }

    public String getPackOfQty() {
        return PackOfQty;
    }

    public void setPackOfQty(String packOfQty) {
        this.PackOfQty = packOfQty;
    }

    public String getPerdigit() {
        return Perdigit;
    }

    public void setPerdigit(String perdigit) {
        this.Perdigit = perdigit;
    }

    /**
     * Converts with String.valueOf, so 12.5f gives "12.5" and a whole value such as 10f gives
     * "10.0". An unset price gives "0.0", never null. Callers doing arithmetic must parse the
     * result back.
     */
    public String getPrice() {
        return String.valueOf(Price);
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public String getProduct_id() {
        return Product_id;
    }

    public void setProduct_id(String product_id) {
        this.Product_id = product_id;
    }

    public String getProduct_name() {
        return Product_name;
    }

    public void setProduct_name(String product_name) {
        this.Product_name = product_name;
    }

    /**
     * Autoboxes the float field, so the result is never null and an unset quantity comes back as
     * 0.0. Comparing two results with == checks object identity rather than value, so use equals
     * or unbox first.
     */
    public Float getQnty() {
        return Qnty;
    }

    public void setQnty(float qnty) {
        this.Qnty = qnty;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        this.Range = range;
    }

    public String getSubCatImgPath() {
        return SubCatImgPath;
    }

    public void setSubCatImgPath(String subCatImgPath) {
        this.SubCatImgPath = subCatImgPath;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.SubCategoryName = subCategoryName;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String uNIT) {
        this.UNIT = uNIT;
    }

    public String getUOMCode() {
        return UOMCode;
    }

    public void setUOMCode(String uOMCode) {
        this.UOMCode = uOMCode;
    }

    public String getUnit_V() {
        return Unit_V;
    }

    public void setUnit_V(String unit_V) {
        this.Unit_V = unit_V;
    }

    public String getValidfrom_trade() {
        return Validfrom_trade;
    }

    public void setValidfrom_trade(String validfrom_trade) {
        this.Validfrom_trade = validfrom_trade;
    }

    public String getValidto_trade() {
        return Validto_trade;
    }

    public void setValidto_trade(String validto_trade) {
        this.Validto_trade = validto_trade;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.CategoryId = categoryId;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        this.CouponId = couponId;
    }

    public String getCustMobno() {
        return CustMobno;
    }

    public void setCustMobno(String custMobno) {
        this.CustMobno = custMobno;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getFreeitemid() {
        return Freeitemid;
    }

    public void setFreeitemid(String freeitemid) {
        this.Freeitemid = freeitemid;
    }

    public String getNetrate() {
        return Netrate;
    }

    public void setNetrate(String netrate) {
        this.Netrate = netrate;
    }

    public String getOutOfStock() {
        return OutOfStock;
    }

    public void setOutOfStock(String outOfStock) {
        this.OutOfStock = outOfStock;
    }

    public String getSubCategoryId() {
        return SubCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.SubCategoryId = subCategoryId;
    }

    public String getValidfrom() {
        return Validfrom;
    }

    public void setValidfrom(String validfrom) {
        this.Validfrom = validfrom;
    }

    public String getValidto() {
        return Validto;
    }

    public void setValidto(String validto) {
        this.Validto = validto;
    }

    public float getYousave() {
        return Yousave;
    }

    /**
     * Takes the float exactly as given, and a negative or zero value is accepted because no setter
     * here checks ranges.
     */
    public void setYousave(float yousave) {
        this.Yousave = yousave;
    }
}
