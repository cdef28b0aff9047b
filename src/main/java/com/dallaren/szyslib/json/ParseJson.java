/*
 * Turns server JSON text into entity objects by reflection: each field the target class declares
 * itself is looked up as a JSON key of the same name and written through setFieldValue, which
 * converts only String, Double, Integer and Long fields and maps an absent or JSON-null value to
 * "", 0.00 or -1. parserHeadData instead writes message, status and statusNum into static Constant
 * fields, which it resets first, so callers read Constant right after calling it. Errors are
 * mostly swallowed: single-object parsers return null when the text or key is unusable, list
 * parsers return null for a bad outer structure.
 */
package com.dallaren.szyslib.json;

import android.util.Log;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.util.MoneyUtil;
import com.dallaren.szyslib.util.MyLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将JSON转换为实体类
 */
public class ParseJson {
	
	/**
	 * Gates most diagnostic logging; the two message log calls in parserHeadData run regardless of
	 * this flag.
	 */
	public static boolean DEBUG = false;
	/**
	 * 解析数据返回头数据
	 * 
	 * @param objJson 请求的返回结果
	 */
	public static String parserHeadData(Object objJson) {
		// String.valueOf turns a null response into the text "null", which then fails JSON
		// parsing; the untrimmed text is returned so callers can pass it on to the other parsers.
		String returnResult = String.valueOf(objJson);
		// Resetting first stops values from an earlier response from surviving when this response
		// lacks a key.
		Constant.MESSAGE = "";
		Constant.STATUS = "";
		Constant.STATUS_NUM = -1;
		JSONObject jsonObject = null;
		try {
			// On failure jsonObject stays null, so each lookup below throws and is caught, leaving
			// Constant at "", "" and -1.
			jsonObject = new JSONObject(returnResult.trim());
		}catch(Exception e){
			if(DEBUG) MyLog.i("DXQ", "请求结果转换为json时异常！！");
		}
		// MESSAGE is assigned before "reason" is read, so a missing "reason" key skips only its
		// log line and keeps the message.
		try {
			// 提示信息
			Constant.MESSAGE = jsonObject.getString("errorMessage");
			MyLog.i("DXQ", "提示信息:" + Constant.MESSAGE);
			MyLog.i("DXQ", "提示信息reason:" + jsonObject.getString("reason"));
		}catch(Exception e){
			if(DEBUG) MyLog.i("DXQ", "获取提示信息异常！");
		}
		try {
			// status状态
			Constant.STATUS = jsonObject.getString("status");
		}catch(Exception e){
			if(DEBUG) MyLog.i("DXQ", "获取状态信息异常！");
		}
		try {
			// statusNum错误码
			Constant.STATUS_NUM = jsonObject.getInt("statusNum");
		}catch(Exception e){
			if(DEBUG) MyLog.i("DXQ", "获取错误码异常！");
		}
		return returnResult;
	}
	
	/**
	 * 根据json获取特定key的value值
	 * 
	 * @param returnResult
	 *            json字符串
	 * @param key
	 *            要获取的key
	 * @return value值
	 */
	public static String parserDataByKey(String returnResult, String key) {
		// Stays null when the text is not a JSON object or the key is absent; the exception is
		// printed, not thrown.
		String value = null;
		try {
			JSONObject jsonObject = new JSONObject(returnResult);
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 根据属性名（类中某个属性）和json对象 得到实体类对象
	 * 
	 * @param returnResult:
	 *            json字符串
	 * @param clazz:
	 *            实体类类型
	 * @param objectName:
	 *            json存放实体类字符串对象的key
	 * @return clazz对象 注意：传入类中字段的名称必须和JSON中key的名称一致
	 */
	public static <T> T parserDataByName(String returnResult,
			Class<T> clazz, String objectName) {
		// t stays null if the text is not an object, objectName does not hold an object, or clazz
		// lacks an accessible no-argument constructor; once built, per-field failures never
		// discard it, so a partly filled object is returned.
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(returnResult);
			jsonObject = jsonObject.getJSONObject(objectName);
			t = clazz.newInstance();
			// getDeclaredFields excludes superclass fields, so inherited fields are never filled.
			Field[] fields = clazz.getDeclaredFields();

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				try {
					Object value = null;
					try {
						value = jsonObject.get(field.getName());
					} catch (Exception e) {
						value = null;
						if (DEBUG) MyLog.i("json取值异常: ", "字段<" + field.getName()
								+ ">的value没找到!");
					}
					try {
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型:", field.getName());
					}
				} catch (Exception e) {

				}
				// Access is switched back off after each field whether or not its value was set.
				field.setAccessible(false);
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * 根据json对象 得到实体类对象
	 * 
	 * @param returnResult:
	 *            json字符串
	 * @param clazz:
	 *            实体类类型
	 * @return clazz对象 注意：传入类中字段的名称必须和JSON中key的名称一致
	 */
	public static <T> T parserDataByName(String returnResult,
			Class<T> clazz) {
		// Same steps as the keyed overload, but the fields are read from the top-level object
		// itself.
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(returnResult);
			t = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				try {
					Object value = null;
					try {
						value = jsonObject.get(field.getName());
					} catch (Exception e) {
						if (DEBUG) MyLog.i("json取值异常: ", "字段<" + field.getName()
								+ ">的value没找到!");
						value = null;
					}
					try {
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型:", field.getName());
					}
				} catch (Exception e) {

				}
				field.setAccessible(false);
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * 
	 * @param returnResult:服务器返回的字符串
	 * @param clazz:返回的实体类类型
	 * @param objectName:json对象包含里面对象的名称(相当于类的名称)
	 * @return 实体类对象
	 */
	public static <T> T parserObject(String returnResult,Class<T> clazz, String objectName) {
		// Identical in behaviour to the three-argument parserDataByName.
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(returnResult);
			jsonObject = jsonObject.getJSONObject(objectName);
			t = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			for (int index = 0; index < fields.length; index++) {
				Field field = fields[index];
				field.setAccessible(true);
				try {
					Object value = null; 
					try {
						value = jsonObject.get(field.getName());
					} catch (Exception e1) {
						if (DEBUG) MyLog.i("json取值异常: ", "字段<" + field.getName()
								+ ">的value没找到!");
						value = null;
					}
					// 检查Value数据类型
					try {
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型:", field.getName());
					}
				} catch (Exception e) {
					
				}
				field.setAccessible(false);
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 根据json对象 得到实体类对象
	 * 
	 * @param returnResult:
	 *            json字符串
	 * @param clazz:
	 *            实体类类型
	 * @return clazz对象 注意：传入类中字段的名称必须和JSON中key的名称一致
	 */
	public static <T> T parserObject(String returnResult, Class<T> clazz) {
		// Identical in behaviour to the two-argument parserDataByName.
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(returnResult);
			t = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				try {
					Object value = null;
					try {
						value = jsonObject.get(field.getName());
					} catch (Exception e) {
						if (DEBUG) MyLog.i("json取值异常: ", "字段<" + field.getName()
								+ ">的value没找到!");
						value = null;
					}
					// 检查Value数据类型
					try {
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型:", field.getName());
					}
				} catch (Exception e) {

				}
				field.setAccessible(false);
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 根据属性名（类中某个属性）和json对象 得到实体类列表
	 * 
	 * @param returnResult2:
	 *            json字符串
	 * @param clazz:
	 *            实体类类型
	 * @param objectName:
	 *            json存放实体类列表的key
	 * @return list列表 注意：传入类中字段的名称必须和JSON中key的名称一致
	 */
	public static <T> List<T> parserData(String returnResult2,
			Class<T> clazz, String objectName) {
		// Returns null, not an empty list, when the text is not an object or objectName is not an
		// array; an empty array gives an empty list.
		List<T> list = new ArrayList<T>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		try {
			jsonObject = new JSONObject(returnResult2);
			jsonArray = jsonObject.getJSONArray(objectName);
		} catch (Exception e2) {
			return null;
		}

		// 出现一次转换失败后，后续元素都不再加入列表
		boolean isNext = true;
		T t = null;
		int i = 0;

		// 成员列表可以为空
		for (int index = 0; index < jsonArray.length(); index++) {
			// i always equals index + 1 and is used only in the log message.
			i++;
			JSONObject js = null;
			try {
				js = jsonArray.getJSONObject(index);
				t = clazz.newInstance();
				Field[] fields = clazz.getDeclaredFields();
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					field.setAccessible(true);
					try {
						Object value = null; 
						try {
							value = js.get(field.getName());
						} catch (Exception e1) {
							if (DEBUG) MyLog.i("ParseJson转换异常:", field.getName()
									+ "属性没找到!");
						}
						// 检查Value数据类型
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型转换异常:", field.getName());
					}
					field.setAccessible(false);
				}
			} catch (Exception e1) {
				// Only a non-object element or a failed newInstance lands here; field-level
				// failures are caught inside and do not stop the list.
				isNext = false;
				if (DEBUG) Log.i("ParseJson", "List的长度是(" + i + ")抛出的异常是：" + e1);
			}
			if (isNext) {
				list.add(t);
			}
		}
		return list;
	}
	
	/**
	 * 获取返回值中包含list的对象集合
	 * 
	 * @param returnResult2:服务器返回的字符串
	 * @param names:要取值的key
	 * @param objectName:json中list对象的名称
	 * @return list列表
	 */	
	public static List<Object[]> parserDataToObject(String returnResult2, String[] names,
			String objectName) {
		// Each element yields an Object[] whose slots follow the order of names and hold the raw
		// JSON values, with null where a key is missing.
		List<Object[]> list = new ArrayList<Object[]>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		try {
			jsonObject = new JSONObject(returnResult2);
			jsonArray = jsonObject.getJSONArray(objectName);
		} catch (Exception e2) {
			return null;
		}
		Object[] obj = null;
		// 成员列表可以为空
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject js = null;
			try {
				// The array is created before the element is read, so a non-object element still
				// adds an all-null array and the list length always equals the JSON array length.
				obj = new Object[names.length];
				js = jsonArray.getJSONObject(index);
				for (int j = 0; j < names.length; j++) {
					try {
						Object value = null;
						try {
							value = js.get(names[j]);
						} catch (Exception e1) {
							value = null;
							if (DEBUG) MyLog.i("ParseJson转换异常:", names[j] + "属性没找到!");
						}
						obj[j] = value;
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型转换异常:", names[j]);
					}
				}				
			} catch (Exception e1) {
				if (DEBUG) Log.i("ParseJson", "抛出的异常是：" + e1);
			}
			list.add(obj);
		}
		return list;
	}

	/**
	 * 
	 * @param returnResult2
	 *            :服务器返回的字符串
	 * @param clazz
	 *            :list存放的类型
	 * @return 实体类类型列表
	 */
	public static <T> List<T> parserData(String returnResult2,
			Class<T> clazz) {
		// Expects the whole text to be a JSON array; unlike the keyed overload there is no
		// wrapping object.
		List<T> list = new ArrayList<T>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(returnResult2);
		} catch (Exception e2) {
			return null;
		}
		// 出现一次转换失败后，后续元素都不再加入列表
		boolean isNext = true;
		T t = null;
		int i = 0;
		// 成员列表可以为空
		for (int index = 0; index < jsonArray.length(); index++) {
			i++;
			JSONObject js = null;
			try {
				js = jsonArray.getJSONObject(index);
				t = clazz.newInstance();
				Field[] fields = clazz.getDeclaredFields();
				for (int j = 0; j < fields.length; j++) {
					Field field = fields[j];
					field.setAccessible(true);
					try {
						Object value = null;
						try {
							value = js.get(field.getName());
						} catch (Exception e1) {
							if (DEBUG) MyLog.i("ParseJson转换异常:", field.getName() + "属性没找到!");
						}
						// 检查Value数据类型
						setFieldValue(t, field, value);
					} catch (Exception e) {
						if (DEBUG) MyLog.i("数据类型转换异常:", field.getName());
					}
					field.setAccessible(false);
				}
			} catch (Exception e1) {
				isNext = false;
				if (DEBUG) Log.i("ParseJson", "List的长度是(" + i + ")抛出的异常是：" + e1);
			}
			if (isNext) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * 设置数据 Value
	 * 
	 * @param class1
	 * @param field
	 * @param value
	 */
	private static <T> void setFieldValue(T class1, Field field, Object value) {
		try {
			// String.valueOf maps both a missing value (null) and JSON null (JSONObject.NULL) to
			// "null", so each branch below treats them alike and writes its default.
			String fieldAsStr = String.valueOf(value);
			// Types are matched by class name, so primitive fields such as int or double never
			// match and keep their initial values.
			if (field.getType().getName().equals(String.class.getName())) {
				if ((fieldAsStr == null) || "null".equals(fieldAsStr)) {
					field.set(class1, "");
				} else {
					field.set(class1, fieldAsStr);
				}
			} else if (field.getType().getName().equals(Double.class.getName())) {
				if (fieldAsStr == null || "null".equals(fieldAsStr)) {
					field.set(class1, 0.00d);
				} else {
					// Two is passed as the scale to MoneyUtil.round for every non-null Double
					// value.
					field.set(class1, MoneyUtil.round(fieldAsStr, 2));
				}
			}
			else if (field.getType().getName().equals(Integer.class.getName())) {
				if (fieldAsStr == null || "null".equals(fieldAsStr)) {
					field.set(class1, -1);
				} else {
					// A fractional value such as 12.5 makes Integer.valueOf throw
					// NumberFormatException, a subclass of IllegalArgumentException, so it is
					// caught below and the field keeps its previous value.
					field.set(class1, Integer.valueOf(fieldAsStr));
				}
			} else if (field.getType().getName().equals(Long.class.getName())) {
				if (fieldAsStr == null || "null".equals(fieldAsStr)) {
					field.set(class1, -1L);
				} else {
					field.set(class1, Long.valueOf(fieldAsStr));
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
