/*
 * Stand-in for the Easemob chat SDK's EMChatManager: a plain local chat service that lets the
 * app's code run on this machine. There is no server; every user is local.
 * - login answers onSuccess for a non-empty user name and password, onError otherwise; logout.
 * - Each user has in-memory conversations keyed by the other user's name or the group id.
 *   A sent message is kept in the sender's conversation, and a copy, counted unread, in each
 *   receiver's (for a group: every other member, see EMGroupManager).
 * - A message for the logged-in user arrives at once: an ordered new-message broadcast ("msgid"),
 *   or for a command message the command broadcast ("msgid", "message"); command messages are
 *   not kept in conversations. A message for a user who is not logged in arrives at that user's
 *   next login, followed by the offline broadcast ("fromuser", "fromgroup").
 * - Reading a conversation (resetUnreadMsgCount) sends each sender a read receipt: the ack
 *   broadcast ("msgid", "from" = the reader), at once or at the sender's next login.
 * - Broadcasts are held back until EMChat.setAppInited, when the app has registered its receivers.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final String ACTION_NEW_MESSAGE = "com.easemob.chat.NEW_MESSAGE";
	private static final String ACTION_ACK_MESSAGE = "com.easemob.chat.ACK_MESSAGE";
	private static final String ACTION_OFFLINE_MESSAGE = "com.easemob.chat.OFFLINE_MESSAGE";
	private static final String ACTION_CMD_MESSAGE = "com.easemob.chat.CMD_MESSAGE";
	/** onError code of a login without user name or password. */
	private static final int ERROR_INVALID_LOGIN = -1001;
	/** onError code of a message sent while nobody is logged in. */
	private static final int ERROR_NOT_LOGGED_IN = -1002;

	private static final EMChatManager instance = new EMChatManager();

	private Context context;
	boolean debugMode;
	private boolean appInited;
	private final List<Intent> heldBroadcasts = new ArrayList<Intent>();
	private volatile String currentUser;
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	/** user name -> that user's conversations */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	/** user name -> messages that arrived while the user was not logged in */
	private final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();
	/** user name -> read receipts for that user that came while the user was not logged in */
	private final Map<String, List<Intent>> offlineAcks = new HashMap<String, List<Intent>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	void init(Context context) {
		this.context = context.getApplicationContext();
	}

	synchronized void setAppInited() {
		appInited = true;
		for (Intent intent : heldBroadcasts) {
			broadcast(intent);
		}
		heldBroadcasts.clear();
	}

	String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return ACTION_NEW_MESSAGE;
	}

	public String getAckMessageBroadcastAction() {
		return ACTION_ACK_MESSAGE;
	}

	public String getOfflineMessageBroadcastAction() {
		return ACTION_OFFLINE_MESSAGE;
	}

	public String getCmdMessageBroadcastAction() {
		return ACTION_CMD_MESSAGE;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** The stand-in shows no notifications, so there is nothing to clear when an activity resumes. */
	public void activityResumed() {
	}

	public void login(String username, String password, EMCallBack callBack) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callBack.onError(ERROR_INVALID_LOGIN, "user name or password is empty");
			return;
		}
		List<ConnectionListener> listeners;
		synchronized (this) {
			currentUser = username;
			log("login " + username);
			deliverOffline(username);
			listeners = new ArrayList<ConnectionListener>(connectionListeners);
		}
		for (ConnectionListener listener : listeners) {
			listener.onConnected();
		}
		callBack.onSuccess();
	}

	public void logout() {
		List<ConnectionListener> listeners;
		synchronized (this) {
			log("logout " + currentUser);
			currentUser = null;
			listeners = new ArrayList<ConnectionListener>(connectionListeners);
		}
		for (ConnectionListener listener : listeners) {
			listener.onDisConnected(null);
		}
	}

	/** The conversations are in memory already; nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversationsOf(currentUser));
	}

	/** The conversation with this user, created empty if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username, false);
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		Hashtable<String, EMConversation> own = conversationsOf(currentUser);
		EMConversation conversation = own.get(username);
		if (conversation == null || conversation.isGroup() != isGroup) {
			return false;
		}
		own.remove(username);
		return true;
	}

	/** A message of the logged-in user's conversations, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callBack) {
		boolean sent = false;
		synchronized (this) {
			if (currentUser != null) {
				message.from = currentUser;
				log("send " + message);
				deliver(message);
				sent = true;
			}
		}
		if (!sent) {
			callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
		} else {
			callBack.onSuccess();
		}
	}

	private void deliver(EMMessage message) {
		boolean group = message.chatType == EMMessage.ChatType.GroupChat;
		boolean cmd = message.body instanceof CmdMessageBody;
		Set<String> receivers;
		if (group) {
			receivers = new LinkedHashSet<String>(EMGroupManager.getInstance().join(message.to, message.from).members);
			receivers.remove(message.from);
		} else {
			receivers = Collections.singleton(message.to);
		}
		// A message to oneself is kept once, as received.
		if (!cmd && !receivers.contains(message.from)) {
			conversation(message.from, message.to, group).addMessage(message);
		}
		for (String receiver : receivers) {
			EMMessage received = message.copy();
			if (!cmd) {
				received.unread = true;
				conversation(receiver, group ? message.to : message.from, group).addMessage(received);
			}
			if (receiver.equals(currentUser)) {
				broadcast(arrivalIntent(received));
			} else {
				listOf(offlineMessages, receiver).add(received);
			}
		}
	}

	private void deliverOffline(String username) {
		List<EMMessage> messages = offlineMessages.remove(username);
		if (messages != null) {
			Set<String> users = new LinkedHashSet<String>();
			Set<String> groups = new LinkedHashSet<String>();
			for (EMMessage message : messages) {
				broadcast(arrivalIntent(message));
				if (message.chatType == EMMessage.ChatType.GroupChat) {
					groups.add(message.to);
				} else {
					users.add(message.from);
				}
			}
			Intent intent = new Intent(ACTION_OFFLINE_MESSAGE);
			intent.putExtra("fromuser", users.toArray(new String[users.size()]));
			intent.putExtra("fromgroup", groups.toArray(new String[groups.size()]));
			broadcast(intent);
		}
		List<Intent> acks = offlineAcks.remove(username);
		if (acks != null) {
			for (Intent intent : acks) {
				broadcast(intent);
			}
		}
	}

	/** Called when the receiver (the logged-in user) has read a one-to-one message. */
	synchronized void sendReadAck(EMMessage message) {
		Intent intent = new Intent(ACTION_ACK_MESSAGE);
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.to);
		if (message.from.equals(currentUser)) {
			broadcast(intent);
		} else {
			listOf(offlineAcks, message.from).add(intent);
		}
	}

	private Intent arrivalIntent(EMMessage message) {
		Intent intent;
		if (message.body instanceof CmdMessageBody) {
			intent = new Intent(ACTION_CMD_MESSAGE);
			intent.putExtra("message", message);
		} else {
			intent = new Intent(ACTION_NEW_MESSAGE);
		}
		intent.putExtra("msgid", message.getMsgId());
		return intent;
	}

	private void broadcast(Intent intent) {
		if (!appInited) {
			heldBroadcasts.add(intent);
			return;
		}
		log("broadcast " + intent.getAction() + " " + intent.getExtras());
		intent.setPackage(context.getPackageName());
		context.sendOrderedBroadcast(intent, null);
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		String key = user == null ? "" : user;
		Hashtable<String, EMConversation> own = conversations.get(key);
		if (own == null) {
			own = new Hashtable<String, EMConversation>();
			conversations.put(key, own);
		}
		return own;
	}

	private EMConversation conversation(String owner, String username, boolean group) {
		Hashtable<String, EMConversation> own = conversationsOf(owner);
		EMConversation conversation = own.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, group);
			own.put(username, conversation);
		}
		return conversation;
	}

	private static <T> List<T> listOf(Map<String, List<T>> map, String user) {
		List<T> list = map.get(user);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(user, list);
		}
		return list;
	}

	private void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
