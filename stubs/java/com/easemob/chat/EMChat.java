/*
 * Stand-in for the Easemob chat SDK's EMChat: starts the local chat stand-in (EMChatManager) with
 * the application context, sets its debug logging, and marks the app ready for broadcasts.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	public void setDebugMode(boolean debugMode) {
		EMChatManager.getInstance().debugMode = debugMode;
	}

	/** The app has registered its receivers: broadcasts held back until now are sent. */
	public void setAppInited() {
		EMChatManager.getInstance().setAppInited();
	}
}
