/*
 * Collects free-text feedback and posts it, together with Constant.USERID, to URLCommd.FEED_BACK
 * through a MyAsyncTask tagged with request id 1, which succes matches. Tapping the top-right
 * commit view first disables it. Empty input just closes the screen. Several fixed codes typed
 * into the box reassign Constant.IMG_URL, call URLCommd.initialize and close the screen instead of
 * sending anything. The base class reports the outcome through fail or succes, and both re-enable
 * the button so the user can try again.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.StringUtil;

import org.json.JSONObject;

/**
 * Describe :意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText et_goodat;
    private TextView commit, title;
    private MyAsyncTask task;
    /**
     * Form-style body sent with the request: "jsonReq=" followed by the JSON text.
     */
    private String commitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Views must be looked up before setListener attaches click handlers to them.
        setupView();
        setListener();
    }

    @Override
    public void setListener() {
        commit.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void setupView() {
        title = (TextView) findViewById(R.id.top_title);
        commit = (TextView) findViewById(R.id.top_right_tv);
        commit.setVisibility(View.VISIBLE);
        title.setText("意见反馈");
        back = (ImageView) findViewById(R.id.top_back_img);

        et_goodat = (EditText) findViewById(R.id.doctor_goodat);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_img) {
            finish();
        } else if (v.getId() == R.id.top_right_tv) {
            // Disabled at once to block a second tap while the request runs. Only fail and the
            // id-1 success branch enable it again; the code and empty branches finish the screen
            // without doing so.
            commit.setEnabled(false);
            if (StringUtil.notEmpty(et_goodat.getText().toString())) {
                String adviceText = et_goodat.getText().toString();
                // Each of the following fixed codes switches the image base address instead of
                // being sent as feedback. Matching uses equals, so it is exact and case-sensitive.
                if (adviceText.equals("dwkkf")) {
                    t("转到内网开发服务器（34）");
                    Constant.IMG_URL = "http://192.168.1.34/tszys/sft/";
                    URLCommd.initialize();
                    finish();
                } else if (adviceText.equals("dwkrc")) {
                    t("转到明远机器（21）");
                    Constant.IMG_URL = "http://192.168.1.21/sft/";
                    URLCommd.initialize();
                    finish();
                } else if (adviceText.equals("dwkgsgw")) {
                    t("转到公司公网服务器");
                    Constant.IMG_URL = "http://203.0.113.10/tszys/sft/";
                    URLCommd.initialize();
                    finish();
                } else if (adviceText.equals("dwkgwcs")) {
                    t("转到公网测试环境");
                    Constant.IMG_URL = "http://203.0.113.20/tszys/sft/";
                    URLCommd.initialize();
                    finish();
                } else if (adviceText.equals("dwkgwzs")) {
                    t("转到公网正式环境");
                    Constant.IMG_URL = "http://203.0.113.20/tszys/sftV101/";
                    URLCommd.initialize();
                    finish();
                } else {
                    commit();
                }
            } else {
                finish();
            }

        }
    }

    private void commit() {
        // Checks the text again; if it is empty, the screen closes and no request is made.
        if (StringUtil.notEmpty(et_goodat.getText().toString())) {
            JSONObject json = new JSONObject();
            // Request id 1 is the value succes switches on, and the last argument selects an HTTP
            // POST.
            task = new MyAsyncTask(this, URLCommd.FEED_BACK, 1, handler,
                    "POST");
            try {
                json.put("userId", Constant.USERID);
                json.put("message", et_goodat.getText().toString());

                // For the message "hi", the body is jsonReq= followed by a JSON object that holds
                // userId and a message of "hi".
                commitData = "jsonReq=" + json.toString();
                MyLog.i("DXQ", "参数:" + commitData);
                task.getData(commitData, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void fail(int what, String message) {
        super.fail(what, message);
        // Re-enabled so the user can retry after an unsuccessful submission.
        commit.setEnabled(true);
        t("提交不成功！");
    }

    @Override
    public void succes(int what, String message) {
        super.succes(what, message);
        // Only request id 1 is handled; any other id is ignored.
        switch (what) {
            case 1:
                t("意见已经提交成功！");
                commit.setEnabled(true);
                finish();
                break;

            default:
                break;
        }
    }
}
