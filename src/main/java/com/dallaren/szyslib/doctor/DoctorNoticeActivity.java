/*
 * Edits the doctor's appointment notice on the layout shared with the expertise screen. On open,
 * the shared task loads the doctor record with request id 2 and puts its notice into the text box.
 * Save reuses the same task with id 1, and that reply shows a toast and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.StringUtil;

/**
 * 通知公告：编辑医生的预约须知（appointNotice），读取与保存同擅长页面
 */
public class DoctorNoticeActivity extends BaseActivity {

	private EditText et_notice;
	private MyAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_goodat_activity);
		setTitle("通知公告");
		setRightButtonText("保存");
		findViewById(R.id.top_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		et_notice = (EditText) findViewById(R.id.doctor_goodat);
		// Request id 2 is the load; succes matches it to fill the text box.
		task = new MyAsyncTask(this, URLCommd.GET_DOCTOR_INFO + "&doctorId="
				+ Constant.USERID, 2, handler, "GET");
		task.getData(null, true);
	}

	private void commit() {
		String text = et_notice.getText().toString().trim();
		// A blank notice is refused, so this screen cannot clear the notice to empty.
		if (!StringUtil.notEmpty(text)) {
			t("请输入通知公告！");
			return;
		}
		task.setParameter(URLCommd.UPDATE_DOCTOR_INFO, 1, "POST");
		// Keys and values are paired by position; the user id is turned into text with + "".
		task.getData(ParseJsonOut.parsJson(new String[] { "userId", "appointNotice" },
				new String[] { Constant.USERID + "", text }), true);
	}

	@Override
	public void succes(int requestCode, String response) {
		super.succes(requestCode, response);
		if (requestCode == 1) {
			t("保存成功");
			finish();
		} else if (requestCode == 2) {
			Doctor doctor = ParseJson.parserDataByName(response, Doctor.class, "doctorDetail");
			et_notice.setText(doctor.getAppointNotice());
		}
	}
}
