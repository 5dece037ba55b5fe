/*
 * A plain data holder for one banner: six text fields, each read and written through its own
 * getter and setter, with no parsing, validation or default other than null.
 */
package com.mimenia.orderbilling.beans;

/**
 * One banner of the home screen: its file, validity and click action.
 */
public class Banner {

    /**
     * These fields have no access modifier, so any class in this package can read or overwrite
     * them directly without going through the setters.
     */
    String BannerClickAction;
    String BannerClickActionURL;
    String BannerFileName;
    String BannerType;
    /**
     * ValidFrom and ValidTo are kept as raw text. No date format is checked here, and both stay
     * null until set.
     */
    String ValidFrom;
    String ValidTo;

    public String getBannerClickAction() {
        return BannerClickAction;
    }

    public void setBannerClickAction(String bannerClickAction) {
        this.BannerClickAction = bannerClickAction;
    }

    public String getBannerClickActionURL() {
        return BannerClickActionURL;
    }

    public void setBannerClickActionURL(String bannerClickActionURL) {
        this.BannerClickActionURL = bannerClickActionURL;
    }

    public String getBannerFileName() {
        return BannerFileName;
    }

    public void setBannerFileName(String bannerFileName) {
        this.BannerFileName = bannerFileName;
    }

    public String getBannerType() {
        return BannerType;
    }

    public void setBannerType(String bannerType) {
        this.BannerType = bannerType;
    }

    public String getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(String validFrom) {
        this.ValidFrom = validFrom;
    }

    public String getValidTo() {
        return ValidTo;
    }

    public void setValidTo(String validTo) {
        this.ValidTo = validTo;
    }
}
