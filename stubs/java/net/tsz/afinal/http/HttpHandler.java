/*
 * Stand-in for afinal's HttpHandler: a running FinalHttp request; stop() ends it, and no callback
 * follows.
 */
package net.tsz.afinal.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/** The request's connection, so that stop() can break a blocked read. */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (stopped) {
			connection.disconnect();
		}
	}
}
