/*
 * Holds one past-history entry as three strings, exposed only through getters. Nothing in this
 * class assigns them, so they stay null unless set from outside.
 */
package com.dallaren.szyslib.doctor;

/**
 * 描述:既往史实体类
 */
public class Medical {

	private String caseMedicalId;
	private String medicalContent;
	private String datetime;

	public String getCaseMedicalId() {
		return caseMedicalId;
	}

	public String getMedicalContent() {
		return medicalContent;
	}

	public String getDatetime() {
		return datetime;
	}
}
