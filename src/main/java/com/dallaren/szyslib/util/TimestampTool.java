package com.dallaren.szyslib.util;

/**
 * 时间戳工具
 */
public class TimestampTool {

	/**
	 * 当前日期，格式 yyyy-MM-dd，例如 "2024-03-05"。调用方按 "-" 拆成年、月、日。
	 */
	public static String getCurrentDate() {
		return MyUtils.getNowDate("yyyy-MM-dd");
	}
}
