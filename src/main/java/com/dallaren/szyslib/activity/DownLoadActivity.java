/*
 * Shows the download page by reusing WebViewAcitvity with a fixed URL and title.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;

import com.dallaren.szyslib.constant.Constant;

/**
 * 下载：显示应用的下载页面（Constant.IMG_URL下的download.html）
 */
public class DownLoadActivity extends WebViewAcitvity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Constant.IMG_URL + "download.html");
		getIntent().putExtra("title", "下载");
		// super.onCreate must come after both putExtra calls, because the parent reads the url and
		// title extras there.
		super.onCreate(savedInstanceState);
	}
}
