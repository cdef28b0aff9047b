/*
 * Runs one screen in three modes: register, login and password reset, held in type, which starts
 * from the "type" extra and is switched by two text links, while setLayoutByType redraws labels
 * and the submit image. On submit, verifyData checks the phone and password, then the mode chooses
 * a request sent through myTask: a GET registration check for register and reset, or a POST login.
 * Answers come back by method id to succes and fail; register and reset then open
 * VerifyCodeActivity, whose result returns in onActivityResult. A finished login or registration
 * ends in jumpAcitvity, which reports the login status, opens the next screen, saves the session
 * and closes this one. While an input has focus, the content is shifted up by 50dp.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.domain.SysUser;
import com.dallaren.szyslib.domain.User;
import com.dallaren.szyslib.image.FitImage;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.FocusEditTextIO;
import com.dallaren.szyslib.view.KeyboardLayout;
import com.dallaren.szyslib.view.MyEditText;
import com.dallaren.szyslib.view.MyPressedImageView;

public class LoginActivity extends BaseActivity implements FocusEditTextIO {

    /**
     * Method ids handed to myTask.setParameter and given back to succes and fail, so each answer
     * can be matched to the request that caused it.
     */
    private static final int IS_USER_REGISTER = 1, TO_LOGIN = 2, CHANGE_LOGIN_STATUS = 3;
    private MyEditText login_phone_et, login_password_et, login_temp_et;
    private ImageView del_name_text_iv, del_pass_text_iv;
    private View content_view;
    private ScrollView scrollview;
    /**
     * phoneNumber is kept current by the phone field's TextWatcher on every edit, while password
     * is read from its field only in verifyData.
     */
    private String phoneNumber = "", password = "", easemobId;
    private TextView forget_password_tv, suizhen_xieyi_tv, change_status_tv, change_status_hint_tv;
    private MyPressedImageView login_comit_iv;
    /**
     * Request code for VerifyCodeActivity; onActivityResult acts only on results carrying this
     * same code.
     */
    private int myRequestCode = 99;
    /**
     * isAUTOLogin stays false unless jumpAcitvity takes the main-screen route, and saveData stores
     * whatever it holds.
     */
    private boolean notFirst = false, isAUTOLogin;
    private MyAsyncTask myTask;
    private User myUser;
    private Doctor doctor;
    private SysUser sysUser;
    private int type;
    /**
     * Public so the screen that starts this one can pass a mode in the "type" extra.
     */
    public static final int TYPE_REGISTER = 1, TYPE_LOGIN = 2, TYPE_FORGET = 3;
    private View suizhen_xieyi_layout;
    private InputMethodManager inputMethodManager;
    private KeyboardLayout root_view;
    /**
     * isMoveToTop records whether content_view is currently shifted, so the up and down moves each
     * run once per cycle; moveHeight is that shift in pixels.
     */
    private boolean isMoveToTop = false;
    private int moveHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_doctor);
        init();
        setupView();
        setLayoutByType();
        setListener();
        // On a later launch the fields are refilled from the saved SysUser; the password restored
        // is the one saveData stored, which verifyData sets to empty.
        if (notFirst) {
            SysUser sysUser = ShareUtils.getClazz(activity, SysUser.class,
                    ShareUtils.args);
            login_phone_et.setText(sysUser.getUserName());
            login_password_et.setText(sysUser.getUserPassWord());
        }

    }

    // 验证数据
    private boolean verifyData() {
        // Checks run in order and only the first failure shows a hint; a password must be over
        // five characters, so "12345" is rejected and "123456" passes.
        boolean bool = false;
        password = login_password_et.getText().toString();
        if (TextUtils.isEmpty(this.phoneNumber)) {
            MyUtils.MyWhetherHint(activity, "手机号不能为空！");
        } else if (!(MyUtils.verifyPhoneVersions(this.phoneNumber))) {
            MyUtils.MyWhetherHint(activity, getString(R.string.phone_format_err));
        } else if (TextUtils.isEmpty(password)) {
            MyUtils.MyWhetherHint(activity, "密码不能为空！");
        } else if (password.length() <= 5) {
            MyUtils.MyWhetherHint(activity, "密码长度不够！");
        } else {
            // sysUser is filled only when every check passes, ready for saveData at the end of the
            // flow.
            sysUser.setUserName(this.phoneNumber);
            // the password is not kept on the device: saveData stores it empty
            sysUser.setUserPassWord("");
            bool = true;
        }
        return bool;
    }

    // 判断用户是否注册
    private void isUserRegister() {
        if (!Constant.ISWLAN) {
            t("请链接网络");
            return;
        }
        // The role id is fixed at 2 here, the same value toLogin sends.
        String params = "loginName=" + phoneNumber + "&roleId=2";
        myTask.setParameter(URLCommd.IS_USER_REGISTER, IS_USER_REGISTER, "GET");
        myTask.getData(params, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == myRequestCode) {
            // Result 3 ends registration: the returned JSON supplies userId and easemobId, and
            // statusNum is set to "20" so jumpAcitvity opens the profile screen. Result 4 switches
            // this screen to login mode.
            if (resultCode == 3) {
                String result = data.getStringExtra("result");
                Constant.USER_NAME = phoneNumber;
                Constant.USERID = Integer.parseInt(ParseJson.parserDataByKey(result, "userId"));
                sysUser.setUserId(Constant.USERID);
                easemobId = ParseJson.parserDataByKey(result, "easemobId");
                t("注册成功");
                statusNum = "20";
                jumpAcitvity();
            } else if (resultCode == 4) {
                type = TYPE_LOGIN;
                setLayoutByType();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fail(int methodId, String data) {
        int statusNum = Integer.parseInt(ParseJson.parserDataByKey(data, "statusNum"));
        // In reset mode a statusNum of 15 is not shown as an error but opens code verification
        // with type 2; every other failure goes to the base handler.
        if (statusNum == 15 && this.type == TYPE_FORGET) {
            startVerifyCodeActivity(2);
        } else {
            super.fail(methodId, data);
        }
    }

    @Override
    public void succes(int methodId, String data) {
        // The base class handles the answer first, then the method id decides the follow-up.
        super.succes(methodId, data);
        switch (methodId) {
            case IS_USER_REGISTER:
                // A successful registration check means something different per mode: in reset
                // mode it shows that the number is not registered, in register mode it opens code
                // verification with type 1.
                if (this.type == TYPE_FORGET) {
                    t("手机号未注册");
                } else if (this.type == TYPE_REGISTER) {
                    startVerifyCodeActivity(1);
                }
                break;
            case TO_LOGIN:
                loginIsOk(data);
                break;

            default:
                break;
        }

    }

    private void loginIsOk(String data) {
        // statusNum is stored in the field because jumpAcitvity reads it to choose the next
        // screen.
        statusNum = ParseJson.parserDataByKey(data, "statusNum");
        myUser = (User) ParseJson.parserDataByName(data, User.class, "user");
        easemobId = myUser.getEasemobId();
        Constant.USERID = myUser.getUserId();
        Constant.USER_NAME = phoneNumber;
        // Doctor details are parsed, and the doctor name saved, only for the doctor role and when
        // the status is not "20".
        if (Constant.ROLEID == Constant.ROLE_DOCTOR
                && !statusNum.equals("20")) {
            doctor = ParseJson.parserObject(data, Doctor.class, "doctor");
            ShareUtils.saveShared(ShareUtils.DOCTOR_NAME,
                    doctor.getDoctorName());
        }
        jumpAcitvity();
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole app through the application object instead of returning to an
        // earlier screen.
        myApplication.closeApp();
    }

    // 更改登录状态
    public void changeLoginStatus() {
        if (!Constant.ISWLAN) {
            t("请链接网络");
            return;
        }
        // The activateId saved in shared preferences is appended to the URL; succes has no case
        // for CHANGE_LOGIN_STATUS, so its answer only reaches the base handler.
        myTask.setParameter(URLCommd.CHANGE_LOGINSTATUS + "&activateId="
                + ShareUtils.getShared(ShareUtils.ACTIVATEID), CHANGE_LOGIN_STATUS, "GET");
        myTask.getData(null);
    }

    /**
     * Set by loginIsOk or by a registration result in onActivityResult before jumpAcitvity reads
     * it.
     */
    private String statusNum;

    // 跳转页面
    private void jumpAcitvity() {
        changeLoginStatus();
        // The password is MD5-hashed here just as toLogin hashes it for the login request.
        myApplication.easeLogin(easemobId, MyUtils.MD5(password), null);// 登录环信
        // 跳转页面
        Intent intent = new Intent();
        // Status "20" sends the user to MeInfoAcitvity with isCheck true to complete the profile;
        // any other status opens the doctor main screen and marks the session for auto-login.
        if (statusNum.equals("20")) {
            intent.putExtra("isCheck", true);
            intent.setClass(this, MeInfoAcitvity.class);
            t("你好，请完善您的用户信息！");
        } else {
            intent.setClass(this, DoctorMainActivityOne.class);
            t("登录成功");
            isAUTOLogin = true;
        }
        startActivity(intent);
        // saveData runs after isAUTOLogin has been set above, so the saved flag matches the route
        // taken.
        saveData();
        MyApplication.getInstance().comitData();
        finish();
    }

    private void saveData() {
        // 保存登录数据
        sysUser.setRoleId(Constant.ROLEID);
        sysUser.setUserId(Constant.USERID);
        sysUser.setAUTOLogin(isAUTOLogin);
        // Saved as true on every successful pass through this flow.
        sysUser.setFirstLogin(true);
        // Each reflection exception is only printed, so a failed save does not stop the login
        // flow.
        try {
            ShareUtils.saveClass(activity, sysUser, ShareUtils.args);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        listenerSoftInput();
        suizhen_xieyi_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url;
                // The agreement page depends on the role: patient role gets the patient page, any
                // other the doctor page.
                if (Constant.ROLEID == Constant.ROLE_PATIENT) {
                    url = Constant.IMG_URL + "patientProtocol.html";
                } else {
                    url = Constant.IMG_URL + "doctorProtocol.html";

                }
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", "随诊医生用户协议");
                intent.setClass(activity, WebViewAcitvity.class);
                startActivity(intent);
            }
        });
        login_phone_et.setFocusIo(this);
        login_password_et.setFocusIo(this);
        login_phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps phoneNumber in step with the field, and the clear icon shows only while
                // there is text.
                phoneNumber = s.toString();
                if (TextUtils.isEmpty(s))
                    del_name_text_iv.setVisibility(View.GONE);
                else {
                    del_name_text_iv.setVisibility(View.VISIBLE);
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

        login_password_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s))
                    del_pass_text_iv.setVisibility(View.GONE);
                else
                    del_pass_text_iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        del_name_text_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                login_phone_et.setText("");
            }
        });

        del_pass_text_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                login_password_et.setText("");
            }
        });

        forget_password_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between login and reset; the link is hidden in register mode, so it is
                // used from those two modes.
                if (type == TYPE_LOGIN) {
                    type = TYPE_FORGET;
                } else {
                    type = TYPE_LOGIN;
                }
                setLayoutByType();
            }
        });

        change_status_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // From register it goes to login; from login or reset it goes to register.
                if (type == TYPE_REGISTER) {
                    type = TYPE_LOGIN;
                } else {
                    type = TYPE_REGISTER;
                }
                setLayoutByType();
            }
        });

        login_comit_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Register and reset both start with the same registration check; succes and fail
                // then branch on type.
                if (verifyData()) {
                    switch (type) {
                        case TYPE_REGISTER:
                            isUserRegister();
                            break;
                        case TYPE_LOGIN:
                            toLogin();
                            break;
                        case TYPE_FORGET:
                            isUserRegister();
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    // 登录到服务器
    private void toLogin() {
        if (!Constant.ISWLAN) {
            t("请链接网络");
            return;
        }
        myTask.setParameter(URLCommd.SZYSLOGINUSER, TO_LOGIN, "POST");
        // The body is JSON built from parallel key and value arrays, so both arrays must stay the
        // same length and order.
        String[] keys = {"loginName", "loginPwd", "roleId"};
        String[] values = {phoneNumber, MyUtils.MD5(password),
                "2"};
        String params = ParseJsonOut.parsJson(keys, values);
        myTask.getData(params, true);
    }

    // 开启验证码界面
    private void startVerifyCodeActivity(int verifyType) {
        // verifyType is 1 for registration and 2 for reset, as chosen in succes and fail; the
        // phone and password go along for the next step.
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);
        intent.putExtra("verifyType", verifyType);
        intent.setClass(activity, VerifyCodeActivity.class);
        startActivityForResult(intent, myRequestCode);
    }

    @Override
    public void init() {
        // 50dp is converted to pixels once so the shift distance matches the screen density.
        moveHeight = DensityUtil.dip2px(activity, 50);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sysUser = new SysUser();
        myTask = new MyAsyncTask(handler, activity);
        // With no "type" extra the screen opens in register mode; notFirst defaults to false, so
        // no saved data is loaded.
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
        notFirst = getIntent().getBooleanExtra("notFirst", false);
    }

    /**
     * Only the views named in a case are changed; reset mode leaves the link texts and visibility
     * as the previous mode set them.
     */
    private void setLayoutByType() {
        switch (type) {
            case TYPE_REGISTER:
                forget_password_tv.setVisibility(View.GONE);
                suizhen_xieyi_layout.setVisibility(View.VISIBLE);
                change_status_tv.setText("登录");
                change_status_hint_tv.setText("已有帐号?点击  ");
                login_comit_iv.setImageResource(R.drawable.register);
                login_password_et.setHint("密码");
                break;
            case TYPE_LOGIN:
                forget_password_tv.setVisibility(View.VISIBLE);
                suizhen_xieyi_layout.setVisibility(View.INVISIBLE);
                change_status_tv.setText("注册");
                change_status_hint_tv.setText("没有帐号?点击  ");
                login_comit_iv.setImageResource(R.drawable.login);
                login_password_et.setHint("密码");
                forget_password_tv.setText("忘记密码");
                break;
            case TYPE_FORGET:
                login_comit_iv.setImageResource(R.drawable.reset_password);
                login_password_et.setHint("设置一个新密码，6-15位");
                forget_password_tv.setText("返回登录");
                suizhen_xieyi_layout.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
        // Runs for every mode after the switch has set the submit image.
        login_comit_iv.setImageDrawable(login_comit_iv.newSelector());
    }

    @Override
    public void setupView() {

        // login_temp_et is the field scrollToBottom moves focus to, taking it off the visible
        // inputs.
        login_temp_et = (MyEditText) findViewById(R.id.login_temp_et);
        content_view = findViewById(R.id.content_view);
        root_view = (KeyboardLayout) findViewById(R.id.activityRoot);
        root_view.setBackgroundDrawable(new BitmapDrawable(FitImage
                .readBitMap(activity, R.drawable.login_image_bg)));
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        login_phone_et = (MyEditText) findViewById(R.id.login_phone_et);
        login_password_et = (MyEditText) findViewById(R.id.login_password_et);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        suizhen_xieyi_tv = (TextView) findViewById(R.id.suizhen_xieyi_tv);
        change_status_tv = (TextView) findViewById(R.id.change_status_tv);

        del_name_text_iv = (ImageView) findViewById(R.id.del_name_text_iv);
        del_pass_text_iv = (ImageView) findViewById(R.id.del_pass_text_iv);
        login_comit_iv = (MyPressedImageView) findViewById(R.id.login_comit_iv);
        suizhen_xieyi_layout = findViewById(R.id.suizhen_xieyi_layout);
        change_status_hint_tv = (TextView) findViewById(R.id.change_status_hint_tv);
        // Both clear icons start hidden; the TextWatchers show them once a field has text.
        del_name_text_iv.setVisibility(View.GONE);
        del_pass_text_iv.setVisibility(View.GONE);
    }

    @Override
    public void onFocusEditText(View view) {
        scrollToTop();
    }

    @Override
    public void onUnFocusEditText(View view) {
        // On leaving the phone field a format hint appears only if it holds text that fails the
        // phone check; an empty field shows nothing.
        if (view.getId() == R.id.login_phone_et
                && !TextUtils.isEmpty(login_phone_et.getText().toString())
                && !MyUtils.verifyPhoneVersions(login_phone_et.getText().toString()))
            MyUtils.MyWhetherHint(activity, getString(R.string.phone_format_err));
    }

    /**
     * 监听软键盘的事件
     */
    private void listenerSoftInput() {
        // Tapping the content area closes the keyboard and moves the content back down.
        content_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        root_view
                .setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

                    @Override
                    public void onKeyBoardStateChange(int state) {
                        switch (state) {
                            default:
                                break;
                        }

                    }
                });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        MyLog.log("event.getKeyCode():" + event.getKeyCode());
        boolean is;
        int i = event.getKeyCode();
        // Enter is consumed: it restores the layout and returns true, so the key is not passed on;
        // every other key goes to the base dispatch.
        if (i == KeyEvent.KEYCODE_ENTER) {
            scrollToBottom();
            is = true;
        } else {
            is = super.dispatchKeyEvent(event);
        }
        return is;
    }

    /*
     * 收起软键盘并将内容移回原位
     */
    protected void scrollToBottom() {
        // Acts only while shifted: moves the content back by moveHeight, closes the keyboard,
        // moves focus to login_temp_et and clears the flag.
        if (isMoveToTop) {
            SuizhenUtil.moveToBottom(content_view, 300,
                    moveHeight);
            MyUtils.closeInput(activity);
            login_temp_et.requestFocus();
            isMoveToTop = false;
        }
    }

    /*
     * 输入框获得焦点时将内容上移
     */
    protected void scrollToTop() {
        // The flag is set before moving, so focusing another input while already shifted does not
        // shift the content again.
        if (!isMoveToTop) {
            isMoveToTop = true;
            SuizhenUtil.moveToTop(content_view, 300,
                    moveHeight);
        }
    }

}
