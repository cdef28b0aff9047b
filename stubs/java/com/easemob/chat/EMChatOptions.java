/*
 * Stand-in for the Easemob chat SDK's EMChatOptions: the notification and invitation settings the
 * app gives the chat service. The local stand-in keeps them; it shows no notifications itself.
 */
package com.easemob.chat;

public class EMChatOptions {

	boolean acceptInvitationAlways;
	boolean notificationEnable;
	boolean showNotificationInBackgroud;
	boolean noticeBySound;
	boolean noticedByVibrate;
	boolean useSpeaker;
	OnNotificationClickListener onNotificationClickListener;
	OnMessageNotifyListener notifyListener;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotificationEnable(boolean value) {
		notificationEnable = value;
	}

	public void setShowNotificationInBackgroud(boolean value) {
		showNotificationInBackgroud = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}
