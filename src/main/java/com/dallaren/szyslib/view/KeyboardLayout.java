package com.dallaren.szyslib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 能监听软键盘弹出和收起的根布局. After each layout pass it compares the visible part of the
 * window with the whole window: when more than a quarter is hidden at the bottom, the soft
 * keyboard is up. Only changes are reported.
 */
public class KeyboardLayout extends RelativeLayout {

	/** 软键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -3;
	/** 软键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -2;

	private onKybdsChangeListener mListener;
	private boolean mHasKeyboard = false;
	private Rect mVisibleRect = new Rect();

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Before attachment this observer is a floating one that the window's observer takes
		// over when the view is attached.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						getWindowVisibleDisplayFrame(mVisibleRect);
						int rootHeight = getRootView().getHeight();
						boolean hasKeyboard = rootHeight - mVisibleRect.bottom > rootHeight / 4;
						if (hasKeyboard != mHasKeyboard) {
							mHasKeyboard = hasKeyboard;
							if (mListener != null) {
								mListener.onKeyBoardStateChange(hasKeyboard ? KEYBOARD_STATE_SHOW
										: KEYBOARD_STATE_HIDE);
							}
						}
					}
				});
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 软键盘状态变化的回调.
	 */
	public interface onKybdsChangeListener {
		/**
		 * @param state {@link #KEYBOARD_STATE_SHOW} or {@link #KEYBOARD_STATE_HIDE}
		 */
		void onKeyBoardStateChange(int state);
	}
}
