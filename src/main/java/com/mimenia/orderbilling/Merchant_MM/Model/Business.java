/*
 * Holds one business segment as five strings: PKBusiSegmentID, SegmentCode, SegmentDescription,
 * SegmntImgPath and MerchAlisName. Each is read and written through a plain getter and setter with
 * no checks, so any field may be null until set.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

/**
 * One business segment.
 */
public class Business {

    String PKBusiSegmentID;
    String SegmentCode;
    String SegmentDescription;
    String SegmntImgPath;
    String MerchAlisName;

    public String getPKBusiSegmentID() {
        return PKBusiSegmentID;
    }

    public void setPKBusiSegmentID(String pKBusiSegmentID) {
        this.PKBusiSegmentID = pKBusiSegmentID;
    }

    public String getSegmentCode() {
        return SegmentCode;
    }

    public void setSegmentCode(String segmentCode) {
        this.SegmentCode = segmentCode;
    }

    public String getSegmentDescription() {
        return SegmentDescription;
    }

    public void setSegmentDescription(String segmentDescription) {
        this.SegmentDescription = segmentDescription;
    }

    public String getSegmntImgPath() {
        return SegmntImgPath;
    }

    public void setSegmntImgPath(String segmntImgPath) {
        this.SegmntImgPath = segmntImgPath;
    }

    public String getMerchAlisName() {
        return MerchAlisName;
    }

    public void setMerchAlisName(String merchAlisName) {
        this.MerchAlisName = merchAlisName;
    }
}
