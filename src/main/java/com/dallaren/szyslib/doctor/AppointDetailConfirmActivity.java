/*
 * Shows a doctor the details of one appointment and lets the doctor confirm a refund for it.
 * onCreate binds views, reads the appointment id from the launching Intent, wires the click
 * handlers and then sends a GET for the detail. The reply arrives in succes, which parses the
 * appointment and its images and fills the views through setData. A refund is confirmed in a
 * dialog and then sent as a POST; when it succeeds, succes sets isReFresh and finishes, so finish
 * reports RESULT_OK to the caller. Both requests use the same hDDSPatientId.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.listener.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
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

public class AppointDetailConfirmActivity extends AppointDetailBaseActivity {
    private TextView patient_appoint_info_tv;
    private View appoint_info_layout;
    private TextView appoint_text_tv;
    private TextView appoint_info_name_sex_tv;
    private TextView appoint_info_time_tv;
    private TextView appoint_hospital_dept_tv;
    private ImageView[] appoint_views;
    private Appoint appoint;
    private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();
    /**
     * Appointment id taken from the Intent extra; it stays -1 when the extra is absent, and that
     * -1 is still sent in both requests.
     */
    private int hDDSPatientId;
    /**
     * Set only in succes cases 2 and 3, just before finish, so that finish can report RESULT_OK.
     */
    private boolean isReFresh = false;
    private View appoint_ll_img_list;
    private TextView appoint_info_replyMessage_tv;
    private TextView appoint_info_confirm_tv;
    private ImageView status_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_detail_confirm);
        // Order matters: setupView binds the views that setListener attaches to, and init must set
        // hDDSPatientId before getAppointDetail builds the query.
        setupView();
        init();
        setListener();
        getAppointDetail();
    }

    /**
     * 请求预约详情
     */
    private void getAppointDetail() {
        // Request code 1 matches case 1 in succes. The parameters go in as data rather than on the
        // URL, e.g. roleId=2&hDDSPatientId=57 for id 57.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.GETAPPOINTDETAIL,
                1, handler, "GET");
        String data = "roleId=2&hDDSPatientId=" + hDDSPatientId;
        task.getData(data);
    }

    @Override
    public void init() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", -1);
    }

    /**
     * 医生确认退款
     */
    private void doctorConfirmRefund() {
        // Request code 2 matches case 2 in succes, which sets isReFresh and closes the screen.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.DOCTOR_CONFIRM_REFUND,
                2, handler, "POST");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hDDSPatientId", hDDSPatientId);
        map.put("replyMessage", "");
        // The map is serialised as the POST body instead of a query string.
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, true);
    }

    @Override
    public void setListener() {
        appoint_info_confirm_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refund runs only from the dialog's confirm button, and cancelling changes
                // nothing. The message warns that payment for an appointment the patient did not
                // attend goes back to the patient.
                MyUtils.myWhetherEnterCancel(activity, "如患者没有就诊，已付款将原路返回给患者。请慎重操作！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        doctorConfirmRefund();
                    }
                }, "确认", "取消");
            }
        });

        patient_appoint_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the detail block that setupView hid with GONE. INVISIBLE on the trigger
                // keeps its space, so the layout does not shift.
                appoint_info_layout.setVisibility(View.VISIBLE);
                patient_appoint_info_tv.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        // Without a successful refund no result is set, so the caller receives whatever result the
        // activity already had.
        if (isReFresh)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void succes(int cmd, String data) {
        // The TypeToken lets Gson build an Appoint from the nested info object.
        Type type = new TypeToken<Appoint>() {
        }.getType();
        super.succes(cmd, data);
        switch (cmd) {
            case 1:
                // Replaces data with the inner appoint object, so info and images are both read
                // from it, as in {appoint:{info:{...},images:[...]}}.
                data = ParseJson.parserDataByKey(data, "appoint");
                appoint = new Gson().fromJson(ParseJson.parserDataByKey(data, "info"), type);
                appoint_imgs = ParseJson.parserData(data, FileInfo.class, "images");
                setData();
                visibilityContentView();
                break;
            case 2:
                isReFresh = true;
                finish();
                break;
            case 3:
                isReFresh = true;
                finish();
                break;
            default:
                break;
        }
    }

    private void setData() {
        // With no patientId, nothing is filled here; succes still calls visibilityContentView
        // afterwards.
        if (appoint.getPatientId() != null) {
            appoint_info_replyMessage_tv.setText(appoint.getReplyMessage());
            patientId = appoint.getPatientId();
            appoint_text_tv.setText(appoint.getApplyMessage());
            String ageGender = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(),
                    appoint.getGender());
            appoint_info_name_sex_tv.setText("患者：" + ageGender);
            appoint_info_time_tv.setText("时间：" + MyUtils.formatDate(appoint.getStartTime()));
            appoint_hospital_dept_tv.setText("地点：" + appoint.getHospitalName() + "，" + appoint.getDeptName());

            // With no images the whole strip is GONE. Otherwise every image view, including the
            // two default ones, shares one listener built over the full list.
            if (appoint_imgs.size() > 0) {
                appoint_ll_img_list.setVisibility(View.VISIBLE);
                SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
                View.OnClickListener listener = new ImageOnClickListener(appoint_imgs, activity);
                setImageViewListener(appoint_views, listener);
            } else
                appoint_ll_img_list.setVisibility(View.GONE);
            visibilityContentView();
        }
    }

    /**
     * 设置图片点击监听
     */
    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        // Applies to every view in the array, whether or not an image was downloaded into it.
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        setTitle("预约详情");
        appoint_info_replyMessage_tv = (TextView) findViewById(R.id.appoint_info_replyMessage_tv); // 预约说明
        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
        status_iv = (ImageView) findViewById(R.id.status_iv);
        patient_appoint_info_tv = (TextView) findViewById(R.id.patient_appoint_info_tv);
        appoint_info_layout = findViewById(R.id.appoint_info_layout);
        appoint_info_layout.setVisibility(View.GONE);

        // 展示图片
        appoint_ll_img_list = findViewById(R.id.appoint_ll_img_list);
        // The rows below index 0 and 1 directly, so the strip must contain at least two image
        // views.
        appoint_views = SuizhenUtil.findListViewByView(appoint_ll_img_list);
        /**
         * 设置图片默认加载显示,以后直接获取相应的ImageView
         */
        appoint_views[0].setImageResource(R.drawable.default_img);
        appoint_views[0].setVisibility(View.VISIBLE);
        appoint_views[1].setImageResource(R.drawable.default_img);
        appoint_views[1].setVisibility(View.VISIBLE);
        appoint_text_tv = (TextView) findViewById(R.id.appoint_text_tv); // 患者描述

        SetLayout.setViewRelativeCenter(status_iv, 0.7718F, 0.1457F);
        // Bound before setListener runs, which attaches the refund dialog to this view.
        appoint_info_confirm_tv = (TextView) findViewById(R.id.appoint_info_confirm_tv);
    }

}
