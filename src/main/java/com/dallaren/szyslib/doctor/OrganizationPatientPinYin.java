/*
 * Data holder for one patient entry in an organization: its identifiers, note name and pinyin,
 * binding flags kept as strings, and a nested OrganizationPatientDetail. The getters and setters
 * only read and write the fields, with no checks or conversion, and toString prints every field
 * for logging.
 */
package com.dallaren.szyslib.doctor;

public class OrganizationPatientPinYin {
	/**
	 * Identifiers are kept as strings, so callers that need numbers must parse them themselves.
	 */
	private String patientId;
	private String groupId;
	private String noteName;
	/**
	 * Pinyin form of noteName, kept next to it.
	 */
	private String noteNamePinyin;
	private String easemobGroupId;
	private String organizationPatientId;
	/**
	 * The yes/no flags are held as strings rather than booleans, so callers compare their text.
	 */
	private String isMyPatient;
	private String isBindWeixin;
	private String isBindEasemobGroup;
	/**
	 * Nested detail object; toString prints it through its own toString, and null prints as
	 * "null".
	 */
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
	
	/**
	 * Lists every field in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "OrganizationPatientPinYin [patientId=" + patientId
				+ ", groupId=" + groupId + ", noteName=" + noteName
				+ ", noteNamePinyin=" + noteNamePinyin + ", easemobGroupId="
				+ easemobGroupId + ", organizationPatientId="
				+ organizationPatientId + ", isMyPatient=" + isMyPatient
				+ ", isBindWeixin=" + isBindWeixin + ", isBindEasemobGroup="
				+ isBindEasemobGroup + ", patientDetail=" + patientDetail + "]";
	}
}
