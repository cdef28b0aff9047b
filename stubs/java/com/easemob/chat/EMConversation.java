/*
 * Stand-in for the Easemob chat SDK's EMConversation: the messages exchanged with one user or in
 * one group, kept in memory in time order, with the count of those not read yet.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** Inserted after every message that is not newer, so the list stays in time order. */
	synchronized void addMessage(EMMessage message) {
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		messages.add(i, message);
	}

	/** The user name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public boolean getIsGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	/** Marks every message read; each sender of a one-to-one message gets a read receipt. */
	public void resetUnreadMsgCount() {
		List<EMMessage> read = new ArrayList<EMMessage>();
		synchronized (this) {
			for (EMMessage message : messages) {
				if (message.unread) {
					message.unread = false;
					read.add(message);
				}
			}
		}
		if (!group) {
			for (EMMessage message : read) {
				EMChatManager.getInstance().sendReadAck(message);
			}
		}
	}
}
