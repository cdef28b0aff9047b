package com.dallaren.szyslib.dialog;

import android.content.Context;

/**
 * 等待弹框: 转圈和 "请稍后...", the same box as ProgressDiaglogTow without its own text.
 * util.MyAlertDialog shows and dismisses it; it stays cancelable unless the caller says otherwise.
 */
public class ProgressDialog extends ProgressDiaglogTow {

	public ProgressDialog(Context context) {
		super(context);
	}
}
