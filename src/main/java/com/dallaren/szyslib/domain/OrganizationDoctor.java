/*
 * Plain data holder for a doctor listed under an organization: identity and name, professional
 * level, branch hospital and department ids with their names, profile text, identity and work card
 * numbers, gender, QR link, visibility, role and review state. It has only getters and setters,
 * and every field except hasAdded starts null.
 */
package com.dallaren.szyslib.domain;

public class OrganizationDoctor {
	
	/**
	 * sceneId and reviewStatus are boxed codes that stay null until set; no meaning is given to
	 * their values here.
	 */
	private Integer sceneId;
	private Integer reviewStatus;

	private Integer doctorId;

	private String doctorName;

	/**
	 * Paired with professionalLevelName; the two are set separately and nothing here keeps them
	 * consistent.
	 */
	private Integer professionalLevelId;// 职称id

	private String professionalLevelName;

	/**
	 * Paired with hospitalName, and deptId with deptName; each id and name is set on its own, so a
	 * changed id leaves the old name in place.
	 */
	private Integer hospitalId;// 分院id

	private String middleAvatar;

	private Integer deptId;
	private String hospitalName;
	private String deptName;
	private String goodAt;
	private String appointNotice;
	/**
	 * doctorIdNum and workCardNo are strings, so leading zeros and letters are kept exactly as
	 * given.
	 */
	private String doctorIdNum;
	private String workCardNo;
	/**
	 * Gender is a boxed Integer code with no mapping defined in this class.
	 */
	private Integer gender;
	private String qrcodeUrl;
	/**
	 * isPublic is an Integer flag, not a boolean, so it may hold null or any number.
	 */
	private Integer isPublic;
	private Integer role;

	public Integer getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(Integer reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public Integer getProfessionalLevelId() {
		return professionalLevelId;
	}

	public void setProfessionalLevelId(Integer professionalLevelId) {
		this.professionalLevelId = professionalLevelId;
	}

	public String getProfessionalLevelName() {
		return professionalLevelName;
	}

	public void setProfessionalLevelName(String professionalLevelName) {
		this.professionalLevelName = professionalLevelName;
	}

	public Integer getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(Integer hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public void setMiddleAvatar(String middleAvatar) {
		this.middleAvatar = middleAvatar;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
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

	public void setDeptName(String deptName) {
		this.deptName = deptName;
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

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public Integer getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}

	public Integer getSceneId() {
		return sceneId;
	}

	public void setSceneId(Integer sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * Defaults to 0 so an unset flag reads as 0 rather than null.
	 */
	private Integer hasAdded = 0;

	public Integer getHasAdded() {
		return hasAdded;
	}

	public void setHasAdded(Integer hasAdded) {
		this.hasAdded = hasAdded;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

}
