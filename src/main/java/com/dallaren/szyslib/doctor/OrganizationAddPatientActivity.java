/*
 * Lists the current doctor's patients for the organization given by the "organizationId" intent
 * extra and adds a tapped patient to that organization. The list request uses code 1 and the add
 * uses code 2, matching the cases in succes. After a successful add, succes reloads the list and
 * marks the activity so that finish returns RESULT_OK. Row taps reach mHander with the adapter
 * position in msg.what.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dallaren.szyslib.adapter.OrganizationAddPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加机构的患者
 *
 *
 */
public class OrganizationAddPatientActivity extends BaseListViewActivity {
	private OrganizationAddPatientAdapter adapter;

	private boolean isRefresh = false;

	private int organizationId;// 机构ID
	private List<Patient> patients;// 患者集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupView();
		init();
		setListener();

		getMyPatientListOrganizationVersion();
	}

	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the row's position in the adapter; the patient id is read from that
			// item.
			int position = msg.what;

			Patient patient = (Patient) adapter.getItem(position);

			addOrganizationPatient(patient.getPatientId());
		}
	};

	/**
	 * 添加机构患者
	 * 
	 * @param patientId
	 */
	private void addOrganizationPatient(int patientId) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// Code 2 routes the reply to the add case of succes; the body is JSON built from
		// organizationId and patientId.
		task.setParameter(URLCommd.ADD_ORGANIZATION_PATIENT, 2,
				"POST");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organizationId", organizationId);
		map.put("patientId", patientId);

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	/**
	 * 获取患者列表
	 */
	private void getMyPatientListOrganizationVersion() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_MYPATIENT_LIST_ORGANIZATION_VERSION,
				1, "GET");
		String data = "organizationId=" + organizationId + "&doctorId="
				+ Constant.USERID;
		task.getData(data);
	}

	@Override
	public void succes(int what, String response) {
		super.succes(what, response);

		Type type = new TypeToken<List<Patient>>() {
		}.getType();

		switch (what) {
		case 1:// 获取患者列表
			try {
				// Parse errors are only logged, so the previous list stays visible.
				patients = new Gson().fromJson(
						ParseJson.parserDataByKey(response, "patientList"),
						type);
				adapter.updateData(patients);
			} catch (Exception e) {
				MyLog.log("解析失败");
			}
			break;
		case 2:// 添加机构患者
			// Reloads the whole list from the server after each add.
			getMyPatientListOrganizationVersion();
			isRefresh = true;

			break;
		default:
			break;
		}

	}

	@Override
	public void finish() {
		// Only a successful add produces RESULT_OK; otherwise the default canceled result is kept.
		if (isRefresh) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void init() {
		// Falls back to -1 when the caller passes no id.
		organizationId = getIntent().getIntExtra("organizationId", -1);
		MyLog.log("organizationId:" + organizationId);

	}

	@Override
	public void setListener() {

	}

	@Override
	public void setupView() {
		super.setupView();
		setTopSpacing();

		patients = new ArrayList<>();
		adapter = new OrganizationAddPatientAdapter(activity, patients, mHander);
		listView.setAdapter(adapter);
		setTitle("添加患者");

	}
}
