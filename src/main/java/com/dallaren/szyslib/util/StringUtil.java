/*
 * Null-tolerant string helpers: leftTrim strips only leading whitespace, and notEmpty checks for
 * any non-blank text.
 */
package com.dallaren.szyslib.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 去掉开头的空白字符，末尾的保留。"  ab " 得到 "ab "。
	 */
	public static String leftTrim(String str) {
		if (str == null) {
			return null;
		}
		int i = 0;
		while (i < str.length() && Character.isWhitespace(str.charAt(i))) {
			i++;
		}
		// All-whitespace input leaves i equal to the length, so "" is returned.
		return str.substring(i);
	}

	/**
	 * null、"" 以及只含空白的文字都算空，返回 false。
	 */
	public static boolean notEmpty(CharSequence str) {
		return str != null && str.toString().trim().length() > 0;
	}
}
