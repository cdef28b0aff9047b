/*
 * Stores and reads settings, login state, user fields and a behavior log in one private
 * SharedPreferences file named by UERKEY. Methods without a Context parameter use the static
 * context, so setContext must run before them. Every write goes through commit, which writes
 * synchronously. saveClass and getClazz copy named fields between an object and string entries by
 * reflection; the private getClazz converts each stored string to the field's type. Behavior
 * records are kept as one JSON array string that saveBehavior reads, appends to and rewrites.
 */
package com.dallaren.szyslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

	/**
	 * Set by setContext and used by every static method that takes no Context. sp is set there
	 * too, but the methods here fetch the preferences themselves.
	 */
	public static Context context;
	public static SharedPreferences sp;

	/**
	 * Name of the preferences file behind every read and write here.
	 */
	public static String UERKEY = "SZYS";

	public static String USENAME = "USENAME";
	public static String USEPAW = "USEPAW";
	public static String USETYPE = "USETYPE";
	public static String BEHAVIOR = "behavior";
	public static String ACTIVATEID = "activateId";
	public static String DOCTOR_NAME = "DOCTOR_NAME";
	public static String SUIZHEN_HELP = "SUIZHEN_HELP";
	public static String PATIENT_HELP = "PATIENT_HELP";
	public static String NEW_INVITE_PATIENT = "NEW_INVITE_PATIENT";
	public static String SETTING_HELP = "SETTING_HELP";
	public static String INVITE_HELP = "INVITE_HELP";
	public static String PASSED_HELP = "PASSED_HELP";
	public static String QR_CODE_HELP = "QR_CODE_HELP";

	public static String EASEMOB_ID_LIST = "EASEMOB_ID_LIST";

	// 用户登录后的资料
	public static String[] args = {"userName","userPassWord", "userId", "roleId", "isAUTOLogin",
			"isFirstLogin"};

	public static String IS_DISTURB = "isDisturb";
	public static String START_HOUR = "startHour";
	public static String START_MINUTE = "startMinute";
	public static String END_HOUR = "endHour";
	public static String END_MINUTE = "endMinute";

	public static boolean getBooleanByKey(String key) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}

	public static int getIntByKey(String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static int getIntByKey(String key) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * This overload always stores true.
	 */
	public static void saveBooleanByKey(String key) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, true);
		ed.commit();
	}

	public static void saveInt(String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.commit();
	}

	/**
	 * Removes the key whatever type its value has, not only booleans.
	 */
	public static void removeBooleanByKey(String key) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.remove(key);
		ed.commit();
	}

	public static void saveBooleanByKey(String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public static void saveShared(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void saveShared(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void setContext(Context mContext) {
		context = mContext;
		sp = context.getSharedPreferences(UERKEY, Context.MODE_PRIVATE);
	}

	public static void readRoleId() {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,
				Context.MODE_PRIVATE);
		// roleId is stored as a string, and a missing entry gives -1. Text that is not a number
		// makes parseInt throw NumberFormatException. The result goes into Constant.ROLEID instead
		// of being returned.
		Constant.ROLEID = Integer.parseInt(sp.getString("roleId", "-1"));
	}

	public static void saveRoleId(String value){
		ShareUtils.saveShared("roleId",value);
	}

	public static int readUserId() {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		// Parses as readRoleId does, caches the value in Constant.USERID and returns it.
		Constant.USERID = Integer.parseInt(sp.getString("userId", "-1"));
		return Constant.USERID;

	}

	public static String readBehavior() {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		String json = sp.getString(BEHAVIOR, "");
		MyLog.log("取出:" + json);
		return json;

	}

	public static void clearBehavior() {

		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Stores an empty string rather than removing the key; readBehavior returns it as is, and
		// saveBehavior treats empty as having no records.
		ed.putString(ShareUtils.BEHAVIOR, "");
		ed.commit();

	}

	// 存入
	public static void saveBehavior(Behavior behavior) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		List<Behavior> behaviorList;
		String json = sp.getString(BEHAVIOR, "");
		// An existing array is parsed into a list and the new record appended; when empty, a fresh
		// one-element list is used. Either list is then serialized and replaces the whole stored
		// string, so each save rewrites the full log.
		if (StringUtil.notEmpty(json)) {
			behaviorList = ParseJson.parserData(json, Behavior.class);
			behaviorList.add(behavior);
		} else {
			behaviorList = new ArrayList<Behavior>();
			behaviorList.add(behavior);
		}
		
		
		
		String str = ParseJsonOut.parsJsonFromList(behaviorList).toString();

		MyLog.log("存入:" + str);
		ed.putString(ShareUtils.BEHAVIOR, str);
		ed.commit();

	}

	public static void saveShared(String key, boolean value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public static String getShared(String sharedName, Context context) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		String operatorcode = sp.getString(sharedName, "");
		return operatorcode;
	}

	public static String getShared(String sharedName) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		String operatorcode = sp.getString(sharedName, "");
		return operatorcode;
	}

	/**
	 * 退出用户
	 * 
	 * @param context
	 */
	public static void exitUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Clears every entry in the file, not only the user fields: the login flag, help flags and
		// behavior log go too.
		edit.clear();
		edit.commit();
	}

	/**
	 * 取消自动登录
	 * 
	 * @param context
	 */
	public static void saveNoAOTOLogin(Context context) {
		// Stored as the string "false", not a boolean, so it must be read with getShared.
		saveShared("isAUTOLogin", "false", context);
	}

	/**
	 * 判断是否已登录
	 * 
	 * @param context
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,
				Context.MODE_PRIVATE);
		return sp.getBoolean("isLogin", false);
	}

	/**
	 * 设置登录状态
	 * 
	 * @param context
	 * @param flag
	 */
	public static void setLogin(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(UERKEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isLogin", flag);
		edit.commit();
	}

	/**
	 * For each name, this looks up a field declared on t's own class, so inherited fields are not
	 * found. It saves String.valueOf of the field's value under that name, so a null value becomes
	 * "null". An unknown name throws NoSuchFieldException, and entries saved before it stay saved.
	 */
	public static <T> void saveClass(Context context, T t, String... args)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {

		for (int i = 0; i < args.length; i++) {

			Field field = t.getClass().getDeclaredField(args[i]);
			field.setAccessible(true);

			String value = String.valueOf(field.get(t));

			saveShared(args[i], value, context);

			field.setAccessible(false);
		}
	}

	/**
	 * 从sharedpreference获取 T class
	 * 
	 * @param context
	 * @param mClazz
	 * @param args
	 *            需获取参数
	 * @return
	 */
	public static <T> T getClazz(Context context, Class<T> mClazz,
			String... args) {
		// newInstance needs an accessible no-argument constructor. Any exception is swallowed. If
		// creation fails the method returns null; if a later field fails it returns a partly
		// filled object.
		T t = null;
		try {
			t = mClazz.newInstance();
			for (int i = 0; i < args.length; i++) {

				Field field = mClazz.getDeclaredField(args[i]);
				// A missing key reads as "", which the private getClazz maps to that type's
				// fallback value.
				String str = getShared(args[i], context);

				field.setAccessible(true);

				Class<?> clazz = field.getType();

				// For example, an int field with the stored text "42" gets 42. An unmatched type
				// yields null, and setting null on a primitive field throws, which ends the loop
				// through the catch.
				Object obj = getClazz(clazz, str);

				field.set(t, obj);

				field.setAccessible(false);
			}

		} catch (Exception e) {
		}

		return t;
	}

	/**
	 * @param type
	 *            类型
	 * @param value
	 *            待转换字符串
	 * @return 根据不同的类型反射返回不同的数值类型
	 */
	private static Object getClazz(Class<?> type, String value) {

		// Integer, Long and boolean are matched in both primitive and boxed form. Double and
		// Float are matched only in boxed form.
		String name = type.getName();
		Object obj = null;

		if (name.equals(Integer.class.getName()) || name.equals("int")) {

			if (StringUtil.notEmpty(value)) {
				obj = Integer.valueOf(value);
			} else {
				// Empty text maps to -1 for int, but to 0 for long, float and double, false for
				// boolean and "" for String.
				obj = -1;
			}

		} else if (name.equals(Double.class.getName())) {

			if (StringUtil.notEmpty(value)) {
				obj = Double.valueOf(value);
			} else {
				obj = 0.0;
			}

		} else if (name.equals(String.class.getName())) {

			if (StringUtil.notEmpty(value)) {
				obj = String.valueOf(value);
			} else {
				obj = "";
			}

		} else if (name.equals("boolean") || name.equals(Boolean.class.getName())) {

			if (StringUtil.notEmpty(value)) {
				// Boolean.valueOf gives true only for "true", ignoring case; any other text gives
				// false.
				obj = Boolean.valueOf(value);
			} else {
				obj = false;
			}

		} else if (name.equals(Float.class.getName())) {

			if (StringUtil.notEmpty(value)) {
				obj = Float.valueOf(value);
			} else {
				obj = 0f;
			}

		} else if (name.equals(Long.class.getName()) || name.equals("long")) {

			if (StringUtil.notEmpty(value)) {
				obj = Long.valueOf(value);
			} else {
				obj = 0L;
			}

		}

		return obj;
	}

}
