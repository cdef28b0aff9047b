/*
 * Shows one organization's notices in a pull-to-refresh list, pages them from the server and lets
 * the user delete them in an edit mode. onActivityCreated builds the views, wires the listeners
 * and starts a first refresh. Requests go through MyAsyncTask with code 1 for the list and code 2
 * for a delete, and results return through succes, fail and fail1. The pageIndex and isRefresh
 * fields tie these together: a refresh reloads from page 0 and replaces the list, while a
 * load-more appends a page. The fragment arguments must hold "organizationId".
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
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationNotice;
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

public class NewOrganizationNoticeFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView article_ListView;
	private ImageView create_article_iv;
	private List<OrganizationNotice> notices;
	private NewOrganizationNoticeAdapter adapter;
	private boolean isRefresh;
	private int pageIndex;
	private TextView right_view;
	private boolean isEditMode = false;

	/**
	 * A shared task reused for delete requests; each list request builds its own task.
	 */
	private MyAsyncTask task;

	@Override
	public int getFragmentID() {
		return 1;
	}

	public NewOrganizationNoticeFragment() {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			final int position = msg.what;
			MyUtils.MyWhether(getActivity(), "您要删除此公告？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							OrganizationNotice notice = adapter
									.getItem(position);
							int id = notice.getOrganizationNoticeId();
							delNotice(id);
						}
					});
		}

	};

	private void getOrganizationNoticeList() {
		MyAsyncTask task = new MyAsyncTask(handler, getActivity());
		// Builds the GET command from the organization id and the paging query for the current
		// pageIndex; the reply arrives as code 1.
		String commd = URLCommd.GET_ORGANIZATION_NOTICELIST
				+ "&organizationId="
				+ getArguments().getInt("organizationId")
				+ PageUtil.getPageGetJson(pageIndex);
		task.setParameter(commd, 1, "GET");
		task.getData(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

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

	private void delNotice(int noticeId) {
		task.setParameter(URLCommd.DEL_ORGANIZATION_NOTICE, 2, "POST");
		// Sends the current doctor id and the notice id as JSON under the keys doctorId and
		// organizationNoticeId. On success, succes shows a message and reloads from page 0.
		Object[] parameters = { Constant.USERID, noticeId };
		String data = ParseJsonOut.parsJson(new String[] { "doctorId",
				"organizationNoticeId" }, parameters);
		task.getData(data, true);
	}

	public void setListener() {
		create_article_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrganizationNoticeAddActivity.class);
				intent.putExtra("organizationId", getArguments().getInt(
						"organizationId"));
				// Started from the host activity with the refresh request code, so the result is
				// delivered to the activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		article_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});

	}

	@Override
	public void rightBottonOnClick() {
		// Toggles edit mode. Entering it shows "完成" and hides the create button; leaving it
		// restores "编辑" and the button. The adapter then redraws its rows with or without delete
		// labels.
		if (isEditMode == false) {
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

		adapter.setEdit(isEditMode);
		adapter.notifyDataSetChanged();
	}

	public void setupView() {
		right_view = ((BaseActivity) getActivity()).right_button_tv;
		notices = new ArrayList<OrganizationNotice>();

		adapter = new NewOrganizationNoticeAdapter(getActivity(), notices,
				mHandler);
		article_ListView = (XListView) getView().findViewById(R.id.article_list);
		// Load-more starts off; setData turns it on only when a full page arrives.
		article_ListView.setPullLoadEnable(false);
		article_ListView.setXListViewListener(this);
		article_ListView.setAdapter(adapter);
		create_article_iv = (ImageView) getView().findViewById(
				R.id.create_article_iv);
	}

	@Override
	public void onRefresh() {
		// Ignored while a reload is pending, so repeated pulls do not stack requests; each reload
		// starts again from page 0.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			getOrganizationNoticeList();
		}
	}

	@Override
	public void fail(int arg1, String obj) {
		super.fail(arg1, obj);
		// A failed load-more (code 1 while not refreshing) steps pageIndex back so the next pull
		// retries that page. For example, page 2 fails and returns to 1, and the next load-more
		// asks for 2 again. isRefresh is cleared in every case so that a new refresh can start.
		if (arg1 == 1 && !isRefresh) {
			pageIndex--;
		}
		isRefresh = false;
	}

	@Override
	public void fail1(int arg1, String mESSAGE) {
		super.fail1(arg1, mESSAGE);
		// Same recovery as in fail, for the other failure callback.
		if (arg1 == 1 && !isRefresh) {
			pageIndex--;
		}
		isRefresh = false;
	}

	@Override
	public void onLoadMore() {
		// Advances the page before requesting; fail or fail1 undo the step on error.
		pageIndex++;
		getOrganizationNoticeList();
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			// Gson needs a TypeToken to keep the List element type; the array is taken from the
			// reply's "list" key.
			Type type = new TypeToken<List<OrganizationNotice>>() {
			}.getType();

			List<OrganizationNotice> listTemp = new Gson().fromJson(
					ParseJson.parserDataByKey(obj, "list"), type);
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

	private void setData(List<OrganizationNotice> listTemp) {
		// A page shorter than PAGE_SIZE means no more data. With a page size of 10, a reply of 7
		// items turns load-more off and a reply of 10 leaves it on.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			article_ListView.setPullLoadEnable(false);
		} else {
			article_ListView.setPullLoadEnable(true);
		}

		// A reload clears the old items and shows the no-data background when the reply is empty;
		// a load-more only stops its footer and appends.
		if (isRefresh) {
			isRefresh = false;
			if (listTemp.size() > 0) {
				article_ListView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				article_ListView.setBackgroundResource(R.drawable.all_no_data);
			}
			notices.clear();
			article_ListView.stopRefresh();
		} else {
			article_ListView.stopLoadMore();
		}
		notices.addAll(listTemp);
		// notices is the list handed to the adapter in setupView.
		adapter.updateData(notices);
	}

	@Override
	public void updateUI() {
		// Reapplies the edit button's label and colour for the current mode, then reloads from
		// page 0.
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
