/*
 * A loading dialog with a fixed progress style. onCreate inflates the progress layout and shows
 * either the text given to the constructor or a default waiting message. It also makes the
 * layout's background partly transparent.
 */
package com.dallaren.szyslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.StringUtil;

/**正在加载弹窗*/
public class ProgressDiaglogTow extends Dialog {

	private String text;
	private TextView tv;
	public ProgressDiaglogTow(Context context){
		super(context, R.style.MyDialogStyleProgress);
	}
	public ProgressDiaglogTow(Context context, String text) {
		super(context, R.style.MyDialogStyleProgress);
		this.text = text;
	}

	private ProgressDiaglogTow(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		tv = (TextView) findViewById(R.id.tv);
		// The text is applied here rather than in the constructor because the TextView exists only
		// after setContentView. The one-argument constructor leaves text null.
		if (StringUtil.notEmpty(text)) {
			tv.setText(text);
		} else {
			tv.setText("请稍后...");
		}
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout);
		// Alpha runs from 0 to 255, so 210 leaves the background about 82% opaque (210 / 255).
		linearLayout.getBackground().setAlpha(210);
	}
}
