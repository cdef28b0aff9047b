/*
 * Shows one organization's notices as a paged pull-to-refresh list, with an edit mode in which a
 * notice can be deleted after a confirmation dialog. Requests go out through MyAsyncTask and come
 * back to succes or fail under a key: 1 for a page of the list, 2 for a delete. onRefresh resets
 * to page 0 and setData replaces the rows, while onLoadMore moves to the next page and setData
 * appends; isRefresh tells the two apart and also blocks a second refresh while one is pending.
 * setupView must run before setListener, which uses the views it finds, and every request needs
 * the "organizationId" fragment argument.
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
import com.dallaren.szyslib.adapter.OrganizationNoticeAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrganizationNoticeFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView article_ListView;
	/**
	 * Page number sent with the list request; reset to 0 on refresh, raised by load-more and
	 * lowered again if that load fails.
	 */
	private int pageIndex;
	private List<com.dallaren.szyslib.domain.OrganizationNotice> notices;
	private OrganizationNoticeAdapter adapter;
	/**
	 * True from onRefresh until its reply or failure; while set, further refreshes are ignored and
	 * setData replaces rather than appends.
	 */
	private boolean isRefresh;
	private TextView right_view;
	/**
	 * Toggled through the host's right button and passed to the adapter to change the rows and
	 * hide the create button.
	 */
	private boolean isEditMode = false;
	private ImageView create_article_iv;

	/**
	 * Reused by delNotice, whereas the list request builds a fresh task on each call.
	 */
	private MyAsyncTask task;

	@Override
	public int getFragmentID() {
		return 1;
	}

	/**
	 * Requests page pageIndex under key 1; the URL joins the notice-list command, the
	 * organizationId argument and PageUtil's paging parameters, so getArguments must not be null.
	 */
	private void getOrganizationNoticeList() {

		MyAsyncTask task = new MyAsyncTask(handler, getActivity());
		task.setParameter(URLCommd.GET_ORGANIZATION_NOTICELIST
				+ "&organizationId="
				+ getArguments().getInt("organizationId")
				+ PageUtil.getPageGetJson(pageIndex),
				1, "GET");
		task.getData(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before setupView so it exists before any delete can be chosen; onRefresh runs
		// last because setData needs the list view and adapter that setupView creates.
		task = new MyAsyncTask(handler, getActivity());
		setupView();
		setListener();
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.organization_affiche_fragment,
				null);
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Passed to the adapter; msg.what is read as a row position, and a confirmed dialog deletes
	 * the notice at that position.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final int position = msg.what;
			MyUtils.MyWhether(getActivity(), "您要删除此公告？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The notice is looked up when the user confirms, not when the message
							// arrives.
							int id = ((com.dallaren.szyslib.domain.OrganizationNotice) adapter
									.getItem(position))
									.getOrganizationNoticeId();

							delNotice(id);

						}
					});
		}
	};

	/**
	 * Posts the delete under key 2 so its reply reaches the key-2 branch of succes; the body pairs
	 * the current user's id as doctorId with the notice id.
	 */
	private void delNotice(int noticeId) {
		task.setParameter(URLCommd.DEL_ORGANIZATION_NOTICE,
				2, "POST");
		String data = ParseJsonOut.parsJson(new String[] { "doctorId",
				"organizationNoticeId" }, new Object[] { Constant.USERID,
				noticeId });
		task.getData(data, true);
	}

	public void setListener() {

		// The add screen is started from the host activity, so the result for
		// ISREFRESH_ACTIVITY_REQUESTCODE is delivered to the activity rather than to this
		// fragment.
		create_article_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrganizationNoticeAddActivity.class);
				intent.putExtra("organizationId",
						getArguments().getInt("organizationId"));
				getActivity().startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void rightBottonOnClick() {
		// Each tap flips the mode: entering edit shows the done label and hides the create button,
		// leaving restores the edit label and the button.
		if (!isEditMode) {
			isEditMode = true;
			right_view.setText("完成");
			right_view.setTextColor(getActivity().getResources().getColor(
					R.color.mian_ic_text_select));
			create_article_iv.setVisibility(View.GONE);
		} else {
			isEditMode = false;
			right_view.setText("编辑");
			right_view.setTextColor(getResources().getColor(R.color.red));
			create_article_iv.setVisibility(View.VISIBLE);
		}
		// notifyDataSetChanged makes the list redraw every visible row with the new edit state.
		adapter.setEdit(isEditMode);
		adapter.notifyDataSetChanged();
	}

	public void setupView() {
		right_view = ((BaseActivity) getActivity()).right_button_tv;
		notices = new ArrayList<com.dallaren.szyslib.domain.OrganizationNotice>();
		adapter = new OrganizationNoticeAdapter(getActivity(), notices,
				mHandler);
		article_ListView = (XListView) getView().findViewById(R.id.article_list);
		// Load-more stays off until setData receives a full page.
		article_ListView.setPullLoadEnable(false);
		article_ListView.setXListViewListener(this);
		article_ListView.setAdapter(adapter);
		create_article_iv = (ImageView) getView().findViewById(
				R.id.create_article_iv);
	}

	@Override
	public void onRefresh() {
		// A pending refresh makes this a no-op, so repeated pulls, or a refresh after a delete
		// while one is loading, send only one request.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			getOrganizationNoticeList();
		}
	}

	@Override
	public void fail(int key, String json) {
		super.fail(key, json);
		// Only a failed load-more (key 1 with no refresh pending) steps pageIndex back, so the
		// same page is asked for again next time; every failure clears isRefresh so a new refresh
		// can start.
		if (key == 1 && !isRefresh) {
			pageIndex--;
		}
		isRefresh = false;
	}
	@Override
	public void fail1(int key, String json) {
		// Same rollback and reset as fail, for the second failure callback.
		super.fail1(key, json);
		if (key == 1 && !isRefresh) {
			pageIndex--;
		}
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before requesting it; a failure undoes the step.
		pageIndex++;
		getOrganizationNoticeList();
	}

	@Override
	public void succes(int key, String json) {
		super.succes(key, json);
		switch (key) {
		case 1:
			// The reply's "list" value is read with Gson as a JSON array of notices.
			Type type = new TypeToken<List<com.dallaren.szyslib.domain.OrganizationNotice>>() {
			}.getType();
			List<com.dallaren.szyslib.domain.OrganizationNotice> listTemp = new Gson().fromJson(
					ParseJson.parserDataByKey(json, "list"), type);
			setData(listTemp);
			break;
		case 2:
			t("删除成功");
			// After a delete the list is reloaded from page 0 instead of removing the row locally.
			onRefresh();
			break;
		default:
			break;
		}

	}

	/**
	 * A page shorter than PAGE_SIZE means no further pages, so load-more is turned off; if
	 * PAGE_SIZE were 10, a reply of 7 disables it and a reply of 10 enables it.
	 */
	private void setData(List<com.dallaren.szyslib.domain.OrganizationNotice> listTemp) {
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}
		if (isRefresh) {
			isRefresh = false;
			// An empty first page swaps the list background for the no-data image; any data
			// restores a blank background.
			if (listTemp.size() > 0) {
				article_ListView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				article_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			// Cleared only on refresh and before the addAll below, so a reloaded page 0 replaces
			// the old rows while later pages are appended.
			notices.clear();
			article_ListView.stopRefresh();
		} else {
			article_ListView.stopLoadMore();
		}
		notices.addAll(listTemp);
		adapter.updateData(notices);
	}

	@Override
	public void updateUI() {
		if (isEditMode) {
			right_view.setText("完成");
			right_view.setTextColor(getActivity().getResources().getColor(
					R.color.mian_ic_text_select));
		} else {
			right_view.setText("编辑");
			right_view.setTextColor(getResources().getColor(R.color.red));
		}
		onRefresh();
	}
}
