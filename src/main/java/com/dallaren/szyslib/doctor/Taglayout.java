package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签布局: 子 View 按自身大小从左到右排, 一行放不下就换到下一行, 标签之间横竖都隔 SPACING_DP.
 */
public class Taglayout extends ViewGroup {

	/** 标签之间的横竖间距 (dp) */
	private static final int SPACING_DP = 8;

	/** 上次测量时所有行的总高度 (含上下 padding) */
	private int groupHeight = 0;

	public Taglayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 所有标签排完后需要的高度 (像素), from the last measure pass; callers read it after layout
	 * to size the view or its parent.
	 */
	public int getGroupHeight() {
		return groupHeight;
	}

	private int getSpacing() {
		return (int) (SPACING_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int spacing = getSpacing();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A tag that does not fit starts a new row, unless it is the first of its row.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		groupHeight = y + lineHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(groupHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int spacing = getSpacing();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + spacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
