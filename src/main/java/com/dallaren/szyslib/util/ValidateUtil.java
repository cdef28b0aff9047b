/*
 * Checks a required text field: when it is blank, shows a toast, moves focus to the field and
 * returns true so the caller can stop.
 */
package com.dallaren.szyslib.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * 输入校验
 */
public class ValidateUtil {

	/**
	 * 文本框为空（或只有空白）时提示并返回 true。name 是字段名，提示为 "姓名不能为空"；name 本身已是
	 * 一句提示（以"请"开头，如 "请选择生日"）时原样显示。
	 */
	public static boolean isEmpty(Activity activity, TextView textView, String name) {
		if (StringUtil.notEmpty(textView.getText())) {
			return false;
		}
		String hint = name.startsWith("请") ? name : name + "不能为空";
		MyLog.showToast(activity, hint);
		// Focus moves so the user lands on the empty field.
		textView.requestFocus();
		return true;
	}
}
