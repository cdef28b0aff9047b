/*
 * Holds the organization creator's details as parsed by ParseJson.parserObject from the "creater"
 * object of the json extra in OrganizationCreateActivityOne.infi. Every field is a String with a
 * plain getter and setter, and toString prints them all for logging.
 */
package com.dallaren.szyslib.doctor;

/**
 * 机构号相应的创建者
 */
public class OrganizationCreater {
	/**
	 * 医生的Id
	 */
	private String doctorId;

	/**
	 * 医生的头像
	 */
	private String middleAvatar;
	/**
	 * 医生的名字
	 */
	private String doctorName;
	/**
	 * 审核的状态
	 */
	private String reviewStatus;
	/**
	 * 认证的医院名称
	 */
	private String hospitalName;
	/**
	 * 认证的医院的id
	 */
	private String hospitalId;
	/**
	 * 认证科室的名称
	 */
	private String deptName;
	/**
	 * 认证的科室的Id
	 */
	private String deptId;
	/**
	 * 职称名称
	 */
	private String professionalLevelName;

	/**
	 * 职称Id
	 */
	private String professionalLevelId;
	/**
	 * 擅长
	 */
	private String goodAt;

	/**
	 * These four fields have no description. Like every field here they are typed String, so any
	 * check made on them compares text, not numbers or booleans.
	 */
	private String appointNotice;
	private String gender;
	private String doctorIdNum;
	private String workCardNo;
	/**
	 * 自己的二维码
	 */
	private String qrcodeUrl;
	/**
	 * 场景ID
	 */
	private String sceneId;
	/**
	 * 是否公开
	 */
	private String isPublic;
	/**
	 * 医生的环信ID
	 */
	private String easemobId;

	/**
	 * The getters and setters do no validation or conversion; a null stays null and is returned as
	 * stored.
	 */
	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public void setMiddleAvatar(String middleAvatar) {
		this.middleAvatar = middleAvatar;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	/**
	 * This is the creator's status; OrganizationCreateActivityOne takes its reviewStatus from the
	 * detail object instead, so changing this one does not alter the endpoint chosen in
	 * updateOrganization.
	 */
	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getProfessionalLevelName() {
		return professionalLevelName;
	}

	public void setProfessionalLevelName(String professionalLevelName) {
		this.professionalLevelName = professionalLevelName;
	}

	public String getProfessionalLevelId() {
		return professionalLevelId;
	}

	public void setProfessionalLevelId(String professionalLevelId) {
		this.professionalLevelId = professionalLevelId;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getAppointNotice() {
		return appointNotice;
	}

	public void setAppointNotice(String appointNotice) {
		this.appointNotice = appointNotice;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDoctorIdNum() {
		return doctorIdNum;
	}

	public void setDoctorIdNum(String doctorIdNum) {
		this.doctorIdNum = doctorIdNum;
	}

	public String getWorkCardNo() {
		return workCardNo;
	}

	public void setWorkCardNo(String workCardNo) {
		this.workCardNo = workCardNo;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}

	/**
	 * Concatenates all nineteen fields in declaration order as name=value pairs inside brackets.
	 * String concatenation prints missing values as "null" rather than throwing, so it is usable
	 * on a partly filled object.
	 */
	@Override
	public String toString() {
		return "OrganizationCreater [doctorId=" + doctorId + ", middleAvatar=" + middleAvatar + ", doctorName="
				+ doctorName + ", reviewStatus=" + reviewStatus + ", hospitalName=" + hospitalName + ", hospitalId="
				+ hospitalId + ", deptName=" + deptName + ", deptId=" + deptId + ", professionalLevelName="
				+ professionalLevelName + ", professionalLevelId=" + professionalLevelId + ", goodAt=" + goodAt
				+ ", appointNotice=" + appointNotice + ", gender=" + gender + ", doctorIdNum=" + doctorIdNum
				+ ", workCardNo=" + workCardNo + ", qrcodeUrl=" + qrcodeUrl + ", sceneId=" + sceneId + ", isPublic="
				+ isPublic + ", easemobId=" + easemobId + "]";
	}

}
