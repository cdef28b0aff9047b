/*
 * Shows a full-screen call popup with a supplied bitmap, asks the server to call a patient and
 * reports to a callback. ShowPop wires the buttons, and the call button posts the dailToPatient
 * request through the inherited task with request code 1. The result comes back through succes or
 * fail. Both rewrite the two text lines, hide the call button and switch the hang-up image.
 */
package com.dallaren.szyslib.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ClipImageView;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;

import org.json.JSONObject;

public class PopCallPhone extends BasePop {

	public PopCallPhone(Activity mActivity, MyCallBack myCallBack, int patientId) {
		super(mActivity);
		this.patientId = patientId;
		this.myCallBack = myCallBack;
	}

	public PopupWindow popupWindow;
	private View view_out;
	private TextView text1, text2;
	private ImageView call_phone_btn;
	private ImageView dropped_phone_btn;
	private ClipImageView frontView;
	private Bitmap bitmap;
	private int patientId;
	private MyCallBack myCallBack;// 电话拨打回调

	public void ShowPop() {

		// 加载弹出框布局
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.pop_call_phone, null);

		view_out = view.findViewById(R.id.pop_out);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);

		dropped_phone_btn = (ImageView) view
				.findViewById(R.id.dropped_phone_btn);
		call_phone_btn = (ImageView) view.findViewById(R.id.call_phone_btn);
		frontView = (ClipImageView) view.findViewById(R.id.front_image);

		// The bitmap must be set with setBitmap before ShowPop, since this is the only place it is
		// applied.
		frontView.setImageBitmap(bitmap);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		MyUtils.popuWindowStyle(popupWindow);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		view_out.setOnClickListener(mOnClickListener);
		call_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dailToPatient();
				// The callback is told right after the request is sent, without waiting for succes
				// or fail.
				myCallBack.receiveData("");
			}
		});

		dropped_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Reports 1 or 2 when the clicked view is text1 or text2, and dismisses in every case.
			if (v.getId() == R.id.text1) {
				myCallBack.receiveData(1);
			} else if (v.getId() == R.id.text2) {
				myCallBack.receiveData(2);
			}
			dismiss();
		}
	};

	@Override
	public void dismiss() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 拨打电话
	 */
	private void dailToPatient() {

		// Request code 1 comes back as the arg1 that succes switches on.
		task.setParameter(URLCommd.Url + "dailToPatient", 1, "POST");
		JSONObject json = new JSONObject();
		try {

			json.put("doctorId", Constant.USERID);
			json.put("patientId", patientId);
			// JSON errors are swallowed, so the body is still sent with whatever keys were added;
			// doctorPhone is sent empty.
			json.put("doctorPhone", "");

		} catch (Exception e) {
		}
		// The body is form-encoded as a single jsonReq field holding the JSON text.
		String data = "jsonReq=" + json.toString();
		task.getData(data, true);
	}

	@Override
	public void succes(int arg1, String data) {
		super.succes(arg1, data);
		switch (arg1) {
		case 1:
			// After success the call button is hidden and the hang-up button shows the acknowledge
			// image, leaving only the close action.
			text1.setText(R.string.call_phone_hint_2);
			text2.setText(R.string.call_number);
			call_phone_btn.setVisibility(View.GONE);
			dropped_phone_btn.setImageResource(R.drawable.roger);

			break;

		default:
			break;
		}

	}

	@Override
	public void fail(int arg1, String data) {
		super.fail(arg1, data);
		text1.setText("对不起,未拨打成功！");
		text2.setText("请稍后重试！");
		call_phone_btn.setVisibility(View.GONE);
		dropped_phone_btn.setImageResource(R.drawable.roger);

	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
