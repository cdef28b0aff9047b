/*
 * Edits the text of one existing chief-complaint record and posts the change to the server.
 * onCreate reads the record id and its current text from the launching Intent, then fills the
 * editor. Save sends the update straight away. Back, whether the icon or the system key, first
 * compares the edited text with the original and asks whether to save only if they differ. On
 * success the screen closes from succes, not from the click that started the request.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseInfoItemInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_back_img;
	private TextView top_right_tv;
	private EditText case_patient_information_update_compaint;
	private int caseComplaintId;
	private InputMethodManager imm;
	private String caseComplaintContent;
	private String updata_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_info_item_info);
		MyUtils.openInput(activity, 300);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		infi();
		setView();
	}

	public void infi() {

		// Defaults to 0 if the caller passed no id, and that 0 would then be sent as the record
		// id.
		caseComplaintId = getIntent().getIntExtra("caseComplaintId", 0);
		caseComplaintContent = getIntent().getStringExtra(
				"caseComplaintContent");
	}

	private void setView() {
		case_patient_information_update_compaint = (EditText) findViewById(R.id.case_patient_information_update_compaint);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_back_img = (ImageView) findViewById(R.id.top_back_img);

		case_patient_information_update_compaint.setText(caseComplaintContent);
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setText("保存");
		setTitle("主诉");
		top_back_img.setOnClickListener(this);
		top_right_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_img) {
			checkData();
		} else if (v.getId() == R.id.top_right_tv) {
			// The screen closes when the reply (request code 1) comes back in succes.
			updataData();
		}

	}

	@Override
	public void onBackPressed() {
		checkData();

	}

	public void checkData() {
		// Compares the trimmed editor text with the original text, so adding or removing only
		// leading or trailing spaces does not count as a change.
		if (!caseComplaintContent.equals(case_patient_information_update_compaint
				.getText().toString().trim())) {
			MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing save only starts the request; the screen stays open until
							// the reply arrives.
							updataData();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "保存", "不保存");
		} else {
			finish();
		}
	}

	/**
	 * Reply code 1 matches the code given to MyAsyncTask in updataData.
	 */
	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			t("保存成功");
			finish();
			break;

		default:
			break;
		}
	}

	/** 修改主诉 */
	public void updataData() {
		updata_content = case_patient_information_update_compaint.getText()
				.toString().trim();
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.UPDATE_CASE_COMPLAINT, 1, handler, "POST");

		JSONObject obj = new JSONObject();
		try {
			obj.put("doctorId", Constant.USERID);
			obj.put("caseComplaintId", caseComplaintId);
			obj.put("complaintContent", updata_content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is one form field holding the JSON text, for example
		// jsonReq={"doctorId":…,"caseComplaintId":7,"complaintContent":"…"}.
		String data_complaint = "jsonReq=" + obj.toString();
		task.getData(data_complaint);
	}

}
