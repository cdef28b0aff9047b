/*
 * Stand-in for Caldroid's CaldroidFragment: a support DialogFragment (embedded, or shown as a
 * dialog) that shows one month as a grid of days, Sunday first, with previous/next arrow buttons
 * and, when swipe is on, a horizontal fling to change month. Arguments: MONTH (1-based), YEAR,
 * ENABLE_SWIPE, SIX_WEEKS_IN_CALENDAR (always six rows) and "dialogTitle". Days outside the
 * min/max dates are grey and cannot be picked; per-date background resources and text colours
 * are applied on refreshView. Reports to CaldroidListener. The views are built in code.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws one month as a grid of day cells built in code, and redraws the whole grid in refreshView
 * whenever the month, limits or per-date colours change. The arrows, and with swipe on a
 * horizontal fling on the grid, step the month. Each step reports the new month to the listener,
 * but only once the view exists.
 */
public class CaldroidFragment extends DialogFragment {

	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String ENABLE_SWIPE = "enableSwipe";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	private static final String DIALOG_TITLE = "dialogTitle";
	/**
	 * The weekday titles are fixed Chinese and the week always starts on Sunday in this stub,
	 * unlike Caldroid, which takes the names from the default locale and a start day from its
	 * arguments.
	 */
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/** 1-based */
	private int month;
	private int year;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;
	private boolean showNavigationArrows = true;
	private Date minDate;
	private Date maxDate;
	/** day key (yyyymmdd) -> resource id */
	private final Map<Integer, Integer> backgroundForDate = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> textColorForDate = new HashMap<Integer, Integer>();
	private CaldroidListener caldroidListener;

	private Button leftArrowButton;
	private Button rightArrowButton;
	private TextView monthTitle;
	private LinearLayout weeks;
	private float density;

	public CaldroidFragment() {
		Calendar cal = Calendar.getInstance();
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			month = args.getInt(MONTH, month);
			year = args.getInt(YEAR, year);
			enableSwipe = args.getBoolean(ENABLE_SWIPE, enableSwipe);
			sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		density = context.getResources().getDisplayMetrics().density;
		if (getDialog() != null && getArguments() != null) {
			getDialog().setTitle(getArguments().getString(DIALOG_TITLE));
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		leftArrowButton = new Button(context);
		leftArrowButton.setText("<");
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevMonth();
			}
		});
		rightArrowButton = new Button(context);
		rightArrowButton.setText(">");
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});
		setShowNavigationArrows(showNavigationArrows);
		monthTitle = new TextView(context);
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		monthTitle.setTextColor(Color.BLACK);
		header.addView(leftArrowButton);
		header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(rightArrowButton);
		root.addView(header);

		LinearLayout weekdays = new LinearLayout(context);
		for (String weekday : WEEKDAYS) {
			TextView text = new TextView(context);
			text.setText(weekday);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.DKGRAY);
			text.setMinWidth(dp(40));
			weekdays.addView(text, new LinearLayout.LayoutParams(0, dp(30), 1));
		}
		root.addView(weekdays);

		final GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// A fling changes the month only when its horizontal travel is at least 50 dp and
				// longer than its vertical travel; Caldroid pages months with a swipeable pager
				// instead.
				if (Math.abs(dx) < dp(50) || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				if (dx < 0) {
					nextMonth();
				} else {
					prevMonth();
				}
				return true;
			}
		});
		weeks = new LinearLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (enableSwipe) {
					swipe.onTouchEvent(event);
				}
				return super.dispatchTouchEvent(event);
			}
		};
		weeks.setOrientation(LinearLayout.VERTICAL);
		// Takes the touches no cell takes, so a fling that starts on a disabled day still counts.
		weeks.setClickable(true);
		root.addView(weeks);
		refreshView();
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
			caldroidListener.onCaldroidViewCreated();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Until the view is created again, refreshView has nothing to draw.
		weeks = null;
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	public Button getRightArrowButton() {
		return rightArrowButton;
	}

	public void setEnableSwipe(boolean enableSwipe) {
		this.enableSwipe = enableSwipe;
	}

	public void setShowNavigationArrows(boolean showNavigationArrows) {
		this.showNavigationArrows = showNavigationArrows;
		if (leftArrowButton != null) {
			int visibility = showNavigationArrows ? View.VISIBLE : View.INVISIBLE;
			leftArrowButton.setVisibility(visibility);
			rightArrowButton.setVisibility(visibility);
		}
	}

	/** Days before this one cannot be picked; null for no limit. */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	/** Days after this one cannot be picked; null for no limit. */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		backgroundForDate.put(dayKey(date), backgroundRes);
	}

	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDate.put(dayKey(date), textColorRes);
	}

	/** Shows the month of this date. */
	public void moveToDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int newMonth = cal.get(Calendar.MONTH) + 1;
		int newYear = cal.get(Calendar.YEAR);
		if (newMonth != month || newYear != year) {
			month = newMonth;
			year = newYear;
			monthChanged();
		}
	}

	public void saveStatesToKey(Bundle outState, String key) {
		Bundle states = getArguments() == null ? new Bundle() : new Bundle(getArguments());
		states.putInt(MONTH, month);
		states.putInt(YEAR, year);
		states.putBoolean(ENABLE_SWIPE, enableSwipe);
		states.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		outState.putBundle(key, states);
	}

	/** Call before the fragment is added: the saved states become its arguments. */
	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			setArguments(savedInstanceState.getBundle(key));
		}
	}

	/** Redraws the month with the current dates, limits, backgrounds and text colours. */
	public void refreshView() {
		if (weeks == null) {
			return;
		}
		Context context = weeks.getContext();
		// The title is fixed year-年 month-月 text in this stub, unlike Caldroid's month name
		// formatted for the locale.
		monthTitle.setText(year + "年" + month + "月");
		weeks.removeAllViews();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int leading = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int rows = sixWeeksInCalendar ? 6 : (leading + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		cal.add(Calendar.DATE, -leading);
		int minKey = minDate == null ? Integer.MIN_VALUE : dayKey(minDate);
		int maxKey = maxDate == null ? Integer.MAX_VALUE : dayKey(maxDate);
		for (int row = 0; row < rows; row++) {
			LinearLayout week = new LinearLayout(context);
			for (int column = 0; column < 7; column++) {
				int key = dayKey(cal);
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setMinWidth(dp(40));
				cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				Integer background = backgroundForDate.get(key);
				if (background != null) {
					cell.setBackgroundResource(background);
				}
				Integer textColor = textColorForDate.get(key);
				if (key < minKey || key > maxKey) {
					cell.setTextColor(Color.LTGRAY);
				} else {
					if (textColor != null) {
						cell.setTextColor(context.getResources().getColor(textColor));
					} else {
						cell.setTextColor(cal.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.GRAY);
					}
					listenTo(cell, cal.getTime());
				}
				week.addView(cell, new LinearLayout.LayoutParams(0, dp(40), 1));
				cal.add(Calendar.DATE, 1);
			}
			weeks.addView(week);
		}
	}

	private void listenTo(TextView cell, final Date date) {
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (caldroidListener != null) {
					caldroidListener.onSelectDate(date, v);
				}
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (caldroidListener != null) {
					caldroidListener.onLongClickDate(date, v);
				}
				return true;
			}
		});
	}

	private void prevMonth() {
		if (--month < 1) {
			month = 12;
			year--;
		}
		monthChanged();
	}

	private void nextMonth() {
		if (++month > 12) {
			month = 1;
			year++;
		}
		monthChanged();
	}

	private void monthChanged() {
		refreshView();
		// Before the view exists, onViewCreated reports the month.
		if (weeks != null && caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	private static int dayKey(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return dayKey(cal);
	}

	private static int dayKey(Calendar cal) {
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	private int dp(int value) {
		return (int) (value * density + 0.5f);
	}
}
