/*
 * Shows a full-screen three-option popup over the activity and reports the chosen option to a
 * MyCallBack as 1, 2 or 3. The constructor makes the supplied top view visible right away. ShowPop
 * inflates the layout into the fields and only then wires the listeners. Every way out of the
 * popup ends in dismiss, which closes the window and hides that top view again: an option row, the
 * exit view or the outer area.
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

public class PopSelectTime extends BasePop{

	private View out;
	public View top_view;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	public MyCallBack myCallBack;
	public MyPopupWindow popupWindow;

	public PopSelectTime(Activity mActivity,MyCallBack myCallBack,View topView) {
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
		text3.setOnClickListener(mOnClickListener);
	}
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The exit view shares this listener but matches no branch, so tapping it dismisses
			// without calling receiveData.
			if (id == R.id.text1) {
				myCallBack.receiveData(1);
			} else if (id == R.id.text2) {
				myCallBack.receiveData(2);
			} else if (id == R.id.text3) {
				myCallBack.receiveData(3);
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
		// Must run after initView has filled out and text1 to text3, or setListener would
		// dereference null fields.
		setListener();
	}

	private View initView() {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		View view = mInflater.inflate(R.layout.pop_select_time,	null);
		out=view.findViewById(R.id.pop_reject_out_layout);
		text1=(TextView)view.findViewById(R.id.text1);
		text2=(TextView)view.findViewById(R.id.text2);
		text3=(TextView)view.findViewById(R.id.text3);
		view.findViewById(R.id.pop_exit).setOnClickListener(mOnClickListener);
		return view;
	}
	@Override
	public void dismiss() {
		if(popupWindow != null) {
			popupWindow.setDismis(true);
			popupWindow.dismiss();
			// Nulling the window makes a repeated dismiss skip straight to hiding top_view.
			popupWindow = null;
		}
		top_view.setVisibility(View.GONE);
	}
}
