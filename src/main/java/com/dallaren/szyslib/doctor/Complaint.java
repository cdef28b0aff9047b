/*
 * A plain data holder for one chief complaint: an id, its text and a date-time string, all kept as
 * strings, with getters, setters and a toString that prints the three fields.
 */
package com.dallaren.szyslib.doctor;

/**
 * 描述:主诉实体类
 */
public class Complaint {

    private String caseComplaintId;
    private String complaintContent;
    private String datetime;

    public String getCaseComplaintId() {
        return caseComplaintId;
    }

    public void setCaseComplaintId(String caseComplaintId) {
        this.caseComplaintId = caseComplaintId;
    }

    public String getComplaintContent() {
        return complaintContent;
    }

    public void setComplaintContent(String complaintContent) {
        this.complaintContent = complaintContent;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    @Override
    public String toString() {
        return "Complaint [caseComplaintId=" + caseComplaintId
                + ", complaintContent=" + complaintContent + ", datetime="
                + datetime + "]";
    }

}
