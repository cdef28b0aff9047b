/*
 * Holds one member doctor's avatar path for an organization page, read-only, with toString for
 * logging.
 */
package com.dallaren.szyslib.doctor;

/**
 * 机构主页上的成员医生
 */
public class OrganizationDoctorOne {

	// 头像
	private String middleAvatar;

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	@Override
	public String toString() {
		return "OrganizationDoctorOne [middleAvatar=" + middleAvatar + "]";
	}
}
