/*
 * Holds one pending order as plain mutable fields, read and written through paired getters and
 * setters that store each value without checks.
 */
package com.mimenia.orderbilling.beans;

/**
 * One order waiting to be uploaded: its row id and the two xml parts of the order.
 */
public class PlaceOrderBean {

    /**
     * Kept as text exactly as the setter received it, since nothing here parses or checks its
     * format.
     */
    String ExpectedDateTime;
    /**
     * Stays 0 until setPid is called, because int fields default to zero.
     */
    int Pid;
    String Xml1;
    String Xml2;
    String Usertype;

    public String getExpectedDateTime() {
        return ExpectedDateTime;
    }

    public void setExpectedDateTime(String expectedDateTime) {
        this.ExpectedDateTime = expectedDateTime;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        this.Pid = pid;
    }

    public String getXml1() {
        return Xml1;
    }

    public void setXml1(String xml1) {
        this.Xml1 = xml1;
    }

    public String getXml2() {
        return Xml2;
    }

    public void setXml2(String xml2) {
        this.Xml2 = xml2;
    }

    public String getUsertype() {
        return Usertype;
    }

    public void setUsertype(String usertype) {
        this.Usertype = usertype;
    }
}
