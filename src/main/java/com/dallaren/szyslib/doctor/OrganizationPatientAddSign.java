/*
 * Holds one organization patient's data: ids, a note name with its pinyin form, several
 * is-prefixed status fields kept as strings, a list of tags and a nested detail object. It has no
 * logic beyond getters, setters and toString and checks no values, so any field can be null.
 */
package com.dallaren.szyslib.doctor;

import java.util.List;

public class OrganizationPatientAddSign {

	private String patientId;

	private String groupId;

	private String noteName;

	private String noteNamePinyin;

	private String easemobGroupId;

	private String organizationPatientId;

	/**
	 * The is-prefixed fields are Strings, not booleans, so callers compare their text rather than
	 * testing them as truth values.
	 */
	private String isMyPatient;

	private String isBindWeixin;

	private String isBindEasemobGroup;

	private String isCollected;

	/**
	 * getTag hands back this same list, not a copy, so changes made through it change this object.
	 */
	private List<PatientSignInfo> tag;

	private OrganizationPatientDetail patientDetail;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getNoteNamePinyin() {
		return noteNamePinyin;
	}

	public void setNoteNamePinyin(String noteNamePinyin) {
		this.noteNamePinyin = noteNamePinyin;
	}

	public String getEasemobGroupId() {
		return easemobGroupId;
	}

	public void setEasemobGroupId(String easemobGroupId) {
		this.easemobGroupId = easemobGroupId;
	}

	public String getOrganizationPatientId() {
		return organizationPatientId;
	}

	public void setOrganizationPatientId(String organizationPatientId) {
		this.organizationPatientId = organizationPatientId;
	}

	public String getIsMyPatient() {
		return isMyPatient;
	}

	public void setIsMyPatient(String isMyPatient) {
		this.isMyPatient = isMyPatient;
	}

	public String getIsBindWeixin() {
		return isBindWeixin;
	}

	public void setIsBindWeixin(String isBindWeixin) {
		this.isBindWeixin = isBindWeixin;
	}

	public String getIsBindEasemobGroup() {
		return isBindEasemobGroup;
	}

	public void setIsBindEasemobGroup(String isBindEasemobGroup) {
		this.isBindEasemobGroup = isBindEasemobGroup;
	}

	public OrganizationPatientDetail getPatientDetail() {
		return patientDetail;
	}

	public void setPatientDetail(OrganizationPatientDetail patientDetail) {
		this.patientDetail = patientDetail;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public List<PatientSignInfo> getTag() {
		return tag;
	}

	public void setTag(List<PatientSignInfo> tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; null fields print as "null", and tag and
		// patientDetail print through their own toString.
		return "OrganizationPatientAddSign [patientId=" + patientId
				+ ", groupId=" + groupId + ", noteName=" + noteName
				+ ", noteNamePinyin=" + noteNamePinyin + ", easemobGroupId="
				+ easemobGroupId + ", organizationPatientId="
				+ organizationPatientId + ", isMyPatient=" + isMyPatient
				+ ", isBindWeixin=" + isBindWeixin + ", isBindEasemobGroup="
				+ isBindEasemobGroup + ", isCollected=" + isCollected
				+ ", tag=" + tag + ", patientDetail=" + patientDetail + "]";
	}

}
