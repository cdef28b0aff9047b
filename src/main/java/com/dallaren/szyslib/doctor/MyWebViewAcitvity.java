/*
 * Hosts a campaign page in a WebView, taking its title and URL from the AdActivity cached under
 * ADACTIVITY. Back, next, refresh and share buttons drive WebView navigation, and the progress
 * callback keeps the enabled state of back and next in step with the history. Page scripts reach a
 * bridge named "Interface". Its clickOnAndroid runs wave(), getDoctorId returns the doctor id and
 * name through setDoctorId, and myShare shares a JSON-described link. Bridge calls arrive off the
 * UI thread, so each one posts its work to a Handler. getDoctorId and myShare act only while the
 * current page's host matches the campaign URL's host.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.AdActivity;
import com.dallaren.szyslib.domain.ShareInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

@SuppressLint("JavascriptInterface")
public class MyWebViewAcitvity extends BaseActivity implements View.OnClickListener {
    private WebView mWebview;
    /**
     * Read from the application cache in onCreate. Its URL is both the start page and the only
     * host allowed for getDoctorId and myShare.
     */
    private AdActivity adActivity;
    private View share;
    private View next;
    private View back;
    private View refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AdActivity must be cached before this screen starts, because its title and URL are
        // used right away.
        adActivity = (AdActivity) myApplication.cacheMap.get(ADACTIVITY);
        setContentView(R.layout.activity_my_webview);
        ((TextView)findViewById(R.id.top_title)).setText(adActivity.getTitle());
        mWebview = (WebView) findViewById(R.id.my_webview);
        // init must run first, because the progress callback set up in setupView uses back and
        // next.
        init();
        setupView(adActivity.getUrl());
    }

    @Override
    public void init(){
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        refresh = findViewById(R.id.refresh);
        share =  findViewById(R.id.share);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        refresh.setOnClickListener(this);
        share.setOnClickListener(this);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void setupView(String loadurl) {

        // Clearing history before loading means back starts disabled.
        mWebview.clearHistory();
        String dir =  mWebview.getContext().getDir("database", Context.MODE_PRIVATE).getPath(); //设置数据库缓存路径

        mWebview.getSettings().setDatabaseEnabled(true);//开启数据库缓存
        mWebview.getSettings().setDomStorageEnabled(true);//开启DOM缓存
        mWebview.getSettings().setDatabasePath(dir);//设置数据库路径
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        DemoJavaScriptInterface mDemoJavaScriptInterface = new DemoJavaScriptInterface();

        // Page scripts can call the annotated methods of this object as window.Interface.
        mWebview.addJavascriptInterface(mDemoJavaScriptInterface, "Interface");
        mWebview.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView and true is returned, so links stay in this
                // history and no external browser opens.
                view.loadUrl(url);    //设置成false,当加载网页时将连接url用手机浏览器加载，设置成true时则用当前的view加载
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                MyLog.log("onPageFinished", "onPageFinished");
            }

        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    // 网页加载完成
                    mWebview.setVisibility(View.VISIBLE);

                }
                // Checked on every progress update, so the buttons follow the history as pages
                // load.
                if(mWebview.canGoBack()){
                    back.setEnabled(true);
                }else{
                    back.setEnabled(false);
                }
                if(mWebview.canGoForward()){
                    next.setEnabled(true);
                }else{
                    next.setEnabled(false);
                }
            }
        });
        // Long clicks are consumed, so the WebView's default long-press handling does not run.
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebview.loadUrl(loadurl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the hosts are compared, case-insensitively; scheme, port and path are ignored, so any
     * page on the campaign's host passes. A null URL, no AdActivity or a URL without a host gives
     * false.
     */
    private boolean isAdActivityHost(String url) {
        if (url == null || adActivity == null || adActivity.getUrl() == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String adHost = Uri.parse(adActivity.getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(adHost);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }
        }else if(v.getId() == R.id.next){
            if(mWebview.canGoForward()){
                mWebview.goForward();
            }
        }else if(v.getId() == R.id.refresh){
            mWebview.reload();
        }else if(v.getId() == R.id.share){
            // Shares the campaign URL and title, not the page currently shown.
            SuizhenUtil.shareUrl(adActivity.getUrl(), adActivity.getTitle(), activity);
        }
    }

    final class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {
        }
        /**
         * Created when setupView builds the bridge on the UI thread, so posted runnables run on
         * that thread, where WebView calls are allowed.
         */
        Handler mHandler = new Handler();

        //JS风火轮调取接口
        @JavascriptInterface
        public void clickOnAndroid() {
            // No host check here; any loaded page can trigger wave().
            mHandler.post(new Runnable() {
                public void run() {
                    mWebview.loadUrl("javascript:wave()");
                }
            });
        }
        @JavascriptInterface
        public void getDoctorId() {
            // escape the name so it stays a single-quoted JS string literal
            final  String doctorName = "'"+String.valueOf(ShareUtils.getShared(ShareUtils.DOCTOR_NAME))
                    .replace("\\", "\\\\").replace("'", "\\'") +"'";
            // The user id is inserted without quotes, while the name is a quoted string literal.
            final String script = "javascript:setDoctorId("+Constant.USERID+","+doctorName+")";
            MyLog.log("javascript:setDoctorId",  script);
            mHandler.post(new Runnable() {
                public void run() {
                    // The host is checked when the script is about to run, on the UI thread,
                    // against the page shown at that moment.
                    if (isAdActivityHost(mWebview.getUrl())) {
                        mWebview.loadUrl(script);
                    }
                }
            });
        }

        @JavascriptInterface
        public void myShare(String url) {
            MyLog.log("Share.url", url);
            // The argument is parsed as a JSON ShareInfo on the bridge thread, before any host
            // check.
            final ShareInfo info = ParseJson.parserObject(url, ShareInfo.class);
            MyLog.log("ShareInFo", info.toString());
            mHandler.post(new Runnable() {
                public void run() {
                    if (isAdActivityHost(mWebview.getUrl())) {
                        // Shares the URL and title the page supplied, and only while the current
                        // page is on the campaign host.
                        SuizhenUtil.shareUrl(info.getShareUrl(), info.getTitle(), activity);
                    }
                }
            });
        }
    }
}
