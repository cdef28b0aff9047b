/*
 * Shows a doctor the details of an appointment along with the amount due and the amount paid.
 * onCreate binds views, reads the appointment id from the Intent, wires the click handlers and
 * sends a GET with its parameters appended to the URL. The reply arrives in succes, which parses
 * the appointment and its images and fills the views in setData. Cases 2 and 3 of succes show a
 * toast, set isReFresh and finish, so finish returns RESULT_OK to the caller.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.listener.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppointDetailDoneActivity extends AppointDetailBaseActivity {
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
     * It is -1 when the extra is missing, and that -1 is still appended to the URL.
     */
    private int hDDSPatientId;
    /**
     * Set only in succes cases 2 and 3, just before finish, so that finish can report RESULT_OK.
     */
    private boolean isReFresh = false;
    private View appoint_ll_img_list;

    private TextView appoint_info_order_pay_tv; // 订单实付
    private TextView appoint_info_pay_fee_tv;// 应付

    private ImageView cancel_appoint_iv; // 取消预约图片
    private ImageView status_iv;
    private String replyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_detail_done);
        // setupView must bind the views before setListener uses them, and init must set
        // hDDSPatientId before getAppointDetail builds the URL.
        setupView();
        init();
        setListener();
        getAppointDetail();
    }

    /**
     * 请求预约详情
     */
    private void getAppointDetail() {
        // The parameters are joined onto the URL and getData receives null, e.g.
        // ...&roleId=2&hDDSPatientId=57 for id 57. Request code 1 matches case 1 in succes.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.GETAPPOINTDETAIL
                + "&roleId=2&hDDSPatientId=" + hDDSPatientId,
                1, handler, "GET");
        task.getData(null);
    }

    @Override
    public void init() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", -1);
    }

    @Override
    public void setListener() {
        patient_appoint_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the detail block hidden in setupView. INVISIBLE on the trigger keeps its
                // space in the layout.
                appoint_info_layout.setVisibility(View.VISIBLE);
                patient_appoint_info_tv.setVisibility(View.INVISIBLE);
            }
        });
        cancel_appoint_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after succes case 2 or 3; otherwise the caller receives whatever
        // result the activity already had.
        if (isReFresh)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void succes(int cmd, String data) {
        Type type = new TypeToken<Appoint>() {
        }.getType();
        super.succes(cmd, data);
        switch (cmd) {
            case 1:
                // Narrows data to the inner appoint object, from which both info and images are
                // read.
                data = ParseJson.parserDataByKey(data, "appoint");
                appoint = new Gson().fromJson(ParseJson.parserDataByKey(data, "info"), type);
                appoint_imgs = ParseJson.parserData(data, FileInfo.class, "images");
                setData();
                break;
            case 2:
                t("已同意");
                isReFresh = true;
                finish();
                break;
            case 3:
                isReFresh = true;
                t("已拒绝");
                finish();
                break;
            default:
                break;
        }
    }

    private void setData() {
        // Fields are filled without a guard once the detail arrives. Both fees come from the
        // nested order detail, e.g. orderFee 50 and payFee 45 show as 应收：50元 and 实收：45元.
        patientId = appoint.getPatientId();
        appoint_info_pay_fee_tv.setText("应收：" + appoint.getOrderDetail().getOrderFee() + "元");
        appoint_info_order_pay_tv.setText("实收：" + appoint.getOrderDetail().getPayFee() + "元");
        appoint_text_tv.setText(appoint.getApplyMessage());
        String ageGender = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(),
                appoint.getGender());
        appoint_info_name_sex_tv.setText("患者：" + ageGender);
        appoint_info_time_tv.setText("时间：" + MyUtils.formatDate(appoint.getStartTime()));
        appoint_hospital_dept_tv.setText("地点：" + appoint.getHospitalName() + "，" + appoint.getDeptName());
        // With no images the strip is GONE. Otherwise the images are downloaded into the views and
        // all views share one listener over the full list.
        if (appoint_imgs.size() > 0) {
            appoint_ll_img_list.setVisibility(View.VISIBLE);
            SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
            View.OnClickListener listener = new ImageOnClickListener(appoint_imgs, activity);
            setImageViewListener(appoint_views, listener);
        } else
            appoint_ll_img_list.setVisibility(View.GONE);
        visibilityContentView();
    }

    /**
     * 设置图片点击监听
     */
    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        // Every view in the array gets the same listener, whether or not an image was loaded into
        // it.
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        setTitle("预约详情");
        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
        status_iv = (ImageView) findViewById(R.id.status_iv);
        patient_appoint_info_tv = (TextView) findViewById(R.id.patient_appoint_info_tv);
        appoint_info_layout = findViewById(R.id.appoint_info_layout);
        appoint_info_layout.setVisibility(View.GONE);
        // 展示图片
        appoint_ll_img_list = findViewById(R.id.appoint_ll_img_list);
        // Indexes 0 and 1 are used directly below, so the strip must hold at least two image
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
        cancel_appoint_iv = (ImageView) findViewById(R.id.cancel_appoint_iv);
        SetLayout.setViewRelativeCenter(status_iv, 0.7718F, 0.1457F);
        // The fee views are bound here, before getAppointDetail runs, because setData writes to
        // them when the reply arrives.
        appoint_info_pay_fee_tv = (TextView) findViewById(R.id.appoint_info_pay_fee_tv);
        appoint_info_order_pay_tv = (TextView) findViewById(R.id.appoint_info_order_pay_tv);
    }
}
