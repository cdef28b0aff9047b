/*
 * A person who visits the doctor, used both for display and as the request body when adding a
 * patient. When adding, the setters for userId, name, phone, birthday and gender fill in what the
 * form collects. isSelect is a UI-only flag that the list toggles.
 */
package com.dallaren.szyslib.domain;

/**
 * 就诊人实体类
 * 注意:添加就诊人时用ParseJsonOut按声明的字段原样转成json提交
 */
public class Patient {

	// 就诊人Id
	private Integer patientId;
	// 所属用户Id
	private Integer userId;
	// 姓名
	private String patientName;
	// 手机号
	private String mobilePhone;
	// 生日
	private String birthday;
	// 性别,0男1女
	private Integer gender;
	// 头像
	private String middleAvatar;
	// 备注名
	private String noteName;
	// 是否已加入机构,0未加入
	private Integer hasAdded;
	// 是否选中(界面用)
	private boolean isSelect;

	/**
	 * Unboxes, so an unset patient id throws NullPointerException.
	 */
	public int getPatientId() {
		return patientId;
	}

	/**
	 * Takes an int and boxes it, so once this is set the field cannot go back to null through this
	 * method.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Returns the Integer, so an unset gender is null, while setGender accepts only an int.
	 */
	public Integer getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public String getNoteName() {
		return noteName;
	}

	/**
	 * Unboxes, so a missing hasAdded throws NullPointerException.
	 */
	public int getHasAdded() {
		return hasAdded;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public String toString() {
		return "Patient [patientId=" + patientId + ", userId=" + userId + ", patientName="
				+ patientName + ", mobilePhone=" + mobilePhone + ", birthday=" + birthday
				+ ", gender=" + gender + ", middleAvatar=" + middleAvatar + ", noteName="
				+ noteName + ", hasAdded=" + hasAdded + ", isSelect=" + isSelect + "]";
	}
}
