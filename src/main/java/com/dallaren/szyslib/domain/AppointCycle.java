/*
 * Holds one appointment cycle: the cycle id, a scheduled flag, the schedule entries it points to
 * (hDDId and hDDSId), the hospital, the doctor, a contact phone, notes and a text field for the
 * cycle's time slots and fees. Each field is read and written through a plain getter and setter,
 * and toString prints all nine fields for logging.
 */
package com.dallaren.szyslib.domain;

/**
 * 预约周期类.
 */
public class AppointCycle {

	/**
	 * 预约周期Id.
	 */
	private Integer appointCycleId;
	/**
	 * 是否排班.
	 */
	private Integer isScheduled;
	/**
	 * 排班Id.
	 */
	private Integer hDDId = -1;
	/**
	 * 医院名称.
	 */
	private String hospitalName;
	
	private Integer doctorId; 
	
	
	private String phoneNum;
	
	/**
	 * 注意事项.
	 */
	private String note;
	
	/**
	 * 预约周期对应的时间段和费用.
	 */
	private String  hDDScheduleDetail;
	
	/**
	 * 预约周期时间段和费用的Id.
	 */
	private Integer hDDSId;
	
	
	public Integer getAppointCycleId() {
		return appointCycleId;
	}

	public void setAppointCycleId(Integer appointCycleId) {
		this.appointCycleId = appointCycleId;
	}

	public Integer getIsScheduled() {
		return isScheduled;
	}

	public void setIsScheduled(Integer isScheduled) {
		this.isScheduled = isScheduled;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * hDDId starts at -1 rather than null, so a cycle that never had sethDDId called reads -1
	 * here. The other Integer fields read null until they are set.
	 */
	public Integer gethDDId() {
		return hDDId;
	}

	public void sethDDId(Integer hDDId) {
		this.hDDId = hDDId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String gethDDScheduleDetail() {
		return hDDScheduleDetail;
	}

	public void sethDDScheduleDetail(String hDDScheduleDetail) {
		this.hDDScheduleDetail = hDDScheduleDetail;
	}
	
	
	public Integer gethDDSId() {
		return hDDSId;
	}

	public void sethDDSId(Integer hDDSId) {
		this.hDDSId = hDDSId;
	}

	
	/**
	 * Null fields print as the word null, but hDDId prints -1 when it was never set. The field
	 * order here puts hDDId after hospitalName, which is not the declaration order.
	 */
	@Override
	public String toString() {
		return "AppointCycle [appointCycleId=" + appointCycleId
				+ ", isScheduled=" + isScheduled + ", hospitalName="
				+ hospitalName + ", hDDId=" + hDDId + ", doctorId=" + doctorId
				+ ", phoneNum=" + phoneNum + ", note=" + note
				+ ", hDDScheduleDetail=" + hDDScheduleDetail + ", hDDSId="
				+ hDDSId + "]";
	}
	
	
	
}
