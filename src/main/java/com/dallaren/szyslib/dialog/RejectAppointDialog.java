/*
 * A bottom-style dialog with two options and an exit view. Tapping the first option reports 1 and
 * the second reports 2 through MyCallBack.receiveData, while exit reports nothing. Every tap
 * closes the dialog, and so does any touch its views leave unhandled.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;

public class RejectAppointDialog extends Dialog {

	private View text1;
	private View text2;
	private View exit;

	public Activity activity;
	public MyCallBack myCallBack;


	public RejectAppointDialog(Activity activity, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.dialog_reject_appoint, null);
		this.setContentView(view);

		this.myCallBack = myCallBack;
		text1 = view.findViewById(R.id.text1);
		text2 = view.findViewById(R.id.text2);
		exit = view.findViewById(R.id.pop_exit);
		// All three views share one listener, which tells them apart by view id.
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		exit.setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the touch as consumed after the dialog is closed.
		this.dismiss();
		return true;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.text1) {
				myCallBack.receiveData(1);
			} else if (v.getId() == R.id.text2) {
				myCallBack.receiveData(2);
			}
			// The dismiss call sits outside the branches, so the exit view closes the dialog
			// without sending any value.
			RejectAppointDialog.this.dismiss();
		}
	};


}
