/*
 * Drives phone verification for registration or a password reset. On entry it requests a voice
 * verification call and starts a 60-second countdown that disables the resend button. Submitting
 * the typed code checks it on the server; on success it either registers the user or changes the
 * password, then returns a result code to the caller. A single MyAsyncTask is reused for every
 * request: each call first sets URL, request code and method with setParameter, and replies come
 * back through succes, fail or fail1 by that code. The voice request is signed with a hash that
 * includes a token, which is refetched when that request fails.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码页面
 * */
public class VerifyCodeActivity extends BaseActivity {
	private View activityRoot;// 基层布局
	private String get_voice_verify;
	private int verifyType = 0;
	private ImageView verify_comit_iv;
	private TextView voice_verify_number_tv;
	private TextView voice_hint_tv;
	private ImageView del_verify_text_iv;
	private MyEditText verify_input_et;
	private MyAsyncTask myTask;
	private String phoneNumber;
	private String password;
	private TextView verify_code_hint_tv;
	/**
	 * Verify types and the result codes passed to setResult for the caller.
	 */
	public static final int VERIFY_TYPE_REGISTER = 1, VERIFY_TYPE_FORGET_PASSWORD = 2, REGISTER_OK = 3,
			CHANGE_PASSWORD_OK = 4;
	/**
	 * Request codes for myTask; GET_VERIFY_NUMBER also serves as the countdown tick message in
	 * mHandler.
	 */
	private final static int GET_VERIFY_NUMBER = 1, TO_REGISTER = 2, IS_PASS_VERIFY = 3,
			CHANGE_PASSWORD = 4,
	/** 获取签名用的令牌 */
	GET_TEXT_MESSAGE = 5;
	/**
	 * Seconds left on the resend countdown; stopTime resets it to 60.
	 */
	private int time = 60;
	private Timer timer;
	private TimerTask task;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFY_NUMBER:
				// Reaching 0 ends the countdown; otherwise the button stays disabled and shows the
				// remaining seconds through the get_voice_verify format.
				if(time==0){
					stopTime();
				}else{
					voice_verify_number_tv.setEnabled(false);
					voice_verify_number_tv.setText(String.format(get_voice_verify, time));
				}
				break;
			case 2:
				stopTime();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		init();
		setupView();
		setListener();
		// 进入页面就作出提示
		getVerifyByType(GET_VERIFY_NUMBER);
		startTime();

	};

	public void setListener() {
		voice_verify_number_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyByType(GET_VERIFY_NUMBER);
				// The button is disabled while counting, so a new request and countdown can start
				// only after stopTime has re-enabled it.
				startTime();
			}
		});
		verify_comit_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPassVerify();
			}
		});

	};

	/** 判断验证码是否通过 */
	private void isPassVerify() {
		String verifyCode = verify_input_et.getText().toString();
		// A code rejected by MyUtils.verifyNumber never reaches the server.
		if (!MyUtils.verifyNumber(verifyCode)) {
			MyUtils.MyWhetherHint(activity, "验证码格式不正确！");
		} else {
			String keys[] = { "phoneNum", "roleId", "verifyCode" };
			String values[] = { phoneNumber, Constant.ROLEID + "", verifyCode };
			String data = ParseJsonOut.parsJsonToGet(keys, values);
			// Parameters are set before each getData because myTask is shared by every request.
			myTask.setParameter(URLCommd.IS_PASS_VERIFY, IS_PASS_VERIFY, "GET");
			myTask.getData(data, true);
		}

	};

	/** 注册接口 */
	private void toRegister() {
		String keys[] = { "loginName", "loginPwd", "roleId" };
		// The password is sent as its MD5 hash, both here and when changing it.
		String values[] = { phoneNumber, MyUtils.MD5(password),
				Constant.ROLEID + "" };
		String data = ParseJsonOut.parsJson(keys, values);
		myTask.setParameter(URLCommd.REGISTERUSER, TO_REGISTER, "POST");
		myTask.getData(data, true);
	};

	/** 修改密码 */
	private void toChangePassWord() {
		String data = "roleId=" + Constant.ROLEID + "&passWd="
				+ MyUtils.MD5(password) + "&phoneNum=" + phoneNumber;
		myTask.setParameter(URLCommd.CHANGEPASSWD, CHANGE_PASSWORD, "GET");
		myTask.getData(data, true);
	};

	/**
	 * 请求失败
	 * */
	@Override
	public void fail(int requestCode, String message) {
		switch (requestCode) {
		case 1:
			// 停止倒计时并重新获取令牌
			mHandler.sendEmptyMessage(2);
			getMessageText();
			break;

		default:
			break;
		}
		super.fail(requestCode, message);
	};

	/**
	 * 请求成功
	 * */
	@Override
	public void succes(int requestCode, String result) {
		super.succes(requestCode, result);
		switch (requestCode) {
		case GET_VERIFY_NUMBER:
			break;
		case TO_REGISTER:

			Intent intent = new Intent();
			intent.putExtra("result", result);
			// The server reply goes back to the caller as the result extra under REGISTER_OK.
			setResult(REGISTER_OK, intent);
			finish();
			break;
		case IS_PASS_VERIFY:
			// 判断是否注册通过
			if (verifyType == VERIFY_TYPE_REGISTER) {
				toRegister();
			} else {
				// 修改密码
				toChangePassWord();
			}
			break;
		case CHANGE_PASSWORD: // 修改密码
			setResult(CHANGE_PASSWORD_OK);
			finish();
			break;
		case GET_TEXT_MESSAGE:
			t("获取失败，请稍后重试");
			// The token stored here is read by getVerifyByType to sign the next voice request.
			Constant.TEXT_MESSAGE = ParseJson.parserDataByKey(result, "token");
			break;
		}
	};

	@Override
	public void fail1(int requestCode, String message) {
		super.fail1(requestCode, message);
		if (requestCode == GET_TEXT_MESSAGE) {
			// On this failure the returned message itself is stored as the token.
			Constant.TEXT_MESSAGE = message;
		} else if (requestCode == GET_VERIFY_NUMBER) {
			t("呼叫失败，请稍后重试");
			getMessageText();
		}
	}

	/**
	 * Builds and sends the voice-code request. The query carries verifyType, a fixed roleId of 2
	 * and the phone number. A mac field is appended, holding the SHA of a fixed command path plus
	 * that query plus the stored token, or a built-in value when no token is stored.
	 */
	private void getVerifyByType(int type) {
		String data = "&verifyType=" + verifyType + "&roleId=2&phoneNum="
				+ phoneNumber;
		String url = "";
		String shaStr = "";
		switch (type) {
		case GET_VERIFY_NUMBER:
			url = URLCommd.GET_VOICE_FLAG;
			String text_message;
			
			//加上文本消息
			if(Constant.TEXT_MESSAGE==""){
				//灾难恢复 用指定的 
				text_message="YOUR_MAC_SECRET";
				MyLog.i("TAG", "指定的");
			}else{
				text_message = Constant.TEXT_MESSAGE;
				MyLog.i("TAG", "获取的");
			}
			shaStr = "index.php?platform=android&AppVersion=1.2.5&cmd=getVoiceFlag&" + data+text_message;

			break;
		case TO_REGISTER:
			url = URLCommd.GETFLAG;
			break;
		}
		// The request code is GET_VERIFY_NUMBER whatever type was passed, so replies land in that
		// case.
		myTask.setParameter(url, GET_VERIFY_NUMBER, "GET");
		data += "&mac=" + SHA.encryptToSHA(shaStr);
		myTask.getData(data, true);

	}

	/**
	 * 获取签名用的令牌
	 */
	public void getMessageText() {
		// Sends no parameters; the reply arrives as GET_TEXT_MESSAGE.
		myTask.setParameter(URLCommd.GET_TEXT_MESSAGE, GET_TEXT_MESSAGE, "GET");
		myTask.getData(null, true);
	}

	/**
	 * Cancels both the timer and its task, restores the resend button and its default label, and
	 * resets time for the next round.
	 */
	private void stopTime() {
		timer.cancel();
		task.cancel();
		voice_verify_number_tv.setEnabled(true);
		voice_verify_number_tv.setText("获取语音验证码");
		time = 60;
	};

	/** 开始计时 */
	private void startTime() {
		// A new Timer is made each time, since a cancelled Timer cannot be rescheduled. The task
		// fires at once and then every second, decrementing before posting, so the first tick
		// shows 59 and the tick that reaches 0 ends the countdown.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				time--;
				mHandler.sendEmptyMessage(GET_VERIFY_NUMBER);

			};
		};
		timer.schedule(task, 0, 1000);

	};

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer and clearing queued ticks keeps messages from touching views after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void init() {
		// Created once here and reused by every request on this screen.
		myTask = new MyAsyncTask(handler, activity);
		// Defaults to VERIFY_TYPE_REGISTER when the intent omits it.
		verifyType = getIntent().getIntExtra("verifyType", 1);
		get_voice_verify = getResources().getString(R.string.get_voice_verify);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		password = getIntent().getStringExtra("password");
	};

	@Override
	public void setupView() {
		activityRoot = findViewById(R.id.activityRoot);
		verify_comit_iv = (ImageView) findViewById(R.id.verify_comit_iv);
		voice_verify_number_tv = (TextView) findViewById(R.id.voice_verify_number_tv);
		voice_hint_tv = (TextView) findViewById(R.id.voice_hint_tv);
		del_verify_text_iv = (ImageView) findViewById(R.id.del_verify_text_iv);
		del_verify_text_iv.setVisibility(View.GONE);
		verify_input_et = (MyEditText) findViewById(R.id.verify_input_et);
		verify_code_hint_tv = (TextView) findViewById(R.id.verify_code_hint_tv);
		String verifyHint = getResources().getString(R.string.verify_inpt_hint,
				phoneNumber);
		verify_code_hint_tv.setText(verifyHint);
		String voiceHint = getResources().getString(R.string.voice_hint_string);
		SpannableString str = MyUtils.AutolinkName(voiceHint, 28, 40, 0, activity);
		voice_hint_tv.setText(str);
	};

}
