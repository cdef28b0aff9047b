/*
 * Hosts a questionnaire web page whose URL and title come from intent extras. It exposes
 * JavaScriptInterface to the page as "Interface" and the activity itself as "contact". Page
 * scripts call getIds or getDiagnoseInfo, and the bridge answers by calling the page's setIds or
 * setDiagnoseInfo with the user id, the questionnaire or record id and the escaped name. closeWeb
 * finishes the activity with RESULT_OK. Link navigation is limited to the host of the starting
 * URL.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

/**
 * 问卷网页界面
 *
 */
public class QuestionnaireWebViewAcitvity extends BaseActivity {
	private WebView mWebview;
	private int questionnaireId;
	private String questionnaireName;
	private String url;
	private String title;
	/**
	 * Filled from the "recordId" extra that the record list sets on item click, and -1 when
	 * absent.
	 */
	private int diagnoseId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// init must run first because it fills url, which setupView loads.
		init();
		setupView(url);
	}
	
	@Override
	public void init() {
		try{
			questionnaireName = getIntent().getStringExtra("name");
			questionnaireId = getIntent().getIntExtra("id", -1);
			title = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			diagnoseId = getIntent().getIntExtra("recordId",-1);
		}catch(Exception e){
			new RuntimeException("获取参数异常");
		}
		TextView text = (TextView)findViewById(R.id.top_title);
		text.setText(title+"");
		mWebview = (WebView) findViewById(R.id.my_webview);
	}
	
	public void setupView(String loadurl) {
		mWebview.clearHistory();
		// The app-private "database" directory is used as the WebView database path.
		String dir = mWebview.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
		mWebview.getSettings().setDatabaseEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setDatabasePath(dir);
		WebSettings wSet = mWebview.getSettings();
		wSet.setJavaScriptEnabled(true);
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		mWebview.addJavascriptInterface(new JavaScriptInterface(), "Interface");
		mWebview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		mWebview.addJavascriptInterface(activity, "contact");
		if (Constant.DEBUG) {
			mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		// Taken from the initial URL only, and null when that URL is null or has no host.
		final String allowedHost = loadurl == null ? null : Uri.parse(loadurl).getHost();
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = url == null ? null : Uri.parse(url).getHost();
				// equalsIgnoreCase(null) is false, so no link is followed when allowedHost is
				// null. Returning true means the WebView never navigates by itself: a link from
				// a.example to b.example is simply dropped.
				if (host != null && host.equalsIgnoreCase(allowedHost)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses, so the WebView's default long-press handling never runs.
				return true;
			}
		});
		mWebview.loadUrl(loadurl);
	}
	@Override
	public void close(View view) {
		// Builds a fresh bridge on the UI thread to call the page's clearScanMode before closing.
		new JavaScriptInterface().clearScanMode();
		super.close(view);
	}

	/** 转义后放入单引号的 js 字符串中 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the escapes added afterwards are not doubled, e.g.
		// O'Brien becomes O\'Brien. A null value passes through and is concatenated as the text
		// null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/** 申明js调用接口 */
	 final class JavaScriptInterface {
		/**
		 * The Handler is created when the interface is constructed, which happens on the UI thread
		 * in both setupView and close. Bridge methods are called from another thread, so they post
		 * WebView work through it.
		 */
		Handler mHandler = new Handler();
		@JavascriptInterface
		public void getIds() {
			mHandler.post(new Runnable() {
				public void run() {
					// The numbers go in unquoted and the name goes in single quotes, e.g.
					// setIds(12,5,'Sleep').
					mWebview.loadUrl("javascript:setIds(" + Constant.USERID + "," + questionnaireId+",'"+escapeJs(questionnaireName)+"')");
				}
			});
		}
		@JavascriptInterface
		public void getDiagnoseInfo() {
			mHandler.post(new Runnable() {
				public void run() {
					mWebview.loadUrl("javascript:setDiagnoseInfo(" + Constant.USERID + "," + diagnoseId+",'"+escapeJs(questionnaireName)+"')");
				}
			});
		}
		@JavascriptInterface
		public void closeWeb() {
			mHandler.post(new Runnable() {
				public void run() {
					// Sets the result before finishing; the record list started this screen with
					// startActivityForResult.
					setResult(RESULT_OK);
					finish();
				}
			});
		}
		@JavascriptInterface
		public void clearScanMode() {
			mHandler.post(new Runnable() {
				public void run() {
					mWebview.loadUrl("javascript:clearScanMode()");
				}
			});
		}
	}
}
