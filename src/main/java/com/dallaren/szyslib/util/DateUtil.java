/*
 * Small date helpers built on SimpleDateFormat and MyUtils. On unparseable text they return 0, the
 * input or null instead of throwing.
 */
package com.dallaren.szyslib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 比较两个 "H:m:s" 时间：前者早返回 -1，前者晚返回 1，相等或无法解析返回 0。
	 * "8:0:00" 与 "22:30:00" 得到 -1。
	 */
	public static int compare_date(String date1, String date2) {
		// Both times are parsed onto the same epoch day, so only the time of day is compared. The
		// lenient parser accepts single digits, so "8:0:00" parses.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			if (d1.getTime() < d2.getTime()) {
				return -1;
			} else if (d1.getTime() > d2.getTime()) {
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 把 yyyy-MM-dd（后面可带时间）变成标题用的 "yyyy年M月d日"，"2024-03-05" 得到 "2024年3月5日"。
	 * 无法解析时原样返回。
	 */
	public static String formatDate(String date) {
		// parse stops when the pattern is used up, so any time after the date is ignored.
		Date d = str2Date(date, "yyyy-MM-dd");
		if (d == null) {
			return date;
		}
		// Unpadded M and d drop leading zeros, so "03" prints as 3.
		return new SimpleDateFormat("yyyy年M月d日").format(d);
	}

	/**
	 * 按 format 格式化的当前时间
	 */
	public static String getCurDateStr(String format) {
		return MyUtils.getNowDate(format);
	}

	/**
	 * 今天的 hour:minute（秒和毫秒为 0）
	 */
	public static Date getCurDateStr(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getMillon(long time) {
		return MyUtils.getDate(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"，用作行为记录的时间
	 */
	public static String getNowDate() {
		return getCurDateStr("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按 format 解析，无法解析（或 str 为 null）时返回 null
	 */
	public static Date str2Date(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			// A new formatter on every call keeps concurrent callers apart, because
			// SimpleDateFormat holds parse state.
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
