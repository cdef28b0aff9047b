/*
 * Lets a doctor check patients in their grouped patient list and send the checked ids on to
 * PatientGroupActivity. onCreate builds the adapter in init before setupView binds it, then
 * fetches the list; the request is tagged 1, the case succes handles, which caches the raw list,
 * regroups it into patientGroup and expands every group. patientGroup is shared with the adapter,
 * so each selection change edits the model objects in place and then calls notifyDataSetChanged.
 * Whatever result PatientGroupActivity returns is passed back to the caller and this screen
 * closes.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.ScreenPatientMessageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientGroupManageActivity extends BaseActivity {

	private ExpandableListView listView;
	private ScreenPatientMessageAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in init and again in setData; it is cleared
	 * and refilled on each load rather than replaced.
	 */
	private List<MyPatientGroup> patientGroup;
	private List<MyPatientList> patientList;
	/**
	 * Rebuilt by getSelected on every tap of right_tv; typed as ArrayList so it can be put
	 * straight into the Intent as an extra.
	 */
	private ArrayList<Integer> patientIds;
	private TextView right_tv;
	private ImageView cancel_all_iv;
	private ImageView check_all_iv;
	private View no_data;
	private MyAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_all_message);
		// init must run first, because setupView hands the adapter created there to the list view.
		init();
		setupView();
		setListener();
		getMyPatientList();
	}

	private void getMyPatientList() {
		// Each call replaces task with a new instance; request code 1 is the case succes handles.
		task = new MyAsyncTask(this, URLCommd.GET_MYPATIENT_LIST, 1, handler,
				"GET");
		String data = "doctorId=" + Constant.USERID + "&orderType=2";
		task.getDataShowLater(data, 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored: any returning result is forwarded unchanged and this screen
		// finishes.
		this.setResult(resultCode);
		finish();
	}

	@Override
	public void init() {
		patientIds = new ArrayList<Integer>();
		patientGroup = new ArrayList<MyPatientGroup>();
		adapter = new ScreenPatientMessageAdapter(this, patientGroup, mHandler);
	}

	/**
	 * Flips the group flag and forces every patient in the group to the new value, so a group with
	 * only some patients checked (flag false) becomes fully checked in one click.
	 */
	private void groupClick(int groupPosition) {
		MyPatientGroup group = patientGroup.get(groupPosition);
		boolean selected = group.isSelected();
		group.setSelected(!selected);
		for (MyPatientList patient : group.getPatients()) {
			patient.setSelected(!selected);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The group flag is set to select only when every patient now matches select, and is cleared
	 * otherwise. For example, checking the
	 * last of three unchecked patients makes selectNum 3, equal to the size, so the group becomes
	 * selected.
	 */
	private void checkGroup(int groupPosition, boolean select) {
		MyPatientGroup group = patientGroup.get(groupPosition);
		int selectNum = 0;
		for (MyPatientList patient : group.getPatients()) {
			// Counts patients whose flag equals select; when select is false the group ends up
			// false whichever branch runs.
			if (patient.isSelected() == select) {
				selectNum++;
			}
		}
		if (selectNum == group.getPatients().size()) {
			group.setSelected(select);
		} else {
			group.setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// mHandler is only handed to the adapter, which sends code 1 with the group position
			// in arg1; other codes are ignored.
			switch (msg.what) {
			case 1:
				groupClick(msg.arg1);
				break;
			}
		}
	};

	@Override
	public void setListener() {
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped patient is flipped first, then checkGroup brings the group flag in
				// line with the new value.
				MyPatientList patient = patientGroup.get(groupPosition)
						.getPatients().get(childPosition);
				boolean selected = patient.isSelected();
				patientGroup.get(groupPosition).getPatients()
						.get(childPosition).setSelected(!selected);
				checkGroup(groupPosition, !selected);
				return false;
			}
		});
		check_all_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setSelect only changes the model objects, so the adapter must be told to redraw.
				setSelect(true);
				adapter.notifyDataSetChanged();

			}
		});
		cancel_all_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelect(false);
				adapter.notifyDataSetChanged();

			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids are rebuilt from the current flags on each tap, so nothing carries over from
				// an earlier tap.
				getSelected();
				if (patientIds.size() > 0) {
					Intent setIntent = new Intent(activity,
							PatientGroupActivity.class);
					setIntent.putExtra("isAllProuping", true);
					setIntent.putExtra("ids", patientIds);
					startActivityForResult(setIntent,
							Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				} else {
					// Nothing is opened when no patient is checked; t is called with a prompt
					// instead.
					t("至少选择一个患者");
				}
			}
		});
	}

	private void getSelected() {
		patientIds.clear();
		if (patientGroup != null)
			for (MyPatientGroup group : patientGroup) {
				for (MyPatientList patient : group.getPatients()) {
					if (patient.isSelected()) {
						patientIds.add(patient.getPatientId());
					}
				}
			}
	}

	@Override
	public void setupView() {
		listView = (ExpandableListView) findViewById(R.id.mypatient_listView);
		listView.setAdapter(adapter);
		right_tv = (TextView) findViewById(R.id.top_right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("更改分组");
		cancel_all_iv = (ImageView) findViewById(R.id.cancel_all_iv);
		check_all_iv = (ImageView) findViewById(R.id.check_all_iv);
		no_data = findViewById(R.id.no_date_view);
		setTitle("选择患者");
	}

	/**
	 * Sets group and patient flags together, so no checkGroup pass is needed afterwards.
	 */
	private void setSelect(boolean select) {
		if (patientGroup != null)
			for (MyPatientGroup group : patientGroup) {
				group.setSelected(select);
				for (MyPatientList patient : group.getPatients()) {
					patient.setSelected(select);
				}
			}
	}

	@Override
	public void succes(int arg1, String json) {
		switch (arg1) {
		case 1:
			// Cleared before regrouping so a reload does not append groups after the old ones.
			patientGroup.clear();
			patientList = ParseJson.parserData(json, MyPatientList.class,
					"patientList");
			MyApplication.instance.cacheMap.put(PATIENT_LIST, patientList);
			MyLog.log("patientList:" + patientList.size());
			setData();
			break;
		}
	}

	private void setData() {

		// Grouping must finish before the adapter gets the data and before expansion, since
		// setZhankai expands by position in patientGroup.
		addToGtoup();
		adapter.updateDataSource(patientGroup);
		setZhankai();
		if (patientGroup.size() > 0) {
			no_data.setVisibility(View.GONE);
		} else {
			no_data.setVisibility(View.VISIBLE);
		}
	}

	// Groups consecutive patients sharing the same group name
	private void addToGtoup() {
		// An empty list leaves patientGroup empty, so setData shows no_data.
		if (patientList.size() == 0)
			return;
		String groupName = getGroupName(patientList.get(0));
		MyPatientGroup tempGroup = new MyPatientGroup();
		tempGroup.setGroupName(groupName);
		// Example: names A, A, B, A give three groups A(2), B(1), A(1); a name seen again after a
		// different one starts a new group.
		for (MyPatientList myPatientList : patientList) {
			if (getGroupName(myPatientList).equals(groupName)) {
				tempGroup.getPatients().add(myPatientList);
			} else {
				patientGroup.add(tempGroup);
				groupName = getGroupName(myPatientList);
				tempGroup = new MyPatientGroup();
				tempGroup.setGroupName(groupName);
				tempGroup.getPatients().add(myPatientList);
			}
		}
		// The last group is only added here, after the loop ends.
		patientGroup.add(tempGroup);
	}

	/**
	 * A name that StringUtil.notEmpty rejects is replaced by the fixed fallback label, so such
	 * patients share one group when adjacent.
	 */
	private String getGroupName(MyPatientList myPatientList) {
		String groupName = "";
		if (StringUtil.notEmpty(myPatientList.getGroupName())) {
			groupName = myPatientList.getGroupName();
		} else {
			groupName = "未分组";
		}
		return groupName;
	}

	/**
	 * Expands every group so all patients show without tapping the headers.
	 */
	private void setZhankai() {
		for (int i = 0; i < patientGroup.size(); i++) {
			listView.expandGroup(i);
		}
	}

}
