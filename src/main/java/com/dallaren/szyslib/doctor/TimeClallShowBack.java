/*
 * Callback whose single method receives the time text to display.
 */
package com.dallaren.szyslib.doctor;

/**
 * 时间选择弹出框的回调接口
 * */

public interface TimeClallShowBack {
	public void getShowTime(String showTime);
}
