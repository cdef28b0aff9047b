/*
 * Callback receiving an int type code plus old and new values.
 */
package com.dallaren.szyslib.wheel;

public interface AbWheelCallback {
	void wheelCallback(int type,int oldValue, int newValue);
}
