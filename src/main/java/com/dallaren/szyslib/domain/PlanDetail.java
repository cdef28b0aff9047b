/*
 * Holds one follow-up plan entry for a doctor and a patient: a title and note, whether to alert
 * the doctor and the patient, how many hours before to alert, and the date given either as a
 * datetime string or as a day offset plus a date string. It has only getters and setters.
 */
package com.dallaren.szyslib.domain;

public class PlanDetail {
	private Integer doctorId;

	private Integer patientId;

	private String title;

	/**
	 * The alert flags are Integer rather than boolean, so each can also be null.
	 */
	private Integer isAlertSelf;// 是否提醒自己

	private Integer isAlertPatient;// 是否提醒患者

	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getIsAlertSelf() {
		return isAlertSelf;
	}

	public void setIsAlertSelf(Integer isAlertSelf) {
		this.isAlertSelf = isAlertSelf;
	}

	public Integer getIsAlertPatient() {
		return isAlertPatient;
	}

	public void setIsAlertPatient(Integer isAlertPatient) {
		this.isAlertPatient = isAlertPatient;
	}

	public Integer getBeforeHours() {
		return beforeHours;
	}

	public void setBeforeHours(Integer beforeHours) {
		this.beforeHours = beforeHours;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Boxed hour count; nothing here checks it is non-negative or combines it with datetime.
	 */
	private Integer beforeHours;

	private String datetime;

	/**
	 * Defaults to 0 and is the only field with an initial value, so an unset offset reads as 0
	 * instead of null.
	 */
	private Integer offsetDays = 0;

	/**
	 * Kept apart from datetime; this class derives neither one from the other or from offsetDays.
	 */
	private String dateStr;

	public Integer getOffsetDays() {
		return offsetDays;
	}

	public void setOffsetDays(Integer offsetDays) {
		this.offsetDays = offsetDays;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

}
