/*
 * Shows one follow-up plan fetched by planId, lets the doctor edit its time, title, note, alert
 * switches and lead time, and then posts the update or deletes the plan. onCreate runs init (reads
 * planId and builds the date and unit lists), then setupView, then setListener, and only then
 * getPlanDetail, because the request and the listeners need the views. Server replies come back to
 * succes keyed by request code: 1 fills the form, and 2 (delete) or 3 (update) set RESULT_OK and
 * close the screen. Every edit is written straight into the shared planDetail field, and
 * updatePlan sends the values held there rather than reading the views again.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.WheelFourDialog;
import com.dallaren.szyslib.dialog.WheelTwoDialog;
import com.dallaren.szyslib.domain.PlanDetail;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.Switch;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.AbWheelCallbackToStrong;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPatientListDetail extends BaseActivity implements
        View.OnClickListener {
    private TextView plan_count_tv;
    private ImageView plan_del_iv;
    private View plan_space_view;
    private TextView plan_time_tv;
    private EditText plan_title_et;
    private ImageView del_plan_text_iv;
    private EditText plan_text_et;
    private ImageView plan_text_select_iv;
    private View line;
    private PlanDetail planDetail;
    private int planId;
    private ImageView message_to_patient_iv, del_plan_iv;
    /**
     * Request code for the multi-point picker; onActivityResult only accepts a result that carries
     * this code.
     */
    private static int REQUESTCODE_GET_HOSPITAL = 3;
    /**
     * Last name returned by the picker. It starts empty and is passed back in when the picker is
     * reopened.
     */
    private String hospitalName = "";

    private Switch alertSelfSwitch, alertPatientSwitch;
    private List<String> dateStr;
    /**
     * Days between startDate and endDate from initDate; the wheel callback at the end of the class
     * indexes it with its first wheel position.
     */
    private List<Date> dateTime;
    /**
     * currentDate is the time on display. It is replaced when the plan loads and on each wheel
     * pick, and it seeds WheelFourDialog.
     */
    private Date currentDate, startDate, endDate;
    private TextView hint_time_before_hours_tv;
    private View content_view;

    /**
     * Unit labels for the lead time: index 0 is hours and index 1 is days. It is indexed by the
     * second element from getNumByHour and by the second wheel.
     */
    private List<String> dateStr2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_patient_list_detail);
        init();
        setupView();
        setListener();
        getPlanDetail();
    }

    @Override
    public void setListener() {
        hint_time_before_hours_tv.setOnClickListener(this);
        plan_time_tv.setOnClickListener(this);
        del_plan_iv.setOnClickListener(this);
        right_button_tv.setOnClickListener(this);
        message_to_patient_iv.setOnClickListener(this);
        plan_text_select_iv.setOnClickListener(this);

        // Copies every keystroke into planDetail, so updatePlan sends the edited note. It also
        // fires when setPlanDetail or onActivityResult call setText.
        plan_text_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                planDetail.setNote(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        alertSelfSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stored as 1 or 0, matching the flag values documented in updatePlan.
                        planDetail.setIsAlertSelf(isChecked ? 1 : 0);
                    }
                });

        alertPatientSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        planDetail.setIsAlertPatient(isChecked ? 1 : 0);
                    }
                });

        plan_title_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                planDetail.setTitle(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void init() {
        super.init();
        // Falls back to -1 when the extra is missing; that value is still sent in every request.
        planId = getIntent().getIntExtra("planId", -1);
        initDate();
    }

    /**
     * Builds the unit labels and a one-year date window. startDate is the current hour shifted by
     * -183 through MyUtils.getNextDate, endDate is one calendar year after startDate, and dateStr
     * holds the same days as "yy年MM月dd日" strings.
     */
    private void initDate() {
        dateStr2 = new ArrayList<String>();
        dateStr2.add("小时");
        dateStr2.add("天");

        currentDate = MyUtils.getNowDateOfHour();
        startDate = MyUtils.getNextDate(currentDate, -183);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.YEAR, 1);
        endDate = calendar.getTime();
        dateTime = SuizhenUtil.getDateList(startDate, endDate);
        dateStr = SuizhenUtil
                .getDateStrByDateList(dateTime, "yy年MM月dd日");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or another request code leaves the note unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_GET_HOSPITAL) { // 选取成功后的回掉
                hospitalName = data.getStringExtra("selectName");
                // Replaces the whole note with the picked name; the note watcher then copies it
                // into planDetail.
                plan_text_et.setText(hospitalName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        // arg1 is the request code passed to MyAsyncTask: 1 for the detail load, 2 for the delete,
        // 3 for the update.
        switch (arg1) {
            case 1:
                // Replaces planDetail with the object under the "planDetail" key. From here on the
                // listeners write into this new instance.
                planDetail = ParseJson.parserObject(obj, PlanDetail.class,
                        "planDetail");
                setPlanDetail();
                break;
            case 2:
                t("删除成功");
                // Tells the opening screen, which starts this one for a result, that the plan
                // changed.
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                t("修改成功");
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void setPlanDetail() {
        // The server time format "yyyy-MM-dd HH:mm:ss" is parsed into currentDate, so the time
        // wheel starts from the stored plan time.
        currentDate = MyUtils.getDateFromStr(planDetail.getDatetime(),
                "yyyy-MM-dd HH:mm:ss");

        plan_time_tv.setText(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
        plan_title_et.setText(planDetail.getTitle());
        plan_text_et.setText(planDetail.getNote());
        alertPatientSwitch.setChecked(planDetail.getIsAlertPatient() != 0);
        alertSelfSwitch.setChecked(planDetail.getIsAlertSelf() != 0);
        // Element 0 is shown as the count and element 1 picks the unit label from dateStr2.
        int[] indexNum = SuizhenUtil.getNumByHour(planDetail.getBeforeHours());

        hint_time_before_hours_tv.setText("提前"
                + (indexNum[0] == 0 ? 0 : indexNum[0])
                + dateStr2.get(indexNum[1]));

        // The form stays hidden from setupView until this point, so its fields cannot be edited
        // before planDetail exists.
        content_view.setVisibility(View.VISIBLE);

    }

    /**
     * Sends request code 3 as a JSON POST, but only after verif passes. Every field comes from
     * planDetail, plus planId and the logged-in doctor id.
     */
    private void updatePlan() {
        if (verif()) {
            String url = URLCommd.UPDATE_PLAN;
            MyAsyncTask task = new MyAsyncTask(this, url, 3, handler, "POST");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("planId", planId);// 计划ID
            map.put("title", planDetail.getTitle());// 计划标题
            map.put("doctorId", Constant.USERID);// 医生ID
            map.put("note", planDetail.getNote());// 备注
            map.put("isAlertSelf", planDetail.getIsAlertSelf());// 是否提醒医生，1：提醒，0：不提醒
            map.put("isAlertPatient", planDetail.getIsAlertPatient());// 是否提醒患者，1：提醒，0：不提醒
            map.put("beforeHours", planDetail.getBeforeHours());// 提前小时数
            // Sent in "yyyy-MM-dd HH:mm:ss" format, either as received from the server or as
            // rewritten by a wheel pick.
            map.put("datetime", planDetail.getDatetime());

            String data = ParseJsonOut.parsJsonFromMapToPost(map);
            task.getData(data, true);
        }
    }

    /**
     * Nothing is sent before the plan has loaded. After that only the title is checked. A null or
     * empty title shows a toast and blocks the update.
     */
    private boolean verif() {
        boolean isverif = true;

        if (planDetail == null) {
            return false;
        }
        String title = planDetail.getTitle();
        if (TextUtils.isEmpty(title)) {
            t("标题不能为空");
            isverif = false;
        }
        return isverif;
    }

    /**
     * A GET with a query string such as planId=12&doctorId=… under request code 1; the reply fills
     * the form in setPlanDetail.
     */
    private void getPlanDetail() {
        String url = URLCommd.GET_PLAN_DETAIL;
        MyAsyncTask task = new MyAsyncTask(this, url, 1, handler, "GET");
        String data = "planId=" + planId + "&" + "doctorId=" + Constant.USERID;
        task.getData(data);
    }

    /**
     * Sends request code 2 and is reached only from the confirm dialog in onClick.
     */
    private void delPlan() {
        String url = URLCommd.DEL_PLAN;
        MyAsyncTask task = new MyAsyncTask(this, url, 2, handler, "POST");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("planId", planId);
        map.put("doctorId", Constant.USERID);
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, true);

    }

    @Override
    public void setupView() {
        content_view = findViewById(R.id.content_view);
        // Kept hidden until setPlanDetail makes it visible.
        content_view.setVisibility(View.GONE);

        hint_time_before_hours_tv = (TextView) findViewById(R.id.hint_time_before_hours_tv);
        plan_title_et = (EditText) findViewById(R.id.plan_title_et);
        del_plan_text_iv = (ImageView) findViewById(R.id.del_plan_text_iv);
        plan_text_select_iv = (ImageView) findViewById(R.id.plan_text_select_iv);
        plan_count_tv = (TextView) findViewById(R.id.plan_count_tv);
        plan_del_iv = (ImageView) findViewById(R.id.plan_del_iv);
        plan_text_et = (EditText) findViewById(R.id.plan_text_et);
        plan_time_tv = (TextView) findViewById(R.id.plan_time_tv);
        // Fixed states for this screen: the text delete icon, divider and plan delete icon stay
        // hidden, the spacer is shown and the count label reads "时间".
        del_plan_text_iv.setVisibility(View.GONE);

        line = findViewById(R.id.line);
        line.setVisibility(View.GONE);

        plan_space_view = findViewById(R.id.plan_space_view);
        plan_del_iv.setVisibility(View.GONE);
        plan_space_view.setVisibility(View.VISIBLE);
        plan_count_tv.setText("时间");

        alertSelfSwitch = (Switch) findViewById(R.id.alertSelfSwitch);
        alertPatientSwitch = (Switch) findViewById(R.id.alertPatientSwitch);
        message_to_patient_iv = (ImageView) findViewById(R.id.message_to_patient_iv);
        del_plan_iv = (ImageView) findViewById(R.id.del_plan_iv);

        setTitle("计划详情");
        setRightButtonText("完成");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_plan_iv) {
            // delPlan runs only from the "删除" button; "取消" just closes the dialog.
            MyUtils.myWhetherEnterCancel(activity, "删除计划",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delPlan();
                        }
                    }, "删除", "取消");
        } else if (v.getId() == R.id.top_right_tv) {
            // The done button; updatePlan validates the title before sending anything.
            updatePlan();
        } else if (v.getId() == R.id.plan_time_tv) {
            // Opens at currentDate and reports the chosen date to MyAbWheelCallbackGetDate.
            new WheelFourDialog(currentDate, activity,
                    new MyAbWheelCallbackGetDate(0));
        } else if (v.getId() == R.id.message_to_patient_iv) {
            Intent intent = new Intent();
            intent.setClass(activity, PlanPatientSendSms.class);
            intent.putExtra("planId", planId);
            startActivity(intent);

        } else if (v.getId() == R.id.plan_text_select_iv) {
            Intent intent = new Intent();
            // Passes the previous pick so the picker can open with it.
            intent.putExtra("selectName", hospitalName);
            intent.setClass(activity, SelectMultipointActivity.class);
            startActivityForResult(intent, REQUESTCODE_GET_HOSPITAL);
        }else if (v.getId() == R.id.hint_time_before_hours_tv){
            // This reads planDetail directly, so it relies on the plan having loaded.
            int[] indexNum = SuizhenUtil.getNumByHour(planDetail.getBeforeHours());

            // The first wheel is zero-based while counts start at 1, so a stored count of 3 opens
            // at index 2 and a count of 0 opens at index 0. The second wheel starts on the current
            // unit label.
            new WheelTwoDialog(10,"提前",
                    "请选择",indexNum[0] != 0? indexNum[0]-1:0,dateStr2.get(indexNum[1]),
                    dateStr2, activity, new AbWheelCallback() {
                @Override
                public void wheelCallback(int itemIndex1, int itemIndex2, int itemIndex3) {
                    // Adds 1 to turn the wheel index back into a count. For example, index 1 with
                    // unit index 1 means a count of 2 in "天", and getHourByType converts that to
                    // hours.
                    int hours = SuizhenUtil.getHourByType(itemIndex1+1,itemIndex2);

                    planDetail.setBeforeHours(hours);
                    hint_time_before_hours_tv.setText("提前"+(itemIndex1+1)+dateStr2.get(itemIndex2));
                }
            });
        }
    }

    /**
     * Receives the time chosen in WheelFourDialog as a "yyyy-MM-dd HH:mm:ss" string. It parses the
     * string into currentDate and writes it back in the same format to planDetail and in the
     * display format to plan_time_tv.
     */
    private class MyAbWheelCallbackGetDate implements
            AbWheelCallbackToStrong {
        private int position;

        public MyAbWheelCallbackGetDate(int position) {
            this.position = position;
        }

        @Override
        public void wheelCallback(String date) {

            currentDate = MyUtils.getDateFromStr(date, "yyyy-MM-dd HH:mm:ss");
            planDetail.setDatetime(MyUtils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss"));
            plan_time_tv.setText(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
        }
    }

    /**
     * Builds a time from two wheel indexes: the first selects a day from dateTime and the second
     * is passed to MyUtils.setDateHour. It then stores and shows the result the same way
     * MyAbWheelCallbackGetDate does.
     */
    private AbWheelCallback callback = new AbWheelCallback() {

        @Override
        public void wheelCallback(int itemIndex1, int itemIndex2, int itemIndex3) {
            MyLog.log("itemIndex1:" + itemIndex1);
            MyLog.log("itemIndex2:" + itemIndex2);
            currentDate = MyUtils.setDateHour(dateTime.get(itemIndex1), itemIndex2);
            planDetail.setDatetime(MyUtils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss"));
            plan_time_tv.setText(MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm"));
        }
    };
}
