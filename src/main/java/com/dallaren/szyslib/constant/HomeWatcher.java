/*
 * Wraps one receiver for ACTION_CLOSE_SYSTEM_DIALOGS around the given activity. startWatch
 * registers it and stopWatch unregisters it, and the isWatching flag pairs the two so an
 * unregister only follows a registration. Each broadcast's reason extra is compared with the two
 * constants and turned into a listener call.
 */
package com.dallaren.szyslib.constant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallaren.szyslib.util.MyLog;

/**
 * 监听 Home 键和最近任务键。系统在这两个键按下时发出关闭系统对话框的广播，其 reason 附加值分别为
 * "homekey" 和 "recentapps"。
 */
public class HomeWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Activity mActivity;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;
	/**
	 * This flag guards both register and unregister, so calling stopWatch before startWatch does
	 * nothing.
	 */
	private boolean isWatching = false;

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	public HomeWatcher(Activity activity) {
		mActivity = activity;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The receiver is made once and reused, so a start, stop, start sequence registers the
		// same instance.
		mRecevier = new InnerRecevier();
	}

	/**
	 * null 表示不再通知
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	/**
	 * 开始监听，重复调用只注册一次。
	 */
	public void startWatch() {
		if (!isWatching) {
			mActivity.registerReceiver(mRecevier, mFilter);
			isWatching = true;
		}
	}

	/**
	 * 停止监听，注销 startWatch 注册的接收器。
	 */
	public void stopWatch() {
		if (isWatching) {
			mActivity.unregisterReceiver(mRecevier);
			isWatching = false;
		}
	}

	class InnerRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				MyLog.log("HomeWatcher", "reason:" + reason);
				// Broadcasts with no reason, or arriving while no listener is set, are logged and
				// dropped. Reasons other than the two constants are ignored.
				if (reason != null && mListener != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						mListener.onHomePressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						mListener.onHomeLongPressed();
					}
				}
			}
		}
	}
}
