/*
 * Wraps a platform DatePickerDialog that opens on a given date, or on today, and reports the
 * picked date to a callback as text. Both constructors parse the optional start string and split
 * it through a Calendar into the year, zero-based month and day fields. They then build the dialog
 * around the shared listener; the first constructor can also cap the latest selectable date. Call
 * showDialog after construction. When the user confirms, the listener overwrites the fields, calls
 * updateDisplay to format them for the callback, and dismisses the dialog.
 */
package com.dallaren.szyslib.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class MyDatePickerDialog {

	private Context mContext;
	private DatePickerDialog mDialog;
	private DateCallback mDateCallback;
	private int mYear;
	private int mMonth;
	private int mDay;

	@SuppressLint("NewApi")
	public MyDatePickerDialog(DateCallback dateCallback, Context context,
			String dateTime, Date maxDate) {
		mDateCallback = dateCallback;
		mContext = context;

		Calendar c = Calendar.getInstance();

		Date date;
		// An empty or absent string falls back to the current date and time.
		if (StringUtil.notEmpty(dateTime)) {
			date = MyUtils.getDateFromStr(dateTime);
		} else {
			date = new Date();
		}

		c.setTime(date);

		// 初始的年月日
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
		// unchanged.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);


		DatePicker dp = (DatePicker) mDialog.getDatePicker();
		if (maxDate != null) {
			// Dates after maxDate cannot be picked; with a null maxDate no upper limit is set
			// here.
			dp.setMaxDate(maxDate.getTime());
		}
	}

	@SuppressLint("NewApi")
	public MyDatePickerDialog(DateCallback dateCallback, Context context,
			String dateTime) {
		mDateCallback = dateCallback;
		mContext = context;

		Calendar c = Calendar.getInstance();

		Date date;
		if (StringUtil.notEmpty(dateTime)) {
			date = MyUtils.getDateFromStr(dateTime);
		} else {
			date = new Date();
		}
		c.setTime(date);
		// 初始的年月日
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			mDialog.dismiss();
		}
	};

	private void updateDisplay() {
		// The month goes back to one-based and no zero padding is added, so month index 2 and day
		// 5 end in "-3-5 ", including the trailing space.
		String dateStr = (mYear) + "-" + (mMonth + 1) + "-" + (mDay)+" ";
		mDateCallback.getDate(dateStr);
	}
	
	public void showDialog()
	{
		mDialog.show();
	}

	public static interface DateCallback {
		public void getDate(String date);
	}
}
