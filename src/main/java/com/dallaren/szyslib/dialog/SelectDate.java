/*
 * Wraps a Caldroid calendar dialog so a caller can pick one date, optionally bounded by a start
 * and an end date. The picked date reaches the caller as text from MyUtils.getDate through
 * MyCallBack. The calls must run in this order: the constructor, then setParames, which writes the
 * fragment arguments and derives the year and month of each bound, then show. When the calendar
 * view is created and on every month change, updateCaldroid hides the arrows at a bound month and
 * applies min or max dates there. The cal field is shared scratch space.
 */
package com.dallaren.szyslib.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

/**						选择日期的弹窗
 * 1、[手动]获取数据showDate(Date)-->默认为当天
 * 2、设置最大最小日期-setParames(Date, Date, String)
 * 3、对应的按钮、文字，title，可设置-默认为"请选择一个日期"
 * 4、显示并返回数据showDate(Date -> String) -> MyCallBack -> receiveData(String)
 * */
public class SelectDate {

    private FragmentManager fragmentManager;
    private MyCallBack myCallBack;
    private Date endDate, startDate, showDate;//最后期限,第一期限
    private String title;
    /**
     * This scratch calendar is used by initCaldrdid, setDateFromMaxAndMin, the listener and
     * updateCaldroid. Each sets it before reading it, and updateCaldroid may replace it with a new
     * instance.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * These hold the year and 1-based month of endDate, which updateCaldroid compares with the
     * month on screen.
     */
    private int maxYear, maxMonth;
    /**
     * These hold the same values for startDate. Both are 0 when there is no start date, and no
     * real year matches 0.
     */
    private int minYear, minMonth;

    private CaldroidFragment dialogCaldroidFragment;


    /**
     * @param fragmentManager
     * @param myCallBack
     * @param showDate 初始显示的日期
     */
    public SelectDate(FragmentManager fragmentManager, MyCallBack myCallBack, Date showDate) {
        this.fragmentManager = fragmentManager;
        this.myCallBack = myCallBack;
        setShowDate(showDate);
        dialogCaldroidFragment = new CaldroidFragment();
        dialogCaldroidFragment.setCaldroidListener(listener);
    }

    public void setParames(Date endDate, Date startDate, String title) {
        this.endDate = endDate;
        this.startDate = startDate;
        this.title = title;//弹窗显示的文本
        // The arguments must be set before show, because a Fragment cannot take new arguments once
        // it has been added.
        initCaldrdid();//格式化弹窗
        setDateFromMaxAndMin();//设置开始和结束时间
    }

    private void initCaldrdid() {
        //格式化弹窗
        if (title == null) title = "请选择一个日期";
        if (showDate == null) showDate = new Date();
        cal.setTime(showDate);
        Bundle bundle = new Bundle();
        // Calendar.MONTH is 0-based, but the month used here is 1-based, so March becomes 2 + 1 =
        // 3.
        bundle.putInt("month", cal.get(Calendar.MONTH) + 1);
        bundle.putInt("year", cal.get(Calendar.YEAR));
        // With swipe off, the arrow buttons are what change the month, which is why updateCaldroid
        // controls whether they are visible.
        bundle.putBoolean("enableSwipe", false);
        bundle.putBoolean("sixWeeksInCalendar", false);
        bundle.putString("dialogTitle", title);
        dialogCaldroidFragment.setArguments(bundle);
    }

    final CaldroidListener listener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            // The pick is stored first, so when the calendar view is created again it moves to
            // this date.
            setShowDate(date);
            myCallBack.receiveData(MyUtils.getDate(date));
            dialogCaldroidFragment.dismiss();
        }

        @Override
        public void onChangeMonth(int month, int year) {
            Log.i("DXQ", "onChangeMonth.month:" + month);
            updateCaldroid(month, year);
        }

        @Override
        public void onLongClickDate(Date date, View view) {
        }

        @Override
        public void onCaldroidViewCreated() {
            MyLog.log("onCaldroidViewCreated()");
            // moveToDate needs showDate, and setParames has already replaced a null showDate with
            // today.
            dialogCaldroidFragment.moveToDate(showDate);
            cal.setTime(showDate);
            // Applies the bounds for the opening month, converted to the same 1-based month that
            // onChangeMonth passes.
            updateCaldroid(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
            dialogCaldroidFragment.refreshView();
        }
    };

    public void show() {
        dialogCaldroidFragment.show(fragmentManager, "");
    }

    private void setDateFromMaxAndMin() {
        if (endDate != null) {
            cal.setTime(endDate);
            maxYear = cal.get(Calendar.YEAR);
            maxMonth = cal.get(Calendar.MONTH) + 1;
        } else {
            maxYear = 0;
            maxYear = 0;
        }
        if (startDate != null) {
            cal.setTime(startDate);
            minYear = cal.get(Calendar.YEAR);
            minMonth = cal.get(Calendar.MONTH) + 1;
        } else {
            minYear = 0;
            minMonth = 0;
        }
    }

    /**
     * 根据当前月份更新左右箭头和可选日期范围
     * @param month 月份，从1开始
     * @param year  年份
     */
    private void updateCaldroid(int month, int year) {
        Date maxDate = null;
        Date minDate = null;
        //处理边界问题，如果不在范围内则设置范围的最大或者最小值
        if ((year == maxYear && month == maxMonth) || (year == maxYear && month > maxMonth)) {
            cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            maxDate = endDate;
            dialogCaldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
            // The start and end can fall in the same month. In that case both arrows are hidden
            // and both bounds apply.
            if ((year == minYear && month == minMonth) || (year == minYear && month < minMonth)) {
                minDate = startDate;
                dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
            } else {
                dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
            }
        } else if ((year == minYear && month == minMonth) || (year == minYear && month < minMonth)) {
            minDate = startDate;
            cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            dialogCaldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
            dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
        } else {
            dialogCaldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
            dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
        }
        // These values are null for any month without a bound, so only a bound month carries a
        // limit.
        dialogCaldroidFragment.setMaxDate(maxDate);
        dialogCaldroidFragment.setMinDate(minDate);
        dialogCaldroidFragment.refreshView();
    }

    /**
     * 外界获取返回的时间
     */
    public Date getShowDate() {
        return showDate;
    }

    /**
     * 如果需要手动更新日期需要同时调用
     */
    public void setShowDate(Date showDate) {
        this.showDate = showDate;
    }


}
