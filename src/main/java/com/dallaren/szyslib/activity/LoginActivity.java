/*
 * Runs one screen that switches among four modes (login, register, password reset and account
 * activation) and sends the matching request. The current mode is held only in the label of
 * tv_enter, plus the label of verify_button for activation codes; setLayout sets these labels, and
 * login, verifyData, stopTime and the verify-button listener compare them against string
 * resources. verifyData checks the form and fills the shared user map, which the request methods
 * and jumpAcitvity then read. Every request goes through myTask with an integer code, and that
 * code matches the cases that succes, fail1 and fail switch on. A successful register, login or
 * activation ends in jumpAcitvity, which picks the next screen, saves sysUser and finishes.
 */
package com.dallaren.szyslib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.domain.SysUser;
import com.dallaren.szyslib.domain.User;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopSendMessage;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 功能：登陆
 */
public class LoginActivity extends BaseActivity {

    /**
     * 验证码
     */
    private String verifyNum = "-1";
    /**
     * 秒数
     */
    private int time = 60;
    /**
     * 验证身份
     */
    private String statusNum = "";
    /**
     * 注册时候用到 提交到后台
     */
    private Map<String, Object> user = new HashMap<String, Object>();
    private Doctor doctor;
    /**
     * Created in init and filled in steps: verifyData sets the name and an empty password, succes
     * may set the user id, and saveData adds the role, id and flags just before storing it.
     */
    private SysUser sysUser;
    /**
     * Set from the "user" object of a login response; only its user id is read, into
     * Constant.USERID.
     */
    private User myUser;
    /**
     * 存到本地所需参数
     */
    private String[] args = new String[]{"userName", "userPassWord",
            "userId", "roleId", "isAUTOLogin","isFirstLogin"};
    private EditText et_phone, et_verify_num, et_passwd;
    private TextView tv_forget, tv_enter, tv_change, verify_button, tv_registration, activate_btn;
    /**
     * The phone number a code was requested for. verifyData rejects the form when the phone field
     * no longer equals it, so a code cannot be used with a different number.
     */
    private String myPhone;
    private ImageView iv_exit, del_pass_text_iv, del_name_text_iv;
    /**
     * One request helper shared by every call; each call first sets the URL, request code and
     * method with setParameter, then calls getData.
     */
    private MyAsyncTask myTask;
    /**
     * Read from the "notFirst" intent extra in init; true makes onCreate prefill the saved account
     * and open in login mode instead of register mode.
     */
    private boolean notFirst = false;
    /**
     * 验证码类型
     */
    private int verifyType = -1;
    /**
     * layout_verify is the code-entry row, hidden in login mode and shown in the other modes;
     * view_top is hidden in init and passed to PopSendMessage.
     */
    private View layout_verify, view_top;
    /**
     * 是否自动登录
     */
    private boolean isAUTOLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        init();
        setListener();
        // notFirst and the views used here are only set once init has run, so init must come
        // first.
        if (notFirst) {
            SysUser sysUser1 = ShareUtils.getClazz(activity,
                    SysUser.class, ShareUtils.args);
            // Filling the phone field here also fires the phone text watcher, which can set
            // myPhone and enable verify_button for an 11-digit number.
            et_phone.setText(sysUser1.getUserName());
            et_passwd.setText(sysUser1.getUserPassWord());
            myPhone = et_phone.getText().toString();
            setLayout(1);
        } else {
            setLayout(2);
        }

        // Hidden again because the setText calls above trigger the text watchers from setListener,
        // which show the delete icons for any non-empty text.
        del_pass_text_iv.setVisibility(View.GONE);
        del_name_text_iv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no role is known yet (-1), it is reloaded from storage so the role checks in this
        // screen have a value before the user submits.
        if (Constant.ROLEID == -1) {
            ShareUtils.readRoleId();
        }
    }

    /**
     * 结束计时
     */
    private void stopTime() {
        // Cancels both the Timer and its task, then makes verify_button clickable again; resetting
        // time to 60 gives the next startTime a full minute.
        timer.cancel();
        task.cancel();
        verify_button.setClickable(true);
        // The restored label decides the next click: in activate mode it must read forget_activate
        // so the listener asks for an activation code rather than a verify code.
        if (tv_enter.getText().toString().equals(getResources().getString(R.string.activate_str))) {
            verify_button.setText(R.string.forget_activate);
        } else {
            verify_button.setText(R.string.get_verify_number);
        }
        verify_button.setTextColor(getResources().getColor(R.color.verify_num_select));
        time = 60;
    }

    @Override
    public void init() {
        myTask = new MyAsyncTask(handler, activity);
        del_pass_text_iv = (ImageView) findViewById(R.id.del_pass_text_iv);
        del_name_text_iv = (ImageView) findViewById(R.id.del_name_text_iv);
        del_pass_text_iv.setVisibility(View.GONE);
        del_name_text_iv.setVisibility(View.GONE);
        view_top = findViewById(R.id.view_top);
        view_top.setVisibility(View.GONE);
        // Read before any layout is chosen, because onCreate branches on it right after init.
        notFirst = getIntent().getBooleanExtra("notFirst", false);
        sysUser = new SysUser();
        iv_exit = (ImageView) findViewById(R.id.login_exit);
        et_phone = (EditText) findViewById(R.id.login_phone);
        et_verify_num = (EditText) findViewById(R.id.verify_num);
        et_passwd = (EditText) findViewById(R.id.passwd);
        layout_verify = findViewById(R.id.ll_verify);
        tv_enter = (TextView) findViewById(R.id.enter);
        tv_forget = (TextView) findViewById(R.id.forgetPW);
        tv_change = (TextView) findViewById(R.id.change_type);
        verify_button = (TextView) findViewById(R.id.verify_button);
        tv_registration = (TextView) findViewById(R.id.registration);
        activate_btn = (TextView) findViewById(R.id.activate_btn);

        // Doctors get no exit icon, so the guest exit to the patient screen is only offered to
        // other roles.
        if (Constant.ROLEID == Constant.ROLE_DOCTOR) {
            iv_exit.setVisibility(View.INVISIBLE);
        }
        SpannableString textStr = MyUtils.AutolinkName(getResources().getString(R.string.registration), 20, 28, 0, this);
        tv_registration.setText(textStr);
    }

    @Override
    public void setListener() {
        del_name_text_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                et_phone.setText("");
            }
        });
        del_pass_text_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                et_passwd.setText("");
            }
        });

        et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon shows only while the field has focus and holds text; losing
                // focus always hides it.
                if (hasFocus) {
                    if (StringUtil.notEmpty(et_phone.getText().toString())) {
                        del_name_text_iv.setVisibility(View.VISIBLE);
                    } else {
                        del_name_text_iv.setVisibility(View.GONE);
                    }
                } else {
                    del_name_text_iv.setVisibility(View.GONE);
                }

            }
        });

        et_passwd.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (StringUtil.notEmpty(et_passwd.getText().toString())) {
                        del_pass_text_iv.setVisibility(View.VISIBLE);
                    } else {
                        del_pass_text_iv.setVisibility(View.GONE);
                    }
                } else {
                    del_pass_text_iv.setVisibility(View.GONE);
                }

            }
        });

        et_passwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the password delete icon in step with the text as it is typed or cleared.
                if (StringUtil.notEmpty(s)) {
                    del_pass_text_iv.setVisibility(View.VISIBLE);
                } else {
                    del_pass_text_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only a full 11-character entry can enable verify_button, and then only if
                // MyUtils.verifyPhone accepts it; any other length disables it again.
                if (s.length() == 11) {
                    // Once a verify code has come back, myPhone keeps the number it was sent to.
                    if (verifyNum.equals("-1")) {
                        myPhone = et_phone.getText().toString();
                    }
                    if (MyUtils.verifyPhone(et_phone.getText().toString())) {
                        verify_button.setEnabled(true);
                    } else {
                        verify_button.setEnabled(false);
                    }
                } else {
                    verify_button.setEnabled(false);
                }
                if (StringUtil.notEmpty(s)) {
                    del_name_text_iv.setVisibility(View.VISIBLE);
                } else {
                    del_name_text_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        tv_registration.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, WebViewAcitvity.class));
            }
        });

        tv_change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles by its own label: from login it goes to register and back. In
                // reset and activate modes it reads login_str, so it always returns to login.
                if (tv_change.getText().toString().equals(
                        getResources().getString(R.string.login_str))) {// 登录
                    setLayout(1);
                } else if (tv_change.getText().toString().equals(
                        getResources().getString(R.string.register))) {
                    // 注册
                    setLayout(2);
                }
            }
        });
        activate_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayout(4);
            }
        });
        iv_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves as a guest: opens the patient main screen and clears Constant.USERID to
                // -1 before this screen finishes.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, PatientMainActivity.class);
                startActivity(intent);
                Constant.USERID = -1;
                finish();
            }
        });

        verify_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyUtils.closeInput(activity);
                if (!ValidateUtil.isEmpty(LoginActivity.this, et_phone,
                        getString(R.string.phone_number))) {
                    if (!MyUtils.verifyPhone(et_phone.getText().toString())) {
                        t("手机号格式不正确！");
                    } else {
                        // The forget_activate label is set only by activate mode and by stopTime
                        // while in that mode, and it sends the click to the activation-code
                        // request.
                        if (verify_button.getText().toString().equals(getString(R.string.forget_activate))) {
                            getActivateCode();
                        } else {
                            getVerifyCode();
                        }
                    }
                }
            }

            private void getVerifyCode() {
                // verifyType is 2 in reset-password mode and 1 otherwise, i.e. register mode.
                // myPhone is pinned here to the number the code is being sent to.
                if (tv_enter.getText().toString().equals(getString(R.string.set_pass_word))) {
                    verifyType = 2;
                } else {
                    verifyType = 1;
                }
                myPhone = et_phone.getText().toString();
                // The popup returns the delivery choice as an Integer through receiveData, and
                // getVerifyByType uses it to pick the URL.
                new PopSendMessage(activity, new MyCallBack() {

                    @Override
                    public void receiveData(Object data) {
                        int flag = ((Integer) data).intValue();
                        getVerifyByType(flag);
                    }

                    @Override
                    public void enterEditText(EditText editText) {

                    }
                }, view_top).ShowPop();
            }

            private void getVerifyByType(int type) {
                // Both channels share the same query string; in reset mode, for example, it starts
                // with "&verifyType=2".
                String datas = "&verifyType=" + verifyType + "&roleId="
                        + Constant.ROLEID + "&phoneNum="
                        + et_phone.getText().toString();
                String url = "";
                switch (type) {
                    // Flag 1 uses the voice-code URL and flag 2 the GETFLAG URL.
                    case 1:
                        url = URLCommd.GET_VOICE_FLAG + datas;
                        break;
                    case 2:
                        url = URLCommd.GETFLAG + datas;
                        break;
                    default:
                        break;
                }

                // Request code 1 lands in succes case 1, which stores the returned code in
                // verifyNum for verifyData to compare against.
                myTask.setParameter(url, 1, "GET");
                myTask.getData(null, true);
                // The countdown starts at once, without waiting for the reply; fail and fail1 stop
                // it again for request code 1.
                startTime();
            }

            private void getActivateCode() {
                // Request code 5: failures are handled in fail, and succes has no case for this
                // code. The phone number is sent as JSON in the jsonReq form field.
                myTask.setParameter(URLCommd.FORGET_ACTIVE_CODE, 5, "POST");
                JSONObject json = new JSONObject();
                try {
                    json.put("mobilePhone", et_phone.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myTask.getData("jsonReq=" + json.toString(), true);
                startTime();
            }
        });
        tv_enter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no role yet, this tap only reloads the role and shows its value; the user
                // has to tap again for anything to be sent.
                if (Constant.ROLEID == -1) {
                    ShareUtils.readRoleId();
                    t("ROLEID=" + Constant.ROLEID);
                } else {
                    login();
                }
            }
        });

        tv_forget.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayout(3);
            }
        });
    }

    /**
     * Both are created anew by every startTime and cancelled together by stopTime.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * 开始计时
     */
    private void startTime() {
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // Runs on the timer thread: time is decremented there and the new value is handed
                // to mHandler, so the first label shows 59.
                time--;
                message.arg1 = time;
                mHandler.sendMessage(message);
            }
        };
        // The first tick comes immediately and the rest follow every 1000 ms; after 60 ticks time
        // reaches 0 and handleMessage calls stopTime.
        timer.schedule(task, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 is a countdown tick; what 2 is an explicit stop, sent after failures and
            // after a completed password reset.
            switch (msg.what) {
                case 1:
                    // Checks the shared field, not msg.arg1, to decide when the countdown has run
                    // out.
                    if (time == 0) {
                        stopTime();
                    } else {
                        verify_button.setClickable(false);
                        verify_button.setText(msg.arg1 + "秒后重新获取");
                        verify_button.setTextColor(getResources().getColor(
                                R.color.light_gray_line));
                    }
                    break;
                case 2:
                    stopTime();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 修改登陆状态
     */
    public void changeLoginStatus() {
        // Sends the activateId kept in shared preferences. Request code 5 has no case in succes
        // here, so a successful reply is only passed to the base class.
        myTask.setParameter(URLCommd.CHANGE_LOGINSTATUS
                        + "&activateId="
                        + ShareUtils.getShared(ShareUtils.ACTIVATEID),
                5, "GET");
        myTask.getData(null);
    }

    private void login() {
        if (verifyData()) {
            // The request sent depends on the current tv_enter label; a label that matches none of
            // the four sends nothing, even after verifyData passes.
            if (tv_enter.getText().toString()
                    .equals(getString(R.string.login_str))) {
                toLgoin();
            } else if (tv_enter.getText().toString()
                    .equals(getString(R.string.register))) {
                toRegister();
            } else if (tv_enter.getText().toString()
                    .equals(getString(R.string.set_pass_word))) {
                toGetPassWord();
            } else if (tv_enter.getText().toString()
                    .equals(getString(R.string.activate_str))) {
                active();
            }
        }
    }

    /**
     * 重置密码
     */
    private void toGetPassWord() {
        // The new password goes into the query string only as its MD5 hash; request code 4 is
        // handled by succes case 4.
        String url = URLCommd.CHANGEPASSWD + "&roleId=" + Constant.ROLEID
                + "&passWd=" + MyUtils.MD5(et_passwd.getText().toString())
                + "&phoneNum=" + et_phone.getText().toString();
        myTask.setParameter(url, 4, "GET");
        myTask.getData(null, true);
    }

    private void toRegister() {
        // Posts the user map as JSON; verifyData has just filled it with loginName, loginPwd and
        // roleId.
        String datas = "jsonReq=" + ParseJsonOut.parsJsonFromMap(user).toString();
        myTask.setParameter(URLCommd.REGISTERUSER, 2, "POST");
        myTask.getData(datas, true);
    }

    /**
     * 登录
     */
    private void toLgoin() {
        myTask.setParameter(URLCommd.SZYSLOGINUSER, 3, "POST");
        // Sends the same map as registration, under request code 3, which succes uses to read
        // statusNum and the user object.
        String datas = ParseJsonOut.parsJsonFromMap(user).toString();
        myTask.getData("jsonReq=" + datas, true);
    }

    /**
     * 激活
     */
    private void active() {
        // Request code 6. The JSON always carries ROLE_PATIENT as roleId, whatever Constant.ROLEID
        // holds, and the password only as its MD5 hash.
        myTask.setParameter(URLCommd.ACTIVE_USER, 6,
                "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("mobilePhone", et_phone.getText().toString());
            json.put("activeCode", et_verify_num.getText().toString());
            json.put("password", MyUtils.MD5(et_passwd.getText().toString()));
            json.put("roleId", Constant.ROLE_PATIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String datas = "jsonReq=" + json.toString();
        myTask.getData(datas, true);
    }

    /**
     * 验证数据
     */
    private boolean verifyData() {
        // Checks run in order and stop at the first failure, after showing a message. Passing them
        // also writes loginName, loginPwd and roleId into user, which the requests and
        // jumpAcitvity read later.
        if (!ValidateUtil.isEmpty(LoginActivity.this, et_phone,
                getString(R.string.phone_number))) {
            if (MyUtils.verifyPhone(et_phone.getText().toString())) {
                user.put("loginName", et_phone.getText().toString());
            } else {
                t("手机号格式不正确！");
                return false;
            }
        } else {
            return false;
        }
        // Register and reset both need a code that came back for the same number now in the phone
        // field.
        if (tv_enter.getText().toString().equals(getString(R.string.register))
                || tv_enter.getText().toString()
                .equals(getString(R.string.set_pass_word))) {
            if (ValidateUtil.isEmpty(LoginActivity.this, et_verify_num, "验证码")) {
                return false;
            } else if (!myPhone.equals(et_phone.getText().toString())) {
                MyLog.Toast(LoginActivity.this, "验证码与手机号不匹配！", 0);
                return false;
            }
            {
                // The typed code must equal verifyNum, which succes case 1 sets from the server
                // reply; before any reply verifyNum is still "-1".
                if (!verifyNum.equals(et_verify_num.getText().toString())) {
                    MyLog.Toast(LoginActivity.this, "验证码错误！", 0);
                    return false;
                }
            }
        }
        // Activation checks only that the code matches the pinned number and has at least 6
        // characters; the code itself is sent by active.
        if (tv_enter.getText().toString().equals(getString(R.string.activate_str))) {
            if (ValidateUtil.isEmpty(LoginActivity.this, et_verify_num, "验证码")) {
                return false;
            } else if (!myPhone.equals(et_phone.getText().toString())) {
                MyLog.Toast(LoginActivity.this, "验证码与手机号不匹配！", 0);
                return false;
            }
            if (et_verify_num.getText().toString().length() < 6) {
                MyLog.Toast(LoginActivity.this, "验证码长度不够！", 0);
                return false;
            }
        }
        if (ValidateUtil.isEmpty(LoginActivity.this, et_passwd,
                getString(R.string.pass_word))) {
            return false;
        } else {
            // More than 5 characters are required: "12345" is refused and "123456" accepted. Only
            // the MD5 hash of the password is put into user.
            if (et_passwd.getText().toString().length() > 5) {
                user.put("loginPwd", MyUtils.MD5(et_passwd.getText().toString()));
            } else {
                t("密码长度不够！");
                return false;
            }
        }
        // The role is stored as a string, made by concatenating the int with "".
        user.put("roleId", Constant.ROLEID + "");

        sysUser.setUserName(et_phone.getText().toString());
        // the password is not kept on the device: saveData stores it empty
        sysUser.setUserPassWord("");
        return true;
    }

    /**
     * 显示布局状态
     *
     * @param key 1:登录状态 2：注册状态 3：忘记密码 4：激活
     */
    private void setLayout(int key) {
        // Every mode switch clears the code field, so a code typed in one mode is not carried into
        // another.
        et_verify_num.setText("");
        switch (key) {
            case 1:
                // In login and register modes the activate button is hidden only for doctors;
                // reset and activate modes always hide it.
                if (Constant.ROLEID == Constant.ROLE_DOCTOR) {
                    activate_btn.setVisibility(View.GONE);
                } else {
                    activate_btn.setVisibility(View.VISIBLE);
                }
                tv_forget.setVisibility(View.VISIBLE);
                layout_verify.setVisibility(View.GONE);
                tv_forget.setVisibility(View.VISIBLE);
                tv_enter.setText(R.string.login_str);
                tv_change.setText(R.string.register);
                et_passwd.setHint(R.string.pass_word);
                tv_registration.setVisibility(View.GONE);
                break;
            case 2:
                if (Constant.ROLEID == Constant.ROLE_DOCTOR) {
                    activate_btn.setVisibility(View.GONE);
                } else {
                    activate_btn.setVisibility(View.VISIBLE);
                }
                tv_registration.setVisibility(View.VISIBLE);
                layout_verify.setVisibility(View.VISIBLE);
                tv_forget.setVisibility(View.GONE);
                tv_enter.setText(R.string.register);
                tv_change.setText(R.string.login_str);
                verify_button.setVisibility(View.VISIBLE);
                // The label is replaced only while the button is enabled, which the phone text
                // watcher ties to a valid 11-digit number.
                if (verify_button.isEnabled()) {
                    verify_button.setText(R.string.get_verify_number);
                }
                et_passwd.setHint(getResources().getString(R.string.pass_hint));
                break;
            case 3:
                tv_registration.setVisibility(View.GONE);
                verify_button.setVisibility(View.VISIBLE);
                if (verify_button.isEnabled()) {
                    verify_button.setText(R.string.get_verify_number);
                }
                layout_verify.setVisibility(View.VISIBLE);
                tv_forget.setVisibility(View.GONE);
                tv_enter.setText(R.string.set_pass_word);
                tv_change.setText(R.string.login_str);
                et_passwd.setHint(getResources().getString(R.string.pass_hint));
                activate_btn.setVisibility(View.GONE);
                break;
            case 4:
                // The forget_activate label makes the next verify-button click request an
                // activation code.
                if (verify_button.isEnabled()) {
                    verify_button.setText(R.string.forget_activate);
                }
                verify_button.setVisibility(View.VISIBLE);
                layout_verify.setVisibility(View.VISIBLE);
                tv_enter.setText(R.string.activate_str);
                activate_btn.setVisibility(View.GONE);
                tv_forget.setVisibility(View.GONE);
                tv_change.setText(R.string.login_str);
                break;
            default:
                break;
        }
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:// 验证码
                // verifyNum keeps this value until a later reply replaces it; verifyData compares
                // the typed code against it.
                verifyNum = ParseJson.parserDataByKey(obj, "verifyCode");
                MyLog.log("验证码已获取");
                break;
            case 2:// 注册
                // Setting statusNum to "20" makes jumpAcitvity treat a registering doctor as new
                // and open the profile screen.
                Constant.USERID = Integer.parseInt(ParseJson.parserDataByKey(obj, "userId"));
                sysUser.setUserId(Constant.USERID);
                t("注册成功");
                statusNum = "20";
                jumpAcitvity();
                break;
            case 3:// 登陆
                // statusNum "20" marks a doctor who still has to complete their profile; only
                // other doctors have a "doctor" object parsed and their name saved.
                statusNum = ParseJson.parserDataByKey(obj, "statusNum");
                myUser = (User) ParseJson.parserDataByName(obj, User.class, "user");
                Constant.USERID = myUser.getUserId();
                // Taken from the map filled by verifyData, i.e. the phone number that was just
                // validated.
                Constant.USER_NAME = user.get("loginName").toString();
                MyLog.i("DXQ", "UserId：" + Constant.USERID);
                if(Constant.ROLEID == Constant.ROLE_DOCTOR&&!statusNum.equals("20")){
                    doctor = ParseJson.parserObject(obj,Doctor.class,"doctor");
                    ShareUtils.saveShared(ShareUtils.DOCTOR_NAME,doctor.getDoctorName());
                }
                jumpAcitvity();
                break;
            case 4:// 重置密码
                // Success is read from Constant.STATUS rather than from obj. It switches back to
                // login mode and sends message 2 to end the running countdown.
                if (Constant.STATUS.equals("Ok")) {
                    MyLog.Toast(this, "密码已重置", 1);
                    setLayout(1);
                    mHandler.sendEmptyMessage(2);
                    et_verify_num.setText("");
                }
                break;
            case 6:// 激活
                // An activation ends like a login: the new user id is stored, then jumpAcitvity
                // runs.
                Constant.USERID = Integer.parseInt(ParseJson.parserDataByKey(
                        obj, "userId"));
                jumpAcitvity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转
     */
    private void jumpAcitvity() {
        // Needs the user map filled by verifyData: the messaging login uses the MD5 of loginName
        // plus the role as its user name and the stored password hash as its password.
        changeLoginStatus();
        MyApplication.getInstance().easeLogin(
                MyUtils.MD5(user.get("loginName").toString() + Constant.ROLEID),
                user.get("loginPwd").toString(), null);
        Intent i = new Intent();
        if (Constant.ROLEID == Constant.ROLE_DOCTOR) {// 医生
            // A doctor with status "20" is opened on MeInfoAcitvity with isCheck set, and
            // isAUTOLogin stays false.
            if (statusNum.equals("20")) {
                i.putExtra("isCheck", true);
                i.setClass(LoginActivity.this, com.dallaren.szyslib.doctor.MeInfoAcitvity.class);
                t("你好，请完善您的用户信息！");

            } else {
                i.setClass(this, DoctorMainActivityOne.class);
                t("登录成功");
                // isAUTOLogin becomes true only on the paths that open a main screen, and saveData
                // stores that flag.
                isAUTOLogin = true;
            }
        } else {// 患者
            i.setClass(this, PatientMainActivity.class);
            t("登录成功");
            isAUTOLogin = true;
        }

        // saveData runs after the next screen is started but before finish, while sysUser still
        // holds this session's values.
        startActivity(i);
        saveData();
        finish();
    }

    private void saveData() {
        // Fills the remaining fields from the global role and user id; the user name and empty
        // password were set in verifyData.
        sysUser.setRoleId(Constant.ROLEID);
        sysUser.setUserId(Constant.USERID);
        sysUser.setAUTOLogin(isAUTOLogin);
        sysUser.setFirstLogin(true);
        try {
            // The field names in args choose which sysUser values are written. Reflection errors
            // are only printed, and nothing else is done about them.
            ShareUtils.saveClass(activity, sysUser, args);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail1(int arg1, String obj) {
        super.fail1(arg1, obj);
        // For verify-code and register requests (codes 1 and 2), sends message 2 to end the
        // countdown.
        switch (arg1) {
            case 1:
            case 2:
                mHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void fail(int arg1, String obj) {
        // Codes 1, 2 and 5 show Constant.MESSAGE and end the countdown; code 5 is the
        // activation-code request.
        switch (arg1) {
            case 1:
                t(Constant.MESSAGE);
                mHandler.sendEmptyMessage(2);
                break;
            case 2:
                t(Constant.MESSAGE);
                mHandler.sendEmptyMessage(2);
                break;
            case 5:
                t(Constant.MESSAGE);
                mHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
        // For every request code, the progress dialog is closed and hintMessage is shown after the
        // code-specific handling.
        myTask.setDismissDialog(true);
        myTask.dismiss();
        SuizhenUtil.hintMessage(this);
    }

}
