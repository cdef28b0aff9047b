/*
 * Answers every /a/ request on one HttpServer: index.php merges query, form, JSON and multipart
 * fields into a Req for Commands, and other paths go to a Commands page, an uploaded file, a seed
 * file, a placeholder PNG or a 404. The Store is loaded once in the constructor and shared with
 * Commands, and any RuntimeException becomes a 500 reply.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 应用服务器的替身：只听 127.0.0.1，接口在 /a/index.php?...&cmd=NAME，上传的文件和几个网页在
 * /a/<路径>。数据放在内存（Store），启动时读 stubs/server/seed.json。
 * 单独运行：java standin.StandInServer [端口]
 */
public class StandInServer {

	/** 程序目录（seed.json 与 files/），默认是仓库里的 stubs/server */
	static final File HOME = new File(System.getProperty("standin.dir", "stubs/server"));

	private static StandInServer shared;

	private final HttpServer http;
	private final Store store = new Store();
	private final Commands commands;
	final File uploadDir;

	public StandInServer(int port) throws IOException {
		store.load(new File(HOME, "seed.json"));
		uploadDir = Files.createTempDirectory("standin-upload").toFile();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		commands = new Commands(this, store);
		http.createContext("/a/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
	}

	/** 本 JVM（Robolectric 沙箱）里的那一个，第一次调用时在空闲端口启动 */
	public static synchronized StandInServer shared() throws IOException {
		if (shared == null) {
			shared = new StandInServer(0);
		}
		return shared;
	}

	/** 应用的 Constant.IMG_URL */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/a/";
	}

	/** 应用的 URLCommd.GET_TEXT_MESSAGE（取签名令牌） */
	public String portalUrl() {
		return url() + "index.php?f=c_ajax&c=CAjax&m=getTextMessage";
	}

	/** 某表的行，测试可读可改 */
	public List<Map<String, Object>> rows(String table) {
		return store.rows(table);
	}

	/** 全部数据，测试可直接加行 */
	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		// substring(3) drops the leading "/a/", so "/a/index.php" becomes "index.php".
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(3);
		if (path.equals("index.php")) {
			Req r = new Req();
			r.rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
			form(r.rawQuery, r.p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			} else {
				body(new String(body, "UTF-8"), r);
			}
			if (r.s("cmd").equals("exportExcelSzwq")) {
				ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"survey.csv\"");
				send(ex, 200, "text/csv; charset=UTF-8", commands.export(r));
				return;
			}
			String reply = commands.run(r);
			if (Boolean.getBoolean("standin.log")) {
				System.out.println("[standin] " + r.s("cmd") + r.s("m") + " " + r.p + " -> " + reply);
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.getBytes("UTF-8"));
			return;
		}
		byte[] page = commands.page(path, ex.getRequestURI().getRawQuery());
		File f = new File(uploadDir, path);
		if (!f.isFile()) {
			f = new File(HOME, "files/" + path);
		}
		if (path.contains("..")) {
			send(ex, 403, "text/plain", new byte[0]);
		} else if (page != null) {
			send(ex, 200, "text/html; charset=UTF-8", page);
		} else if (f.isFile()) {
			send(ex, 200, contentType(path), readAll(new FileInputStream(f)));
		} else if (path.startsWith("stock/") || path.startsWith("qrcode/")) {
			// 平台自带的图（文章封面、机构号背景、银行图标、活动图）与二维码：占位图
			send(ex, 200, "image/png", png(path.hashCode()));
		} else {
			send(ex, 404, "text/plain", ("没有 " + path).getBytes("UTF-8"));
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".html") || p.endsWith(".php")) {
			return "text/html; charset=UTF-8";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".mp3") || p.endsWith(".amr")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	/**
	 * a=1&b=2。应用的参数大多没有编码，出现 "&&"、开头的 "&"、重复的键；重复时非空的后值为准。
	 */
	static void form(String text, Map<String, Object> out) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty() || eq == 0) {
				continue;
			}
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			// An empty value never replaces an existing one, so "a=1&a=" keeps "1", while "a=&a=2"
			// ends with "2".
			if (!v.isEmpty() || !out.containsKey(k)) {
				out.put(k, v);
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * POST 体：jsonReq=<JSON>，JSON 有的原样、有的整段 URL 编码；其它按表单读。JSON 里的字段并入参数，
	 * 查询串里的 jsonReq（GJ）也一样。
	 */
	@SuppressWarnings("unchecked")
	static void body(String body, Req r) {
		if (body.startsWith("jsonReq=")) {
			r.p.put("jsonReq", body.substring(8));
		} else if (!body.isEmpty()) {
			form(body, r.p);
		}
		if (r.has("jsonReq")) {
			String raw = r.p.get("jsonReq").toString();
			Object json = null;
			try {
				json = Store.parse(raw);
			} catch (RuntimeException e) {
				// URL 编码过的
			}
			if (!(json instanceof Map) && !(json instanceof List)) {
				try {
					json = Store.parse(decode(raw));
				} catch (RuntimeException e) {
					json = null;
				}
			}
			r.json = json;
			if (json instanceof Map) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) json).entrySet()) {
					Object v = e.getValue();
					// PE 的值都是文字（"doctorId":"12"），id 一律存成数字
					if (e.getKey().endsWith("Id") && v instanceof String && ((String) v).matches("-?\\d{1,9}")) {
						v = Integer.valueOf((String) v);
					}
					r.p.put(e.getKey(), v);
				}
			}
		}
	}

	/** multipart/form-data：文字字段并入参数，文件放进 r.file */
	static void multipart(byte[] body, String boundary, Req r) throws IOException {
		String text = new String(body, "ISO-8859-1");
		String sep = "--" + boundary;
		int at = text.indexOf(sep);
		while (at >= 0) {
			int start = at + sep.length();
			int next = text.indexOf(sep, start);
			if (next < 0 || text.startsWith("--", start)) {
				break;
			}
			String part = text.substring(start + 2, next - 2);
			int head = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (fileName != null) {
				r.fileName = fileName;
				r.file = content.getBytes("ISO-8859-1");
			} else if (name != null) {
				r.p.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
			at = next;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 4;
		return headers.substring(s, headers.indexOf('"', s));
	}

	/** 占位图：一块纯色的 48x48 PNG，颜色由路径定 */
	static byte[] png(int seed) throws IOException {
		int w = 48;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				// Each channel is 0x60 plus seven bits of the seed, so it stays between 96 and
				// 223.
				raw[i] = (byte) (0x60 + (seed & 0x7f));
				raw[i + 1] = (byte) (0x60 + ((seed >> 8) & 0x7f));
				raw[i + 2] = (byte) (0x60 + ((seed >> 16) & 0x7f));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		byte[] idat = new byte[n];
		System.arraycopy(buf, 0, idat, 0, n);
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	/** 一次请求：查询串、POST 体与 multipart 的字段合在 p 里 */
	static final class Req {
		final Map<String, Object> p = new LinkedHashMap<String, Object>();
		String rawQuery = "";
		Object json;
		String fileName;
		byte[] file;

		String s(String k) {
			return Store.str(p.get(k));
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		int i(String k) {
			return Store.toInt(p.get(k), -1);
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("standin server: " + s.url() + "  portal: " + s.portalUrl());
	}
}
