/*
 * One order in a monthly income report: the patient, the appointment start, the amount paid and
 * the fee as strings, and the income as a Float.
 */
package com.dallaren.szyslib.domain;

/**
 * 月收入报表中的一笔订单
 */
public class IncomeReportInfo {

	// 患者姓名
	private String patientName;
	// 预约时间
	private String startTime;
	// 支付金额
	private String payFee;
	// 手续费
	private String factorage;
	// 收入
	private Float income;

	public String getPatientName() {
		return patientName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getPayFee() {
		return payFee;
	}

	public String getFactorage() {
		return factorage;
	}

	/**
	 * Returns the boxed Float, so a missing income reaches the caller as null instead of throwing.
	 */
	public Float getIncome() {
		return income;
	}
}
