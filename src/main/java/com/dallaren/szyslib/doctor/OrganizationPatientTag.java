/*
 * Data holder for one tag assignment of a patient in an organization. It carries the same patient
 * fields as OrganizationPatientPinYin plus the tag-link ids, the tag text and its pinyin. Its
 * accessors only read and write fields, and toString prints them all.
 */
package com.dallaren.szyslib.doctor;

public class OrganizationPatientTag {
	/**
	 * The id of this assignment, separate from organizationPatientId and organizationTagId, which
	 * point to the patient entry and the tag.
	 */
	private String organizationPatientTagId;
	private String organizationPatientId;
	private String organizationTagId;
	private String patientId;
	private String groupId;
	private String noteName;
	private String noteNamePinyin;
	private String easemobGroupId;
	/**
	 * Tag text, with tagPinyin holding its pinyin form.
	 */
	private String tag;
	private String tagPinyin;
	/**
	 * The flags are strings, not booleans, so callers compare their text.
	 */
	private String isMyPatient;
	private String isBindWeixin;
	private String isBindEasemobGroup;
	/**
	 * Nested detail object; it stays null unless a setter or parser fills it.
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
	
	/**
	 * Prints every field, the nested patientDetail included, through its own toString.
	 */
	@Override
	public String toString() {
		return "OrganizationPatientTag [organizationPatientTagId=" + organizationPatientTagId + ", organizationPatientId=" + organizationPatientId + ", organizationTagId="
				+ organizationTagId + ", patientId=" + patientId + ", groupId=" + groupId + ", noteName=" + noteName + ", noteNamePinyin=" + noteNamePinyin + ", easemobGroupId=" + easemobGroupId
				+ ", tag=" + tag + ", tagPinyin=" + tagPinyin + ", isMyPatient=" + isMyPatient + ", isBindWeixin=" + isBindWeixin + ", isBindEasemobGroup=" + isBindEasemobGroup + ", patientDetail="
				+ patientDetail + "]";
	}
	
	
}
