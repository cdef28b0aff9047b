/*
 * A variant of the weekday schedule that stores whether the doctor works each half day as a flag
 * rather than as a count.
 */
package com.dallaren.szyslib.domain;

/**
 * 医生一周排班中的一天(上午和下午是否出诊)
 */
public class DoctorScheduleTwo {

	// 星期
	private String weekName;
	// 上午是否出诊,1出诊0不出诊
	private int am;
	// 下午是否出诊,1出诊0不出诊
	private int pm;

	public String getWeekName() {
		return weekName;
	}

	public int getAm() {
		return am;
	}

	/**
	 * Accepts any int; nothing here limits the value to 0 or 1.
	 */
	public void setAm(int am) {
		this.am = am;
	}

	public int getPm() {
		return pm;
	}

	public void setPm(int pm) {
		this.pm = pm;
	}
}
