/*
 * Shows a doctor the SMS text prepared for a follow-up plan and sends it to that plan's patient.
 * onCreate reads the plan id and binds the views, then requests the text as request type 1, and
 * succes puts that text into a read-only field. Tapping the commit image posts a type 2 request,
 * whose success shows a toast and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class PlanPatientSendSms extends BaseActivity {
	
	private int planId;
	private EditText plan_sms_text_et;
	private ImageView plan_sms_commit_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_patient_send_sms);
		init();
		// setupView must run before the load request so the text field exists when the type 1
		// result arrives.
		setupView();
		setListener();
		getPlanSmsToPatient();
	}
	
	@Override
	public void setListener() {
		plan_sms_commit_iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sendPlanSmsToPatient();
			}
			
		});
	}

	@Override
	public void init() {
		// Defaults to -1 when the caller passes no planId, and that value is still sent in both
		// requests.
		planId = getIntent().getIntExtra("planId", -1);
	}

	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		// The type numbers match the ids handed to MyAsyncTask in the two request methods.
		switch(type){
		case 1:
			String msg = ParseJson.parserDataByKey(result, "msg");
			plan_sms_text_et.setText(msg);
			break;
		case 2:
			t("发送成功");
			finish();
			break;
		}
	}

	@Override
	public void fail(int type, String result) {
		super.fail(type, result);
		// Only logs the server's errorMessage field, and logs nothing when result is null.
		if(result != null) Log.e("44",ParseJson.parserDataByKey(result, "errorMessage"));
	}

	private void getPlanSmsToPatient(){
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_PLAN_SMS_TO_PATIENT, 1, handler, "GET");
		String data = "planId="+planId+"&doctorId="+Constant.USERID;
		task.getData(data, true);
	}
	
	private void sendPlanSmsToPatient(){
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.SEND_PLAN_SMS_TO_PATIENT, 2, handler, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("planId", planId);
		map.put("doctorId", Constant.USERID);
		// Sent as a JSON body built from the map, unlike the query string used for loading.
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}
	
	@Override
	public void setupView() {
		setTitle("短信");
		plan_sms_text_et = (EditText) findViewById(R.id.plan_sms_text_et);
		plan_sms_text_et.setEnabled(false);
		plan_sms_commit_iv = (ImageView) findViewById(R.id.plan_sms_commit_iv);
	}

	
}
