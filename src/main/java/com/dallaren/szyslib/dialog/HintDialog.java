/*
 * Shows a short text message that cannot be cancelled and closes itself after a set number of
 * milliseconds, calling the optional callback first.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;

public class HintDialog extends Dialog {

	private Activity activity;
	private View view;
	private int uptimeMillis;
	private MyCallBack myCallBack;

	public HintDialog(Activity activity, String text, int millisecond, MyCallBack myCallBack) {
		super(activity, R.style.MyDialogStyleHint);
		this.activity = activity;
		this.uptimeMillis = millisecond;
		this.myCallBack = myCallBack;
		view = View.inflate(activity, R.layout.dialogview_hint, null);
		setContentView(view);
		setCancelable(false);
		TextView text1 = (TextView) view.findViewById(R.id.text);
		text1.setText(text);
	}

	@Override
	public void show() {
		super.show();
		// The Handler binds to the calling thread's Looper, so show() must run on a thread that
		// has one, such as the main thread. Each call to show posts its own timer.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		        if(myCallBack!=null)
		        {
		        	myCallBack.receiveData("");
		        }
		        HintDialog.this.dismiss();
		    }
		 }, uptimeMillis);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches are consumed, so only the timer closes the dialog.
		return true;
	}
}
