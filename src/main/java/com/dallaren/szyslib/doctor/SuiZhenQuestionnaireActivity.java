/*
 * Lists the follow-up questionnaires for one patient and lets the doctor add or open them.
 * patientId comes from the launching Intent. onRefresh sends a GET with doctorId and patientId as
 * request type 1, and succes parses the "lsVisitList" array into beans and rebuilds the list
 * adapter. The list reloads on every onResume and after the add screen returns. Tapping a row
 * opens QuestionnaireWebViewAcitvity with that record's id and name.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.MyExpandableListView;
import com.dallaren.szyslib.view.XListView;

import java.util.List;

/**
 * 随诊问卷
 * 
 */
public class SuiZhenQuestionnaireActivity extends BaseActivity implements MyExpandableListView.IXListViewListener,
		com.dallaren.szyslib.view.XListView.IXListViewListener {

	protected static final int REQUEST_ISREFRESH = 1;
	private XListView lv_questionnaire;
	/**
	 * This stops overlapping requests. onRefresh sets it and succes or a failed request clears it,
	 * so refreshes are ignored until a response arrives.
	 */
	private boolean isReFresh = false;

	private List<SuiZhenQuestionnaireJavaBean> list;
	private ImageView iv_add_questionnaire;
	private int patientId;
	private MyAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_questionnaire);
		infi();
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show as well as on each return, so no separate initial load is needed.
		onRefresh();
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void setupView() {
		lv_questionnaire = (XListView) findViewById(R.id.lv_questionnaire);
		iv_add_questionnaire = (ImageView) findViewById(R.id.iv_add_questionnaire);
		// 初始化listview
		iv_add_questionnaire.setVisibility(View.VISIBLE);
		// Load-more is turned off, so onLoadMore stays empty and only pull-to-refresh is used.
		lv_questionnaire.setPullLoadEnable(false);
		lv_questionnaire.setXListViewListener(this);
		iv_add_questionnaire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,AddQuestionnaireWebActivity.class);
				intent.putExtra("patientId",patientId);
				startActivityForResult(intent,REQUEST_ISREFRESH);
			}
		});
		setTitle("随诊问卷");
		// 具体的item点击事件
		lv_questionnaire.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a data row; row p maps to list.get(p-1), so position 3 opens
				// the third bean.
				if(position==0){
					
				}else{
				// getIntent() returns the Intent that started this screen, so the extras it
				// already holds, such as patientId, travel along with the new ones.
				Intent intent=getIntent();
				intent.putExtra("url", URLCommd.QUESTIONNAIRE_DETAIL);
				intent.putExtra("title", "问卷详情");
				intent.putExtra("recordId", list.get(position-1).getlsVisitId());
				intent.putExtra("name", list.get(position-1).getSurveyName());
				intent.setClass(activity, QuestionnaireWebViewAcitvity.class);
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			} }
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only this request code is handled here, and any result from the add screen triggers
			// a reload.
			case REQUEST_ISREFRESH:
				onRefresh();
				break;
		}
	}


	public void infi() {
		// Defaults to 0 when the extra is absent.
		patientId = getIntent().getIntExtra("patientId",0);
	}


	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		// 加载已有数据
		list = ParseJson.parserData(result, SuiZhenQuestionnaireJavaBean.class, "lsVisitList");
		SuiZhenQuestionnaireAdapter adapter = new SuiZhenQuestionnaireAdapter(activity, list);
		lv_questionnaire.setAdapter(adapter);
		adapter.updateData(list);
		isReFresh = false;
		lv_questionnaire.stopRefresh();
		// An empty result shows the no-data image behind the list; otherwise an empty
		// BitmapDrawable clears it.
		if(list.size()>0) {
			lv_questionnaire.setBackgroundDrawable(new BitmapDrawable());
		}else{
			lv_questionnaire.setBackgroundResource(R.drawable.all_no_data);
		}
	}

	@Override
	public void requestFailed(int type) {
		isReFresh = false;
		lv_questionnaire.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		if (!isReFresh) {
			isReFresh = true;
			// 开启异步刷新数据
			task = new MyAsyncTask(activity, URLCommd.GET_LSVISIT_LIST_SZWQ,
					1, handler, "GET");
			String data = "doctorId=" + Constant.USERID + "&patientId=" + patientId;
			task.getData(data);
		}
	}
}
