/*
 * Hosts a questionnaire web page in a WebView and connects it to native code for one patient.
 * onCreate reads patientId from the intent and calls setupView, which turns on JavaScript, DOM
 * storage and a database path, registers JavaScriptInterface as "Interface" and the activity as
 * "contact", and loads the page. The page calls back into JavaScriptInterface, whose methods post
 * their work to the main thread before touching the WebView or finishing. Leaving through the back
 * image or closeWeb sets RESULT_OK for the caller.
 */
package com.dallaren.szyslib.doctor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

public class AddQuestionnaireWebActivity extends BaseActivity {

    private WebView mWebview;
    /**
     * Questionnaire page address built on Constant.IMG_URL; its host is the only one setupView
     * lets the WebView move to.
     */
    private String url = Constant.IMG_URL+"limesurvey/wae/dwk/common/newSurveySz.html";
    private ImageView top_back_img;
    private int patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questionnaire_web);
        mWebview = (WebView) findViewById(R.id.my_webview);
        // Defaults to 0 when the caller passes no patientId; it is later handed to the page
        // through setIds.
        patientId = getIntent().getIntExtra("patientId",0);
        setupView(url);
        setTitle("填写问卷");
        top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void setupView(String loadurl) {
        mWebview.clearHistory();
        // Private app directory used as the WebView database path.
        String dir = mWebview.getContext().getDir("database", 0).getPath();
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDatabasePath(dir);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.addJavascriptInterface(new JavaScriptInterface(), "Interface");
        mWebview.requestFocus(View.FOCUS_UP | View.FOCUS_DOWN);
        mWebview.addJavascriptInterface(activity, "contact");
        // In debug builds the page is fetched fresh rather than from cache.
        if (Constant.DEBUG) {
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Host of the first page, taken once; every later link is compared with it ignoring case.
        final String allowedHost = loadurl == null ? null : Uri.parse(loadurl).getHost();
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = url == null ? null : Uri.parse(url).getHost();
                // Same-host links load in this WebView; since every URL returns true, links to any
                // other host, or with no host, are dropped rather than opened elsewhere.
                if (host != null && host.equalsIgnoreCase(allowedHost)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        ////禁用长按事件
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press means the WebView shows no selection or context menu.
                return true;
            }
        });
        mWebview.loadUrl(loadurl);
    }

    @Override
    public void close(View view) {
        // Asks the page to run its clearScanMode script; the call is posted, so it runs on a later
        // pass of the main loop, after super.close has been called.
        new JavaScriptInterface().clearScanMode();
        super.close(view);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each one posts its work
     * to mHandler, created on the main thread along with this object, before touching the WebView
     * or the activity.
     */
    final class JavaScriptInterface {
        Handler mHandler = new Handler();
        @JavascriptInterface
        public void getQuestionnaireChoseIds() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's setIds with the logged-in doctor's id and the patientId
                    // from the intent, e.g. setIds(12,34).
                    mWebview.loadUrl("javascript:setIds("+Constant.USERID+","+patientId+")");

                }
            });

        }

        @JavascriptInterface
        public void getDiagnoseInfo() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
        @JavascriptInterface
        public void closeWeb() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                   // RESULT_OK is set before finishing, the same as the back image.
                   setResult(RESULT_OK);
                    finish();
                }
            });

        }
        @JavascriptInterface
        public void clearScanMode() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl("javascript:clearScanMode()");
                }
            });

        }
    }

}
