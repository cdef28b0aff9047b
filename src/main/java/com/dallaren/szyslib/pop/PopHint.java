/*
 * Shows a centred, full-screen hint with the given text. Each ShowPop inflates and shows a new
 * window, and dismiss closes the current one and clears the reference so repeat calls do nothing.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;

public class PopHint implements OnClickListener {

	public PopupWindow popupWindow;
	private Activity activity;

	/**
	 * 构造方法
	 */
	public PopHint(Activity activity) {
		this.activity = activity;
	}

	public void ShowPop(String title) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialogview_hint, null);

		RelativeLayout out = (RelativeLayout) view
				.findViewById(R.id.pop_hint_layout_out);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(title);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.Popuphint);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();

		out.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the pop_hint_layout_out area closes the hint; any other view routed here
		// is ignored and the hint stays open.
		if (v.getId() == R.id.pop_hint_layout_out) {
			dismiss();
		}
	}

	public void dismiss() {

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
