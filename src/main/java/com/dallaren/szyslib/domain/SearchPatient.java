/*
 * The user found by a phone-number search; only the name is kept.
 */
package com.dallaren.szyslib.domain;

/**
 * 按手机号查到的用户
 */
public class SearchPatient {

	// 姓名
	private String patientName;

	public String getPatientName() {
		return patientName;
	}
}
