package com.dallaren.szyslib.util;

import java.math.BigDecimal;

/**
 * 金额工具
 */
public class MoneyUtil {

	/**
	 * 把金额文字四舍五入到 scale 位小数，"12.345" 与 2 得到 12.35。文字不是数字时抛出
	 * NumberFormatException。
	 */
	public static double round(String value, int scale) {
		BigDecimal b = new BigDecimal(value.trim());
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
