/*
 * Shows a full-screen popup listing departments fetched from the server and hands the one the user
 * picks back through a MyCallBack. ShowPop builds the views with an empty list, wires the
 * listeners, then starts the request. The response reaches handler, which parses it and fills the
 * adapter. Tapping a row marks it as the only checked department. The commit button passes the
 * current choice to the callback and closes the popup, while tapping the outer layout only closes
 * it.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DeptSelectAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Dept;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PopSelectDept {
	/**
	 * Request code for the department list: getDeptData passes it to MyAsyncTask, and succes acts
	 * on a message only when msg.arg1 equals it.
	 */
	public static final int DATA_DEPT = 1;
	
	
	public PopupWindow popupWindow;
	private Activity activity;
	
	private List<Dept> deptList;
	private Dept dept;
	private int deptId = -1;
	
	private ListView lv_dept;
	private DeptSelectAdapter deptSelectAdapter;
	private View out;
	private TextView select_hosp_comit;
	
	public MyCallBack myCallBack;
	
	
	public PopSelectDept(Activity act,MyCallBack callBack){
		activity  = act;
		myCallBack = callBack;
	}

	/**
	 * Parses the response head first, then reads the shared Constant.STATUS to pick a branch. On
	 * "Ok" the parsed body goes to succes; on anything else the shared Constant.MESSAGE goes to
	 * fail, which only logs it.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = ParseJson.parserHeadData(msg.obj.toString());
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, result);
			} else {
				fail(msg.arg1, Constant.MESSAGE);
			}
		}
	};
	
	private void fail(int post, String jsonData) {
		MyLog.i("DXQ", "失败结果:"+post + "   数据："+jsonData);
	}


	/**
	 * Replaces deptList with the parsed "depts" array and gives the same list to the adapter, so
	 * row positions in the click listener index the list now shown.
	 */
	private void succes(int post, String jsonData) {
		MyLog.i("DXQ", "成功结果:"+post + "   数据："+jsonData);
		switch (post) {
		case DATA_DEPT:
			deptList  = ParseJson.parserData(jsonData, Dept.class, "depts");
			deptSelectAdapter.updateData(deptList);
			break;
		}
	}
	
	private void getDeptData(){
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_DEPT_LIST,
				DATA_DEPT, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}
	
	
	private void setListener(){
		select_hosp_comit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no row has been tapped yet, dept is still null and null is what the callback
				// receives.
				myCallBack.receiveData(dept);
				dismiss();
			}
		});
		lv_dept.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Clears the flag on every department before setting it on the tapped one, so at
				// most one row is marked as checked.
				cleanChecked();
				deptList.get(location).setClick(true);
				deptSelectAdapter.notifyDataSetChanged();
				dept = deptList.get(location);
			}
			private void cleanChecked(){
				for (Dept _did : deptList) {
					_did.setClick(false);
				}
			}
		});
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * initView must run first, because setListener and succes use the views and the adapter it
	 * creates. The request starts last, so its response always finds the adapter in place.
	 */
	public void ShowPop() {
		View contentView = initView();
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		popupWindow.update();
		setListener();
		getDeptData();
	}

	private View initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		View contentView = mLayoutInflater.inflate(
				R.layout.pop_select_dept_layout, null);
		out = (RelativeLayout) contentView.findViewById(R.id.pop_reject_out_layout);
		select_hosp_comit = (TextView) contentView.findViewById(R.id.select_hosp_comit);
		lv_dept = (ListView) contentView.findViewById(R.id.docter_dept_listview);
		deptList = new ArrayList<Dept>();
		deptSelectAdapter = new DeptSelectAdapter(activity, deptList);
		lv_dept.setAdapter(deptSelectAdapter);
		return contentView;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
