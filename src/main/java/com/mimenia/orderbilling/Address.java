/*
 * Plain holder for four separate address strings and one type string, each read and written
 * through its own getter and setter with no checks, so null or empty values are stored and
 * returned unchanged.
 */
package com.mimenia.orderbilling;

class Address
{
   String P_address;
   String O_address;
   String C_address;
   String OT_address;
   /**
    * Stored on its own; nothing in this class links type to any one of the four address fields.
    */
   String type;


    public String getP_address() {
        return P_address;
    }

    public void setP_address(String address) {
        this.P_address = address;
    }

    public String getO_address() {
        return O_address;
    }

    public void setO_address(String address) {
        this.O_address = address;
    }

    public String getC_address() {
        return C_address;
    }

    public void setC_address(String address) {
        this.C_address = address;
    }

    public String getOT_address() {
        return OT_address;
    }

    public void setOT_address(String address) {
        this.OT_address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }






}
