/*
 * Stand-in for afinal's AjaxCallBack: what a FinalHttp request reports, on the main thread. The
 * app overrides these and calls super, so they are empty hooks.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** count: total bytes; current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status code, or 0 when the connection failed. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
