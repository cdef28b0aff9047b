/*
 * Keeps at most one wait dialog of each of two kinds in static fields, so repeated show calls
 * reuse the open dialog instead of stacking new windows. The show methods create a dialog only
 * when its field is null. dismiss closes both dialogs and nulls both fields, which lets the next
 * show call create a fresh one.
 */
package com.dallaren.szyslib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.dialog.ProgressDialog;

/**
 * 等待弹框
 * 
 */
public class MyAlertDialog {
	/**
	 * Slot used by showMyDialog and the ProgressDialog-based showDialog overloads. setCancelable
	 * acts only on this dialog, not on progressDialog.
	 */
	public static Dialog dialog = null;

	private static CustomProgressDialog progressDialog = null;

	/**
	 * 倒计时弹框
	 * 
	 * @param context
	 */
	public static void showDialog(Context context) {

		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(context);

			progressDialog.show();

			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 录音倒计时弹框
	 * 
	 * @param context
	 */
	public static void showDialogRecord(Context context) {

		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(context);

			progressDialog.show();

			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 等待弹框
	 * 
	 * @param context
	 */
	public static void showMyDialog(Context context) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.show();
		}
	}

	public static void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
		}
	}

	/**
	 * Builds the dialog with the application instance from MyApplication rather than an Activity.
	 */
	public static void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(MyApplication.instance);
			dialog.show();
		}
	}

	public static void showDialog(Activity act) {
		if (dialog == null) {
			dialog = new ProgressDialog(act);
			dialog.show();
		}
	}

	public static void showDialog(Activity act, boolean iscancel) {
		if (dialog == null) {
			dialog = new ProgressDialog(act);
			dialog.setCancelable(iscancel);
			dialog.setCanceledOnTouchOutside(iscancel);
			dialog.show();
		}
	}

	public static void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
