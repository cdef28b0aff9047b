/*
 * Holds one appointment note, its text and time as strings, with getters only.
 */
package com.dallaren.szyslib.domain;

/**
 * 预约备注实体类
 */
public class AppointNote {

	// 备注内容
	private String note;
	// 备注时间
	private String datetime;

	public String getNote() {
		return note;
	}

	public String getDatetime() {
		return datetime;
	}
}
