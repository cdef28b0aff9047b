/*
 * Shows a doctor the details of an appointment that is waiting for the patient's payment, and lets
 * the doctor cancel it with a reason. onCreate binds the views, reads the appointment id from the
 * intent, attaches listeners and sends a GET request tagged 1. The response reaches succes, which
 * parses the appointment and its images and fills the screen through setData. Cancelling goes from
 * the dialog callback into the replyMessage field, then to cancelAppoint, which POSTs a request
 * tagged 2. On success that sets isReFresh and finishes, and finish then reports RESULT_OK so the
 * opener can reload.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.RejectAppointEditTextDialog;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.listener.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生接到预约，待支付页面
 */
public class AppointDetailNotPayActivity extends AppointDetailBaseActivity {
    private TextView appoint_hospital_dept_tv;
    private TextView appoint_info_time_tv;
    private TextView appoint_info_name_sex_tv;
    private ImageView status_iv, cancel_appoint_iv;
    private TextView patient_appoint_info_tv;
    private View appoint_info_layout;
    private View appoint_ll_img_list;
    private TextView appoint_text_tv;
    /**
     * Image slots found inside appoint_ll_img_list by SuizhenUtil.findListViewByView; setupView
     * indexes slots 0 and 1, so the container must hold at least two.
     */
    private ImageView[] appoint_views;

    // 数据模型
    private Appoint appoint;
    /**
     * Starts empty and is replaced by the parsed "images" list in succes case 1, so setData's size
     * check sees the server data.
     */
    private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();
    private TextView appoint_number, appoint_info_pay_time_tv, appoint_info_replyMessage_tv;


    /**
     * Comes from the "hDDSPatientId" intent extra, or -1 when the extra is missing; both the
     * detail request and the cancel request send it.
     */
    private int hDDSPatientId;
    /**
     * Written by the dialog callback immediately before cancelAppoint reads it.
     */
    private String replyMessage;
    /**
     * Set only after a cancel succeeds; finish reads it to decide whether to return RESULT_OK.
     */
    private boolean isReFresh = false;


    /**
     * The order matters: setupView must run before setListener because the listeners attach to
     * views it finds, and init must run before getAppointDetail because the URL embeds
     * hDDSPatientId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_detail_not_pay);
        setupView();
        init();
        setListener();
        getAppointDetail();
    }

    /**
     * Tags the request with 1, the case in succes that parses the appointment; with id 57 the URL
     * ends in "&roleId=2&hDDSPatientId=57".
     */
    private void getAppointDetail() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.GETAPPOINTDETAIL + "&roleId=2&hDDSPatientId="
                        + hDDSPatientId, 1, handler, "GET");
        task.getData(null);
    }

    @Override
    public void init() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", -1);
    }

    @Override
    public void setListener() {
        // Tapping the summary text reveals appoint_info_layout, which setupView hid, and makes the
        // text INVISIBLE, so it keeps its space in the layout.
        patient_appoint_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appoint_info_layout.setVisibility(View.VISIBLE);
                patient_appoint_info_tv.setVisibility(View.INVISIBLE);
            }
        });
        cancel_appoint_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RejectAppointEditTextDialog(activity, new MyCallBack() {
                    @Override
                    public void receiveData(Object data) {
                        // The dialog hands the typed reason in as an Object; it is stored as a
                        // string and sent at once.
                        replyMessage = data.toString();
                        cancelAppoint();
                    }

                    @Override
                    public void enterEditText(EditText editText) {
                    }
                }, "取消原因", R.drawable.appoint_dialog_cancel).show();
            }
        });
    }

    /**
     * Puts the id and reason into a map, turns it into a POST body with ParseJsonOut and tags the
     * request 2, so succes finishes the screen when it succeeds.
     */
    public void cancelAppoint() {
        final MyAsyncTask task = new MyAsyncTask(handler, activity);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hDDSPatientId", hDDSPatientId);
        map.put("replyMessage", replyMessage);
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.setParameter(URLCommd.CANCEL_APPOINT_BY_DOCTOR, 2, "POST");
        task.getData(data, true);
    }

    /**
     * RESULT_OK is set only after a successful cancel; leaving any other way sets no result here.
     */
    @Override
    public void finish() {
        if (isReFresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void succes(int what, String json) {
        Type type = new TypeToken<Appoint>() {
        }.getType();
        // The base handler runs before the switch, ahead of any parsing or finish.
        super.succes(what, json);
        switch (what) {
            case 1:
                // The response nests "info" and "images" under "appoint"; "info" is decoded with
                // Gson using the Appoint TypeToken built above.
                String result = ParseJson.parserDataByKey(json, "appoint");
                appoint = new Gson().fromJson(ParseJson.parserDataByKey(result, "info"), type);
                appoint_imgs = ParseJson.parserData(result, FileInfo.class, "images");
//                预约的信息
                setData();
                break;
            case 2:
                t("已取消");
                isReFresh = true;
                finish();
                break;
        }
    }

    private void setData() {
        // patientId is not declared in this class; it is inherited and set from the loaded
        // appointment.
        patientId = appoint.getPatientId();
        // An unpaid appointment has no booking number or pay time yet, so both fields show the
        // waiting-for-payment text.
        appoint_number.setText("等待患者支付");
        appoint_info_pay_time_tv.setText("等待患者支付");
        appoint_info_replyMessage_tv.setText(appoint.getReplyMessage());
        appoint_text_tv.setText(appoint.getApplyMessage());
        String str = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(), appoint.getGender());
        appoint_info_name_sex_tv.setText("患者：" + str);
        appoint_info_time_tv.setText("时间：" + MyUtils.formatDate(appoint.getStartTime()));
        appoint_hospital_dept_tv.setText("地点：" + appoint.getHospitalName() + "，" + appoint.getDeptName());
        // When there are images, they are downloaded into the slots and one shared listener opens
        // the whole list; when there are none, the image row is removed from the layout.
        if (appoint_imgs.size() > 0) {
            appoint_ll_img_list.setVisibility(View.VISIBLE);
            SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
            View.OnClickListener listener = new ImageOnClickListener(
                    appoint_imgs, activity);
            setImageViewListener(appoint_views, listener);
        } else {
            appoint_ll_img_list.setVisibility(View.GONE);
        }
        // Called last, after every field is filled.
        visibilityContentView();
    }

    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setupView() {
        // The base setup runs first, before the title is set and the views of this layout are
        // looked up.
        super.setupView();
        setTitle("预约详情");
        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
        status_iv = (ImageView) findViewById(R.id.status_iv);
        patient_appoint_info_tv = (TextView) findViewById(R.id.patient_appoint_info_tv);
        appoint_info_layout = findViewById(R.id.appoint_info_layout);
        // Stays hidden until patient_appoint_info_tv is tapped.
        appoint_info_layout.setVisibility(View.GONE);
        appoint_ll_img_list = findViewById(R.id.appoint_ll_img_list);
        appoint_views = SuizhenUtil.findListViewByView(appoint_ll_img_list);
        // The first two slots show a placeholder and are visible before any download replaces
        // them.
        appoint_views[0].setImageResource(R.drawable.default_img);
        appoint_views[0].setVisibility(View.VISIBLE);
        appoint_views[1].setImageResource(R.drawable.default_img);
        appoint_views[1].setVisibility(View.VISIBLE);

        appoint_text_tv = (TextView) findViewById(R.id.appoint_text_tv);
        cancel_appoint_iv = (ImageView) findViewById(R.id.cancel_appoint_iv);

        // 设置控件水平位置
        SetLayout.setViewRelativeCenter(status_iv, 0.7718f, 0.1457f);
        appoint_number = (TextView) findViewById(R.id.appoint_number);
        appoint_info_pay_time_tv = (TextView) findViewById(R.id.appoint_info_pay_time_tv);
        appoint_info_replyMessage_tv = (TextView) findViewById(R.id.appoint_info_replyMessage_tv);

    }


}
