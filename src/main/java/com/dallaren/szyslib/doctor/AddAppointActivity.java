/*
 * Collects a location id from SelectMultipointActivity, a start time from a date-time picker and a
 * note, then posts them as one request. hDDId starts at -1 and is filled only by onActivityResult,
 * so commit refuses to send until a location has come back. When the request succeeds, succes
 * shows a toast and closes the page.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.wheel.DateTimePickDialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加号：医生为患者（extra patientId）添加一个预约邀请，选择出诊地点、就诊时间并填写留言
 */
public class AddAppointActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the request code that onActivityResult checks.
	 */
	private static final int REQUESTCODE_GET_HOSPITAL = 1;
	private int patientId;
	/**
	 * -1 means no location has been chosen yet, and commit treats it as missing.
	 */
	private int hDDId = -1;
	private TextView add_appoint_hospital_tv, add_appoint_time_tv;
	private EditText add_appoint_note_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_appoint);
		// This is -1 when the caller passed no patientId, and it is sent as it stands.
		patientId = getIntent().getIntExtra("patientId", -1);
		setTitle("加号");
		setRightButtonText("发送");
		add_appoint_hospital_tv = (TextView) findViewById(R.id.add_appoint_hospital_tv);
		add_appoint_time_tv = (TextView) findViewById(R.id.add_appoint_time_tv);
		add_appoint_note_et = (EditText) findViewById(R.id.add_appoint_note_et);
		add_appoint_hospital_tv.setOnClickListener(this);
		add_appoint_time_tv.setOnClickListener(this);
		findViewById(R.id.top_right_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_appoint_hospital_tv) {
			Intent intent = new Intent();
			// The current label goes along to the picker as selectName.
			intent.putExtra("selectName", add_appoint_hospital_tv.getText().toString());
			intent.setClass(activity, SelectMultipointActivity.class);
			startActivityForResult(intent, REQUESTCODE_GET_HOSPITAL);
		} else if (v.getId() == R.id.add_appoint_time_tv) {
			// The field's current text and the field itself are handed to the picker, and commit
			// later reads the time from that same TextView.
			new DateTimePickDialogUtil(activity, add_appoint_time_tv.getText().toString())
					.dateTimePicKDialog(add_appoint_time_tv);
		} else if (v.getId() == R.id.top_right_tv) {
			commit();
		}
	}

	private void commit() {
		String startTime = add_appoint_time_tv.getText().toString();
		// The checks run in order, so with neither value chosen only the location prompt shows.
		if (hDDId == -1) {
			t("请选择出诊地点");
		} else if (!StringUtil.notEmpty(startTime)) {
			t("请选择就诊时间");
		} else {
			MyAsyncTask task = new MyAsyncTask(handler, activity);
			task.setParameter(URLCommd.ADD_ADDITIONAL_APPOINT, 1, "POST");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("doctorId", Constant.USERID);
			map.put("patientId", patientId);
			map.put("hDDId", hDDId);
			// 选择框写的是 "yyyy年M月d日 HH:mm"，服务端要 "yyyy-MM-dd HH:mm:ss"
			map.put("startTime", MyUtils.getDate(MyUtils.getDateFromStr(startTime, "yyyy年M月d日 HH:mm"),
					"yyyy-MM-dd HH:mm:ss"));
			// The note is trimmed and may be empty; it is not required.
			map.put("note", add_appoint_note_et.getText().toString().trim());
			task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous choice in place.
		if (requestCode == REQUESTCODE_GET_HOSPITAL && resultCode == RESULT_OK) {
			// A result without hDDId resets the id to -1, so commit asks for a location again.
			hDDId = data.getIntExtra("hDDId", -1);
			add_appoint_hospital_tv.setText(data.getStringExtra("selectName"));
		}
	}

	@Override
	public void succes(int requestCode, String response) {
		// The base handler runs first, then the toast shows and the page closes.
		super.succes(requestCode, response);
		t("已发送加号邀请");
		finish();
	}
}
