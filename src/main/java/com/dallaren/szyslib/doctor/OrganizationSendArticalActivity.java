/*
 * Lists an organization's articles page by page and, when the doctor taps one, posts it to the
 * server together with the patient ids this screen was given, then closes. onCreate reads the
 * intent extras, builds the list, wires the tap handler and starts a refresh. Refresh and
 * load-more both go through getDoctorArticleList. Replies arrive in succes, where type 1 is a list
 * page that parserData decodes and setData merges, and type 2 is the send result. pageIndex and
 * isRefresh are shared by the request methods, succes and requestFailed, and decide whether a page
 * replaces the rows or extends them.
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
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationSendArticalActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView article_ListView;
	private PatientTeachSendAdapter adapter;
	private List<Article> articles;
	private int pageIndex;
	private boolean isRefresh;
	private TextView right_view;
	private ImageView create_article_iv;

	/**
	 * Patient ids from the launching screen, sent as patientIds with the chosen article.
	 */
	private ArrayList<Integer> ids;
	private int organizationId;// 组织 id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_teach_list);

		// init must run first because the list request reads organizationId, and setupView must
		// run before onRefresh because setData uses the list view and the adapter.
		init();
		setupView();
		setListener();
		onRefresh();

	}

	@Override
	public void init() {
		// Falls back to 0 when the caller passes no organization id.
		organizationId = getIntent().getIntExtra("organizationId", 0);
		ids = (ArrayList) getIntent().getParcelableArrayListExtra("ids");
	}

	private void sendArticle(int articleId) {
		// Type 2 tags this reply, and succes handles it by showing a toast and closing the screen.
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.SEND_ORGANIZATION_MULTI_ARTICLE, 2, handler, "POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("doctorId", Constant.USERID);
			obj.put("articleId", articleId);
			obj.put("organizationId", organizationId);
			int[] id = new int[ids.size()];
			// A JSONException is only printed, so the body still goes out with whatever fields
			// were put before the failure.
			obj.put("patientIds", ParseJsonOut.createJSONArrayByList(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = "jsonReq=" + obj.toString();
		task.getData(data, true);
	}

	@Override
	public void setListener() {
		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position is shifted down by one before the adapter is indexed, so row
				// 1 maps to element 0 of articles.
				Article article = (Article) adapter.getItem(position - 1);
				sendArticle(article.getArticleId());

			}
		});

	}

	@Override
	public void setupView() {
		articles = new ArrayList<Article>();
		adapter = new PatientTeachSendAdapter(activity, articles);
		article_ListView = (XListView) findViewById(R.id.article_list);
		// Stays off until setData receives a full page.
		article_ListView.setPullLoadEnable(false);        //上拉加载   false禁用
		article_ListView.setXListViewListener(this);
		article_ListView.setAdapter(adapter);        //设置适配器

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
	private void getDoctorArticleList() {

		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_ORGANIZATION_ARTICLELIST, 1, "GET");
		// The query carries the organization, the current doctor and the paging fragment built
		// from pageIndex.
		String data = "organizationId=" + organizationId + "&doctorId="
				+ Constant.USERID + PageUtil.getPageGetJson(pageIndex);
		task.getData(data);
	}

	@Override
	public void onRefresh() {
		// Page 0 with isRefresh set makes setData replace the rows instead of appending to them.
		isRefresh = true;
		pageIndex = 0;
		getDoctorArticleList();
	}

	@Override
	public void onLoadMore() {
		pageIndex += 1;
		getDoctorArticleList();
	}

	@Override
	public void requestFailed(int type) {
		// Only failed load-more list requests step pageIndex back, so the next pull asks for the
		// same page again; for example, a failed load of page 2 returns pageIndex to 1.
		if (type == 1 && !isRefresh) {
			pageIndex--;
		}
	}

	@Override
	public void succes(int type, String obj) {
		super.succes(type, obj);
		switch (type) {
		case 1:
			// Only the articleList field of the reply is decoded into rows.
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
		// An empty value or an empty JSON array yields an empty list without any parsing.
		if (!StringUtil.notEmpty(json) || json.equals("[]")) {
			return temp;
		}
		// err records the stage reached (1 for the array, 2 for an item, 3 for its images) and is
		// logged in the finally block whatever the outcome.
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

				// imageFile is read with getString, so an item without that key throws and ends
				// the loop, while the articles added before it are still returned.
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
		// A page shorter than PageUtil.PAGE_SIZE means there is nothing more to load, so pull-up
		// is disabled; a full page enables it.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}

		// A refresh clears the old rows and shows the no-data background when the first page is
		// empty, while a load-more only appends.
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
