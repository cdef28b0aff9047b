/*
 * Lists the doctor's saved quick-reply texts and lets the user either pick one, which is returned
 * to the calling screen, or switch to an edit mode. In edit mode, tapping a row opens the edit
 * screen, and the adapter's callback asks whether to delete a row. One MyAsyncTask, built with the
 * activity's handler, carries every request. Each request first sets its URL, message code and
 * method on that task, and succes then acts on the reply according to that code. The list reloads
 * from page 0 on every resume.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.FastReplyListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ReplyMessage;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;


public class FastReplyListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Message codes given to the task and switched on in succes to tell which request a reply
	 * belongs to.
	 */
	public static final int MESSAGE_GET_LIST = 1;
	public static final int MESSAGE_DEL = 2;
	public static final int MESSAGE_ADD = 3;
	public static final int MESSAGE_EDIT = 4;

	private XListView listView;
	private View footView;

	private FastReplyListAdapter adapter;
	private List<ReplyMessage> messages;
	private MyAsyncTask task;
	private MyCallBack callBack;
	private int pageIndex;
	/**
	 * True from onRefresh until setData handles the reply, so setData knows to replace the rows
	 * rather than append to them.
	 */
	private boolean isRefresh;
	/**
	 * Decides which row click listener the list uses and what the top-right label shows.
	 */
	private boolean isEditMode = false;

	private TextView right_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_done);
		// Shared by getData and delData, so later calls only change its parameters before sending.
		task = new MyAsyncTask(handler, FastReplyListActivity.this.activity);
		init();
		setupView();
		setListener();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so a reply added or edited in AddQuickReplyActivity shows on
		// return. This is also the first load, since onCreate sends no request.
		onRefresh();
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(selectOnItemClickListener);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, AddQuickReplyActivity.class));
			}
		});

		right_view.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Toggling swaps both the row click listener and the label, and adapter.setEdit
				// plus notifyDataSetChanged redraws the rows in the new mode.
				if (!isEditMode) {
					isEditMode = true;
					right_view.setText("完成");
					right_view.setTextColor(getResources().getColor(
							R.color.mian_ic_text_select));
					listView.setOnItemClickListener(editOnItemClickListener);
				} else {
					isEditMode = false;
					right_view.setText("编辑");
					right_view.setTextColor(getResources().getColor(R.color.red));
					listView.setOnItemClickListener(selectOnItemClickListener);
				}
				adapter.setEdit(isEditMode);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void init() {
		messages = new ArrayList<ReplyMessage>();
		adapter = new FastReplyListAdapter(activity, messages);
		// The adapter is handed this callback in setupView. Only receiveData does anything: it
		// asks for confirmation, then deletes the reply whose id it was given.
		callBack = new MyCallBack() {

			@Override
			public void enterEditText(EditText editText) {

			}

			@Override
			public void receiveData(final Object data) {
				MyUtils.MyWhether(activity, "删除本条回复？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// data must be a decimal integer string; anything else makes
								// parseInt throw NumberFormatException.
								delData(Integer.parseInt(data.toString()));
							}
						});
			}
		};
	}

	private void getData() {
		// setParameter must come before getData, because the shared task sends with whatever URL,
		// code and method were set last.
		task.setParameter(URLCommd.GET_QUICK_REPLY_LIST, MESSAGE_GET_LIST,
				"GET");
		String data = "doctorId=" + Constant.USERID;
		task.getData(data, true);
	}

	private void delData(int quickReplyId) {
		task.setParameter(URLCommd.DELETE_QUICK_REPLY, MESSAGE_DEL, "POST");
		// The delete body is JSON with the single key quickReplyId, sent by POST.
		String data = ParseJsonOut.parsJson(new String[] { "quickReplyId" },
				new Object[] { quickReplyId });
		task.getData(data, true);

	}

	@Override
	public void setupView() {
		right_view = (TextView) findViewById(R.id.top_right_tv);
		right_view.setVisibility(View.VISIBLE);
		right_view.setText("编辑");
		right_view.setTextColor(getResources().getColor(R.color.red));

		footView = View
				.inflate(activity, R.layout.item_patient_group_foot, null);
		((TextView) footView.findViewById(R.id.foot_text)).setText("添加内容");
		// Stays hidden until the first list reply arrives; setData then shows it.
		footView.setVisibility(View.GONE);

		((TextView) findViewById(R.id.top_title)).setText("选择内容");
		listView = (XListView) findViewById(R.id.appoint_listview);
		listView.setXListViewListener(this);
		// Load-more starts off; setData turns it on once a full page arrives.
		listView.setPullLoadEnable(false);
		listView.addFooterView(footView);

		adapter.setCallBack(callBack);
		listView.setAdapter(adapter);

	}

	@Override
	public void succes(int what, String obj) {
		super.succes(what, obj);
		switch (what) {
		case MESSAGE_GET_LIST:
			List<ReplyMessage> listTemp = ParseJson.parserData(obj,
					ReplyMessage.class, "list");
			setData(listTemp);
			// When the list is empty after a reply, the no-data drawable becomes the list
			// background; otherwise a blank BitmapDrawable clears it.
			if (messages.size() > 0) {
				listView.setBackgroundDrawable(new BitmapDrawable());
			} else {
				listView.setBackgroundResource(R.drawable.all_no_data);
			}
			break;
		case MESSAGE_DEL:
			t("删除成功");
			// Delete and edit confirmations both reload the list from page 0.
			onRefresh();
			break;
		case MESSAGE_EDIT:
			t("修改成功");
			onRefresh();
			break;
		}
	}

	private AdapterView.OnItemClickListener selectOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The row position is reduced by one before indexing messages, so position 1 maps to
			// messages.get(0). Result code 8 with the extra "message" carries the chosen text
			// back.
			intent.putExtra("message",
					messages.get(position - 1).getReplyMessage());
			FastReplyListActivity.this.setResult(8, intent);
			finish();
		}
	};

	private AdapterView.OnItemClickListener editOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes isEdit, the id and the current text, so AddQuickReplyActivity opens this
			// reply for editing.
			ReplyMessage message = messages.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("isEdit", true);
			intent.putExtra("quickReplyId", message.getQuickReplyId());
			intent.putExtra("message", message.getReplyMessage());
			intent.setClass(activity, AddQuickReplyActivity.class);
			startActivity(intent);

		}
	};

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

	private void setData(List<ReplyMessage> listTemp) {
		// A batch smaller than PageUtil.MAX_SIZE is treated as the last page, so pull-load is
		// switched off; a full batch turns it back on.
		if (listTemp.size() < PageUtil.MAX_SIZE) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		// A refresh replaces the rows and a load-more appends to them, and each stops its matching
		// XListView indicator.
		if (isRefresh) {
			isRefresh = false;
			messages.clear();
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		messages.addAll(listTemp);
		adapter.updateData(messages);
		footView.setVisibility(View.VISIBLE);
	}

}
