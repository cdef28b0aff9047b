/*
 * Holds one family record as three string fields, its id, content and date-time text, exposed
 * through plain getters and setters that store and return values unchanged.
 */
package com.dallaren.szyslib.doctor;

public class Family {
	private String caseFamilyId;
	private String familyContent;
	private String datetime;

	public String getCaseFamilyId() {
		return caseFamilyId;
	}

	public void setCaseFamilyId(String caseFamilyId) {
		this.caseFamilyId = caseFamilyId;
	}

	public String getFamilyContent() {
		return familyContent;
	}

	public void setFamilyContent(String familyContent) {
		this.familyContent = familyContent;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
