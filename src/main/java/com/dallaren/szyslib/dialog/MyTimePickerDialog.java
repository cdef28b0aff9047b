/*
 * Wraps the platform TimePickerDialog so the caller gets the picked time through its own
 * TimeCallback. The constructor builds the dialog from the start hour, minute and 24-hour flag,
 * and showDialog() opens it.
 */
package com.dallaren.szyslib.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class MyTimePickerDialog {

	private TimeCallback timeCallback;
	private Context mContext;
	private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Runs when the user confirms the picker, and passes the hour and minute to the callback
		// given to the constructor.
		public void onTimeSet(TimePicker view, int hour, int minute) {
			timeCallback.getTime(hour, minute);
		}

	};

	private TimePickerDialog mDialog;

	public MyTimePickerDialog(TimeCallback timeCallback, Context context,
							  int hour, int minute, boolean is24HourView) {
		this.timeCallback = timeCallback;
		this.mContext = context;
		mDialog = new TimePickerDialog(context, onTimeSetListener, hour,
				minute, is24HourView);

	}

	public void showDialog() {
		mDialog.show();
	}

	public interface TimeCallback {
		void getTime(int hour, int minuts);
	}
}
