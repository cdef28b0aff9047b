package com.dallaren.szyslib.wheel;

/**
 * Implement this to react when a wheel starts and stops scrolling.
 */
public interface AbOnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(AbWheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(AbWheelView wheel);
}
