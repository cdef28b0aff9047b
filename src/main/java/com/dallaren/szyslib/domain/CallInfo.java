/*
 * Holds one entry of a doctor's call list: its id, a phone number and an isDefault flag stored as
 * an Integer. The accessors are plain and validate nothing, so any field can be null.
 */
package com.dallaren.szyslib.domain;

/**
 * 来电信息实体类 
 */
public class CallInfo {
	
	private Integer doctorCallListId;
	
	private String phoneNum;
	
	/**
	 * 是否默认添加.
	 */
	private Integer isDefault;
	
	public Integer getDoctorCallListId() {
		return doctorCallListId;
	}

	public void setDoctorCallListId(Integer doctorCallListId) {
		this.doctorCallListId = doctorCallListId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}
	
}
