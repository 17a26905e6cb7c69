/*
 * Bundles one hostel allotment: hostel, building, floor, room, bed, allotment and check-in/out
 * details, plus two document ids. All of these are strings set once in the constructor, and with
 * getters only and no setters an instance is read-only once built.
 */
package com.oblaro.academiagna.Modules.ServiceAndCommunities.Services.HostelDetails;

import java.io.Serializable;

public class HostelDetails_Dto implements Serializable {
    private String hostelCode;
    private String hostelName;
    private String buildingCode;
    private String buildingName;
    /**
     * Floor, room and bed numbers are strings, so any text passes through and no numeric range is
     * enforced.
     */
    private String floorNo;
    private String roomNo;
    private String roomType;
    /**
     * Allotment, check-in and check-out dates are also strings, kept in whatever format the caller
     * supplies; nothing parses them or checks their order.
     */
    private String allotmentDate;
    private String allottedBy;
    private String status;
    private String bedNo;
    private String checkInDate;
    private String checkOutDate;
    private String checkInRemark;
    /**
     * documentId and encryptedDocId are separate inputs, and neither is derived from the other
     * here.
     */
    private String documentId;
    private String encryptedDocId;

    /**
     * With sixteen String parameters in a row, any two swapped arguments still compile, so every
     * call must follow the field order above.
     */
    public HostelDetails_Dto(String hostelCode, String hostelName, String buildingCode, String buildingName, String floorNo, String roomNo, String roomType, String allotmentDate, String allottedBy, String status, String bedNo, String checkInDate, String checkOutDate, String checkInRemark, String documentId, String encryptedDocId) {
        this.hostelCode = hostelCode;
        this.hostelName = hostelName;
        this.buildingCode = buildingCode;
        this.buildingName = buildingName;
        this.floorNo = floorNo;
        this.roomNo = roomNo;
        this.roomType = roomType;
        this.allotmentDate = allotmentDate;
        this.allottedBy = allottedBy;
        this.status = status;
        this.bedNo = bedNo;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.checkInRemark = checkInRemark;
        this.documentId = documentId;
        this.encryptedDocId = encryptedDocId;
    }

    public String getHostelCode() {
        return hostelCode;
    }

    public String getHostelName() {
        return hostelName;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getAllotmentDate() {
        return allotmentDate;
    }

    public String getAllottedBy() {
        return allottedBy;
    }

    public String getStatus() {
        return status;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getCheckInRemark() {
        return checkInRemark;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getEncryptedDocId() {
        return encryptedDocId;
    }
}
