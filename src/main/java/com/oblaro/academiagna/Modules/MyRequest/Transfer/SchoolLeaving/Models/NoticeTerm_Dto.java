/*
 * Pairs an id and a display value with an end date, all fixed at construction.
 */
package com.oblaro.academiagna.Modules.MyRequest.Transfer.SchoolLeaving.Models;

import java.io.Serializable;

public class NoticeTerm_Dto implements Serializable {
    int id;
    String value;
    /**
     * Kept as the long passed in; nothing here checks its range or unit.
     */
    long endDate;

    public NoticeTerm_Dto(int id, String value, long endDate) {
        this.id = id;
        this.value = value;
        this.endDate = endDate;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public long getEndDate() {
        return endDate;
    }
}
