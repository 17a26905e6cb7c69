/*
 * Links a course id and code to a section id and section code; all four are private and fixed by
 * the constructor.
 */
package com.oblaro.academiagna.Modules.MyRequest.Transfer.SectionTransfer.Models;

import java.io.Serializable;

public class CourseSection_Dto implements Serializable {
    private int id;
    private int sectionId;
    private String code;
    private String sectionCode;

    /**
     * id and sectionId are adjacent int parameters, so swapping them at a call site still
     * compiles; callers must keep this order.
     */
    public CourseSection_Dto(int id, int sectionId, String code, String sectionCode) {
        this.id = id;
        this.sectionId = sectionId;
        this.code = code;
        this.sectionCode = sectionCode;
    }

    public int getId() {
        return id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getCode() {
        return code;
    }

    public String getSectionCode() {
        return sectionCode;
    }
}
