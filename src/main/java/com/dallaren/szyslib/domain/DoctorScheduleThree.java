/*
 * Bundles one day's three shifts, am, pm and nt, each a DoctorScheduleInfo. The no-argument
 * constructor makes three entries with id "0", an empty hospital, flag "0", and no times or fees.
 * The weekName constructor instead gives fixed 08-12, 13-17 and 19-22 windows with two default
 * fees each.
 */
package com.dallaren.szyslib.domain;

/**
 * 每天3个排班表
 */
public class DoctorScheduleThree {

	/**
	 * 上午排班信息
	 */
	private DoctorScheduleInfo am;
	/**
	 * 下午排班信息
	 */
	private DoctorScheduleInfo pm;
	/**
	 * 晚上排班信息
	 */
	private DoctorScheduleInfo nt;

	public DoctorScheduleThree() {
		am = new DoctorScheduleInfo("0", "", "0");
		pm = new DoctorScheduleInfo("0", "", "0");
		nt = new DoctorScheduleInfo("0", "", "0");
	}

	public DoctorScheduleThree(String weekName) {
		am = new DoctorScheduleInfo("08:00:00", "12:00:00");
		pm = new DoctorScheduleInfo("13:00:00", "17:00:00");
		nt = new DoctorScheduleInfo("19:00:00", "22:00:00");
	}

	public DoctorScheduleThree(String weekName, DoctorScheduleInfo am,
			DoctorScheduleInfo pm, DoctorScheduleInfo nt) {
		this.am = am;
		this.pm = pm;
		this.nt = nt;
	}

	public DoctorScheduleInfo getAm() {
		return am;
	}

	public void setAm(DoctorScheduleInfo am) {
		this.am = am;
	}

	public DoctorScheduleInfo getPm() {
		return pm;
	}

	public void setPm(DoctorScheduleInfo pm) {
		this.pm = pm;
	}

	public DoctorScheduleInfo getNt() {
		return nt;
	}

	public void setNt(DoctorScheduleInfo nt) {
		this.nt = nt;
	}

}
