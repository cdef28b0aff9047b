/*
 * Shows a bold-text notice screen titled as an incoming call; tapping the confirm image returns
 * RESULT_OK to the caller and closes the screen, and server results are ignored.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

public class CallPhoneOverActivity extends BaseActivity {
	private ImageView call_phone_over_comit_iv;
	private TextView show_call_phone_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_phone_over);
		setupView();
		setListener();
	}

	@Override
	public void succes(int type, String result) {
		switch (type) {
		
		default:
			break;
		}
	}

	@Override
	public void setupView() {
		call_phone_over_comit_iv=(ImageView) findViewById(R.id.call_phone_over_comit_iv);
		show_call_phone_tv=(TextView) findViewById(R.id.show_call_phone_tv);
		show_call_phone_tv.getPaint().setFakeBoldText(true);
		setTitle("即将来电");
	}

	@Override
	public void setListener() {
		call_phone_over_comit_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No intent is attached, so the caller gets only the result code.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
