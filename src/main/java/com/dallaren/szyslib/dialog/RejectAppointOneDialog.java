/*
 * A bottom-style dialog that offers four reject options plus an exit view. One shared listener
 * maps the four options, in order, to the codes 2, 3, 4 and 5 and sends them through
 * MyCallBack.receiveData. Exit sends nothing. Any tap closes the dialog, and so does any touch the
 * views leave unhandled.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;

public class RejectAppointOneDialog extends Dialog {

	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	TextView exit;

	public Activity activity;
	public MyCallBack myCallBack;


	public RejectAppointOneDialog(Activity activity, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.dialog_reject_layout, null);
		this.setContentView(view);

		this.myCallBack = myCallBack;//2、3、4、5
		exit = (TextView) view.findViewById(R.id.pop_exit);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		// Exit and the four options share one listener, and it tells them apart only by view id.
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		text3.setOnClickListener(mOnClickListener);
		text4.setOnClickListener(mOnClickListener);
		exit.setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return true;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Codes start at 2 rather than 1, so text1 sends 2 and text4 sends 5. Receivers must
			// expect this range, not 1 to 4.
			if (v.getId() == R.id.text1) {
				myCallBack.receiveData(2);
			} else if (v.getId() == R.id.text2) {
				myCallBack.receiveData(3);
			} else if (v.getId() == R.id.text3) {
				myCallBack.receiveData(4);
			} else if (v.getId() == R.id.text4) {
				myCallBack.receiveData(5);
			}
			// The dismiss call sits after the branches, so the exit view, which matches none of
			// them, still closes the dialog.
			RejectAppointOneDialog.this.dismiss();
		}
	};


}
