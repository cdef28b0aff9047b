/*
 * Stand-in for Caldroid's CaldroidListener: what CaldroidFragment reports. Months are 1-based.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	/** A day cell inside the min/max range was tapped. */
	public abstract void onSelectDate(Date date, View view);

	/** A day cell inside the min/max range was long-pressed. */
	public void onLongClickDate(Date date, View view) {
	}

	/** The shown month changed, and once when the view is created. */
	public void onChangeMonth(int month, int year) {
	}

	/** The calendar view exists, so its arrow buttons can be used. */
	public void onCaldroidViewCreated() {
	}
}
