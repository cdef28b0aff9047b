/*
 * One weekday in a doctor's weekly plan, holding how many patients may book in the morning and in
 * the afternoon. The counts are plain ints, so they default to 0 and never throw on unboxing.
 */
package com.dallaren.szyslib.domain;

/**
 * 医生一周排班中的一天(上午和下午的预约人数)
 */
public class DoctorSchedule {

	// 星期
	private String weekName;
	// 上午可预约人数
	private int amCount;
	// 下午可预约人数
	private int pmCount;

	public String getWeekName() {
		return weekName;
	}

	public int getAmCount() {
		return amCount;
	}

	/**
	 * Has no range check: a zero or negative count is stored as given.
	 */
	public void setAmCount(int amCount) {
		this.amCount = amCount;
	}

	public int getPmCount() {
		return pmCount;
	}

	public void setPmCount(int pmCount) {
		this.pmCount = pmCount;
	}
}
