/*
 * Describes one service entry with its record id and version; the service, fee plan and fee plan
 * rule stage, each as a name plus an id; a fee plan rule id; a start and end date; and the amount
 * to be paid. All values are fixed by the constructor.
 */
package com.oblaro.academiagna.Modules.ServiceAndCommunities.Services.MyServices.Models;

import java.io.Serializable;

public class MyService_Dto implements Serializable {

    private int id;
    private int version;
    private String serviceName;
    private int serviceNameId;
    private String remark;
    private String feePlan;
    private int feePlanId;
    private String feePlanRuleStage;
    private int feePlanRuleStageId;
    private long startDate;
    private long endDate;
    /**
     * Stored as a double, so fractional amounts carry binary floating-point rounding; nothing
     * checks for negative values.
     */
    private double amountToBePaid;
    private int feePlanRuleId;

    /**
     * Adjacent parameters of the same type, such as id and version or startDate and endDate, still
     * compile when swapped. Nothing checks that each name matches its id or that the dates are in
     * order.
     */
    public MyService_Dto(int id, int version, String serviceName, int serviceNameId, String remark, String feePlan, int feePlanId, String feePlanRuleStage, int feePlanRuleStageId, long startDate, long endDate, double amountToBePaid, int feePlanRuleId) {
        this.id = id;
        this.version = version;
        this.serviceName = serviceName;
        this.serviceNameId = serviceNameId;
        this.remark = remark;
        this.feePlan = feePlan;
        this.feePlanId = feePlanId;
        this.feePlanRuleStage = feePlanRuleStage;
        this.feePlanRuleStageId = feePlanRuleStageId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.amountToBePaid = amountToBePaid;
        this.feePlanRuleId = feePlanRuleId;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceNameId() {
        return serviceNameId;
    }

    public String getRemark() {
        return remark;
    }

    public String getFeePlan() {
        return feePlan;
    }

    public int getFeePlanId() {
        return feePlanId;
    }

    public String getFeePlanRuleStage() {
        return feePlanRuleStage;
    }

    public int getFeePlanRuleStageId() {
        return feePlanRuleStageId;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public double getAmountToBePaid() {
        return amountToBePaid;
    }

    public int getFeePlanRuleId() {
        return feePlanRuleId;
    }
}
