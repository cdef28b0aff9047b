/*
 * One place where a doctor sees patients: hospital, department and clinic names, with a note and a
 * phone number. Only the id and the hospital name have setters, so an entry built by hand carries
 * just those two.
 */
package com.dallaren.szyslib.domain;

/**
 * 出诊地点(医院-科室-医生)实体类
 */
public class HDDInfo {

	// 出诊地点Id,-1为不出诊
	private Integer hDDId;
	// 医院名称
	private String hospitalName;
	// 科室名称
	private String deptName;
	// 诊室名称
	private String clinicName;
	// 备注
	private String note;
	// 电话
	private String phoneNum;

	/**
	 * Unboxes, so an unset id throws NullPointerException. Check for -1 before treating the id as
	 * a real location.
	 */
	public int gethDDId() {
		return hDDId;
	}

	public void sethDDId(int hDDId) {
		this.hDDId = hDDId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getClinicName() {
		return clinicName;
	}

	public String getNote() {
		return note;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
