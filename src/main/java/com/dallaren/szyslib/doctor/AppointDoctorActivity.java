/*
 * Lists the doctor's appointments from GET_DOCTOR_APPOINT_ORDER_LIST, grouped by the date part of
 * their start time in an expandable list. A header above the list links to three other appointment
 * lists. Loading is chained: the list reply (code 1) rebuilds the groups, expands them all and
 * then requests GET_DOCTOR_APPOINT_LIST with code 2, whose reply only toggles the red dot in the
 * header. Child rows open AppointDetailPayedActivity for a result. reFreshData reloads without the
 * initial form of the request and marks isFreshData, so finish passes RESULT_OK back.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientAppointTwoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生已通过预约列表页面
 * 
 */
public class AppointDoctorActivity extends BaseActivity {
	private TextView tv_red_circle;
	private ExpandableListView patient_ListView;
	private List<Appoint> appoints;
	private List<PatientGroup> rGroups;
	private PatientAppointTwoAdapter expandAdapter;
	private View headView;
	private LinearLayout appoint_unaudited_layout_ll;
	private View appoint_notPay_layout_ll;
	/**
	 * Distinct date keys in first-seen order, rebuilt by getArrayTime on every list reply.
	 */
	private List<String> times = new ArrayList<String>();
	/*
	 * 是否刷新界面相关数据
	 */
	private boolean isFreshData = false;
	/**
	 * Holds only the latest request; each load replaces it.
	 */
	private MyAsyncTask task;
	private View no_data;
	private View appoint_completed_layout_ll;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_appoint);
		// init must run first, because setupView hands expandAdapter to the list and the adapter
		// is created in init around rGroups.
		init();
		setupView();
		setListener();
		getData(true);

	}

	@Override
	public void reFreshData() {
		// Setting the flag here means any reload that comes through this method is reported to the
		// caller on finish.
		isFreshData = true;
		getData(false);
	}

	@Override
	public void finish() {
		if (isFreshData) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * 获取医生未审核的预约
	 * <p>
	 * 方便获取未审核的预约的数量
	 */
	private void getDoctorAppointList() {
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId=" + Constant.USERID + "&dealType=6&isOverDue=2&isDiagnosed=1";
		task = new MyAsyncTask(activity, url, 2, handler, "GET");
		task.getData(null);
	}

	public void setListener() {
		appoint_notPay_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, AppointListNotPayActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		appoint_unaudited_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, AppointListActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

			}
		});
		patient_ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// groupPosition and childPosition index rGroups and its per-date sublists
				// directly, so both must stay in step with what the adapter shows. Returning false
				// leaves the click unconsumed.
				int hDDSPatientId = rGroups.get(groupPosition).getAppoints().get(childPosition).gethDDSPatientId();
				MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
				Intent intent = new Intent();
				intent.putExtra("isAgree", 1);
				intent.putExtra("hDDSPatientId", hDDSPatientId);
				intent.setClass(activity, AppointDetailPayedActivity.class);
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				return false;
			}
		});
		appoint_completed_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, AppointListDoneActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
	}

	public void init() {
		rGroups = new ArrayList<PatientGroup>();
		expandAdapter = new PatientAppointTwoAdapter(activity, rGroups);

	}

	private void getData(boolean isShow) {
		String url = URLCommd.GET_DOCTOR_APPOINT_ORDER_LIST + "&doctorId=" + Constant.USERID
				+ "&isOverDue=2&payStatus=1&dealType=" + 1;
		task = new MyAsyncTask(activity, url, 1, handler, "GET");
		// The first load uses the two-argument getData with true; later refreshes use the
		// one-argument form.
		if (isShow) {
			task.getData(null, true);
		} else {
			task.getData(null);
		}
	}

	public void setupView() {
		headView = View.inflate(activity, R.layout.layout_appoint_head_1, null);
		appoint_completed_layout_ll = (LinearLayout) headView.findViewById(R.id.appoint_completed_layout_ll);
		
		((ImageView) findViewById(R.id.top_back_img)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.top_title)).setText("已通过预约");
		patient_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
		patient_ListView.addHeaderView(headView);
		patient_ListView.setAdapter(expandAdapter);

		appoint_unaudited_layout_ll = (LinearLayout) headView.findViewById(R.id.appoint_unaudited_layout_ll);

		appoint_notPay_layout_ll = headView.findViewById(R.id.appoint_notPay_layout_ll);

		tv_red_circle = (TextView) headView.findViewById(R.id.tv_red_circle);

		findViewById(R.id.top_back_img).setVisibility(View.VISIBLE);
		no_data = findViewById(R.id.no_date_view);
	}

	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:

			// Groups are cleared and rebuilt from scratch each time, so a date disappears once
			// none of its appointments come back.
			rGroups.clear();
			appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
			getArrayTime();
			parserData();
			expandAdapter.setContacter(rGroups);
			expandAdapter.notifyDataSetChanged();
			// Every group is expanded after each reload.
			setZhankai();
			if (rGroups.size() > 0) {
				no_data.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			// The count request is sent only after a list reply, so the red dot is refreshed once
			// per load.
			getDoctorAppointList();
			break;
		case 2:
			List<Appoint> appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
			// Only whether any item came back matters; the count itself is not shown.
			if (appoints.size() > 0) {
				tv_red_circle.setVisibility(View.VISIBLE);
			} else {
				tv_red_circle.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For each date in times, scans all appointments and collects those whose first 10 characters
	 * match, keeping server order within each group. Example: start dates A, B, A give times [A,
	 * B], with group A holding the first and third appointments and group B the second. The cost
	 * is the number of dates times the number of appointments.
	 */
	private void parserData() {
		for (String time : times) {
			PatientGroup patientGroup = new PatientGroup();
			List<Appoint> tempAppoints = new ArrayList<Appoint>();
			patientGroup.setGroupName(time);
			for (Appoint a : appoints) {
				if (time.equals(a.getStartTime().substring(0, 10))) {
					tempAppoints.add(a);
				}
			}
			patientGroup.setAppoints(tempAppoints);
			rGroups.add(patientGroup);
		}
	}

	private void getArrayTime() {
		// A new list rather than a cleared one. Each start time must be at least 10 characters
		// long or substring throws, and repeated dates are skipped, so the order of first
		// appearance decides the group order.
		times = new ArrayList<String>();
		for (Appoint appoint : appoints) {
			String time = appoint.getStartTime().substring(0, 10);
			if (!times.contains(time)) {
				times.add(time);
			}
		}
		MyLog.i("DXQ", "时间分组:" + times.size());
	}

	private void setZhankai() {
		for (int i = 0; i < rGroups.size(); i++) {
			patient_ListView.expandGroup(i);
		}
	}
}
