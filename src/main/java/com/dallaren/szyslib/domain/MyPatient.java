/*
 * Holds one patient in a doctor's patient list: patient id, phone, gender, birthday, note name, a
 * date-time string, response status and active status. It also holds the myPatientId of the list
 * entry. Every field is nullable and changes only through its setter.
 */
package com.dallaren.szyslib.domain;

public class MyPatient {
	//用户id
	private Integer patientId;
	/**
	 * 手机号
	 */
	private String mobilePhone;
	/**
	 * 患者性别
	 */
	private Integer gender;
	/**
	 * 患者生日
	 */
	private String birthday;
	/**
	 * 我的患者id
	 */
	private String myPatientId;
	/**
	 * 患者的备注名
	 */
	private String noteName;
	
	private String dateTime;
	
	/**
	 * 回应状态
	 */
	private Integer responseStatus;
	
	/**
	 * 用户状态
	 */
	private Integer activeStatus;
	
	
	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * Unlike Doctor.getGender, this returns the raw Integer, so an unset gender reads null, not 0.
	 */
	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * myPatientId is a String here but an Integer in Doctor, so linking the two needs a conversion
	 * such as Integer.valueOf.
	 */
	public String getMyPatientId() {
		return myPatientId;
	}

	public void setMyPatientId(String myPatientId) {
		this.myPatientId = myPatientId;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(Integer responseStatus) {
		this.responseStatus = responseStatus;
	}

	public Integer getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(Integer activeStatus) {
		this.activeStatus = activeStatus;
	}

	
}
