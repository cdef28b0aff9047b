/*
 * Shows the app name and version screen, writing "v" plus the string from
 * UpdateVersionOne.getVersion() into the about_version_tv text view.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.UpdateVersionOne;

/**
 * 关于：应用名称与版本号
 */
public class AboutAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_version_tv)).setText("v" + UpdateVersionOne.getVersion());
	}
}
