/*
 * Lists the doctor's appointment add-on requests and opens AdditionalDetailActivity for the tapped
 * entry. The list is fetched again in every onResume, so returning from the detail screen
 * refreshes it. The reply comes to succes under request code 1, which replaces additionals and
 * hands it to the adapter.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.AddAppointListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.AdditionalPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约加号列表
 * 
 */
public class AddPatientAppointListActivity extends BaseActivity {
	private XListView listView;
	private List<AdditionalPatient> additionals;
	private AddAppointListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_add_appoint_list_);
		listView = (XListView) findViewById(R.id.appoint_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		additionals = new ArrayList<AdditionalPatient>();
		((TextView) findViewById(R.id.top_title)).setText("预约加号");
		adapter = new AddAppointListAdapter(this, additionals);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list header takes position 0, so the tapped entry is additionals[arg2 - 1].
				startActivity(new Intent(activity, AdditionalDetailActivity.class).putExtra("hDDSPatientId",
						additionals.get(arg2 - 1).gethDDSPatientId()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAdditionalAppointListDoctor();
	}

	/**
	 * 获取预约加号列表
	 */
	private void getAdditionalAppointListDoctor() {
		MyAsyncTask asyncTask = new MyAsyncTask(this, URLCommd.GET_ADDITIONAL_APPOINT_LIST_DOCTOR,
				1, handler, "GET");
		// The isDiagnosed and isOverDue flags are sent as fixed values; only the doctor id varies.
		String data = "doctorId=" + Constant.USERID + "&isDiagnosed=3&isOverDue=2";
		asyncTask.getData(data, true);
	}

	@Override
	public void succes(int requestCode, String result) {
		switch (requestCode) {
		case 1:
			// The field is reassigned, not refilled, so the click handler indexes the latest reply
			// while the adapter receives it through updateData.
			additionals = ParseJson.parserData(result, AdditionalPatient.class, "appoints");
			adapter.updateData(additionals);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

}
