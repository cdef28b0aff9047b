package com.dallaren.szyslib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallaren.szyslib.util.MyDrawableUtil;

/**
 * 按下变暗的图片按钮. Callers set the image first and then pass newSelector() to
 * setImageDrawable.
 */
public class MyPressedImageView extends ImageView {

	public MyPressedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用当前图片做一个选择器 (util.MyDrawableUtil): 按下时是变暗的副本, 其余时候是原图. The image
	 * must be set before this is called.
	 */
	public Drawable newSelector() {
		// A copy of the current image, so the view can let go of the drawable it shows now.
		return MyDrawableUtil.newSelector(getDrawable().getConstantState().newDrawable(getResources()));
	}
}
