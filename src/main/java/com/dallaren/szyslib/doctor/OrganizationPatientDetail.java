/*
 * Read-only patient record for an organization, exposing five string fields through getters.
 * Gender is compared as a string code, not as a number.
 */
package com.dallaren.szyslib.doctor;

/**
 * 机构患者的详情,所有字段都是String
 */
public class OrganizationPatientDetail {

	private String patientId;
	private String patientName;
	// "0"男,"1"女
	private String gender;
	private String birthday;
	private String middleAvatar;

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	/**
	 * Lists all five fields, for logging.
	 */
	@Override
	public String toString() {
		return "OrganizationPatientDetail [patientId=" + patientId + ", patientName="
				+ patientName + ", gender=" + gender + ", birthday=" + birthday
				+ ", middleAvatar=" + middleAvatar + "]";
	}
}
