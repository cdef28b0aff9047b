/*
 * Groups debug logging with one reusable custom toast. Every log method writes at info level, and
 * only when Constant.DEBUG is set, using either the caller's tag or a fixed one. The first toast
 * call that has a context inflates R.layout.toast and keeps the resulting Toast in a static field.
 * Later calls reuse that Toast: when the message changes they swap in the new text and show it.
 * They re-show an unchanged message only after more than a second, using oldMsg, oneTime and
 * twoTime as state shared across calls.
 */
package com.dallaren.szyslib.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;

public class MyLog {

	/**
	 * Last text written into the reused toast; it is compared against each new message to hold
	 * back quick repeats.
	 */
	private static String oldMsg;
	protected static Toast toast = null;
	/**
	 * oneTime and twoTime are millisecond timestamps that form the one-second repeat window.
	 */
	private static long oneTime = 0;
	private static long twoTime = 0;

	/**
	 * 调试模式下以 info 级别输出
	 */
	public static void i(String TAG, String msg) {
		if (Constant.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Logs at info level, not error level, under a fixed tag.
	 */
	public void error(String msg) {
		if (Constant.DEBUG) {
			Log.i("MyLog_error", msg);
		}
	}

	public void info(String msg) {

		if (Constant.DEBUG) {
			Log.i("MyLog_info", msg);
		}
	}

	/**
	 * 调试模式下以 info 级别输出
	 */
	public static void log(String msg) {
		if (Constant.DEBUG) {
			Log.i("DXQ", msg);
		}
	}

	/**
	 * 调试模式下以 info 级别输出
	 */
	public static void log(String TAG, String msg) {
		if (Constant.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void Toast(Context context, String reward, int time) {
		showToast(context, reward, time);
	}

	public static void showToast(Context context, String s) {
		showToast(context, s, Toast.LENGTH_SHORT);
	}

	// 依赖R.layout.toast 自定义的toast布局
	public static void showToast(Context context, String s, int duration) {
		if (context != null) {
			// The toast is built from the application context so the static field does not keep
			// the caller's context. The duration set here stays in force for all later shows.
			if (toast == null) {
				LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
				View toastView = inflater.inflate(R.layout.toast, null);
				toast = new Toast(context.getApplicationContext());
				toast.setView(toastView);
				toast.setDuration(duration);

				// 绑定layout1
				LinearLayout layout1 = (LinearLayout) toastView
						.findViewById(R.id.layout_toast_reward_tree);
				TextView tv_reward = (TextView) toastView
						.findViewById(R.id.layout_toast_reward_tree_tv_reward);


				layout1.setVisibility(View.VISIBLE);
				// 更新
				tv_reward.setBackgroundResource(R.drawable.toastbg);
				tv_reward.setText(s);

				Animation animation = AnimationUtils.loadAnimation(
						context, R.anim.toast_in);
				layout1.startAnimation(animation);

				toast.show();

				oneTime = System.currentTimeMillis();
			} else {
				twoTime = System.currentTimeMillis();
				// The same text is shown again only if more than 1000 ms have passed since
				// oneTime. Different text is written into the existing view and shown at once.
				if (s.equals(oldMsg)) {
					if (twoTime - oneTime > 1000) {
						toast.show();
					}
				} else {
					oldMsg = s;
					// 新toast。 重新赋值text
					TextView text = (TextView) toast.getView().findViewById(
							R.id.layout_toast_reward_tree_tv_reward);
					text.setText(s);
					toast.show();
				}
			}
			oneTime = twoTime;
		}
	}
}
