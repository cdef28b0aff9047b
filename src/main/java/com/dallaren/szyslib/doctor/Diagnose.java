/*
 * Holds one diagnosis record as three plain strings: a case diagnosis id, the diagnosis text and a
 * date-time. Each is exposed through a getter and setter with no checks or conversion.
 */
package com.dallaren.szyslib.doctor;

/**
 * 诊断信息
 * 
 */
public class Diagnose {
	private String caseDiagnoseId;
	private String diagnoseContent;
	private String datetime;
	
	public String getCaseDiagnoseId() {
		return caseDiagnoseId;
	}
	public void setCaseDiagnoseId(String caseDiagnoseId) {
		this.caseDiagnoseId = caseDiagnoseId;
	}
	public String getDiagnoseContent() {
		return diagnoseContent;
	}
	public void setDiagnoseContent(String diagnoseContent) {
		this.diagnoseContent = diagnoseContent;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	
}
