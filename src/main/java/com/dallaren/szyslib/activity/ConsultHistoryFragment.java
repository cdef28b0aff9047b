/*
 * Shows the chat conversations held by the chat SDK as a list, newest first, and ties each one to
 * a consultation record fetched from the server. refresh, also reached through updateUI, requests
 * the session list. succes with code 1 fills consultApplys from the reply, reloads the
 * conversations into list and binds a new adapter that holds both. A tap looks up the
 * conversation's user name in consultApplys to get the other party's user id for the chat screen,
 * and a long press offers deletion. The host activity must be a PatientMainActivity, because it is
 * cast to one to refresh its unread badge.
 */
package com.dallaren.szyslib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.doctor.ChatActivity;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.easemob.adapter.ChatAllHistoryAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.db.InviteMessgeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultHistoryFragment extends BaseFragment {

	private ListView listView;
	private List<EMConversation> list;
	private boolean hidden;
	private ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	public RelativeLayout errorItem;
	public TextView errorText;
	/**
	 * Consultation records keyed by the keys of the server's sessionList object; item taps look
	 * them up by conversation user name. Entries are added or overwritten on each reply and never
	 * removed.
	 */
	private Map<String, ConsultApply> consultApplys;
	private LinearLayout consult_layout;
	public TextView consult_session_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_consult_history,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.top_title)).setText("图文咨询");
		consult_session_count = (TextView) getView().findViewById(
				R.id.consult_session_count);// 消息总数
		consultApplys = new HashMap<String, ConsultApply>();
		list = new ArrayList<EMConversation>();

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) getView().findViewById(
				R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		consult_layout = (LinearLayout) getView().findViewById(
				R.id.consult_layout);
		listView = (ListView) getView().findViewById(R.id.list);
		// Bound to the still empty list here; rows appear only after a refresh reply rebuilds the
		// adapter in succes.
		adapter = new ChatAllHistoryAdapter(getActivity(), list);
		consult_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ConsultListAcitvity.class));
			}
		});
		// 设置adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The clicked position is reduced by one before indexing the adapter, so the
					// row at position 1 maps to item 0.
					EMConversation conversation = adapter.getItem(position - 1);
					String username = conversation.getUserName();
					if (username.equals(MyApplication.getInstance()
							.getUserName()))
						MyLog.showToast(getActivity(), "不能和自己聊天");
					else {
						// 进入聊天页面
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
						// If the map has no entry for this user name, getUserId throws, the catch
						// below prints it and no chat screen opens.
						if (consultApplys != null) {
							int toUserId = consultApplys.get(username).getUserId();
							intent.putExtra("toUserId", toUserId);
							MyLog.log("toUserId:" + toUserId);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		registerForContextMenu(listView);

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list unless the window's soft input mode
				// is the hidden state. Returning false leaves the event to the list, so scrolling
				// and item clicks still work.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getActivity().getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		((ImageView) getView().findViewById(R.id.top_back_img))
				.setVisibility(View.GONE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			// Uses the same one-position shift as the item click: the menu position minus one
			// indexes the adapter.
			EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position - 1);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(
					tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			// Besides the conversation itself, any stored invite messages for the same user name
			// are deleted.
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			// The adapter keeps a reference to list, so removing the conversation here drops it
			// from the shown list.
			list.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();

			((PatientMainActivity) getActivity()).updateUnreadLabel();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	public void refresh() {
		getSessionListData();
	}
	/**
	 * Sends a GET for the session list with the current user and role ids; the reply is handled in
	 * succes under request code 1.
	 */
	private void getSessionListData() {
		// 在子线程中运行，走异步线程
		String uri = URLCommd.GET_EASEMOB_SESSIONLIST+"&userId="+Constant.USERID+"&roleId="+Constant.ROLEID;
		new MyAsyncTask(getActivity(), uri, 1, handler, "GET").getData(null);
	}
	private void setListBackground() {
		// Replaces the list field with a fresh list, so the adapter bound earlier still holds the
		// previous list until succes builds a new adapter around this one. An empty result shows
		// the no-data drawable.
		list = loadConversationsWithRecentChat();
		if (list.size() > 0) {
			listView.setBackgroundDrawable(new BitmapDrawable());
		} else {
			listView.setBackgroundResource(R.drawable.chat_no_data);
		}
		((PatientMainActivity) getActivity()).updateUnreadLabel();
	}
	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// Conversations with no messages are dropped, so a conversation that was opened but never
		// used does not appear.
		List<EMConversation> conversationList = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0)
				conversationList.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(conversationList);
		return conversationList;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Orders by last message time, newest first. If con1 is at 100 and con2 at 200, the
		// comparator returns 1 and con2 sorts ahead of con1. Equal times return 0, and because
		// Collections.sort is stable they keep their relative order.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void updateUI() {
		// A UI update from the base class simply refetches from the server.
		refresh();
	}

	@Override
	public int getFragmentID() {
		return 1;
	}
	@Override
	public void succes(int what, String response) {
		super.succes(what, response);
		switch (what) {
		case 1:
			try {
				// The sessionList value is read as a JSON object, and each of its keys is turned
				// into a ConsultApply by ParseJson.parserDataByName.
				JSONObject json = new JSONObject(ParseJson.parserDataByKey(
						response, "sessionList"));
				Iterator<String> it = json.keys();
				while (it.hasNext()) {// 遍历JSONObject
					String key = it.next().toString();
					MyLog.log(key);
					MyLog.log(json.getString(key));
					ConsultApply consultApply = (ConsultApply) ParseJson.parserDataByName(json.toString(), ConsultApply.class, key);
					consultApplys.put(key, consultApply);
				}
				// The order matters: setListBackground reloads list first, and only then is the
				// adapter rebuilt around that new list together with the updated map.
				setListBackground();
				adapter = new ChatAllHistoryAdapter(getActivity(), list);
				adapter.setConsultApplys(consultApplys);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				// On a JSON error, entries already added stay in the map, and the list and adapter
				// are left as they were.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
