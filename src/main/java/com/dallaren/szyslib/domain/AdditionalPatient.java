/*
 * Read-only row of the extra-appointment list, holding patient, schedule and doctor details.
 * Numeric fields are boxed, so a missing value stays null until read.
 */
package com.dallaren.szyslib.domain;

/**
 * 加号患者实体类(加号预约列表的一行)
 */
public class AdditionalPatient {

	// 预约(加号)Id
	private Integer hDDSPatientId;
	// 处理状态(11~16,见SuizhenUtil.setTextViewByDealType)
	private Integer dealType;
	// 是否过期,1为已过期
	private Integer overDue;
	// 患者姓名
	private String patientName;
	// 备注名
	private String noteName;
	// 性别,0男1女
	private Integer gender;
	// 生日
	private String birthday;
	// 手机号
	private String mobilePhone;
	// 就诊时间
	private String startTime;
	// 医院名称
	private String hospitalName;
	// 科室名称
	private String deptName;
	// 医生姓名
	private String doctorName;
	// 头像
	private String middleAvatar;

	/**
	 * Each int getter here unboxes its Integer field and throws NullPointerException if that field
	 * was never set. Check partial data before calling.
	 */
	public int gethDDSPatientId() {
		return hDDSPatientId;
	}

	public int getDealType() {
		return dealType;
	}

	public int getOverDue() {
		return overDue;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getNoteName() {
		return noteName;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobilePhone() {
		return mobilePhone;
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

	public String getDoctorName() {
		return doctorName;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}
}
