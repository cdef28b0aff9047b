/*
 * Base class for appointment detail screens: setupView hides the content view until
 * visibilityContentView shows it, and toPatientInfo opens the patient detail with patientId and
 * type 2, using the refresh request code.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.view.View;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

/**
 * 预约详情基类
 * 
 */
public class AppointDetailBaseActivity extends BaseActivity {

	public View contentView;
	/**
	 * Stays -1 until a subclass sets it; toPatientInfo sends it unchanged.
	 */
	public int patientId = -1;

	public AppointDetailBaseActivity() {
		super();
	}

	public void toPatientInfo(View v) {
		Intent intent = new Intent();
		intent.putExtra("patientId", patientId);
		intent.putExtra("type", 2);
		intent.setClass(activity, PatientDetailActivity.class);
		startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
	}

	@Override
	public void setupView() {
		contentView = findViewById(R.id.content_view);
		contentView.setVisibility(View.GONE);
	}

	public void visibilityContentView() {
		contentView.setVisibility(View.VISIBLE);
	}
}
