package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseFragment;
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

/**
 * 医生主页面
 * 
 */
public class AppointFragment extends BaseFragment {
	private TextView tv_red_circle;
	private ExpandableListView patient_ListView;
	private List<Appoint> appoints;
	private List<PatientGroup> rGroups;
	private PatientAppointAdapter expandAdapter;
	private View headView;
	private LinearLayout appoint_unaudited_layout_ll;
	private List<String> times = new ArrayList<String>();
	private View footView;
	private ImageView no_data_img;
	private MyAsyncTask task;
	private LinearLayout not_diagnose_layout_ll;
	private LinearLayout appoint_add_number_layout_ll;

	@Override
	public int getFragmentID() {
		return 1;
	}

	/**
	 * Setup happens here rather than in onCreateView because setupView relies on getView(), which
	 * is only non-null after onCreateView returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		setupView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * This is the only path in this class that loads the list. Nothing loads data during setup.
	 */
	@Override
	public void updateUI() {
		getData();
	}

	/**
	 * 获取医生未审核的预约
	 * <p>
	 * 方便获取未审核的预约的数量
	 */
	private void getDoctorAppointList() {
		// Request tag 2 only toggles the red badge, based on whether the returned list is
		// non-empty.
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId=" + Constant.USERID + "&dealType=6&isOverDue=2&isDiagnosed=1";
		task = new MyAsyncTask(getActivity(), url, 2, handler, "GET");
		task.getData(null);
	}

	private void setListener() {
		appoint_unaudited_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1. onActivityResult here only forwards to the base class.
				startActivityForResult(new Intent(getActivity(), AppointListActivity.class), 1);

			}
		});
		patient_ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The id is read from the tag on the row's appoint_list_name view, not from
				// rGroups. The adapter must set an Integer tag there, or this cast fails.
				int hDDSPatientId = (Integer) v.findViewById(R.id.appoint_list_name).getTag();
				MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
				Intent intent = new Intent();
				intent.putExtra("isAgree", 1);
				intent.putExtra("hDDSPatientId", hDDSPatientId);
				intent.setClass(getActivity(), AppointDetailActivity.class);
				startActivityForResult(intent, 1);
				return false;
			}
		});
		appoint_add_number_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses startActivity, not startActivityForResult, so no result comes back to
				// this fragment.
				startActivity(new Intent(getActivity(), AddPatientAppointListActivity.class));
			}
		});
		not_diagnose_layout_ll.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NotDiagonseListActivity.class));
			}
		});
	}

	private void init() {
		rGroups = new ArrayList<PatientGroup>();
		expandAdapter = new PatientAppointAdapter(getActivity(), rGroups);

	}

	private void getData() {
		String url = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId=" + Constant.USERID + "&dealType=" + 1;
		task = new MyAsyncTask(getActivity(), url, 1, handler, "GET");
		// setDismissDialog(false) is applied after getData has already been called on the task.
		task.getData(null);
		task.setDismissDialog(false);
		
	}

	private void setupView() {
		headView = View.inflate(getActivity(), R.layout.layout_appoint_head, null);
		not_diagnose_layout_ll = (LinearLayout) headView.findViewById(R.id.not_diagnose_layout_ll);
		appoint_add_number_layout_ll = (LinearLayout) headView.findViewById(R.id.appoint_add_number_layout_ll);
		((ImageView) getView().findViewById(R.id.top_back_img)).setVisibility(View.GONE);
		((TextView) getView().findViewById(R.id.top_title)).setText("已通过预约");
		// The no-data layout is found in the fragment's own view and is not added as a list
		// footer.
		footView = getView().findViewById(R.id.no_data_layout);
		no_data_img = (ImageView) footView.findViewById(R.id.no_data_img);
		no_data_img.setImageResource(R.drawable.appiont_no_data);
		patient_ListView = (ExpandableListView) getView().findViewById(R.id.patient_appoint_list);
		patient_ListView.addHeaderView(headView);
		patient_ListView.setAdapter(expandAdapter);

		appoint_unaudited_layout_ll = (LinearLayout) headView.findViewById(R.id.appoint_unaudited_layout_ll);
		TextView right_tv = (TextView) getView().findViewById(R.id.top_right_tv);

		
		tv_red_circle = (TextView) headView.findViewById(R.id.tv_red_circle);
		
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("日程");
		right_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DoctorScheduleManageGroup.class));
			}
		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with a null parent, so the layout's root layout params are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_main_appoint, null);
		return view;
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:

			// The list is cleared before rebuilding so that repeated updateUI calls do not
			// duplicate groups.
			rGroups.clear();

			appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
			// getArrayTime fills times, which parserData then iterates, so this order is required.
			getArrayTime();
			parserData();
			// Unlike the activity version, the groups are sorted here. This relies on
			// PatientGroup's natural ordering.
			Collections.sort(rGroups);
			expandAdapter.setContacter(rGroups);
			expandAdapter.notifyDataSetChanged();
			setZhankai();
			if (rGroups.size() > 0) {

			} else {

			}
			// The badge request is chained after each list load.
			getDoctorAppointList();
			break;
		case 2:
			List<Appoint> appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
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
	 * There is one group per distinct day. Appointments are matched on the first 10 characters of
	 * the start time, which must be at least that long.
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
		// The list is rebuilt on each call and duplicates are removed with contains(). For
		// example, three appointments on two days give 2 groups.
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
		// Every group is expanded after each reload.
		for (int i = 0; i < rGroups.size(); i++) {
			patient_ListView.expandGroup(i);
		}
	}

}
