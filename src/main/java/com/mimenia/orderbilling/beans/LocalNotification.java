/*
 * Holds four text values for one stored notification, each passed through a getter and setter
 * unchanged.
 */
package com.mimenia.orderbilling.beans;

/**
 * One notification message kept on the device.
 */
public class LocalNotification {

    String CustType;
    String MessageDescription;
    String MsgType;
    /**
     * Read is a String, not a boolean, so whatever marker the caller stores is returned as is, and
     * it is null until set.
     */
    String Read;

    public String getCustType() {
        return CustType;
    }

    public void setCustType(String custType) {
        this.CustType = custType;
    }

    public String getMessageDescription() {
        return MessageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.MessageDescription = messageDescription;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        this.MsgType = msgType;
    }

    public String getRead() {
        return Read;
    }

    public void setRead(String read) {
        this.Read = read;
    }
}
