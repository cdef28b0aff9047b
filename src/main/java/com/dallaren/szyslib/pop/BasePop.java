package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.MyPopupWindow;

public class BasePop {
	public MyPopupWindow popupWindow;
	public Activity mActivity;
	public MyAsyncTask task;
	/**
	 * 子线程返回的消息
	 */
	public final Handler handler = new Handler() {

		// arg1 carries the request code.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyLog.i(getClass().getName(), "返回结果:" + msg.arg1);
			// parserHeadData must run first because it sets Constant.STATUS and Constant.MESSAGE,
			// which are read below.
			String data = ParseJson.parserHeadData(msg.obj.toString());
			// "Ok" goes to succes, "Error" to the overridable fail, and any other status to fail1,
			// which closes the dialog and runs requestFailed.
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, data);
			} else if (Constant.STATUS.equals("Error")) {
				fail(msg.arg1, Constant.MESSAGE);
			} else {
				fail1(msg.arg1, Constant.MESSAGE);
			}
		};

	};
	/**
	 * Leaves mActivity and task null.
	 */
	public BasePop() {
	}
	public BasePop(Activity activity) {
		mActivity = activity;
		task = new MyAsyncTask(handler, mActivity);
	}

	private void fail1(int requestCode, String message) {
		MyAlertDialog.dismiss();
		requestFailed(requestCode);
	}


	/**
	 * 请求的返回结果失败,可重写,默认关闭对话框
	 * 
	 * @param requestCode
	 *            请求码
	 * @param data
	 *            返回数据
	 */
	public void fail(int requestCode, String data) {
		MyAlertDialog.dismiss();
		requestFailed(requestCode);
	}

	/**
	 * Runs at the end of fail and of fail1: what a screen undoes however its request failed.
	 */
	public void requestFailed(int requestCode) {
	}

	/**
	 * 请求的返回结果成功,需要重写,默认只打印日志
	 * 
	 * @param requestCode
	 *            请求码
	 * @param data
	 *            返回数据
	 */

	public void succes(int requestCode, String data) {
		MyLog.i("DXQ", "请求码:" + requestCode + "   数据：" + data);
	}
	
	/**
	 * Only messages with what == 1 trigger dismiss; all others are ignored.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				dismiss();
			}
		};
	};

	public void dismiss() {
		MyLog.log("BasePop.dismiss()");
	}

}
