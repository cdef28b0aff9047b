/*
 * Shows the current user's system messages in a pull-to-refresh XListView and loads them one page
 * at a time through MyAsyncTask. onRefresh resets to page 0 and marks a refresh, and onLoadMore
 * advances the page; both call getData. The reply arrives in succes, which parses the "sysMessage"
 * list and passes it to setData. setData replaces the list after a refresh or appends after a
 * load-more, and turns load-more on only after a full page. finish reports RESULT_OK to the
 * caller.
 */
package com.dallaren.szyslib.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.SysMessageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.SysMessage;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SysMessageActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Zero-based page number; requestFailed steps it back after a failed load-more.
	 */
	private int pageIndex;
	/**
	 * Set by onRefresh and cleared in setData when that refresh's reply arrives.
	 */
	private boolean isRefresh;
	private XListView message_lv;
	private ImageView back_btn;
	private TextView title;
	private List<SysMessage> message_list;
	private SysMessageAdapter sysMessageAdapter;
	private MyAsyncTask tast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message);
		init();
		setupView();
		// The first page is requested during creation, before the listeners are attached.
		onRefresh();
		setListener();
	}

	@Override
	public void finish() {
		// Every close, including the back icon, returns RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	};

	private void getData() {
		// The request URL joins GET_SYS_MESSAGE, the receiverId taken from Constant.USERID, and
		// the paging parameters from PageUtil for pageIndex. Replies go to handler.
		tast = new MyAsyncTask(activity, URLCommd.GET_SYS_MESSAGE+
				"&receiverId=" + Constant.USERID
				+ PageUtil.getPageGetJson(pageIndex), 1, handler, "GET");
		tast.getData(null);
	}
	@Override
	public void init() {
		message_list = new ArrayList<SysMessage>();
		sysMessageAdapter = new SysMessageAdapter(this, message_list);

	}

	@Override
	public void setupView() {

		message_lv = (XListView) findViewById(R.id.message_ListView);
		back_btn = (ImageView) findViewById(R.id.top_back_img);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("系统消息");
		// Load-more stays off until setData sees a full page.
		message_lv.setPullLoadEnable(false);
		message_lv.setPullRefreshEnable(true);
		message_lv.setXListViewListener(this);
		message_lv.setAdapter(sysMessageAdapter);
	}
	@Override
	public void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {
			}
		});
	}
	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		List<SysMessage> listTemp = ParseJson.parserData(obj,
				SysMessage.class,"sysMessage");
		setData(listTemp);

	}

	private void setData(List<SysMessage> listTemp) {
		// An empty reply shows the all_no_data image as background, and a non-empty one sets a
		// blank BitmapDrawable to clear it.
		if (listTemp.size() > 0) {
			message_lv.setBackgroundDrawable(new BitmapDrawable());
		} else {
			message_lv.setBackgroundResource(R.drawable.all_no_data);
		}
		// A page shorter than PAGE_SIZE means there is nothing further, so load-more is switched
		// off. A full page keeps it on.
		if (listTemp.size() < PageUtil.PAGE_SIZE) {
			message_lv.setPullLoadEnable(false);
		} else {
			message_lv.setPullLoadEnable(true);
		}
		// After a refresh, the old items are cleared before adding, so page 0 replaces them. A
		// load-more reply is appended to what is shown.
		if (isRefresh) {
			isRefresh = false;
			message_list.clear();
			message_lv.stopRefresh();
		} else {
			message_lv.stopLoadMore();
		}
		message_list.addAll(listTemp);
		sysMessageAdapter.updateData(message_list);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 0;
		getData();

	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getData();
	}

	@Override
	public void requestFailed(int arg1) {
		// After a failed load-more the page goes back one, so the next pull asks for the same page
		// again. After a failed refresh pageIndex is already 0 and isRefresh stays true.
		if (!isRefresh) {
			pageIndex--;
		}
	}

}
