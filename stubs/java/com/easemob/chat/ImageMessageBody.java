/*
 * Stand-in for the Easemob chat SDK's ImageMessageBody: where an image message's picture is kept
 * (remote URL) and the secret that opens it.
 */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {

	private final String remoteUrl;
	private final String secret;

	public ImageMessageBody(String remoteUrl, String secret) {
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
