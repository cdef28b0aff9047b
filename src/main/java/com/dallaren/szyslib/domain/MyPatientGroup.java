/*
 * Holds one date-named group of patient list entries and a selection flag, and orders groups so
 * that later dates come first when sorted. compareTo reads both group names with the yyyy-MM-dd
 * pattern through DateUtil and compares the resulting dates.
 */
package com.dallaren.szyslib.domain;

import android.util.Log;

import com.dallaren.szyslib.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPatientGroup implements Comparable<MyPatientGroup> {
	private String groupName;// 分组的名字

	/**
	 * Starts false, so a new group is unselected until setSelected(true) is called.
	 */
	private boolean isSelected = false;// 是否选择了该分组

	/**
	 * Starts as an empty list, so getPatients on a new group returns a list that can be added to;
	 * setPatients swaps in the caller's own list object.
	 */
	private List<MyPatientList> patients = new ArrayList<MyPatientList>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public int compareTo(MyPatientGroup oth) {
		Log.e("11", "1");
		int result = 0;
		// When either name is null the result stays 0, so the two groups count as equal and a
		// stable sort keeps them in their existing order.
		if (this.getGroupName() != null && oth.getGroupName() != null) {
			Date da1 = DateUtil.str2Date(this.getGroupName(), "yyyy-MM-dd");
			Date da2 = DateUtil.str2Date(oth.getGroupName(), "yyyy-MM-dd");
			// 正数表示靠后，负整数表示靠前
			if (da1.before(da2)) {
				result = 1;
			} else if (da2.before(da1)) {
				result = -1;
			}
		}
		return result;
	}

	public List<MyPatientList> getPatients() {
		return patients;
	}

	public void setPatients(List<MyPatientList> patients) {
		this.patients = patients;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "MyPatientGroup [groupName=" + groupName + ", isSelected="
				+ isSelected + ", patients=" + patients + "]";
	}

}
