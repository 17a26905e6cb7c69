/*
 * Carries one scholarship option as an id, a name, an amount and an amount type, set once in the
 * constructor and read only through getters.
 */
package com.oblaro.academiagna.Modules.MyRequest.Transfer.ScholarshipRequest.Models;

import java.io.Serializable;

public class ScholarshipName_Dto implements Serializable {
    int id;
    /**
     * Amount and its type are plain strings passed through unparsed, so no number format or range
     * is enforced here.
     */
    String amount;
    String scholarshipName;
    String scholarshipAmountType;

    public ScholarshipName_Dto(int id, String amount, String scholarshipName, String scholarshipAmountType) {
        this.id = id;
        this.amount = amount;
        this.scholarshipName = scholarshipName;
        this.scholarshipAmountType = scholarshipAmountType;
    }

    public int getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getScholarshipName() {
        return scholarshipName;
    }

    public String getScholarshipAmountType() {
        return scholarshipAmountType;
    }
}
