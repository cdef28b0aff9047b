/*
 * Shows a Caldroid month calendar in a popup dropped below a given view and tracks the tapped
 * date. ShowPop inflates the layout and calls init, which sets the selection to now, records the
 * current month and embeds a fresh fragment opened on the current month and year. The listener
 * highlights each tap and, on every month change, limits both navigation and selectable dates. The
 * current month only offers the forward arrow, and its range starts now. Any other month only
 * offers the back arrow and allows its whole span. dismiss closes the popup and drops the
 * reference.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

public class PopCalender extends BasePop {

	private CaldroidFragment caldroidFragment;
	private Date selectDate = null;
	private FragmentManager fragmentManager;
	private View contentView;
	private int nowMonth;
	private Activity activity;
	private View bottonView;

	public PopCalender(Activity activity, FragmentManager fragmentManager,
			View bottonView) {
		this.fragmentManager = fragmentManager;
		this.activity = activity;
		this.bottonView = bottonView;
	}

	public void ShowPop() {

		// 加载弹出框布局
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.my_suizhen_calendar_head, null);
		init();

		popupWindow = new MyPopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.showAsDropDown(bottonView, 0, 0);

	}

	public void init() {
		selectDate = new Date();
		// Calendar months are 0-based, so adding 1 gives 1 to 12, the same scale as the month
		// Caldroid passes to onChangeMonth.
		nowMonth = Calendar.getInstance().getTime().getMonth() + 1;
		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
		caldroidFragment.setArguments(args);

		FragmentTransaction t = fragmentManager.beginTransaction();
		// The fragment fills the calendar1 container inside the popup layout; it is committed
		// before ShowPop creates and shows the popup.
		t.replace(contentView.findViewById(R.id.calendar1).getId(),
				caldroidFragment);
		t.commit();
		caldroidFragment.setCaldroidListener(listener);
	}

	/**
	 * 翻页监听
	 */
	final CaldroidListener listener = new CaldroidListener() {
		@Override
		public void onSelectDate(Date date, View view) {
			// Runs before selectDate is overwritten, so the previously selected date can be reset.
			setCustomResourceForDate(date);
			selectDate = date;
		}

		@Override
		public void onChangeMonth(int month, int year) {
			updateCaldroid(month);
		}

		@Override
		public void onLongClickDate(Date date, View view) {

		}

		@Override
		public void onCaldroidViewCreated() {
			// Turning swipe off once the view exists means months change only through the arrow
			// buttons, which trigger onChangeMonth.
			caldroidFragment.setEnableSwipe(false);
			caldroidFragment.refreshView();
		}

	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * 点击改变背景颜色
	 * 
	 * @param date
	 */
	private void setCustomResourceForDate(Date date) {
		// Paints the previous selection white and the new date with the selection drawable; on the
		// first tap the previous date is the init time.
		caldroidFragment.setBackgroundResourceForDate(R.drawable.white,
				selectDate);
		caldroidFragment.setBackgroundResourceForDate(R.drawable.date_select,
				date);
		caldroidFragment.refreshView();
	}

	/**
	 * 控制翻页：本月只能向后翻，之后的月份只能向前翻，并限定可选日期范围
	 */
	private void updateCaldroid(int month) {

		if (month != nowMonth) {
			caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
			caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
			// 获取month 月份最大天数
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, month - 1);
			cal.set(Calendar.DATE, 1);
			// A month number below the current one is treated as next year: with nowMonth 12,
			// month 1 means January of the following year.
			if (month < nowMonth) {
				cal.add(Calendar.YEAR, 1);
			}
			Date minDate = cal.getTime();
			// getActualMaximum gives the month's length, for example 28 for February in a non-leap
			// year, so the range runs from day 1 to the last day.
			cal.set(Calendar.DATE, (cal.getActualMaximum(Calendar.DATE)));
			Date maxDate = cal.getTime();
			caldroidFragment.setMaxDate(maxDate);
			caldroidFragment.setMinDate(minDate);
		} else {
			caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
			caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
			Calendar cal = Calendar.getInstance();
			// In the current month the earliest selectable date is now, so earlier days of this
			// month are excluded.
			Date minDate = cal.getTime();
			cal.set(Calendar.DATE, (cal.getActualMaximum(Calendar.DATE)));
			Date maxDate = cal.getTime();
			caldroidFragment.setMaxDate(maxDate);
			caldroidFragment.setMinDate(minDate);

		}

		caldroidFragment.refreshView();
	}

	@Override
	public void dismiss() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
