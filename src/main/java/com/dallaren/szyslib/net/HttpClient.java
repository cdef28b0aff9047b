/*
 * Synchronous HTTP helpers built on HttpURLConnection. Every request URL goes through open, which
 * percent-encodes it with encodeUrl and sets the timeouts and charset header; HttpPostUtil reuses
 * encodeUrl for uploads. doPost, doGet and sendDate read the body through readResponse and turn
 * any IOException or non-200 status into "". downLoadFileTwo reports a status JSON instead, and
 * sendPic hands the multipart work to HttpPostUtil. Each connection is disconnected in a finally
 * block, whether the call succeeds or fails.
 */
package com.dallaren.szyslib.net;

import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求。每个方法都在调用线程上同步执行，须在后台线程调用（MyAsyncTask 的 doInBackground）。
 * 成功返回服务器回复的文字；失败（连接异常或 HTTP 状态不是 200）返回 ""，调用方把 "" 当作
 * 服务器故障处理。
 */
public class HttpClient {

	private static final String TAG = "HttpClient";
	private static final String CHARSET = "UTF-8";
	/**
	 * The values are in milliseconds: 30 s to connect, and 60 s between reads once connected.
	 */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;
	/** URL 中可以原样出现的标点，其余非字母数字字符按 UTF-8 百分号编码 */
	private static final String URL_SAFE_CHARS = "-._~:/?#[]@!$&'()*+,;=%";

	/**
	 * POST 表单，data 是已拼好的表单体，例如 "jsonReq={...}"，原样发送。
	 */
	public static String doPost(String url, String data) {
		MyLog.log(TAG, "POST " + url + " " + data);
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			// With null data the request is still sent, with an empty body.
			if (data != null) {
				out.write(data.getBytes(CHARSET));
			}
			out.flush();
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	/**
	 * GET，参数已在 url 的查询串里。
	 */
	public static String doGet(String url) {
		MyLog.log(TAG, "GET " + url);
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	/**
	 * 把本地图片 path 作为 multipart 的文件字段 fileName（调用方传 "files"）上传到 url。
	 */
	public static String sendPic(String path, String fileName, String url) {
		MyLog.log(TAG, "UPLOAD " + url + " " + path);
		try {
			HttpPostUtil uploader = new HttpPostUtil(url);
			uploader.addFileParameter(fileName, new File(path));
			String result = new String(uploader.send(), CHARSET);
			MyLog.log(TAG, "result:" + result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 下载 url 的内容写进 file（覆盖原有内容）。下载的是静态文件而不是接口回复，所以返回给
	 * 调用方的是状态 JSON：成功为 {"status":"Ok"}，失败为 {"status":"Error"}。
	 */
	public static String downLoadFileTwo(String url, File file) {
		MyLog.log(TAG, "DOWNLOAD " + url + " -> " + file.getAbsolutePath());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", "Error");
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			// On a non-200 status the file is never opened, and the status stays "Error". If a
			// read fails partway through, the file keeps the partial bytes and the status still
			// stays "Error".
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					out.close();
					in.close();
				}
				map.put("status", "Ok");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ParseJsonOut.parsJsonFromMap(map).toString();
	}

	/**
	 * 读出流中全部文字并关闭流
	 */
	public static String readAsString(InputStream in, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		try {
			char[] buffer = new char[1024];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * POST 一个表单字段：key=date（date 按 UTF-8 做 URL 编码）。
	 */
	public static String sendDate(String url, String key, String date) {
		try {
			// doPost sends its data verbatim, so the value is form-encoded here; for example "a
			// b&c" becomes "a+b%26c".
			return doPost(url, key + "=" + URLEncoder.encode(date, CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Encoding is applied to every URL, so callers may pass raw text in query strings.
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestProperty("Charset", CHARSET);
		return conn;
	}

	/**
	 * 状态 200 时返回回复文字，否则返回 ""。
	 */
	private static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			MyLog.log(TAG, "HTTP " + code);
			return "";
		}
		// readAsString closes the input stream itself.
		String result = readAsString(conn.getInputStream(), CHARSET);
		MyLog.log(TAG, "result:" + result);
		return result;
	}

	/**
	 * 调用方拼进 URL 的参数大多没有编码（中文、空格、JSON 的引号和花括号）。这些字符按 UTF-8
	 * 百分号编码，已是 %XX 的部分和 URL 的分隔符保持不变，服务器解码后得到原来的文字。
	 */
	static String encodeUrl(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// '%' is in the kept set, so an already encoded "%E5" passes through unchanged instead
			// of becoming "%25E5".
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| URL_SAFE_CHARS.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				// Each other character becomes its UTF-8 bytes in %XX form. For example {"a":1}
				// becomes %7B%22a%22:1%7D, and the one character 张 becomes the three escapes
				// %E5%BC%A0.
				int end = i + 1;
				// A surrogate pair is encoded as one code point.
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				for (byte b : url.substring(i, end).getBytes(CHARSET)) {
					// The mask turns a signed byte into 0..255, so %02X always gives two digits:
					// (byte)0xE5 is -27, which becomes 229 and then "E5".
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				// i is set to the last consumed index, because the loop's i++ then moves past it.
				i = end - 1;
			}
		}
		return sb.toString();
	}
}
