/*
 * Groups a program, a batch and a section, each as an id with its matching name, into one value
 * that cannot change once built.
 */
package com.oblaro.academiagna.Modules.MyRequest.Transfer.SectionTransfer.Models;

import java.io.Serializable;

public class ProgramBatch_Dto implements Serializable {
    private int programId;
    private int batchId;
    private int sectionId;
    private String programName;
    private String batchName;
    private String sectionName;

    /**
     * The three int ids come first, then the three names in the same program, batch, section
     * order. Adjacent parameters share a type, so a swapped pair compiles without error, and
     * nothing checks that each name matches its id.
     */
    public ProgramBatch_Dto(int programId, int batchId, int sectionId, String programName, String batchName, String sectionName) {
        this.programId = programId;
        this.batchId = batchId;
        this.sectionId = sectionId;
        this.programName = programName;
        this.batchName = batchName;
        this.sectionName = sectionName;
    }

    public int getProgramId() {
        return programId;
    }

    public int getBatchId() {
        return batchId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getProgramName() {
        return programName;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getSectionName() {
        return sectionName;
    }
}
