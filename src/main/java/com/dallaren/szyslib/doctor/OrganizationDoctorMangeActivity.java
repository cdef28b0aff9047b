/*
 * Shows an organization's doctors in an expandable list split into creator, admin and member
 * groups, and works out the current user's role from that split. onCreate parses the intent's
 * "json" extra into an OrganizationHomeBean, wires the views and installs an empty adapter.
 * onResume then requests the actor list with tag 1, so the list reloads each time the screen comes
 * back. succes rebuilds the three groups inside the shared groups list and pushes them to the
 * adapter, while pull-to-refresh is tracked by isLoading, which stopRefresh clears on success or
 * on either failure callback.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.OrganizationDoctorAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.SearchOrganizationPatientDialog;
import com.dallaren.szyslib.domain.ListViewGroup;
import com.dallaren.szyslib.domain.OrganizationDoctor;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.domain.OrganizationPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.MyExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrganizationDoctorMangeActivity extends BaseActivity implements View.OnClickListener, MyExpandableListView.IXListViewListener {
	private LinearLayout patient_search_layout;
	private MyExpandableListView doctor_listView;
	private SearchOrganizationPatientDialog dialog;
	private OrganizationDoctorAdapter adapter;
	private List<ListViewGroup<OrganizationDoctor>> groups;
	private TextView top_right_tv;
	private List<OrganizationPatient> patients;
	/**
	 * The current user's role from the latest tag-1 reply; it stays 0 until a reply lists the
	 * user.
	 */
	private int rol;
	/**
	 * True only while a pull-to-refresh request is pending; loads started from onResume leave it
	 * false, so they never stop the refresh header.
	 */
	private boolean isLoading = false;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * Built once by infi from the launch intent; it supplies the organization id for the list
	 * request and for both launched screens.
	 */
	private OrganizationHomeBean organizationHomeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_manager);
		// infi must run first: getOrganizationActorList and the click handlers read
		// organizationHomeBean, and onResume runs right after onCreate.
		infi();
		setepView();

		// The adapter has to exist before the first reply reaches succes, which calls
		// adapter.updateDataSource.
		getGroup();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrganizationActorList();
	}

	public void getGroup() {
		// The adapter keeps this same list, which succes later clears and refills in place.
		groups = new ArrayList<ListViewGroup<OrganizationDoctor>>();
		adapter = new OrganizationDoctorAdapter(this, groups, mHandler);
		doctor_listView.setAdapter(adapter);
		SuizhenUtil.setZhankai(groups.size(), doctor_listView);
	}

	private void getOrganizationActorList() {
		MyAsyncTask mat = new MyAsyncTask(handler, this);
		// The organization id is appended to the URL itself, so getData gets null; tag 1 routes
		// the reply to the case 1 branch of succes.
		mat.setParameter(URLCommd.GET_ORGANIZATION_ACTOR_LIST + "&organizationId=" + organizationHomeBean.getDetail().getOrganizationId(), 1, "GET");
		mat.getData(null);
	}

	public void setepView() {
		setTitle("医生管理");
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_right_tv.setText("添加医生");
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setOnClickListener(this);

		View headView = View.inflate(activity, R.layout.organization_doctor_manager_head, null);
		patient_search_layout = (LinearLayout) headView.findViewById(R.id.patient_search_layout);
		doctor_listView = (MyExpandableListView) findViewById(R.id.doctor_listView);

		patient_search_layout.setOnClickListener(this);
		doctor_listView.setXListViewListener(this);
		doctor_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group positions follow the add order in succes: 0 creator, 1 admin, 2 member.
				OrganizationDoctor od = (OrganizationDoctor) adapter.getChild(groupPosition, childPosition);
				// The clicked doctor is handed over through the application-wide cache map rather
				// than the intent.
				MyApplication.instance.cacheMap.put(ORGANIZATION_DOCTOR_INFO, od);
				Intent intent = new Intent(OrganizationDoctorMangeActivity.this, OrganizationDoctorInfoActivity.class);
				// 判断角色来修改数据
				intent.putExtra("role", groupPosition);
				intent.putExtra("actorId", od.getDoctorId());
				Log.e("55", "" + Integer.parseInt(organizationHomeBean.getDetail().getOrganizationId()));
				// Integer.parseInt throws NumberFormatException if the id string is not a plain
				// integer, so both this line and the log above need a numeric id.
				intent.putExtra("organizationId", Integer.parseInt(organizationHomeBean.getDetail().getOrganizationId()));
				// rol is 1 creator, 2 admin, 3 member, or 0 if the latest reload did not find the
				// current user.
				intent.putExtra("selfRole", rol);
				// Whatever comes back, onResume reloads the list when this screen returns.
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

	public void infi() {
		// Every part of the bean comes from this one "json" extra, with each key read separately
		// from the same string.
		String json = getIntent().getStringExtra("json");
		OrganizationDetal detail = ParseJson.parserObject(json, OrganizationDetal.class, "detail");
		OrganizationCreater creater = ParseJson.parserObject(json, OrganizationCreater.class, "creater");
		OrganizationNotice notice = ParseJson.parserObject(json, OrganizationNotice.class, "notice");
		OrganizationArticle article = ParseJson.parserObject(json, OrganizationArticle.class, "article");
		ParseJson.parserDataByKey(json, "actorList");
		List<OrganizationDoctorOne> actorlist=	ParseJson.parserData(json,OrganizationDoctorOne.class,"actorList");
		organizationHomeBean = new OrganizationHomeBean(detail, creater, actorlist, notice, article);
		
	}

	@Override
	public void succes(int tag, String json) {
		super.succes(tag, json);
		Type type = new TypeToken<List<OrganizationDoctor>>() {
		}.getType();
		switch (tag) {
		case 1:
			// This runs before parsing, so a pending pull-to-refresh has already ended even if the
			// rest of this branch throws.
			stopRefresh();
			// Clearing the adapter's own list makes a reload replace the groups rather than append
			// to them.
			groups.clear();
			Gson gson = new Gson();
			String list1 = ParseJson.parserDataByKey(json, "list");
			
			ListViewGroup<OrganizationDoctor> group1 = new ListViewGroup<OrganizationDoctor>();
			group1.setGroupName("创建者");
			ListViewGroup<OrganizationDoctor> group2 = new ListViewGroup<OrganizationDoctor>();
			group2.setGroupName("管理员");
			ListViewGroup<OrganizationDoctor> group3 = new ListViewGroup<OrganizationDoctor>();
			group3.setGroupName("成员");
			int uSERID = Constant.USERID;
			// Reset on each reload, so a user who is in none of the three groups drops back to 0.
			rol = 0;
			// Groups are scanned admin, then creator, then member, and a later match overwrites
			// rol: a user listed under both role1 and role3 ends with 3, and one under role2 and
			// role1 ends with 1.
			String list2 = ParseJson.parserDataByKey(list1, "role2");
			List<OrganizationDoctor> odlist = gson.fromJson(list2, type);
			group2.setDatas(odlist);
			for (int i = 0; i < odlist.size(); i++) {
				if (odlist.get(i).getDoctorId().equals(uSERID)) {
					rol = 2;
				}
			}
			 list2 = ParseJson.parserDataByKey(list1, "role1");
			 odlist = gson.fromJson(list2, type);
			group1.setDatas(odlist);
			for (int i = 0; i < odlist.size(); i++) {
				if (odlist.get(i).getDoctorId().equals(uSERID)) {
					rol = 1;
				}
			}
			 list2 = ParseJson.parserDataByKey(list1, "role3");
			 odlist = gson.fromJson(list2, type);
			group3.setDatas(odlist);
			for (int i = 0; i < odlist.size(); i++) {
				if (odlist.get(i).getDoctorId().equals(uSERID)) {
					rol = 3;
				}
			}
			// This add order fixes the group positions that the child click handler sends as
			// "role".
			groups.add(group1);
			groups.add(group2);
			groups.add(group3);
			adapter.updateDataSource(groups);
			
			// Run again with the count 3 now that the groups are filled.
			SuizhenUtil.setZhankai(groups.size(), doctor_listView);

			break;
		}
	}

	private void stopRefresh() {
		// Only a refresh started by onRefresh is stopped; other loads leave the list header alone.
		if (isLoading) {
			doctor_listView.stopRefresh();
			isLoading = false;
		}

	}

	@Override
	public void fail(int tag, String message) {
		super.fail(tag, message);
		// Ending the pending pull resets isLoading, so onRefresh can send again.
		stopRefresh();
	}

	@Override
	public void fail1(int tag, String mESSAGE) {
		super.fail1(tag, mESSAGE);
		// The same reset for the other failure callback.
		stopRefresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.patient_search_layout) {
			// no action for the search entry
		} else if (id == R.id.top_right_tv) {
			Intent add_intent = new Intent(this, OrganizationAddDoctorActivity.class);
			// Started without a result; onResume reloads the groups when this screen returns, so a
			// newly added doctor shows up then.
			add_intent.putExtra("organizationId", Integer.parseInt(organizationHomeBean.getDetail().getOrganizationId()));
			startActivity(add_intent);
		}

	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while a refresh request is still pending.
		if (!isLoading) {
			isLoading = true;

			getOrganizationActorList();

		}

	}

	/**
	 * Nothing is loaded at the end of the list; each tag-1 reply carries all three groups at once.
	 */
	@Override
	public void onLoadMore() {
	}

}
