/*
 * Lets the doctor type one message and posts it as request 1, together with the doctor id and the
 * patient ids received from the caller. Success sets RESULT_OK and closes the screen; failure only
 * shows a toast and keeps it open. onCreate creates the task before init, setupView and
 * setListener, since the send button's listener uses it.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送消息
 */
public class SendMessageActivity extends BaseActivity {
    private EditText message_text;
    private ArrayList<Integer> ids;
    private String applyMessage = "";
    private TextView tv_title, tv_comit;
    private MyAsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        task = new MyAsyncTask(handler, activity);
        MyUtils.openInput(activity, 300);// 打开文本输入键盘
        init();
        setupView();
        setListener();
    }

    @Override
    public void init() {
        // The caller must supply the ids extra, because its size is read right away.
        ids = getIntent().getIntegerArrayListExtra("ids");
        MyLog.log("接收数组:" + ids.size());
    }

    @Override
    public void setupView() {

        message_text = (EditText) findViewById(R.id.message_text);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_comit = (TextView) findViewById(R.id.top_right_tv);
        tv_comit.setText("发送");
        tv_comit.setVisibility(View.VISIBLE);
        tv_title.setText("发送消息");

    }

    @Override
    public void setListener() {
        tv_comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMessage = message_text.getText().toString();
                // Text that StringUtil.notEmpty accepts is sent; otherwise a prompt is shown and
                // nothing is posted.
                if (StringUtil.notEmpty(applyMessage)) {
                    sendMultipleSms(setData());
                } else {
                    t("请输入消息内容");
                }

            }
        });
    }

    private String setData() {
        MyLog.log(applyMessage);
        String data = "";
        // keys and vules are paired by index, so doctorId is sent as a string next to the message;
        // patientIds is then added as a JSON array.
        String keys[] = {"doctorId", "message",};
        String vules[] = {Constant.USERID + "", applyMessage,};
        // Any exception leaves data as the empty string it started with.
        try {
            JSONObject json = ParseJsonOut.createJsonToEncode(keys, vules).put("patientIds", ParseJsonOut.createJSONArrayByList(ids));
            data = ParseJsonOut.JSON_REQ.concat(json.toString());
        } catch (Exception e) {
        }
        return data;
    }

    private void sendMultipleSms(String data) {
        task.setParameter(URLCommd.SEND_MULTIPLE_SMS, 1, "POST");
        task.getData(data, true);
        // The cached list under PATIENT_LIST is used only to map ids to easemob ids, whose count
        // is logged; the request body does not include it.
        List<MyPatientList> patients = (List<MyPatientList>) myApplication.cacheMap.get(PATIENT_LIST);
        List<String> easemobs = SuizhenUtil.getEasemobIdByPatientId(ids, patients);
        MyLog.log("easemobs", "easemobs.size:" + easemobs.size());
    }

    @Override
    public void succes(int requestId, String data) {
        super.succes(requestId, data);
        switch (requestId) {
            case 1:
                t("发送成功");
                // RESULT_OK reaches SendAllMessageActivity, which forwards it and closes as well.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void fail(int requestId, String data) {
        super.fail(requestId, data);
        t("发送失败");
    }
}
