/*
 * Holds a user's phone number, name, email, user id and profile image URL. It implements
 * Serializable so instances can be written and read with Java object serialization.
 */
package com.mimenia.orderbilling.classes;

import java.io.Serializable;

public class UserDetails implements Serializable {

    /**
     * The phone number is a long, so leading zeros and symbols such as + are not kept; 0987 is
     * stored as 987.
     */
    long phoneNo;
    String Name;

    String Email;

    String User_id;
    String profileImageURL;



    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        this.User_id = user_id;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }
}
