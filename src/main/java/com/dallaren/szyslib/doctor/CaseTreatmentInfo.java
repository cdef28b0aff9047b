/*
 * Read-only holder for a case's visit details. Nothing in the class assigns its fields, so each
 * getter returns null unless a field has been set from outside the declared methods.
 */
package com.dallaren.szyslib.doctor;

/**
 * 描述:病历的就诊信息
 */
public class CaseTreatmentInfo {

	// 就诊医院
	private String hospitalName;
	// 就诊科室
	private String deptName;
	// 就诊时间
	private String caseDatetime;
	// 住院号
	private String admissionNum;
	// 门诊号
	private String clinicNum;

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getCaseDatetime() {
		return caseDatetime;
	}

	public String getAdmissionNum() {
		return admissionNum;
	}

	public String getClinicNum() {
		return clinicNum;
	}
}
