/*
 * Plain data holder for four string values (two ids, tag and tagPinyin) with getters and setters
 * and no logic; every field stays null until set.
 */
package com.dallaren.szyslib.doctor;

public class PatientSignInfo {
	private String organizationPatientTagId;
	private String organizationTagId;
	private String tag;
	private String tagPinyin;
	/**
	 * Prints all four fields in bracketed name=value form, including any that are null.
	 */
	@Override
	public String toString() {
		return "PatientSignInfo [organizationPatientTagId="
				+ organizationPatientTagId + ", organizationTagId="
				+ organizationTagId + ", tag=" + tag + ", tagPinyin="
				+ tagPinyin + "]";
	}
	public String getOrganizationPatientTagId() {
		return organizationPatientTagId;
	}
	public void setOrganizationPatientTagId(String organizationPatientTagId) {
		this.organizationPatientTagId = organizationPatientTagId;
	}
	public String getOrganizationTagId() {
		return organizationTagId;
	}
	public void setOrganizationTagId(String organizationTagId) {
		this.organizationTagId = organizationTagId;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTagPinyin() {
		return tagPinyin;
	}
	public void setTagPinyin(String tagPinyin) {
		this.tagPinyin = tagPinyin;
	}
	
}
