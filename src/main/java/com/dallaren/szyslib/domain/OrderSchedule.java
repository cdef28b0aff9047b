/*
 * Carries one day's appointment counts, split into morning and afternoon booked and planned
 * amounts, with the day kept as a plain string.
 */
package com.dallaren.szyslib.domain;

public class OrderSchedule {

	/**
	 * Lists all four counts and the date; unset boxed fields print as null.
	 */
	@Override
	public String toString() {
		return "OrderSchedule [amAppointAmount=" + amAppointAmount
				+ ", amPlanAmount=" + amPlanAmount + ", pmAppointAmount="
				+ pmAppointAmount + ", pmPlanAmount=" + pmPlanAmount
				+ ", date=" + date + "]";
	}

	/**
	 * The counts are boxed Integer rather than int, so a count never supplied stays null instead
	 * of reading as 0, and callers must check before unboxing.
	 */
	private Integer amAppointAmount;// 上午预约数

	private Integer amPlanAmount;// 上午计划数

	private Integer pmAppointAmount;// 下午预约位数

	private Integer pmPlanAmount;// 下午计划数

	public Integer getAmAppointAmount() {
		return amAppointAmount;
	}

	public void setAmAppointAmount(Integer amAppointAmount) {
		this.amAppointAmount = amAppointAmount;
	}

	public Integer getAmPlanAmount() {
		return amPlanAmount;
	}

	public void setAmPlanAmount(Integer amPlanAmount) {
		this.amPlanAmount = amPlanAmount;
	}

	public Integer getPmAppointAmount() {
		return pmAppointAmount;
	}

	public void setPmAppointAmount(Integer pmAppointAmount) {
		this.pmAppointAmount = pmAppointAmount;
	}

	public Integer getPmPlanAmount() {
		return pmPlanAmount;
	}

	public void setPmPlanAmount(Integer pmPlanAmount) {
		this.pmPlanAmount = pmPlanAmount;
	}

	/**
	 * Stored as a string; this class applies no format or parsing to it.
	 */
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	

}
