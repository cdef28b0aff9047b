package com.dallaren.szyslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

/**
 * 等待弹框: 深色圆角框里一个转圈和 "请稍后...". util.MyAlertDialog shows and dismisses it; it
 * stays cancelable unless the caller says otherwise.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.MyDialogStyleProgress);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC333333);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setText("请稍后...");
		textView.setTextColor(0xFFFFFFFF);
		textView.setPadding(0, padding / 2, 0, 0);
		layout.addView(textView);

		setContentView(layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}
}
