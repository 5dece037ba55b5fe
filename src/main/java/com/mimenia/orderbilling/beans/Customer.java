/*
 * Carries the text values for one ship-to address, including coordinates and contact details,
 * through paired getters and setters. Every field is a String that starts as null and is stored
 * exactly as given, so callers own any parsing, trimming or validation.
 */
package com.mimenia.orderbilling.beans;

/**
 * One ship-to address of the customer.
 */
public class Customer {

    /**
     * These fields are package-private, so classes in this package can bypass the setters and
     * change them directly.
     */
    String AddrGUID;
    String City;
    String City_state_pin_Country;
    /**
     * The combined city, state, pin and country value is a single string kept apart from City.
     * Setting one never updates the other.
     */
    String Customer_name;
    /**
     * Latitude and Longitude are text, not numbers. A caller that needs to compute with them must
     * parse them and handle null or malformed values itself.
     */
    String Latitude;
    String Locality;
    String Longitude;
    String Mobile;
    String ShipToAddress;
    String ShipToEmail;
    String Shiptomasterid;

    public String getAddrGUID() {
        return AddrGUID;
    }

    public void setAddrGUID(String addrGUID) {
        this.AddrGUID = addrGUID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getCity_state_pin_Country() {
        return City_state_pin_Country;
    }

    public void setCity_state_pin_Country(String city_state_pin_Country) {
        this.City_state_pin_Country = city_state_pin_Country;
    }

    public String getCustomer_name() {
        return Customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.Customer_name = customer_name;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLocality() {
        return Locality;
    }

    public void setLocality(String locality) {
        this.Locality = locality;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getShipToAddress() {
        return ShipToAddress;
    }

    public void setShipToAddress(String shipToAddress) {
        this.ShipToAddress = shipToAddress;
    }

    public String getShipToEmail() {
        return ShipToEmail;
    }

    public void setShipToEmail(String shipToEmail) {
        this.ShipToEmail = shipToEmail;
    }

    public String getShiptomasterid() {
        return Shiptomasterid;
    }

    public void setShiptomasterid(String shiptomasterid) {
        this.Shiptomasterid = shiptomasterid;
    }
}
