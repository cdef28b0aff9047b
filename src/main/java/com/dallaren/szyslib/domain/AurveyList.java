/*
 * Read-only record of one answered questionnaire: a visit id, the answer time as a string and the
 * patient's name.
 */
package com.dallaren.szyslib.domain;

/**
 * 问卷答卷记录实体类
 */
public class AurveyList {

	// 答卷记录Id
	private Integer lsVisitId;
	// 答卷时间
	private String lsVisitDate;
	// 患者姓名
	private String patientName;

	/**
	 * Unboxes the Integer field, so a record whose id was never set throws NullPointerException
	 * here.
	 */
	public int getLsVisitId() {
		return lsVisitId;
	}

	public String getLsVisitDate() {
		return lsVisitDate;
	}

	public String getPatientName() {
		return patientName;
	}
}
