/*
 * Keeps the signed-in user's details as strings on the one Application object, so every screen
 * that casts getApplicationContext() to AppCommon reads and writes the same values. Network and
 * PasswordChange reach it this way for the version number, entry ID and token. The values live
 * only in these fields, so they last as long as the app's process. Only getGVersionNo is computed;
 * every other getter returns what was stored.
 */
package com.elvanix.akashgangacourier;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The application object. Holds the signed-in session: UserLogin copies the login reply into the
 * G... fields and BranchHome's Logout sets them all back to "". Every field starts empty.
 */
public class AppCommon extends Application {

    /**
     * Sent as EntryID with the old and new passwords by PasswordChange, so sign-in must set it
     * before that screen is used.
     */
    private String GEntryID = "";
    private String GUserName = "";
    private String GMobileNo = "";
    private String GUserType = "";
    private String GUserAccID = "";
    private String GAccPattern = "";
    private String GFirstDeviceID = "";
    private String GUserRegID = "";
    private String GUserRegCode = "";
    private String GUserSRNumber = "";
    private String GUserBRName = "";
    private String GUserBRCity = "";
    private String GUserBRAccID = "";
    /**
     * Sent as TokenNo alongside GEntryID. Until its setter runs it is the empty string, not null.
     */
    private String GTokenNo = "";
    private String GAlertMSG = "";

    /**
     * The app's own versionName from its manifest, sent to the service as VNo; "" when the
     * package information cannot be read.
     */
    public String getGVersionNo() {
        try {
            // Flags 0 asks only for basic package data, which is enough for versionName. A
            // manifest without a versionName gives null, and that becomes "", so this method never
            // returns null.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package is not found. The trace is logged and "" is
            // what Network sends as VNo.
            e.printStackTrace();
            return "";
        }
    }

    public String getGTokenNo() {
        return GTokenNo;
    }

    public void setGTokenNo(String GTokenNo) {
        this.GTokenNo = GTokenNo;
    }

    public String getGUserName() {
        return GUserName;
    }

    public void setGUserName(String GUserName) {
        this.GUserName = GUserName;
    }

    public String getGUserBRName() {
        return GUserBRName;
    }

    public void setGUserBRName(String GUserBRName) {
        this.GUserBRName = GUserBRName;
    }

    public String getGUserBRCity() {
        return GUserBRCity;
    }

    public void setGUserBRCity(String GUserBRCity) {
        this.GUserBRCity = GUserBRCity;
    }

    public String getGAccPattern() {
        return GAccPattern;
    }

    public void setGAccPattern(String GAccPattern) {
        this.GAccPattern = GAccPattern;
    }

    public String getGEntryID() {
        return GEntryID;
    }

    public void setGEntryID(String GEntryID) {
        this.GEntryID = GEntryID;
    }

    public void setGMobileNo(String GMobileNo) {
        this.GMobileNo = GMobileNo;
    }

    public void setGUserType(String GUserType) {
        this.GUserType = GUserType;
    }

    public void setGUserAccID(String GUserAccID) {
        this.GUserAccID = GUserAccID;
    }

    public void setGFirstDeviceID(String GFirstDeviceID) {
        this.GFirstDeviceID = GFirstDeviceID;
    }

    public void setGUserRegID(String GUserRegID) {
        this.GUserRegID = GUserRegID;
    }

    public void setGUserRegCode(String GUserRegCode) {
        this.GUserRegCode = GUserRegCode;
    }

    public void setGUserSRNumber(String GUserSRNumber) {
        this.GUserSRNumber = GUserSRNumber;
    }

    public void setGUserBRAccID(String GUserBRAccID) {
        this.GUserBRAccID = GUserBRAccID;
    }

    public void setGAlertMSG(String GAlertMSG) {
        this.GAlertMSG = GAlertMSG;
    }
}
