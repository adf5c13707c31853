package com.velvovia.advenzutils;

/**
 * A donation (subscription or single purchase) as it is sent to and read from the API server.
 * Every value is a String because it travels as a POST parameter. expDate reads with
 * Utilities.ConvertStringToDate ("yyyy-MM-dd HH:mm:ss").
 */
public class Subscriptions {
    private String userIdentifier;
    private String subToken;
    private String subName;
    private String expDate;
    private String isActive;
    private String appPackage;
    private String orderId;
    private String subType;
    private String price;
    private String currency;
    private String deviceId;
    private String isManual;
    // totals of the donation information
    private String totalUpToDate;
    private String expensesUntilNow;
    private String totalDonations;
    private String totalActiveDonations;

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getSubToken() {
        return subToken;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsManual() {
        return isManual;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }

    public String getTotalUpToDate() {
        return totalUpToDate;
    }

    public String getExpensesUntilNow() {
        return expensesUntilNow;
    }

    public String getTotalDonations() {
        return totalDonations;
    }

    public String getTotalActiveDonations() {
        return totalActiveDonations;
    }
}
