/*
 * Represents one community membership: the community's name and id, join and exit dates, a remark,
 * and a record id and version, all set once in the constructor.
 */
package com.oblaro.academiagna.Modules.ServiceAndCommunities.Groups.MyCommunities.Models;

import java.io.Serializable;

public class MyCommunity_Dto implements Serializable {
    private String communityName;
    private int communityNameId;
    private long joiningDate;
    private String remark;
    /**
     * joiningDate and exitDate are stored exactly as passed; nothing checks their order or
     * requires an exit date to be set.
     */
    private long exitDate;
    private int id;
    /**
     * version is carried alongside id unchanged; nothing here increments or compares it.
     */
    private int version;

    public MyCommunity_Dto(String communityName, int communityNameId, long joiningDate, String remark, long exitDate, int id, int version) {
        this.communityName = communityName;
        this.communityNameId = communityNameId;
        this.joiningDate = joiningDate;
        this.remark = remark;
        this.exitDate = exitDate;
        this.id = id;
        this.version = version;
    }

    public String getCommunityName() {
        return communityName;
    }

    public int getCommunityNameId() {
        return communityNameId;
    }

    public long getJoiningDate() {
        return joiningDate;
    }

    public String getRemark() {
        return remark;
    }

    public long getExitDate() {
        return exitDate;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }
}
