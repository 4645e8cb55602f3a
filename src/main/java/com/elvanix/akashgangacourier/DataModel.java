/*
 * Application subclass that is a plain holder of named string values, such as tracking and pincode
 * results and user, registration, branch, token, login-status and alert fields. The constructor
 * sets every field to the empty string, so a getter returns "" until its setter runs. After that
 * it returns exactly what was stored, null included. No method checks, converts or links one field
 * to another, and each setter overwrites the last value.
 */
package com.elvanix.akashgangacourier;

import android.app.Application;

public class DataModel extends Application {
    /**
     * Every field is a String, even the IDs, numbers and the access pattern; any parsing is left
     * to the callers.
     */
    private String BookingData,TrackingData, TrackingStatus, AWBLastStatus, LastCenter, PinCodeData, PinCodeStatus,
            UserEntryID, UserName, UserMobileNo, UserType, UserAccID,UserAccPattern,
            FirstDeviceID,UserRegID,UserRegCode,UserSRNumber,UserBRName,UserBRCity,UserBRAccID,
    TokenNo,LoginStatus,AlertMSG;

    /**
     * Public no-argument constructor, the form Android needs when it creates an Application
     * subclass. Setting each field to "" lets callers compare or concatenate values without a null
     * check until a setter stores null.
     */
    public DataModel() {
        BookingData = "";
        TrackingData = "";
        TrackingStatus = "";
        AWBLastStatus = "";
        LastCenter = "";
        PinCodeData = "";
        PinCodeStatus = "";
        UserEntryID = "";
        UserName = "";
        UserMobileNo = "";
        UserType = "";
        UserAccID = "";
        UserAccPattern = "";

        FirstDeviceID = "";
        UserRegID = "";
        UserRegCode = "";
        UserSRNumber = "";
        UserBRName = "";
        UserBRCity = "";
        UserBRAccID = "";

        TokenNo = "";
        LoginStatus = "";
        AlertMSG = "";
    }

    public String getBookingData() {
        return this.BookingData;
    }

    /**
     * Like every setter here, it stores the reference as given, with no trimming, validation or
     * null check.
     */
    public void setBookingData(String BookingData) {
        this.BookingData = BookingData;
    }

    public String getTrackingData() {
        return this.TrackingData;
    }

    public void setTrackingData(String TrackingData) {
        this.TrackingData = TrackingData;
    }

    public String getTrackingStatus() {
        return this.TrackingStatus;
    }

    public void setTrackingStatus(String TrackingStatus) {
        this.TrackingStatus = TrackingStatus;
    }

    public String getAWBLastStatus() {
        return this.AWBLastStatus;
    }

    public void setAWBLastStatus(String AWBLastStatus) {
        this.AWBLastStatus = AWBLastStatus;
    }

    public String getLastCenter() {
        return this.LastCenter;
    }

    public void setLastCenter(String LastCenter) {
        this.LastCenter = LastCenter;
    }

    public String getPinCodeData() {
        return this.PinCodeData;
    }

    public void setPinCodeData(String PinCodeData) {
        this.PinCodeData = PinCodeData;
    }

    public String getPinCodeStatus() {
        return this.PinCodeStatus;
    }

    public void setPinCodeStatus(String PinCodeStatus) {
        this.PinCodeStatus = PinCodeStatus;
    }

    public String getUserEntryID() {
        return this.UserEntryID;
    }

    public void setUserEntryID(String UserEntryID) {
        this.UserEntryID = UserEntryID;
    }

    /**
     * Returns the stored name unchanged; it is "" before any call to setUserName.
     */
    public String getUserName() {
        return this.UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserMobileNo() {
        return this.UserMobileNo;
    }

    public void setUserMobileNo(String UserMobileNo) {
        this.UserMobileNo = UserMobileNo;
    }

    public String getUserType() {
        return this.UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getUserAccID() {
        return this.UserAccID;
    }

    public void setUserAccID(String UserAccID) {
        this.UserAccID = UserAccID;
    }

    public String getUserAccPattern() {
        return this.UserAccPattern;
    }

    /**
     * The pattern is stored as given, with no check on its length or on which characters it holds.
     */
    public void setUserAccPattern(String UserAccPattern) {
        this.UserAccPattern = UserAccPattern;
    }

    public String getFirstDeviceID() {
        return this.FirstDeviceID;
    }

    public void setFirstDeviceID(String FirstDeviceID) {
        this.FirstDeviceID = FirstDeviceID;
    }

    public String getUserRegID() {
        return this.UserRegID;
    }

    public void setUserRegID(String UserRegID) {
        this.UserRegID = UserRegID;
    }

    public String getUserRegCode() {
        return this.UserRegCode;
    }

    public void setUserRegCode(String UserRegCode) {
        this.UserRegCode = UserRegCode;
    }

    public String getUserSRNumber() {
        return this.UserSRNumber;
    }

    public void setUserSRNumber(String UserSRNumber) {
        this.UserSRNumber = UserSRNumber;
    }

    public String getUserBRName() {
        return this.UserBRName;
    }

    public void setUserBRName(String UserBRName) {
        this.UserBRName = UserBRName;
    }

    public String getUserBRCity() {
        return this.UserBRCity;
    }

    public void setUserBRCity(String UserBRCity) {
        this.UserBRCity = UserBRCity;
    }

    public String getUserBRAccID() {
        return this.UserBRAccID;
    }

    public void setUserBRAccID(String UserBRAccID) {
        this.UserBRAccID = UserBRAccID;
    }

    public String getTokenNo() {
        return this.TokenNo;
    }

    /**
     * Overwrites any earlier token; this class keeps no history of previous values.
     */
    public void setTokenNo(String TokenNo) {
        this.TokenNo = TokenNo;
    }

    public String getLoginStatus() {
        return this.LoginStatus;
    }

    /**
     * Any string is accepted; this class gives no meaning to particular status values.
     */
    public void setLoginStatus(String LoginStatus) {
        this.LoginStatus = LoginStatus;
    }

    public String getAlertMSG() {
        return this.AlertMSG;
    }

    /**
     * Last setter in the class; like the others it replaces the stored value outright.
     */
    public void setAlertMSG(String AlertMSG) {
        this.AlertMSG = AlertMSG;
    }
}
