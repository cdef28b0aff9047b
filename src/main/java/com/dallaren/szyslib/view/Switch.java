package com.dallaren.szyslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关: 圆角滑槽加圆形滑块, 打开时滑槽为绿色、滑块在右, 关闭时为灰色、滑块在左. A tap toggles it
 * (CompoundButton does that and calls the OnCheckedChangeListener, also for setChecked from code).
 */
public class Switch extends CompoundButton {

	/** 默认大小 (dp) */
	private static final int WIDTH_DP = 50;
	private static final int HEIGHT_DP = 30;
	private static final int TRACK_ON_COLOR = 0xFF4CD964;
	private static final int TRACK_OFF_COLOR = 0xFFCCCCCC;
	private static final int THUMB_COLOR = 0xFFFFFFFF;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF trackRect = new RectF();

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The track and thumb are drawn here, not by a theme button drawable.
		setButtonDrawable(null);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// 重画滑槽和滑块
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		float radius = height / 2;
		// A disabled switch is drawn faded.
		int alpha = isEnabled() ? 255 : 128;

		trackRect.set(left, top, right, bottom);
		paint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
		paint.setAlpha(alpha);
		canvas.drawRoundRect(trackRect, radius, radius, paint);

		float border = height / 15;
		float thumbX = isChecked() ? right - radius : left + radius;
		paint.setColor(THUMB_COLOR);
		paint.setAlpha(alpha);
		canvas.drawCircle(thumbX, top + radius, radius - border, paint);
	}
}
