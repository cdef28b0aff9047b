/*
 * Describes a doctor profile: identity, professional level, hospital and department, specialty,
 * appointment notice, ID and work card numbers, gender and response status. It also holds a link
 * to a patient record, a QR code URL, and public and auto-approve settings. It declares Android's
 * Parcelable interface, and toString prints every field. Most fields are nullable wrappers with
 * plain accessors. Gender differs: it has overloaded setters and a getter that turns null into 0.
 */
package com.dallaren.szyslib.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生信息类
 */
public class Doctor implements Parcelable {

	
	private Integer doctorId;
	
	private String doctorName;
	
	private Integer professionalLevelId;
	
	private String professionalLevelName;
	//医院Id
	private Integer hospitalId;
	//中等头像.
	private String middleAvatar;
	//科室Id.
	private Integer deptId;
	//医院名称.
	private String hospitalName;
	//科室名称.
	private String deptName;
	//擅长.
	private String  goodAt;
	//预约医生信息的注意事项.
	private String appointNotice;
	
	//身份证号.
	private String  doctorIdNum;
	//工号.
	private String  workCardNo;
	//性别
	private Integer  gender;
	
	/**
	 * 回应状态.
	 */
	private Integer responseStatus;
	
	/**
	 * myPatientId is an Integer here but a String in MyPatient, so a value passed between the two
	 * needs converting.
	 */
	private Integer myPatientId;

	private String qrcodeUrl;
	
	/**
	 * isAutoApprove is a String while isPublic is an Integer, so the two flags are compared
	 * differently: one by text, one by number.
	 */
	private String isAutoApprove;
	private Integer isPublic;
	
	
	public String getHospitalName() {
		return hospitalName;
	}


	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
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


	/**
	 * Returning 0 tells Parcelable that the flattened form carries no special objects, such as
	 * file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}


	/**
	 * gender is printed from the field, so an unset gender shows null here even though getGender
	 * returns 0.
	 */
	@Override
	public String toString() {
		return "Doctor [doctorId=" + doctorId + ", doctorName=" + doctorName
				+ ", professionalLevelId=" + professionalLevelId
				+ ", professionalLevelName=" + professionalLevelName
				+ ", hospitalId=" + hospitalId + ", middleAvatar="
				+ middleAvatar + ", deptId=" + deptId + ", hospitalName="
				+ hospitalName + ", deptName=" + deptName + ", goodAt="
				+ goodAt + ", appointNotice=" + appointNotice + ", doctorIdNum="
				+ doctorIdNum + ", workCardNo=" + workCardNo + ", gender="
				+ gender + ", responseStatus=" + responseStatus
				+ ", myPatientId=" + myPatientId + ", qrcodeUrl=" +qrcodeUrl + ", isAutoApprove=" +isAutoApprove + ", isPublic=" +isPublic+ "]";
	}
	


	/**
	 * Both setGender overloads write the same field. A null argument or an Integer variable
	 * selects this one, while an int value such as 1 selects the int version. Either way the value
	 * is stored unchanged.
	 */
	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getDoctorIdNum() {
		return doctorIdNum;
	}

	public void setDoctorIdNum(String doctorIdNum) {
		this.doctorIdNum = doctorIdNum;
	}

	/**
	 * Unboxes with a null guard and returns the primitive 0 when gender was never set. A caller
	 * therefore cannot tell an unset gender from a stored 0.
	 */
	public int getGender() {
		return gender == null ? 0 : gender;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getWorkCardNo() {
		return workCardNo;
	}

	public void setWorkCardNo(String workCardNo) {
		this.workCardNo = workCardNo;
	}
	
	public Integer getResponseStatus() {
		return responseStatus;
	}


	public void setResponseStatus(Integer responseStatus) {
		this.responseStatus = responseStatus;
	}


	public Integer getMyPatientId() {
		return myPatientId;
	}


	public void setMyPatientId(Integer myPatientId) {
		this.myPatientId = myPatientId;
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
	
	public String getIsAutoApprove() {
		return isAutoApprove;
	}


	public void setIsAutoApprove(String isAutoApprove) {
		this.isAutoApprove = isAutoApprove;
	}
	
}
