/*
 * Lists the signed-in user's patients and reloads them from the server on every resume. The succes
 * callback parses the reply, keeps the list and installs a fresh adapter. A tap on an item either
 * returns that patient to the caller or opens ContactDetail to edit it; the top-right button opens
 * ContactDetail to add one.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.PatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.List;

/**
 * 就诊人列表：点击一项编辑（ContactDetail），新建添加就诊人；isSelect为true时点击一项即选中并返回（resultCode 1，patientName、patientId）
 */
public class PatientContactActivity extends BaseActivity {

	/**
	 * Read once from the intent in onCreate; it decides what every later item tap does.
	 */
	private boolean isSelect;
	/**
	 * Set in succes; it is the same list the adapter shows, so patients.get(position) is the
	 * tapped row.
	 */
	private List<Patient> patients;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_contact);
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		setTitle(isSelect ? "选择就诊人" : "就诊人");
		setRightButtonText("新建");
		findViewById(R.id.top_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ContactDetail.class);
				// Marks this as the add path; an item tap reaches ContactDetail without this extra
				// and passes the patient through cacheMap instead.
				intent.putExtra("isAdd", true);
				startActivity(intent);
			}
		});
		((ListView) findViewById(R.id.contact_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Patient patient = patients.get(position);
				if (isSelect) {
					Intent data = new Intent();
					data.putExtra("patientName", patient.getPatientName());
					data.putExtra("patientId", patient.getPatientId());
					setResult(1, data);
					finish();
				} else {
					// ContactDetail gets the tapped patient from the application's cacheMap under
					// PATIENT, not from an intent extra.
					myApplication.cacheMap.put(PATIENT, patient);
					startActivity(new Intent(activity, ContactDetail.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ContactDetail改动后回到这里重新读取列表
		new MyAsyncTask(this, URLCommd.GETUSERPATIENTS + "&userId=" + Constant.USERID, 1, handler, "GET")
				.getData(null);
	}

	@Override
	public void succes(int requestId, String data) {
		super.succes(requestId, data);
		// A new adapter is built on each reply, so the list shows only the latest server result.
		patients = ParseJson.parserData(data, Patient.class, "patients");
		((ListView) findViewById(R.id.contact_listview)).setAdapter(new PatientAdapter(this, patients));
	}
}
