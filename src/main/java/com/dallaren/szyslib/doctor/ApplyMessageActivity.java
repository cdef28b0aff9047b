/*
 * Lists the current user's application messages in the XListView from BaseListViewActivity and
 * lets each one be approved. Every request goes through MyAsyncTask and comes back in succes keyed
 * by request code: 1 loads the list, 2 approves, 4 fetches the unread count and 5 marks messages
 * read. Loading the list triggers an unread-count fetch, and an approval triggers a refresh. A
 * refresh that already knows of unread messages first marks them read. The adapter reports an
 * approval by sending mHandler a message whose what is the item position.
 */
package com.dallaren.szyslib.doctor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.RequestMessageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ApplyMessage;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMessageActivity extends BaseListViewActivity implements XListView.IXListViewListener{
	private List<ApplyMessage> message_list;
	private int pageIndex;
	private boolean isRefresh;
	private RequestMessageAdapter adapter;
	/**
	 * The last unread count from request 4; it starts at 0, so the first refresh skips mesToRead.
	 * The adapter got this int's value at init and does not see later changes.
	 */
	private int amount2;
	private MyAsyncTask tast;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setupView();
		init();
		onRefresh();
		setListener();
	}

	/**
	 * 获得未读的申请通知总数
	 */
	public void getApplyMessageUnreadAmount() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// userId is added to the URL itself, which is why getData is passed null.
		task.setParameter(URLCommd.GET_APPLY_MESSAGE_UNREAD_AMOUNT + "&userId="
				+ Constant.USERID, 4, "GET");
		task.getData(null);
	}

	private void approveApplyMessage(int applyMessageId) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.APPROVE_APPLY_MESSAGE, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("applyMessageId", applyMessageId);
		// The approval id is sent as a POST body built from the map.
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	@Override
	public void finish() {
		// Reports -1 (Activity.RESULT_OK) every time, whether or not anything changed.
		setResult(-1);
		super.finish();
	}

	private void getData() {
		// The request carries only userId, so the list arrives in a single response.
		tast = new MyAsyncTask(activity, URLCommd.GET_APPLY_MESSAGE_LIST
				+ "&userId=" + Constant.USERID, 1, handler, "GET");
		tast.getData(null);
	}

	public void mesToRead() {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.CHANGE_APPLY_MESSAGE_STATUS_TO_READ, 5, handler, "GET");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", Constant.USERID);

			// The body is jsonReq= followed by the serialized object, for example
			// jsonReq={"userId":...}.
			String data = "jsonReq=" + obj.toString();
			task.getData(data);
		} catch (JSONException e) {
			// If the JSON cannot be built, the error is only printed and no request is sent.
			e.printStackTrace();

		}

	}

	@Override
	public void init() {
		message_list = new ArrayList<ApplyMessage>();
		adapter = new RequestMessageAdapter(this, message_list,mHandler,amount2);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void setupView() {
		super.setupView();
		setTopSpacing();
		setTitle("申请通知");

	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void succes(int what, String obj) {
		super.succes(what, obj);
		switch (what) {
		case 1:
			List<ApplyMessage> listTemp = ParseJson.parserData(obj,
					ApplyMessage.class, "applyMessage");
			setData(listTemp);
			getApplyMessageUnreadAmount();
			break;

		case 2:
			this.onRefresh();
			break;

		case 4:
			// Integer.parseInt throws NumberFormatException if amount is missing or not an
			// integer.
			amount2 = Integer.parseInt(ParseJson.parserDataByKey(obj, "amount"));
			break;

		case 5:
			this.getApplyMessageUnreadAmount();
			break;
		}
	}

	private void setData(List<ApplyMessage> listTemp) {

		// The background depends on this batch alone, not on the accumulated list.
		if (listTemp.size() > 0)
			listView.setBackgroundDrawable(new BitmapDrawable());
		else
			listView.setBackgroundResource(R.drawable.all_no_data);
		if (isRefresh) {
			isRefresh = false;
			message_list.clear();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		message_list.addAll(listTemp);
		adapter.updateData(message_list);
	}

	@Override
	public void fail(int arg1, String obj) {
		super.fail(arg1, obj);
		// Clearing the flag on failure lets the next onRefresh run, since onRefresh ignores calls
		// while the flag is true.
		isRefresh = false;
	}

	@Override
	public void fail1(int arg1, String obj) {
		super.fail1(arg1, obj);
		isRefresh = false;
	}

	@Override
	public void onRefresh() {
		// Guards against a second refresh while one is pending; setData, fail or fail1 clears the
		// flag again.
		if (!isRefresh) {
			isRefresh = true;
			pageIndex = 0;
			if (amount2 > 0) {
				mesToRead();
			}
			getData();
		}

	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getData();
	}

	@Override
	protected void onPause() {
		// Reloads the list, and marks messages read if any are unread, each time the screen is
		// paused.
		onRefresh();
		super.onPause();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MyLog.log("msg.what:" + msg.what);

			// msg.what carries the adapter position of the message to approve.
			ApplyMessage applyMessage = (ApplyMessage) adapter.getItem(msg.what);
			approveApplyMessage(applyMessage.getApplyMessageId());

		}
	};

}
