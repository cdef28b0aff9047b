/*
 * Groups order schedules under a date-named heading and orders groups with later dates first,
 * using the same yyyy-MM-dd reading and reversed comparison as the other group types.
 */
package com.dallaren.szyslib.domain;

import com.dallaren.szyslib.util.DateUtil;

import java.util.Date;
import java.util.List;

public class OrderScheduleGroup implements Comparable<OrderScheduleGroup>{
	private String groupName;// 分组的名字
	/**
	 * Has no initial value, so getOrderSchedules returns null until setOrderSchedules is called.
	 */
	private List<OrderSchedule> OrderSchedules;
	
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<OrderSchedule> getOrderSchedules() {
		return OrderSchedules;
	}

	public void setOrderSchedules(List<OrderSchedule> orderSchedules) {
		OrderSchedules = orderSchedules;
	}

	@Override
	public int compareTo(OrderScheduleGroup oth) {
		int result = 0;
		// A null name on either side leaves the result at 0, treating the pair as equal.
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
	
	
	

}
