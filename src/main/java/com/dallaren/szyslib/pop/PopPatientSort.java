/*
 * Shows a four-option sort menu below an anchor view and passes the picked option to MyCallBack as
 * 1 to 4, in the order text1 to text4. A single listener serves every option and the outside area.
 * Every click ends in dismiss, so the menu never stays open after a tap. This window wraps its
 * content instead of filling the screen.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;

public class PopPatientSort {
	public PopupWindow popupWindow;
	private Activity activity;
	private MyCallBack myCallBack;
	private View view_out;

	public PopPatientSort(Activity mActivity, View view,MyCallBack myCallBack ) {
		this.myCallBack = myCallBack;
		activity = mActivity;
		bottonView = view;

	}

	private View bottonView;
	/**
	 * The pop_out area matches none of the ids, so tapping it closes the menu without calling
	 * receiveData.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.text1) {
				myCallBack.receiveData(1);
			}
			else if (v.getId()==R.id.text2) {
				myCallBack.receiveData(2);
			}
			else if (v.getId()==R.id.text3) {
				myCallBack.receiveData(3);
			}
			else if (v.getId()==R.id.text4) {
				myCallBack.receiveData(4);
			}

			dismiss();

		}
	};

	public void ShowPop() {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater. inflate(R.layout.pop_patient_sort, null);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		TextView text3 = (TextView) view.findViewById(R.id.text3);
		TextView text4 = (TextView) view.findViewById(R.id.text4);
		view_out = view.findViewById(R.id.pop_out);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		MyUtils.popuWindowStyle(popupWindow);


		popupWindow.showAsDropDown(bottonView, 0,  0);

		
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		text3.setOnClickListener(mOnClickListener);
		text4.setOnClickListener(mOnClickListener);
		view_out.setOnClickListener(mOnClickListener);
		
	}

	/**
	 * Clears the reference after closing, so later calls, including the listener's own dismiss, do
	 * nothing once the menu is gone.
	 */
	public void dismiss() {

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
