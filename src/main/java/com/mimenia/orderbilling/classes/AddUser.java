/*
 * Carries a user's name, mobile number and password as plain strings, which are set and read
 * through accessors with no checks or changes.
 */
package com.mimenia.orderbilling.classes;

public class AddUser {
	String Name;
	String MobileNumber;
	String Password;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

}
