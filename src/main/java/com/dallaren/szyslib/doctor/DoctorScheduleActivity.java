/*
 * Lets a doctor view and edit a weekly schedule of seven days, each split into am, pm and nt
 * slots, and then publish it. On creation it GETs the saved schedule with request code 1. A
 * success fills schedule_list from the "week" object. A failure with statusNum 27 sets isFirst to
 * 1 and fills seven blank days instead. Tapping a slot in the adapter sends a message to mHandler,
 * which caches that slot's DoctorScheduleInfo and opens MultipointInfoActivity to edit it.
 * Publishing turns schedule_list into one JSON body and POSTs it with request code 2, closing the
 * screen on success.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DoctorScheduleFiveAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.DoctorScheduleInfo;
import com.dallaren.szyslib.domain.DoctorScheduleThree;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:医生排班
 *
 */


public class DoctorScheduleActivity extends BaseActivity {

    private ImageView back;
    private View view_top;
    private TextView title;

    private View headView;
    private TextView doctor_schedile_comit;
    /**
     * One entry per weekday, in index order 0 to 6; the index becomes the "week"+i key on upload.
     */
    private List<DoctorScheduleThree> schedule_list;
    /**
     * Last request body built by parseData; comitData reads it, so parseData must run first.
     */
    private JSONObject data;
    private DoctorScheduleFiveAdapter doctorScheduleAdapter;
    private MyAsyncTask task;
    private XListView schedule_listview;
    /**
     * Sent as "isFirst" on publish; set to 1 only when the initial load fails with statusNum 27.
     */
    private int isFirst = 0;
    /**
     * Set by reFreshData; when true, leaving via the back button asks whether to publish first.
     */
    private boolean isChanged = false;

    /**
     * init must run before setupView, because setupView attaches the adapter that init creates;
     * setListener needs the views that setupView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_schedule_layout);

        init();

        setupView();
        setListener();
        getData();


    }

    @Override
    public void reFreshData() {
        // Any refresh counts as an unpublished edit, so the back button will prompt.
        isChanged = true;
        doctorScheduleAdapter.notifyDataSetChanged();
    }


    private void getData() {
        // Request code 1 ties this GET to case 1 in succes and fail.
        task = new MyAsyncTask(this, URLCommd.GET_DOCTOR_SHEDULE + "&userId=" + Constant.USERID, 1, handler, "GET");
        task.getData(null, true);
    }

    @Override
    public void init() {


        schedule_list = new ArrayList<>();
        // The adapter shares schedule_list and gets mHandler, which opens the slot editor when a
        // slot is tapped.
        doctorScheduleAdapter = new DoctorScheduleFiveAdapter(this, schedule_list, mHandler);

    }

    @Override
    public void setListener() {
        doctor_schedile_comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With edits, the dialog offers to publish ("发布") or to leave without publishing
                // ("不发布"); without edits it closes at once.
                if (isChanged)
                    MyUtils.myWhetherEnterCancel(activity, "发现排班有修改，是否发布", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parseData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "发布", "不发布");
                else
                    finish();
            }
        });
    }

    /**
     * Builds seven blank days keyed "week0" to "week6" for a doctor with no saved schedule.
     */
    private void defaultData() {
        for (int i = 0; i < 7; i++) {
            DoctorScheduleThree doctorSchedule = new DoctorScheduleThree("week" + i);

            schedule_list.add(doctorSchedule);
        }
        doctorScheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds {"week":{"week0":{...},...,"week6":{...}},"userId":...,"isFirst":...}. Each day is
     * turned into JSON by Gson and re-parsed into a JSONObject, so it nests as an object and not
     * as a quoted string.
     */
    private void parseData() {
        Gson week = new Gson();
        data = new JSONObject();
        JSONObject list = new JSONObject();
        try {
            for (int i = 0; i < schedule_list.size(); i++) {
                list.put("week" + i, new JSONObject(week.toJson(schedule_list.get(i))));
                MyLog.log("week" + i, week.toJson(schedule_list.get(i)));
            }

            data.put("week", list);
            data.put("userId", Constant.USERID);
            data.put("isFirst", isFirst);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // The request body is also written out through SuizhenUtil before it is posted.
        SuizhenUtil.writeToFile(data.toString());
        comitData();
    }

    private void comitData() {
        task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.ADD_DOCTOR_SHEDULE, 2, "POST");
        // The server receives the schedule as a form field named jsonReq.
        task.getData("jsonReq=" + data.toString(), true);
    }


    @Override
    public void setupView() {
        headView = View.inflate(this, R.layout.item_schedule_list_head_1, null);


        back = (ImageView) findViewById(R.id.top_back_img);
        title = (TextView) findViewById(R.id.top_title);
        view_top = findViewById(R.id.view_top);
        view_top.setVisibility(View.GONE);

        title.setText("排班计划");
        doctor_schedile_comit = (TextView) findViewById(R.id.top_right_tv);
        doctor_schedile_comit.setVisibility(View.VISIBLE);
        doctor_schedile_comit.setText("发布");

        schedule_listview = (XListView) findViewById(R.id.my_schedule_listview);
        schedule_listview.addHeaderView(headView);

        schedule_listview.setPullLoadEnable(false);
        schedule_listview.setPullRefreshEnable(false);

        schedule_listview.setAdapter(doctorScheduleAdapter);

    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // The response's "week" value holds one sub-object per day, which setWeekDate
                // unpacks.
                String week = ParseJson.parserDataByKey(obj, "week");
                setWeekDate(week);


                // setWeekDate has already appended to schedule_list; updateData hands that list to
                // the adapter.
                doctorScheduleAdapter.updateData(schedule_list);
                break;
            case 2:
                // Case 2 is the publish POST; success shows a toast and closes the screen.
                t("发布成功");
                finish();
                break;
        }
    }

    /**
     * For each index i from 0 to 6 it reads "week"+i and builds its am, pm and nt slots. The
     * results are appended in order, so list position equals weekday index.
     */
    private void setWeekDate(String week) {
        for (int i = 0; i < 7; i++) {
            DoctorScheduleThree doctorSchedule = new DoctorScheduleThree();
            String Weekstr = ParseJson.parserDataByKey(week, "week" + i);
            Type type = new TypeToken<DoctorScheduleInfo>() {
            }.getType();
            DoctorScheduleInfo am = new Gson()
                    .fromJson(ParseJson.parserDataByKey(Weekstr, "am"), type);
            MyLog.log("am.getStartTime():" + am.getStartTime());
            // A slot with an empty startTime is rebuilt from type defaults (1 am, 2 pm, 3 nt),
            // keeping only hDDId, hospitalName and isScheduled from the server copy.
            if (TextUtils.isEmpty(am.getStartTime())) {
                am = DoctorScheduleInfo.getDoctorScheduleInfoByType(1, am.gethDDId(), am.getHospitalName(), am.getIsScheduled());
            }
            doctorSchedule.setAm(am);

            DoctorScheduleInfo pm = new Gson()
                    .fromJson(ParseJson.parserDataByKey(Weekstr, "pm"), type);
            if (TextUtils.isEmpty(pm.getStartTime())) {
                pm = DoctorScheduleInfo.getDoctorScheduleInfoByType(2, pm.gethDDId(), pm.getHospitalName(), pm.getIsScheduled());
            }
            doctorSchedule.setPm(pm);

            DoctorScheduleInfo nt = new Gson()
                    .fromJson(ParseJson.parserDataByKey(Weekstr, "nt"), type);

            if (TextUtils.isEmpty(nt.getStartTime())) {
                nt = DoctorScheduleInfo.getDoctorScheduleInfoByType(3, nt.gethDDId(), nt.getHospitalName(), nt.getIsScheduled());
            }
            doctorSchedule.setNt(nt);

            schedule_list.add(doctorSchedule);
        }
        MyLog.log(schedule_list.get(0).getAm().toString());

    }

    @Override
    public void fail(int arg1, String obj) {
        super.fail(arg1, obj);
        switch (arg1) {
            case 1:
                // Only statusNum "27" on the initial GET switches to first-time mode; any other
                // failure leaves the list empty.
                if (ParseJson.parserDataByKey(obj, "statusNum").equals("27")) {
                    isFirst = 1;
                    defaultData();
                }

                break;
        }
        MyLog.i("DXQ", "不成功:" + obj);
    }

    /**
     * Receives slot taps from the adapter: arg1 is the weekday index and what selects the slot (1
     * am, 2 pm, 3 nt).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            DoctorScheduleThree doctorSchedule = schedule_list.get(msg.arg1);
            DoctorScheduleInfo scheduleInfo = null;
            // For any other what, scheduleInfo stays null and timeType -1, and both are still
            // passed on.
            int timeType = -1;
            switch (msg.what) {
                case 1:// am
                    scheduleInfo = doctorSchedule.getAm();
                    timeType = 1;
                    break;
                case 2:// pm
                    scheduleInfo = doctorSchedule.getPm();
                    timeType = 2;
                    break;
                case 3:// nt
                    scheduleInfo = doctorSchedule.getNt();
                    timeType = 3;
                    break;
                default:
                    break;
            }
            // The chosen slot object goes to the editor through the application cache under
            // DOCTOR_SCHEDULE_INFO, not through the Intent.
            myApplication.cacheMap.put(DOCTOR_SCHEDULE_INFO, scheduleInfo);
            Intent intent = new Intent();

            // type 2 and timeType are the only extras passed; the slot data travels through the
            // cache above.
            intent.putExtra("type", 2);
            intent.putExtra("timeType", timeType);
            intent.setClass(activity, MultipointInfoActivity.class);
            // The result comes back under ISREFRESH_ACTIVITY_REQUESTCODE.
            startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
        }

        ;
    };


}
