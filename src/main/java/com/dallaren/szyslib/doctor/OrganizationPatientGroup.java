/*
 * Names one group and holds its patients in a list that starts empty.
 */
package com.dallaren.szyslib.doctor;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构患者分组
 */
public class OrganizationPatientGroup {

	// 组名
	private String groupName;
	// 组内患者
	private List<OrganizationPatientPinYin> patients = new ArrayList<OrganizationPatientPinYin>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the live list, not a copy, so callers add or remove patients through it; there is no
	 * setter.
	 */
	public List<OrganizationPatientPinYin> getPatients() {
		return patients;
	}
}
