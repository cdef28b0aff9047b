package com.dallaren.szyslib.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下变暗的图片按钮. Callers set the image first and then pass newSelector() to
 * setImageDrawable.
 */
public class MyPressedImageView extends ImageView {

	/** 按下时图片乘上这个颜色 (变暗) */
	private static final int PRESSED_COLOR = 0xFF999999;

	public MyPressedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用当前图片做一个选择器: 按下时是变暗的副本, 其余时候是原图. The image must be set
	 * before this is called.
	 */
	public Drawable newSelector() {
		// Both states get their own copy, so the view can let go of the drawable it shows now.
		Drawable.ConstantState state = getDrawable().getConstantState();
		Drawable normal = state.newDrawable(getResources());
		Drawable pressed = state.newDrawable(getResources()).mutate();
		pressed.setColorFilter(PRESSED_COLOR, PorterDuff.Mode.MULTIPLY);
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
