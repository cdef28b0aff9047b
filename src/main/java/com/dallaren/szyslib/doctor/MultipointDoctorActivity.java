/*
 * Lists the current doctor's practice points and keeps the list in myApplication.cacheMap under
 * HDDS_LIST; a cache hit skips the server request. A title-bar toggle turns on the adapter's edit
 * mode and item clicks. A click caches the tapped entry under HDD_INFO and opens
 * MultipointAddHDDActivity in edit mode, while the footer opens it to add. Deletion starts in the
 * adapter: a DEL_MULTPOINT message to mHandler brings up a confirm dialog, then the delete request
 * runs, and its success reloads the list. Request code 1 is the list load.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.HDDInfoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的执业信息
 */
public class MultipointDoctorActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Used both as the handler message code from the adapter and as the delete request code, so
	 * case 2 in succes is the delete reply.
	 */
	public static final int DEL_MULTPOINT = 2; //执业点
	private LinearLayout foot_ll;  //底部试图
	private XListView listView;  //分组的内容
	private View footView;   //添加医院的试图
	private TextView right_view;
	private HDDInfoAdapter adapter;
	
	private List<HDDInfo>hDDInfos;
	/**
	 * Stops overlapping pull-to-refresh loads; success and both failure callbacks clear it.
	 */
	private boolean isRefresh=false;
	
	/**
	 * Given to HDDInfoAdapter; arg1 carries the hDDId of the row to delete.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				
			case DEL_MULTPOINT:
				delMultpoint(message.arg1);
				MyLog.log("hddsId:" + message.arg1);
				break;
				
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multipoint_doctor);
		// Order matters: init needs the views made by setupView, and setListener uses the adapter
		// made in init.
		setupView();
		init();
		setListener();
	}
	
	@Override
	public void init() {
		// On a cache miss the list starts empty and the footer stays hidden until the load
		// succeeds; on a hit the footer shows at once and no request is sent.
		hDDInfos=(List<HDDInfo>) myApplication.cacheMap.get(HDDS_LIST);
		if (hDDInfos==null) {
			hDDInfos=new ArrayList<HDDInfo>();
			getHospitalDeptDoctorList();
		}
		else {
			footView.setVisibility(View.VISIBLE);
		}
	
		adapter=new HDDInfoAdapter(this, hDDInfos, mHandler);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 刷新医院数据
	 */
	@Override
	public void reFreshData() {
		getHospitalDeptDoctorList();
	}
	
	/**
	 * 删除执业点
	 */
	private void delMultpoint(final int hDDId) {
		MyUtils.MyWhether(activity, "删除此执业点", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delData(hDDId);
			}
		});
	}

	@Override
	public void setListener() {
		foot_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, MultipointAddHDDActivity.class),Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
		
		right_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is read from the label itself. Item clicks are wired only while it
				// reads "完成", so taps outside edit mode do nothing.
				if (((TextView)v).getText().equals("编辑")) {
					right_view.setText("完成");
					right_view.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
					listView.setOnItemClickListener(mOnItemClickListener);
					adapter.setEdit(true);
				} else {
					adapter.setEdit(false);
					listView.setOnItemClickListener(null);
					right_view.setText("编辑");
					right_view.setTextColor(getResources().getColor(R.color.red));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void delData(int hDDId) {
		// The delete reply comes back to succes or fail under DEL_MULTPOINT.
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.DEL_HOSPITAL_DEPT_DOCTOR, DEL_MULTPOINT, "POST");
		String data = ParseJsonOut.parsJson(new String[] {"hDDId"}, new Object[] {hDDId});
		task.getData(data, true);
	}

	@Override
	public void setupView() {
		right_view=(TextView) findViewById(R.id.top_right_tv);
		right_view.setVisibility(View.VISIBLE);
		right_view.setText("编辑");
		right_view.setTextColor(getResources().getColor(R.color.red));
		
		listView=(XListView) findViewById(R.id.patient_group);
		// The add-hospital footer starts hidden and is attached to the list at the end of
		// setupView.
		footView=	View.inflate(activity, R.layout.item_patient_group_foot, null);
		
		TextView text=(TextView) footView.findViewById(R.id.foot_text);
		text.setText("添加医院");
		footView.setVisibility(View.GONE);			
		foot_ll=(LinearLayout) footView.findViewById(R.id.item_group_foot_ll);
		
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		hDDInfos=new ArrayList<HDDInfo>();
		
		TextView top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.multipoint_text);
		
		listView.addFooterView(footView);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The list view's positions run one ahead of the adapter, so tapping the first entry
			// gives position 1 and item 0.
			myApplication.cacheMap.put(HDD_INFO, adapter.getItem(position-1));
			Intent intent = new Intent();
			intent.setClass(activity, MultipointAddHDDActivity.class);
			intent.putExtra("isEditMode", true);
			startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
		}
	};
	
	private void getHospitalDeptDoctorList() {
		MyAsyncTask task=new MyAsyncTask(this, URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST, 1, handler, "GET");
		// GET query string; this getData call has no second argument, unlike the POST requests.
		String data="doctorId="+Constant.USERID+"&isDefault="+"-1";
		task.getData(data);
	}
	@Override
	public void succes(int arg1, String json) {
		switch (arg1) {
		case 1:
			listView.stopRefresh();
		
			// The reply replaces the list, the cache and the adapter's data together, so later
			// opens show the same rows.
			hDDInfos=ParseJson.parserData(json, HDDInfo.class, "hDDList");
			myApplication.cacheMap.put(HDDS_LIST, hDDInfos);
			adapter.updateData(hDDInfos);
			footView.setVisibility(View.VISIBLE);
			isRefresh=false;
			break;
		// A successful delete reloads the whole list from the server instead of removing the row
		// locally.
		case 2:
			Log.e("88", json);
			getHospitalDeptDoctorList();
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void fail(int arg1, String obj) {
		super.fail(arg1, obj);
		switch (arg1) {
		case 1:
			listView.stopRefresh();
			isRefresh=false;
			break;
		case DEL_MULTPOINT:
			// The server's errorMessage from the reply body is shown to the user.
			String string=ParseJson.parserDataByKey(obj, "errorMessage");
			t(string);
			break;

		default:
			break;
		}
	}

	@Override
	public void fail1(int arg1, String obj) {
		super.fail1(arg1, obj);
		if (arg1 == 1) {
			listView.stopRefresh();
			isRefresh=false;
		}
	}


	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh=true;
			getHospitalDeptDoctorList();
		}
	}

	/**
	 * Left empty because pull-to-load is turned off in setupView.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
}
