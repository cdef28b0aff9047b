/*
 * Carries what a chat session between a doctor and a patient needs on both sides: the local and
 * remote ids (myEasemobId, toEasemobId), plus each side's avatar and nickname.
 */
package com.dallaren.szyslib.domain;

//环信通讯时候需要传入的一些信息(双方的头像，昵称等)
public class EasemobInfo{

	private String myEasemobId; // 我的id

	private String toEasemobId; // 对方的id

	/**
	 * Avatars and nicknames are split by role (doctor, patient) while the ids are split by side
	 * (mine, other). Which avatar belongs to toEasemobId therefore depends on whether the local
	 * user is the doctor or the patient.
	 */
	private String doctorAvatar; // 医生的头像
	private String patientAvatar; // 患者的头像
	private String docNickName;
	private String userNickName;

	public String getDocNickName() {
		return docNickName;
	}

	public void setDocNickName(String docNickName) {
		this.docNickName = docNickName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getDoctorAvatar() {
		return doctorAvatar;
	}

	public void setDoctorAvatar(String doctorAvatar) {
		this.doctorAvatar = doctorAvatar;
	}

	public String getPatientAvatar() {
		return patientAvatar;
	}

	public void setPatientAvatar(String patientAvatar) {
		this.patientAvatar = patientAvatar;
	}

	public String getToEasemobId() {
		return toEasemobId;
	}

	public void setToEasemobId(String toEasemobId) {
		this.toEasemobId = toEasemobId;
	}

	public String getMyEasemobId() {
		return myEasemobId;
	}

	public void setMyEasemobId(String myEasemobId) {
		this.myEasemobId = myEasemobId;
	}
}
