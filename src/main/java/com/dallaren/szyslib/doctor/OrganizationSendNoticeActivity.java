/*
 * Lists organization notices and sends a tapped one to the patient ids passed in, or opens a
 * screen for writing a new notice. onCreate reads the extras in infi, builds the views in
 * setepView and loads page 0. List pages (type 1) are decoded with Gson from the reply's list
 * field and merged by setData. A send reply (type 2) dismisses the dialog and closes the screen
 * after a one-second delay. isRefresh and pageIndex are shared by onRefresh, onLoadMore, setData
 * and requestFailed.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送公告list
 */
public class OrganizationSendNoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private boolean isRefresh;
	private int pageIndex;
	private XListView xlv;
	private OrganizationSendNoticeAdapter adapter;
	private ImageView create_article_iv;

	/**
	 * Forwarded both to the create screen and as toIds when a notice is sent.
	 */
	private ArrayList<Integer> ids;// 患者 id
	private int organizationId;// 组织 id
	private List<OrganizationNotice> noticeList;
	private List<OrganizationNotice> listTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_send_notice);
		infi();
		setepView();
		onRefresh();
	}

	/**
	 * 获取组织公告列表
	 */
	private void getOrganizationNoticeList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// The organization id and paging are appended to the URL itself, so getData is given no
		// body.
		task.setParameter(URLCommd.GET_ORGANIZATION_NOTICELIST
				+ "&organizationId=" + organizationId
				+ PageUtil.getPageGetJson(pageIndex), 1, "GET");
		task.getData(null);
	}

	public void infi() {
		ids = (ArrayList) getIntent().getParcelableArrayListExtra("ids");
		organizationId = getIntent().getIntExtra("organizationId", 0);
	}

	public void setepView() {
		setTitle("公告列表");
		xlv = (XListView) findViewById(R.id.notice);
		create_article_iv = (ImageView) findViewById(R.id.create_article_iv);
		xlv.setXListViewListener(this);
		create_article_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						SendOrganizationNoticeCreateActivity.class);
				intent.putExtra("ids", ids);
				intent.putExtra("organizationId", organizationId);
				// Request code 1 is matched in onActivityResult, which closes this screen when the
				// create screen reports a send.
				startActivityForResult(intent, 1);
			}
		});

		noticeList = new ArrayList<OrganizationNotice>();
		adapter = new OrganizationSendNoticeAdapter(activity, noticeList);
		xlv.setAdapter(adapter);
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of noticeList, so position 1 is element 0.
				sendOrganizationNotice(noticeList.get(position - 1).getNotice(),
						position);
			}
		});

	}

	/**
	 * 
	 * 发送公告
	 * 
	 * @param msg
	 *            公告内容
	 * @param position
	 *            列表中点击的位置
	 */
	private void sendOrganizationNotice(String msg, int position) {
		MyAsyncTask dt = new MyAsyncTask(handler, activity);
		dt.setParameter(URLCommd.SEND_ORGANIZATION_NOTICE, 2, "POST");

		Map<String, Object> map = new HashMap<String, Object>();
		// The notice is looked up again with the same one-row offset, and the body carries its id
		// plus the patient ids as toIds.
		map.put("organizationNoticeId", noticeList.get(position - 1)
				.getOrganizationNoticeId());
		map.put("toIds", ParseJsonOut.createJSONArrayByList(ids));
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		dt.getData(data, false);
	}

	@Override
	public void succes(int type, String obj) {
		super.succes(type, obj);
		switch (type) {
		case 1:
			// The TypeToken keeps the element type, so Gson builds OrganizationNotice objects for
			// each array entry.
			Type listType = new TypeToken<List<OrganizationNotice>>() {
			}.getType();
			Gson gson = new Gson();
			String list = ParseJson.parserDataByKey(obj, "list");
			listTemp = gson.fromJson(list, listType);
			setData(listTemp);
			break;
		case 2:
			delay();
			break;
		}
	}

	public void delay() {
		// A Handler created here runs the close step one second later, dismissing the shared
		// dialog and then finishing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MyAlertDialog.dismiss();
				finish();
			}
		}, 1000);
	}

	private void setData(List<OrganizationNotice> listTemp) {

		// A page shorter than PageUtil.PAGE_SIZE disables pull-up, and a full page enables it.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			xlv.setPullLoadEnable(false);
		} else {
			xlv.setPullLoadEnable(true);
		}

		if (isRefresh) {
			// Clearing the flag here lets onRefresh accept a new pull-down.
			isRefresh = false;

			if (listTemp.size() > 0) {
				xlv.setBackgroundDrawable(new BitmapDrawable());
			} else {
				xlv.setBackgroundResource(R.drawable.all_no_data);
			}

			// A refresh drops the old rows before the new page is added, while a load-more keeps
			// them and appends.
			noticeList.clear();
			xlv.stopRefresh();
		} else {
			xlv.stopLoadMore();
		}
		noticeList.addAll(listTemp);
		adapter.update(noticeList);
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is pending. isRefresh goes back to false when setData handles a
		// reply, or when the request fails.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			getOrganizationNoticeList();
		}
	}

	@Override
	public void onLoadMore() {
		pageIndex += 1;
		getOrganizationNoticeList();
	}

	@Override
	public void requestFailed(int type) {
		// A failed load-more steps pageIndex back so the same page is asked for again, and a
		// failed refresh clears isRefresh and stops the spinner. Failures of other types are not
		// handled.
		if (type == 1 && !isRefresh) {
			pageIndex--;
			xlv.stopLoadMore();
		} else if (type == 1) {
			isRefresh = false;
			xlv.stopRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent chineseIntent) {

		super.onActivityResult(requestCode, resultCode, chineseIntent);
		if (requestCode == 1) {
			// The create screen signals a send with the string extra SEND equal to "1"; any other
			// result keeps this list open.
			if (chineseIntent != null
					&& "1".equals(chineseIntent.getStringExtra("SEND"))) {
				finish();
			}
		}
	}
}
