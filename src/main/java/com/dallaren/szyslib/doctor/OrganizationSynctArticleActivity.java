/*
 * Lists the articles fetched for Constant.USERID in a pull-to-refresh list, lets the user tick
 * some or all of them, and posts the ticked article ids to one organization. A single MyAsyncTask
 * is reused for both requests: setParameter switches it between code 1, which loads a page of
 * articles, and code 2, which sends the sync. Pages are requested by pageIndex, which onRefresh
 * resets and onLoadMore advances. setData then replaces or extends the articles list that the
 * adapter shows. A successful sync returns RESULT_OK and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.OrganiztionSyncArticleAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 同步文章
 */
public class OrganizationSynctArticleActivity extends BaseListViewActivity
		implements XListView.IXListViewListener {

	/**
	 * Backing list shared with the adapter; the tick state lives on each Article, not in a
	 * separate set.
	 */
	private List<Article> articles;
	private OrganiztionSyncArticleAdapter adapter;
	private MyAsyncTask task;
	/**
	 * Ids of the ticked articles, rebuilt by getData just before each sync and sent as
	 * articleList.
	 */
	private List<Object> list;
	/**
	 * -1 when the intent carries no organizationId.
	 */
	private int organizationId;
	private View head_ll_layout;
	private boolean isSeleteAll = false;
	private ImageView head_article_status_tv;
	private int pageIndex;
	/**
	 * Tells setData whether the arriving page replaces the list or is appended; it is cleared once
	 * a refresh page has been applied.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task is built first because onRefresh at the end uses it; setupView must come before
		// setListener, which needs head_ll_layout and the adapter.
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public void init() {
		list = new ArrayList<Object>();
		organizationId = getIntent().getIntExtra("organizationId", -1);
	}

	/**
	 * 同步文章
	 */
	private void syncOrganizationArticle() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("organizationId", organizationId);
		map.put("articleList", ParseJsonOut.createJSONArrayByObjectList(list));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.setParameter(URLCommd.SYNC_ORGANIZATION_ARTICLE, 2,
				"POST");
		task.getData(data, true);
	}

	@Override
	public void setListener() {
		// 选择文章
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// The click position counts the header rows ahead of the articles, so 2 is
				// subtracted; e.g. tapping the first article at position 2 toggles articles index
				// 0.
				Article article = (Article) adapter.getItem(position - 2);
				article.setIsSeleted(!article.getIsSeleted());
				adapter.notifyDataSetChanged();
			}
		});
		
		// 同步
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getData fills list, so it has to run before syncOrganizationArticle reads that
				// list.
				if (getData()) {
					syncOrganizationArticle();
					return;
				}
				t("至少选择一篇文章！");
			}
		});

		head_ll_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The head row flips one shared flag, then swaps its icon and applies the flag to
				// every article loaded so far.
				isSeleteAll = !isSeleteAll;
				if (isSeleteAll) {
					head_article_status_tv.setImageResource(R.drawable.has_notice);
				}else {
					head_article_status_tv.setImageResource(R.drawable.has_un_notice);
				}
				setSeleteByStatus(isSeleteAll);
			}
		});
	}
	
	private void setSeleteByStatus(boolean isSeleted) {
		for (Article article : articles) {
			article.setIsSeleted(isSeleted);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取同步文章
	 * 
	 * @return
	 */
	protected boolean getData() {
		// Clearing first keeps ids from an earlier sync attempt out of the new one; e.g. ticking
		// two of five articles leaves list with two ids and returns true.
		list.clear();
		for (Article article : articles) {
			if (article.getIsSeleted()) {
				list.add(article.getArticleId());
			}
		}
		return list.size() > 0;
	}

	@Override
	public void setupView() {
		super.setupView();
		View headView = View.inflate(activity,
				R.layout.organization_sync_article_head, null);
		head_ll_layout = headView.findViewById(R.id.head_ll_layout);
		head_article_status_tv = (ImageView) headView.findViewById(R.id.article_status);
		
		articles = new ArrayList<Article>();
		adapter = new OrganiztionSyncArticleAdapter(activity, articles);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		setTitle("我的文章");
		setRightButtonText("同步");
	}

	private void getDoctorArticleList() {
		task.setParameter(URLCommd.GET_DOCTOR_ARTICLE_LIST, 1,
				"GET");
		// The page parameters from PageUtil are appended directly after the doctor id.
		String data = "doctorId=" + Constant.USERID + PageUtil.getPageGetJson(pageIndex);
		task.getData(data);

	}

	@Override
	public void onRefresh() {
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
	public void requestFailed(int arg1) {
		// Only a failed load-more undoes its increment, so the next attempt asks for the same
		// page; e.g. pageIndex 2 becomes 3, fails and returns to 2.
		if (arg1 == 1 && !isRefresh) {
			pageIndex--;
		}
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			// The response is narrowed to its articleList value before parsing.
			obj = ParseJson.parserDataByKey(obj, "articleList");
			List<Article> listTemp = parserData(obj);
			setData(listTemp);
			break;
		case 2:
			t("同步完成");
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * An empty string or "[]" yields an empty list; err marks the stage reached (1 array, 2 item,
	 * 3 imageFile) and is logged in every case.
	 */
	private List<Article> parserData(String obj) {
		List<Article> temp = new ArrayList<Article>();
		if (StringUtil.notEmpty(obj) && !obj.equals("[]")) {
			int err = 1;
			try {
				JSONArray itmeJson = new JSONArray(obj);
				for (int i = 0; i < itmeJson.length(); i++) {
					err = 2;
					JSONObject object = new JSONObject(itmeJson.get(i)
							.toString());
					Article article = (Article) ParseJson.parserObject(
							object.toString(), Article.class);
					err = 3;
					List<FileInfo> imageFile = ParseJson.parserData(object
							.getString("imageFile"), FileInfo.class);
					article.setImages(imageFile);
					temp.add(article);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}finally {
               MyLog.log("数据转换状态 :"+err);
			}
		}
		return temp;
	}

	private void setData(List<Article> listTemp) {
		// A page shorter than PAGE_SIZE is taken as the last one, so load-more is switched off.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		// An empty refresh shows the no-data background, a non-empty one clears it with a blank
		// drawable; either way the old articles are dropped before the new page is added.
		if (isRefresh) {
			if (listTemp.size() > 0) {
				listView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				listTemp = new ArrayList<Article>();
				listView.setBackgroundResource(R.drawable.all_no_data);
			}
			isRefresh = false;
			articles.clear();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		// Both paths end here, so a refresh leaves only the new page and a load-more appends to
		// what is already shown.
		articles.addAll(listTemp);
		adapter.updateData(articles);
	}
}
