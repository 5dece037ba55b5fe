package com.mimenia.orderbilling.classes;

/**
 * The e-mail or phone number a user signed up or logged in with, written as one node of the
 * Firebase user list; the getters give the node its fields.
 */
public class phoneUserDetails {

    String Email;
    long phoneNo;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }
}
