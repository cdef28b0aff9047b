package com.dallaren.szyslib.PhotoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片 (PhotoView) 的 ViewPager. A two-finger zoom on a page can hand ViewPager a pointer
 * index it no longer tracks, and ViewPager then throws IllegalArgumentException from
 * MotionEvent.getX/getY; such an event is dropped here instead of closing the app.
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointerIndex out of range: the zoom gesture keeps the event
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
