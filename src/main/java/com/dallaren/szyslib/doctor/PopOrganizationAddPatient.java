/*
 * Drops down a small menu below an anchor view offering two ways to add a patient, and reports the
 * choice through MyCallBack. showPop builds a new PopupWindow on each call, and the shared click
 * listener sends 1 or 2 to the callback before dismissing the menu.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;

public class PopOrganizationAddPatient {
	public PopupWindow popupWindow;
	private Activity activity;
	private View bottonView;
	private View view_out;
	private TextView tv_add_daoru;
    private MyCallBack myCallBack;
	
	public PopOrganizationAddPatient(Activity mActivity,
			View view,MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
		this.activity = mActivity;
		this.bottonView = view;
	}

	public void showPop(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.
				inflate(R.layout.pop_organization_add, null);
		TextView tv_add_weixin = (TextView)view.findViewById(R.id.tv_add_weixin);
		tv_add_daoru = (TextView)view.findViewById(R.id.tv_add_daoru);
		view.findViewById(R.id.add_organ);
		
		// Wrap-content sizing lets the popup take the inflated menu's own dimensions.
		popupWindow = new PopupWindow(view,	ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		MyUtils.popuWindowStyle(popupWindow);//设置popup的显示样式
		popupWindow.showAsDropDown(bottonView, 0, 0);
		tv_add_weixin.setOnClickListener(mOnClickListener);
		tv_add_daoru.setOnClickListener(mOnClickListener);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_add_weixin) {
				myCallBack.receiveData(1);
			} else if(v.getId() == R.id.tv_add_daoru){
				myCallBack.receiveData(2);
			}
			// Dismisses on any click routed here, whether or not the id matched.
			dismiss();
		}
	};
	
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Clearing the field makes a second dismiss call do nothing.
			popupWindow = null;
		}
	}
	
}
