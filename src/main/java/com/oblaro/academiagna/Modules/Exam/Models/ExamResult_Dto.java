/*
 * Mutable holder for the student's current program, batch and period, each as a name, a print name
 * where there is one, and an id. Every field is a String with a plain getter and setter, is null
 * until its setter runs, and is stored as given without checks.
 */
package com.oblaro.academiagna.Modules.Exam.Models;

/** The student's present program, batch and period. */
public class ExamResult_Dto {
    /**
     * Ids are kept as strings like the names, so they compare as text.
     */
    private String programName, programId, batch, batchPrintName, batchId, period, periodPrintName, periodId;

    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public String getBatch() { return batch; }
    public void setBatch(String batch) { this.batch = batch; }
    public String getBatchPrintName() { return batchPrintName; }
    public void setBatchPrintName(String batchPrintName) { this.batchPrintName = batchPrintName; }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getPeriodPrintName() { return periodPrintName; }
    public void setPeriodPrintName(String periodPrintName) { this.periodPrintName = periodPrintName; }
    public String getPeriodId() { return periodId; }
    public void setPeriodId(String periodId) { this.periodId = periodId; }
}
