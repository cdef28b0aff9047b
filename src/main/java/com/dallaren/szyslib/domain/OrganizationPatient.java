/*
 * A patient seen from an organization's side: a note name, the patient's chat group id, and two
 * flags for WeChat binding and for whether this doctor has joined the group. The nested
 * PatientDetail is a different type from the top-level PatientDetail and carries only gender,
 * birthday and avatar.
 */
package com.dallaren.szyslib.domain;

/**
 * 机构患者实体类
 */
public class OrganizationPatient {

	// 患者Id
	private Integer patientId;
	// 备注名
	private String noteName;
	// 该患者的环信群组Id
	private String easemobGroupId;
	// 是否绑定微信,0未绑定
	private int isBindWeixin;
	// 当前医生是否已加入该群组,0未加入
	private int isBindEasemobGroup;
	// 患者详情
	private PatientDetail patientDetail;

	public Integer getPatientId() {
		return patientId;
	}

	public String getNoteName() {
		return noteName;
	}

	public String getEasemobGroupId() {
		return easemobGroupId;
	}

	/**
	 * Plain int flags default to 0, so a missing value reads as not bound or not joined.
	 */
	public int getIsBindWeixin() {
		return isBindWeixin;
	}

	public int getIsBindEasemobGroup() {
		return isBindEasemobGroup;
	}

	/**
	 * Null when no detail object was set; check before reading gender, birthday or avatar.
	 */
	public PatientDetail getPatientDetail() {
		return patientDetail;
	}

	/**
	 * 患者详情
	 */
	public static class PatientDetail {

		// 性别,0男1女
		private Integer gender;
		// 生日
		private String birthday;
		// 头像
		private String middleAvatar;

		/**
		 * Returns the Integer, so a missing gender stays null rather than becoming 0, which would
		 * read as male.
		 */
		public Integer getGender() {
			return gender;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getMiddleAvatar() {
			return middleAvatar;
		}
	}
}
