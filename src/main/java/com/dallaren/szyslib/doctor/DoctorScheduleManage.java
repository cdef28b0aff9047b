/*
 * Shows a month calendar and, for the selected day, the am and pm appointment cycles, each with
 * its patient list and an on/off scheduling switch. Selecting a date in the displayed month GETs
 * that day's details with request code 1. succes then copies the two AppointCycle objects, fills
 * both lists, sizes each list to its rows and sets both switches. Flipping a switch by hand writes
 * isScheduled into the matching cycle and POSTs it with request code 2. isCleck blocks new date
 * taps while a load runs, and touchOff keeps the switch changes made during loading from being
 * posted.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DoctorSchedulePatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.AppointCycle;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.Switch;
import com.dallaren.szyslib.view.XListView;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({"ShowToast", "NewApi", "ClickableViewAccessibility"})
public class DoctorScheduleManage extends BaseActivity {

    private XListView am_listView;
    private DoctorSchedulePatientAdapter am_adapter;
    private List<Patient> am_patient;
    private View am_headView;
    private Switch am_switch;
    private TextView tv_am;

    private List<Patient> pm_patient;
    private View pm_headView;
    private Switch pm_switch;
    private TextView tv_pm;
    private XListView pm_listView;
    private DoctorSchedulePatientAdapter pm_adapter;
    private CaldroidFragment caldroidFragment;
    private TextView title;
    // Cycles from the last successful load; a switch change edits one of them and posts it whole.
    private AppointCycle am_appointCycle;
    private AppointCycle pm_appointCycle;
    private ScrollView schedule_scrollView;

    // 当前日期
    private String selectDate = null;
    // Zero-based month from Date.getMonth, so January is 0, while Caldroid months here are
    // one-based.
    private int nowMonth;// 当前月份
    // One-based month currently shown by the calendar, set in onChangeMonth.
    private int selectMonth;// 点击选择的月份
    // False while a day's details are loading; date taps during that time only show a "please
    // wait" toast.
    private boolean isCleck = true;
    // Set true on any touch of a switch and reset to false when a day finishes loading, so the
    // setChecked calls in succes do not post.
    private boolean touchOff = false;// 监听排班设置开关只对手动操作有效
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MyLog.log("am_switch.setonTouch");
            touchOff = true;
            return false;
        }
    };
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switch state maps to 1 when on and 0 when off, the value kept in isScheduled.
            int isScheduled = isChecked ? 1 : 0;

            MyLog.log("am_switch.setOnCheckedChange:" + isChecked);
            if (touchOff) {
                // The am switch updates the am cycle and posts with type 1; anything else counts
                // as pm.
                if (buttonView.getId() == am_switch.getId()) {
                    am_appointCycle.setIsScheduled(isScheduled);
                    changeScheduleStatus(1);
                } else {
                    pm_appointCycle.setIsScheduled(isScheduled);
                    changeScheduleStatus(2);
                }
            }

        }
    };

    // 日历控件监听
    final CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {

            if (isCleck) {
                // Taps on days outside the displayed month, such as the overflow days of the
                // six-week grid, hide the detail panel instead of loading. Example: with April
                // shown, selectMonth is 4, and a tapped 1 May gives getMonth()+1 = 5, so it hides.
                if (selectMonth != date.getMonth() + 1) {
                    schedule_scrollView.setVisibility(View.GONE);
                } else {
                    schedule_scrollView.setVisibility(View.VISIBLE);
                    // Must run before selectDate is reassigned, because it clears the highlight of
                    // the old selectDate.
                    setCustomResourceForDate(date);
                    selectDate = MyUtils.getDate(date);
                    getAppointDetailByDate(selectDate);
                }

            } else
                t("正在获取日程列表，请稍后!");
        }

        @Override
        public void onChangeMonth(int month, int year) {
            String s = "month: " + month + " year: " + year;
            Log.i("DXQ", "month:" + month);
            Log.i("DXQ", "nowMonth:" + nowMonth);
            selectMonth = month;
            // Navigation is limited to the current month and the month after it. In March,
            // nowMonth is 2: month 3 shows only the right arrow, and month 4 shows only the left.
            if (month != nowMonth + 1) {
                caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
                caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
            } else {
                caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
                caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init adds the calendar fragment and its listener; setupView must run before setListener,
        // which attaches to the switches it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_schedule);
        init(savedInstanceState);
        setupView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null only clears the old highlight; today is then loaded without being
        // highlighted.
        setCustomResourceForDate(null);
        selectDate = MyUtils.getDate(new Date());
        getAppointDetailByDate(selectDate);
        // Swipe is turned off here, so month changes come only from the arrows that onChangeMonth
        // shows and hides.
        caldroidFragment.setShowNavigationArrows(true);
        caldroidFragment.setEnableSwipe(false);
        caldroidFragment.refreshView();
    }


    // Type 1 posts the am cycle; any other value posts the pm cycle.
    private void changeScheduleStatus(int type) {
        String data;
        if (type == 1) {
            data = "jsonReq=" + ParseJsonOut.parsJsonFromObject(am_appointCycle).toString();
        } else {
            data = "jsonReq=" + ParseJsonOut.parsJsonFromObject(pm_appointCycle).toString();
        }
        MyLog.log(data);
        // Request code 2; succes only handles case 1, so a successful status change updates no
        // views.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.CHANGE_SCHEDULE_STATUS, 2, handler, "POST");
        task.getData(data);
    }

    // 获取预约详情
    private void getAppointDetailByDate(String date) {
        // The date is the yyyy-MM-dd string that succes later uses as the key into
        // "appointDetail".
        String data = "&doctorId=" + Constant.USERID + "&date=" + date;
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_APPOINTDETAIL_BYDATE + data, 1, handler, "GET");
        task.getData(null);
        // 防止连点
        isCleck = false;
    }

    @Override
    public void setListener() {
        am_switch.setOnTouchListener(mOnTouchListener);
        pm_switch.setOnTouchListener(mOnTouchListener);
        am_switch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Acts like the pm branch of mOnCheckedChangeListener: a manual flip sets isScheduled on
        // the pm cycle and posts it with type 2.
        pm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int i = isChecked ? 1 : 0;

                MyLog.log("am_switch.setOnCheckedChange:" + isChecked);
                if (touchOff) {
                    pm_appointCycle.setIsScheduled(i);
                    changeScheduleStatus(2);
                }
            }
        });
    }

    @Override
    public void setupView() {
        schedule_scrollView = (ScrollView) findViewById(R.id.schedule_scrollView);
        // 标题
        title = (TextView) findViewById(R.id.top_title);
        title.setText("日程管理");
        // listview头
        am_headView = View.inflate(this, R.layout.item_doctor_schdule_head, null);
        am_switch = (Switch) am_headView.findViewById(R.id.schedule_list_switch);
        tv_am = (TextView) am_headView.findViewById(R.id.schedule_list_title);
        pm_headView = View.inflate(this, R.layout.item_doctor_schdule_head, null);
        pm_switch = (Switch) pm_headView.findViewById(R.id.schedule_list_switch);
        tv_pm = (TextView) pm_headView.findViewById(R.id.schedule_list_title);
        // Both headers use the same layout; only the pm title is changed here.
        tv_pm.setText("下午");
        // 列表
        am_listView = (XListView) findViewById(R.id.schedule_am_list);
        pm_listView = (XListView) findViewById(R.id.schedule_pm_list);

        // 数据空间
        am_patient = new ArrayList<>();
        pm_patient = new ArrayList<>();

        am_adapter = new DoctorSchedulePatientAdapter(this, am_patient);
        pm_adapter = new DoctorSchedulePatientAdapter(this, pm_patient);

        // 设置头部
        am_listView.addHeaderView(am_headView);
        pm_listView.addHeaderView(pm_headView);

        // 设置适配器
        am_listView.setPullLoadEnable(false);
        am_listView.setPullRefreshEnable(false);
        pm_listView.setPullLoadEnable(false);
        pm_listView.setPullRefreshEnable(false);
        am_listView.setAdapter(am_adapter);
        pm_listView.setAdapter(pm_adapter);
    }

    /**
     * 初始化日历控件
     *
     * @param savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        // Date.getMonth gives a zero-based month, which onChangeMonth compares after adding 1.
        Calendar myCal = Calendar.getInstance();
        Date myDate = myCal.getTime();
        nowMonth = myDate.getMonth();

        caldroidFragment = new CaldroidFragment();
        if (savedInstanceState != null) {
            // After recreation the fragment restores its month and selection from the key written
            // in onSaveInstanceState.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Caldroid is given a one-based month, hence the +1 on Calendar.MONTH.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }
        // 将控件放置于自定义的布局中
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        caldroidFragment.setCaldroidListener(listener);
    }

    // Colours the day 18 days before today blue and the day 16 days after today green, both with
    // white text.
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, -18);
        Date blueDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 16);
        Date greenDate = cal.getTime();

        if (caldroidFragment != null) {
            caldroidFragment.setBackgroundResourceForDate(R.color.blue, blueDate);
            caldroidFragment.setBackgroundResourceForDate(R.color.green, greenDate);
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }

    // Resets the previous selectDate to a white background, then highlights date if one is given,
    // and redraws once.
    private void setCustomResourceForDate(Date date) {
        if (StringUtil.notEmpty(selectDate)) {
            Date myDate = DateUtil.str2Date(selectDate, "yyyy-MM-dd");
            caldroidFragment.setBackgroundResourceForDate(R.drawable.white, myDate);
        }
        if (date != null) {
            caldroidFragment.setBackgroundResourceForDate(R.drawable.date_select, date);
        }
        caldroidFragment.refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // Cleared before the switches are set below, so those programmatic changes do not
                // post.
                touchOff = false;
                // The day's object is found under appointDetail, keyed by the selected date
                // string.
                String json = ParseJson.parserDataByKey(
                        ParseJson.parserDataByKey(obj, "appointDetail"), selectDate);
                String amStr = ParseJson.parserDataByKey(json, "am");
                String pmStr = ParseJson.parserDataByKey(json, "pm");
                MyLog.log("pmStr:" + pmStr);
                MyLog.log("amStr:" + amStr);
                am_appointCycle = (AppointCycle) ParseJson.parserDataByName(amStr, AppointCycle.class);
                // The doctor id is filled in locally so that a later status POST carries it.
                am_appointCycle.setDoctorId(Constant.USERID);
                pm_appointCycle = (AppointCycle) ParseJson.parserDataByName(pmStr, AppointCycle.class);
                pm_appointCycle.setDoctorId(Constant.USERID);
                am_patient = ParseJson.parserData(amStr, Patient.class, "patientList");
                pm_patient = ParseJson.parserData(pmStr, Patient.class, "patientList");
                ViewGroup.LayoutParams params = am_listView.getLayoutParams();
                if (am_patient.size() > 0) {
                    // Height is 50dp per patient plus 100dp. Example: if dip2px gives 100px for
                    // 50dp and 200px for 100dp, three patients give 3×100+200 = 500px. An empty
                    // list keeps only the 100dp.
                    params.height = DensityUtil.dip2px(this, 50) * am_patient.size()
                            + DensityUtil.dip2px(this, 100);
                    am_adapter.updateData(am_patient);
                } else {
                    params.height = DensityUtil.dip2px(this, 100);
                    am_adapter.updateData(am_patient);
                }
                am_listView.setLayoutParams(params);
                params = pm_listView.getLayoutParams();
                if (pm_patient.size() > 0) {
                    params.height = DensityUtil.dip2px(this, 50) * pm_patient.size()
                            + DensityUtil.dip2px(this, 100);
                    pm_adapter.updateData(pm_patient);
                } else {
                    params.height = DensityUtil.dip2px(this, 100);
                    pm_adapter.updateData(pm_patient);
                }
                pm_listView.setLayoutParams(params);
                if (am_appointCycle.getIsScheduled() == 1)
                    am_switch.setChecked(true);
                else
                    am_switch.setChecked(false);
                if (pm_appointCycle.getIsScheduled() == 1)
                    pm_switch.setChecked(true);
                else
                    pm_switch.setChecked(false);
                // Moves the scroll view back near its top after the list heights change.
                schedule_scrollView.scrollTo(10, 10);
                // Loading is done, so date taps are accepted again.
                isCleck = true;
                break;
        }
    }

    @Override
    public void requestFailed(int arg1) {
        // A failed load also re-enables date taps; otherwise every later tap would only show the
        // wait toast.
        if (arg1 == 1) {
            isCleck = true;
        }
    }

}
