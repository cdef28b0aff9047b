/*
 * A bottom-style dialog for picking a card type from three options plus an exit view. A single
 * listener sends 1, 2 or 3 for the first, second and third option through MyCallBack.receiveData
 * and sends nothing for exit. The dialog closes after any tap. Touches the views leave unhandled
 * also close it, and that handler returns true.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;

public class SelectCardTypeDialog extends Dialog {

	TextView text1;
	TextView text2;
	TextView text3;
	TextView exit;
	
	public Activity activity;
	public MyCallBack myCallBack;
	

	public SelectCardTypeDialog(Activity activity, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.dialog_select_card_layout, null);
		this.setContentView(view);
		
		this.myCallBack = myCallBack;
		exit = (TextView) view.findViewById(R.id.pop_exit);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		text3.setOnClickListener(mOnClickListener);
		// Exit shares the option listener but matches none of its id checks, so it only closes the
		// dialog.
		exit.setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return true;
	}
	
	private android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.text1) {
				myCallBack.receiveData(1);
			} else if (v.getId() == R.id.text2) {
				myCallBack.receiveData(2);
			} else if (v.getId() == R.id.text3) {
				myCallBack.receiveData(3);
			}
			// Dismissal comes after the callback, so the receiver runs while the dialog is still
			// showing.
			SelectCardTypeDialog.this.dismiss();
		}
	};



}
