/*
 * Shows one official follow-up plan template read-only and lets the doctor copy it into their own
 * templates. init reads isUsed and the template id, and creates an empty list shared by the
 * adapter and a placeholder detail, so setupView can size the list view before any data exists.
 * The type 1 load goes to setPlanTemplateDetail, which fills the title, switches, rows and
 * reminder text and then reveals the content hidden in setupView. The add button posts a type 2
 * request whose success returns RESULT_OK and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PlanDetailOfficialAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PlanTemplateDetail;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.Switch;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPatientTemplateOfficialDetail extends BaseActivity{

	private XListView plan_listview;
	private PlanDetailOfficialAdapter adapter;
	private int isUsed;
	private TextView plan_title_tv;
	private TextView hint_time_before_hours_tv;
	private Switch alertSelfSwitch;
	private Switch alertPatientSwitch;
	private View content_view;
	
	private int planTemplateOfficialId;
	private List<PlanTemplateDetail.PlanTemplateList> planlist;
	private PlanTemplateDetail planTemplateDetail;// 具体方案的内容，包含具体方案的标题和列表内容
	private ImageView add_to_my_template_iv;
	/**
	 * Per-row height passed, together with the row count, to SuizhenUtil.setListViewHight whenever
	 * the list contents change.
	 */
	private int itemHight = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_template_official_detail);
		// init must run first, because setupView attaches the adapter and reads planlist.size(),
		// and both are created in init.
		init();
		setupView();
		setListener();
		getPlanTemplateOfficialDetail();
	}

	private void addPlanTemplateOfficialToMyList() {

		MyAsyncTask task = new MyAsyncTask(this, URLCommd.ADD_PLAN_TEMPLATE_OFFICIAL_TO_MYLIST, 2, handler, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("planTemplateOfficialId", planTemplateOfficialId);
		map.put("doctorId", Constant.USERID);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	@Override
	public void setListener() {
		add_to_my_template_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPlanTemplateOfficialToMyList();
			}
		});
	}

	@Override
	public void setupView() {
		add_to_my_template_iv = (ImageView) findViewById(R.id.add_to_my_template_iv);
		content_view = findViewById(R.id.content_view);// 内容布局控件，隐藏着，直到拿到数据
		content_view.setVisibility(View.GONE);
		
		setTitle("方案详情");
		plan_listview = (XListView) findViewById(R.id.plan_listview);
		plan_listview.setPullLoadEnable(false);
		plan_listview.setPullRefreshEnable(false);
		plan_listview.setAdapter(adapter);
		SuizhenUtil.setListViewHight(plan_listview, itemHight, planlist.size());
		plan_title_tv = (TextView) findViewById(R.id.plan_title_tv);
		hint_time_before_hours_tv = (TextView) findViewById(R.id.hint_time_before_hours_tv);
		hint_time_before_hours_tv.setTextColor(getResources().getColor(R.color.shenhui));
		hint_time_before_hours_tv.setText("提前0小时");

		alertSelfSwitch = (Switch) findViewById(R.id.alertSelfSwitch);
		alertPatientSwitch = (Switch) findViewById(R.id.alertPatientSwitch);
		// The switches only display the template's alert settings, so the doctor cannot change
		// them here.
		alertSelfSwitch.setEnabled(false);
		alertPatientSwitch.setEnabled(false);
		

	}

	/**  获取官方随诊方案详情   */
	private void getPlanTemplateOfficialDetail(){
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_PLAN_TEMPLATE_OFFICIAL_DETAIL, 1, handler, "GET");
			String data = "doctorId="+Constant.USERID+
						"&planTemplateOfficialId="+planTemplateOfficialId;
		task.getData(data);
		
	}
	
	@Override
	public void succes(int type, String result) {
		super.succes(type, result);
		switch(type){
		case 1:
			Type detailType = new TypeToken<PlanTemplateDetail>(){}.getType();
			// Only the planTemplateOfficialDetail object inside the response is parsed, and it
			// replaces the placeholder built in init.
			planTemplateDetail = new Gson().fromJson(ParseJson.parserDataByKey(result, "planTemplateOfficialDetail"), detailType);
			setPlanTemplateDetail();
			break;
		case 2:
			t("方案已添加");
			// Tells the starting screen that a template was added.
			setResult(RESULT_OK);
			finish();;
			break;
		}
	}

	private void setPlanTemplateDetail() {
		
			// planlist now points at the parsed list, and the adapter receives it through
			// updateData rather than through the list it was built with.
			planlist = planTemplateDetail.getPlanTemplateList();
		
			plan_title_tv.setText(planTemplateDetail.getTitle());
			alertPatientSwitch.setChecked(planTemplateDetail.getIsAlertPatient()==0? false:true);
			alertSelfSwitch.setChecked(planTemplateDetail.getIsAlertSelf()==0? false:true);
			
			adapter.updateData(planlist);
			SuizhenUtil.setListViewHight(plan_listview, itemHight, planlist.size());
			int[] indexNum = SuizhenUtil.getNumByHour(planTemplateDetail.getBeforeHours());
			// Reads the pair from getNumByHour as an amount and a unit flag: a second value of 0
			// gives hours and anything else gives days, so {2, 1} shows 提前2天 and {5, 0} shows
			// 提前5小时.
			hint_time_before_hours_tv.setText("提前" +(indexNum[0] == 0? 0 : indexNum[0]) +(indexNum[1] == 0? "小时" : "天"));
			
		
			// isUsed == 1 disables the add button and swaps its image, while the -1 from a missing
			// extra leaves the button active.
			if(isUsed == 1){
				add_to_my_template_iv.setEnabled(false);
				add_to_my_template_iv.setImageResource(R.drawable.long_btn_is_used);
			}
			content_view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void init() {
		isUsed = getIntent().getIntExtra("isUsed",-1);
		planTemplateOfficialId = getIntent().getIntExtra("planTemplateOfficialId",-1);
		planTemplateDetail = new PlanTemplateDetail();
		planlist = new ArrayList<>();
		adapter = new PlanDetailOfficialAdapter(activity, planlist);
		planTemplateDetail.setPlanTemplateList(planlist);
		
	}
	
}
