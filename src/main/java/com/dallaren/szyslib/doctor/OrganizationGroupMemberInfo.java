/*
 * Shows who is in an easemobGroupId group: a header with one patient, a list of doctors and a
 * footer with an exit button. onCreate reads the group id, builds the views and requests the
 * members with tag 1; the reply fills the adapter and the header, then shows the list. The
 * title-bar button opens OrganizationGroupDoctorList for a result, using this screen's own intent,
 * and reFreshData reloads the members. Quitting has to be confirmed in a dialog and posts with tag
 * 2; on success the screen returns RESULT_OK and closes.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.OrganizationGroupMemberAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationGroupMemberInfo extends BaseListViewActivity {
	private List<OrganizationDoctor> doctors;
	private OrganizationGroupMemberAdapter adapter;
	private String easemobGroupId;
	private ImageView exit_iv;// 退出群聊按钮
	private TextView patient_name_tv;
	private TextView age_tv;
	private TextView sex_tv;
	private ImageView patient_avatar;
	/**
	 * Starts as an empty Patient, so setData has an object even when a reply lists no patients.
	 */
	private Patient patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		setListener();
		getOrganizationEasemobGroupActorList();

	}

	/**
	 * This override of the base reload hook sends the same tag-1 request as onCreate.
	 */
	@Override
	public void reFreshData() {
		getOrganizationEasemobGroupActorList();
	}

	@Override
	public void setListener() {
		super.setListener();
		exit_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The quit request is sent only from the dialog's confirm listener.
				MyUtils.myWhetherEnterCancel(activity, "退出群组", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitEasemobGroup(easemobGroupId);

					}
				}, "退出", "关闭");
			}
		});
		right_button_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity's own intent is reused and retargeted, so its extras, including
				// easemobGroupId, reach the doctor list.
				Intent intent = getIntent();
				intent.setClass(activity, OrganizationGroupDoctorList.class);
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

	}

	private void quitEasemobGroup(String easemobGroupId2) {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.QUIT_EASEMOB_GROUP, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		// Removes the current user, not a picked member.
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", easemobGroupId2);
		String json = ParseJsonOut.parsJsonFromMapToPost(map);
		mat.getData(json, true);
	}

	@Override
	public void init() {
		patient = new Patient();
		doctors = new ArrayList<OrganizationDoctor>();
		easemobGroupId = getIntent().getStringExtra("easemobGroupId");
		adapter = new OrganizationGroupMemberAdapter(activity, doctors);

	}

	@Override
	public void succes(int tag, String json) {
		super.succes(tag, json);
		switch (tag) {
		case 1:
			Gson gson = new Gson();
			Type patient_type = new TypeToken<List<Patient>>() {
			}.getType();
			Type doctor_type = new TypeToken<List<OrganizationDoctor>>() {
			}.getType();
			String doctor_list = ParseJson.parserDataByKey(json, "doctorList");
			// Replaces doctors with the parsed list, which the adapter receives through updateData
			// below.
			doctors = gson.fromJson(doctor_list, doctor_type);
			String patient_list = ParseJson.parserDataByKey(json, "patientList");
			List<Patient> patients = gson.fromJson(patient_list, patient_type);
			// Only the first patient is shown; when there is none, the previous patient object
			// stays in the header.
			if (patients != null && patients.size() > 0) {
				patient = patients.get(0);
			}

			adapter.updateData(doctors);
			setData();
			listView.setVisibility(View.VISIBLE);
			break;
		case 2:
			// Tag 2 is the quit reply: report RESULT_OK and close.
			setResult(RESULT_OK);
			this.finish();
			break;
		}
	}


	private void setData() {// 设置患者属性
		String url = patient.getMiddleAvatar();
		// The image load is skipped for a null or empty path; the path is relative to
		// Constant.IMG_URL.
		if (!TextUtils.isEmpty(url)) {
			BaseActivity.loader.displayImage(Constant.IMG_URL + url, patient_avatar);
		}
		patient_name_tv.setText(patient.getNoteName());
		// Age is derived from the birthday by MyUtils.getAgeByDate and shown as a plain number.
		long age = MyUtils.getAgeByDate(patient.getBirthday());
		// Gender 0 shows 男 on light blue; any other value, such as 1, shows 女 on pink.
		if (patient.getGender() == 0) {
			sex_tv.setBackgroundResource(R.drawable.round_bg_light_blue);
			sex_tv.setText("男");

		} else {
			sex_tv.setBackgroundResource(R.drawable.round_bg_pink);
			sex_tv.setText("女");
		}
		age_tv.setText("" + age);

	}

	private void getOrganizationEasemobGroupActorList() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// Tag 1 sends the reply to the member branch of succes.
		mat.setParameter(URLCommd.GET_ORGANIZATION_EASEMOB_GROUP_ACTOR_LIST, 1, "GET");
		String params = "easemobGroupId=" + easemobGroupId + "&doctorId=" + Constant.USERID;
		mat.getData(params);

	}

	@Override
	public void setupView() {
		super.setupView();
		setTitle("当前成员");
		setRightButtonText("添加成员");
		// Header and footer are inflated separately, so their views are found through headView and
		// footView, not through findViewById on the activity.
		View headView = View.inflate(activity, R.layout.organization_group_member_info_head, null);
		View footView = View.inflate(activity, R.layout.organization_group_member_info_foot, null);
		listView.addHeaderView(headView);
		// Hidden until the first tag-1 reply.
		listView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.addFooterView(footView);

		exit_iv = (ImageView) footView.findViewById(R.id.exit_iv);

		age_tv = (TextView) headView.findViewById(R.id.age_tv);
		patient_name_tv = (TextView) headView.findViewById(R.id.patient_name_tv);
		patient_avatar = (ImageView) headView.findViewById(R.id.patient_avatar);
		sex_tv = (TextView) headView.findViewById(R.id.sex_tv);

	}
}
