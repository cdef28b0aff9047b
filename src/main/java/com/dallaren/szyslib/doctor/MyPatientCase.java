/*
 * Holds one case record of a patient: a record time string, a case name and the case details. They
 * are filled by the three-argument constructor or the setters and read back unchanged by the
 * getters.
 */
package com.dallaren.szyslib.doctor;

/**
 * 医生界面
 * 我的病人——基本资料——当前病历
 **/
public class MyPatientCase {
	/**
	 * String dateTime      记录日期("2014-12-06 08:55:43"
	 * String infoName      病历名字("病历名字"
	 * String info          病历详情("病历详情"
	 * **/
	private String dateTime;
	private String infoName;
	private String info;
	
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getInfoName() {
		return infoName;
	}
	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	public MyPatientCase(String dateTime, String infoName, String info) {
		super();
		this.dateTime = dateTime;
		this.infoName = infoName;
		this.info = info;
	}
	
	/**
	 * Leaves all three fields null until the setters run.
	 */
	public MyPatientCase() {
		super();
	}
}
