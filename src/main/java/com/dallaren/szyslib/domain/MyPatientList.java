/*
 * One patient in the doctor's own patient list. It holds display data: the name, a note name with
 * its pinyin, gender, birthday, phone, avatar, chat id, group name and note. A selection flag is
 * added that only the list screen toggles.
 */
package com.dallaren.szyslib.domain;

/**
 * 我的患者列表的一个患者
 */
public class MyPatientList {

	// 患者Id
	private Integer patientId;
	// 患者姓名
	private String patientName;
	// 备注名
	private String noteName;
	// 备注名拼音
	private String noteNamePinYin;
	// 性别,0男1女
	private Integer gender;
	// 生日
	private String birthday;
	// 手机号
	private String mobilePhone;
	// 头像
	private String middleAvatar;
	// 环信Id
	private String easemobId;
	// 分组名
	private String groupName;
	// 备注
	private String note;
	// 是否绑定微信,0未绑定
	private Integer isWeiXin;
	// 是否选中(界面用)
	private boolean isSelected;

	/**
	 * Returns an Integer, so a null id passes through. Compare ids with equals rather than ==,
	 * because boxed values outside the cached range of -128 to 127 are separate objects.
	 */
	public Integer getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getNoteName() {
		return noteName;
	}

	public String getNoteNamePinYin() {
		return noteNamePinYin;
	}

	public Integer getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Unlike the other getters in this class, this one unboxes, so a missing isWeiXin throws
	 * NullPointerException.
	 */
	public int getIsWeiXin() {
		return isWeiXin;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
