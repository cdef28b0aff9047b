/*
 * PopupWindow whose dismiss only closes the window after setDismis(true). Every call to dismiss
 * still sends empty message 1 to the handler, if one is set.
 */
package com.dallaren.szyslib.view;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.dallaren.szyslib.util.MyLog;

public class MyPopupWindow extends PopupWindow {

	private Handler mHandler;
	private boolean isDismis = false;

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void dismiss() {
		// While the flag is false, the window stays open, yet the handler message is still sent.
		if (isDismis)
			super.dismiss();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
		MyLog.log("MyPopupWindow.dismiss()");
	}

	public boolean isDismis() {
		return isDismis;
	}

	public void setDismis(boolean isDismis) {
		this.isDismis = isDismis;
	}
}
