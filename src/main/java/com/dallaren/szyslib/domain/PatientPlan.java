/*
 * Follow-up plans grouped by date: each PatientPlan is one date, and its DayList entries give each
 * plan's id, time, title and note.
 */
package com.dallaren.szyslib.domain;

import java.util.List;

/**
 * 患者随访计划(按日期分组)
 */
public class PatientPlan {

	// 日期
	private String date;
	// 当天的计划
	private List<DayList> dayList;

	public String getDate() {
		return date;
	}

	/**
	 * Returns the stored list itself, or null when none was set.
	 */
	public List<DayList> getDayList() {
		return dayList;
	}

	/**
	 * 当天的一条计划
	 */
	public static class DayList {

		// 计划Id
		private int planId;
		// 时间
		private String time;
		// 标题
		private String title;
		// 备注
		private String note;

		public int getPlanId() {
			return planId;
		}

		public String getTime() {
			return time;
		}

		public String getTitle() {
			return title;
		}

		public String getNote() {
			return note;
		}
	}
}
