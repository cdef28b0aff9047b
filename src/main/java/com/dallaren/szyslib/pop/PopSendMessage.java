/*
 * Reuses a three-option popup layout as a two-choice picker for the verification code type,
 * relabelling the title and first two rows and hiding the third. The chosen row reaches the
 * MyCallBack as 1 for the voice code or 2 for the SMS code. The popup then dismisses, and the top
 * view that the constructor made visible is hidden. ShowPop has to inflate the view before
 * setListener runs, because the listener wiring reads the fields that initView assigns.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyPopupWindow;

public class PopSendMessage extends BasePop{

	private View out;
	public View top_view;
	private TextView text1;
	private TextView text2;
	public MyCallBack myCallBack;
	public MyPopupWindow popupWindow;
	private View exit_pop;

	public PopSendMessage(Activity mActivity,MyCallBack myCallBack,View topView) {
		this.mActivity = mActivity;
		this.myCallBack = myCallBack ;
		this.top_view = topView;
		top_view.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		text1.setOnClickListener(mOnClickListener);
		text2.setOnClickListener(mOnClickListener);
		exit_pop.setOnClickListener(mOnClickListener);
	}
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The exit view, also routed here, matches neither id, so it only closes the popup.
			int id = v.getId();
			if (id == R.id.text1) {
				myCallBack.receiveData(1);
			} else if (id == R.id.text2) {
				myCallBack.receiveData(2);
			}
			dismiss();
		}
	};
	
	public void ShowPop(){
		final View view = initView();
		popupWindow = new MyPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置弹窗动画
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();
		popupWindow.setmHandler(mHandler);
		setListener();
	}

	private View initView() {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		View view = mInflater.inflate(R.layout.pop_select_send_message,
				null);
		out=view.findViewById(R.id.pop_reject_out_layout);
		text1=(TextView)view.findViewById(R.id.text1);
		exit_pop=view.findViewById(R.id.pop_exit);
		text1.setText("发送语音验证码");
		text2=(TextView)view.findViewById(R.id.text2);
		text2.setText("发送短信验证码");
		((TextView)view.findViewById(R.id.pop_title)).setText("请选择验证码类型");
		// Hiding the third row's container leaves only text1 and text2 wired, so the callback only
		// ever receives 1 or 2 from this popup.
		view.findViewById(R.id.pop_text3_layout).setVisibility(View.GONE);
		return view;
	}
	@Override
	public void dismiss() {
		if(popupWindow != null) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			// Clearing the reference turns a second dismiss into a plain hide of top_view.
			popupWindow = null;
		}
		top_view.setVisibility(View.GONE);
	}
}
