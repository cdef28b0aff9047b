/*
 * Describes one phone call with a patient: who it was, when it happened, how long it lasted and
 * how it ended.
 */
package com.dallaren.szyslib.domain;

/**
 * 通话记录实体类
 */
public class CallRecord {

	// 患者姓名
	private String patientName;
	// 通话时间
	private String dateTime;
	// 通话时长(秒)
	private Integer callTime;
	// 挂断类型,1~4为接通
	private Integer byeType;

	public String getPatientName() {
		return patientName;
	}

	public String getDateTime() {
		return dateTime;
	}

	/**
	 * Both int getters unbox their Integer fields, so an unset duration or hang-up type throws
	 * NullPointerException.
	 */
	public int getCallTime() {
		return callTime;
	}

	public int getByeType() {
		return byeType;
	}
}
