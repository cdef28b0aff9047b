/*
 * Shows a full-screen version update prompt filled from a VersionInfo. The window and its progress
 * bar are kept in static fields so other code can reach them after popUpdateShow returns. The back
 * image and the cancel button close the prompt through the private dismiss. The confirm button
 * only runs the caller's listener, which has to close the window itself if that is wanted.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.VersionInfo;
import com.dallaren.szyslib.util.MyUtils;

public class PopUpdate {
	public static PopupWindow popupWindow;
	/**
	 * Holds the progress bar of the most recently shown prompt; dismiss does not clear it.
	 */
	public static ProgressBar seekBar;
	
	private static void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public static void popUpdateShow(Activity mActivity,
			final OnClickListener btnClickListener,
			VersionInfo versionInfo) {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		View view = mInflater.inflate(R.layout.pop_update, null);

		ImageView exit = (ImageView) view.findViewById(R.id.top_back_img);
		TextView titleText = (TextView) view.findViewById(R.id.top_title);
		titleText.setText("版本更新");
		Button btnEnter = (Button) view.findViewById(R.id.update_btn_sure);
		TextView edtText1 = (TextView) view.findViewById(R.id.update_text1);
		TextView edtTextTime = (TextView) view.findViewById(R.id.update_time);
		TextView updatext = (TextView) view.findViewById(R.id.update_context);
		Button btnCancel = (Button) view.findViewById(R.id.update_btn_cancel);
		seekBar = (ProgressBar) view.findViewById(R.id.seekBar1);
		// For a version of 2.1 this reads For Android V2.1.
		edtText1.setText("For Android V" + versionInfo.getVersion());
		edtTextTime.setText("更新时间:" + versionInfo.getDatetime());
		updatext.setText(versionInfo.getReleaseNote());
		// Confirming does not dismiss here; the caller's listener decides what happens next.
		btnEnter.setOnClickListener(btnClickListener);
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

}
