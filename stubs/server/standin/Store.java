package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器的数据：表名 -> 行。行的键就是接口里的 JSON 字段名，行之间用 id 相连。
 * 表在第一次用到时建立，没有固定的表结构。
 */
public class Store {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	/** 新 id 从这里开始的表（机构号与用户共用上传参数 userId，id 段分开才能区分） */
	private static final Map<String, Integer> FIRST_ID = new HashMap<String, Integer>();
	static {
		FIRST_ID.put("userId", 1001);
		FIRST_ID.put("organizationId", 9001);
	}

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

	/** 表的行（同一个可改的 List，测试可直接读写） */
	public synchronized List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> t = tables.get(table);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(table, t);
		}
		return t;
	}

	/** 加一行，idKey 取该表已有最大 id 加一 */
	public synchronized Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
		Integer first = FIRST_ID.get(idKey);
		int max = first == null ? 0 : first - 1;
		for (Map<String, Object> r : rows(table)) {
			max = Math.max(max, toInt(r.get(idKey), 0));
		}
		row.put(idKey, max + 1);
		rows(table).add(row);
		return row;
	}

	/** 第一条 key 等于 value 的行，没有时为 null */
	public synchronized Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> r : rows(table)) {
			if (eq(r.get(key), value)) {
				return r;
			}
		}
		return null;
	}

	/** 满足全部 键,值 对的行 */
	public synchronized List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2) {
				ok &= eq(r.get((String) kv[i]), kv[i + 1]);
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	/** 删除满足条件的行，返回删除的行数 */
	public synchronized int delete(String table, Object... kv) {
		List<Map<String, Object>> gone = where(table, kv);
		rows(table).removeAll(gone);
		return gone.size();
	}

	/** 读入 seed.json：{"表名":[行,...],...} */
	@SuppressWarnings("unchecked")
	public synchronized void load(File seed) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(seed), "UTF-8");
		try {
			Map<String, Object> all = (Map<String, Object>) norm(GSON.fromJson(in, Object.class));
			for (Map.Entry<String, Object> e : all.entrySet()) {
				for (Object row : (List<Object>) e.getValue()) {
					rows(e.getKey()).add((Map<String, Object>) row);
				}
			}
		} finally {
			in.close();
		}
	}

	/** 解析 JSON 文字；整数为 Integer（超出范围为 Long），对象为可改的 LinkedHashMap */
	static Object parse(String json) {
		return norm(GSON.fromJson(json, Object.class));
	}

	@SuppressWarnings("unchecked")
	static Object norm(Object o) {
		if (o instanceof Long && (Long) o == ((Long) o).intValue()) {
			return ((Long) o).intValue();
		} else if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				m.put(e.getKey(), norm(e.getValue()));
			}
			return m;
		} else if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (List<Object>) o) {
				l.add(norm(x));
			}
			return l;
		}
		return o;
	}

	/** 值的文字：整数不带小数点，null 为 "" */
	static String str(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	static boolean eq(Object a, Object b) {
		return a != null && b != null && str(a).equals(str(b));
	}

	/** 开头的整数（"6@isOverDue=2" 为 6），没有时为 def */
	static int toInt(Object o, int def) {
		String s = str(o).trim();
		int end = 0;
		if (end < s.length() && s.charAt(end) == '-') {
			end++;
		}
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		try {
			return Integer.parseInt(s.substring(0, end));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double toDouble(Object o) {
		try {
			return Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
