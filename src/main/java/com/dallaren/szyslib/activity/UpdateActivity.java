/*
 * Shows the pending update held in UpdateVersion.info: its version wording, date and release note.
 * The confirm button hands off to UpdateVersion.setButton. When the screen opens, the button label
 * and progress bar are set from UpdateVersion.STATUS and UpdateVersion.progress. onDestroy clears
 * the static view fields only if they still refer to this screen's views.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.UpdateVersion;
import com.dallaren.szyslib.domain.VersionInfo;
import com.dallaren.szyslib.util.MyUtils;

public class UpdateActivity extends BaseActivity {
	private VersionInfo info;
	/**
	 * Public and static so code outside the activity can reach the button and progress bar. They
	 * refer to the most recently created screen while it is open.
	 */
	public static Button enter;

	public static ProgressBar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UpdateVersion.info must be set before this screen starts, since its fields are read
		// right away.
		info = UpdateVersion.info;
		setContentView(R.layout.activity_update);
		ImageView exit = (ImageView) findViewById(R.id.top_back_img);
		((TextView) findViewById(R.id.top_title)).setText("版本更新");
		enter = (Button) findViewById(R.id.update_btn_sure);
		TextView version = (TextView) findViewById(R.id.update_text1);
		TextView time = (TextView) findViewById(R.id.update_time);
		TextView context = (TextView) findViewById(R.id.update_context);
		Button cancel = (Button) findViewById(R.id.update_btn_cancel);
		seekBar = (ProgressBar) findViewById(R.id.seekBar1);

		// An isForced value of 1 uses the must-update wording; any other value uses the optional
		// new-version wording.
		if (info.getIsForced() == 1) {
			version.setText("请更新版本 v" + info.getVersion() + "，否则您将无法使用。");
		} else {
			version.setText("发现新版本 v" + info.getVersion() + "，请更新！");
		}

		time.setText("更新时间:" + MyUtils.getDate(UpdateVersion.info.getDatetime()));
		context.setText(UpdateVersion.info.getReleaseNote());
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateVersion.setButton();

			}
		});
		// STATUS 2 relabels the button as install, and STATUS 1 as continue with the saved
		// progress restored. Any other status keeps the layout's own label and an empty bar.
		if (UpdateVersion.STATUS == 2) {
			enter.setText("安装");
		} else if (UpdateVersion.STATUS == 1) {
			enter.setText("继续");
			seekBar.setProgress(UpdateVersion.progress);
		}
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Compares by identity so a newer screen's views are not cleared. For example, if screen A
		// is open and screen B is created, the statics point to B; when A is destroyed both checks
		// fail and B's references remain.
		if (enter == findViewById(R.id.update_btn_sure)) {
			enter = null;
		}
		if (seekBar == findViewById(R.id.seekBar1)) {
			seekBar = null;
		}
		super.onDestroy();
	}
}
