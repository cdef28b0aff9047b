/*
 * Lists doctors tied to an easemobGroupId and lets the user add one of them to that group.
 * onCreate reads the group id, builds the adapter around mHander and requests the list with tag 1;
 * the list stays hidden until that first reply arrives. The adapter reports a picked row through
 * mHander with the row position in msg.what, which posts a join with tag 2. A successful join
 * reloads the list, sends a command broadcast and sets isRefrech, which finish turns into
 * RESULT_OK.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dallaren.szyslib.adapter.OrganizationGroupDoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationGroupDoctorList extends BaseListViewActivity {
	private List<OrganizationDoctor> doctors;
	private OrganizationGroupDoctorAdapter adapter;
	private int organizationId;
	private String easemobGroupId;
	/**
	 * Set after any successful join and read only in finish.
	 */
	private boolean isRefrech = false;
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {

			// msg.what is taken as the adapter position of the picked doctor.
			OrganizationDoctor doctor = (OrganizationDoctor) adapter.getItem(msg.what);

			// 代表加组操作,加入组当前的成员
			joinEasemobGroup(easemobGroupId, doctor.getDoctorId());

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		setListener();
		getOrganizationActorListUseForEasemobGroup();

	}

	@Override
	public void setListener() {
		super.setListener();

	}

	private void joinEasemobGroup(String easemobGroupId2, int doctorId) {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// Tag 2 sends the reply to the join branch of succes.
		mat.setParameter(URLCommd.JOIN_EASEMOB_GROUP, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		// The picked doctor, not the current user, is the one joined to the group.
		map.put("doctorId", doctorId);
		map.put("easemobGroupId", easemobGroupId2);
		String json = ParseJsonOut.parsJsonFromMapToPost(map);
		mat.getData(json, true);

	}

	@Override
	public void init() {
		doctors = new ArrayList<OrganizationDoctor>();
		// Defaults to -1 when the extra is absent.
		organizationId = getIntent().getIntExtra("organizationId", -1);
		easemobGroupId = getIntent().getStringExtra("easemobGroupId");

		adapter = new OrganizationGroupDoctorAdapter(activity, doctors, mHander);

	}

	@Override
	public void succes(int tag, String json) {
		super.succes(tag, json);
		switch (tag) {
		case 1:
			Gson gson = new Gson();
			Type doctor_type = new TypeToken<List<OrganizationDoctor>>() {
			}.getType();
			String doctor_list = ParseJson.parserDataByKey(json, "list");

			// doctors is replaced by the parsed list and passed to the adapter, because the
			// adapter was built around the earlier empty list.
			doctors = gson.fromJson(doctor_list, doctor_type);
			adapter.updateData(doctors);
			listView.setVisibility(View.VISIBLE);
			break;
		case 2:
			// A new tag-1 request fetches the list again after the join.
			getOrganizationActorListUseForEasemobGroup();
			isRefrech = true;
			SuizhenUtil.sendCmdBroadcast(activity, 999);
			break;
		}
	}

	@Override
	public void finish() {
		// RESULT_OK is set only after at least one join succeeded; otherwise the caller gets the
		// default RESULT_CANCELED.
		if (isRefrech) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	private void getOrganizationActorListUseForEasemobGroup() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.GET_ORGANIZATION_ACTOR_LIST_USEFOR_EASEMOB_GROUP, 1, "GET");
		// The query is built here and passed to getData, and it carries the current user's id
		// along with the group id.
		String params = "easemobGroupId=" + easemobGroupId + "&doctorId=" + Constant.USERID;
		mat.getData(params);

	}

	@Override
	public void setupView() {
		super.setupView();
		setTitle("机构号医生列表");
		// Hidden until the first tag-1 reply makes it visible.
		listView.setVisibility(View.GONE);
		setTopSpacing();
		listView.setAdapter(adapter);

	}
}
