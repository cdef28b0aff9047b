/*
 * Lists official follow-up plan templates for the doctor and opens a detail screen for the one
 * tapped. It builds on BaseListViewActivity, loads with a type 1 request keyed by Constant.USERID
 * and pushes the parsed list into the adapter. reFreshData repeats the load and records that it
 * did, so finish reports RESULT_OK to the screen that started this one.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dallaren.szyslib.adapter.PlanTemplateOfficiaAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PlanTemplate;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PlanPatientTemplateOfficialList extends BaseListViewActivity{
	private PlanTemplateOfficiaAdapter adapter;
	private List<PlanTemplate> planTemplates;
	private boolean isReFreshData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView runs before init here, and init is the step that calls listView.setAdapter.
		setupView();
		init();
		setListener();
		getPlanTemplateOfficialList();
		
	}
	@Override
	public void reFreshData() {
		isReFreshData = true;
		getPlanTemplateOfficialList();
	}
	
	@Override
	public void finish() {
		if(isReFreshData){
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	public void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is reduced by one before lookup, so the row at position 1
				// maps to adapter item 0.
				PlanTemplate planTemplate = (PlanTemplate) adapter.getItem(position -1);
				Intent intent = new Intent();
				intent.setClass(activity, PlanPatientTemplateOfficialDetail.class);
				intent.putExtra("planTemplateOfficialId", planTemplate.getPlanTemplateOfficialId());
				intent.putExtra("isUsed", planTemplate.getIsUsed());
				// The detail screen returns RESULT_OK after a template is added, and the request
				// code identifies that result.
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
	}
	
	
	@Override
	public void init() {
		super.init();
		planTemplates = new ArrayList<>();
		adapter = new PlanTemplateOfficiaAdapter(planTemplates,activity);
		listView.setAdapter(adapter);
	}

	@Override
	public void setupView() {
		super.setupView();
		setTitle("随诊方案库");
	}

	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		switch(type){
		case 1:
			planTemplates = ParseJson.parserData(result, PlanTemplate.class, "planTemplateOfficialList");
			// The field is replaced by the parsed list, and the adapter receives it through
			// updateData.
			adapter.updateData(planTemplates);
			break;
			
		}
	}

	private void getPlanTemplateOfficialList(){
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_PLAN_TEMPLATE_OFFICIAL_LIST, 1, handler, "GET");
		String data = "doctorId="+Constant.USERID;
		task.getData(data);
	}

	
}
