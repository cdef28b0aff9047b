/*
 * Shows a drop-down popup below a given view, with an edit box prefilled with a name and a confirm
 * icon that passes the current text to a callback. The popup receives mHandler, and any message it
 * sends ends in dismiss. dismiss first calls the callback's enterEditText with null and then
 * closes the window.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

public class PopContact {

	private Activity activity;
	private MyPopupWindow popupWindow;
	private MyCallBack callBack;
	// 关闭弹框
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MyLog.log("dismiss()");
			dismiss();
		};
	};

	public PopContact(Activity activity, MyCallBack callBack) {
		this.callBack = callBack;
		this.activity = activity;
	}

	public void ShowPop(String name, View topView) {

		// 加载弹出框布局
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.activity_add_patient_2, null);
		final EditText noteName = (EditText) view
				.findViewById(R.id.add_noteName);
		ImageView add_my_patient_iv = (ImageView) view
				.findViewById(R.id.add_my_patient_iv);

		noteName.setText(name);
		// Puts the cursor after the prefilled text.
		noteName.setSelection(noteName.getText().toString().length());

		popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setmHandler(mHandler);
		MyUtils.popuWindowStyleTwo(popupWindow);
		popupWindow.setAnimationStyle(R.style.AnimBottomContact);
		popupWindow.showAsDropDown(topView, 0, 0);

		add_my_patient_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only reports the text; closing is left to the handler or to dismiss.
				callBack.receiveData(noteName.getText().toString());
			}
		});
		MyUtils.openInput(activity, 300);

	}

	public void dismiss() {
		// The callback is notified even when the popup is already gone.
		callBack.enterEditText(null);
		if (null != popupWindow) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
