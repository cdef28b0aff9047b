/*
 * Stand-in for the Easemob chat SDK's OnMessageNotifyListener: texts for new-message
 * notifications, kept in EMChatOptions.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {

	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
