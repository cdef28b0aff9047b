/*
 * Shows one organization's article list in a pull-to-refresh XListView, loaded page by page
 * through a MyAsyncTask whose results come back in succes and requestFailed. The organizationId in
 * the host's arguments is used for listing, deleting and creating articles. mHandler, given to the
 * adapter, turns a what=1 message carrying an article id into a confirm dialog and a delete
 * request, and a successful delete triggers a refresh. Edit mode, toggled by the host's right
 * button, is pushed into the adapter. The isRefresh flag decides whether arriving data replaces or
 * extends the list.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.adapter.OrganizationArticleAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Article;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationArticleFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	
	private TextView right_view;
	
	private OrganizationArticleAdapter adapter;
	private XListView article_ListView;
	private List<Article> articles;
	private ImageView create_article_iv;
	/**
	 * True from onRefresh until that page arrives or fails; while it is set, loaded data replaces
	 * the list and a failure stops the refresh header.
	 */
	private boolean isRefresh;// 是否刷新
	/**
	 * Zero-based page passed to PageUtil.getPageGetJson: onRefresh resets it, onLoadMore
	 * increments it, and requestFailed steps it back if that load fails.
	 */
	private int pageIndex;
	private MyAsyncTask task;
	private boolean isEditMode = false;

	@Override
	public int getFragmentID() {

		return 1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task must exist before onRefresh sends the first request, and setupView must run
		// before setListener, which uses the views it finds.
		task = new MyAsyncTask(handler, getActivity());
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.organization_article_fragment,
				null);

		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the article id; it is final so the dialog callback can read it.
			final int id = msg.arg1;

			switch (msg.what) {
			case 1:// 文章删除
				MyUtils.MyWhether(getActivity(), "您要删除此文章？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyLog.log("删除：", id + "");
								// The delete request is sent only if the user confirms the dialog.
								delArticle(id);
							}
						});
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Posts the doctor, article and organization ids as JSON with request code 2, which succes
	 * handles by reporting success and refreshing.
	 */
	private void delArticle(int id) {
		task.setParameter(URLCommd.DEL_ORGANIZATION_ARTICLE, 2, "POST");
		String data = ParseJsonOut.parsJson(new String[] { "doctorId",
				"articleId", "organizationId" }, new Object[] { Constant.USERID,
				id, getArguments().getInt("organizationId") });
		task.getData(data, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 0 whenever a started activity returns, whatever the result code.
		onRefresh();
	}

	public void setListener() {
		create_article_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrganizationSynctArticleActivity.class);
				intent.putExtra("organizationId",
						getArguments().getInt("organizationId"));
				// Started through the host activity, so the result goes to the activity's
				// onActivityResult rather than this fragment's.
				getActivity()
						.startActivityForResult(
								intent,
								Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
		article_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// 列表带有下拉刷新头部，位置需减一
						Article article = (Article) adapter.getItem(position - 1);
						intent.putExtra("url", article.getUrl());
						intent.putExtra("title", "文章详情");
						intent.putExtra("articleTitle", article.getTitle());
						intent.putExtra("articleId", article.getArticleId());
						intent.putExtra("organizationId",
								getArguments().getInt("organizationId"));
						intent.setClass(getActivity(),
								PatientTeachWebViewAcitvity.class);
						// Started from the fragment with request code 1, so this fragment's
						// onActivityResult refreshes the list when the web view returns.
						startActivityForResult(intent, 1);
					}
				});
	}
	

	/**
	 * Toggles edit mode: entering it shows 完成 and hides the create button, and leaving it shows 编辑
	 * and shows the button again. Either way the adapter gets the new mode and redraws.
	 */
	@Override
	public void rightBottonOnClick() {
		if (!isEditMode) {
			isEditMode = true;
			right_view.setText("完成");
			right_view.setTextColor(getActivity().getResources().getColor(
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
	
	public void setupView() {
		// The right button belongs to the host activity, so all four pages write to the same
		// TextView.
		right_view = ((BaseActivity) getActivity()).right_button_tv;
		articles = new ArrayList<Article>();
		adapter = new OrganizationArticleAdapter(getActivity(), articles,
				mHandler);
		article_ListView = (XListView) getView().findViewById(R.id.article_list);
		// Load-more starts off; setData turns it on once a page comes back full.
		article_ListView.setPullLoadEnable(false);
		article_ListView.setXListViewListener(this);
		article_ListView.setAdapter(adapter);
		create_article_iv = (ImageView) getView().findViewById(
				R.id.create_article_iv);

	}

	private void getOrganizationArticleList() {
		task.setParameter(URLCommd.GET_ORGANIZATION_ARTICLELIST, 1, "GET");
		// Query string of organizationId, doctorId and the paging parameters for pageIndex, sent
		// as a GET with request code 1.
		String data = "organizationId="
				+ getArguments().getInt("organizationId") + "&doctorId="
				+ Constant.USERID + PageUtil.getPageGetJson(pageIndex);
		task.getData(data);
	}

	@Override
	public void onRefresh() {
		// A refresh that is still running blocks a new one. setData clears the flag when the list
		// arrives, requestFailed when the request fails.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			getOrganizationArticleList();
		}

	}

	@Override
	public void onLoadMore() {
		// If this load fails, requestFailed undoes the increment.
		pageIndex++;
		getOrganizationArticleList();
	}

	@Override
	public void requestFailed(int code) {
		// Only the list request (code 1) is handled. With no refresh running, the failure belongs
		// to load-more, so the page index is stepped back; otherwise the flag is cleared so a new
		// refresh can start.
		if (code == 1 && !isRefresh) {
			pageIndex--;
			article_ListView.stopLoadMore();
		} else if (code == 1) {
			isRefresh = false;
			article_ListView.stopRefresh();
		}
	}

	@Override
	public void succes(int code, String result) {
		super.succes(code, result);
		switch (code) {
		case 1:
			// Only the articleList array is parsed; an empty or "[]" value gives an empty list,
			// which still ends the refresh in setData.
			String json = ParseJson.parserDataByKey(result, "articleList");

			List<Article> listTemp = parserData(json);

			setData(listTemp);
			break;
		case 2:
			t("删除成功");
			onRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses each JSON object into an Article and its imageFile array into FileInfo images. On any
	 * exception the loop stops and the articles parsed so far are returned. err records the last
	 * stage reached (1 before the array, 2 per object, 3 at the images) and is logged.
	 */
	private List<Article> parserData(String json) {
		List<Article> temp = new ArrayList<Article>();
		if (StringUtil.notEmpty(json) && !json.equals("[]")) {
			int err = 1;
			try {
				JSONArray itmeJson = new JSONArray(json);
				for (int i = 0; i < itmeJson.length(); i++) {
					err = 2;
					JSONObject object = new JSONObject(itmeJson.get(i)
							.toString());
					Article article = (Article) ParseJson.parserObject(
							object.toString(), Article.class);
					err = 3;
					article.setImages(ParseJson.parserData(
							object.getString("imageFile"), FileInfo.class));
					temp.add(article);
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
		// A page shorter than PAGE_SIZE is taken as the last; with a page size of 10, a page of 7
		// disables load-more and a page of 10 enables it.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}
		if (isRefresh) {
			isRefresh = false;
			if (listTemp.size() > 0) {
				// A non-empty refresh swaps the no-data image for a blank drawable; an empty
				// refresh shows all_no_data.
				article_ListView.setBackgroundDrawable(new BitmapDrawable());

			} else {
				article_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			articles.clear();
			article_ListView.stopRefresh();
		} else {
			article_ListView.stopLoadMore();
		}
		// After a refresh the list was cleared above, so this replaces it; after a load-more it
		// appends.
		articles.addAll(listTemp);
		adapter.updateData(articles);
	}

	@Override
	public void updateUI() {
		
		if (isEditMode) {
			right_view.setText("完成");
			right_view.setTextColor(getActivity().getResources().getColor(R.color.mian_ic_text_select));
		} else {
			right_view.setText("编辑");
			right_view.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
		}
		onRefresh();
	}
}
