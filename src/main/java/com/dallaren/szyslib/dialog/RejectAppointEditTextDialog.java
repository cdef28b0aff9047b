/*
 * A bottom-style dialog for typing a free-text reason. The constructor sets the field's hint and
 * the button image. Tapping the button passes the typed text to MyCallBack.receiveData as a
 * String, then closes the dialog. Touches the views leave unhandled close it without any callback.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.view.MyPressedImageView;

public class RejectAppointEditTextDialog extends Dialog {

	private MyPressedImageView reject_iv;
	private EditText reject_text_ev;

	public Activity activity;
	public MyCallBack myCallBack;

	public RejectAppointEditTextDialog(Activity activity, MyCallBack myCallBack,String hint,int buttonImg) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.dialog_reject_edit_text, null);

		reject_text_ev = (EditText) view.findViewById(R.id.reject_text_ev);

		reject_iv = (MyPressedImageView) view.findViewById(R.id.reject_iv);
		reject_iv.setOnClickListener(mOnClickListener);
		// The plain image is set before newSelector is called, and the drawable that call returns
		// then replaces it on the view.
		reject_iv.setImageResource(buttonImg);
		reject_iv.setImageDrawable(reject_iv.newSelector());

		reject_text_ev.setHint(hint);

		this.setContentView(view);

		this.myCallBack = myCallBack;


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return true;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The text is read at tap time, so it reflects the latest edit. An empty field sends
			// an empty string and does not block the callback.
			myCallBack.receiveData(reject_text_ev.getText().toString());

			RejectAppointEditTextDialog.this.dismiss();
		}
	};


}
