/*
 * Plain data holder for address strings, four address variants plus a general address and a type,
 * with one getter and setter per field and no checks or logic.
 */
package com.mimenia.orderbilling.services;

public class Address_1 {

    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without going through the setters.
     */
    String C_address, O_address, P_address, OT_address, type;
    String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getP_address() {
        return P_address;
    }

    public void setP_address(String p_address) {
        P_address = p_address;
    }

    public String getO_address() {
        return O_address;
    }

    public void setO_address(String o_address) {
        O_address = o_address;
    }

    public String getC_address() {
        return C_address;
    }

    public void setC_address(String c_address) {
        C_address = c_address;
    }

    public String getOT_address() {
        return OT_address;
    }

    public void setOT_address(String OT_address) {
        this.OT_address = OT_address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
