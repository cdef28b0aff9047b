/*
 * Shows a picker dialog whose first wheel lists caller-supplied day labels and whose second lists
 * hours 0 to 23, and reports the chosen indices to an AbWheelCallback. The constructor builds a
 * title from the given date, or now. initDialog then inflates the view, fills the wheels through
 * initWheelTimeTest, shows the dialog and stores it for showMyDialog. A third, minute wheel is set
 * up but hidden, and the callback receives 0 in its place.
 */
package com.dallaren.szyslib.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.wheel.AbNumericWheelAdapter;
import com.dallaren.szyslib.wheel.AbStrUtil;
import com.dallaren.szyslib.wheel.AbStringWheelAdapter;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.AbWheelView;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WheelThreeDialog {

	private final int valueTextSize = 22;
	private final int labelTextSize = 20;
	private DateTime currentDate;


	/**
	 * Day labels for the first wheel, which starts on the entry equal to the formatted title, so
	 * labels must use the same yy年MM月dd日 plus weekday form to be found.
	 */
	private List<String> textDMList;
	private boolean isShowThree = false;

	private AbWheelView mWheelView1;
	private AbWheelView mWheelView2;
	private AbWheelView mWheelView3;



	private Dialog dialog;
	private Activity activity;
	private AbWheelCallback abWheelCallback;
	private String currentStr;

	public WheelThreeDialog(Date currentDate, List<String> textDMList, Activity activity,
			AbWheelCallback abWheelCallback) {

		super();
		this.textDMList = textDMList;
		this.activity = activity;
		this.abWheelCallback = abWheelCallback;
		// This fallback affects the title, the lookup key and the hour and minute positions,
		// which come from the date converted below.
		if (currentDate == null) {
			currentDate = new Date();
		}
		this.currentDate = CalendarHelper.convertDateToDateTime(currentDate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月dd日");
		currentStr = dateFormat.format(currentDate) + "  "
				+ MyUtils.getWeekNameByDate(currentDate);

		initDialog();
	
	}
	
	/**
	 * Shows the AlertDialog that initDialog created and already displayed once.
	 */
	public void showMyDialog(){
		dialog.show();
	}

	public void initWheelTimeTest(View mTimeView1) {
		// indexOf returns -1 when no label equals currentStr, e.g. when the list does not include
		// the starting date.
		final int currentDayIndex = textDMList.indexOf(currentStr);

		mWheelView1 = (AbWheelView) mTimeView1.findViewById(R.id.wheelView1);
		mWheelView2 = (AbWheelView) mTimeView1.findViewById(R.id.wheelView2);
		mWheelView3 = (AbWheelView) mTimeView1.findViewById(R.id.wheelView3);

		// Item width is the length of currentStr, the shape the labels are expected to have.
		mWheelView1.setAdapter(new AbStringWheelAdapter(textDMList, AbStrUtil
				.strLength(currentStr)));
		mWheelView1.setCyclic(true);
		mWheelView1.setLabel("");
		mWheelView1.setCurrentItem(currentDayIndex);
		setWheelStyle(mWheelView1);

		mWheelView2.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelView2.setCyclic(true);
		mWheelView2.setLabel("点");
		mWheelView2.setCurrentItem(currentDate.getHour());
		setWheelStyle(mWheelView2);

		mWheelView3.setVisibility(View.GONE);
		mWheelView3.setAdapter(new AbNumericWheelAdapter(0, 59));
		mWheelView3.setCyclic(true);
		mWheelView3.setLabel("分");
		mWheelView3.setCurrentItem(currentDate.getMinute());
		setWheelStyle(mWheelView3);
	}

	private void setWheelStyle(AbWheelView mWheelView) {
		// 设置样式
		mWheelView.setValueTextSize(valueTextSize);
		mWheelView.setLabelTextSize(labelTextSize);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setCenterSelectDrawable(activity.getResources().getDrawable(
				R.drawable.wheel_select_bg));

	}

	private void initDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		View view = View.inflate(activity, R.layout.choose_three_view, null);

		dialog.setView(view);
		dialog.setTitle(currentStr);
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes raw indices: the first is a position in textDMList, the second equals the
				// hour since that wheel starts at 0, and the minute is fixed at 0.
				abWheelCallback.wheelCallback(mWheelView1.getCurrentItem(),
						mWheelView2.getCurrentItem(),0);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		initWheelTimeTest(view);
		// show() returns the built AlertDialog, which is kept so showMyDialog can show it again.
		this.dialog = dialog.show();

	}



}
