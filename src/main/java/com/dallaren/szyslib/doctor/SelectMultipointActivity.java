/*
 * Lets the doctor pick one of their practice hospitals and returns the choice to the caller.
 * init() reads the HDDInfo list cached under HDDS_LIST. setupView() then either builds names from
 * it or fetches it with request code 1, and succes() caches and shows the reply. A click returns
 * the hospital name and its hDDId through setResult().
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.SelectStringAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择多点执业医院界面，跟SelectListActivity有点像
 */
public class SelectMultipointActivity extends BaseActivity {
	private XListView listview;
	private SelectStringAdapter adapter;
	private List<HDDInfo> hDDInfos;// 医院科室医生对象
	private List<String> itmes;
	private String selectName;
	private View top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_mian);
		init();
		setupView();
		setListener();
	}

	/**
	 * 获取医院科室医生列表
	 */
	private void getHospitalDeptDoctorList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST, 1, "GET");
		// Constant.USERID sets whose records are fetched.
		String data = "doctorId=" + Constant.USERID +"&isDefault=-1";
		task.getData(data);
	}

	@Override
	public void succes(int what, String result) {
		switch (what) {
		case 1:
			hDDInfos = ParseJson.parserData(result, HDDInfo.class, "hDDList");
			// Cached so that the next time the screen opens it can skip the request.
			myApplication.cacheMap.put(HDDS_LIST, hDDInfos);
			parseData();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void parseData() {
		itmes.clear();
		// Needs hDDInfos to be non-null, which setupView() ensures before any call.
		if (hDDInfos.size() > 0) {
			for (HDDInfo hDDInfo : hDDInfos) {
				itmes.add(hDDInfo.getHospitalName());
			}

		}
	}

	@Override
	public void init() {
		itmes = new ArrayList<String>();
		hDDInfos = (List<HDDInfo>) myApplication.cacheMap.get(HDDS_LIST);
		selectName = getIntent().getStringExtra("selectName");
	}

	@Override
	public void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// position minus 1 skips the list's header row. The same index works in hDDInfos
				// because parseData() builds itmes in the same order.
				i.putExtra("selectName", (String) adapter.getItem(position - 1));
				i.putExtra("hDDId", hDDInfos.get(position - 1).gethDDId());
				setResult(RESULT_OK, i);
				finish();
			}
		});

	}

	@Override
	public void setupView() {
		listview = (XListView) findViewById(R.id.listview);
		top_view = findViewById(R.id.top_view);
		top_view.setVisibility(View.VISIBLE);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		setTitle("选择医院");
		if (hDDInfos != null) {
			parseData();
		} else {
			getHospitalDeptDoctorList();
			// An empty list is set only after the request starts. succes() replaces it when the
			// reply arrives.
			hDDInfos = new ArrayList<HDDInfo>();

		}
		// The adapter keeps the itmes reference, so refilling itmes in place and calling
		// notifyDataSetChanged() updates the list.
		adapter = new SelectStringAdapter(activity, itmes, selectName);
		listview.setAdapter(adapter);
	}

}
