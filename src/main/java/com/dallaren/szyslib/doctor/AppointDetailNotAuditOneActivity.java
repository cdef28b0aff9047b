/*
 * Shows an appointment's details with approve and reject actions, building on
 * AppointDetailBaseActivity. onCreate binds the views, reads hDDSPatientId, sets the listeners and
 * requests the detail. The code-1 response fills appoint and its images; setData renders them and
 * reads orderFee. Approving opens a fee dialog that may set discountFee, then posts the reply with
 * the fee fields; rejecting picks a reason and posts it with dealType. When either succeeds, the
 * activity shows a toast, sets isReFresh and finishes with RESULT_OK.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.AgreeAppointEditTextDialog;
import com.dallaren.szyslib.dialog.RejectAppointEditTextDialog;
import com.dallaren.szyslib.dialog.RejectAppointOneDialog;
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
 * 预约详情
 */
public class AppointDetailNotAuditOneActivity extends AppointDetailBaseActivity {

    private TextView appoint_info_name_sex_tv;
    private TextView appoint_hospital_dept_tv;
    private TextView appoint_info_time_tv;

    private View appoint_info_layout;// 图文义诊描述布局
    private TextView patient_appoint_info_tv;// 患者申请信息

    private View appoint_ll_img_list;// 预约图片布局
    private ImageView[] appoint_views;
    private TextView appoint_text_tv;// 预约描述
    private ImageView reject_iv;// 拒绝按钮
    private ImageView agree_iv;// 接受按钮
    private ImageView status_iv;

    /**
     * Read from the intent, with -1 when the extra is absent; sent in the detail, approve and
     * reject requests.
     */
    private int hDDSPatientId;
    private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();
    private boolean isReFresh = false;// 是否需要刷新数据

    private Appoint appoint;
    private String replyMessage;
    /**
     * Parsed from the appointment's price in setData. It is 0 until the detail loads, and a price
     * that is not a number makes parseFloat throw.
     */
    private float orderFee;// 订单原费用
    /**
     * Amount taken off orderFee. It stays 0 unless the agree dialog reports a fee, in which case
     * the full orderFee is sent as the fee after discount.
     */
    private float discountFee = (float) 0;// 优惠金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_detail_not_audit_1);
        // Binding views first is harmless, but init must run before the request so that
        // hDDSPatientId is set.
        setupView();
        init();// 初始化数据
        setListener();

        getAppointDetailBeforeApprove();
    }

    private void getAppointDetailBeforeApprove() {
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_APPOINT_DETAIL_BEFORE_APPROVE + "&roleId=2&hDDSPatientId=" + hDDSPatientId, 1,
                handler, "GET");
        task.getData(null);
    }

    @Override
    public void init() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", -1);

    }

    /**
     * 同意预约
     */
    private void succseAppoint(String replyMessage) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("hDDSPatientId", hDDSPatientId);
        parameterMap.put("replyMessage", replyMessage);
        // Sends the fee after discount under "discountFee". For example, orderFee 100 and a dialog
        // fee of 80 give discountFee 20, so the posted value is 100 - 20 = 80.0; joining a float
        // to a string adds the ".0".
        parameterMap.put("orderFee", orderFee + "");
        parameterMap.put("discountFee", orderFee - discountFee + "");
        String postData = ParseJsonOut.parsJsonFromMapToPost(parameterMap);

        // The reply travels in the POST body built from the map, so it is not URL-encoded here;
        // code 2 routes the answer to succes.
        task.setParameter(URLCommd.APPROVE_APPOINT, 2, "POST");
        task.getData(postData, true);
    }

    @Override
    public void finish() {
        if (isReFresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void setupView() {
        super.setupView();
        setTitle("预约详情");

        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);// 预约时间
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);// 预约姓名

        status_iv = (ImageView) findViewById(R.id.status_iv);
        patient_appoint_info_tv = (TextView) findViewById(R.id.patient_appoint_info_tv);

        appoint_info_layout = findViewById(R.id.appoint_info_layout);
        // Stays hidden until the patient-info link is tapped.
        appoint_info_layout.setVisibility(View.GONE);

        appoint_ll_img_list = findViewById(R.id.appoint_ll_img_list);
        appoint_views = SuizhenUtil.findListViewByView(appoint_ll_img_list);
        // Only the first two slots get a placeholder and are made visible before the images load.
        appoint_views[0].setImageResource(R.drawable.default_img);
        appoint_views[0].setVisibility(View.VISIBLE);
        appoint_views[1].setImageResource(R.drawable.default_img);
        appoint_views[1].setVisibility(View.VISIBLE);
        appoint_text_tv = (TextView) findViewById(R.id.appoint_text_tv);

        agree_iv = (ImageView) findViewById(R.id.agree_iv);
        reject_iv = (ImageView) findViewById(R.id.reject_iv);

        SetLayout.setViewRelativeCenter(status_iv, 0.7718f, 0.1457f);
    }

    @Override
    public void setListener() {
        patient_appoint_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appoint_info_layout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the link's space, so the layout does not shift
                // when it is tapped.
                patient_appoint_info_tv.setVisibility(View.INVISIBLE);
            }
        });

        reject_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new RejectAppointOneDialog(activity, new MyCallBack() {
                    @Override
                    public void receiveData(Object obj) {
                        receive(obj);
                    }

                    @Override
                    public void enterEditText(EditText mEditText) {

                    }
                }).show();
            }
        });

        agree_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 同意预约
                new AgreeAppointEditTextDialog(activity, new MyCallBack() {
                    @Override
                    public void receiveData(Object obj) {
                        // The dialog reports the fee after discount; the discount is what it
                        // takes off orderFee. Text that is not a number makes parseFloat throw.
                        discountFee = orderFee - Float.parseFloat(obj.toString());
                    }

                    @Override
                    public void enterEditText(EditText mEditText) {
                        // Confirming the dialog sends the approval with the typed reply and the
                        // current discountFee.
                        succseAppoint(mEditText.getText().toString());
                    }
                }, orderFee).show();
            }
        });
    }

    @Override
    public void succes(int requestCode, String response) {
        Type type = new TypeToken<Appoint>() {
        }.getType();
        super.succes(requestCode, response);
        switch (requestCode) {
            case 1:
                String data = ParseJson.parserDataByKey(response, "appoint");
                // Gson reads the "info" string of the appoint object straight into Appoint through
                // this type.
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
        }
    }

    private void setData() {
        // patientId is the field inherited from AppointDetailBaseActivity, filled here from the
        // loaded appointment.
        patientId = appoint.getPatientId();
        // Must be set before the agree dialog opens, because the dialog is built with orderFee.
        orderFee = Float.parseFloat(appoint.getPriceInTariffSet());
        // 申请信息
        appoint_text_tv.setText(appoint.getApplyMessage());
        // 患者信息
        String ageGenderStr = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(), appoint.getGender());
        appoint_info_name_sex_tv.setText("患者：" + ageGenderStr);
        appoint_info_time_tv.setText("时间：" + MyUtils.formatDate(appoint.getStartTime()));
        appoint_hospital_dept_tv.setText("地点：" + appoint.getHospitalName() + "，" + appoint.getDeptName());
        // 显示预约图片
        if (appoint_imgs.size() > 0) {
            appoint_ll_img_list.setVisibility(View.VISIBLE);
            SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
            View.OnClickListener listener = new ImageOnClickListener(appoint_imgs, activity);
            setImageViewListener(appoint_views, listener);
        } else {
            appoint_ll_img_list.setVisibility(View.GONE);
        }

        // Called only after every field above has been filled.
        visibilityContentView();
    }

    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Takes the reason codes reported by the dialog. Codes 2, 3 and 4 map to fixed messages and
     * send at once. Code 5 opens RejectAppointEditTextDialog, whose receiveData returns the typed
     * text and sends it. Other values send with replyMessage as it was.
     */
    private void receive(Object obj) {
        int dealType = Integer.parseInt(obj.toString());
        switch (dealType) {
            case 2:
                replyMessage = "患者不符合要求";
                break;

            case 3:
                replyMessage = "时间冲突";
                break;

            case 4:
                replyMessage = "信息不全";
                break;
            case 5:
                new RejectAppointEditTextDialog(activity, new MyCallBack() {
                    @Override
                    public void receiveData(Object obj) {
                        replyMessage = obj.toString();
                        rejectAppoint(5);
                    }

                    @Override
                    public void enterEditText(EditText mEditText) {

                    }
                }, "选填", R.drawable.reject_dialog_btn).show();
                break;

            default:
                break;
        }
        // Case 5 sends from its own callback, so skipping it here avoids a second request.
        if (dealType != 5) {
            rejectAppoint(dealType);
        }
    }

    /**
     * 拒绝预约
     */
    public void rejectAppoint(int dealType) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("hDDSPatientId", hDDSPatientId);
        parameterMap.put("replyMessage", replyMessage);
        parameterMap.put("dealType", dealType);
        String postData = ParseJsonOut.parsJsonFromMapToPost(parameterMap);
        // Code 3 routes the answer to the reject branch of succes, which marks the data as changed
        // and finishes.
        task.setParameter(URLCommd.REJECT_APPOINT, 3, "POST");
        task.getData(postData, true);
    }
}
