/*
 * A settings screen for follow-up. It links to the schedule, specialty, notice, multi-site licence
 * and questionnaire screens, and shows a switch for whether patients may book. One MyAsyncTask is
 * shared: setParameter chooses the URL, type and method before each getData, with type 1 the
 * status GET and type 2 the booking POST. onCreate loads the status, succes sets the switch from
 * the returned isAllowAppoint, and turning the switch by hand posts the new value.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.UpdateVersion;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.Switch;

/**
 * 设置
 */
public class SuizhenSettingActivity extends BaseActivity implements
		android.view.View.OnClickListener{

	private MyAsyncTask task;
	private View setting_schedule_layout_ll;
	private View setting_good_at_layout_ll;
	private View setting_information_layout_ll;
	private View setting_multi_sited_license_layout_ll;
	private View setting_questionnaire_layout_ll;
	private Switch appoint_switch;
	private Switch consult_switch;
	private Integer isAllowAppoint;
	private boolean isApplyingStatus;
	private View content_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suizhen_doctor_setting);
		
		//初始化数据
		task = new MyAsyncTask(handler, activity);
		//版本更新设置上下文
		UpdateVersion.setmContext(getApplicationContext());
		// setupView must run before setListener, which uses the views it finds, and before
		// setStatus, which touches content_view.
		setupView();
		setListener();
		SuizhenUtil.showHelp(activity , ShareUtils.SETTING_HELP);

		// setStatus shows content_view straight away, so the screen does not wait for the status
		// response to appear.
		setStatus();
		getStatusList();
	}

	@Override
	public void setupView() {
		content_view = findViewById(R.id.content_view);
		content_view.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.top_title);
		textView.setText("随诊设置");

		appoint_switch = (Switch) findViewById(R.id.appoint_switch);
		appoint_switch.setVisibility(View.VISIBLE);
		consult_switch = (Switch) findViewById(R.id.consult_switch);
		consult_switch.setVisibility(View.VISIBLE);

		//擅长
		setting_good_at_layout_ll = findViewById(R.id.setting_good_at_layout_ll);
		//通知公告
		setting_information_layout_ll = findViewById(R.id.setting_information_layout_ll);
		//日程安排
		setting_schedule_layout_ll = findViewById(R.id.setting_schedule_layout_ll);
		//多点执业
		setting_multi_sited_license_layout_ll = findViewById(R.id.setting_multi_sited_license_layout_ll);
		//问卷
		setting_questionnaire_layout_ll = findViewById(R.id.setting_questionnaire_layout_ll);
	}

	@Override
	public void setListener() {
		setting_good_at_layout_ll.setOnClickListener(this);
		setting_information_layout_ll.setOnClickListener(this);
		setting_schedule_layout_ll.setOnClickListener(this);
		setting_multi_sited_license_layout_ll.setOnClickListener(this);
		setting_questionnaire_layout_ll.setOnClickListener(this);

		// This fires on every checked change, including setChecked from code; changes made while
		// applying the loaded status are ignored and send no POST.
		appoint_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isApplyingStatus){
					return;
				}
				if(isChecked){
					changeAllowAppoint(1);
				}else{
					changeAllowAppoint(0);
				}
			}
		});
	}

	/**
	 * 查询所有注册状态
	 */
	private void getStatusList() {
		task.setParameter(URLCommd.GET_SETUP_STATUS_LIST, 1, "GET");
		// Sent as a query string, for example doctorId=42.
		String data = "doctorId="+ Constant.USERID;
		task.getData(data, true);
	}

	/**
	 * 是否允许患者预约
	 * @param flag  1是 , 0 否
	 */
	private void changeAllowAppoint(int flag){
		// succes does not handle type 2, so the POST's response changes nothing on screen.
		task.setParameter(URLCommd.CHANGE_ALLOW_APPOINT, 2, "POST");
		// Keys and values pair by index into the JSON body; for example, flag 1 gives doctorId =
		// Constant.USERID and isAllowAppoint = 1.
		String [] key = {"doctorId" , "isAllowAppoint"};
		Object [] value = {Constant.USERID , flag};
		String data = ParseJsonOut.parsJson(key, value);
		task.getData(data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_schedule_layout_ll) { // 日程安排
			startActivity(new Intent(activity, DoctorScheduleActivity.class));
		} else if (v.getId() == R.id.setting_good_at_layout_ll) {// 擅长
			startActivity(new Intent(activity, DoctorGoodatActivity.class));
		} else if (v.getId() == R.id.setting_information_layout_ll) {// 通知公告
			startActivity(new Intent(activity, DoctorNoticeActivity.class));
		} else if (v.getId() == R.id.setting_multi_sited_license_layout_ll) {// 多点执业

			startActivity(new Intent(activity, MultipointDoctorActivity.class));
		} else if (v.getId() == R.id.setting_questionnaire_layout_ll) {// 问卷
			// This branch uses startMyActivity instead of building an Intent here.
			startMyActivity(QuestionnaireMainActivity.class);
		}
	}

	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		switch (type) {
			case 1:
				// parseInt throws NumberFormatException if the value is missing or not a number.
				isAllowAppoint = Integer.parseInt(ParseJson.parserDataByKey(result, "isAllowAppoint"));
				// The flag brackets setChecked so that the listener, which sees a change from
				// loading, does not post the loaded value back.
				isApplyingStatus = true;
				// Any value other than 1 leaves the switch off, for example 0 or 2.
				appoint_switch.setChecked(isAllowAppoint == 1);
				isApplyingStatus = false;
				setStatus();
				break;
			default:
				break;
		}
	}

	/**
	 * 设置状态
	 */
	private void setStatus() {
		content_view.setVisibility(View.VISIBLE);
	}

}
