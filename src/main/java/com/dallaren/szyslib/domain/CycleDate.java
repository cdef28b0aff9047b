/*
 * Holds the start and end times of an appointment cycle as raw strings; nothing here parses them
 * or checks their order.
 */
package com.dallaren.szyslib.domain;

/**
 * 预约周期实体类
 */
public class CycleDate {

	// 开始时间
	private String startTime;
	// 结束时间
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
