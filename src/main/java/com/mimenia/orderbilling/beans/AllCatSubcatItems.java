/*
 * Holds one catalogue row as plain mutable fields, each paired with a getter and setter that only
 * store and return the value, with no checks, parsing or derived values. The subcategory grid
 * reads its names, item count and three image paths, and the copy-order list reads its order
 * number and acknowledgement time. Fields carry no modifier, so code in this package can also read
 * and write them directly.
 */
package com.mimenia.orderbilling.beans;

/**
 * One catalogue row as the screens hold it: category, subcategory, item, merchant and segment
 * fields, with the prices, the quantity typed and the selection state of the row.
 */
public class AllCatSubcatItems {

    /**
     * A String, unlike Price, Mrp, MRPPrice and SPPrice, so any arithmetic with it needs a parse
     * first, and an unset value is null, not 0.
     */
    String BaseRate;
    String Brand;
    String BrandImgPath;
    /**
     * Third and last image SubcategoryAdapter tries, after SubCatImgPath and CatImgPath; it is
     * read with equalsIgnoreCase, so it should hold an empty string, not null, when there is no
     * image.
     */
    String BusiSegImgPath;
    /**
     * Second choice in SubcategoryAdapter's image order, used only when SubCatImgPath is empty;
     * the same empty-not-null rule applies.
     */
    String CatImgPath;
    String Cat_flag;
    String CategoryId;
    String CategoryName;
    String CloseTime1;
    String CloseTime2;
    String Content;
    String ContentUOM;
    String Distance;
    /**
     * A float, so a typed quantity such as 1.5 fits; it is 0.0 until setEdtQty is called.
     */
    float EdtQty;
    String ExprDelyWithinMin;
    String ExpressDelyChg;
    String FreeAboveAmt;
    String FreeDelyMaxDist;
    String Freeitemid;
    String Freeitemname;
    /**
     * A float count, 0.0 when unset, kept beside the String Freeitemid and Freeitemname.
     */
    float Freeitemqty;
    /**
     * Starts false; its accessors are getIsChecked and setChecked, with no setIsChecked.
     */
    boolean IsChecked;
    String IsMerchDelivery;
    String ItemImgPath;
    String ItemMasterId;
    String ItemName;
    /**
     * MRPPrice and Mrp are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    float MRPPrice;
    /**
     * MaxOrdQty, MaxQty, MinOrdQty and MinQty are Strings while EdtQty is a float, so comparing
     * them needs a parse, and Float.parseFloat throws on null or non-numeric text.
     */
    String MaxOrdQty;
    String MaxQty;
    String MerchBrandExclId;
    String Merchant_id;
    String Merchant_name;
    String Mercharea;
    String Merchdist;
    String Merchmob;
    String MerchsegDesc;
    String MinDelyKg;
    String MinDelyKm;
    String MinOrdQty;
    String MinQty;
    float Mrp;
    String MultiUOM;
    String Not_Sold;
    String Offers;
    String OpenTime1;
    String OpenTime2;
    String Open_slots;
    String OutOfStock;
    String PackOfQty;
    String PerDigit;
    /**
     * A float keeps about seven significant digits, so 0.1 is held as 0.100000001 and long sums of
     * prices can drift in the last places.
     */
    float Price;
    String Range;
    float Ratingcnt;
    float SPPrice;
    String SegCode;
    String SegId;
    String SellingUOM;
    /**
     * The order number listcopyAdapter shows on each copy-order row.
     */
    String Sono;
    String SubCatFlag;
    String SubCatImgPath;
    String SubCategoryId;
    String SubCategoryName;
    /**
     * An int that starts at 0; separate from Itemcount, which the subcategory grid shows.
     */
    int Subcatcount;
    /**
     * Held as given; nothing in this class recomputes it from Price and EdtQty.
     */
    float TotalAmount;
    String UOMcode;
    String UPIMerch;
    /**
     * A float, 0.0 when unset; a float division by it yields Infinity or NaN instead of throwing.
     */
    float Uomval;
    String Validfrom;
    String Validto;
    /**
     * The only field with a leading underscore; its accessors keep it as get_rangebymerch and
     * set_rangebymerch.
     */
    int _rangebymerch;
    String AboutMerch;
    String BarAvailable;
    /**
     * CGSTAmt and SGSTAmt are Strings, so adding them to float prices needs a parse first.
     */
    String CGSTAmt;
    String COD;
    String DebitCredit;
    /**
     * Shown by listcopyAdapter exactly as stored, with no date parsing.
     */
    String DoAck;
    String IsDelivery;
    String IsDineIn;
    String IsDoorStep;
    String IsTakeAwaya;
    /**
     * The count SubcategoryAdapter shows under each subcategory name; 0 when never set.
     */
    int Itemcount;
    String MerchItemCode;
    String Merchseg;
    String Merchsegcode;
    String NetBanking;
    String NonFood;
    String NonVeg;
    String SGSTAmt;
    /**
     * A second boolean, independent of IsChecked; both start false and setting one never changes
     * the other.
     */
    boolean Selected;
    String Veg;
    /**
     * A float held as given; it is not derived from Mrp and Price here, so it can disagree with
     * them if only one is updated.
     */
    float YouSave;

    public String getBaseRate() {
        return BaseRate;
    }

    public void setBaseRate(String baseRate) {
        this.BaseRate = baseRate;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        this.Brand = brand;
    }

    public String getBrandImgPath() {
        return BrandImgPath;
    }

    public void setBrandImgPath(String brandImgPath) {
        this.BrandImgPath = brandImgPath;
    }

    /**
     * Read by SubcategoryAdapter only when both SubCatImgPath and CatImgPath are empty.
     */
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

    public String getCat_flag() {
        return Cat_flag;
    }

    public void setCat_flag(String cat_flag) {
        this.Cat_flag = cat_flag;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getCloseTime1() {
        return CloseTime1;
    }

    public void setCloseTime1(String closeTime1) {
        this.CloseTime1 = closeTime1;
    }

    public String getCloseTime2() {
        return CloseTime2;
    }

    public void setCloseTime2(String closeTime2) {
        this.CloseTime2 = closeTime2;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getContentUOM() {
        return ContentUOM;
    }

    public void setContentUOM(String contentUOM) {
        this.ContentUOM = contentUOM;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        this.Distance = distance;
    }

    /**
     * Returns the quantity as stored; no check against the min or max fields is made here.
     */
    public float getEdtQty() {
        return EdtQty;
    }

    /**
     * Accepts any float, including negatives or values above MaxQty; limits are left to callers.
     */
    public void setEdtQty(float edtQty) {
        this.EdtQty = edtQty;
    }

    public String getExprDelyWithinMin() {
        return ExprDelyWithinMin;
    }

    public void setExprDelyWithinMin(String exprDelyWithinMin) {
        this.ExprDelyWithinMin = exprDelyWithinMin;
    }

    public String getExpressDelyChg() {
        return ExpressDelyChg;
    }

    public void setExpressDelyChg(String expressDelyChg) {
        this.ExpressDelyChg = expressDelyChg;
    }

    public String getFreeAboveAmt() {
        return FreeAboveAmt;
    }

    public void setFreeAboveAmt(String freeAboveAmt) {
        this.FreeAboveAmt = freeAboveAmt;
    }

    public String getFreeDelyMaxDist() {
        return FreeDelyMaxDist;
    }

    public void setFreeDelyMaxDist(String freeDelyMaxDist) {
        this.FreeDelyMaxDist = freeDelyMaxDist;
    }

    public String getFreeitemid() {
        return Freeitemid;
    }

    public void setFreeitemid(String freeitemid) {
        this.Freeitemid = freeitemid;
    }

    public String getFreeitemname() {
        return Freeitemname;
    }

    public void setFreeitemname(String freeitemname) {
        this.Freeitemname = freeitemname;
    }

    /**
     * Returns 0.0 when no free quantity was set.
     */
    public float getFreeitemqty() {
        return Freeitemqty;
    }

    public void setFreeitemqty(float freeitemqty) {
        this.Freeitemqty = freeitemqty;
    }

    /**
     * Returns false until setChecked(true) has been called on this row.
     */
    public boolean getIsChecked() {
        return IsChecked;
    }

    /**
     * Named setChecked rather than setIsChecked, so tools that pair accessors by name will not
     * match it with getIsChecked.
     */
    public void setChecked(boolean isChecked) {
        this.IsChecked = isChecked;
    }

    public String getIsMerchDelivery() {
        return IsMerchDelivery;
    }

    public void setIsMerchDelivery(String isMerchDelivery) {
        this.IsMerchDelivery = isMerchDelivery;
    }

    public String getItemImgPath() {
        return ItemImgPath;
    }

    public void setItemImgPath(String itemImgPath) {
        this.ItemImgPath = itemImgPath;
    }

    public String getItemMasterId() {
        return ItemMasterId;
    }

    public void setItemMasterId(String itemMasterId) {
        this.ItemMasterId = itemMasterId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    /**
     * Returns MRPPrice only; getMrp reads the other field.
     */
    public float getMRPPrice() {
        return MRPPrice;
    }

    public void setMRPPrice(float mRPPrice) {
        this.MRPPrice = mRPPrice;
    }

    public String getMaxOrdQty() {
        return MaxOrdQty;
    }

    public void setMaxOrdQty(String maxOrdQty) {
        this.MaxOrdQty = maxOrdQty;
    }

    public String getMaxQty() {
        return MaxQty;
    }

    public void setMaxQty(String maxQty) {
        this.MaxQty = maxQty;
    }

    public String getMerchBrandExclId() {
        return MerchBrandExclId;
    }

    public void setMerchBrandExclId(String merchBrandExclId) {
        this.MerchBrandExclId = merchBrandExclId;
    }

    /**
     * A String id, so comparisons with it should use equals, not ==.
     */
    public String getMerchant_id() {
        return Merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.Merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return Merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.Merchant_name = merchant_name;
    }

    public String getMercharea() {
        return Mercharea;
    }

    public void setMercharea(String mercharea) {
        this.Mercharea = mercharea;
    }

    public String getMerchdist() {
        return Merchdist;
    }

    public void setMerchdist(String merchdist) {
        this.Merchdist = merchdist;
    }

    public String getMerchmob() {
        return Merchmob;
    }

    public void setMerchmob(String merchmob) {
        this.Merchmob = merchmob;
    }

    public String getMerchsegDesc() {
        return MerchsegDesc;
    }

    public void setMerchsegDesc(String merchsegDesc) {
        this.MerchsegDesc = merchsegDesc;
    }

    public String getMinDelyKg() {
        return MinDelyKg;
    }

    public void setMinDelyKg(String minDelyKg) {
        this.MinDelyKg = minDelyKg;
    }

    public String getMinDelyKm() {
        return MinDelyKm;
    }

    public void setMinDelyKm(String minDelyKm) {
        this.MinDelyKm = minDelyKm;
    }

    public String getMinOrdQty() {
        return MinOrdQty;
    }

    public void setMinOrdQty(String minOrdQty) {
        this.MinOrdQty = minOrdQty;
    }

    public String getMinQty() {
        return MinQty;
    }

    public void setMinQty(String minQty) {
        this.MinQty = minQty;
    }

    public float getMrp() {
        return Mrp;
    }

    public void setMrp(float mrp) {
        this.Mrp = mrp;
    }

    public String getMultiUOM() {
        return MultiUOM;
    }

    public void setMultiUOM(String multiUOM) {
        this.MultiUOM = multiUOM;
    }

    public String getNot_Sold() {
        return Not_Sold;
    }

    public void setNot_Sold(String not_Sold) {
        this.Not_Sold = not_Sold;
    }

    public String getOffers() {
        return Offers;
    }

    public void setOffers(String offers) {
        this.Offers = offers;
    }

    public String getOpenTime1() {
        return OpenTime1;
    }

    public void setOpenTime1(String openTime1) {
        this.OpenTime1 = openTime1;
    }

    public String getOpenTime2() {
        return OpenTime2;
    }

    public void setOpenTime2(String openTime2) {
        this.OpenTime2 = openTime2;
    }

    public String getOpen_slots() {
        return Open_slots;
    }

    public void setOpen_slots(String open_slots) {
        this.Open_slots = open_slots;
    }

    /**
     * A String, not a boolean, so callers test its text; null until set.
     */
    public String getOutOfStock() {
        return OutOfStock;
    }

    public void setOutOfStock(String outOfStock) {
        this.OutOfStock = outOfStock;
    }

    public String getPackOfQty() {
        return PackOfQty;
    }

    public void setPackOfQty(String packOfQty) {
        this.PackOfQty = packOfQty;
    }

    public String getPerDigit() {
        return PerDigit;
    }

    public void setPerDigit(String perDigit) {
        this.PerDigit = perDigit;
    }

    /**
     * Returns the stored float unrounded; formatting to two places is the caller's job, as
     * String.format with %.2f does in the order-history rows.
     */
    public float getPrice() {
        return Price;
    }

    /**
     * Takes a float, so a double from a parse needs a cast or Float.parseFloat; no rounding
     * happens here.
     */
    public void setPrice(float price) {
        this.Price = price;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        this.Range = range;
    }

    public float getRatingcnt() {
        return Ratingcnt;
    }

    public void setRatingcnt(float ratingcnt) {
        this.Ratingcnt = ratingcnt;
    }

    /**
     * Separate from Price; nothing in this class links the two values.
     */
    public float getSPPrice() {
        return SPPrice;
    }

    public void setSPPrice(float sPPrice) {
        this.SPPrice = sPPrice;
    }

    public String getSegCode() {
        return SegCode;
    }

    public void setSegCode(String segCode) {
        this.SegCode = segCode;
    }

    public String getSegId() {
        return SegId;
    }

    public void setSegId(String segId) {
        this.SegId = segId;
    }

    /**
     * Returned as stored; no unit conversion with Uomval or ContentUOM is done here.
     */
    public String getSellingUOM() {
        return SellingUOM;
    }

    public void setSellingUOM(String sellingUOM) {
        this.SellingUOM = sellingUOM;
    }

    /**
     * Null until set; listcopyAdapter passes it straight to setText, which shows null as an empty
     * line.
     */
    public String getSono() {
        return Sono;
    }

    public void setSono(String sono) {
        this.Sono = sono;
    }

    public String getSubCatFlag() {
        return SubCatFlag;
    }

    public void setSubCatFlag(String subCatFlag) {
        this.SubCatFlag = subCatFlag;
    }

    /**
     * First path SubcategoryAdapter tries; a non-empty value here wins over the category and
     * segment images.
     */
    public String getSubCatImgPath() {
        return SubCatImgPath;
    }

    public void setSubCatImgPath(String subCatImgPath) {
        this.SubCatImgPath = subCatImgPath;
    }

    public String getSubCategoryId() {
        return SubCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.SubCategoryId = subCategoryId;
    }

    /**
     * Returned as stored and set directly as the grid cell's title.
     */
    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.SubCategoryName = subCategoryName;
    }

    public int getSubcatcount() {
        return Subcatcount;
    }

    /**
     * Stores the count as given; nothing here keeps it in step with Itemcount.
     */
    public void setSubcatcount(int subcatcount) {
        this.Subcatcount = subcatcount;
    }

    public float getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Stores the total as given; callers changing Price or EdtQty must set it again themselves.
     */
    public void setTotalAmount(float totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getUOMcode() {
        return UOMcode;
    }

    public void setUOMcode(String uOMcode) {
        this.UOMcode = uOMcode;
    }

    public String getUPIMerch() {
        return UPIMerch;
    }

    public void setUPIMerch(String uPIMerch) {
        this.UPIMerch = uPIMerch;
    }

    /**
     * Returns 0.0 if setUomval was never called.
     */
    public float getUomval() {
        return Uomval;
    }

    public void setUomval(float uomval) {
        this.Uomval = uomval;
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

    /**
     * Returns 0 when never set, as an int field.
     */
    public int get_rangebymerch() {
        return _rangebymerch;
    }

    public void set_rangebymerch(int _rangebymerchValue) {
        this._rangebymerch = _rangebymerchValue;
    }

    public String getAboutMerch() {
        return AboutMerch;
    }

    public void setAboutMerch(String aboutMerch) {
        this.AboutMerch = aboutMerch;
    }

    public String getBarAvailable() {
        return BarAvailable;
    }

    public void setBarAvailable(String barAvailable) {
        this.BarAvailable = barAvailable;
    }

    public String getCGSTAmt() {
        return CGSTAmt;
    }

    public void setCGSTAmt(String cGSTAmt) {
        this.CGSTAmt = cGSTAmt;
    }

    /**
     * A String, unlike the boolean IsChecked and Selected, so any flag test on it compares text.
     */
    public String getCOD() {
        return COD;
    }

    public void setCOD(String cOD) {
        this.COD = cOD;
    }

    public String getDebitCredit() {
        return DebitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.DebitCredit = debitCredit;
    }

    /**
     * Returned unformatted; listcopyAdapter shows it as the row's second line.
     */
    public String getDoAck() {
        return DoAck;
    }

    public void setDoAck(String doAck) {
        this.DoAck = doAck;
    }

    public String getIsDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.IsDelivery = isDelivery;
    }

    public String getIsDineIn() {
        return IsDineIn;
    }

    public void setIsDineIn(String isDineIn) {
        this.IsDineIn = isDineIn;
    }

    public String getIsDoorStep() {
        return IsDoorStep;
    }

    public void setIsDoorStep(String isDoorStep) {
        this.IsDoorStep = isDoorStep;
    }

    public String getIsTakeAwaya() {
        return IsTakeAwaya;
    }

    public void setIsTakeAwaya(String isTakeAwaya) {
        this.IsTakeAwaya = isTakeAwaya;
    }

    /**
     * Returns the int the grid converts with String.valueOf; 0 when never set.
     */
    public int getItemcount() {
        return Itemcount;
    }

    /**
     * Any int is kept, negatives included; no check is made.
     */
    public void setItemcount(int itemcount) {
        this.Itemcount = itemcount;
    }

    public String getMerchItemCode() {
        return MerchItemCode;
    }

    public void setMerchItemCode(String merchItemCode) {
        this.MerchItemCode = merchItemCode;
    }

    public String getMerchseg() {
        return Merchseg;
    }

    public void setMerchseg(String merchseg) {
        this.Merchseg = merchseg;
    }

    public String getMerchsegcode() {
        return Merchsegcode;
    }

    public void setMerchsegcode(String merchsegcode) {
        this.Merchsegcode = merchsegcode;
    }

    public String getNetBanking() {
        return NetBanking;
    }

    public void setNetBanking(String netBanking) {
        this.NetBanking = netBanking;
    }

    public String getNonFood() {
        return NonFood;
    }

    public void setNonFood(String nonFood) {
        this.NonFood = nonFood;
    }

    public String getNonVeg() {
        return NonVeg;
    }

    public void setNonVeg(String nonVeg) {
        this.NonVeg = nonVeg;
    }

    public String getSGSTAmt() {
        return SGSTAmt;
    }

    public void setSGSTAmt(String sGSTAmt) {
        this.SGSTAmt = sGSTAmt;
    }

    /**
     * Returns false until setSelected(true) is called; unrelated to getIsChecked.
     */
    public boolean getSelected() {
        return Selected;
    }

    /**
     * Only this field changes; IsChecked keeps its own value.
     */
    public void setSelected(boolean selected) {
        this.Selected = selected;
    }

    public String getVeg() {
        return Veg;
    }

    public void setVeg(String veg) {
        this.Veg = veg;
    }

    /**
     * Returns the saving unrounded, as a float.
     */
    public float getYouSave() {
        return YouSave;
    }

    /**
     * Stores the value as given; YouSave is never computed in this class.
     */
    public void setYouSave(float youSave) {
        this.YouSave = youSave;
    }
}
