/*
 * Wraps the platform DatePickerDialog to pick a date, optionally limited to a range and reduced to
 * year and month, or to year only. The first constructor seeds the picker from a Date, applies the
 * range, hides spinners through hintPicker and keeps the title showing year and month. The second
 * constructor only seeds the picker from a date string. When the user sets a date, the stored
 * fields are updated, DateCallback receives the month converted to 1 to 12, and the dialog closes;
 * show() just displays the wrapped dialog.
 */
package com.dallaren.szyslib.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class MyDatePickerDialog {

	private DatePickerDialog mDialog;
	/**
	 * The month is zero-based, as in Calendar and DatePicker; only the callback adds one.
	 */
	private int mYear, mMonth, mDay;
	public static final int TYPE_SHOW_YEAR_MONTH = 1;
	public static final int TYPE_SHOW_YEAR = 2;
	private DateCallback mDateCallback;
	private Context mContext;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// For example, monthOfYear 0 is reported as month 1.
			mDateCallback.getDate(mYear, mMonth + 1, mDay);
			mDialog.dismiss();
		}
	};

	/**
	 * 
	 * @param dateCallback
	 *            回调对象
	 * @param context
	 * @param date
	 *            当前选定时间
	 * @param maxDate
	 *            最大日期
	 * @param minDate
	 *            最小日期
	 * @param type
	 *            显示类型[年，月]、[年] {@link #TYPE_SHOW_YEAR_MONTH} or
	 *            {@link #TYPE_SHOW_YEAR }
	 */
	@SuppressLint("NewApi")
	public MyDatePickerDialog(DateCallback dateCallback, Context context, Date date, Date maxDate, Date minDate, int type) {
		mDateCallback = dateCallback;
		mContext = context;
		Calendar c = Calendar.getInstance();
		// A null date selects the current time. maxDate and minDate may be null, which leaves that
		// side of the range open.
		if (date == null) {
			date = new Date();
		}
		MyLog.log("select：" + MyUtils.getDate(date, "yyyy-MM-dd HH:mm:ss"));
		MyLog.log("maxDate：" + MyUtils.getDate(maxDate, "yyyy-MM-dd HH:mm:ss"));
		MyLog.log("minDate：" + MyUtils.getDate(minDate, "yyyy-MM-dd HH:mm:ss"));
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);

		DatePicker dp = mDialog.getDatePicker();
		if (maxDate != null) {
			// The limits pass through MyUtils helpers before being applied as millisecond bounds.
			dp.setMaxDate(MyUtils.getDateForMax(maxDate));
		}
		if (minDate != null) {
			dp.setMinDate(MyUtils.getDateForMin(minDate));
		}
		hintPicker(dp, type);
		// init resets the picker to the seeded date and installs a listener that rewrites the
		// title as year 年 and month 月, with monthOfYear shifted by one.
		dp.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDialog.setTitle(String.valueOf(year) + "年" + (monthOfYear + 1) + "月");
			}
		});
		
		// Sets the title for the initial date, since the listener runs only on later changes.
		mDialog.setTitle(String.valueOf(mYear) + "年" + (mMonth + 1) + "月");
	}

	@SuppressLint("NewApi")
	public MyDatePickerDialog(DateCallback dateCallback, Context context, String dateStr) {
		mDateCallback = dateCallback;
		mContext = context;
		Calendar c = Calendar.getInstance();
		Date date = null;
		// Empty or null text means today. This constructor applies no range, hides no spinners and
		// sets no title.
		if (StringUtil.notEmpty(dateStr)) {
			date = MyUtils.getDateFromStr(dateStr);
		} else {
			date = new Date();
		}
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * 更改日期选中器的显示样式
	 * 
	 * @param picker
	 *            日期选择器
	 * @param queryType
	 *            显示类型[年，月]、[年]
	 */
	public void hintPicker(DatePicker picker, int queryType) {
		// From API 21 the spinners are found by their system view ids, and a calendar-style picker,
		// which has none, is left unchanged. Before that, private DatePicker fields are reached by
		// reflection; the field names differ before and after API 14. A missing field is caught and
		// printed, and the picker is left unchanged.
		@SuppressWarnings("rawtypes")
		Class c = picker.getClass();

		try {

			Field fd, fm;
			View vd, vm;

			if (Build.VERSION.SDK_INT >= 21) {
				// android 5.0 之后版本，按系统控件 id 查找
				vd = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
				vm = picker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android"));
				if (vd == null || vm == null) {
					return;
				}
			} else {
				if (Build.VERSION.SDK_INT >= 14) {
					// android 4.0 之后版本
					fd = c.getDeclaredField("mDaySpinner");
					fm = c.getDeclaredField("mMonthSpinner");
				} else {
					// android 4.0 之前版本
					fd = c.getDeclaredField("mDayPicker");
					fm = c.getDeclaredField("mMonthPicker");
				}

				fd.setAccessible(true);
				fm.setAccessible(true);

				vd = (View) fd.get(picker);
				vm = (View) fm.get(picker);
			}

			// TYPE_SHOW_YEAR_MONTH hides the day spinner, TYPE_SHOW_YEAR hides both day and month,
			// and any other value leaves every spinner as it is.
			switch (queryType) {
			case TYPE_SHOW_YEAR_MONTH:
				vd.setVisibility(View.GONE);
				vm.setVisibility(View.VISIBLE);
				break;
			case TYPE_SHOW_YEAR:
				vd.setVisibility(View.GONE);
				vm.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * Receives the date the user set, with the month from 1 to 12.
	 */
	public interface DateCallback {
		/**
		 * 返回日期
		 * 
		 * @param year
		 * @param month
		 * @param day
		 */
		public void getDate(int year, int month, int day);
	}

}
