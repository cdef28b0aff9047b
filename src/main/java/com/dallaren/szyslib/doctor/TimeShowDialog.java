/*
 * Keeps a context and an int so showTimeDialog can pop up an AlertDialog holding just a TextView.
 * That AlertDialog is a local object created on each call, separate from this Dialog instance.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class TimeShowDialog extends Dialog{
	private int data;
	private Context context;
	public TimeShowDialog(Context context,int data) {
		super(context);
		this.context=context;
		this.data=data;
	}
	public void showTimeDialog(){
		AlertDialog.Builder   builder=new AlertDialog.Builder(context);
		AlertDialog dialog=builder.create();
		TextView text=new TextView(context);
		// Because data is an int, setText(int) looks it up as a string resource id, so callers
		// must pass an R.string id.
		text.setText(data);
		dialog.setView(text);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Fully opaque window, and touches outside do not close it.
		params.alpha=1.0f;
		window.setAttributes(params);
		dialog.show();
		
		
		
	}
	public void dismiss() {
		super.dismiss();
	}
}
