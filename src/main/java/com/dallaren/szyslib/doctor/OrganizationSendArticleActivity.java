/*
 * Lists an organization's articles page by page and, on a tap, records the share on the server for
 * a group chat and posts the article title and link into that chat. One MyAsyncTask, created in
 * onCreate, serves both the list requests and the send requests. setParameter points it at a URL,
 * a type and a method before each getData call. Replies come back through succes, where type 1
 * pages are decoded by parserData and merged by setData(List), and type 2 ends the screen with a
 * toast. pageIndex and isRefresh tie the refresh, load-more and failure paths together.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientTeachSendAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Article;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationSendArticleActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView article_ListView;
	private PatientTeachSendAdapter adapter;
	private List<Article> articles;
	private int pageIndex;
	private boolean isRefresh;
	private TextView right_view;
	private ImageView create_article_iv;

	/**
	 * Group chat id that goes into the request body and also receives the chat message.
	 */
	private String easemobId;//群聊 id
	private Integer organizationId;// 组织 id
	/**
	 * Shared by the list and send requests, so each caller sets the task's parameters just before
	 * it calls getData.
	 */
	private MyAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_teach_list);

		// Created before onRefresh, which uses it straight away.
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public void init() {
		// Falls back to -1 when the caller passes no organization id, and that -1 then appears in
		// the list query as is.
		organizationId = getIntent().getIntExtra("organizationId", -1);
		easemobId = getIntent().getStringExtra("easemobId");
	}

	/**
	 * Builds the send body. For example, article 7 gives jsonReq= followed by a JSON object
	 * holding doctorId, articleId 7 and easemobGroupId. Exceptions are only printed.
	 */
	private String setData(int articleId) {
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			json.put("articleId", articleId);
			json.put("easemobGroupId", easemobId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "jsonReq=" + json.toString();
	}

	private void sendOrganizationArticle(String jsonData) {
		// Type 2 routes the reply to the toast-and-finish branch of succes.
		task.setParameter(URLCommd.SEND_ORGANIZATION_ARTICLE, 2, "POST");
		task.getData(jsonData, true);
	}

	@Override
	public void setListener() {
		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position is one ahead of the adapter index, so row 1 reads element 0.
				Article article = (Article) adapter.getItem(position - 1);
				// The server request is started first, and the chat message with the title and URL
				// joined by a space is sent after it.
				sendOrganizationArticle(setData(article.getArticleId()));

				//在群聊中发送文章标题和链接
				SuizhenUtil.sendMsgInBackgroundByGroup(article.getTitle()+" "+article.getUrl(), easemobId,activity);

			}
		});

	}

	@Override
	public void setupView() {
		articles = new ArrayList<Article>();
		adapter = new PatientTeachSendAdapter(activity, articles);
		article_ListView = (XListView) findViewById(R.id.article_list);
		// Pull-up stays off until setData sees a full page.
		article_ListView.setPullLoadEnable(false);
		article_ListView.setXListViewListener(this);
		article_ListView.setAdapter(adapter);

		right_view = (TextView) findViewById(R.id.top_right_tv);
		create_article_iv = (ImageView) findViewById(R.id.create_article_iv);
		create_article_iv.setVisibility(View.GONE);
		right_view.setText("编辑");
		right_view.setTextColor(getResources().getColor(R.color.red));
		((TextView) findViewById(R.id.top_title)).setText("文章列表");
	}

	/**
	 * 获取文章列表
	 */
	private void getOrganizationArticleList() {
		// Points the shared task at the list URL with type 1 before each page request.
		task.setParameter(URLCommd.GET_ORGANIZATION_ARTICLELIST, 1, "GET");
		String data = "organizationId=" + organizationId + "&doctorId="
				+ Constant.USERID + PageUtil.getPageGetJson(pageIndex);
		task.getData(data);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 0;
		getOrganizationArticleList();
	}

	@Override
	public void onLoadMore() {
		pageIndex += 1;
		getOrganizationArticleList();
	}

	@Override
	public void requestFailed(int type) {
		// Only a failed load-more steps pageIndex back, so the next pull asks for the same page;
		// for example, a failed page 3 leaves pageIndex at 2.
		if (type == 1 && !isRefresh) {
			pageIndex--;
		}
	}

	@Override
	public void succes(int type, String obj) {
		super.succes(type, obj);
		switch (type) {
		case 1:
			// Only the articleList field of the reply becomes rows.
			String json = ParseJson.parserDataByKey(obj, "articleList");
			List<Article> listTemp = parserData(json);
			setData(listTemp);
			break;
		case 2:
			t("发送成功");
			finish();
			break;
		}
	}

	/**
	 * 解析文章列表
	 *
	 */
	private List<Article> parserData(String json) {
		List<Article> temp = new ArrayList<Article>();
		// An empty value or the text [] returns an empty list without parsing.
		if (!StringUtil.notEmpty(json) || json.equals("[]")) {
			return temp;
		}
		// err marks the stage reached (array, item, images) and is logged whatever happens.
		int err = 1;
		try {
			JSONArray itmeJson = new JSONArray(json);
			JSONObject object;
			for (int i = 0; i < itmeJson.length(); i++) {
				err = 2;
				object = new JSONObject(itmeJson.get(i).toString());
				Article article = (Article) ParseJson.parserObject(
						object.toString(), Article.class);

				err = 3;

				// A missing imageFile makes getString throw, which stops the loop but keeps the
				// articles already added.
				article.setImages((List<FileInfo>) ParseJson.parserData(
						object.getString("imageFile"), FileInfo.class));
				temp.add(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MyLog.log("数据转换状态 :" + err);
		}
		return temp;
	}

	/**
	 * 设置数据
	 */
	private void setData(List<Article> listTemp) {
		// Fewer than PageUtil.PAGE_SIZE items means there is no further page, so pull-up is turned
		// off.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}

		// A refresh replaces the rows and shows the no-data background when empty, while a
		// load-more appends.
		if (isRefresh) {
			if (listTemp.size() > 0) {
				article_ListView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				listTemp = new ArrayList<Article>();
				article_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			isRefresh = false;
			articles.clear();
			article_ListView.stopRefresh();
		} else {
			article_ListView.stopLoadMore();
		}

		articles.addAll(listTemp);
		adapter.updateData(articles);
	}

}
