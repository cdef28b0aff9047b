/*
 * Screen shown after a withdrawal succeeds, with a back image that finishes it. The withdrawal
 * screen has already finished itself, so this returns to the screen beneath it.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

/**
 * 提现结果
 */
public class IncomeGetMoneyResultActivity extends BaseActivity {
	private ImageView get_money_back_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_get_money_result_activity);
		get_money_back_iv = (ImageView) findViewById(R.id.get_money_back_iv);
		setTitle("提现");
		get_money_back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
