/*
 * Lists the doctor's accepted additional appointments, grouped by the date prefix of their start
 * time, in an expandable list whose header links to new and completed appointment screens.
 * onCreate loads the list under tag 1; succes then rebuilds the groups through getArrayTime and
 * parserData and expands each group. Tapping a child opens AdditionalDetailActivity with that
 * appointment's hDDSPatientId. A tag-2 response toggles the red badge in the header. The shared
 * task field is replaced by the helpers that build a new MyAsyncTask.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientAdditionalTwoAdapter;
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
 * 医生邀请首页
 * 
 */
public class AdditionalDoctorActivity extends BaseActivity {
	private PatientAdditionalTwoAdapter expandAdapter;
	private List<Appoint> appoints;
	private List<String> times = new ArrayList<String>();
	private List<PatientGroup> rGroups;
	private ExpandableListView patient_ListView;
	private MyAsyncTask task;
	private View no_data;
	private TextView tv_red_circle;
	private View headView;
	private View appoint_completed_layout_ll;
	private View appoint_unaudited_layout_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_additional);
		// init must run before setupView, because setupView attaches the adapter that init
		// creates.
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
		getAdditionalAppointListDoctor();
	}

	private void getDoctorAppointList() {
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId="
				+ Constant.USERID + "&dealType=6@isOverDue=2&isDiagnosed=1";
		task = new MyAsyncTask(activity, url, 2, handler, "GET");
		task.getData(null);
	}

	@Override
	public void setListener() {
		appoint_unaudited_layout_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity,
						AdditionalNewAppointListActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		patient_ListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(activity,
						AdditionalDetailActivity.class);

				// groupPosition and childPosition index rGroups as it was last rebuilt, so this
				// lookup relies on the adapter showing that same list.
				intent.putExtra("hDDSPatientId", rGroups.get(groupPosition)
						.getAppoints().get(childPosition).gethDDSPatientId());
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				return false;
			}
		});
		appoint_completed_layout_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity,
						AdditionalListDoneActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
	}

	@Override
	public void init() {
		rGroups = new ArrayList<PatientGroup>();
		expandAdapter = new PatientAdditionalTwoAdapter(activity, rGroups);
	}

	private void getData() {
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST
				+ "&isOverDue=2&isDiagnosed=3&doctorId=" + Constant.USERID
				+ "&dealType=" + 1;
		task = new MyAsyncTask(activity, url, 1, handler, "GET");
		task.getData(null);
		// Tag 1 shares the list-rebuild branch of succes with the main load.
		task.setDismissDialog(false);
	}

	public void reFreshData() {
		getAdditionalAppointListDoctor();
	}

	/**
	 * dealType: 12=已通过
	 */
	private void getAdditionalAppointListDoctor() {
		task.setParameter(URLCommd.GET_ADDITIONAL_APPOINT_LIST_DOCTOR, 1, "GET");
		// Reuses the task built in onCreate or the one left by a helper, and sends these
		// parameters as the GET data. Tag 1 sends the reply to the grouping branch.
		String data = "doctorId=" + Constant.USERID
				+ "&isDiagnosed=3&isOverDue=2&dealType=12";
		task.getData(data);
	}

	@Override
	public void setupView() {
		headView = View.inflate(activity, R.layout.layout_additional_head_1,
				null);
		appoint_completed_layout_ll = (LinearLayout) headView
				.findViewById(R.id.appoint_completed_layout_ll);
		ImageView topBack = (ImageView) findViewById(R.id.top_back_img);
		topBack.setVisibility(View.GONE);
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("已通过邀请");
		no_data = findViewById(R.id.no_date_view);
		patient_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
		// The header is added before setAdapter, which older Android releases require for
		// ExpandableListView.
		patient_ListView.addHeaderView(headView);
		patient_ListView.setAdapter(expandAdapter);
		appoint_unaudited_layout_ll = (LinearLayout) headView
				.findViewById(R.id.appoint_unaudited_layout_ll);
		TextView view = (TextView) findViewById(R.id.top_right_tv);
		tv_red_circle = (TextView) headView.findViewById(R.id.tv_red_circle);
		findViewById(R.id.top_back_img).setVisibility(View.VISIBLE);
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			// Clearing first stops a reload from appending duplicate groups; an empty response
			// then shows the no-data view.
			rGroups.clear();
			appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
			getArrayTime();
			parserData();
			expandAdapter.setContacter(rGroups);
			expandAdapter.notifyDataSetChanged();
			setZhankai();
			if (rGroups.size() > 0) {
				no_data.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			List<Appoint> appoints = ParseJson.parserData(obj, Appoint.class,
					"appoints");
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
	 * 将数据分类
	 */
	private void parserData() {
		// Groups follow the first-seen order of dates in times. For example, appointments whose
		// prefixes are A, B, A give group A with two children, then group B with one.
		for (String time : times) {
			PatientGroup patientGroup = new PatientGroup();
			List<Appoint> tempAppoints = new ArrayList<Appoint>();
			patientGroup.setGroupName(time);
			for (Appoint appoint : appoints) {
				// Each start time needs at least ten characters, otherwise substring throws.
				if (time.equals(appoint.getStartTime().substring(0, 10))) {
					tempAppoints.add(appoint);
				}
			}
			patientGroup.setAppoints(tempAppoints);
			rGroups.add(patientGroup);
		}
	}

	/**
	 * 获取时间段
	 */
	private void getArrayTime() {
		// A new list each call, so dates from an earlier load never carry over; contains keeps
		// each prefix once in first-seen order.
		times = new ArrayList<String>();
		for (Appoint appoint : appoints) {
			String time = appoint.getStartTime().substring(0, 10);
			if (!times.contains(time)) {
				times.add(time);
			}
		}
		MyLog.i("DXQ", "时间分组:" + times.size());
	}

	/**
	 * 设置分类展开
	 */
	private void setZhankai() {
		for (int i = 0; i < rGroups.size(); i++) {
			// Expands all groups so every appointment is visible without tapping a date.
			patient_ListView.expandGroup(i);
		}
	}
}
