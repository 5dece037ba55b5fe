/*
 * The only constructor needs the text and the type, so no instance exists without them. date stays
 * null until setDate is called, and no value is checked.
 */
package com.mimenia.orderbilling.beans;

/**
 * One notification of the inbox: its text, its type and its date.
 */
public class NotificationBean {

    /**
     * date is plain text with no format check.
     */
    String date;
    String notification;
    String type;

    public NotificationBean(String notification, String type) {
        this.notification = notification;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
