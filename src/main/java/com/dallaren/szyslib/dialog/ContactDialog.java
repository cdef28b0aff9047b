/*
 * Shows the add-patient layout as a dialog that the back key can cancel.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;

public class ContactDialog extends Dialog {

	public Activity activity;
	
	public View view;

	public MyCallBack myCallBack;

	public ContactDialog(Activity activity, MyCallBack myCallBack, String key) {
		super(activity, R.style.MyDialogStyleContact);
		this.activity = activity;
		view = View.inflate(activity, R.layout.activity_add_patient_2, null);
		setContentView(view);
		this.myCallBack = myCallBack;
		setCancelable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every unhandled touch without closing, so only the back key or the caller
		// dismisses it.
		return true;
	}
}
