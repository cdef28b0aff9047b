package com.dallaren.szyslib.wheel;

/**
 * Implement this to react when a wheel's current item changes from one value to another.
 */
public interface AbOnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
