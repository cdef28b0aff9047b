/*
 * Edits the doctor's "good at" text. It first loads the doctor profile (request code 2), fills the
 * edit box and only then shows it. Saving posts userId and goodAt (request code 1) through the
 * same task, and the screen closes when that succeeds. The back arrow and the system back key both
 * go through checkOut, which offers to save when the trimmed text differs from the loaded value.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

public class DoctorGoodatActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private ImageView back;
	private TextView commit;
	private EditText et_goodat;
	
	private Doctor doctor_now;
	/**
	 * Trimmed editor content, refreshed on every change. The watcher is attached before the
	 * profile loads, so setText in succes also sets it to the loaded value; before that it is
	 * null.
	 */
	private String text;
	
	private MyAsyncTask task;
	private String commitData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_goodat_activity);
		setupView();
		setListener();
		getData();
		MyUtils.openInput(activity,300);
	}
	
	private void getData() {
		// Creates the task that commit later reuses with new parameters.
		task = new MyAsyncTask(this,URLCommd.GET_DOCTOR_INFO + "&doctorId="
				+ Constant.USERID, 2, handler, "GET");
		task.getData(null, true);
	}
	
	@Override
	public void setListener() {
		commit.setOnClickListener(this);
		back.setOnClickListener(this);
		
		et_goodat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				text = et_goodat.getText().toString().trim();
			}
		});
	}
	
	@Override
	public void setupView() {
		title = (TextView) findViewById(R.id.top_title);
		commit = (TextView) findViewById(R.id.top_right_tv);
		commit.setVisibility(View.VISIBLE);
		title.setText("擅长");
		back = (ImageView) findViewById(R.id.top_back_img);
		
		et_goodat = (EditText) findViewById(R.id.doctor_goodat);
		// Hidden until the profile arrives, so nothing can be typed before the loaded value
		// replaces it.
		et_goodat.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_img) {
			checkOut();
		} else if (v.getId() == R.id.top_right_tv) {
			commit();
		}

	}
	
	private void checkOut() {
		// Asks only when the text is non-empty and differs from the loaded value; otherwise the
		// screen closes at once.
		if (StringUtil.notEmpty(text) && !text.equals(doctor_now.getGoodAt())) {
			MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Save" does not close the screen here; finish happens in succes once
							// the server answers request code 1.
							commit();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DoctorGoodatActivity.this.finish();
						}
					}, "保存", "不保存");
		} else {
			DoctorGoodatActivity.this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		this.checkOut();
	}
	
	private void commit() {
		if (verifyText(text)) {
			// Reuses the task, switching it to a POST with request code 1 so succes can tell a
			// save from the load.
			task.setParameter(URLCommd.UPDATE_DOCTOR_INFO, 1,
					"POST");
			commitData = ParseJsonOut.parsJson(new String[] { "userId", "goodAt" },
					new String[] { Constant.USERID + "", text });
			task.getData(commitData, true);
		}
	}

	/**
	 * Accepts 5 to 100 characters of trimmed text, both ends included. For example, "abcd" (4)
	 * shows the range hint, and an empty or null value shows the "please enter" toast.
	 */
	private boolean verifyText(String text) {
		if (!StringUtil.notEmpty(text)) {
			t("请输入擅长！");
			return false;
		} else {
			if (text.length() < 5 || text.length() > 100) {
				MyUtils.MyWhetherHint(activity,"请输入，5-100字");
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void succes(int requestCode, String response) {
		super.succes(requestCode, response);
		switch (requestCode) {
		case 1:
			t("保存成功");
			finish();
			break;
		case 2:
			doctor_now = (Doctor) ParseJson.parserDataByName(response, Doctor.class, "doctorDetail");
			et_goodat.setText(doctor_now.getGoodAt());
			// The cursor is moved to the end only when the loaded text is shorter than 100
			// characters.
			if (doctor_now.getGoodAt().length() < 100) {
				et_goodat.setSelection(doctor_now.getGoodAt().length());
			}
			
			et_goodat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
