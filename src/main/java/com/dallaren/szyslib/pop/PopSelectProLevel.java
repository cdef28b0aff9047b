/*
 * Shows a full-screen popup listing levels loaded from the server and returns the chosen ProLevel
 * through a MyCallBack. It reuses the department popup layout and its view ids. ShowPop inflates
 * the views with an empty list, attaches the listeners, then starts one GET request. Its response,
 * routed through handler to succes, fills the adapter. A row tap marks that level as the single
 * selection. Commit sends it to the callback and closes, and the outer layout only closes.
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

import com.dallaren.szyslib.adapter.ProLevelSelectAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ProLevel;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PopSelectProLevel {
	/**
	 * Request code for the level list: getDeptData passes it to MyAsyncTask, and succes handles a
	 * message only when msg.arg1 equals it.
	 */
	public static final int DATA_DEPT = 1;
	
	
	public PopupWindow popupWindow;
	private Activity activity;
	
	private List<ProLevel> proleveltList;
	private ProLevel proLevel;
	private int prolevelId = -1;
	
	private ListView lv_prolevel;
	private ProLevelSelectAdapter proLevelSelectAdapter;
	private View out;
	private TextView select_hosp_comit;
	
	public MyCallBack myCallBack;
	
	
	public PopSelectProLevel(Activity act,MyCallBack callBack){
		activity  = act;
		myCallBack = callBack;
	}

	/**
	 * Parses the head, then branches on the shared Constant.STATUS. "Ok" sends the body to succes,
	 * and anything else sends Constant.MESSAGE to fail for logging.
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


	private void succes(int post, String jsonData) {
		MyLog.i("DXQ", "成功结果:"+post + "   数据："+jsonData);
		switch (post) {
		case DATA_DEPT:
			// The parsed "proLevelList" array replaces the list. The adapter receives the same
			// instance, so click positions index what is displayed.
			proleveltList  = ParseJson.parserData(jsonData, ProLevel.class, "proLevelList");
			proLevelSelectAdapter.updateData(proleveltList);
			break;
		}
	}
	
	/**
	 * Fetches the level list from GET_PROLEVELLIST even though the method keeps the department
	 * naming.
	 */
	private void getDeptData(){
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.GET_PROLEVELLIST,
				DATA_DEPT, handler, "GET");
		tast.setDismissDialog(false);
		tast.getData(null, true);
	}
	
	
	private void setListener(){
		select_hosp_comit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// proLevel is null when commit is tapped before any row, and the callback then
				// receives null.
				myCallBack.receiveData(proLevel);
				dismiss();
			}
		});
		lv_prolevel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Unmarks every level before marking the tapped one, so only one row shows as
				// checked.
				cleanChecked();
				proleveltList.get(location).setClick(true);
				proLevelSelectAdapter.notifyDataSetChanged();
				proLevel = proleveltList.get(location);
			}
			private void cleanChecked(){
				for (ProLevel _proLevel : proleveltList) {
					_proLevel.setClick(false);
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
	 * The order matters: the views must exist before listeners attach, and the adapter must exist
	 * before the response can update it.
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
		// The level list lives in the view with the department list id, because the layout is the
		// department one.
		lv_prolevel = (ListView) contentView.findViewById(R.id.docter_dept_listview);
		proleveltList = new ArrayList<ProLevel>();
		proLevelSelectAdapter = new ProLevelSelectAdapter(activity, proleveltList);
		lv_prolevel.setAdapter(proLevelSelectAdapter);
		return contentView;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
