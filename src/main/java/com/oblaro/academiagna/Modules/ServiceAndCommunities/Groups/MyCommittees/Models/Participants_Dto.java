/*
 * Records one committee participant by name, designation, responsibility and user type, with a
 * from date and a to date, all fixed at construction.
 */
package com.oblaro.academiagna.Modules.ServiceAndCommunities.Groups.MyCommittees.Models;

import java.io.Serializable;

public class Participants_Dto implements Serializable {
    private String participant;
    private String designation;
    private String responsibility;
    private String userType;
    private long fromDate;
    private long toDate;

    /**
     * The four text values and the two dates arrive by position with matching types, so argument
     * order is the only thing that keeps them apart; no date order is checked.
     */
    public Participants_Dto(String participant, String designation, String responsibility, String userType, long fromDate, long toDate) {
        this.participant = participant;
        this.designation = designation;
        this.responsibility = responsibility;
        this.userType = userType;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getParticipant() {
        return participant;
    }

    public String getDesignation() {
        return designation;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public String getUserType() {
        return userType;
    }

    public long getFromDate() {
        return fromDate;
    }

    public long getToDate() {
        return toDate;
    }
}
