/*
 * Builds and sends one multipart/form-data POST. Callers queue fields with addTextParameter and
 * addFileParameter, may set one content type for every file part, then call send. send writes all
 * text parts first and then all file parts, each group in the order added, followed by the closing
 * delimiter. It returns the raw response body and throws on any non-200 status. The URL is
 * percent-encoded with HttpClient.encodeUrl.
 */
package com.dallaren.szyslib.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 上传：先添加文字和文件参数，再 send。
 */
public class HttpPostUtil {

	/**
	 * The clock is read once when the class loads, so every instance shares this boundary; it must
	 * not appear inside any field value or file.
	 */
	private static final String BOUNDARY = "----SzysFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	private String url;
	private String contentType;
	/**
	 * Each entry is {name, value}.
	 */
	private List<String[]> textParams = new ArrayList<String[]>();
	/**
	 * Each entry is {name, File}, cast back to these types in writeFileParams.
	 */
	private List<Object[]> fileParams = new ArrayList<Object[]>();

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addFileParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	public void addTextParameter(String name, String value) {
		textParams.add(new String[] { name, value });
	}

	/**
	 * 文件部分的 Content-Type，例如 "audio/mpeg"。不设置时按文件名推断，推断不出用
	 * application/octet-stream。
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 发送并返回服务器回复的原始字节。HTTP 状态不是 200 或连接失败时抛出 IOException。
	 */
	public byte[] send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpClient.encodeUrl(url))
				.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeTextParams(out);
			writeFileParams(out);
			// The boundary followed by "--" marks the end of the body; without it the server
			// cannot tell where the last part ends.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// The status is read only after the body stream is closed, so the request has been
			// fully sent by then.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			return readBytes(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private void writeTextParams(DataOutputStream out) throws IOException {
		for (String[] p : textParams) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(p[0]).append("\"")
					.append(LINE_END);
			sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
			sb.append(LINE_END);
			// The CRLF after the value belongs to the delimiter that starts the next part or
			// closes the body.
			sb.append(p[1]).append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
		}
	}

	private void writeFileParams(DataOutputStream out) throws IOException {
		for (Object[] p : fileParams) {
			String name = (String) p[0];
			File file = (File) p[1];
			// One content type set through setContentType applies to every file part in this
			// upload.
			String type = contentType;
			if (type == null) {
				// The type is guessed from the file extension, for example "a.jpg" gives
				// "image/jpeg"; unknown extensions give null.
				type = URLConnection.guessContentTypeFromName(file.getName());
			}
			if (type == null) {
				type = "application/octet-stream";
			}
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(name)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(type).append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// This CRLF ends the raw file bytes before the next "--" boundary line.
			out.write(LINE_END.getBytes("UTF-8"));
		}
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
