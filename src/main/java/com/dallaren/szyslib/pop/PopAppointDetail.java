/*
 * Full-screen popup for an appointment's details that closes from its exit image. ShowPop inflates
 * the layout and stores a new PopupWindow in this class's own popupWindow field, which hides
 * BasePop's field of the same name; onClick and dismiss act on that field.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;

/**
 * 预约详情页面
 * 
 */
public class PopAppointDetail extends BasePop implements View.OnClickListener  {

	public PopupWindow popupWindow;
	private TextView message_tv;

	public PopAppointDetail(Activity activity) {
		mActivity = activity;
	}

	public void ShowPop() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.pop_appoint_info_detail, null);
		ImageView exit = (ImageView) view.findViewById(R.id.pop_exit);
		message_tv = (TextView) view.findViewById(R.id.pop_appoint_message);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.Popuphint);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();
		
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pop_exit) {
			dismiss();
		}
	}
	@Override
	public void dismiss() {
		// Nulling the field after closing makes a second dismiss, or one called before ShowPop, do
		// nothing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	};
}
