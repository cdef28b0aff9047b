/*
 * Lists the doctor's articles with the same paged request as the article list. Tapping one sends
 * it to the single patient whose id and chat id came in the launching Intent. Each tap starts two
 * independent sends: a POST with request code 2 carrying the article id, and a chat message
 * holding the title and URL sent to easemobId. When succes gets code 2 it shows a toast and closes
 * the screen. The list loads only once, from onCreate, and again on pull-to-refresh.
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

/**
 * 发送安全文章
 */
public class PatientTeachSendActivity extends BaseActivity implements XListView.IXListViewListener{
	private List<Article> articles;

	private PatientTeachSendAdapter adapter;
	private XListView article_ListView;

	private int pageIndex;
	private boolean isRefresh;

	private ImageView create_article_iv;

	private TextView right_view;
	private MyAsyncTask task;
	/**
	 * Both fields come from the launching Intent; patientId is -1 when the extra is missing.
	 */
	private String easemobId;
	private int patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_teach_list);
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public void init() {
		patientId = getIntent().getIntExtra("patientId", -1);
		easemobId = getIntent().getStringExtra("easemobId");

	}

	/**
	 * Builds the form body "jsonReq=" plus JSON with a one-element patientIds array, e.g.
	 * patientId 7 gives [7]. If a put throws, the exception is printed and whatever JSON was built
	 * is still returned.
	 */
	private String setData(int articleId) {
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			json.put("articleId", articleId);
			json.put("patientIds", new JSONArray("[" + patientId + "]"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "jsonReq=" + json.toString();
	}

	private void sendArticle(String data) {
		task.setParameter(URLCommd.SEND_ARTICLE, 2, "POST");
		task.getData(data, true);
	}

	// 监听
	@Override
	public void setListener() {

		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent,
					View view, int position, long id) {
				// Row positions are one ahead of adapter indices, so one is subtracted.
				Article article = (Article) adapter.getItem(position - 1);
				// The server send and the chat message both start on every tap; only the server
				// reply reaches succes.
				sendArticle(setData(article.getArticleId()));

				SuizhenUtil.sendMsgInBackground(article.getTitle() + " "
						+ article.getUrl(), easemobId, activity);
			}
		});

	}

	@Override
	public void setupView() {
		articles = new ArrayList<Article>();

		adapter = new PatientTeachSendAdapter(activity, articles);
		article_ListView = (XListView) findViewById(R.id.article_list);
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

	// 获得数据
	private void getDoctorArticleList() {
		task.setParameter(URLCommd.GET_DOCTOR_ARTICLE_LIST, 1, "GET");
		String data = "doctorId=" + Constant.USERID
				+ PageUtil.getPageGetJson(pageIndex);
		task.getData(data);
	}

	@Override
	public void onRefresh() {
		// There is no pending-refresh guard, so every pull resets to page 0 and sends a new
		// request.
		isRefresh = true;
		pageIndex = 0;
		getDoctorArticleList();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getDoctorArticleList();
	}

	@Override
	public void requestFailed(int code) {
		// A failed load-more only undoes the page step, e.g. pageIndex 3 goes back to 2.
		if (code == 1 && !isRefresh) {
			pageIndex--;
		}
	}

	@Override
	public void succes(int code, String obj) {
		super.succes(code, obj);
		switch (code) {
		case 1:
			String json = ParseJson.parserDataByKey(obj, "articleList");
			List<Article> listTemp = parserData(json);

			setData(listTemp);

			break;
		case 2:
			t("发送成功");
			// The screen closes once the server confirms the send.
			finish();
			break;

		default:
			break;
		}
	}

	private List<Article> parserData(String json) {
		List<Article> temp = new ArrayList<Article>();
		if (StringUtil.notEmpty(json)&&!json.equals("[]")) {
			Article album;
			JSONObject object;
			JSONArray itmeJson;
			int err = 1;
			try {
				itmeJson = new JSONArray(json);
				for (int i = 0; i < itmeJson.length(); i++) {
					err = 2;
					object = new JSONObject(itmeJson.get(i).toString());
					album = (Article) ParseJson.parserObject(object.toString(),
							Article.class);
					err = 3;
					album.setImages(ParseJson.parserData(
							object.getString("imageFile"), FileInfo.class));
					temp.add(album);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				MyLog.log("数据转换状态 :" + err);
			}
		}
		return temp;
	}

	private void setData(List<Article> listTemp) {

		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}

		// On a refresh, an empty result shows the no-data background and a non-empty one clears it
		// before the list is replaced.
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
