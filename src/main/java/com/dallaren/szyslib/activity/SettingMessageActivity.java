/*
 * Lets the user switch a message do-not-disturb mode on or off and choose its start and end times.
 * Each choice is written to ShareUtils at once. init must run before setupView: init reads the
 * stored flag and the four hour and minute values from ShareUtils.sp, and setupView uses them to
 * fill the time labels, set the switch and show or hide the time rows. Each time row opens a
 * MyTimePickerDialog seeded with the current values. Its callback updates the fields, saves them
 * and rewrites the label.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.dialog.MyTimePickerDialog;
import com.dallaren.szyslib.doctor.ScreenPatientMessageActivity;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.Switch;

public class SettingMessageActivity extends BaseActivity implements View.OnClickListener{
	private Switch message_switch;
	private TextView startTime_tv;// 开始时间
	private TextView endTime_tv;// 结束时间
	private View setting_message_end_time_ll;// 结束时间
	private View setting_message_start_time_ll;// 开始时间
	private View setting_message_patient_group;// 患者分组
	private View line;// 线
	/**
	 * All four time fields default to 0 when no value has been stored yet.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * Read once in init. The switch listener works from isChecked and never updates this field.
	 */
	private boolean isDisturb = false;// 是否免打扰

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_message_layout);
		// The order init, setupView, setListener matters, because setupView shows the values that
		// init loaded.
		init();
		setupView();
		setListener();
		
	}

	@Override
	public void setListener() {
		setting_message_end_time_ll.setOnClickListener(this);
		setting_message_start_time_ll.setOnClickListener(this);
		setting_message_patient_group.setOnClickListener(this);

		message_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checking stores the IS_DISTURB key and unchecking removes it. After removal,
					// init reads false through its default.
					ShareUtils.saveBooleanByKey(ShareUtils.IS_DISTURB);
				} else {
					ShareUtils.removeBooleanByKey(ShareUtils.IS_DISTURB);
				}
				setDisturbLayout(isChecked);
			}
		});
	}
	@Override
	public void setupView() {
		line = findViewById(R.id.line);
		message_switch = (Switch) findViewById(R.id.message_switch);
		startTime_tv = (TextView) findViewById(R.id.startTime_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		setting_message_end_time_ll = findViewById(R.id.setting_message_end_time_ll);
		setting_message_start_time_ll = findViewById(R.id.setting_message_start_time_ll);
		setting_message_patient_group = findViewById(R.id.setting_message_patient_group);
		SuizhenUtil.setTextViewTime(endHour, endMinute, endTime_tv);
		SuizhenUtil.setTextViewTime(startHour, startMinute, startTime_tv);
		// The switch's listener is attached only later, in setListener, so restoring the stored
		// state here happens before any change listener exists.
		message_switch.setChecked(isDisturb);
		setDisturbLayout(isDisturb);
	}
	/**
	 * With true, shows the divider and both time rows. Otherwise it hides them with GONE, so they
	 * also give up their space.
	 */
	private void setDisturbLayout(boolean isDisturb) {
		if (isDisturb) {
			line.setVisibility(View.VISIBLE);
			setting_message_end_time_ll.setVisibility(View.VISIBLE);
			setting_message_start_time_ll.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
			setting_message_end_time_ll.setVisibility(View.GONE);
			setting_message_start_time_ll.setVisibility(View.GONE);
		}
	}
	@Override
	public void init() {
		setTitle("消息接收");
		isDisturb = ShareUtils.sp.getBoolean(ShareUtils.IS_DISTURB, false);
		startHour = ShareUtils.sp.getInt(ShareUtils.START_HOUR, 0);
		startMinute = ShareUtils.sp.getInt(ShareUtils.START_MINUTE, 0);
		endHour = ShareUtils.sp.getInt(ShareUtils.END_HOUR, 0);
		endMinute = ShareUtils.sp.getInt(ShareUtils.END_MINUTE, 0);
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.setting_message_end_time_ll) {
			new MyTimePickerDialog(new MyTimePickerDialog.TimeCallback() {

				@Override
				public void getTime(int hourOfDay, int minute) {
					MyLog.log(hourOfDay + ":" + minute);
					endHour = hourOfDay;
					endMinute = minute;
					// Hour and minute are saved under separate keys as soon as the picker reports
					// them; no confirm step is needed.
					ShareUtils.saveInt(ShareUtils.END_HOUR, endHour);
					ShareUtils.saveInt(ShareUtils.END_MINUTE, endMinute);
					SuizhenUtil.setTextViewTime(hourOfDay, minute, endTime_tv);

				}
			}, activity, endHour, endMinute, true).showDialog();
		} else if (i == R.id.setting_message_start_time_ll) {// 开始时间
			new MyTimePickerDialog(new MyTimePickerDialog.TimeCallback() {

				@Override
				public void getTime(int hourOfDay, int minute) {
					MyLog.log(hourOfDay + ":" + minute);
					startHour = hourOfDay;
					startMinute = minute;
					ShareUtils.saveInt(ShareUtils.START_HOUR, startHour);
					ShareUtils.saveInt(ShareUtils.START_MINUTE, startMinute);
					SuizhenUtil.setTextViewTime(hourOfDay, minute, startTime_tv);
				}
			}, activity, startHour, startMinute, true).showDialog();
		} else if (i == R.id.setting_message_patient_group) {// 患者分组
			// Opens the patient-group screen through BaseActivity's startMyActivity.
			startMyActivity(ScreenPatientMessageActivity.class);
		}
	}
}
