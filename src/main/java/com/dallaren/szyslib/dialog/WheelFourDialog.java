/*
 * Presents a year, month, day and hour picker on four wheels inside an AlertDialog and passes the
 * choice to an AbWheelCallbackToStrong as a "year-month-day hour:00:00" string. The constructor
 * turns the given date, or now, into a date4j DateTime and a title string. initDialog then
 * inflates the layout, lets initWheelTime position the wheels from that DateTime, and shows the
 * dialog, so constructing the object displays it. Change listeners on the year and month wheels
 * rebuild the day wheel's range to match the month length and leap years.
 */
package com.dallaren.szyslib.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.wheel.AbDateUtil;
import com.dallaren.szyslib.wheel.AbNumericWheelAdapter;
import com.dallaren.szyslib.wheel.AbOnWheelChangedListener;
import com.dallaren.szyslib.wheel.AbStrUtil;
import com.dallaren.szyslib.wheel.AbStringWheelAdapter;
import com.dallaren.szyslib.wheel.AbWheelCallbackToStrong;
import com.dallaren.szyslib.wheel.AbWheelView;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WheelFourDialog {

	private final int valueTextSize = 22;
	private final int labelTextSize = 22;
	private DateTime currentDate;

	private AbWheelView mWheelView1;
	private AbWheelView mWheelView2;
	private AbWheelView mWheelView3;
	private AbWheelView mWheelView4;

	private Dialog dialog;
	private Activity activity;
	private AbWheelCallbackToStrong abWheelCallback;
	private String currentStr;

	public WheelFourDialog(Date currentDate, Activity activity,
			AbWheelCallbackToStrong abWheelCallback) {

		super();
		this.activity = activity;
		this.abWheelCallback = abWheelCallback;
		// This fallback affects the title and the wheel positions, which come from the date
		// converted below.
		if (currentDate == null) {
			currentDate = new Date();
		}
		this.currentDate = CalendarHelper.convertDateToDateTime(currentDate);
		// The title holds a two-digit year, month and day with Chinese unit characters, followed
		// by the weekday name from MyUtils.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月dd日");
		currentStr = dateFormat.format(currentDate) + "  "
				+ MyUtils.getWeekNameByDate(currentDate);
		initDialog();
	}

	/**
	 * Fills all four wheels from currentDate and only then attaches the range-adjusting listeners,
	 * so the initial setCurrentItem calls run before any listener is registered.
	 */
	public void initWheelTime(View mTimeView) {
		// Months with 31 and 30 days, as strings matched against String.valueOf of a month number;
		// a month in neither list is February.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		mWheelView1 = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		mWheelView2 = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		mWheelView3 = (AbWheelView) mTimeView.findViewById(R.id.wheelView3);
		mWheelView4 = (AbWheelView) mTimeView.findViewById(R.id.wheelView4);

		List<String> years = getYearList(1990, Calendar.getInstance().get(Calendar.YEAR) + 5);
		// getYearList excludes its end year, so the wheel holds 1990 to four years after this one.
		// For a date outside that range, indexOf returns -1.
		int currentYear = years.indexOf("" + currentDate.getYear());

		// Item width is taken from a four-character sample year.
		mWheelView1.setAdapter(new AbStringWheelAdapter(years, AbStrUtil
				.strLength("2015")));
		mWheelView1.setCyclic(true);
		mWheelView1.setLabel("年");
		mWheelView1.setCurrentItem(currentYear);
		setWheelStyle(mWheelView1);

		// 月
		mWheelView2.setAdapter(new AbNumericWheelAdapter(1, 12));
		mWheelView2.setCyclic(true);
		mWheelView2.setLabel("月");
		// The month wheel runs from 1 to 12, so index = month - 1; e.g. March is index 2.
		mWheelView2.setCurrentItem(currentDate.getMonth() - 1);
		setWheelStyle(mWheelView2);

		// 日
		if (list_big.contains(String.valueOf(currentDate.getMonth()))) {
			mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
		} else if (list_little
				.contains(String.valueOf(currentDate.getMonth()))) {
			mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
		} else {
			if (AbDateUtil.isLeapYear(currentDate.getYear())) {
				mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
			} else {
				mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
			}
		}

		mWheelView3.setCyclic(true);
		mWheelView3.setLabel("日");
		// Day index is day - 1, while the hour index equals the hour because that wheel starts at
		// 0.
		mWheelView3.setCurrentItem(currentDate.getDay() - 1);
		setWheelStyle(mWheelView3);

		mWheelView4.setAdapter(new AbNumericWheelAdapter(0, 23));
		mWheelView4.setCyclic(true);
		mWheelView4.setLabel("时");
		mWheelView4.setCurrentItem(currentDate.getHour());
		setWheelStyle(mWheelView4);

		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Year index maps back to a year by adding 1990, mirroring getYearList's start,
				// e.g. index 26 gives 2016; the month wheel index + 1 is the month, and the year
				// only matters when that month is February.
				int year_num = newValue + 1990;
				// 判断大小月及闰年
				if (list_big.contains(String.valueOf(mWheelView2
						.getCurrentItem() + 1))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mWheelView2
						.getCurrentItem() + 1))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					if (AbDateUtil.isLeapYear(year_num)) {
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
					} else {
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
					}
				}
			}
		};
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// newValue is the month index, so +1 gives the month, e.g. index 1 is February;
				// only then does the year wheel's value decide between 28 and 29 days.
				int month_num = newValue + 1;
				// 判断大小月及闰年
				if (list_big.contains(String.valueOf(month_num))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					int year_num = mWheelView1.getCurrentItem() + 1990;
					if (AbDateUtil.isLeapYear(year_num)) {
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));
					} else {
						mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));
					}
				}

			}
		};
		mWheelView1.addChangingListener(wheelListener_year);
		mWheelView2.addChangingListener(wheelListener_month);

	}

	private List<String> getYearList(int startYear, int endYear) {
		List<String> years = new ArrayList<String>();
		// Half-open range: endYear itself is not added.
		for (int i = startYear; i < endYear; i++) {
			years.add(i + "");
		}

		return years;
	}

	private void setWheelStyle(AbWheelView mWheelView) {
		// 设置样式
		mWheelView.setValueTextSize(valueTextSize);
		mWheelView.setLabelTextSize(labelTextSize);
		// Label colour is black at half alpha in Android's ARGB form.
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setCenterSelectDrawable(activity.getResources().getDrawable(
				R.drawable.wheel_select_bg));

	}

	/**
	 * Uses a local builder and shows the dialog at once; initWheelTime runs before show so the
	 * wheels already sit on the starting date when it appears.
	 */
	private void initDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		View view = View.inflate(activity, R.layout.choose_four_view, null);

		dialog.setView(view);
		dialog.setTitle(currentStr);
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each wheel's selected index is mapped back through its adapter to the text it
				// shows, and the four parts are joined into one timestamp; minutes and seconds are
				// always :00:00.
				int indexYear = mWheelView1.getCurrentItem();
				String year = mWheelView1.getAdapter().getItem(indexYear);

				int indexMonth = mWheelView2.getCurrentItem();
				String month = mWheelView2.getAdapter().getItem(indexMonth);

				int indexDay = mWheelView3.getCurrentItem();
				String day = mWheelView3.getAdapter().getItem(indexDay);

				int indexHour = mWheelView4.getCurrentItem();
				String hour = mWheelView4.getAdapter().getItem(indexHour);

				String data = year + "-" + month + "-" + day + " " + hour
						+ ":00:00";
				MyLog.log("date:" + data);
				abWheelCallback.wheelCallback(data);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		initWheelTime(view);
		dialog.show();

	}

}
