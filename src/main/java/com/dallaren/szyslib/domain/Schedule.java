/*
 * One bookable slot in a doctor's schedule: its id, the start time, the hospital and department
 * names, and whether it can be booked.
 */
package com.dallaren.szyslib.domain;

/**
 * 医生排班(患者可预约的时间)实体类
 */
public class Schedule {

	// 排班Id
	private Integer hDDScheduleId;
	// 开始时间
	private String startTime;
	// 医院名称
	private String hospitalName;
	// 科室名称
	private String deptName;
	// 是否可预约,0不可预约
	private Integer isAllowAppoint;

	public int gethDDScheduleId() {
		return hDDScheduleId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	/**
	 * Unboxes, so a missing flag throws NullPointerException.
	 */
	public int getIsAllowAppoint() {
		return isAllowAppoint;
	}
}
