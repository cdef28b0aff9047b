/*
 * Shows a paged, pull-to-refresh list of one patient's appointment records, keeping only records
 * whose dealType is 1 or 12. onRefresh resets to page 0 and marks the next response as a
 * replacement; onLoadMore advances pageIndex and that response is appended. Both send the same
 * query through one shared task tagged 1, the case succes handles. Tapping a row opens one of two
 * detail screens, chosen by tags stored on the row's views.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientRecordAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private List<Appoint> appoints;
	/**
	 * Read from the launching intent, 0 when absent, and sent as the patientId filter.
	 */
	private int patientId;
	private PatientRecordAdapter adapter;
	private MyAsyncTask task;
	private XListView patient_ListView;
	/**
	 * True from onRefresh until the next successful response; it tells setData whether to replace
	 * or append.
	 */
	private boolean isRefresh;
	/**
	 * Zero-based page number; a failed load-more steps it back in requestFailed.
	 */
	private int pageIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_done);
		// One task is built here and reused; each request reconfigures it through setParameter.
		task = new MyAsyncTask(handler,activity);
		init();
		setupView();
		setListener();
		onRefresh();
	}
	
	

	@Override
	public void reFreshData() {
		onRefresh();
	}



	@Override
	public void setListener() {
		patient_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Both values are read as Integer tags on the row's child views, so every row must
				// carry them.
				int hDDSPatientId = (Integer) arg1.findViewById(R.id.appoint_list_name).getTag();
				MyLog.i("DXQ", "预约ID： "+hDDSPatientId);
				int isAdditional = (Integer) arg1.findViewById(R.id.appoint_message_note).getTag();
				Intent intent = new Intent();
				intent.putExtra("hDDSPatientId", hDDSPatientId);
				// isAdditional 1 opens AdditionalDetailActivity; any other value opens
				// AppointDetailPassActivity.
				if(isAdditional == 1){
					intent.setClass(PatientRecordActivity.this, AdditionalDetailActivity.class);
				}else{
					intent.setClass(PatientRecordActivity.this, AppointDetailPassActivity.class);
				}
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}

		});
	}

	@Override
	public void init() {
		patientId = getIntent().getIntExtra("patientId", 0);
		appoints = new ArrayList<Appoint>();
		adapter = new PatientRecordAdapter(activity, appoints);
	}
	private void getAdditionalAppointListDoctor(){
		task.setParameter(URLCommd.GET_DOCTOR_APPOINT_LIST_ALL, 1, "GET");
		// PageUtil's page parameters are appended to fixed filters, so only the page number
		// differs between refresh and load-more.
		String data="orderType=2&doctorId="+Constant.USERID +"&isDiagnosed=3&isOverDue=1" +
				"&patientId="+patientId+PageUtil.getPageGetJson(pageIndex);
		task.getData(data, true);
	}
	@Override
	public void setupView() {
		((TextView)this.findViewById(R.id.top_title)).setText("加号记录");
		patient_ListView = (XListView) this.findViewById(R.id.appoint_listview);
		patient_ListView.setXListViewListener(this);
		// Load-more stays off until a response shows a full page.
		patient_ListView.setPullLoadEnable(false);
		patient_ListView.setAdapter(adapter);
	}
	/**
	 * Always returns a new list, empty when listTemp is null, so setData can read its size without
	 * a null check.
	 */
	private List<Appoint> removeSuccse(List<Appoint> listTemp){
		List<Appoint> appoints = new ArrayList<Appoint>();
		if(listTemp!=null){
			for (Appoint appoint : listTemp) {
				if(appoint.getDealType()==1||appoint.getDealType()==12){
					appoints.add(appoint);
				}
			}
			return appoints;
		}
		return appoints;
	}
	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			List<Appoint> listTemp = ParseJson.parserData(obj, Appoint.class, "appoints");
			// Filtering happens before setData, so its page-size check counts only kept records.
			// Load-more is then set again from the size of the unfiltered page.
			setData(removeSuccse(listTemp));
			patient_ListView.setPullLoadEnable(listTemp != null && listTemp.size() >= PageUtil.PAGE_SIZE);
			// The empty-state background follows the accumulated list, not just this page.
			if(appoints.size()>0){
				patient_ListView.setBackgroundDrawable(new BitmapDrawable());
			}else{
				patient_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			break;
			
		}
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 0;
		getAdditionalAppointListDoctor();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getAdditionalAppointListDoctor();
	}

	@Override
	public void requestFailed(int arg1) {
		// Example: a failed load-more of page 2 sets pageIndex back to 1, so the next load-more
		// asks for page 2 again; a failed refresh leaves it at 0.
		if(!isRefresh){
			pageIndex--;
		}
	}

	private void setData(List<Appoint> listTemp) {
		if(listTemp.size() < PageUtil.PAGE_SIZE){
			patient_ListView.setPullLoadEnable(false);
		}else{
			patient_ListView.setPullLoadEnable(true);
		}
		// The first response after onRefresh clears the old records and resets isRefresh, so later
		// pages append.
		if(isRefresh){
			isRefresh = false;
			appoints.clear();
			patient_ListView.stopRefresh();
		}else{
			patient_ListView.stopLoadMore();
		}
		appoints.addAll(listTemp);
		adapter.updateData(appoints);
	}
}
