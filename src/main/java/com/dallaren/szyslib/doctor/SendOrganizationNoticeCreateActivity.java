/*
 * Composes an organization notice and sends it with two requests, each on a new MyAsyncTask.
 * Request 2 creates the notice for the doctor, the organization and the recipient ids, and its
 * response supplies an organizationNoticeId that request 3 then sends to the same ids. After
 * request 3 succeeds, or when the user goes back, delay closes the screen half a second later with
 * the SEND extra set to 1. check offers a separate exit that can start the create-and-send chain
 * or leave with SEND set to 0.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendOrganizationNoticeCreateActivity extends BaseActivity {
    private EditText organization_content_et;
    private ImageView top_back_img;
    private TextView top_right_tv;
    private ArrayList<Integer> ids;
    private int organizationId, i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_organization_notice_add_activity);
        infi();
        setepView();
    }

    public void infi() {
        // ids comes from the caller's ids extra and is reused by both requests; organizationId
        // falls back to 0 when the extra is absent.
        ids = getIntent().getIntegerArrayListExtra("ids");
        organizationId = getIntent().getIntExtra("organizationId", 0);
    }

    public void setepView() {
        organization_content_et = (EditText) findViewById(R.id.organization_content_et);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay();
            }
        });

        top_right_tv.setText("发送");
        top_right_tv.setVisibility(View.VISIBLE);
        setTitle("发送公告");
        top_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = organization_content_et.getText().toString();
                // Only an exactly empty string is rejected; whitespace-only text is sent as it is.
                if (text.equals("") || text == null) {
                    t("请输入内容");
                } else {
                    addsendOrganizationNotice(text);
                }
            }
        });
    }

    private void addsendOrganizationNotice(String notice) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.ADD_ORGANIZATION_NOTICE, 2, "POST");
        Map<String, Object> map = new HashMap<>();
        map.put("doctorId", Constant.USERID);
        map.put("organizationId", organizationId);
        map.put("notice", notice);
        // The create request encodes toIds with parsJsonFromList, while send encodes the same list
        // with createJSONArrayByList.
        map.put("toIds", ParseJsonOut.parsJsonFromList(ids));
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, false);
    }

    public void send(int id) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.SEND_ORGANIZATION_NOTICE, 3, "POST");
        Map<String, Object> map = new HashMap<>();
        map.put("organizationNoticeId", id);
        map.put("toIds", ParseJsonOut.createJSONArrayByList(ids));
        String data = ParseJsonOut.parsJsonFromMapToPost(map);
        task.getData(data, false);
    }

    @Override
    public void succes(int requestId, String data) {
        super.succes(requestId, data);
        switch (requestId) {
            case 2:
                // The new notice id is read from the create response and passed straight on; if it
                // is not a decimal integer, parseInt throws and the send request is never made.
                String id = ParseJson.parserDataByKey(data, "organizationNoticeId");
                send(Integer.parseInt(id));
                break;
            case 3:
                t("发送成功");
                MyAlertDialog.dismiss();
                delay();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the finish on a new Handler 500 ms later, and the result always carries SEND 1, both
     * after a completed send and on back navigation.
     */
    public void delay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("SEND", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so closing goes through delay and the caller still gets
        // RESULT_OK with SEND 1.
        delay();
    }

    public void check() {
        final String text = organization_content_et.getText().toString();
        // With text present, the first dialog listener starts the create-and-send chain and the
        // second leaves with SEND 0; empty text leaves with SEND 0 at once.
        if (!text.equals("") && text != null) {
            MyUtils.myWhetherEnterCancel(activity, "是否发送", new DialogInterface.OnClickListener() {//发送
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addsendOrganizationNotice(text);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("SEND", "0");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, "保存", "不保存");
        } else {
            Intent intent = new Intent();
            intent.putExtra("SEND", "0");
            setResult(RESULT_OK, intent);
            finish();

        }
    }
}
