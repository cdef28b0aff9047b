/*
 * Shows a full-screen help layout centred over the activity and closes it when the user taps
 * either the outside area or the enter button. This object is the click listener for both, so any
 * click simply dismisses it. dismiss clears the window after closing it, so calling it again does
 * nothing, and ShowPop builds a fresh window each time.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;

public class PopHelp implements OnClickListener {
	public PopupWindow popupWindow;
	private Activity activity;
	private View out_view;
	private View enter;
	/**
	 * 构造方法
	 */
	public PopHelp(Activity activity) {
		this.activity = activity;

	}
	public void ShowPop() {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.doctor_help_layout, null);
		out_view = view.findViewById(R.id.out_view);
		enter = view.findViewById(R.id.pop_enter);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();

		out_view.setOnClickListener(this);
		enter.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void dismiss() {

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
