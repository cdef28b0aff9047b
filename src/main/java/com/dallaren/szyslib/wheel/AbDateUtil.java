package com.dallaren.szyslib.wheel;

/**
 * 日期工具.
 */
public class AbDateUtil {

	/**
	 * 是否闰年: divisible by 4 but not by 100, or divisible by 400 (2000 is, 1900 is not).
	 */
	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
