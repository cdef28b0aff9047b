/*
 * Lists the current user's consultation applications and opens a detail screen for the tapped one.
 * init creates the list and adapter, and setupView binds that adapter to the XListView. Each
 * onResume requests the list again under request code 2. succes replaces consult_list with the
 * parsed entries and pushes them into the adapter, and a tap passes the entry's consultId to
 * ConsultDetailActivity.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.ConsultAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询列表
 */
public class ConsultListAcitvity extends BaseActivity{
	private List<ConsultApply> consult_list;
	private ConsultAdapter consultAdapter;
	private XListView consult_lv;
	private TextView title;
	private ImageView back_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_list_activity);
		// init must run before setupView, because setupView hands the adapter created in init to
		// the list view.
		init();
		setupView();
		setListener();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list each time the screen returns to the front, for
		// example after leaving the detail screen.
		getConsultingApplyList();
	}
	private void getConsultingApplyList() {
		new MyAsyncTask(ConsultListAcitvity.this, URLCommd.GET_CONSULTING_APPLY_LIST_BYUSER+"&userId="+Constant.USERID, 2,
				handler, "GET").getData(null, true);
	}
	@Override
	public void init() {
		consult_list = new ArrayList<ConsultApply>();
		consultAdapter = new ConsultAdapter(ConsultListAcitvity.this, consult_list);
		consultAdapter.setDoctorPotr(false);
	}
	@Override
	public void setupView() {
		consult_lv = (XListView) findViewById(R.id.consult_ListView);
		back_btn = (ImageView) findViewById(R.id.top_back_img);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("咨询");
		consult_lv.setAdapter(consultAdapter);
		// Both pull gestures are turned off, so the list is filled only by the onResume request.
		consult_lv.setPullLoadEnable(false);
		consult_lv.setPullRefreshEnable(false);
	}

	@Override
	public void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		consult_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// 列表头占一个位置
				Intent intent = new Intent();
				// With the header taking position 0, location 1 reads consult_list item 0.
				intent.putExtra("consultId", consult_list.get(location - 1).getConsultId());
				intent.setClass(ConsultListAcitvity.this, ConsultDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void succes(int what, String response) {
		super.succes(what, response);
		// Reassigning consult_list means the click handler indexes the same data the adapter is
		// given just below; an empty result shows the no-data drawable.
		consult_list = ParseJson.parserData(response, ConsultApply.class, "consultApply");
		if (consult_list.size() > 0)
			consult_lv.setBackgroundDrawable(new BitmapDrawable());
		else
			consult_lv.setBackgroundResource(R.drawable.ask_no_data);
		consultAdapter.updateData(consult_list);
		MyLog.i(getLocalClassName(), response);
	}
}
