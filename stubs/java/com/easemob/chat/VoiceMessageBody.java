/*
 * Stand-in for the Easemob chat SDK's VoiceMessageBody: where a voice message's sound is kept
 * (remote URL) and the secret that opens it.
 */
package com.easemob.chat;

public class VoiceMessageBody extends MessageBody {

	private final String remoteUrl;
	private final String secret;

	public VoiceMessageBody(String remoteUrl, String secret) {
		this.remoteUrl = remoteUrl;
		this.secret = secret;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}
}
