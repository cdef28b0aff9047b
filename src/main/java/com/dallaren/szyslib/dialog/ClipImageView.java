package com.dallaren.szyslib.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按原尺寸从左上角画图片, 不缩放, 控件外的部分裁掉. BlurDialog swaps in ever taller crops of its
 * background bitmap while the view slides up, so each crop must line up pixel for pixel with the
 * screen below it.
 */
public class ClipImageView extends ImageView {

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX with the default identity matrix draws the bitmap at its own size from the top
		// left corner.
		setScaleType(ScaleType.MATRIX);
	}
}
