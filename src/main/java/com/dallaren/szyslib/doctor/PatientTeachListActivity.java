/*
 * Shows the doctor's articles in a paged pull-to-refresh list. It also lets the doctor add an
 * article through a choice dialog, and delete articles while in edit mode. Two requests share one
 * MyAsyncTask: code 1 loads a page of the list and code 2 deletes one article, and succes and
 * requestFailed branch on that code. The isRefresh flag is shared by onRefresh, setData and
 * requestFailed. It decides whether a reply replaces the list (first page) or is appended to it
 * (load-more). onResume starts a refresh, so the list reloads each time the screen comes back to
 * the front.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.adapter.PatientTeachManageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.CreatePatientTeachDialog;
import com.dallaren.szyslib.domain.Article;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章管理列表页
 */
public class PatientTeachListActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Backing list handed to the adapter; setData clears it on a refresh and appends to it on
	 * load-more.
	 */
	private List<Article> articles;

	private PatientTeachManageAdapter adapter;
	private XListView article_ListView;

	/**
	 * Zero-based page number sent through PageUtil; reset on refresh, incremented on load-more,
	 * decremented again when a load-more fails.
	 */
	private int pageIndex;
	private boolean isRefresh;
	// 创建图文视图变量
	private CreatePatientTeachDialog dialog;
	private List<String> list;

	private ImageView create_article_iv;

	private boolean isEditMode = false;
	private TextView right_view;

	private MyAsyncTask task;

	/**
	 * Receives the index of the dialog option chosen; 0, 1 and 2 match the first three labels
	 * added in init, and 3 (the cancel label) falls to default and does nothing.
	 */
	private MyCallBack myCallBack = new MyCallBack() {

		@Override
		public void receiveData(Object data) {
			MyLog.log("data:" + data.toString());
			int item = Integer.parseInt(data.toString());

			switch (item) {
			case 0:
				// 进入创建图文界面
				createArticle();
				break;
			case 1:
				// 进入添加链接的界面
				Intent intent1 = new Intent();
				intent1.setClass(activity, AddArticleByUrl.class);
				startActivityForResult(intent1,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				break;

			case 2:
				// 进入浏览器编辑的说明页
				Intent intent = new Intent();
				intent.putExtra("url", URLCommd.EDIT_ARTICLE_HINT);
				intent.putExtra("title", "电脑编辑说明");
				intent.setClass(activity, WebViewAcitvity.class);
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

				break;

			default:
				break;
			}
		}

		@Override
		public void enterEditText(EditText editText) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_teach_list);
		// The task is built first because onResume, which follows onCreate, sends the first list
		// request through it; setupView must precede setListener, which uses the views it looks
		// up.
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
	}

	/**
	 * Also runs right after onCreate, so the first page loads here; while a refresh is pending the
	 * isRefresh guard in onRefresh drops the call.
	 */
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void init() {
		// 添加图文事件
		list = new ArrayList<String>();
		list.add("新建图文");
		list.add("添加链接");
		list.add("电脑上编辑");
		list.add("取  消");
		// The order of the labels fixes the indices handled in myCallBack.receiveData.
		dialog = new CreatePatientTeachDialog(activity, myCallBack, list);
	}

	@Override
	public void reFreshData() {
		onRefresh();
	}

	/**
	 * Request code 2 sends the reply to succes case 2, which shows a toast and reloads from page
	 * 0.
	 */
	private void delArticle(int articleId) {
		task.setParameter(URLCommd.DEL_ARTICLE, 2, "POST");

		// The keys and values are matched by position, giving doctorId and articleId in one JSON
		// body.
		String data = ParseJsonOut.parsJson(new String[] { "doctorId",
				"articleId" }, new Object[] { Constant.USERID, articleId });
		task.getData(data, true);
	}

	// 监听
	@Override
	public void setListener() {
		// 创建文章
		create_article_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();

			}
		});

		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent,
					View view, int position, long id) {
				Intent intent = new Intent();
				// Subtracts one to turn the list row position into an adapter index, so row 1 maps
				// to the first article.
				Article article = (Article) adapter.getItem(position - 1);
				intent.putExtra("url", article.getUrl());
				intent.putExtra("title", "文章详情");
				intent.putExtra("articleTitle", article.getTitle());
				intent.putExtra("articleId", article.getArticleId());
				intent.setClass(activity, PatientTeachWebViewAcitvity.class);
				startActivityForResult(intent, 1);

			}
		});

		right_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles edit mode; the add button is hidden while editing, and the adapter gets
				// the flag and is redrawn so its rows follow the mode.
				if (!isEditMode) {
					isEditMode = true;
					right_view.setText("完成");
					right_view.setTextColor(getResources().getColor(
							R.color.mian_ic_text_select));
					create_article_iv.setVisibility(View.GONE);
				} else {
					isEditMode = false;
					right_view.setText("编辑");
					right_view.setTextColor(getResources().getColor(
							R.color.mian_ic_text_select));
					create_article_iv.setVisibility(View.VISIBLE);
				}
				adapter.setEdit(isEditMode);
				adapter.notifyDataSetChanged();

			}
		});

	}

	// 创建文章
	private void createArticle() {
		Intent intent = new Intent();

		// The create page URL is the IMG_URL base plus a fixed path.
		String uri = Constant.IMG_URL + "public/article/article_new.php";
		intent.putExtra("url", uri);
		intent.putExtra("title", "创建文章");
		intent.putExtra("type", 1);
		intent.putExtra("isInit", true);

		intent.setClass(activity, ArticleCreateActivity.class);
		startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
	}

	@Override
	public void setupView() {
		articles = new ArrayList<Article>();

		// mHandler lets the adapter ask for a deletion; the handler reads the article id from
		// msg.arg1.
		adapter = new PatientTeachManageAdapter(activity, articles,
				mHandler);
		article_ListView = (XListView) findViewById(R.id.article_list);
		// Load-more starts off; setData turns it on only after a full page arrives.
		article_ListView.setPullLoadEnable(false);
		article_ListView.setXListViewListener(this);

		article_ListView.setAdapter(adapter);
		right_view = (TextView) findViewById(R.id.top_right_tv);
		create_article_iv = (ImageView) findViewById(R.id.create_article_iv);

		right_view.setText("编辑");
		right_view.setTextColor(getResources().getColor(
				R.color.mian_ic_text_select));
		((TextView) findViewById(R.id.top_title)).setText("文章列表");

	}

	// 获得数据
	private void getDoctorArticleList() {
		task.setParameter(URLCommd.GET_DOCTOR_ARTICLE_LIST, 1, "GET");
		// Query string made of the doctor id plus the page parameters PageUtil builds for
		// pageIndex.
		String data = "doctorId=" + Constant.USERID
				+ PageUtil.getPageGetJson(pageIndex);
		task.getData(data);
	}

	@Override
	public void onRefresh() {
		// isRefresh blocks a second first-page request while one is pending. setData clears it
		// when a reply arrives, requestFailed when the request fails.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			getDoctorArticleList();
		}
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request; requestFailed moves it back if the request
		// fails.
		pageIndex++;
		getDoctorArticleList();
	}

	@Override
	public void requestFailed(int code) {
		// A failed list request with no refresh pending was a load-more, so the page step is
		// undone, e.g. pageIndex 2 goes back to 1 and the next pull asks for page 2 again. A
		// failed refresh clears the flag so a later refresh can start.
		if (code == 1 && !isRefresh) {
			pageIndex--;
			article_ListView.stopLoadMore();
		} else if (code == 1) {
			isRefresh = false;
			article_ListView.stopRefresh();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The article id is read before the dialog opens, and the click listener uses this
			// copy.
			int id = msg.arg1;
			switch (msg.what) {
			case 1:

				// The delete request is sent only from the listener passed with the confirmation
				// question.
				MyUtils.MyWhether(activity, "您要删除此文章？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyLog.log("删除：", id + "");
								delArticle(id);
							}
						});
				break;
			}
		}
	};

	@Override
	public void succes(int code, String obj) {
		super.succes(code, obj);
		switch (code) {
		case 1:
			// Takes the "articleList" array from the reply; setData then replaces or appends
			// depending on isRefresh.
			String json = ParseJson.parserDataByKey(obj, "articleList");
			List<Article> listTemp = parserData(json);

			setData(listTemp);

			break;
		case 2:
			t("删除成功");
			// Reloading from page 0 removes the deleted article and restarts paging.
			onRefresh();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void test() {
		Article a;
		for (int i = 0; i < 10; i++) {
			a = new Article();
			a.setArticleId(i);
			a.setDatetime(MyUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
			a.setReadNum(i + 100);
			a.setUpNum(i + 50);
			a.setTitle("标题" + i + "" + 1);

			articles.add(a);

		}
		adapter.updateData(articles);
	}

	private List<Article> parserData(String json) {
		List<Article> temp = new ArrayList<Article>();
		// An empty string or "[]" skips parsing and returns an empty list.
		if (StringUtil.notEmpty(json)&&!json.equals("[]")) {
			Article album;
			JSONObject object;
			JSONArray itmeJson;
			// err records the stage reached: 1 is the array parse, 2 is each item's object, 3 is
			// its imageFile list. It is logged in finally, so a failure shows where it stopped;
			// items parsed before an exception stay in the returned list.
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

		// A short page is taken as the last page, so pulling to load more is turned off; an empty
		// page counts as short too.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}

		// 刷新时先清空旧数据再加入新数据
		if (isRefresh) {
			isRefresh = false;
			if (listTemp.size() > 0) {
				right_view.setVisibility(View.VISIBLE);
				article_ListView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				right_view.setVisibility(View.GONE);
				article_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			articles.clear();
			article_ListView.stopRefresh();
		} else {
			article_ListView.stopLoadMore();
		}
		// On a refresh the list was just cleared, so this replaces the contents; on load-more it
		// appends.
		articles.addAll(listTemp);
		adapter.updateData(articles);

	}
	
	

}
