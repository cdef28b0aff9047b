/*
 * One recipient shown for a group message, carrying only the patient's name and an avatar string.
 */
package com.dallaren.szyslib.domain;

/**
 * 群发消息的接收人
 */
public class MessageUserInfo {

	// 患者姓名
	private String patientName;
	// 头像
	private String middleAvatar;

	public String getPatientName() {
		return patientName;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}
}
