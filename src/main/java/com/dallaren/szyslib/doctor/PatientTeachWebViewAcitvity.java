/*
 * Shows a patient-education web page in a WebView and links it to native screens. Page script
 * calls methods on the object registered as "Interface", and the activity replies by loading
 * javascript: URLs such as setDoctorId, setSelectedKeyword or saveImage. Launch extras choose the
 * starting URL and one of three layouts (view, edit, keyword), and only links on that URL's host
 * are followed. Adding an image runs as a chain keyed by request codes: openAlbum, album result,
 * crop under code 4, upload under code 1, then succes hands the server reply to the page.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ShareInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class PatientTeachWebViewAcitvity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 默认操作文章的方式
     */
    public static final int TYPE_ARTICLE_DEFAULT = 0;
    /**
     * 选择或创建文章
     */
    public static final int TYPE_ARTICLE_CREATE = 1;
    /**
     * 搜索关键字，不能添加图片及分享
     */
    public static final int TYPE_KEY_WORD = 2;
    /**
     * Created in init from the layout; setupView must run after init because it configures this
     * view.
     */
    private WebView mWebview;
    private TextView title_tv;
    private TextView right_tv;
    private ImageView share_iv, send_iv;
    public boolean isInit = false;
    /**
     * One of the TYPE_* constants; it defaults to TYPE_ARTICLE_DEFAULT when the extra is absent
     * and can be changed later by the page through changeWebViewType.
     */
    private int type;
    private String title;
    private String articleTitle;
    private String url;
    /**
     * Static, so every instance shares it: a keyword screen started by openNewWebView writes it in
     * saveKeyword, and the launching screen reads it back in onActivityResult.
     */
    private static String keyword = "";
    protected static final int REQUESTCODE_KEYWORD = 2;
    /**
     * Output target of the crop step; after code 4 returns, the cropped image is read back from
     * this URI.
     */
    private Uri imageUri;// 原文件uri
    private String imagePath;
    /**
     * File type chosen by the page in openAlbum; it is kept until the upload, which sends it as a
     * string.
     */
    private int fileType;
    /**
     * Static flag set by the page's isChanged; close reports RESULT_OK to the caller only when it
     * is true.
     */
    private static boolean isfresh = false;
    private int organizationId;
    private int articleId;

    public static String KEY_WORD_STR = "KEY_WORD_STR";

    @Override
    public void reFreshData() {
        mWebview.reload();
    }

    /**
     * Message what 1 starts an upload under request code 1 with the current fileType and an empty
     * file path; other messages are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                uploadImage(
                        fileType + "",
                        "",
                        1);
                break;

            default:
                break;
            }
        };
    };

    /**
     * Request code 1 is the one that succes handles, so an upload started here ends in saveImage.
     */
    private void uploadImage(String type, String filePath, int requestcode) {
        MyAsyncTask ayncTask = new MyAsyncTask(handler, this);
        ayncTask.setParameter(URLCommd.UPLOADFILE, requestcode, "POST");
        ayncTask.sendFile(filePath, type, true, 0);
    }

    @Override
    public void succes(int requestcode, String obj) {
        switch (requestcode) {
        case 1:
            // Doubles every backslash so the reply survives being put inside a single-quoted
            // JavaScript string in saveImage, e.g. a\b becomes a\\b.
            obj = obj.replaceAll("\\\\", "\\\\\\\\");
            MyLog.log("obj", obj);
            saveImage(obj);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_teach_webview);
        init();
        setupView(url);
    }

    @Override
    public void init() {
        imageUri = Uri.parse("file:///sdcard/temp.jpg");
        mWebview = (WebView) findViewById(R.id.my_webview);
        title_tv = (TextView) findViewById(R.id.top_title);
        send_iv = (ImageView) findViewById(R.id.top_send_iv);
        share_iv = (ImageView) findViewById(R.id.top_share_iv);
        right_tv = (TextView) findViewById(R.id.top_right_tv);
        try {
            // Defaults apply when extras are absent: articleId -1, type 0 (default layout),
            // organizationId 0; getStringExtra gives null for a missing keyword.
            isInit = getIntent().getBooleanExtra("isInit", false);
            articleId = getIntent().getIntExtra("articleId", -1);
            type = getIntent().getIntExtra("type", 0);
            articleTitle = getIntent().getStringExtra("articleTitle");
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            keyword = getIntent().getStringExtra("keyword");
            organizationId = getIntent().getIntExtra("organizationId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        send_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        // Must follow both the view lookups and the read of type, because setLayout shows or hides
        // those views according to type.
        setLayout();

        // A fresh entry point clears the keyword and change flag that earlier instances left in
        // the shared static fields.
        if (isInit) {
            keyword = "";
            isfresh = false;
        }
    }

    private void setInputMode(int mode) {
        PatientTeachWebViewAcitvity.this.getWindow().setSoftInputMode(mode);
    }

    /**
     * Default shows the send and share icons; create hides all three header actions; keyword shows
     * only the "save" text, whose click asks the page to save. Any other type leaves the header
     * unchanged.
     */
    private void setLayout() {
        switch (type) {
        case TYPE_ARTICLE_DEFAULT:
            share_iv.setVisibility(View.VISIBLE);
            send_iv.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.GONE);
            right_tv.setText("分享");
            title_tv.setText("文章详情");
            break;
        case TYPE_ARTICLE_CREATE:
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            MyLog.log("slep:1");
            send_iv.setVisibility(View.GONE);
            share_iv.setVisibility(View.GONE);
            MyLog.log("slep:2");
            right_tv.setVisibility(View.GONE);
            MyLog.log("slep:3");
            title_tv.setText("编辑文章");

            break;
        case TYPE_KEY_WORD:
            send_iv.setVisibility(View.GONE);
            share_iv.setVisibility(View.GONE);
            right_tv.setVisibility(View.VISIBLE);
            right_tv.setText("保存");
            // Keyword editing needs the window to adjust for the soft keyboard, while create mode
            // leaves the input mode unspecified.
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
            title_tv.setText("关键字");
            break;

        default:
            break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupView(String url) {
        mWebview.clearHistory();
        final String dir = mWebview.getContext().getDir("database", 0)
                .getPath();
        WebSettings ws = mWebview.getSettings();
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabasePath(dir);
        ws.setJavaScriptEnabled(true);
        // Debug builds skip the cache so edited pages are fetched again on every load.
        if (Constant.DEBUG) {
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 取消缓存
        }
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.requestFocus(View.FOCUS_DOWN
                | View.FOCUS_UP);
        // Exposes JavaScriptInterface to page script under the name "Interface"; its methods are
        // the page's only route to native actions.
        mWebview.addJavascriptInterface(new JavaScriptInterface(), "Interface");

        // Host of the first URL; a null url gives a null host, and equalsIgnoreCase(null) is
        // false, so no link is ever followed.
        final String allowedHost = url == null ? null : Uri.parse(url).getHost();
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = url == null ? null : Uri.parse(url).getHost();
                // Returning true in every case stops the WebView's default handling: links on the
                // same host (any letter case) load here, and links on other hosts are dropped.
                if (host != null && host.equalsIgnoreCase(allowedHost)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MyLog.log("onPageFinished", "onPageFinished");

            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Reveals the WebView only once loading reaches 100 percent.
                if (progress == 100) {
                    mWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the default long-press handling go on.
                return false;
            }
        });
        mWebview.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back steps through the page history first and leaves the activity only when no earlier
        // page exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled results and the return from article editing (ISREFRESH_ACTIVITY_REQUESTCODE)
        // are ignored here.
        if (resultCode != RESULT_CANCELED
                && requestCode != Constant.ISREFRESH_ACTIVITY_REQUESTCODE) {
            if (requestCode == REQUESTCODE_KEYWORD && resultCode == RESULT_OK) {
                // The child keyword screen has already stored its choice in the static keyword, so
                // the page gets it through setTagArray.
                mWebview.loadUrl("javascript:setTagArray('" + keyword
                        + "')");
            } else if (requestCode == 4) {
                // 裁剪完成，上传裁剪后的图片
                if (resultData != null) {
                    Bundle extras = resultData.getExtras();
                    if (extras != null) {
                        Bitmap photo = null;
                        if (imageUri != null) {
                            // The crop wrote its output to imageUri, so the bitmap is decoded from
                            // there and not from the result extras.
                            photo = GetImageBack.decodeUriAsBitmap(imageUri,
                                    activity);
                        }
                        imagePath = GetImageBack.saveBitmapToFileNotCompress(photo);
                        uploadImage(fileType + "",
                                imagePath,
                                1);
                    }
                }
            } else {
                // 相册返回后进入裁剪
                SuizhenUtil.albumResultSingleReturnPath(
                        activity,
                        requestCode,
                        resultCode,
                        resultData);
                Uri mOutPutFileUri = Uri.fromFile(new File(
                        GetImageBack.image_temp_path_nofit));
                // Crops the album image into imageUri under request code 4, so the cropped result
                // comes back to the branch above.
                GetImageBack.cropImageUri(mOutPutFileUri,
                        imageUri, 600, 300,
                        4, activity);
            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_send_iv) {
            // Reuses the launch intent, keeping its extras, and adds the flag and organization id
            // before sending it to SendAllMessageActivity.
            Intent intent = getIntent();
            intent.putExtra("isPatientTeach", true);
            intent.putExtra("organizationId", organizationId);
            intent.setClass(activity, SendAllMessageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.top_share_iv) {
            // Shares the launch URL and article title from the extras.
            SuizhenUtil.shareUrl(url, articleTitle, activity);

        } else if (v.getId() == R.id.top_right_tv) {
            saveKeyword();
        }
    }

    private void saveImage(String image) {
        mWebview.loadUrl("javascript:saveImage('" + image
                + "')");
    }

    private void saveKeyword() {
        mWebview.loadUrl("javascript:saveKeyword()");
    }

    /**
     * Bridge methods called by page script; each hands its work to mHandler so views and activity
     * state change on the main thread. The handler is created when setupView builds this object in
     * onCreate.
     */
    final class JavaScriptInterface {
        /**
         * Time of the last launch by openNewWebView, used to drop repeated taps within one second.
         */
        private long lastTime = 0;
        Handler mHandler = new Handler();

        @JavascriptInterface
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                public void run() {
                    mWebview.loadUrl("javascript:wave()");
                }
            });
        }

        /**
         * 把医生id和医生姓名传给网页
         */
        @JavascriptInterface
        public void getDoctorId() {
            // Wraps the name in single quotes so it reaches setDoctorId as a JavaScript string
            // literal; the user id is passed bare.
            final String doctorName ="'"+ShareUtils.getShared(ShareUtils.DOCTOR_NAME)+"'";

            final String str = "javascript:setDoctorId(" + Constant.USERID
                    + "," + doctorName + ")";
            MyLog.log("javascript:setDoctorId", str);
            mHandler.post(new Runnable() {
                public void run() {
                    mWebview.loadUrl(str);
                }
            });

        }

        /**
         * 切换页面类型并刷新布局
         */
        @JavascriptInterface
        public void changeWebViewType(final int newType) {
            // type is set at once, but the header is redrawn later through mHandler.
            type = newType;
            MyLog.log("changeWebViewType:"+newType);
            mHandler.post(new Runnable() {
                public void run() {
                    setLayout();
                }
            });

        }

        /**
         * 获取已选取的关键字
         */
        @JavascriptInterface
        public void getKeyword() {
            final String str = "javascript:setKeyword";
            MyLog.log(str, keyword);
            mHandler.post(new Runnable() {
                public void run() {
                    // Sends the shared keyword to the page; the overload with a parameter does the
                    // reverse and stores the page's keyword.
                    mWebview.loadUrl("javascript:setSelectedKeyword('"+keyword+"')");
                }
            });
        }

        /**
         * 执行分享
         */
        @JavascriptInterface
        public void myShare(final String shareJson) {
            mHandler.post(new Runnable() {
                public void run() {
                    MyLog.log("Share.url", shareJson);
                    // Parses the page's JSON into ShareInfo and shares its URL and title.
                    ShareInfo info = ParseJson.parserObject(shareJson,
                            ShareInfo.class);
                    MyLog.log("ShareInFo", info.toString());
                    SuizhenUtil.shareUrl(info.getShareUrl(), info.getTitle(),
                            activity);
                }
            });
        }

        /**
         * 点击文章内部关键字跳转进入的界面。实际是上一个界面的调用
         */
        @JavascriptInterface
        public void openNewWebView(final String url, final String title) {
            mHandler.post(new Runnable() {
                public void run() {
                    // A call less than 1000 ms after the last launch is dropped; e.g. a second tap
                    // 400 ms later opens nothing, and lastTime changes only when a screen actually
                    // opens.
                    if (lastTime > (System.currentTimeMillis() - 1000)) {
                        return;
                    }

                    MyLog.log("parameter", "title:" + title);
                    MyLog.log("parameter", "url:" + url);
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("keyword", keyword);
                    // Opens another copy of this activity in keyword mode under
                    // REQUESTCODE_KEYWORD, so its saved keyword is applied back here in
                    // onActivityResult.
                    intent.putExtra("type", TYPE_KEY_WORD);
                    intent.setClass(activity,
                            PatientTeachWebViewAcitvity.class);
                    startActivityForResult(intent, REQUESTCODE_KEYWORD);
                    lastTime = System.currentTimeMillis();
                }
            });
        }

        /**
         * 打开相册选选择图片
         * 
         * @param fileType
         *            文件类型
         */
        @JavascriptInterface
        public void openAlbum(final int fileType) {
            MyLog.log("parameter", "fileType:" + fileType);
            mHandler.post(new Runnable() {
                public void run() {
                    // Stored before the album opens so the later upload still has the type after
                    // the album and crop results come back.
                    PatientTeachWebViewAcitvity.this.fileType = fileType;
                    SuizhenUtil.openAlbum(activity);
                }
            });
        }

        /**
         * 关闭Activity
         */
        @JavascriptInterface
        public void closeWeb(String data) {
            mHandler.post(new Runnable() {
                public void run() {
                    // The data argument is not used; the caller always gets RESULT_OK.
                    setResult(RESULT_OK);
                    close(null);
                }
            });
        }

        /**
         * 保存关键字
         */
        @JavascriptInterface
        public void saveKeyword(final String keyword1) {
            mHandler.post(new Runnable() {
                public void run() {
                    // Updates the shared keyword and also returns it as the "keyword" extra before
                    // the screen closes.
                    keyword = keyword1;
                    MyLog.log("parameter", "keyword:" + keyword);
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyword1);
                    setResult(RESULT_OK, intent);
                    close(null);
                }
            });
        }

        /**
         * 编辑文章
         */
        @JavascriptInterface
        public void multEditArticle() {
            mHandler.post(new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("articleId", articleId);
                    intent.setClass(activity,
                            ArticleCreateActivity.class);
                    intent.putExtra("isEditMode", true);
                    // Uses the refresh request code, which onActivityResult skips, so the result
                    // of editing does not reload the page here.
                    startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                }
            });
        }

        /**
         * 获取关键字
         */
        @JavascriptInterface
        public void getKeyword(final String keyword1) {
            mHandler.post(new Runnable() {
                public void run() {
                    MyLog.log("parameter", "keyword:" + keyword1);
                    keyword = keyword1;
                }
            });
        }

        /**
         * 标记文章已变化，关闭时通知上一界面刷新
         */
        @JavascriptInterface
        public void isChanged() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Only marks the change; the caller is told when close runs.
                    isfresh = true;
                }
            });
        }
    }

    @Override
    public void close(View v) {
        // Without a change the result set earlier, if any, is kept and finish ends the screen.
        if (isfresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

}
