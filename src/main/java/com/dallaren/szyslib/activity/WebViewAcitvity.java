/*
 * Loads the page named by the "url" extra into an in-app WebView and uses the "title" extra, if
 * there is one, as the screen title.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallaren.szyslib.R;

/**
 * 网页：显示extra "url"的页面，标题为extra "title"（用户协议、收入说明、电脑编辑说明）
 */
public class WebViewAcitvity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailynews_web);
		String title = getIntent().getStringExtra("title");
		// A missing title extra leaves the current title as it is.
		if (title != null) {
			setTitle(title);
		}
		webView = (WebView) findViewById(R.id.wv_daily_info);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// A missing url leaves the WebView empty instead of loading null.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
