/*
 * Shows a full-screen popup of the current doctor's hospital and department entries and returns
 * the tapped HDDInfo through a MyCallBack. It builds on BasePop, which supplies mActivity, handler
 * and mHandler and routes the response to the overridden succes. The constructor makes the top
 * view visible, and dismiss hides it again. When isAddFirst is true, each list the popup shows
 * starts with a placeholder entry before the server entries. A row tap delivers that entry and
 * closes the popup.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.HDDInfoPopAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopSelectScheduleDoctor extends BasePop{
	
	public MyPopupWindow popupWindow;

	private List<HDDInfo> hDDInfos;
	
	private ListView lv_dept;
	private HDDInfoPopAdapter adapter;
	
	private View out;
	public  View top_view;
	
	public MyCallBack myCallBack;
	
	/**
	 * Must be set before the response arrives to change the list. It is read only in succes.
	 */
	private boolean isAddFirst = true;
	
	public PopSelectScheduleDoctor(Activity act,MyCallBack callBack,View topview){
		mActivity  = act;
		myCallBack = callBack;
		top_view = topview;
		topview.setVisibility(View.VISIBLE);
	}

	@Override
	public void succes(int post, String jsonData) {
		switch (post) {
		// Request code 1 is the one getHospitalDeptDoctorList passes to MyAsyncTask.
		case 1:
			// The list is cleared and rebuilt on each response, so a repeated response does not
			// duplicate entries or the placeholder.
			hDDInfos.clear();
			if(isAddFirst){
				// leading placeholder entry (id -1) for "no clinic"
				HDDInfo hDDInfo = new HDDInfo();
				hDDInfo.sethDDId(-1);
				hDDInfo.setHospitalName("不出诊");
				hDDInfos.add(hDDInfo);
			}
			hDDInfos.addAll(ParseJson.parserData(jsonData, HDDInfo.class, "hDDList"));
			adapter.updateData(hDDInfos);
			break;
		}
	}
	
	private void getHospitalDeptDoctorList(){
		MyAsyncTask task = new MyAsyncTask(mActivity,URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST,1, handler,"GET");
		// The query is built from the logged-in Constant.USERID with isDefault=-1. For example,
		// user 12 gives "doctorId=12&isDefault=-1".
		String data = "doctorId="+Constant.USERID+"&isDefault=-1";
		task.getData(data);
	}
	
	private void setListener(){
		lv_dept.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Position 0 is the placeholder with hDDId -1 when isAddFirst is true, so callers
				// can recognise the no-clinic choice by that id.
				myCallBack.receiveData(hDDInfos.get(location));
				dismiss();
			}
		});
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void ShowPop() {
		View contentView = initView();
		popupWindow = new MyPopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		popupWindow.update();
		// The handler is attached after the window is shown. BasePop's mHandler presumably closes
		// the popup from window events.
		popupWindow.setmHandler(mHandler);
		setListener();
		getHospitalDeptDoctorList();
	}

	private View initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
		View contentView = mLayoutInflater.inflate(
				R.layout.pop_select_schedule_layout, null);
		out = contentView.findViewById(R.id.pop_reject_out_layout);
		lv_dept = (ListView) contentView.findViewById(R.id.docter_dept_listview);
		hDDInfos = new ArrayList<HDDInfo>();
		adapter = new HDDInfoPopAdapter(mActivity, hDDInfos);
		lv_dept.setAdapter(adapter);
		return contentView;
	}

	@Override
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			popupWindow = null;
		}
		// top_view is hidden even when the window was already gone, which undoes the constructor
		// showing it.
		top_view.setVisibility(View.GONE);
	}

	public boolean isAddFirst() {
		return isAddFirst;
	}

	public void setAddFirst(boolean isAddFirst) {
		this.isAddFirst = isAddFirst;
	}
	
}
