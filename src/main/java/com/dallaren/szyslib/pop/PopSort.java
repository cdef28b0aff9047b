/*
 * Shows a full-screen sort popup and turns any tap in it into a local broadcast that asks
 * listeners to close. All five option rows and the outer area share one listener. That listener
 * sends CONTROLID 1 on the BROADCAST_CLOSE_POP action and then dismisses, so receivers cannot tell
 * from the intent which row was chosen. Unlike the BasePop popups, it uses a plain PopupWindow
 * with no animation style or handler.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.util.MyUtils;

public class PopSort {
	private View bottonView;
	public PopupWindow popupWindow;
	private View view_out;
	private Activity activity;
	public PopSort(Activity mActivity, View buttomView) {
		this.activity = mActivity;
		this.bottonView = buttomView;
	}

	/**
	 * Goes through LocalBroadcastManager, so only receivers registered with it in this process for
	 * Constant.BROADCAST_CLOSE_POP see the intent.
	 */
	public void sendBroadcast(int controlid) {
		Intent intent = new Intent(Constant.BROADCAST_CLOSE_POP);
		intent.putExtra("CONTROLID", controlid);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(
				activity);
		manager.sendBroadcast(intent);
	}

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendBroadcast(1);
			dismiss();
		}
	};

	public void ShowPop() {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View view = mInflater.inflate(R.layout.pop_sort_full, null);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		TextView text3 = (TextView) view.findViewById(R.id.text3);
		TextView text4 = (TextView) view.findViewById(R.id.text4);
		TextView text5 = (TextView) view.findViewById(R.id.text5);
		view_out = view.findViewById(R.id.pop_out);
		popupWindow= new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		text3.setOnClickListener(mOnClickListener);
		text4.setOnClickListener(mOnClickListener);
		text5.setOnClickListener(mOnClickListener);
		view_out.setOnClickListener(mOnClickListener);
	}

	public void dismiss() {
		// The null check and reset let dismiss be called repeatedly without touching a closed
		// window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
