package com.dallaren.szyslib.wheel;

/**
 * 字符串工具.
 */
public class AbStrUtil {

	/**
	 * 字符串的显示长度: 中文等非 ASCII 字符算 2, 其余算 1, so "15年03月05日" gives 12. A wheel
	 * multiplies it by the width of one digit to get its text width.
	 */
	public static int strLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0x7f) {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}
}
