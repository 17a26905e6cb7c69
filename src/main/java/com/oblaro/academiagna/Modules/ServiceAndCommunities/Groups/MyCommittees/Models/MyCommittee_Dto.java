/*
 * Describes one committee with its id, name, code, coordinator, description and validity window.
 * All fields are private and fixed by the constructor, so an instance cannot change after it is
 * built.
 */
package com.oblaro.academiagna.Modules.ServiceAndCommunities.Groups.MyCommittees.Models;

import java.io.Serializable;

public class MyCommittee_Dto implements Serializable {
    private int id;
    private String committeeName;
    private String committeeCoordinatorName;
    private String committeeCode;
    private String description;
    /**
     * Both validity bounds are longs stored as passed; the constructor does not check that
     * validFromDate is at or before validTillDate.
     */
    private long validFromDate;
    private long validTillDate;

    /**
     * Four String parameters follow the id in name, coordinator, code, description order, and any
     * swap among them compiles without error.
     */
    public MyCommittee_Dto(int id, String committeeName, String committeeCoordinatorName, String committeeCode, String description, long validFromDate, long validTillDate) {
        this.id = id;
        this.committeeName = committeeName;
        this.committeeCoordinatorName = committeeCoordinatorName;
        this.committeeCode = committeeCode;
        this.description = description;
        this.validFromDate = validFromDate;
        this.validTillDate = validTillDate;
    }

    public int getId() {
        return id;
    }

    public String getCommitteeName() {
        return committeeName;
    }

    public String getCommitteeCoordinatorName() {
        return committeeCoordinatorName;
    }

    public String getCommitteeCode() {
        return committeeCode;
    }

    public String getDescription() {
        return description;
    }

    public long getValidFromDate() {
        return validFromDate;
    }

    public long getValidTillDate() {
        return validTillDate;
    }
}
