/*
 * Shows a web page whose address arrives as the infoUrl intent extra; onCreate must read the extra
 * and find the WebView before setData loads the page.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.webkit.WebView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

public class DailyNewsWebInfoActivity extends BaseActivity {

	private String url;
	
	private WebView we_daily;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailynews_web);
		infi();
		setsTetp();
		setData();
	}
	
	public void infi() {
		
		url = getIntent().getStringExtra("infoUrl");
	}
	
	public void setsTetp() {
		we_daily = (WebView) findViewById(R.id.wv_daily_info);
	}
	
	public void setData() {
		setTitle("随诊日报");
		
		we_daily.loadUrl(url);
		we_daily.reload();
	}
	
	
}
