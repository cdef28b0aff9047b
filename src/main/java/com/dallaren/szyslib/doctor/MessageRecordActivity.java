/*
 * Runs in one of two modes, chosen by the isInfo extra: a paged, pull-to-refresh list of the
 * doctor's bulk messages, or a detail view of one message read from the shared cache. Tapping a
 * row caches that record and starts this same activity in detail mode. Long-pressing a row asks
 * for confirmation and then posts a delete. Both requests go through one MyAsyncTask, and their
 * replies return to succes tagged with a request id. pageIndex and isRefresh carry paging state
 * from each request to its reply.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.MessageRecordAdapter;
import com.dallaren.szyslib.adapter.MessageRecordInfoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MessageRecordInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发记录：长按删除，点击查看收件人（isInfo，记录经 cacheMap[MESSAGE_RECORD_INFO] 传入），右上角新建群发
 */
public class MessageRecordActivity extends BaseListViewActivity implements
		XListView.IXListViewListener {

	/**
	 * Request ids given to MyAsyncTask. succes and requestFailed switch on them to tell list
	 * replies from delete replies.
	 */
	private static final int GET_MULTIPLE_SMSLIST = 1;
	private static final int DEL_MULTIPLESMS = 2;

	private List<MessageRecordInfo> records;
	private MessageRecordAdapter adapter;
	private MyAsyncTask task;
	/**
	 * Page most recently requested; onRefresh resets it to 0 and onLoadMore advances it.
	 */
	private int pageIndex;
	/**
	 * True while a first-page request is pending. setData reads it to choose between replacing and
	 * appending rows, then clears it.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		// Detail mode skips init and setListener, so task, records and adapter stay null and only
		// setInfo's header and recipient rows are shown.
		if (getIntent().getBooleanExtra("isInfo", false)) {
			setInfo();
		} else {
			init();
			setListener();
			onRefresh();
		}
	}

	@Override
	public void init() {
		setTitle("群发记录");
		setRightButtonText("新建群发");
		task = new MyAsyncTask(handler, activity);
		records = new ArrayList<MessageRecordInfo>();
		adapter = new MessageRecordAdapter(records, activity);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 一条群发的内容和收件人
	 */
	private void setInfo() {
		setTitle("群发详情");
		// Expects the record that the list's item click stored under MESSAGE_RECORD_INFO; the cast
		// and the getUsers call assume it is present.
		MessageRecordInfo info = (MessageRecordInfo) myApplication.cacheMap.get(MESSAGE_RECORD_INFO);
		View headView = View.inflate(activity, R.layout.item_message_record, null);
		((TextView) headView.findViewById(R.id.message_title)).setText("收件人：" + info.getUsers().size() + "人");
		((TextView) headView.findViewById(R.id.message_time)).setText(MyUtils.getDateNameByStr(info.getDatetime()));
		TextView content = (TextView) headView.findViewById(R.id.message_content);
		content.setMaxLines(Integer.MAX_VALUE);
		content.setText(info.getText());
		// Added with isSelectable false, so tapping the message text itself does nothing.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(new MessageRecordInfoAdapter(info.getUsers(), activity));
	}

	@Override
	public void setListener() {
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened for a result with the refresh request code, so the list can be reloaded
				// when the send screen returns.
				startActivityForResult(new Intent(activity, SendAllMessageActivity.class),
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个下拉刷新的头
				myApplication.cacheMap.put(MESSAGE_RECORD_INFO, records.get(position - 1));
				Intent intent = new Intent(activity, MessageRecordActivity.class);
				intent.putExtra("isInfo", true);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the same pull-refresh header as the click handler. The record
				// is captured as final, so the confirm callback deletes the row that was pressed.
				final MessageRecordInfo info = records.get(position - 1);
				MyUtils.MyWhether(activity, "删除这条群发记录？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delData(info.getMultipleSmsId());
					}
				});
				// Returning true consumes the long press, so the item click handler does not also
				// open the detail view.
				return true;
			}
		});
	}

	private void getData() {
		// PageUtil's page parameters are appended to the doctor's list URL, so pageIndex must
		// already hold the page wanted.
		task.setParameter(URLCommd.GET_MULTIPLE_SMSLIST + "&doctorId=" + Constant.USERID
				+ PageUtil.getPageGetJson(pageIndex), GET_MULTIPLE_SMSLIST, "GET");
		task.getData(null, true);
	}

	private void delData(int multipleSmsId) {
		// Deletion is a POST whose body ParseJsonOut builds from doctorId and multipleSmsId.
		task.setParameter(URLCommd.DEL_MULTIPLESMS, DEL_MULTIPLESMS, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("multipleSmsId", multipleSmsId);
		task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);
	}

	@Override
	public void succes(int requestId, String data) {
		super.succes(requestId, data);
		switch (requestId) {
		case GET_MULTIPLE_SMSLIST:
			// users 是收件人列表，用 Gson 解析
			List<MessageRecordInfo> listTemp = new Gson().fromJson(
					ParseJson.parserDataByKey(data, "list"),
					new TypeToken<List<MessageRecordInfo>>() {
					}.getType());
			// Only the list field of the reply is parsed, into whole records; each record includes
			// the recipient list that detail mode shows later.
			setData(listTemp);
			break;
		case DEL_MULTIPLESMS:
			t("删除成功");
			// A successful delete reloads from page 0 instead of removing the row locally, so the
			// list matches the server.
			onRefresh();
			break;
		}
	}

	private void setData(List<MessageRecordInfo> listTemp) {
		// Load-more stays on only when a full page arrived. For example, if PAGE_SIZE is 10, a
		// reply of 10 rows allows another page, while 7 rows marks the end.
		listView.setPullLoadEnable(listTemp.size() >= PageUtil.PAGE_SIZE);
		// A refresh replaces the rows and stops the pull-down indicator; a load-more appends and
		// stops the footer indicator.
		if (isRefresh) {
			isRefresh = false;
			records.clear();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		records.addAll(listTemp);
		// With no rows the no-data image becomes the list background; otherwise an empty
		// BitmapDrawable clears it.
		if (records.size() > 0) {
			listView.setBackgroundDrawable(new BitmapDrawable());
		} else {
			listView.setBackgroundResource(R.drawable.all_no_data);
		}
		adapter.updateData(records);
	}

	/**
	 * 新建群发成功后刷新
	 */
	@Override
	public void reFreshData() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Set before the request so that the reply replaces rows instead of appending to them.
		isRefresh = true;
		pageIndex = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Advances before requesting. If the request fails, requestFailed steps it back, so the
		// same page is asked for next time.
		pageIndex++;
		getData();
	}

	@Override
	public void requestFailed(int requestId) {
		// Only a failed load-more is undone. A failed refresh already has pageIndex at 0, and a
		// failed delete changes nothing here.
		if (requestId == GET_MULTIPLE_SMSLIST && !isRefresh) {
			pageIndex--;
		}
	}
}
