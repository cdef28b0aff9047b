/*
 * Shows a month calendar and returns the date the user taps. init places a CaldroidFragment for
 * the current month and attaches listener. Tapping a date highlights it, sets result code 1 with
 * the date's epoch milliseconds under "date", and finishes. On each month change, updateCaldroid
 * decides which arrow shows and which dates are selectable, and any touch that no child view
 * consumes closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity {
    private CaldroidFragment caldroidFragment;
    /**
     * Last highlighted date; setCustomResourceForDate resets its background before marking the new
     * one.
     */
    private Date selectDate = null;
    /**
     * Current month as 1 to 12, compared with the month count that updateCaldroid receives.
     */
    private int nowMonth;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_suizhen_calendar_head);
        this.init();
    }

    @Override
    public void init() {


        selectDate = new Date();
        nowMonth = Calendar.getInstance().getTime().getMonth() + 1;
        caldroidFragment = new CaldroidFragment();

        final Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give the 1 to 12 month the fragment
        // arguments take.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        caldroidFragment.setCaldroidListener(listener);

    }

    final CaldroidListener listener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            setCustomResourceForDate(date);
            selectDate = date;
            Intent intent = new Intent();
            intent.putExtra("date", selectDate.getTime());
            setResult(1, intent);
            finish();
        }

        // Months are counted from January of the current year, so February of next year becomes 2
        // + 12 = 14 and compares directly with nowMonth.
        @Override
        public void onChangeMonth(int month, int year) {
            //更新左右箭头
            updateCaldroid(month + (year - Calendar.getInstance().get(Calendar.YEAR)) * 12);
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {
            // Swiping is turned off once the view exists, leaving the arrow buttons that
            // updateCaldroid shows or hides as the way to change month.
            caldroidFragment.setEnableSwipe(false);
            caldroidFragment.refreshView();

        }


    };

    private void setCustomResourceForDate(Date date) {
        caldroidFragment.setBackgroundResourceForDate(R.drawable.white, selectDate);
        caldroidFragment.setBackgroundResourceForDate(R.drawable.date_select, date);
        caldroidFragment.refreshView();
    }

    /**
     * For a month after the current one, the right arrow is hidden and selection is limited to
     * that whole month; cal.set(MONTH, month - 1) rolls over into the next year, so 13 gives
     * January of next year. Otherwise the left arrow is hidden and the range runs from now to the
     * end of the current month, so earlier days cannot be selected.
     */
    private void updateCaldroid(int month) {
        if (month > nowMonth) {
            caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
            caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            Date minDate = cal.getTime();
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date maxDate = cal.getTime();
            caldroidFragment.setMaxDate(maxDate);
            caldroidFragment.setMinDate(minDate);
        } else {
            caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
            caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
            Calendar cal = Calendar.getInstance();

            Date minDate = cal.getTime();
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date maxDate = cal.getTime();
            caldroidFragment.setMaxDate(maxDate);
            caldroidFragment.setMinDate(minDate);
        }
        caldroidFragment.refreshView();
    }

    /**
     * Returns true after finishing, so the event counts as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
