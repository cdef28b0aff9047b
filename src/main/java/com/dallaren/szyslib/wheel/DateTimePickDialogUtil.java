/*
 * Builds an AlertDialog in code with a DatePicker above a 24-hour TimePicker, both set from the
 * parsed initial text or from now. Each change in either picker rewrites the dialog title with the
 * combined value from getDateTimeText. The positive button writes that same text into the given
 * TextView. The pickers and the dialog are kept in fields, so the listeners and getDateTimeText
 * can reach them.
 */
package com.dallaren.szyslib.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择弹框: 一个日期选择器和一个 24 小时制的时间选择器, 点 "设置" 把选中的时间按
 * "yyyy年M月d日 HH:mm" 写进给定的 TextView (callers split that text on 年, 月 and 日).
 */
public class DateTimePickDialogUtil {

	private static final String DATE_TIME_FORMAT = "yyyy年M月d日 HH:mm";
	private static final String DATE_FORMAT = "yyyy年M月d日";

	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	/**
	 * @param initDateTime 初始时间, "yyyy年M月d日 HH:mm" 或 "yyyy年M月d日"; empty or any other text
	 *            opens on now
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出选择框, 选定后写入 inputDate. 取消时不改动它.
	 */
	public void dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = getInitCalendar();

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Reads both pickers, so the title always shows the date and the time
						// together.
						ad.setTitle(getDateTimeText());
					}
				});
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// Set after the initial hour and minute, so setting them does not rewrite the title.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				ad.setTitle(getDateTimeText());
			}
		});
		layout.addView(datePicker);
		layout.addView(timePicker);

		ad = new AlertDialog.Builder(activity).setTitle(getDateTimeText()).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputDate.setText(getDateTimeText());
					}
				}).setNegativeButton("取消", null).show();
	}

	private Calendar getInitCalendar() {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(initDateTime)) {
			try {
				// The full date-and-time form is tried first; a date-only text fails here and
				// falls through to the date-only format.
				calendar.setTime(new SimpleDateFormat(DATE_TIME_FORMAT).parse(initDateTime));
			} catch (ParseException e) {
				// A date without time starts at 00:00.
				try {
					calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(initDateTime));
				} catch (ParseException e1) {
					// If neither format matches, the calendar stays at now and the error is only
					// printed.
					e1.printStackTrace();
				}
			}
		}
		return calendar;
	}

	/**
	 * 两个选择器当前的值, 按 "yyyy年M月d日 HH:mm".
	 */
	private String getDateTimeText() {
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds keep now's values, but the pattern shows only up to the minute;
		// the DatePicker month is zero-based, as Calendar expects.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(calendar.getTime());
	}
}
