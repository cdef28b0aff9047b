/*
 * Change-password screen: the user types the new password twice, VerifyData checks the pair
 * through SuizhenUtil, and the submit button sends the request. It sends the MD5 of the first
 * entry, with the role id and phone number, as a GET request with request id 1 through the base
 * handler. On success it clears the stored userPassWord, hands the digest to MyApplication and
 * closes; on an "Error" reply it only shows a retry toast.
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
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

public class ChangePassActivity extends BaseActivity {

	private ImageView back;
	private EditText pass1;
	private EditText pass2;
	private TextView title;
	private ImageView comit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// setupView must run first, because setListener attaches to the views it finds.
		setupView();
		setListener();
	}

	public void setupView() {
		pass1 = (EditText) findViewById(R.id.password1);
		pass2 = (EditText) findViewById(R.id.password2);
		back = (ImageView) findViewById(R.id.top_back_img);
		title = (TextView) findViewById(R.id.top_title);
		comit = (ImageView) findViewById(R.id.password_comit);
		title.setText("修改密码");
	}

	public void setListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (VerifyData()) {
					// Query fragment appended to CHANGEPASSWD: roleId, the MD5 of the first entry
					// as passWd, and Constant.USER_NAME as phoneNum. Request id 1 is what succes
					// matches.
					String data = "&roleId=" + Constant.ROLEID + "&passWd="
							+ MyUtils.MD5(pass1.getText().toString())
							+ "&phoneNum=" + Constant.USER_NAME;
					new MyAsyncTask(ChangePassActivity.this,
							URLCommd.CHANGEPASSWD + data, 1, handler, "GET").getData(
							null, true);
				}
			}
		});
	}

	protected boolean VerifyData() {
		// Both raw entries are handed to SuizhenUtil.verifyCommitPas; nothing is sent unless it
		// returns true.
		return SuizhenUtil.verifyCommitPas(activity, pass1.getText().toString(), pass2.getText().toString());
	}
	@Override
	public void succes(int requestId, String data) {
		super.succes(requestId, data);
		switch (requestId) {
		case 1:
			t("修改成功");
			// The digest is recomputed from the field, so it matches what was sent as long as the
			// text was not edited while the request ran.
			String password = MyUtils.MD5(pass1.getText().toString());
			// the password is not kept on the device; this clears the old one
			ShareUtils.saveShared("userPassWord", "");
			myApplication.setPassword(password);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void fail(int requestId, String message) {
		// Overrides without calling super, so the base dialog dismissal and requestFailed do not
		// run for an "Error" reply; other non-"Ok" statuses still go to the base fail1.
		t("修改失败，请稍后重试。");
	}

}
