/*
 * Loads the doctor's follow-up invitations in one unpaged request and shows them in an expandable
 * list grouped by start date. succes parses the response into appoints and drops those with
 * dealType 12. getArrayTime then collects the distinct date prefixes, and parserData builds one
 * PatientGroup per date; the groups are sorted and all expanded. Tapping a child opens
 * AdditionalDetailActivity for a result with isNew set. reFreshData reloads the list and sets
 * isRefresh so that close reports -1.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.AdditionalNewAppointOneAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*****************************************************************
 * 随访预约列表
 ****************************************************************/

public class AdditionalNewAppointListActivity extends BaseActivity {
	private ExpandableListView expand_ListView;
	/**
	 * Distinct ten-character start-time prefixes in first-seen order; replaced on each response by
	 * getArrayTime.
	 */
	private List<String> times = new ArrayList<String>();
	private List<Appoint> appoints;
	private MyAsyncTask task;
	/**
	 * Here the flag means the list was reloaded after a detail screen returned, not that a request
	 * is pending.
	 */
	private boolean isRefresh = false;
	private View no_data;
	/**
	 * The same list instance is shared with expandAdapter; it is cleared and refilled in place on
	 * each response.
	 */
	private List<PatientGroup> rGroups;
	private AdditionalNewAppointOneAdapter expandAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint);

		task = new MyAsyncTask(handler, activity);

		init();
		setupView();
		setListener();
		getAdditionalAppointListDoctor();

	}

	@Override
	public void close(View view) {
		if (isRefresh)
			setResult(-1);
		super.close(view);
	}

	@Override
	public void reFreshData() {
		isRefresh = true;
		getAdditionalAppointListDoctor();
	}

	@Override
	public void setListener() {
		expand_ListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(activity,
								AdditionalDetailActivity.class);
						intent.putExtra("isNew", true);
						// groupPosition and childPosition index rGroups and its appointments
						// directly, with no header offset.
						intent.putExtra("hDDSPatientId", rGroups
								.get(groupPosition).getAppoints()
								.get(childPosition).gethDDSPatientId());
						startActivityForResult(intent,
								Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
						// Returning false leaves the click unconsumed, so the list still does its
						// default handling.
						return false;
					}
				});

	}

	@Override
	public void init() {
		rGroups = new ArrayList<PatientGroup>();
		expandAdapter = new AdditionalNewAppointOneAdapter(this, rGroups);
	}

	private void getAdditionalAppointListDoctor() {
		task.setParameter(URLCommd.GET_ADDITIONAL_APPOINT_LIST_DOCTOR, 1, "GET");
		// No paging parameters are sent, so the whole list comes back in one response.
		String data = "doctorId=" + Constant.USERID
				+ "&isDiagnosed=3&isOverDue=2";
		task.getData(data, true);
	}

	@Override
	public void setupView() {
		no_data = findViewById(R.id.no_date_view);
		((TextView) findViewById(R.id.top_title)).setText("邀请记录");

		expand_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
		expand_ListView.setAdapter(expandAdapter);

	}

	private void removeSuccse() {
		// Removes through the iterator, because removing from the list during a for-each loop
		// would throw ConcurrentModificationException.
		for (Iterator<Appoint> i = appoints.iterator(); i.hasNext();) {
			Appoint appoint = i.next();
			// Drops appointments whose dealType is 12, the same value the completed-invitation
			// screen asks for.
			if (appoint.getDealType() == 12)
				i.remove();
		}

	}
	
	@Override
	public void succes(int what, String obj) {
		super.succes(what, obj);
		switch (what) {
		case 1:
			// Groups are cleared first, so a reply with no appointments leaves rGroups empty and
			// shows the no-data view.
			rGroups.clear();
			appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
			// On a null or empty result all grouping is skipped and rGroups stays empty.
			if (appoints != null && appoints.size() > 0) {
				removeSuccse();
				getArrayTime();
				parserData();
				// Sorting uses PatientGroup's natural ordering, which decides the order of the
				// date groups.
				Collections.sort(rGroups);
				expandAdapter.setContacter(rGroups);
				// Expanding happens after the adapter has the new groups, so the group indices
				// line up.
				setZhankai();
			}
			if (rGroups != null && rGroups.size() > 0)
				no_data.setVisibility(View.GONE);
			else
				no_data.setVisibility(View.VISIBLE);
			expandAdapter.notifyDataSetChanged();
			break;

		}
	}
	
	private void parserData() {
		for (String time : times) {
			PatientGroup patientGroup = new PatientGroup();
			List<Appoint> tempAppoints = new ArrayList<Appoint>();
			patientGroup.setGroupName(time);
			for (Appoint appoint : appoints) {
				// Each date scans every appointment, so the work grows as dates times
				// appointments. For example, five appointments over two dates make two groups and
				// ten comparisons. A start time shorter than ten characters throws
				// StringIndexOutOfBoundsException.
				if (time.equals(appoint.getStartTime().substring(0, 10))) {
					tempAppoints.add(appoint);
				}
			}
			patientGroup.setAppoints(tempAppoints);
			rGroups.add(patientGroup);

		}
	}
	
	private void getArrayTime() {
		times = new ArrayList<String>();
		for (Appoint appoint : appoints) {
			String time = appoint.getStartTime().substring(0, 10);
			// contains is a linear search, which keeps each date once in the order it first
			// appears.
			if (!times.contains(time)) {
				times.add(time);
			}
		}
		MyLog.i("DXQ", "时间分组:" + times.size());
	}

	/**
	 * 设置组别展开
	 */
	private void setZhankai() {

		// Every group is expanded, so all appointments show without the user tapping a header.
		for (int i = 0; i < rGroups.size(); i++) {
			expand_ListView.expandGroup(i);
		}

	}

}
