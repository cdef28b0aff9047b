/*
 * Stores the activity, anchor view and callback given to its constructor, and declares no method
 * that builds or shows popupWindow.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallaren.szyslib.util.MyCallBack;

public class PopAddSelectOrganzation {
	public PopupWindow popupWindow;
	private Activity activity;
	private View bottonView;
	private View view_out;
	private TextView pop_add_create_01;
	private TextView pop_add_create_02;
	private TextView pop_add_create_03;
	
	private MyCallBack myCallBack;
	
	public PopAddSelectOrganzation(Activity mActivity,
			View view	,MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
		this.activity = mActivity;
		this.bottonView = view;
		
	}
}
