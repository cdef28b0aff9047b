/*
 * Lists the organizations returned for the current doctor and links to screens for creating or
 * adding one. Each time the screen resumes it requests the list again, and succes puts a fresh
 * adapter over the parsed result. Item clicks read that same list to open DoctorMainActivityOne
 * with the chosen organizationId. Leaving by the back key or the back image both return RESULT_OK
 * with DEL set to "0".
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.List;

public class OrganizationMoreListActivity extends BaseActivity implements View.OnClickListener{
	private ListView lv;
	private ImageView top_back_img;
	private LinearLayout ll_create_organization,ll_add_organization;
	private OrganizationListAdapter adapter;
	/**
	 * Replaced together with the adapter on each load, so the positions in item clicks index the
	 * list currently shown.
	 */
	private List<Organization> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_organization);
		setepView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up changes made in the create and add screens once the user comes
		// back.
		getOrganizationList();
	}
	public void setepView(){
		setTitle("机构号列表");
		lv=(ListView)findViewById(R.id.lv_organization_list);
		top_back_img=(ImageView)findViewById(R.id.top_back_img);
		top_back_img.setOnClickListener(this);
		ll_create_organization=(LinearLayout)findViewById(R.id.ll_create_organization);
		ll_add_organization=(LinearLayout)findViewById(R.id.ll_add_organization);
		ll_add_organization.setOnClickListener(this);
		ll_create_organization.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	Intent intent = new Intent(OrganizationMoreListActivity.this,
	    				DoctorMainActivityOne.class);
	        	intent.putExtra("organizationId",list.get(position).getOrganizationId());
	    		startActivity(intent);
	        }
		});
	}
	/**
	 * 获取机构列表
	 */
	private void getOrganizationList() {
		MyAsyncTask myAsyncTask = new MyAsyncTask(handler, activity);
		// 1=请求成功
		myAsyncTask.setParameter(URLCommd.GET_ORGANIZATION_LIST, 1, "GET");
		// Parameters go as a plain key=value string, built from the user id held in
		// Constant.USERID.
		String json= "doctorId="+Constant.USERID;
		myAsyncTask.getData(json, true);
	}
	@Override
	public void succes(int what, String json) {
		super.succes(what, json);
		switch (what) {
			case 1:
				// Parses the array under the "list" key of the response.
				list=ParseJson.parserData(json,Organization.class, "list");
				 adapter=new OrganizationListAdapter(activity, list);
				 lv.setAdapter(adapter);
				break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("DEL","0");
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_create_organization){
			Intent intent=new Intent(this,OrganizationCreateActivityOne.class);
			startActivity(intent);
		}else if(v.getId()==R.id.ll_add_organization){
			Intent intent=new Intent(activity,OrganizationAddToActivity.class);
			// Request code 1. The list is reloaded in onResume either way.
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.top_back_img){
			Intent intent = new Intent();
			intent.putExtra("DEL","0");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
