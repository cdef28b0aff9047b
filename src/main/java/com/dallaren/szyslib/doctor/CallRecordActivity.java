/*
 * Shows the doctor's call records in a pull-to-refresh list that pages through the server. One
 * reused MyAsyncTask fetches the page for the current pageIndex: onRefresh starts again at page 0
 * and onLoadMore asks for the next page. The isRefresh flag is set by onRefresh and cleared when a
 * result or failure arrives. setData and requestFailed read it to decide whether to replace or
 * append records and which indicator to stop.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.CallRecordAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CallRecord;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CallRecordActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView patient_ListView;

	private List<CallRecord> callRecords;

	private CallRecordAdapter adapter;

	private MyAsyncTask task;

	/**
	 * Zero-based page to request; onRefresh resets it to 0, onLoadMore raises it, and a failed
	 * load-more lowers it back.
	 */
	private int pageIndex;

	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_done);
		// Created once and reconfigured through setParameter for each request.
		task = new MyAsyncTask(handler, activity);

		init();
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public void setListener() {
		patient_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void init() {
		callRecords = new ArrayList<CallRecord>();
		adapter = new CallRecordAdapter(activity, callRecords);
	}

	/**
	 * 获取通话记录
	 */
	private void getDoctorCallRecord() {
		task.setParameter(URLCommd.GET_DOCTOR_CALL_RECORD, 1, "GET");
		String json = "doctorId=" + Constant.USERID
				+ PageUtil.getPageGetJson(pageIndex);
		task.getData(json);
	}

	

	@Override
	public void setupView() {
		((TextView) findViewById(R.id.top_title)).setText("通话记录");

		patient_ListView = (XListView) findViewById(R.id.appoint_listview);
		// Load-more stays off until a full page has arrived and setData turns it on.
		patient_ListView.setPullLoadEnable(false);
		patient_ListView.setXListViewListener(this);
		patient_ListView.setAdapter(adapter);
	}

	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		switch (type) {
		case 1:
			List<CallRecord> listTemp = ParseJson.parserData(result,
					CallRecord.class, "callList");
			// An empty page goes through setData too, so a refresh clears the old records and both
			// indicators stop. The no-data background shows when no records are left.
			setData(listTemp);
			if (callRecords.size() > 0) {
				patient_ListView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				patient_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			break;
		}
	}


	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 0;
		getDoctorCallRecord();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getDoctorCallRecord();
	}

	@Override
	public void requestFailed(int type) {
		if (!isRefresh) {
			// Undoes the increment from onLoadMore so that the next pull retries the same page.
			pageIndex--;
			patient_ListView.stopLoadMore();
		} else {
			isRefresh = false;
			patient_ListView.stopRefresh();
		}
	}

	private void setData(List<CallRecord> listTemp) {
		// A page shorter than PAGE_SIZE means no more records, so pulling for more is switched
		// off; a full page turns it on.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			patient_ListView.setPullLoadEnable(false);
		} else {
			patient_ListView.setPullLoadEnable(true);
		}

		if (isRefresh) {
			isRefresh = false;
			callRecords.clear();
			patient_ListView.stopRefresh();
		} else {
			patient_ListView.stopLoadMore();
		}

		callRecords.addAll(listTemp);
		adapter.updateData(callRecords);
	}
}
