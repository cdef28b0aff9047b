/*
 * Stand-in for the Easemob chat SDK's EMCallBack: the result of login and sendMessage in the
 * local chat stand-in (com.easemob.chat.EMChatManager).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
