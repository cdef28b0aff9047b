/*
 * Builds the doctor's "me" tab. After the view is created it binds one click handler to every row
 * id and sends three requests: the profile (id 1) and two unread counts (ids 2 and 3). succes
 * fills the name and avatar from the profile, and after either count arrives it pushes their sum
 * to the host activity's badge. Screens opened for a result reload only the parts they can change.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.activity.ChangePassActivity;
import com.dallaren.szyslib.activity.SettingActivity;
import com.dallaren.szyslib.activity.SysMessageActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.StringUtil;

/**
 * 医生端"我的"页面（第四个标签）：个人信息、收入、随诊设置、系统消息、申请消息、咨询、日报、修改密码、设置
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private TextView me_doctor_name;
	private ImageView me_doctor_icon;
	private Doctor doctor;
	/**
	 * The two counts are kept separately so the badge always shows their sum, whichever reply
	 * comes first. For example, sysUnread 2 then applyUnread 3 gives a badge of 5.
	 */
	private int sysUnread, applyUnread;
	/**
	 * Every id here gets this fragment as its click listener; onClick branches on the same ids, so
	 * a new row needs an entry in both places.
	 */
	private int[] rows = new int[] { R.id.me_doctor_info_ll, R.id.me_income_ll, R.id.me_suizhen_setting_ll,
			R.id.me_sys_message_ll, R.id.me_apply_message_ll, R.id.me_consult_ll, R.id.me_daily_ll,
			R.id.me_pwd_ll, R.id.me_setting_ll };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me_doctor, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.top_title)).setText("我的");
		me_doctor_name = (TextView) getView().findViewById(R.id.me_doctor_name);
		me_doctor_icon = (ImageView) getView().findViewById(R.id.me_doctor_icon);
		for (int id : rows) {
			getView().findViewById(id).setOnClickListener(this);
		}
		getDoctorInfo();
		getUnreadAmount();
	}

	private void getDoctorInfo() {
		new MyAsyncTask(getActivity(), URLCommd.GET_DOCTOR_INFO + "&doctorId=" + Constant.USERID, 1, handler,
				"GET").getData(null);
	}

	/**
	 * 系统消息与申请消息的未读个数，合计显示在第四个标签上
	 */
	private void getUnreadAmount() {
		// Both counts are requested together; each reply updates only its own field.
		new MyAsyncTask(getActivity(), URLCommd.GET_SYSMESSAGE_UNREAD_AMOUNT + "&userId=" + Constant.USERID, 2,
				handler, "GET").getData(null);
		new MyAsyncTask(getActivity(), URLCommd.GET_APPLY_MESSAGE_UNREAD_AMOUNT + "&userId=" + Constant.USERID, 3,
				handler, "GET").getData(null);
	}

	@Override
	public void updateUI() {
		// Refreshes only the unread counts, not the profile.
		getUnreadAmount();
	}

	@Override
	public int getFragmentID() {
		return 3;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.me_doctor_info_ll) {
			// Request code 1 reloads the profile, but only if the info screen returned RESULT_OK.
			startActivityForResult(new Intent(getActivity(), MeInfoAcitvity.class), 1);
		} else if (id == R.id.me_income_ll) {
			Intent intent = new Intent(getActivity(), IncomeReportActivity.class);
			// Before the profile has loaded, doctor is null and an empty name is passed.
			intent.putExtra("doctorName", doctor == null ? "" : doctor.getDoctorName());
			startActivity(intent);
		} else if (id == R.id.me_suizhen_setting_ll) {
			startActivity(new Intent(getActivity(), SuizhenSettingActivity.class));
		} else if (id == R.id.me_sys_message_ll) {
			// Both message screens use request code 2, and counts reload on any result, since
			// reading messages changes them.
			startActivityForResult(new Intent(getActivity(), SysMessageActivity.class), 2);
		} else if (id == R.id.me_apply_message_ll) {
			startActivityForResult(new Intent(getActivity(), ApplyMessageActivity.class), 2);
		} else if (id == R.id.me_consult_ll) {
			startActivity(new Intent(getActivity(), ConsultActivity.class));
		} else if (id == R.id.me_daily_ll) {
			startActivity(new Intent(getActivity(), SuiZhenDailyActivity.class));
		} else if (id == R.id.me_pwd_ll) {
			startActivity(new Intent(getActivity(), ChangePassActivity.class));
		} else if (id == R.id.me_setting_ll) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == BaseActivity.RESULT_OK) {
			getDoctorInfo();
		} else if (requestCode == 2) {
			getUnreadAmount();
		}
	}

	@Override
	public void succes(int what, String message) {
		super.succes(what, message);
		switch (what) {
		case 1:
			doctor = ParseJson.parserDataByName(message, Doctor.class, "doctorDetail");
			me_doctor_name.setText(doctor.getDoctorName());
			// The avatar is shown only when a path exists; it is a relative path joined to
			// Constant.IMG_URL.
			if (StringUtil.notEmpty(doctor.getMiddleAvatar())) {
				BaseActivity.loader.displayImage(Constant.IMG_URL + doctor.getMiddleAvatar(), me_doctor_icon);
			}
			break;
		case 2:
			sysUnread = Integer.parseInt(ParseJson.parserDataByKey(message, "amount"));
			((DoctorMainActivityOne) getActivity()).updateSysMessage(sysUnread + applyUnread);
			break;
		case 3:
			applyUnread = Integer.parseInt(ParseJson.parserDataByKey(message, "amount"));
			((DoctorMainActivityOne) getActivity()).updateSysMessage(sysUnread + applyUnread);
			break;
		default:
			break;
		}
	}
}
