/*
 * Shows a list of plan templates that the caller supplies, as a drop-down under a given view. The
 * result is reported through MyCallBack as an int id. Tapping a row sends that template's
 * planTemplateId. Tapping the outer view, or a message arriving at mHandler from the window, sends
 * -1. Every path closes through dismiss(int).
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.PlanTemplateAdapter;
import com.dallaren.szyslib.domain.PlanTemplate;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

import java.util.List;

public class PopSelectPlanTemplate {
	
	
	public PopSelectPlanTemplate(Activity mActivity,View bottonView,MyCallBack myCallBack,List<PlanTemplate> templates){
		this.myCallBack = myCallBack;
		this.activity = mActivity;
		this.bottonView = bottonView;
		this.templates = templates;
	}
	
	// closes the popup without a selection when signalled by the window
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss(-1);
		}
	};

	
	private ListView listView;
	private View outView;
	private PlanTemplateAdapter adapter;
	private MyCallBack myCallBack;
	private View bottonView;
	private List<PlanTemplate> templates;
	public MyPopupWindow popupWindow;
	private Activity activity;
	public void ShowPop() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		View contentView = mLayoutInflater.inflate(
				R.layout.pop_select_plan_template, null);
		listView = (ListView)contentView.findViewById(R.id.listview);
		outView = contentView.findViewById(R.id.outView);
		adapter = new PlanTemplateAdapter(templates,activity);
		listView.setAdapter(adapter);
		popupWindow = new MyPopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setmHandler(mHandler);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
		// Anchored under bottonView with a 1-pixel vertical offset.
		popupWindow.showAsDropDown(bottonView, 0, 1);
		
		setListener();
	}

	private void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the id from the adapter's item at the tapped position rather than from the
				// list directly.
				int iemplateId = ((PlanTemplate)adapter.getItem(position)).getPlanTemplateId();
				dismiss(iemplateId);
			}
		});
		outView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss(-1);
			}
		});
	}

	/**
	 * The callback fires only when a window is still open, then popupWindow is cleared. A second
	 * call, such as an outside tap followed by a handler message, therefore reports nothing more.
	 * The caller gets -1 when no template was chosen.
	 */
	public void dismiss(int id) {
		if (popupWindow != null) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			popupWindow = null;
			myCallBack.receiveData(id);
		}
	}
}
