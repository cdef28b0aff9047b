/*
 * Reads every phone-number row from the contacts provider, ordered by sort key, and builds one
 * PhoneContact per row that has a number. formatNumber normalizes each number, and getPinYin
 * derives a lowercase Latin name from the sort key or, if there is none, from the display name.
 * The cursor is closed in a finally block, and a null cursor yields an empty list.
 */
package com.dallaren.szyslib.util;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dallaren.szyslib.domain.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class PhoneContactUtil {

	/** 通讯录的排序键，中文系统下是姓名的拼音，例如 "zhang 张 san 三" */
	private static final String SORT_KEY = "sort_key";

	/**
	 * 每个电话号码一条记录：姓名、号码（去掉空格、横线和 +86 前缀）和拼音名（排序键里的拉丁字母，
	 * 小写，例如 "zhangsan"）。需要 READ_CONTACTS 权限；读取较慢，应在后台线程调用。
	 */
	public static List<PhoneContact> getPhoneContacts(Activity activity) {
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		// The projection order fixes the column indexes read below: 0 is the name, 1 is the number
		// and 2 is the sort key.
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, SORT_KEY };
		Cursor cursor = activity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				SORT_KEY);
		// The query can return null, for example when the provider is unavailable; an empty list
		// is returned instead of failing.
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// Rows without a number are skipped, so the list size counts only usable numbers.
				if (number == null) {
					continue;
				}
				// A missing name becomes "" so that setContactName and the getPinYin fallback
				// never receive null.
				if (name == null) {
					name = "";
				}
				PhoneContact contact = new PhoneContact();
				contact.setContactName(name);
				contact.setPhoneNumber(formatNumber(number));
				contact.setPinYinName(getPinYin(cursor.getString(2), name));
				contacts.add(contact);
			}
		} finally {
			// Closing in finally releases the cursor even if building a contact throws.
			cursor.close();
		}
		MyLog.log("Contacts", "通讯录号码数:" + contacts.size());
		return contacts;
	}

	/**
	 * "+86 138-1234 5678" 得到 "13812345678"
	 */
	private static String formatNumber(String number) {
		// Only spaces and hyphens are removed; other characters such as parentheses are kept.
		String n = number.replace(" ", "").replace("-", "");
		// The prefix is checked after stripping, so "+86 138" and "+86-138" both lose it.
		if (n.startsWith("+86")) {
			n = n.substring(3);
		}
		return n;
	}

	/**
	 * 取排序键中的拉丁字母并转小写；没有排序键时用姓名本身。"ZHANG 张 SAN 三" 得到 "zhangsan"。
	 */
	private static String getPinYin(String sortKey, String name) {
		String key = sortKey != null ? sortKey : name;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			// Only ASCII letters survive, so Chinese characters, digits and spaces are dropped. A
			// name with no Latin letters and no sort key gives "".
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
