/*
 * Holds one payment-history entry as three strings, Addeddate, Amount and Narration, through plain
 * getters and setters. The amount is stored as text, so it must be parsed before any arithmetic.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

/**
 * One entry of the merchant's payment history.
 */
public class MerchantPaymentHistory {

    String Addeddate;
    String Amount;
    String Narration;

    public String getAddeddate() {
        return Addeddate;
    }

    public void setAddeddate(String addeddate) {
        this.Addeddate = addeddate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getNarration() {
        return Narration;
    }

    public void setNarration(String narration) {
        this.Narration = narration;
    }
}
