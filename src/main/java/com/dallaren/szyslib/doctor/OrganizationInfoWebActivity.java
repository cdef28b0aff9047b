/*
 * Shows the organization's web home page in a WebView and lets the user share its URL. onCreate
 * parses the id, sets up the WebView and the "分享" button, and builds the URL. Each id is
 * Base64-encoded, then URL-encoded. The WebView is shown 1.5 s after loading starts, and the URL
 * is kept in path for sharing.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.net.URLEncoder;

public class OrganizationInfoWebActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView my_web;
	private int organizationId;
	private TextView top_right_tv;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_info_web);
		infi();
		setetView();
		setDate();
	}

	public void infi() {

		// Throws NumberFormatException if the extra is missing or not numeric.
		organizationId = Integer.parseInt(getIntent().getStringExtra(
				"organizationId"));

	}

	public void setetView() {

		my_web = (WebView) findViewById(R.id.my_webview);

		setTitle("机构号主页");

		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_right_tv.setText("分享");
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setOnClickListener(this);
		// 清除浏览历史
		my_web.clearHistory();
		// 开启 database storage API 功能
		my_web.getSettings().setDatabaseEnabled(true);
		// 开启 DOM storage API 功能
		my_web.getSettings().setDomStorageEnabled(true);
		// 开启 JavaScript
		my_web.getSettings().setJavaScriptEnabled(true);
	}

	public void setDate() {

		String url = Constant.IMG_URL
				+ "public/organization/organization_detail.php";

		// The plain ids are only logged; the loaded URL uses the encoded forms.
		String data = "d=" + Constant.USERID + "&" + "o=" + organizationId;
		Log.e("11",data);

		// 参数以 Base64 编码后再做 URL 编码
		String organizationJson = MyUtils.getBase64("" + organizationId + "");
		// URL encoding is needed because Base64 output can contain '+', '/' and '='. This
		// one-argument encode uses the platform default charset.
		String encode2 = URLEncoder.encode(organizationJson);

		String doctorJson = MyUtils.getBase64("" + Constant.USERID + "");
		String encode3 = URLEncoder.encode(doctorJson);

		path = url + "?" + "d=" + encode3 + "&" + "o=" + encode2;
		my_web.loadUrl(path);
		my_web.reload();
		delay();
	}

	/**
	 * The WebView becomes visible after a fixed 1500 ms, whether or not the page has finished
	 * loading.
	 */
	public void delay() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				my_web.setVisibility(View.VISIBLE);
			}
		}, 1500);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.top_right_tv) {

			// path is set in setDate during onCreate, so it is already filled in when a click
			// arrives.
			SuizhenUtil.shareUrl(path, "机构号", activity);

		}
	}

}
