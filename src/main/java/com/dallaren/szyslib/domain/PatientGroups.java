/*
 * One patient group with its id, name and member count, plus a UI-only selection flag.
 */
package com.dallaren.szyslib.domain;

/**
 * 患者分组实体类
 */
public class PatientGroups {

	// 分组Id
	private Integer groupId;
	// 分组名
	private String groupName;
	// 组内患者人数
	private Integer patientAmount;
	// 是否选中(界面用)
	private boolean isSelected;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Unboxes, so a group without a count throws NullPointerException.
	 */
	public int getPatientAmount() {
		return patientAmount;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
