package com.dallaren.szyslib.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil {

	/**
	 * dp 转为像素，四舍五入。密度 2.0 时 50dp 得到 100。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
