/*
 * Shows one Easemob chat conversation and sends text into it. init works out the conversation's
 * username, either directly from the toUserId extra or through a GET_EASEMOB_STATUS request whose
 * reply calls openChat. openChat then sets the title, asks the server for the chat status and
 * loads the messages. refresh rebuilds the shared message list from the SDK conversation and
 * clears its unread count; it runs on open, after sending, on resume and on broadcasts. Subclasses
 * change behaviour by overriding isGroup, sendArticle, showInfo, onImageClick and onCmd.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.MyBaseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ChatStatus;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.net.DownloadVoiceThread;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊（与患者聊天）
 * <p>
 * toUserId：医生端传环信用户名(String)，其它入口传用户id(int/Integer)，这时先用 GET_EASEMOB_STATUS 取环信id。
 * 消息列表和收发由 ChatGroupActivity 共用。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Request ids handed to MyAsyncTask and matched in succes. ChatGroupActivity adds ids 4 and 5,
	 * so these values must stay distinct from those.
	 */
	private static final int GET_EASEMOB_STATUS = 1;
	private static final int GET_CHAT_STATUS = 2;
	private static final int CANCEL_CONSULTING = 3;

	/**
	 * Request code for the fast-reply picker, checked in onActivityResult together with
	 * RESULT_FAST_REPLY.
	 */
	private static final int REQUEST_FAST_REPLY = 1;
	// FastReplyListActivity 选中回复时的 resultCode
	private static final int RESULT_FAST_REPLY = 8;

	/** 当前会话的环信用户名（群聊时为环信群id），取到之前为 null */
	protected String toChatUsername;
	/**
	 * One task object is reused for every request of this screen. Each use calls setParameter with
	 * a new URL and id, then getData.
	 */
	protected MyAsyncTask task;
	protected TextView right_tv;
	protected TextView cancel_tv;
	private ListView listView;
	private EditText input_et;
	private View more_ll;
	/**
	 * This is the same list instance that backs the adapter. refresh clears and refills it rather
	 * than replacing it, so the adapter keeps seeing the current data.
	 */
	private List<EMMessage> messages;
	private MessageAdapter adapter;
	private String userName;// 自己的环信用户名
	private String title;
	/** 服务器给的对方名字（按用户id打开时），没有标题时用 */
	private String nickName;
	private int patientId;
	/** 群聊中按环信id查发送人名字 */
	protected Map<String, String> senderNames = new HashMap<String, String>();
	private MediaPlayer player;
	/**
	 * Set in onDestroy. playVoice's UI callback checks it, so a download that finishes after the
	 * screen has closed does not create a player.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Created before init because init may send a request at once.
		task = new MyAsyncTask(handler, activity);
		userName = myApplication.getUserName();
		// The order matters. setupView creates the views and adapter that init uses through
		// openChat and refresh, and setListener needs right_tv and cancel_tv to exist.
		setupView();
		init();
		setListener();
		registerReceivers();
	}

	@Override
	public void setupView() {
		right_tv = (TextView) findViewById(R.id.top_right_tv);
		cancel_tv = (TextView) findViewById(R.id.chat_cancel_tv);
		more_ll = findViewById(R.id.chat_more_ll);
		input_et = (EditText) findViewById(R.id.chat_input_et);
		listView = (ListView) findViewById(R.id.chat_listview);
		messages = new ArrayList<EMMessage>();
		adapter = new MessageAdapter(messages, activity);
		listView.setAdapter(adapter);
	}

	@Override
	public void init() {
		title = getIntent().getStringExtra("title");
		// The default of -1 means unknown. setSessionInfo may fill it from the session cache, and
		// the patient-info button stays hidden while it is not positive.
		patientId = getIntent().getIntExtra("patientId", -1);
		// 医生刚同意咨询时可以直接结束咨询
		if (getIntent().getBooleanExtra("isDoctorAgree", false)) {
			cancel_tv.setVisibility(View.VISIBLE);
		}
		right_tv.setText("患者资料");
		// Read untyped so the instanceof check can tell an Easemob username (a String) from a
		// numeric user id.
		Object toUserId = getIntent().getExtras().get("toUserId");
		if (toUserId instanceof String) {
			openChat((String) toUserId);
		} else {
			// 传的是用户id，先取环信id
			task.setParameter(URLCommd.GET_EASEMOB_STATUS + "&userId=" + toUserId,
					GET_EASEMOB_STATUS, "GET");
			task.getData(null, true);
		}
	}

	/**
	 * toChatUsername must be set first, because setSessionInfo, the status URL and getConversation
	 * all key on it.
	 */
	private void openChat(String username) {
		toChatUsername = username;
		setSessionInfo();
		task.setParameter(URLCommd.GET_CHAT_STATUS + "&doctorId=" + Constant.USERID
				+ "&easemobId=" + toChatUsername, GET_CHAT_STATUS, "GET");
		task.getData(null, true);
		refresh();
		// 已读后刷新消息列表和未读数
		SuizhenUtil.refreshMessage(activity);
	}

	/**
	 * 标题和患者id没有传入时从会话列表（SESSION_LIST）中取，会话列表里也没有时标题用服务器给的对方名字
	 */
	@SuppressWarnings("unchecked")
	private void setSessionInfo() {
		// The cache maps Easemob usernames to ConsultApply entries. If the map or the entry is
		// missing, title and patientId are left as they were.
		Map<String, ConsultApply> consultApplys = (Map<String, ConsultApply>) myApplication.cacheMap
				.get(SESSION_LIST);
		ConsultApply consultApply = consultApplys == null ? null : consultApplys.get(toChatUsername);
		if (consultApply != null) {
			if (!StringUtil.notEmpty(title)) {
				title = consultApply.getNickName();
			}
			// An id passed in the intent wins; the cached default patient is used only when no
			// positive id was given.
			if (patientId <= 0 && consultApply.getDefaultPatientId() != null) {
				patientId = consultApply.getDefaultPatientId();
			}
		}
		// The title falls back in order: the given or cached title, then the server's nickName,
		// then the raw username. When the screen is opened with a String id, nickName is still
		// null, so the username shows if no title exists.
		setTitle(StringUtil.notEmpty(title) ? title : StringUtil.notEmpty(nickName) ? nickName : toChatUsername);
		right_tv.setVisibility(patientId > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns false here and true in ChatGroupActivity. It picks the send path, whether sender
	 * names show, and whether onResume refreshes the session.
	 */
	protected boolean isGroup() {
		return false;
	}

	@Override
	public void setListener() {
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input_et.getText().toString());
			}
		});
		findViewById(R.id.chat_more_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the extra-actions panel; the fast-reply result also hides it.
				more_ll.setVisibility(more_ll.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		findViewById(R.id.chat_fast_reply_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, FastReplyListActivity.class),
						REQUEST_FAST_REPLY);
			}
		});
		findViewById(R.id.chat_article_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendArticle();
			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfo();
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtils.MyWhether(activity, "确定结束本次咨询？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelConsulting();
					}
				});
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is the list index, because the adapter is backed by this same
				// messages list.
				EMMessage message = messages.get(position);
				if (message.getType() == EMMessage.Type.IMAGE) {
					// Passes the ImageView inside the tapped row, so onImageClick saves the bitmap
					// currently shown there.
					onImageClick((ImageView) view.findViewById(R.id.chat_image_iv));
				} else if (message.getType() == EMMessage.Type.VOICE) {
					playVoice(((VoiceMessageBody) message.getBody()).getRemoteUrl());
				}
			}
		});
	}

	/**
	 * 发送患教文章（文章和链接由 PatientTeachSendActivity 发到本会话）
	 */
	protected void sendArticle() {
		Intent intent = new Intent(activity, PatientTeachSendActivity.class);
		intent.putExtra("easemobId", toChatUsername);
		intent.putExtra("patientId", patientId);
		startActivity(intent);
	}

	/**
	 * 患者资料，其中的发消息按钮直接回到本界面
	 */
	protected void showInfo() {
		Intent intent = new Intent(activity, PatientDetailActivity.class);
		intent.putExtra("patientId", patientId);
		intent.putExtra("type", PatientDetailActivity.SET_LAYOUT_ADD);
		intent.putExtra("isClose", true);
		startActivity(intent);
	}

	/**
	 * 把聊天中的图片存入患者病历
	 */
	protected void onImageClick(final ImageView imageView) {
		MyUtils.MyWhether(activity, "将图片存入病历？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, AddPatientInfoActivity.class);
				// The shown bitmap is written to a file, and the file path is passed on so the
				// case-record screen can attach it to this patient.
				intent.putExtra("path", GetImageBack.saveBitmapToFile(((BitmapDrawable) imageView
						.getDrawable()).getBitmap()));
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		});
	}

	private void cancelConsulting() {
		// Uses the shared task with the CANCEL_CONSULTING id; on success, succes hides the
		// end-consult button.
		task.setParameter(URLCommd.CANCEL_CONSULTING, CANCEL_CONSULTING, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobId", toChatUsername);
		task.getData(ParseJsonOut.parsJsonFromMapToPost(map), true);
	}

	private void sendText(String content) {
		if (!StringUtil.notEmpty(content)) {
			t("请输入消息内容");
			return;
		}
		// Text typed before the username has been resolved is silently kept in the box rather than
		// sent.
		if (toChatUsername == null) {
			return;
		}
		if (isGroup()) {
			SuizhenUtil.sendMsgInBackgroundByGroup(content, toChatUsername, activity);
		} else {
			SuizhenUtil.sendMsgInBackground(content, toChatUsername, activity);
		}
		// The box is cleared, then refresh rereads the SDK conversation so the list shows what
		// sending added.
		input_et.setText("");
		refresh();
		SuizhenUtil.refreshMessage(activity);
	}

	/**
	 * 当前会话，还没有消息时为 null（不新建会话，群聊的会话由发群消息建立）
	 */
	private EMConversation getConversation() {
		if (toChatUsername == null) {
			return null;
		}
		// Only existing conversations are looked up; a chat with no messages yet yields null, and
		// refresh then shows an empty list.
		return EMChatManager.getInstance().getAllConversations().get(toChatUsername);
	}

	/**
	 * 重新读取会话中的消息并标记为已读
	 */
	protected void refresh() {
		// Clearing and refilling keeps the list identical to the conversation's current messages,
		// with no duplicates on repeated refreshes.
		messages.clear();
		EMConversation conversation = getConversation();
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			// Clearing the unread count here is what makes the SuizhenUtil.refreshMessage calls
			// after refresh see this chat as read.
			conversation.resetUnreadMsgCount();
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last message of the conversation.
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * 下载（已下载的不再下载）并播放语音
	 */
	private void playVoice(final String url) {
		// Voice files are cached under myDoctor on external storage, named by the last URL
		// segment. For example, a URL ending in /voice/123.amr is stored as myDoctor/123.amr.
		final String dir = Environment.getExternalStorageDirectory() + "/myDoctor";
		final String fileName = url.substring(url.lastIndexOf("/") + 1);
		final String path = dir + "/" + fileName;
		new Thread() {
			@Override
			public void run() {
				// run is called directly rather than start, so it executes on this background
				// thread before the playback step is posted to the UI thread.
				new DownloadVoiceThread(url, path, fileName, dir).run();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						// The previous player is released first, so only one voice message plays
						// at a time.
						if (player != null) {
							player.release();
						}
						// MediaPlayer.create returns null when the file cannot be prepared, for
						// example if the download failed, and that case shows the failure toast.
						player = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
						if (player != null) {
							player.start();
						} else {
							t("语音播放失败");
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a fast-reply pick that returned code 8 with data fills the input; cancelling leaves
		// it unchanged.
		if (requestCode == REQUEST_FAST_REPLY && resultCode == RESULT_FAST_REPLY && data != null) {
			input_et.setText(data.getStringExtra("message"));
			// Puts the cursor after the inserted reply so the doctor can keep typing.
			input_et.setSelection(input_et.getText().length());
			more_ll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 文章等由其它界面发出，回来时重新读取
		refresh();
		// The session lookup runs only for single chats whose username is already known.
		if (toChatUsername != null && !isGroup()) {
			SuizhenUtil.getSessionListByUser(toChatUsername, activity);
		}
	}

	@Override
	public void succes(int requestId, String data) {
		super.succes(requestId, data);
		switch (requestId) {
		case GET_EASEMOB_STATUS:
			// nickName is stored before openChat, so setSessionInfo can use it as the title
			// fallback.
			nickName = ParseJson.parserDataByKey(data, "nickName");
			openChat(ParseJson.parserDataByKey(data, "easemobId"));
			break;
		case GET_CHAT_STATUS:
			ChatStatus chatStatus = ParseJson.parserObject(data, ChatStatus.class, "chatStatus");
			// 咨询已通过时可以结束咨询
			if (chatStatus != null && Integer.valueOf(1).equals(chatStatus.getIsAccept())) {
				cancel_tv.setVisibility(View.VISIBLE);
			}
			break;
		case CANCEL_CONSULTING:
			t("咨询已结束");
			cancel_tv.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 处理 cmd 广播
	 */
	protected void onCmd(int cmd) {
		switch (cmd) {
		// Re-running setSessionInfo applies a title or patient id that reached the session cache
		// after the screen opened.
		case CMD_UPDATE_NOW_CHAT:// 会话列表已更新
			setSessionInfo();
			break;
		case CMD_UPDATE_CHAT_LIST:
			refresh();
			break;
		}
	}

	private void registerReceivers() {
		IntentFilter msgFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// 比主界面（3）先收到，当前会话的消息不再提示
		msgFilter.setPriority(5);
		registerReceiver(msgReceiver, msgFilter);
		registerReceiver(cmdReceiver, new IntentFilter(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction()));
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages that belong to the open conversation are handled; all others pass on
			// unchanged to lower-priority receivers.
			EMConversation conversation = getConversation();
			if (conversation != null
					&& conversation.getMessage(intent.getStringExtra("msgid")) != null) {
				refresh();
				SuizhenUtil.refreshMessage(activity);
				// Stops the ordered broadcast, so lower-priority receivers do not also notify
				// about a message the doctor is already viewing.
				abortBroadcast();
			}
		}
	};

	private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of -1 matches no case in onCmd, so an intent without a cmd extra is
			// ignored.
			onCmd(intent.getIntExtra("cmd", -1));
		}
	};

	@Override
	protected void onDestroy() {
		// Set before anything is released, so a voice download still in progress does not start a
		// new player afterwards.
		destroyed = true;
		// Both receivers are registered in onCreate and unregistered here, one call for each.
		unregisterReceiver(msgReceiver);
		unregisterReceiver(cmdReceiver);
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	/**
	 * 消息列表：自己发的靠右，收到的靠左；群聊中显示发送人
	 */
	private class MessageAdapter extends MyBaseAdapter<EMMessage> {

		/**
		 * The list is kept by reference, so changes made by refresh show after
		 * notifyDataSetChanged.
		 */
		public MessageAdapter(List<EMMessage> data, Context context) {
			this.data = data;
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; the holder stores the looked-up child views in the row's tag so
			// they are found only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_chat_message, null);
				holder.time_tv = (TextView) convertView.findViewById(R.id.chat_time_tv);
				holder.content_ll = (LinearLayout) convertView.findViewById(R.id.chat_content_ll);
				holder.name_tv = (TextView) convertView.findViewById(R.id.chat_name_tv);
				holder.text_tv = (TextView) convertView.findViewById(R.id.chat_text_tv);
				holder.image_iv = (ImageView) convertView.findViewById(R.id.chat_image_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = getItem(position);
			// A message is drawn on the right only when its sender equals our own Easemob
			// username.
			boolean isSend = message.getFrom().equals(userName);
			holder.time_tv.setText(MyUtils.getDateNameByStr(MyUtils.getDate(
					new Date(message.getMsgTime()), "yyyy-MM-dd HH:mm:ss")));
			holder.content_ll.setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);
			// Sender names are shown only for received messages in group chat.
			holder.name_tv.setVisibility(isGroup() && !isSend ? View.VISIBLE : View.GONE);
			String sender = senderNames.get(message.getFrom());
			// The name is always set, even to blank, so a recycled row never keeps another
			// message's name. It stays blank until the member list has loaded.
			holder.name_tv.setText(sender == null ? "" : sender);
			holder.text_tv.setBackgroundColor(isSend ? 0xFFA5D6A7 : Color.WHITE);
			// Visibility is reset on every bind because a recycled row may last have shown an
			// image.
			holder.text_tv.setVisibility(View.VISIBLE);
			holder.image_iv.setVisibility(View.GONE);
			if (message.getType() == EMMessage.Type.TXT) {
				holder.text_tv.setText(((TextMessageBody) message.getBody()).getMessage());
			} else if (message.getType() == EMMessage.Type.IMAGE) {
				holder.text_tv.setVisibility(View.GONE);
				holder.image_iv.setVisibility(View.VISIBLE);
				loader.displayImage(((ImageMessageBody) message.getBody()).getRemoteUrl(),
						holder.image_iv);
			} else if (message.getType() == EMMessage.Type.VOICE) {
				holder.text_tv.setText("[语音] 点击播放");
			} else {
				// Every type other than text, image or voice is labelled as a location.
				holder.text_tv.setText("[位置]");
			}
			return convertView;
		}

		class ViewHolder {
			TextView time_tv;
			LinearLayout content_ll;
			TextView name_tv;
			TextView text_tv;
			ImageView image_iv;
		}
	}
}
