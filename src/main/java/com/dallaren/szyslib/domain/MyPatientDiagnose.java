/*
 * Pairs a diagnosis record with its appointment: appointment id, type and time, plus the diagnosis
 * id and text. The ids are nullable Integers, and the type and time are plain strings that are
 * never parsed.
 */
package com.dallaren.szyslib.domain;

public class MyPatientDiagnose {
	/**
	 * 诊断类型
	 */
	private String appointType;
	
	/**
	 * 预约时间
	 */
	private String appointTime;
	
	/**
	 * 诊断文字描述
	 */
	private String diagnoseText;
	
	/**
	 * 诊断记录的id
	 */
	private Integer diagnoseId;
	
	/**
	 * 预约id
	 */
	private Integer appointId;

	
	
	/**
	 * appointId and diagnoseId both start as null and are set independently of each other.
	 */
	public Integer getAppointId() {
		return appointId;
	}

	public void setAppointId(Integer appointId) {
		this.appointId = appointId;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getDiagnoseText() {
		return diagnoseText;
	}

	public void setDiagnoseText(String diagnoseText) {
		this.diagnoseText = diagnoseText;
	}

	public Integer getDiagnoseId() {
		return diagnoseId;
	}

	public void setDiagnoseId(Integer diagnoseId) {
		this.diagnoseId = diagnoseId;
	}

	public String getAppointType() {
		return appointType;
	}

	public void setAppointType(String appointType) {
		this.appointType = appointType;
	}

}
