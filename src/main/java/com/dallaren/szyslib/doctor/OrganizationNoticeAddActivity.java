/*
 * Creates a notice for one organization and, if the user chose to send it to everyone, sends it
 * out in a second request. Publishing posts the text with doctorId and organizationId as request
 * 1. succes then reads the new notice id from the reply and either chains the send request (2) or
 * closes at once, so the two requests run strictly in that order. Either way the screen finishes
 * with RESULT_OK after its last request succeeds.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class OrganizationNoticeAddActivity extends BaseActivity {
	private RadioButton not_send_rb,send_all_rb;
	private RadioGroup ll_group;
	private EditText  organization_content_et;
	private int organizationId;
	/**
	 * Defaults to sending, and only the radio buttons' checked events change it.
	 */
	private boolean isSendAll=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_notice_add_activity);
		setupView();
		init();
		setListener();
	}

	@Override
	public void init() {
		// -1 when the launching intent carries no id; the value is posted unchanged.
		organizationId=getIntent().getIntExtra("organizationId", -1);
	}

	@Override
	public void setupView() {
		not_send_rb=(RadioButton)findViewById(R.id.not_send_rb);
		send_all_rb=(RadioButton)findViewById(R.id.send_all_rb);
		ll_group=(RadioGroup)findViewById(R.id.ll_group);
		organization_content_et=(EditText) findViewById(R.id.organization_content_et);
		setRightButtonText("发布");
		setTitle("新建公告");
	}

	@Override
	public void setListener() {
		not_send_rb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		send_all_rb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent as typed, even when empty.
				addOrganizationNotice(organization_content_et.getText().toString());
			}
		});
		
	}
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		 @Override
	      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A change also fires for the button losing its check, so only the newly checked
			// button sets the flag.
			if (isChecked) {
				int id=buttonView.getId();
				if(id==R.id.not_send_rb)
					isSendAll=false;
				else if(id==R.id.send_all_rb)
					isSendAll=true;
			}
		}
	};
	      
	private void addOrganizationNotice(String notice){
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,activity);
		// 1=请求成功
		myAsyncTask.setParameter(URLCommd.ADD_ORGANIZATION_NOTICE,1,"POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId",Constant.USERID);
		map.put("organizationId",organizationId);
		map.put("notice", notice);
		// isAll is posted as 1 whichever button is checked. The choice only decides whether the
		// send request follows.
		map.put("isAll", 1);
		String json = ParseJsonOut.parsJsonFromMapToPost(map);
		myAsyncTask.getData(json, false);
	}
	private void sendOrganizationNotice(int organizationNoticeId){
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler,activity);
		myAsyncTask.setParameter(URLCommd.SEND_ORGANIZATION_NOTICE,2,"POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationNoticeId",organizationNoticeId);
		String json = ParseJsonOut.parsJsonFromMapToPost(map);
		myAsyncTask.getData(json, true);
	}
	@Override
	public void succes(int what, String json) {
		super.succes(what, json);
		switch (what) {
		case 1:
			t("发布成功");
			// The id arrives as a string, so a missing or non-numeric value makes parseInt throw
			// before either branch runs.
			int organizationNoticeId= Integer.parseInt(ParseJson.parserDataByKey(json, "organizationNoticeId"));
			if(isSendAll)
				sendOrganizationNotice(organizationNoticeId);
			else{
				// When not sending, the screen closes with RESULT_OK straight after creation.
				MyAlertDialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 2:
			// Reached only after both create and send succeed, so the caller gets RESULT_OK for a
			// sent notice.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
