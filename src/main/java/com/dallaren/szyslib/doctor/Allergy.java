/*
 * Holds one allergy entry of a case as three strings: its id, its content and the time it was
 * found. It has only plain getters and setters and no checks, so any field may be null.
 */
package com.dallaren.szyslib.doctor;

public class Allergy {

	private String caseAllergyId;// 过敏ID
	private String allergyContent;// 过敏内容
	private String datetime;// 发现时间

	public String getCaseAllergyId() {
		return caseAllergyId;
	}

	public void setCaseAllergyId(String caseAllergyId) {
		this.caseAllergyId = caseAllergyId;
	}

	public String getAllergyContent() {
		return allergyContent;
	}

	public void setAllergyContent(String allergyContent) {
		this.allergyContent = allergyContent;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
