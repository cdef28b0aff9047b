/*
 * Shows a doctor's appointments in an expandable list, grouped by the first ten characters of each
 * appointment's start time, with a two-button toggle that switches between the undiagnosed and the
 * diagnosed set. The toggle sets isDiagnosed and isOverDue, and getData puts both into the request
 * URL. succes handles request type 1 by rebuilding rGroups, sorting it, expanding every group, or
 * showing the no-data layout when nothing came back. Tapping a child opens the appointment detail
 * for undiagnosed items; for diagnosed items it first asks for the diagnosis id (type 2) and then
 * opens the diagnosis detail. Coming back from either detail with result code 1 reloads the list.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.activity.DiagnoseDetailAcitvity;
import com.dallaren.szyslib.adapter.PatientAppointAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatientFragment extends BaseFragment {
	private ExpandableListView patient_ListView;
	private PatientAppointAdapter expandAdapter;
	private List<PatientGroup> rGroups;// 分组总数据
	private List<Appoint> appoints;// 总数据
	private List<String> times = new ArrayList<String>();// 时间分组
	private RelativeLayout no_data;
	private MyAsyncTask task;
	private RadioButton diagnosed_rb;// 未诊断
	private RadioButton no_diagnose_rb;// 已诊断
	private RadioGroup rb_group_top;
	/**
	 * Sent as the isDiagnosed query parameter. initData and both radio listeners always set it
	 * together with isOverDue, as the pair 1/1 or 2/3.
	 */
	private int isDiagnosed = 1;// 是否诊断。1：未诊断；2：已诊断。
	private int isOverDue = 1;// 过期筛选：未诊断传1，已诊断传3

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_patient, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		setupView();
		setListener();
		initData();
		MyLog.i("DXQ", "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.i("DXQ", "onResume");
	}

	/**
	 * Derives the filter pair from whichever button is checked, so a reload after returning from a
	 * detail screen stays on the current tab.
	 */
	private void initData() {
		MyLog.i("DXQ", "diagnosed_rb:" + diagnosed_rb.isChecked());
		MyLog.i("DXQ", "diagnosed_rb:" + no_diagnose_rb.isChecked());
		if (no_diagnose_rb.isChecked()) {
			isOverDue = 3;
			isDiagnosed = 2;
		} else {
			isOverDue = 1;
			isDiagnosed = 1;
		}
		getData();
	}

	private void setListener() {
		diagnosed_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isOverDue = 1;
					isDiagnosed = 1;
					rb_group_top
							.setBackgroundResource(R.drawable.rb_group_bg);
					getData();
				}

			}
		});
		no_diagnose_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isOverDue = 3;
					isDiagnosed = 2;
					rb_group_top
							.setBackgroundResource(R.drawable.rb_group_bg1);
					getData();
				}

			}
		});
		// 设置列表子项点击事件
		patient_ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The appointment id is read from the tag on the row's name view, so the adapter
				// must have stored an Integer there; the cast fails otherwise.
				int hDDSPatientId = (Integer) v.findViewById(
						R.id.item_patient_name).getTag();
				MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
				Intent intent = new Intent();
				if (isDiagnosed == 1) {
					intent.putExtra("isAgree", 1);
					intent.putExtra("hDDSPatientId", hDDSPatientId);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(getActivity(), AppointDetailActivity.class);
					startActivityForResult(intent, 3);
				} else {
					// 请求服务器查询诊断报告id
					task.setParameter(URLCommd.GET_DIAGNOSEID
							+ "&hDDSPatientId=" + hDDSPatientId,
							2, "GET");
					// Reuses the task last created by getData, retargeted to the diagnosis-id URL
					// with request type 2, so at least one list load must have run before any
					// click.
					task.getData(null);
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both detail screens are started with request code 3; only a result code of 1 triggers
		// the reload.
		if (requestCode == 3 && resultCode == 1) {
			initData();
		}
		MyLog.i("DXQ", "onActivityResult");
	}

	private void init() {
		rGroups = new ArrayList<PatientGroup>();
		expandAdapter = new PatientAppointAdapter(getActivity(), rGroups);
	}

	/**
	 * Builds the query from the logged-in doctor id and the current filter pair, and replaces the
	 * task field with a new task on each call.
	 */
	private void getData() {
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId="
				+ Constant.USERID + "&dealType=1" + "&isOverDue=" + isOverDue
				+ "&isDiagnosed=" + isDiagnosed;
		task = new MyAsyncTask(getActivity(), url, 1, handler,
				"GET");
		task.getData(null);
	}

	@Override
	public void updateUI() {
	}

	private void setupView() {
		no_data = (RelativeLayout) getView().findViewById(R.id.no_data_layout);
		patient_ListView = (ExpandableListView) getView().findViewById(
				R.id.patient_appoint_list);
		patient_ListView.setAdapter(expandAdapter);
		diagnosed_rb = (RadioButton) getView().findViewById(R.id.patient_btn1);
		no_diagnose_rb = (RadioButton) getView()
				.findViewById(R.id.patient_btn2);
		rb_group_top = (RadioGroup) getView().findViewById(R.id.rb_group_top);

		diagnosed_rb.setText("未诊断");
		no_diagnose_rb.setText("已诊断");

	}

	@Override
	public int getFragmentID() {
		return 1;
	}

	@Override
	public void succes(int requestType, String result) {
		super.succes(requestType, result);
		switch (requestType) {
		case 1:
			// Cleared first so that repeated loads do not pile up groups from earlier replies.
			rGroups.clear();
			appoints = ParseJson.parserData(result, Appoint.class, "appoints");
			// getArrayTime must run before parserData, because parserData builds one group per
			// entry in times.
			getArrayTime();
			parserData();
			// The sort depends on PatientGroup's own ordering, and the adapter is refreshed only
			// after it.
			Collections.sort(rGroups);
			expandAdapter.setContacter(rGroups);
			expandAdapter.notifyDataSetChanged();
			setZhankai();
			MyLog.i("DXQ", "分组总数:" + rGroups.size());
			if (rGroups.size() > 0) {
				patient_ListView.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
			} else {
				patient_ListView.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// parseInt throws if the reply has no numeric diagnoseId value.
			int diagnoseId = Integer.parseInt(ParseJson.parserDataByKey(result,
					"diagnoseId"));
			Intent intent = new Intent();
			intent.putExtra("diagnoseId", diagnoseId);
			intent.setClass(getActivity(), DiagnoseDetailAcitvity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 3);
			break;
		}
	}

	/**
	 * For each date key, collects every appointment whose start time begins with it. For example,
	 * start times whose first ten characters are A, B, A give group A with two items and group B
	 * with one.
	 */
	private void parserData() {
		for (String time : times) {
			PatientGroup patientGroup = new PatientGroup();
			List<Appoint> tempAppoints = new ArrayList<Appoint>();
			patientGroup.setGroupName(time);
			for (Appoint appoint : appoints) {
				// substring(0, 10) throws for any start time shorter than ten characters.
				if (time.equals(appoint.getStartTime().substring(0, 10))) {
					tempAppoints.add(appoint);
				}
			}
			patientGroup.setAppoints(tempAppoints);
			rGroups.add(patientGroup);
		}
	}

	// 存放医生界面所有时间
	private void getArrayTime() {
		// Rebuilt from scratch on each reply, keeping keys in first-seen order; the contains check
		// drops repeats.
		times = new ArrayList<String>();
		for (Appoint appoint : appoints) {
			String time = appoint.getStartTime().substring(0, 10);
			if (!times.contains(time)) {
				times.add(time);
			}
		}
		MyLog.i("DXQ", "时间分组:" + times.size());
	}

	// 展开所有分组
	private void setZhankai() {
		// Runs after notifyDataSetChanged so that every new group index already exists in the
		// list.
		for (int i = 0; i < rGroups.size(); i++) {
			patient_ListView.expandGroup(i);
		}
	}
}
