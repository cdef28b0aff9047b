package com.dallaren.szyslib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳工具
 */
public class TimestampTool {

	/**
	 * 当前日期，格式 yyyy-MM-dd，例如 "2024-03-05"。调用方按 "-" 拆成年、月、日。
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
