/*
 * Lets a doctor place a call to a patient from a chosen answering number. onCreate reads
 * patientId, then sends two requests through MyAsyncTask: review status (code 4) and the doctor's
 * numbers (code 1). The codes handled in succes, fail and fail1 match the codes sent with each
 * request. The submit button dials only when Constant.isAllow is set, which the review reply does.
 * The dial request (code 2) either opens CallPhoneOverActivity or, after a limit failure, fetches
 * a fresh call token (code 3) into Constant.TEXT_MESSAGE for the next attempt.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CallInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SetLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 免费电话
 */
public class CallPhoneActivity extends BaseActivity {
    /**
     * Holds -1 when the starting intent carries no patientId.
     */
    private int patientId;
    private static final int REQUESTCODE_SELECT_PHONE = 1;
    private static final int GET_TEXT_MESSAGE = 3;

    /**
     * 电话号码显示TextView
     */
    private TextView show_call_number_tv;

    /**
     * 确定提交,顶部图片 几个模块的ImageView
     */
    private ImageView callphone_comit_iv, callphone_top_iv;

    /**
     * 更换号码TextView
     */
    private TextView callphone_change_tv;

    /**
     * The number the doctor answers on, sent as doctorPhone when dialling; it stays empty until
     * the number list or a selection fills it.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_phone);
        this.init();
        this.setupView();
        this.getDoctorReviewStatus();
        this.setListener();
        this.getDoctorPhoneNumList();
    }

    @Override
    public void init() {
        patientId = getIntent().getIntExtra("patientId", -1);
    }

    /**
     * 拨打电话
     */
    private void dailToPatient() {

        String text_message = "";

        // A token stored by getMessageText is preferred; before one has been fetched, a fixed
        // fallback string is used.
        if ("".equals(Constant.TEXT_MESSAGE)) {
            text_message = "YOUR_FALLBACK_TOKEN";
            MyLog.i("TAG", "指定的");
        } else {
            text_message = Constant.TEXT_MESSAGE;
            MyLog.i("TAG", "获取的");
        }

        // The token is appended to this query string only to be hashed: the request URL carries
        // patientId, doctorId and the SHA.encryptToSHA result as mac, not the token itself.
        String url = "index.php?platform=android&AppVersion=1.2.5&cmd=dailToPatient&patientId=" + patientId + "&doctorId=" + Constant.USERID + text_message;
        MyAsyncTask myTask = new MyAsyncTask(handler, activity);
        // 加入mac加密
        myTask.setParameter(URLCommd.Url + "dailToPatient" +
                "&patientId=" + patientId +
                "&doctorId=" + Constant.USERID +
                "&mac=" + SHA.encryptToSHA(url), 2, "POST");
        MyLog.i("TAG", SHA.encryptToSHA(url));
        // The body is jsonReq= followed by a JSON object holding doctorId, patientId and the
        // answering number.
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr.put("doctorId", Constant.USERID);
            jsonStr.put("patientId", patientId);
            jsonStr.put("doctorPhone", phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = "jsonReq=" + jsonStr.toString();
        myTask.getData(data, true);
    }

    /**
     * 获取所有电话号码列表
     */
    private void getDoctorPhoneNumList() {
        // Request code 1, so the reply is handled by case 1 in succes.
        MyAsyncTask asyncTask = new MyAsyncTask(activity, URLCommd.GET_DOCTOR_PHONE_NUM_LIST, 1, handler, "GET");
        asyncTask.getData("doctorId=" + Constant.USERID);
    }

    /**
     * 设置电话号码
     */
    private void setCallNumber() {
        show_call_number_tv.setVisibility(View.VISIBLE);
        show_call_number_tv.setText("我的接听电话: " + phoneNumber);
    }

    @Override
    public void succes(int code, String obj) {
        switch (code) {
            case 1:
                List<CallInfo> list =
                        //解析成list
                        ParseJson.parserData(obj, CallInfo.class, "list");
                // The first entry's number is used by default; an empty or missing list falls back
                // to the user name.
                if (list != null && list.size() > 0) {
                    phoneNumber = list.get(0).getPhoneNum();

                } else {
                    phoneNumber = Constant.USER_NAME;
                }
                //全部号码都不是默认时使用用户名
                int j = 0;
                // Counts entries with isDefault 0; if every entry has 0, the user name wins. For
                // example, two entries both 0 bring j to 2, equal to the size, while any non-zero
                // entry keeps the first entry's number.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsDefault() == 0) {
                            j++;
                            if (j == list.size()) {
                                phoneNumber = Constant.USER_NAME;
                            }
                        }
                    }
                }
                setCallNumber();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(CallPhoneActivity.this.activity, CallPhoneOverActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                break;
            case 3:
                // Stored in the shared Constant so that the next dailToPatient call hashes it.
                Constant.TEXT_MESSAGE = ParseJson.parserDataByKey(obj, "token");
                break;
            case 4:
                // isPassedReview  0:未通过审核
                String str = ParseJson.parserDataByKey(obj, "isPassedReview");

                // Any value other than "0" allows calls; if str is null, equals throws and the
                // catch leaves isAllow as it was.
                try {
                    if (str.equals("0")) {

                        Constant.isAllow = false;
                    } else {
                        Constant.isAllow = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failed dial (code 2) is reported as the daily limit and triggers a token fetch; a failed
     * token fetch (code 3) asks the user to retry.
     */
    @Override
    public void fail(int code, String obj) {
        super.fail(code, obj);
        switch (code) {
            case 2:
                t("今天呼叫次数达到上限啦");
                getMessageText();
                break;
            case 3:
                t("呼叫失败，请稍后重试");
                break;

        }
    }

    /**
     * For the dial request, an empty reply asks the user to retry and fetches a new token, while
     * any reply text is reported as the daily limit.
     */
    @Override
    public void fail1(int code, String obj) {
        super.fail1(code, obj);
        switch (code) {
            case 2:
                if (obj == null || "".equals(obj)) {
                    t("呼叫失败，请稍后重试");
                    getMessageText();
                } else {

                    t("今天呼叫次数达到上限啦");
                }
                break;

        }
    }

    /**
     * 获取医生审核状态
     */
    private void getDoctorReviewStatus() {
        // Sends no query data, because doctorId is already in the URL.
        MyAsyncTask myTask = new MyAsyncTask(handler, this);
        myTask.setParameter(URLCommd.GET_DOCTOR_REVIEW_STATUS + "&doctorId=" + Constant.USERID, 4, "GET");
        myTask.getData(null);
    }

    /**
     * 获取呼叫token
     */
    public void getMessageText() {
        MyAsyncTask myTask = new MyAsyncTask(handler, activity);
        myTask.setParameter(URLCommd.GET_TEXT_MESSAGE, GET_TEXT_MESSAGE, "GET");
        myTask.getData(null, true);
    }

    /**
     * Refreshing this screen means closing it rather than reloading.
     */
    @Override
    public void reFreshData() {
        finish();
    }

    /**
     * 选择号码后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted selection from CallPhoneNumList changes the number; if data is null the
        // read throws and the catch keeps the previous number.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_SELECT_PHONE) {
                try {
                    phoneNumber = data.getStringExtra("phoneNumber");
                    setCallNumber();
                } catch (Exception e) {
                    new RuntimeException("没找到phoneNumber参数");
                }
            }
        }
    }

    @Override
    public void setupView() {

        callphone_top_iv = (ImageView) findViewById(R.id.callphone_top_iv);
        callphone_comit_iv = (ImageView) findViewById(R.id.callphone_comit_iv);

        show_call_number_tv = (TextView) findViewById(R.id.show_call_number_tv);
        // Hidden until setCallNumber has a number to show; INVISIBLE keeps its space in the
        // layout.
        show_call_number_tv.setVisibility(View.INVISIBLE);
        callphone_change_tv = (TextView) findViewById(R.id.callphone_change_tv);

        // 适配
        SetLayout.setRectangleView(callphone_top_iv, 0.3978f, 1.0663f);
        this.setTitle("免费电话");
    }


    @Override
    public void setListener() {
        /***
         * 设置号码
         */
        callphone_change_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CallPhoneActivity.this.activity, CallPhoneNumList.class);
                startActivityForResult(intent, REQUESTCODE_SELECT_PHONE);
            }
        });

        // 确定提交,尝试呼叫
        callphone_comit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so before the review reply arrives the button follows
                // whatever Constant.isAllow already holds.
                if (Constant.isAllow) {
                    dailToPatient();
                } else {
                    t("您还未通过审核");
                }
            }
        });

    }

}
