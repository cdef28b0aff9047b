/*
 * Provides a centred progress dialog that uses its own theme and layout and cannot be dismissed by
 * the back key or an outside touch.
 */
package com.dallaren.szyslib.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import cn.dallaren.szyslib.R;

public class CustomProgressDialog extends Dialog{

	public CustomProgressDialog(Context context) {
		this(context, R.style.MyDialogStyleProgress);
		this.setContentView(R.layout.dlg_customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

}
