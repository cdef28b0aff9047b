/*
 * Stand-in for Caldroid's CalendarHelper: converts a java.util.Date to a date4j DateTime (date and
 * time of day, to the second), and adds days to a date.
 */
package com.roomorama.caldroid;

import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

public class CalendarHelper {

	public static DateTime convertDateToDateTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0);
	}

	/** The same time of day, days later (earlier for a negative count). */
	public static Date getNextDateTime(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
}
