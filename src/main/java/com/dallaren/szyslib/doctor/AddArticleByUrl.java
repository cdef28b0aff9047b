/*
 * Lets the doctor save a web page link as an article. The title and link fields are read when the
 * top-right button is tapped, checked in order, and sent as one POST. When the reply comes back
 * through succes, the screen returns RESULT_OK to its caller and closes.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加链接文章：粘贴的网页链接作为患教文章保存（type 2，列表中不显示阅读数），成功后返回RESULT_OK
 */
public class AddArticleByUrl extends BaseActivity {

	private EditText article_title_et, article_url_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_article_by_url);
		setTitle("添加链接");
		setRightButtonText("保存");
		article_title_et = (EditText) findViewById(R.id.article_title_et);
		article_url_et = (EditText) findViewById(R.id.article_url_et);
		findViewById(R.id.top_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addArticle();
			}
		});
	}

	/**
	 * Both values are trimmed first, so a title made only of spaces counts as empty. The checks
	 * stop at the first failure, so only one toast shows per tap.
	 */
	private void addArticle() {
		String title = article_title_et.getText().toString().trim();
		String url = article_url_et.getText().toString().trim();
		if (!StringUtil.notEmpty(title)) {
			t("请输入标题！");
		} else if (!StringUtil.notEmpty(url)) {
			t("请粘贴文章链接！");
		} else if (!URLUtil.isNetworkUrl(url)) {
			t("链接格式不正确！");
		} else {
			MyAsyncTask task = new MyAsyncTask(handler, activity);
			// Request id 1 is the only request this screen sends, so succes does not need to check
			// the id.
			task.setParameter(URLCommd.ADD_ARTICLE, 1, "POST");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("doctorId", Constant.USERID);
			map.put("type", 2);
			map.put("title", title);
			map.put("url", url);
			task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);
		}
	}

	/**
	 * Runs only after the POST succeeds. The caller sees RESULT_OK and can reload its article
	 * list; on failure the screen stays open with the input kept.
	 */
	@Override
	public void succes(int requestCode, String response) {
		super.succes(requestCode, response);
		setResult(RESULT_OK);
		finish();
	}
}
