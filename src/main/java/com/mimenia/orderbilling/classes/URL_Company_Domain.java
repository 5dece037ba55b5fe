/*
 * Holds connection and login values as text: CustVendorMasterId, CompanyId, DBName, Instance,
 * Urlname, mobile, EnvMasterId, PlantMasterId, Password, loginid and userName. It is a plain
 * holder: setters store values as given, getters return them, and the parts are never validated or
 * combined here.
 */
package com.mimenia.orderbilling.classes;

public class URL_Company_Domain {


    /**
     * All eleven fields are package-private Strings and null until set. Classes in this package
     * can read them without going through the getters.
     */
    String CustVendorMasterId, CompanyId, DBName, Instance, Urlname, mobile, EnvMasterId, PlantMasterId, Password, loginid, userName;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrlname() {
        return Urlname;
    }

    public void setUrlname(String urlname) {
        Urlname = urlname;
    }

    public String getInstance() {
        return Instance;
    }

    public void setInstance(String instance) {
        Instance = instance;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getDBName() {
        return DBName;
    }

    public void setDBName(String DBName) {
        this.DBName = DBName;
    }


    public void setCustVendorMasterId(String CustVendorMasterId) {
        this.CustVendorMasterId = CustVendorMasterId;
    }

    public String getCustVendorMasterId() {
        return CustVendorMasterId;
    }


    public String getPlantMasterId() {
        return PlantMasterId;
    }

    public void setPlantMasterId(String plantMasterId) {
        PlantMasterId = plantMasterId;
    }


    public String getEnvMasterId() {
        return EnvMasterId;
    }

    public void setEnvMasterId(String envMasterId) {
        EnvMasterId = envMasterId;
    }


    public String getPassword() {
        return Password;
    }

    /**
     * Stores the text exactly as passed; getPassword returns that same String reference.
     */
    public void setPassword(String password) {
        Password = password;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
}
