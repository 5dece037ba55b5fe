/*
 * Carries one order line for the history screens as a flat record of header, item, merchant,
 * customer, quantity, amount, status and delivery fields. Every value is stored and returned
 * exactly as given through paired getters and setters, with no parsing, derivation or
 * cross-checking between fields. Ordered and dispatched quantities and amounts sit side by side as
 * floats, while ids, dates, flags, coordinates and delivery terms are Strings. Nothing here keeps
 * a line total in step with its rate and quantity, so callers that change one must set the others.
 */
package com.mimenia.orderbilling.beans;

/**
 * One line of an order as shown in the order history: header, item, quantities, amounts,
 * status dates and the merchant's delivery terms.
 */
public class OrderHistoryBean {

    /**
     * These fields carry no access modifier, so any class in this package can assign them
     * directly. Every setter only assigns, so both routes give the same result.
     */
    String Address;
    String Brand;
    String CatImgPath;
    String Categoryname;
    String ConsigneeName;
    String Content;
    /**
     * CustLat and CustLng are coordinate text, not numbers. Computing a distance from them needs
     * the caller to parse them and deal with null.
     */
    String CustLat;
    String CustLng;
    /**
     * DeliveryTerms is stored as a single String and is not assembled from FreeAboveAmt, MinDelyKm
     * or the other delivery fields.
     */
    String DeliveryTerms;
    /**
     * DispNetAmnt, DispQty and Disp_lineamt are floats that start at 0.0 and are set independently
     * of NetAmt, Qty and LineAmt. None is computed from another here.
     */
    float DispNetAmnt;
    float DispQty;
    float Disp_lineamt;
    String DispatchNo;
    /**
     * Distance is a String stored as given. No code here derives it from the customer and merchant
     * coordinates.
     */
    String Distance;
    String DoAck;
    /**
     * FreeAboveAmt, FreeDelyMaxDist and MinDelyKm are kept as text, so any comparison with NetAmt
     * or Distance requires parsing and a plan for null or non-numeric values.
     */
    String FreeAboveAmt;
    String FreeDelyMaxDist;
    String IsDelivery;
    String ItemDesc;
    String ItemImgPath;
    String ItemMasterId;
    /**
     * LineAmt starts at 0.0 and is not recalculated from Rate and Qty. For example, setting Rate
     * to 20 and Qty to 3 leaves LineAmt at whatever was last set, not 60.
     */
    float LineAmt;
    /**
     * Maxordqty and Minordqty are Strings, unlike the float Qty, so order-quantity limits can't be
     * compared without parsing.
     */
    String Maxordqty;
    String MerchAddress;
    /**
     * Merchant_Mobile and Mobile are two separate phone fields, and neither is filled from the
     * other.
     */
    String Merchant_Mobile;
    /**
     * Merchantid and Merchantname are set separately, and nothing here checks that the name
     * matches the id.
     */
    String Merchantid;
    String Merchantname;
    String MinDelyKm;
    String Minordqty;
    String Mobile;
    /**
     * Mrp and NetAmt are floats defaulting to 0.0, so an unset value can't be told apart from a
     * real zero.
     */
    float Mrp;
    float NetAmt;
    /**
     * OrgQty is a String, while Qty, DispQty and RecvQty are floats. Nothing here converts between
     * them.
     */
    String OrgQty;
    /**
     * PackOfQty is kept as text and is not applied to any quantity here.
     */
    String PackOfQty;
    String PaymentStatus;
    /**
     * PrefDelFrmTime and PrefDelToTime are time text, and no ordering between them is checked.
     */
    String PrefDelFrmTime;
    String PrefDelToTime;
    float Qty;
    String Range;
    float Rate;
    /**
     * RecvQty is a float separate from DispQty. No check keeps it within the dispatched or ordered
     * quantity.
     */
    float RecvQty;
    /**
     * SODate is text with no format check. TransactionDate and PlaceOrderDate further down are
     * separate fields with no link to it.
     */
    String SODate;
    /**
     * SODetailID, SOHeaderId, SONo and SOScheduleID are independent Strings, and nothing here
     * checks that a detail id belongs to its header.
     */
    String SODetailID;
    String SOHeaderId;
    String SONo;
    String SOScheduleID;
    String SalesHeaderId;
    /**
     * Sellingrate is a String while Rate is a float. They are separate fields, so updating one
     * leaves the other unchanged.
     */
    String Sellingrate;
    /**
     * Shipstatus, Status, Statusname and PaymentStatus are separate Strings. Setting a status
     * never updates its name or any other status field.
     */
    String Shipstatus;
    String Status;
    String Statusname;
    String SubCatImgPath;
    String Subcatname;
    /**
     * TransactionId and UPIMerch are Strings returned unchanged, and this class never builds or
     * checks either.
     */
    String TransactionId;
    String UOMCode;
    /**
     * UOMDigit, UOMCode, ContentUOM and SellingUOM are separate text fields, and no unit
     * conversion happens in this class.
     */
    String UOMDigit;
    String UPIMerch;
    /**
     * AmountStatus and PaymentMode hold raw text and are null until set.
     */
    String AmountStatus;
    String Categoryid;
    String City;
    String ContentUOM;
    /**
     * DOApprvd, DODisptch, DORcvd and DOrej are independent Strings. No ordering or exclusivity
     * among them is enforced here.
     */
    String DOApprvd;
    String DODisptch;
    String DORcvd;
    String DOrej;
    /**
     * ExprDelyWithinMin and ExpressDelyChg are stored as text and returned unchanged. Any use as
     * numbers needs parsing and handling of null.
     */
    String ExprDelyWithinMin;
    String ExpressDelyChg;
    /**
     * MerchLatitude and MerchLongitude are coordinate text held apart from CustLat and CustLng.
     */
    String MerchLatitude;
    String MerchLongitude;
    /**
     * MinDelyKg is a String, like MinDelyKm above, and both are null until set.
     */
    String MinDelyKg;
    /**
     * Outofstock is a String flag returned exactly as stored.
     */
    String Outofstock;
    String PaymentMode;
    String PlaceOrderDate;
    String Salesdtlno;
    String SellingUOM;
    String Subcatid;
    String TransactionDate;
    /**
     * YouSave here is a String, unlike the float Yousave of the cart line, so a value copied
     * between the two classes needs converting.
     */
    String YouSave;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        this.Brand = brand;
    }

    public String getCatImgPath() {
        return CatImgPath;
    }

    public void setCatImgPath(String catImgPath) {
        this.CatImgPath = catImgPath;
    }

    public String getCategoryname() {
        return Categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.Categoryname = categoryname;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.ConsigneeName = consigneeName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getCustLat() {
        return CustLat;
    }

    public void setCustLat(String custLat) {
        this.CustLat = custLat;
    }

    public String getCustLng() {
        return CustLng;
    }

    public void setCustLng(String custLng) {
        this.CustLng = custLng;
    }

    public String getDeliveryTerms() {
        return DeliveryTerms;
    }

    public void setDeliveryTerms(String deliveryTerms) {
        this.DeliveryTerms = deliveryTerms;
    }

    /**
     * Returns 0.0 when the value was never set, the same as a real zero.
     */
    public float getDispNetAmnt() {
        return DispNetAmnt;
    }

    public void setDispNetAmnt(float dispNetAmnt) {
        this.DispNetAmnt = dispNetAmnt;
    }

    public float getDispQty() {
        return DispQty;
    }

    public void setDispQty(float dispQty) {
        this.DispQty = dispQty;
    }

    public float getDisp_lineamt() {
        return Disp_lineamt;
    }

    public void setDisp_lineamt(float disp_lineamt) {
        this.Disp_lineamt = disp_lineamt;
    }

    public String getDispatchNo() {
        return DispatchNo;
    }

    public void setDispatchNo(String dispatchNo) {
        this.DispatchNo = dispatchNo;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        this.Distance = distance;
    }

    public String getDoAck() {
        return DoAck;
    }

    public void setDoAck(String doAck) {
        this.DoAck = doAck;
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

    public String getIsDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.IsDelivery = isDelivery;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.ItemDesc = itemDesc;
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

    /**
     * Returns the stored float, or 0.0 if setLineAmt was never called. It does not multiply Rate
     * by Qty.
     */
    public float getLineAmt() {
        return LineAmt;
    }

    public void setLineAmt(float lineAmt) {
        this.LineAmt = lineAmt;
    }

    public String getMaxordqty() {
        return Maxordqty;
    }

    public void setMaxordqty(String maxordqty) {
        this.Maxordqty = maxordqty;
    }

    public String getMerchAddress() {
        return MerchAddress;
    }

    public void setMerchAddress(String merchAddress) {
        this.MerchAddress = merchAddress;
    }

    public String getMerchant_Mobile() {
        return Merchant_Mobile;
    }

    public void setMerchant_Mobile(String merchant_Mobile) {
        this.Merchant_Mobile = merchant_Mobile;
    }

    public String getMerchantid() {
        return Merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.Merchantid = merchantid;
    }

    public String getMerchantname() {
        return Merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.Merchantname = merchantname;
    }

    public String getMinDelyKm() {
        return MinDelyKm;
    }

    public void setMinDelyKm(String minDelyKm) {
        this.MinDelyKm = minDelyKm;
    }

    public String getMinordqty() {
        return Minordqty;
    }

    public void setMinordqty(String minordqty) {
        this.Minordqty = minordqty;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public float getMrp() {
        return Mrp;
    }

    public void setMrp(float mrp) {
        this.Mrp = mrp;
    }

    /**
     * Returns the stored value only. NetAmt is never summed from LineAmt or from other lines.
     */
    public float getNetAmt() {
        return NetAmt;
    }

    public void setNetAmt(float netAmt) {
        this.NetAmt = netAmt;
    }

    public String getOrgQty() {
        return OrgQty;
    }

    public void setOrgQty(String orgQty) {
        this.OrgQty = orgQty;
    }

    public String getPackOfQty() {
        return PackOfQty;
    }

    public void setPackOfQty(String packOfQty) {
        this.PackOfQty = packOfQty;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.PaymentStatus = paymentStatus;
    }

    public String getPrefDelFrmTime() {
        return PrefDelFrmTime;
    }

    public void setPrefDelFrmTime(String prefDelFrmTime) {
        this.PrefDelFrmTime = prefDelFrmTime;
    }

    public String getPrefDelToTime() {
        return PrefDelToTime;
    }

    public void setPrefDelToTime(String prefDelToTime) {
        this.PrefDelToTime = prefDelToTime;
    }

    /**
     * Returns the primitive float, so unlike the cart line's getQnty there is no boxing, and an
     * unset quantity reads 0.0.
     */
    public float getQty() {
        return Qty;
    }

    public void setQty(float qty) {
        this.Qty = qty;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        this.Range = range;
    }

    public float getRate() {
        return Rate;
    }

    public void setRate(float rate) {
        this.Rate = rate;
    }

    public float getRecvQty() {
        return RecvQty;
    }

    public void setRecvQty(float recvQty) {
        this.RecvQty = recvQty;
    }

    public String getSODate() {
        return SODate;
    }

    public void setSODate(String sODate) {
        this.SODate = sODate;
    }

    public String getSODetailID() {
        return SODetailID;
    }

    public void setSODetailID(String sODetailID) {
        this.SODetailID = sODetailID;
    }

    public String getSOHeaderId() {
        return SOHeaderId;
    }

    public void setSOHeaderId(String sOHeaderId) {
        this.SOHeaderId = sOHeaderId;
    }

    public String getSONo() {
        return SONo;
    }

    public void setSONo(String sONo) {
        this.SONo = sONo;
    }

    public String getSOScheduleID() {
        return SOScheduleID;
    }

    public void setSOScheduleID(String sOScheduleID) {
        this.SOScheduleID = sOScheduleID;
    }

    public String getSalesHeaderId() {
        return SalesHeaderId;
    }

    public void setSalesHeaderId(String salesHeaderId) {
        this.SalesHeaderId = salesHeaderId;
    }

    public String getSellingrate() {
        return Sellingrate;
    }

    public void setSellingrate(String sellingrate) {
        this.Sellingrate = sellingrate;
    }

    public String getShipstatus() {
        return Shipstatus;
    }

    public void setShipstatus(String shipstatus) {
        this.Shipstatus = shipstatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getStatusname() {
        return Statusname;
    }

    public void setStatusname(String statusname) {
        this.Statusname = statusname;
    }

    public String getSubCatImgPath() {
        return SubCatImgPath;
    }

    public void setSubCatImgPath(String subCatImgPath) {
        this.SubCatImgPath = subCatImgPath;
    }

    public String getSubcatname() {
        return Subcatname;
    }

    public void setSubcatname(String subcatname) {
        this.Subcatname = subcatname;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.TransactionId = transactionId;
    }

    public String getUOMCode() {
        return UOMCode;
    }

    public void setUOMCode(String uOMCode) {
        this.UOMCode = uOMCode;
    }

    public String getUOMDigit() {
        return UOMDigit;
    }

    public void setUOMDigit(String uOMDigit) {
        this.UOMDigit = uOMDigit;
    }

    public String getUPIMerch() {
        return UPIMerch;
    }

    public void setUPIMerch(String uPIMerch) {
        this.UPIMerch = uPIMerch;
    }

    public String getAmountStatus() {
        return AmountStatus;
    }

    public void setAmountStatus(String amountStatus) {
        this.AmountStatus = amountStatus;
    }

    public String getCategoryid() {
        return Categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.Categoryid = categoryid;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getContentUOM() {
        return ContentUOM;
    }

    public void setContentUOM(String contentUOM) {
        this.ContentUOM = contentUOM;
    }

    public String getDOApprvd() {
        return DOApprvd;
    }

    public void setDOApprvd(String dOApprvd) {
        this.DOApprvd = dOApprvd;
    }

    public String getDODisptch() {
        return DODisptch;
    }

    public void setDODisptch(String dODisptch) {
        this.DODisptch = dODisptch;
    }

    public String getDORcvd() {
        return DORcvd;
    }

    public void setDORcvd(String dORcvd) {
        this.DORcvd = dORcvd;
    }

    public String getDOrej() {
        return DOrej;
    }

    public void setDOrej(String dOrej) {
        this.DOrej = dOrej;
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

    public String getMerchLatitude() {
        return MerchLatitude;
    }

    public void setMerchLatitude(String merchLatitude) {
        this.MerchLatitude = merchLatitude;
    }

    public String getMerchLongitude() {
        return MerchLongitude;
    }

    public void setMerchLongitude(String merchLongitude) {
        this.MerchLongitude = merchLongitude;
    }

    public String getMinDelyKg() {
        return MinDelyKg;
    }

    public void setMinDelyKg(String minDelyKg) {
        this.MinDelyKg = minDelyKg;
    }

    public String getOutofstock() {
        return Outofstock;
    }

    public void setOutofstock(String outofstock) {
        this.Outofstock = outofstock;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.PaymentMode = paymentMode;
    }

    public String getPlaceOrderDate() {
        return PlaceOrderDate;
    }

    public void setPlaceOrderDate(String placeOrderDate) {
        this.PlaceOrderDate = placeOrderDate;
    }

    public String getSalesdtlno() {
        return Salesdtlno;
    }

    public void setSalesdtlno(String salesdtlno) {
        this.Salesdtlno = salesdtlno;
    }

    public String getSellingUOM() {
        return SellingUOM;
    }

    public void setSellingUOM(String sellingUOM) {
        this.SellingUOM = sellingUOM;
    }

    public String getSubcatid() {
        return Subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.Subcatid = subcatid;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.TransactionDate = transactionDate;
    }

    public String getYouSave() {
        return YouSave;
    }

    /**
     * Stores the text as given, including null, and no number format is checked.
     */
    public void setYouSave(String youSave) {
        this.YouSave = youSave;
    }
}
