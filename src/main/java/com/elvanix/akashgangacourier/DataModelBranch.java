/*
 * Application subclass that holds strings for branch operations. Name prefixes group them into
 * booking and tracking, scan IDs, AWB and image data, and POD, RTO, DRS and password-change values
 * and results. The constructor starts every field at "", and each getter and setter pair reads or
 * overwrites one field with no other logic. Nothing in the class ties fields together, so related
 * values such as an ID and its status must be set one by one by the caller. Every value, lists and
 * image data included, is kept as a single String whose format is up to the code that writes and
 * reads it.
 */
package com.elvanix.akashgangacourier;

import android.app.Application;

public class DataModelBranch extends Application {

    /**
     * All fields are private Strings, and each is reached only through its own getter and setter.
     */
    private String BookingData, TrackingData, DRSScanID,PODScanID,AWBLastStatus, LastCenter,TrackingStatus,AWBNumber,UploadBY,ImageData,ScanCopyStatus,DRSNumber ,AWBData,
           PODData,PODID,PODStatus,PODFranchiseAcc,PODDelStatus,PODDelProof,POD_DeletePODResult,
            POD_ADDUpdatePODResult,RTOFranchiseAcc,RTOCityList,RTOResonList,RTOData,RTOID,RTOStatus,
            RTO_ADDUpdatePODResult,RTO_DeleteRTOResult,DRSStatusList,DRSDelProofList,
    DRSC_UpdateDRSResult,DRSID,DRSDate,DRSImgID,DRSStatus, DRSH_ADDDRSResult,PasswordChangeResult;

    /**
     * Every field starts at "", including PasswordChangeResult, so a result getter read before any
     * setter runs returns "", not null.
     */
    public DataModelBranch() {

        BookingData = "";
        TrackingData = "";
        DRSScanID = "";
        PODScanID = "";
        AWBLastStatus = "";
        LastCenter = "";
        TrackingStatus = "";
        AWBNumber = "";
        UploadBY = "";
        ImageData = "";
        ScanCopyStatus = "";
        DRSNumber = "";
        AWBData = "";
        PODData = "";
        PODID = "";
        PODStatus = "";
        PODFranchiseAcc = "";
        PODDelStatus = "";
        PODDelProof = "";
        POD_DeletePODResult = "";
        POD_ADDUpdatePODResult = "";
        RTOFranchiseAcc = "";
        RTOCityList = "";
        RTOResonList = "";
        RTOData = "";
        RTOID = "";
        RTOStatus = "";
        RTO_ADDUpdatePODResult = "";
        RTO_DeleteRTOResult = "";
        DRSStatusList = "";
        DRSDelProofList = "";
        DRSC_UpdateDRSResult = "";
        DRSID = "";
        DRSDate = "";
        DRSImgID = "";
        DRSStatus = "";
        DRSH_ADDDRSResult = "";
        PasswordChangeResult="";
    }


    public String getBookingData() {
        return this.BookingData;
    }

    /**
     * The lowercase parameter name differs from the other setters, but it still assigns the
     * BookingData field.
     */
    public void setBookingData(String bookingData) {
        this.BookingData = bookingData;
    }

    public String getTrackingData() {
        return this.TrackingData;
    }

    public void setTrackingData(String TrackingData) {
        this.TrackingData = TrackingData;
    }

    public String getDRSScanID() {
        return this.DRSScanID;
    }

    /**
     * DRSScanID and PODScanID are separate fields, so setting one leaves the other unchanged.
     */
    public void setDRSScanID(String DRSScanID) {
        this.DRSScanID = DRSScanID;
    }

    public String getPODScanID() {
        return this.PODScanID;
    }

    public void setPODScanID(String PODScanID) {
        this.PODScanID = PODScanID;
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

    public String getTrackingStatus() {
        return this.TrackingStatus;
    }

    public void setTrackingStatus(String TrackingStatus) {
        this.TrackingStatus = TrackingStatus;
    }

    public String getAWBNumber() {
        return this.AWBNumber;
    }

    public void setAWBNumber(String AWBNumber) {
        this.AWBNumber = AWBNumber;
    }

    public String getUploadBY() {
        return this.UploadBY;
    }

    public void setUploadBY(String UploadBY) {
        this.UploadBY = UploadBY;
    }

    public String getImageData() {
        return this.ImageData;
    }

    /**
     * Image data is kept as a String, and this class sets no limit on its size.
     */
    public void setImageData(String ImageData) {
        this.ImageData = ImageData;
    }

    public String getScanCopyStatus() {
        return this.ScanCopyStatus;
    }

    public void setScanCopyStatus(String ScanCopyStatus) {
        this.ScanCopyStatus = ScanCopyStatus;
    }

    public String getDRSNumber() {
        return this.DRSNumber;
    }

    public void setDRSNumber(String DRSNumber) {
        this.DRSNumber = DRSNumber;
    }

    public String getAWBData() {
        return this.AWBData;
    }

    public void setAWBData(String AWBData) {
        this.AWBData = AWBData;
    }

    public String getPODData() {
        return this.PODData;
    }

    public void setPODData(String PODData) {
        this.PODData = PODData;
    }

    public String getPODID() {
        return this.PODID;
    }

    public void setPODID(String PODID) {
        this.PODID = PODID;
    }

    public String getPODStatus() {
        return this.PODStatus;
    }

    public void setPODStatus(String PODStatus) {
        this.PODStatus = PODStatus;
    }

    public String getPODFranchiseAcc() {
        return this.PODFranchiseAcc;
    }

    public void setPODFranchiseAcc(String PODFranchiseAcc) {
        this.PODFranchiseAcc = PODFranchiseAcc;
    }

    public String getPODDelStatus() {
        return this.PODDelStatus;
    }

    public void setPODDelStatus(String PODDelStatus) {
        this.PODDelStatus = PODDelStatus;
    }

    public String getPODDelProof() {
        return this.PODDelProof;
    }

    public void setPODDelProof(String PODDelProof) {
        this.PODDelProof = PODDelProof;
    }

    public String getPOD_DeletePODResult() {
        return this.POD_DeletePODResult;
    }

    /**
     * Result fields such as this one hold the last value stored; calling the setter again replaces
     * it, so a caller that wants a fresh result must overwrite or clear it first.
     */
    public void setPOD_DeletePODResult(String POD_DeletePODResult) {
        this.POD_DeletePODResult = POD_DeletePODResult;
    }

    public String getPOD_ADDUpdatePODResult() {
        return this.POD_ADDUpdatePODResult;
    }

    public void setPOD_ADDUpdatePODResult(String POD_ADDUpdatePODResult) {
        this.POD_ADDUpdatePODResult = POD_ADDUpdatePODResult;
    }

    public String getRTOFranchiseAcc() {
        return this.RTOFranchiseAcc;
    }

    public void setRTOFranchiseAcc(String RTOFranchiseAcc) {
        this.RTOFranchiseAcc = RTOFranchiseAcc;
    }

    public String getRTOCityList() {
        return this.RTOCityList;
    }

    public void setRTOCityList(String RTOCityList) {
        this.RTOCityList = RTOCityList;
    }

    public String getRTOResonList() {
        return this.RTOResonList;
    }

    /**
     * The list fields are single Strings; any splitting into items is done by the code that reads
     * them.
     */
    public void setRTOResonList(String RTOResonList) {
        this.RTOResonList = RTOResonList;
    }

    public String getRTOData() {
        return this.RTOData;
    }

    public void setRTOData(String RTOData) {
        this.RTOData = RTOData;
    }

    public String getRTOID() {
        return this.RTOID;
    }

    public void setRTOID(String RTOID) {
        this.RTOID = RTOID;
    }

    public String getRTOStatus() {
        return this.RTOStatus;
    }

    public void setRTOStatus(String RTOStatus) {
        this.RTOStatus = RTOStatus;
    }

    public String getRTO_ADDUpdatePODResult() {
        return this.RTO_ADDUpdatePODResult;
    }

    /**
     * The name is used as it stands; it sets the RTO_ADDUpdatePODResult field and has no link to
     * the POD result field.
     */
    public void setRTO_ADDUpdatePODResult(String RTO_ADDUpdatePODResult) {
        this.RTO_ADDUpdatePODResult = RTO_ADDUpdatePODResult;
    }

    public String getRTO_DeleteRTOResult() {
        return this.RTO_DeleteRTOResult;
    }

    public void setRTO_DeleteRTOResult(String RTO_DeleteRTOResult) {
        this.RTO_DeleteRTOResult = RTO_DeleteRTOResult;
    }

    public String getDRSStatusList() {
        return this.DRSStatusList;
    }

    /**
     * DRSStatusList and DRSStatus are separate fields, so setting one does not change the other.
     */
    public void setDRSStatusList(String DRSStatusList) {
        this.DRSStatusList = DRSStatusList;
    }

    public String getDRSDelProofList() {
        return this.DRSDelProofList;
    }

    public void setDRSDelProofList(String DRSDelProofList) {
        this.DRSDelProofList = DRSDelProofList;
    }

    public String getDRSC_UpdateDRSResult() {
        return this.DRSC_UpdateDRSResult;
    }

    /**
     * Accepts any string, null included, with no check.
     */
    public void setDRSC_UpdateDRSResult(String DRSC_UpdateDRSResult) {
        this.DRSC_UpdateDRSResult = DRSC_UpdateDRSResult;
    }

    public String getDRSID() {
        return this.DRSID;
    }

    public void setDRSID(String DRSID) {
        this.DRSID = DRSID;
    }

    public String getDRSDate() {
        return this.DRSDate;
    }

    public void setDRSDate(String DRSDate) {
        this.DRSDate = DRSDate;
    }

    public String getDRSImgID() {
        return this.DRSImgID;
    }

    public void setDRSImgID(String DRSImgID) {
        this.DRSImgID = DRSImgID;
    }

    public String getDRSStatus() {
        return this.DRSStatus;
    }

    public void setDRSStatus(String DRSStatus) {
        this.DRSStatus = DRSStatus;
    }

    public String getDRSH_ADDDRSResult() {
        return this.DRSH_ADDDRSResult;
    }

    /**
     * Overwrites the previous value of DRSH_ADDDRSResult.
     */
    public void setDRSH_ADDDRSResult(String DRSH_ADDDRSResult) {
        this.DRSH_ADDDRSResult = DRSH_ADDDRSResult;
    }

    /**
     * Returns the field the same way as the other getters; the missing "this." changes nothing
     * because no local name hides the field.
     */
    public String getPasswordChangeResult() {
        return PasswordChangeResult;
    }

    /**
     * Last setter in the class, storing the value as given like all the others.
     */
    public void setPasswordChangeResult(String PasswordChangeResult) {
        this.PasswordChangeResult = PasswordChangeResult;
    }
}
