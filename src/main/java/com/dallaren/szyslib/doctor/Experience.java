/*
 * Holds one experience record as three string fields, its id, its content and a date-time text,
 * read and written only through plain getters and setters with no checks or conversion.
 */
package com.dallaren.szyslib.doctor;

public class Experience {
	private String caseExperienceId;
	private String experienceContent;
	private String datetime;

	public String getCaseExperienceId() {
		return caseExperienceId;
	}

	public void setCaseExperienceId(String caseExperienceId) {
		this.caseExperienceId = caseExperienceId;
	}

	public String getExperienceContent() {
		return experienceContent;
	}

	public void setExperienceContent(String experienceContent) {
		this.experienceContent = experienceContent;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
