/*
 * Holds delivery-agent, location and shipment details as string properties, each with a getter and
 * setter, plus one boolean selection flag. Nothing is parsed or validated: dates, times,
 * coordinates and counts stay as the text passed to the setters. The two groups of fields have
 * different defaults. The private fields start as null, while the package-private ones start as
 * empty strings, so an unset value reads as null or "" depending on its group. Several names
 * differ only in case or spelling and are backed by separate fields.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

public class DeliveryAgentBean {
	
	/**
	 * The private fields from here through activityAssignedDate have no initializer, so their
	 * getters return null until a setter runs.
	 */
	private String UserMasterId;
	private String UserLoginId;
	private String UserName;
	private String Email;
	private String Mobile;
	private String GPSDate;
	private String LocationName;
	/**
	 * Latitude and Longitude are kept as text, so any numeric use must parse them and handle null
	 * or malformed values.
	 */
	private String Latitude;
	private String Longitude;
	/**
	 * Stored as a string, not a number, so any arithmetic on it needs a parse first.
	 */
	private String PendingShipments;
	private String consigneeName;
	private String consigneeId;
	private String expDelDate;
	private String prefDelFromTime;
	private String prefDelToTime;
	private String InvoiceNo;
	private String deliveryAddress;
	private String activityAssignedDate;
	/**
	 * Defaults to false and is exposed as the bean property "checked" through isChecked and
	 * setChecked.
	 */
	private boolean isChecked;
	/**
	 * The package-private fields from here down start as empty strings, so their getters return ""
	 * rather than null before any setter call.
	 */
	String ActivityId = "";
	String ActivityName = "";
	String Status = "";
	String AgentName = "";
	/**
	 * This is a separate field from UserLoginId above. getUserLogInId and getUserLoginId differ
	 * only in letter case and read different values.
	 */
	String UserLogInId = "";
	String AgentMobNo = "";
	String InvoiceDt = "";
	String SODate = "";
	/**
	 * No accessor touches this field. getConsigneeName and setConsigneeName use the lower-case
	 * consigneeName, which starts as null.
	 */
	String ConsigneeName = "";
	String Address = "";
	/**
	 * This is distinct from prefDelFromTime. getPrefDelFrmTime returns "" when unset, while
	 * getPrefDelFromTime returns null.
	 */
	String PrefDelFrmTime = "";
	/**
	 * No accessor touches this field. getPrefDelToTime and setPrefDelToTime use the lower-case
	 * prefDelToTime instead.
	 */
	String PrefDelToTime = "";

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * The no-argument constructor leaves every field at its declared default: null, empty string
	 * or false.
	 */
	public DeliveryAgentBean() {

	}

	public String getUserMasterId() {
		return UserMasterId;
	}

	public void setUserMasterId(String userMasterId) {
		UserMasterId = userMasterId;
	}

	public String getUserLoginId() {
		return UserLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		UserLoginId = userLoginId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getGPSDate() {
		return GPSDate;
	}

	public void setGPSDate(String gPSDate) {
		GPSDate = gPSDate;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getPendingShipments() {
		return PendingShipments;
	}

	public void setPendingShipments(String pendingShipments) {
		PendingShipments = pendingShipments;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeId() {
		return consigneeId;
	}

	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}

	public String getExpDelDate() {
		return expDelDate;
	}

	public void setExpDelDate(String expDelDate) {
		this.expDelDate = expDelDate;
	}

	public String getPrefDelFromTime() {
		return prefDelFromTime;
	}

	public void setPrefDelFromTime(String prefDelFromTime) {
		this.prefDelFromTime = prefDelFromTime;
	}

	public String getPrefDelToTime() {
		return prefDelToTime;
	}

	public void setPrefDelToTime(String prefDelToTime) {
		this.prefDelToTime = prefDelToTime;
	}


	public String getInvoiceNo() {
		return InvoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		InvoiceNo = invoiceNo;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getActivityAssignedDate() {
		return activityAssignedDate;
	}

	public void setActivityAssignedDate(String activityAssignedDate) {
		this.activityAssignedDate = activityAssignedDate;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getAgentName() {
		return AgentName;
	}

	public void setAgentName(String agentname) {
		AgentName = agentname;
	}

	public String getUserLogInId() {
		return UserLogInId;
	}

	public void setUserLogInId(String userloginid) {
		UserLogInId = userloginid;
	}

	public String getAgentMobNo() {
		return AgentMobNo;
	}

	public void setAgentMobNo(String agentmobno) {
		AgentMobNo = agentmobno;
	}

	public String getInvoiceDt() {
		return InvoiceDt;
	}

	public void setInvoiceDt(String invoicedt) {
		InvoiceDt = invoicedt;
	}

	public String getSODate() {
		return SODate;
	}

	public void setSODate(String sodate) {
		SODate = sodate;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPrefDelFrmTime() {
		return PrefDelFrmTime;
	}

	public void setPrefDelFrmTime(String prefdelfrmtime) {
		PrefDelFrmTime = prefdelfrmtime;
	}

}
