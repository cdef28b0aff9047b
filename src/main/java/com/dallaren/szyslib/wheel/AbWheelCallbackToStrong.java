/*
 * Single-method callback that passes one string value to its implementer.
 */
package com.dallaren.szyslib.wheel;

/**
 * 传回字符串数据的滚轮回调
 */
public interface AbWheelCallbackToStrong {
	void wheelCallback(String strongData);
}
