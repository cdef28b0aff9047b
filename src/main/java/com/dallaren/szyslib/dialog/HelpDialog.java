/*
 * Shows one of several help screens chosen by a ShareUtils key. It closes only through its enter
 * button, which reports an empty string to the caller. The dialog is not cancelable and swallows
 * outside touches.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.ShareUtils;

public class HelpDialog extends Dialog {

	public Activity activity;

	public View view;

	public MyCallBack myCallBack;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			myCallBack.receiveData("");
			HelpDialog.this.dismiss();

		}
	};

	public HelpDialog(Activity activity, MyCallBack myCallBack, String key) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		// view must be set before setContentView. setLayoutByKey assigns it only when key equals
		// one of the six listed keys, and key must not be null. Each of these layouts needs a view
		// with id enter.
		setLayoutByKey(key);
		setContentView(view);
		this.myCallBack = myCallBack;
		setCancelable(false);
		view.findViewById(R.id.enter).setOnClickListener(mOnClickListener);
	}

	private void setLayoutByKey(String key) {

		if (key.equals(ShareUtils.SUIZHEN_HELP)) {

			view = View.inflate(activity, R.layout.dialog_help, null);

			ImageView help_suizhen_top_img = (ImageView) view
					.findViewById(R.id.help_suizhen_top_img);
			ImageView help_suizhen_bottom_img = (ImageView) view
					.findViewById(R.id.help_suizhen_bottom_img);
			// The suizhen layout gets extra positioning through fractional values passed to
			// SetLayout; the other layouts are used as inflated.
			SetLayout.setViewRelativeMarginTop(help_suizhen_top_img, 0.7f,
					0.2639f);
			SetLayout.setViewRelativeMarginBottom(help_suizhen_bottom_img,
					0.68f, 0.2839f);

			SetLayout.setViewRelativeMarginBottom(
					view.findViewById(R.id.center_view), 0.2676f);

		} else if (key.equals(ShareUtils.PATIENT_HELP)) {

			view = View.inflate(activity, R.layout.help_patient, null);

		} else if (key.equals(ShareUtils.QR_CODE_HELP)) {

			view = View.inflate(activity, R.layout.help_qr_code, null);

		} else if (key.equals(ShareUtils.SETTING_HELP)) {
			view = View.inflate(activity, R.layout.help_setting, null);
		} else if (key.equals(ShareUtils.INVITE_HELP)) {
			view = View.inflate(activity, R.layout.help_invite, null);
		} else if (key.equals(ShareUtils.PASSED_HELP)) {
			view = View.inflate(activity, R.layout.help_passed, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
