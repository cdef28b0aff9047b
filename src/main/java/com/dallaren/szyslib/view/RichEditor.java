package com.dallaren.szyslib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器: a WebView showing the editable page assets/rich_editor.html. The content is HTML;
 * each edit by the user (and each inserted image) is reported to the OnTextChangeListener with
 * the whole HTML. Calls made before the page has loaded are run once it has.
 */
public class RichEditor extends WebView {

	private static final String EDITOR_URL = "file:///android_asset/rich_editor.html";

	private boolean isReady = false;
	/** 页面加载完之前的调用 */
	private List<String> pendingScripts = new ArrayList<String>();
	private OnTextChangeListener mTextChangeListener;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				isReady = true;
				for (String script : pendingScripts) {
					exec(script);
				}
				pendingScripts.clear();
			}
		});
		addJavascriptInterface(new EditorBridge(), "RichEditorBridge");
		loadUrl(EDITOR_URL);
	}

	/**
	 * 页面回调, called on the WebView's JavaBridge thread.
	 */
	private class EditorBridge {
		@JavascriptInterface
		public void onTextChange(final String text) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mTextChangeListener != null) {
						mTextChangeListener.onTextChange(text);
					}
				}
			});
		}
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	/**
	 * 设置内容 (HTML). It is not reported to the OnTextChangeListener.
	 */
	public void setHtml(String contents) {
		if (contents == null) {
			contents = "";
		}
		exec("RE.setHtml(" + JSONObject.quote(contents) + ");");
	}

	/**
	 * 内容为空时显示的提示文字.
	 */
	public void setPlaceholder(String placeholder) {
		exec("RE.setPlaceholder(" + JSONObject.quote(placeholder) + ");");
	}

	/**
	 * 编辑区的最小高度, in CSS pixels (about dp, as the page is as wide as the device).
	 */
	public void setEditorHeight(int height) {
		exec("RE.setHeight(" + height + ");");
	}

	/**
	 * 让编辑区获得焦点; the caret goes to the end unless it is already inside.
	 */
	public void focusEditor() {
		requestFocus();
		exec("RE.focus();");
	}

	/**
	 * 记下光标位置, before leaving the editor to pick an image, so insertImage puts the image
	 * there (without it, at the end).
	 */
	public void prepareInsert() {
		exec("RE.prepareInsert();");
	}

	/**
	 * 在 prepareInsert 记下的位置插入图片.
	 */
	public void insertImage(String url, String alt) {
		exec("RE.insertImage(" + JSONObject.quote(url) + "," + JSONObject.quote(alt) + ");");
	}

	private void exec(String script) {
		if (!isReady) {
			pendingScripts.add(script);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(script, null);
		} else {
			// Older WebViews decode %xx in a javascript: URL before running it.
			loadUrl("javascript:" + script.replace("%", "%25"));
		}
	}

	/**
	 * 内容改变的回调, on the main thread.
	 */
	public interface OnTextChangeListener {
		void onTextChange(String text);
	}
}
