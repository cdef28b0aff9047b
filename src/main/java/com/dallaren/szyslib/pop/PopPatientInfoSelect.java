/*
 * Shows a two-option menu below an anchor view and reports the choice through MyCallBack as 1 or
 * 2. One shared click listener handles both options and the outside area. Tapping an option calls
 * receiveData before closing the menu, while a tap outside only closes it. The window is built
 * anew on each ShowPop, and dismiss clears it, so a second dismiss does nothing.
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

public class PopPatientInfoSelect {
	public PopupWindow popupWindow;
	private Activity activity;
	private MyCallBack myCallBack;
	private View view_out;

	public PopPatientInfoSelect(Activity mActivity, View view,MyCallBack myCallBack ) {
		this.myCallBack = myCallBack;
		activity = mActivity;
		bottonView = view;

	}
	private View bottonView;
	/**
	 * A tap on pop_out matches neither id and falls straight through to dismiss without calling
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

			dismiss();

		}
	};

	public void ShowPop() {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.pop_patient_info_select, null);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		
		view_out = view.findViewById(R.id.pop_out);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);

		// The full-size window drops directly under bottonView with no offset.
		popupWindow.showAsDropDown(bottonView, 0, 0);


		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		view_out.setOnClickListener(mOnClickListener);
	}

	public void dismiss() {

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
