/*
 * Base for fragments that load data from the server: mActivity is set on attach, set again once
 * the host activity is created, and cleared on detach. Replies reach handler, which drops them
 * while no activity is attached and otherwise routes by Constant.STATUS to succes, fail or fail1.
 * Both failure paths end in the requestFailed hook, and subclasses must supply getFragmentID and
 * updateUI.
 */
package com.dallaren.szyslib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SuizhenUtil;

public abstract class BaseFragment extends Fragment {
	public boolean isCreated;

	public Activity mActivity;

	public TextView right_button_tv;
	public TextView title_tv;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mActivity = getActivity();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.mActivity = null;
	}

	public abstract int getFragmentID();

	/**
	 * 更新ui
	 */
	public abstract void updateUI();

	public void rightBottonOnClick() {

	}
public void setData(Object object){
	
}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * fragment名称
	 * 
	 * @return
	 */
	public String getPageName() {
		// Returns the runtime subclass's fully qualified name, so two fragments of the same class
		// report the same page name.
		return getClass().getName();
	}

	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Parsing runs even when the reply is then dropped. Unlike in BaseActivity, both
			// failure paths receive Constant.MESSAGE rather than the raw reply.
			String data = ParseJson.parserHeadData(msg.obj.toString());
			if (mActivity != null) {
				if (Constant.STATUS.equals("Ok")) {
					succes(msg.arg1, data);
				} else if (Constant.STATUS.equals("Error")) {
					fail(msg.arg1, Constant.MESSAGE);
				} else {
					fail1(msg.arg1, Constant.MESSAGE);
				}
			}
		}
	};

	/**
	 * 成功
	 */
	public void succes(int requestId, String data) {

	}

	/**
	 * 失败
	 */
	public void fail1(int requestId, String message) {
		// Reached for any status besides "Ok" or "Error"; the message argument is not shown, only
		// a fixed toast.
		MyAlertDialog.dismiss();
		 MyLog.Toast(getActivity(), "服务器请求失败！",0);
		requestFailed(requestId);
		 
	}

	/**
	 * 失败
	 */
	public void fail(int requestId, String message) {
		// Handles an "Error" reply: shows SuizhenUtil's hint, closes the shared dialog, then calls
		// the subclass hook.
		SuizhenUtil.hintMessage(getActivity());
		MyAlertDialog.dismiss();
		requestFailed(requestId);
	}

	/**
	 * Runs at the end of fail and of fail1: what a screen undoes however its request failed.
	 */
	public void requestFailed(int requestId) {
	}

	/**
	 * 创建一个短吐司
	 * 
	 * @param context
	 */
	public void t(String context) {
		MyLog.showToast(getActivity(), context);
	}
}
