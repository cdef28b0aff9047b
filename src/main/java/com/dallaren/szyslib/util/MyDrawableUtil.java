/*
 * Builds a press-state selector from one drawable, using a darkened copy for the pressed state.
 */
package com.dallaren.szyslib.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 图片按下效果
 */
public class MyDrawableUtil {

	/**
	 * 用一张图做选择器：按下时显示变暗的副本，其余状态显示原图。
	 */
	public static StateListDrawable newSelector(Drawable normal) {
		// mutate gives the copy its own state, so the gray filter does not reach the normal
		// drawable.
		Drawable pressed = normal.getConstantState().newDrawable().mutate();
		pressed.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
