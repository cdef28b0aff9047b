/*
 * Stand-in for the Easemob chat SDK's ConnectionListener: told by the local EMChatManager when a
 * user logs in (onConnected) and logs out (onDisConnected with a null reason).
 */
package com.easemob.chat;

public interface ConnectionListener {

	void onConnected();

	void onDisConnected(String errorString);

	void onConnecting(String progress);

	void onReConnecting();

	void onReConnected();
}
