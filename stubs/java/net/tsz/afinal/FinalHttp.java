/*
 * Stand-in for afinal's FinalHttp: download() fetches a URL over HTTP (HttpURLConnection) into a
 * file on a background thread and reports progress, success and failure through AjaxCallBack on
 * the main thread. With isResume it continues a partly downloaded file (HTTP Range); the returned
 * HttpHandler stops it.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, AjaxParams params, final String target,
			final boolean isResume, final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(handler, url, new File(target), isResume, callBack);
			}
		}).start();
		return handler;
	}

	private void load(HttpHandler<File> handler, String url, final File file, boolean isResume,
			final AjaxCallBack<File> callBack) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			long done = isResume && file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			handler.setConnection(connection);
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			final int code = connection.getResponseCode();
			if (code >= 300) {
				final String message = connection.getResponseMessage();
				post(handler, new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException("HTTP " + code + " " + message), code, message);
					}
				});
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// The server sends the whole file: start again.
				done = 0;
			}
			int length = connection.getContentLength();
			long count = length < 0 ? -1 : done + length;
			in = connection.getInputStream();
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(file, done > 0);
			byte[] buffer = new byte[8192];
			// Progress is reported once per whole percent.
			long reported = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (handler.isStopped()) {
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				if (count > 0 && done * 100 / count != reported) {
					reported = done * 100 / count;
					postLoading(handler, callBack, count, done);
				}
			}
			if (count > 0 && done < count) {
				throw new IOException("connection closed at " + done + " of " + count + " bytes");
			}
			out.close();
			out = null;
			if (count <= 0 && done > 0) {
				// Size unknown until the end.
				postLoading(handler, callBack, done, done);
			}
			post(handler, new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			post(handler, new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postLoading(HttpHandler<File> handler, final AjaxCallBack<File> callBack,
			final long count, final long current) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	/** Runs the report on the main thread unless the download was stopped. */
	private void post(final HttpHandler<File> handler, final Runnable report) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStopped()) {
					report.run();
				}
			}
		});
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
