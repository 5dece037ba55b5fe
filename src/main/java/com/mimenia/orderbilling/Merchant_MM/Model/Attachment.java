package com.mimenia.orderbilling.Merchant_MM.Model;

/**
 * One attachment kind the merchant can upload: its code and configuration.
 */
public class Attachment {

    String Code;
    String Configuration;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getConfiguration() {
        return Configuration;
    }

    public void setConfiguration(String configuration) {
        this.Configuration = configuration;
    }
}
