/*
 * A read-only view of one patient from the doctor's side. It holds both the patient's own id and
 * the doctor's my-patient id, with identity, contact, chat and group data and an activation
 * status.
 */
package com.dallaren.szyslib.domain;

/**
 * 患者详情实体类
 */
public class PatientDetail {

	// 患者Id
	private Integer patientId;
	// 我的患者Id
	private Integer myPatientId;
	// 姓名
	private String patientName;
	// 备注名
	private String noteName;
	// 性别,0男1女
	private Integer gender;
	// 生日
	private String birthday;
	// 手机号
	private String mobilePhone;
	// 环信Id
	private String easemobId;
	// 分组Id
	private Integer groupId;
	// 分组名
	private String groupName;
	// 用户状态,1已激活
	private Integer activeStatus;

	/**
	 * The int getters for patientId, myPatientId, gender, groupId and activeStatus all unbox, so
	 * any of them that is unset throws NullPointerException.
	 */
	public int getPatientId() {
		return patientId;
	}

	public int getMyPatientId() {
		return myPatientId;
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

	public String getEasemobId() {
		return easemobId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * The field comment defines only 1, meaning activated; no other value is given a meaning here.
	 */
	public int getActiveStatus() {
		return activeStatus;
	}
}
