/*
 * Holds one marriage entry as three strings: its id, its content text and a date-time value, each
 * with a plain getter and setter that store the value as given, with no checks.
 */
package com.dallaren.szyslib.doctor;

public class Marriage {
    private String caseMarriageId;
    private String marriageContent;
    private String datetime;

    public String getCaseMarriageId() {
        return caseMarriageId;
    }

    public void setCaseMarriageId(String caseMarriageId) {
        this.caseMarriageId = caseMarriageId;
    }

    public String getMarriageContent() {
        return marriageContent;
    }

    public void setMarriageContent(String marriageContent) {
        this.marriageContent = marriageContent;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
