/*
 * Sizes and positions views from the screen width, height and density held in Constant, which
 * getPixelDisplayMetrics fills and which must run before the other methods. Each method reads or
 * builds layout params, computes pixel sizes as fractions of the screen width or height, and
 * writes the params back. calcPX rounds these products to the nearest pixel. The positioning
 * methods replace the params with new RelativeLayout params, so they suit views inside a
 * RelativeLayout, and any earlier rules or margins are dropped.
 */
package com.dallaren.szyslib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;

public class SetLayout {

	/**
	 * View设置为正方形
	 * @param view
	 */
	public static void setSquareView(View view) {
		LayoutParams params = view.getLayoutParams();
		// Uses 60% of the screen width and copies it to the width, so the view is square: a 1080
		// px wide screen gives 648 × 648.
		params.height = (int) (Constant.SCREEN_WIDTH * 0.6 + 0.5);
		params.width = params.height;
		view.setLayoutParams(params);
	}

	/**
	 * 设置屏幕高度 View设置宽度
	 * @param view
	 */
	public static void setRectangleView(View view) {
		LayoutParams params = view.getLayoutParams();
		params.height = Constant.SCREEN_HEIGHT;
		// The width is 0.5633 of the full height: a height of 1920 gives 1081.536 + 0.5, which
		// truncates to 1082.
		params.width = (int) (Constant.SCREEN_HEIGHT * 0.5633 + 0.5);
		view.setLayoutParams(params);
	}

	/**
	 * 设置View宽度
	 * @param view
	 */
	public static void setRectangleView(View view, float percent) {
		LayoutParams params = view.getLayoutParams();
		params.height = Constant.SCREEN_HEIGHT;
		params.width = (int) (Constant.SCREEN_HEIGHT * percent + 0.5f);
		view.setLayoutParams(params);
	}

	public static void setRectangleViewByHeight(View view, float percent) {
		LayoutParams params = view.getLayoutParams();
		params.width = Constant.SCREEN_WIDTH;
		// The height is a fraction of the screen width, while the width stays at the full screen
		// width.
		params.height = calcPX(percent, Constant.SCREEN_WIDTH);
		view.setLayoutParams(params);
	}

	public static void setRectangleViewByHeight(View view, float percent,
			int space, Context context) {
		LayoutParams params = view.getLayoutParams();
		params.width = Constant.SCREEN_WIDTH;

		// The space is given in dp and converted to pixels. It is subtracted from the screen width
		// before the fraction is applied.
		int thisSpace = DensityUtil.dip2px(context, space);

		params.height = calcPX(percent, Constant.SCREEN_WIDTH - thisSpace);
		view.setLayoutParams(params);
	}

	/**
	 * 设置View宽度 高度占屏幕百分百  宽度占高度百分百
	 * @param view
	 * @param va_h
	 * @param va_w
	 */
	public static void setRectangleView(View view, float va_h, float va_w) {
		LayoutParams params = view.getLayoutParams();
		params.height = (int) (Constant.SCREEN_HEIGHT * va_h + 0.5f);
		// The width comes from the height just computed, so va_w acts as a width-to-height ratio.
		params.width = (int) (params.height * va_w + 0.5f);
		view.setLayoutParams(params);
	}

	public static void setRectangleViewByWidth(View view, float percent,
			float percent_h) {
		LayoutParams params = view.getLayoutParams();
		params.width = calcPX(percent, Constant.SCREEN_WIDTH);
		params.height = calcPX(percent_h, params.width);
		view.setLayoutParams(params);
	}

	/**
	 * 设置View右下角对齐，位于屏幕高宽指定百分比
	 */
	public static void setViewMargin(View view, float percent) {
		LayoutParams params = view.getLayoutParams();
		int marginRight = 0;
		// A reference width of 0.6141 × screen height sets the right margin to the screen width
		// left over. On a 1080×1920 screen the reference is 1179, which exceeds 1080, so the
		// margin stays 0.
		int width = calcPX(0.6141f, Constant.SCREEN_HEIGHT);
		if (Constant.SCREEN_WIDTH - width > 0) {
			marginRight = Constant.SCREEN_WIDTH - width;
		}

		int marginBottom = calcPX(percent, Constant.SCREEN_HEIGHT);

		// The current width and height carry over; only the margins and alignment rules change.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				params.width, params.height);

		lp.setMargins(0, 0, marginRight, marginBottom);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		view.setLayoutParams(lp);
	}

	/**
	 * 设置view与父view右上角对齐，上边距和右边距为屏幕密度的10倍
	 */
	public static void setViewRelativeMarginTop(View view, float percent_w,
			float percent_wh) {
		// Density × 10 is 10 dp in pixels: density 3.0 gives 30.5, which truncates to 30.
		int margin = calcPX(Constant.SCREEN_DENSITY, 10);
		int width = calcPX(percent_w, Constant.SCREEN_WIDTH);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				calcPX(percent_wh, width));
		lp.setMargins(0, margin, margin, 0);

		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		view.setLayoutParams(lp);
	}

	public static void setViewRelativeMarginBottom(View view,
			float percent_w, float percent_wh) {
		int margin = calcPX(Constant.SCREEN_DENSITY,10);
		int width = calcPX(percent_w, Constant.SCREEN_WIDTH);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				calcPX(percent_wh, width));
		lp.setMargins(0, 0, margin, margin);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		view.setLayoutParams(lp);
	}


	public static void setViewRelativeMarginBottom(View view,
			float percent) {
		LayoutParams params = view.getLayoutParams();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				params.width, params.height);
		int margin_s_height = calcPX(percent, Constant.SCREEN_HEIGHT);
		// Only a bottom margin is set; the view keeps its size and horizontal placement.
		lp.setMargins(0, 0, 0, margin_s_height);

		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(lp);
	}

	/**
	 * 设置view在父view中居中
	 */
	public static void setViewRelativeCenter(View view, float percent_w,
			float percent_wh) {
		int width = calcPX(percent_w, Constant.SCREEN_WIDTH);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				calcPX(percent_wh, width));

		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		view.setLayoutParams(lp);
	}

	/**
	 * 根据比例，自动计算长度/宽度
	 * 
	 * @param percent
	 * @return
	 */
	public static int calcPX(float percent, int number) {
		// Adding 0.5 before truncating rounds non-negative products to the nearest integer: 0.5 ×
		// 7 = 3.5 gives 4.
		return (int) (number * percent + 0.5f);
	}

	public static void setViewHightByWidth(View view, Context context) {
		LayoutParams params = view.getLayoutParams();
		int space = DensityUtil.dip2px(context, 30);
		// The subtraction and division are integer arithmetic, so the quotient is already whole.
		// With a 90 px space on a 1080 px screen, the height is 990 / 4 = 247.
		params.height = (int) ((Constant.SCREEN_WIDTH - space) / 4 + 0.5f);
		view.setLayoutParams(params);
	}

	public static void setViewHightByWidthOne(View view, Context context) {
		LayoutParams params = view.getLayoutParams();
		int space = DensityUtil.dip2px(context, 10);
		// Same as above, but a third of the width after a 10 dp space.
		params.height = (int) ((Constant.SCREEN_WIDTH - space) / 3 + 0.5f);
		view.setLayoutParams(params);
	}

	public static void getPixelDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		// Stores the pixel width, height and density in Constant, which every sizing method here
		// reads.
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		Constant.SCREEN_DENSITY = dm.density;
	}


}
