/*
 * Groups appointments under a date-named heading; compareTo reads group names as yyyy-MM-dd and
 * orders later dates first, returning 0 when either name is null.
 */
package com.dallaren.szyslib.domain;

import com.dallaren.szyslib.util.DateUtil;

import java.util.Date;
import java.util.List;

public class PatientGroup implements Comparable<PatientGroup>{
	private String groupName;
	
	/**
	 * Prints the name and the appointment list, which relies on each Appoint's own toString.
	 */
	@Override
	public String toString() {
		return "PatientGroup [groupName=" + groupName + ", appoints="
				+ appoints + "]";
	}

	/**
	 * Has no initial list, so getAppoints returns null until setAppoints is called.
	 */
	private List<Appoint> appoints;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Appoint> getAppoints() {
		return appoints;
	}

	public void setAppoints(List<Appoint> appoints) {
		this.appoints = appoints;
	}

	@Override
	public int compareTo(PatientGroup oth) {
		int result = 0;
		if (this.getGroupName() != null && oth.getGroupName()!=null) {
			Date da1 = DateUtil.str2Date(this.getGroupName(), "yyyy-MM-dd");
			Date da2 = DateUtil.str2Date(oth.getGroupName(), "yyyy-MM-dd");
			//正数表示靠后，负整数表示靠前
			if (da1.before(da2)) {
				result = 1;
			}else if(da2.before(da1)){
				result = -1;
			}
		}
			
		return result;
	}
}
