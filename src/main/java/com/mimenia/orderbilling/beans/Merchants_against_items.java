/*
 * Describes one merchant's offer for an item, covering price, quantity, minimum quantity, validity
 * dates, free-item terms and merchant contact details. It is filled either all at once by the
 * twelve-argument constructor or field by field through setters, and the getters return what was
 * stored without calculation. amount is never derived from price and quantity here, so whoever
 * needs it must set it.
 */
package com.mimenia.orderbilling.beans;

/**
 * One merchant offering an item: the merchant, its price, quantities and free-item offer.
 */
public class Merchants_against_items {

    /**
     * amount starts at 0.0 and only changes through setAmount, because neither constructor fills
     * it.
     */
    float amount;
    String freeitemid;
    String freeitemname;
    int freeitemqty;
    String merchant_id;
    String merchant_name;
    String merchant_name_two;
    String merchnat_address;
    String merchnat_email;
    String merchnat_mobile;
    /**
     * minqnty and freeitemqty are whole numbers while qnty and price are floats, so qnty is the
     * only quantity that can hold a fraction.
     */
    int minqnty;
    String offers;
    String perDigit;
    float price;
    String product_name;
    float qnty;
    /**
     * validfrom and validto are unparsed text, and this class makes no comparison with the current
     * date.
     */
    String validfrom;
    String validto;

    /**
     * Leaves every float at 0.0, every int at 0 and every String at null.
     */
    public Merchants_against_items() {
    }

    /**
     * The int qnty argument widens into the float field, so 3 becomes 3.0f. amount, perDigit,
     * merchant_name_two, merchnat_address, merchnat_email and merchnat_mobile are not among the
     * arguments and keep their defaults until their setters run.
     */
    public Merchants_against_items(String merchant_id, String merchant_name, int qnty, int minqnty, String offers, float price, String product_name, String validfrom, String validto, String freeitemname, int freeitemqty, String freeitemid) {
        this.merchant_id = merchant_id;
        this.merchant_name = merchant_name;
        this.qnty = qnty;
        this.minqnty = minqnty;
        this.offers = offers;
        this.price = price;
        this.product_name = product_name;
        this.validfrom = validfrom;
        this.validto = validto;
        this.freeitemname = freeitemname;
        this.freeitemqty = freeitemqty;
        this.freeitemid = freeitemid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getFreeitemid() {
        return freeitemid;
    }

    public void setFreeitemid(String freeitemid) {
        this.freeitemid = freeitemid;
    }

    public String getFreeitemname() {
        return freeitemname;
    }

    public void setFreeitemname(String freeitemname) {
        this.freeitemname = freeitemname;
    }

    public int getFreeitemqty() {
        return freeitemqty;
    }

    public void setFreeitemqty(int freeitemqty) {
        this.freeitemqty = freeitemqty;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_name_two() {
        return merchant_name_two;
    }

    public void setMerchant_name_two(String merchant_name_two) {
        this.merchant_name_two = merchant_name_two;
    }

    public String getMerchnat_address() {
        return merchnat_address;
    }

    public void setMerchnat_address(String merchnat_address) {
        this.merchnat_address = merchnat_address;
    }

    public String getMerchnat_email() {
        return merchnat_email;
    }

    public void setMerchnat_email(String merchnat_email) {
        this.merchnat_email = merchnat_email;
    }

    public String getMerchnat_mobile() {
        return merchnat_mobile;
    }

    public void setMerchnat_mobile(String merchnat_mobile) {
        this.merchnat_mobile = merchnat_mobile;
    }

    public int getMinqnty() {
        return minqnty;
    }

    public void setMinqnty(int minqnty) {
        this.minqnty = minqnty;
    }

    public String getOffers() {
        return offers;
    }

    public void setOffers(String offers) {
        this.offers = offers;
    }

    public String getPerDigit() {
        return perDigit;
    }

    public void setPerDigit(String perDigit) {
        this.perDigit = perDigit;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public float getQnty() {
        return qnty;
    }

    /**
     * Takes a float, unlike the constructor's int argument, so a quantity such as 2.5f can only be
     * stored through this setter.
     */
    public void setQnty(float qnty) {
        this.qnty = qnty;
    }

    public String getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(String validfrom) {
        this.validfrom = validfrom;
    }

    public String getValidto() {
        return validto;
    }

    public void setValidto(String validto) {
        this.validto = validto;
    }
}
