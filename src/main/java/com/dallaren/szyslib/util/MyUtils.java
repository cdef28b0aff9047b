/*
 * Static helpers grouped by banner comments: dialogs and popups, the soft keyboard, date parsing
 * and formatting, hashing and validation, colored text, and bitmaps and files. Confirm and input
 * dialogs go through showConfirm, showEditText and showWithKeyboard, which build an AlertDialog
 * and show it at once. Input dialogs give the EditText or its text back through MyCallBack. Date
 * text is read by getDateFromStr, which tries full date-time, then hours and minutes, then date
 * only. Most formatting helpers build on it and on getDate(Date, String), and return "" or the
 * input rather than throwing. Only constant tables are kept between calls.
 */
package com.dallaren.szyslib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.dialog.HintDialog;
import com.dallaren.szyslib.dialog.ShowImageDialogBefore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具：提示与对话框、键盘、日期、字符串、校验和图片处理。
 * 对话框都在调用线程上创建，须在主线程调用（MyWhetherHint 除外，它自己切到主线程）。
 * 日期文字默认格式：日期 yyyy-MM-dd，日期时间 yyyy-MM-dd HH:mm:ss。
 */
public class MyUtils {

	/**
	 * Also the fallback whenever a format argument is null or empty.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 提示框自动关闭前停留的毫秒数 */
	private static final int HINT_MILLISECOND = 2000;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, since Calendar numbers Sunday 1 through Saturday 7;
	 * getWeekNameById indexes it with id % 7.
	 */
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	/******************************** 对话框 start *********************/

	/**
	 * 确认框：确定执行 listener，取消只关闭。
	 */
	public static void MyWhether(Activity activity, String message,
			DialogInterface.OnClickListener listener) {
		showConfirm(activity, null, message, listener, null, "确定", "取消");
	}

	/**
	 * 确认框：确定执行 listener，取消执行 cancelListener。
	 */
	public static void MyWhether(Activity activity, String message,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener) {
		showConfirm(activity, null, message, listener, cancelListener, "确定", "取消");
	}

	/**
	 * 确认框，同 MyWhether(activity, message, listener)
	 */
	public static void MyWhetherEnterCancel(Activity activity, String message,
			DialogInterface.OnClickListener listener) {
		showConfirm(activity, null, message, listener, null, "确定", "取消");
	}

	/**
	 * 确认框，按钮文字由调用方给出；取消只关闭。
	 */
	public static void myWhetherEnterCancel(Activity activity, String message,
			DialogInterface.OnClickListener listener, String enterText, String cancelText) {
		showConfirm(activity, null, message, listener, null, enterText, cancelText);
	}

	/**
	 * 确认框，按钮文字和两个按钮的动作都由调用方给出。
	 */
	public static void myWhetherEnterCancel(Activity activity, String message,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener, String enterText, String cancelText) {
		showConfirm(activity, null, message, listener, cancelListener, enterText, cancelText);
	}

	/**
	 * 带标题的确认框；取消只关闭。
	 */
	public static void myWhetherEnterCancel(Activity activity, String title, String message,
			DialogInterface.OnClickListener listener, String enterText, String cancelText) {
		showConfirm(activity, title, message, listener, null, enterText, cancelText);
	}

	/**
	 * 同 myWhetherEnterCancel，用于只有 Context 的地方（例如对话框里）。
	 */
	public static void myWhetherEnterCancel2(Context context, String message,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener, String enterText, String cancelText) {
		showConfirm(context, null, message, listener, cancelListener, enterText, cancelText);
	}

	/**
	 * Every confirm variant ends here. A null title shows "提示".
	 */
	private static void showConfirm(Context context, String title, String message,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener, String enterText, String cancelText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title != null ? title : "提示");
		builder.setMessage(message);
		builder.setPositiveButton(enterText, listener);
		// A null listener lets the button just close the dialog.
		builder.setNegativeButton(cancelText, cancelListener);
		// Builder.show creates and displays the dialog in one step, on the calling thread.
		builder.show();
	}

	/**
	 * 提示框（dialog.HintDialog），显示 2 秒后自动关闭。可在任意线程调用。
	 */
	public static void MyWhetherHint(Activity activity, String message) {
		MyWhetherHint(activity, message, null);
	}

	/**
	 * 提示框，自动关闭前调用 listener（which 为 BUTTON_POSITIVE）。listener 可为 null。
	 */
	public static void MyWhetherHint(final Activity activity, final String message,
			final DialogInterface.OnClickListener listener) {
		// runOnUiThread runs the code at once when already on the main thread and posts it
		// otherwise, so this works from background threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The one-element array lets the callback, built before the dialog exists, reach
				// the dialog later; holder[0] is set before the callback can fire.
				final HintDialog[] holder = new HintDialog[1];
				holder[0] = new HintDialog(activity, message, HINT_MILLISECOND, new MyCallBack() {
					@Override
					public void receiveData(Object obj) {
						if (listener != null) {
							// holder[0] is passed as the DialogInterface, with BUTTON_POSITIVE as
							// which, so an ordinary click listener can be reused.
							listener.onClick(holder[0], DialogInterface.BUTTON_POSITIVE);
						}
					}

					@Override
					public void enterEditText(EditText et) {
					}
				});
				holder[0].show();
			}
		});
	}

	/**
	 * 输入框：title 为标题，hint 为输入框提示；确定时把输入框交给 callBack.enterEditText，
	 * 取消只关闭。
	 */
	public static void MyWhetherEditText(Activity activity, String title, MyCallBack callBack,
			String hint) {
		EditText editText = newEditText(activity, hint);
		showEditText(activity, title, editText, callBack, null);
	}

	/**
	 * 输入框：确定时调用 callBack.enterEditText，取消执行 cancelListener。
	 */
	public static void MyWhetherEditText(Activity activity, String title, MyCallBack callBack,
			DialogInterface.OnClickListener cancelListener) {
		EditText editText = newEditText(activity, null);
		showEditText(activity, title, editText, callBack, cancelListener);
	}

	/**
	 * 输入框带提示文字；确定时调用 callBack.enterEditText，取消执行 cancelListener。
	 */
	public static void MyWhetherEditText(Activity activity, String title, MyCallBack callBack,
			DialogInterface.OnClickListener cancelListener, String hint) {
		EditText editText = newEditText(activity, hint);
		showEditText(activity, title, editText, callBack, cancelListener);
	}

	/**
	 * 输入框限定输入类型（例如 InputType.TYPE_CLASS_NUMBER）；确定时调用 callBack.enterEditText。
	 */
	public static void MyWhetherEditText(Activity activity, String title, MyCallBack callBack,
			String hint, int inputType) {
		EditText editText = newEditText(activity, hint);
		editText.setInputType(inputType);
		showEditText(activity, title, editText, callBack, null);
	}

	/**
	 * 输入框加文字监听。输入框一建好就交给 callBack.enterEditText（监听里要用它改文字），
	 * 确定时把输入的文字交给 callBack.receiveData，取消只关闭。
	 */
	public static void MyWhetherEditText(Activity activity, String title,
			final MyCallBack callBack, TextWatcher watcher) {
		final EditText editText = newEditText(activity, null);
		editText.addTextChangedListener(watcher);
		callBack.enterEditText(editText);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(editText);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike showEditText, this variant passes the text string to receiveData, so the
				// caller must implement that method, not enterEditText.
				callBack.receiveData(editText.getText().toString());
			}
		});
		builder.setNegativeButton("取消", null);
		showWithKeyboard(builder);
	}

	/**
	 * 输入框预先填入 text（光标在末尾）；确定时调用 callBack.enterEditText，取消只关闭。
	 */
	public static void MyWhetherEditTextSetText(Activity activity, String title,
			MyCallBack callBack, String text) {
		EditText editText = newEditText(activity, null);
		if (text != null) {
			editText.setText(text);
			// The selection at the text length puts the cursor after the prefilled text.
			editText.setSelection(editText.getText().length());
		}
		showEditText(activity, title, editText, callBack, null);
	}

	private static EditText newEditText(Context context, String hint) {
		EditText editText = new EditText(context);
		editText.setHint(hint);
		// 16dp on the sides and half that top and bottom; at density 2.0 that is 32 px and 16 px.
		int padding = DensityUtil.dip2px(context, 16);
		editText.setPadding(padding, padding / 2, padding, padding / 2);
		return editText;
	}

	private static void showEditText(Activity activity, String title, final EditText editText,
			final MyCallBack callBack, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(editText);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback gets the EditText and reads the text itself. The dialog closes
				// after the click either way.
				callBack.enterEditText(editText);
			}
		});
		builder.setNegativeButton("取消", cancelListener);
		showWithKeyboard(builder);
	}

	private static void showWithKeyboard(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		// The window exists once create has run, so the keyboard mode is set between create and
		// show; it asks the keyboard to open with the dialog.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * 列表选择框，点中的序号（从 0 开始）交给 callBack.receiveData。
	 */
	public static void showSelectDialog(String title, String[] items, final MyCallBack callBack,
			Activity activity) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which, the index of the item tapped, is boxed to Integer for
						// receiveData.
						callBack.receiveData(which);
					}
				}).show();
	}

	/**
	 * 列表选择框，listener 的 which 是点中的序号。
	 */
	public static void openSelect(Activity activity, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
	}

	/**
	 * 全屏查看一张图片（dialog.ShowImageDialogBefore），uri 为 "file://本地路径" 或完整网址。
	 */
	public static void popDisplayImage(String uri, Activity activity) {
		// ShowImageDialogBefore adds "file://" itself, or the image host for server paths (they
		// contain "upload"), so the prefix is taken off here.
		String path = uri;
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		} else if (path.startsWith(Constant.IMG_URL)) {
			path = path.substring(Constant.IMG_URL.length());
		}
		new ShowImageDialogBefore(activity, path).show();
	}

	/**
	 * 弹窗可获得焦点、点外面和返回键可关闭，背景透明。
	 */
	public static void popuWindowStyle(PopupWindow popupWindow) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 同 popuWindowStyle，另外让弹窗里的输入框可以弹出键盘，键盘出现时弹窗让出位置。
	 */
	public static void popuWindowStyleTwo(PopupWindow popupWindow) {
		popuWindowStyle(popupWindow);
		// INPUT_METHOD_NEEDED lets input fields in the focusable popup bring up the keyboard, and
		// ADJUST_RESIZE shrinks the popup to make room.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/******************************** 对话框 end *********************/

	/******************************** 键盘 start *********************/

	/**
	 * 打开输入法
	 */
	public static void openInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles, so calling it while the keyboard is already showing hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * delay 毫秒后在主线程打开输入法，等界面布局完成。
	 */
	public static void openInput(final Activity activity, int delay) {
		// The Handler is tied to the main looper, so this may be called from any thread; delay is
		// in milliseconds.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				openInput(activity);
			}
		}, delay);
	}

	/**
	 * 收起当前有焦点的输入框的键盘；没有焦点时不做事。
	 */
	public static void closeKeyWord(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves up a keyboard shown with SHOW_FORCED, as openInput shows it;
			// closeInput passes 0 and hides it anyway.
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 收起本窗口的键盘，不论焦点在哪里。
	 */
	public static void closeInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token works even when no view has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/******************************** 键盘 end *********************/

	/******************************** 日期 start *********************/

	/**
	 * 按 format 格式化，date 为 null 时返回 ""，format 为 null 时用 yyyy-MM-dd。
	 */
	public static String getDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format != null ? format : DATE_FORMAT).format(date);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String getDate(Date date) {
		return getDate(date, DATE_FORMAT);
	}

	/**
	 * 日期文字（yyyy-MM-dd，可带时间）转为 yyyy-MM-dd；无法解析时返回 ""。
	 */
	public static String getDate(String date) {
		return getDate(date, null);
	}

	/**
	 * 日期文字按 format 重新格式化（format 为 null 或 "" 时用 yyyy-MM-dd）；无法解析时返回 ""。
	 * "2024-03-05 08:30:00" 与 "MM-dd" 得到 "03-05"。
	 */
	public static String getDate(String date, String format) {
		Date d = getDateFromStr(date);
		if (d == null) {
			return "";
		}
		return getDate(d, isEmptyFormat(format) ? DATE_FORMAT : format);
	}

	/**
	 * date 当天的 hour:minute，格式 yyyy-MM-dd HH:mm:ss，例如 "2024-03-05 06:00:00"。
	 */
	public static String getDate(Date date, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return getDate(c.getTime(), DATE_TIME_FORMAT);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd；都不符合（或为 null）时返回 null。
	 */
	public static Date getDateFromStr(String date) {
		if (date == null) {
			return null;
		}
		// Longest pattern first: parse does not have to use up the whole string, so trying the
		// date-only pattern first would accept "2024-03-05 08:30:00" and drop the time.
		Date d = getDateFromStr(date, DATE_TIME_FORMAT);
		if (d == null) {
			d = getDateFromStr(date, "yyyy-MM-dd HH:mm");
		}
		if (d == null) {
			d = getDateFromStr(date, DATE_FORMAT);
		}
		return d;
	}

	/**
	 * 按 format 解析，无法解析（或为 null）时返回 null。
	 */
	public static Date getDateFromStr(String date, String format) {
		if (date == null) {
			return null;
		}
		try {
			// Trimming lets values with stray leading or trailing spaces still parse.
			return new SimpleDateFormat(format).parse(date.trim());
		} catch (ParseException e) {
			// Failure is silent here, unlike DateUtil.str2Date, which prints the stack trace.
			return null;
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDate() {
		return getNowDate(DATE_TIME_FORMAT);
	}

	public static String getNowDate(String format) {
		return getDate(new Date(), format);
	}

	/**
	 * 当前时间取整到小时（分、秒为 0）
	 */
	public static Date getNowDateOfHour() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * date 的小时设为 hour，分、秒为 0
	 */
	public static Date setDateHour(Date date, int hour) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 加 days 天，负数往前
	 */
	public static Date getNextDate(Date date, int days) {
		// Days roll over month ends: 2024-01-31 plus 1 gives 2024-02-01.
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	/**
	 * 加 days 天，负数往前
	 */
	public static Date getNextDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	/**
	 * 加 months 个月，负数往前
	 */
	public static Date getNextMonth(Date date, int months) {
		// Adding months clamps the day to the target month: 2024-01-31 plus 1 gives 2024-02-29.
		return add(date, Calendar.MONTH, months);
	}

	/**
	 * 加 minutes 分钟
	 */
	public static Date getNextDateForMinute(Date date, int minutes) {
		return add(date, Calendar.MINUTE, minutes);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/**
	 * 秒级时间戳文字转为日期，无法解析时返回 defaultDate。
	 */
	public static Date parseLongToDate(String seconds, Date defaultDate) {
		try {
			// Seconds times 1000 give milliseconds. Catching Exception covers both null and
			// non-numeric text.
			return new Date(Long.parseLong(seconds.trim()) * 1000L);
		} catch (Exception e) {
			return defaultDate;
		}
	}

	/**
	 * date 当天最后一毫秒
	 */
	public static long getDateForMax(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		// Used with getDateForMin as an inclusive range covering one whole day.
		return c.getTimeInMillis();
	}

	/**
	 * date 当天零点
	 */
	public static long getDateForMin(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 月份 1 到 12，无法解析时返回 -1
	 */
	public static int getMonthForDate(String date) {
		return getMonthForDate(getDateFromStr(date));
	}

	public static int getMonthForDate(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH counts from 0, so January 0 becomes 1.
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * 几号，1 到 31
	 */
	public static int getDateToDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isCurrentYear(Date date) {
		if (date == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// The current year must be read before setTime overwrites the calendar.
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}

	/**
	 * "星期一" 到 "星期日"；date 为 null 时返回 ""。
	 */
	public static String getWeekNameByDate(Date date) {
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// For example, Monday has DAY_OF_WEEK 2, which gives index 1, "星期一".
		return WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 1 为 "星期一"，7 为 "星期日"；其它值返回 ""。
	 */
	public static String getWeekNameById(int id) {
		if (id < 1 || id > 7) {
			return "";
		}
		// 1 to 6 index directly, and 7 % 7 = 0 gives "星期日".
		return WEEK_NAMES[id % 7];
	}

	/**
	 * 日期文字是星期几，例如 "星期二"
	 */
	public static String dayForWeek(String date) {
		return getWeekNameByDate(getDateFromStr(date));
	}

	/**
	 * 日期时间文字的时段：12 点前 "上午"，18 点前 "下午"，其后 "晚上"；无法解析时返回 ""。
	 */
	public static String dayForAMPM(String date) {
		Date d = getDateFromStr(date);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 11:59 gives "上午", 12:00 gives "下午" and 18:00 gives "晚上". Date-only text parses to
		// midnight, so it gives "上午".
		if (hour < 12) {
			return "上午";
		} else if (hour < 18) {
			return "下午";
		}
		return "晚上";
	}

	/**
	 * 预约等时间的显示格式 yyyy-MM-dd HH:mm（去掉秒）；无法解析时原样返回。
	 */
	public static String formatDate(String date) {
		Date d = getDateFromStr(date);
		if (d == null) {
			return date;
		}
		return getDate(d, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 今天、昨天、明天分别返回 "今天"、"昨天"、"明天"，其它日子按 format 格式化（format 为 null
	 * 或 "" 时用 yyyy-MM-dd）。无法解析时原样返回（null 时返回 ""）。
	 */
	public static String getTodate(String date, String format) {
		Date d = getDateFromStr(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		// Rounding keeps a daylight-saving day from counting as 0 or 2.
		long days = Math.round((getDateForMin(d) - getDateForMin(new Date()))
				/ (24.0 * 60 * 60 * 1000));
		// days counts calendar midnights, not elapsed time: 23:00 yesterday is -1 even when less
		// than 24 hours have passed.
		if (days == 0) {
			return "今天";
		} else if (days == -1) {
			return "昨天";
		} else if (days == 1) {
			return "明天";
		}
		return getDate(d, isEmptyFormat(format) ? DATE_FORMAT : format);
	}

	/**
	 * 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
	 * 无法解析时原样返回（null 时返回 ""）。
	 */
	public static String getDateNameByStr(String date) {
		Date d = getDateFromStr(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		// The labels from getTodate are compared as strings, so those literals must match the ones
		// it returns.
		String day = getTodate(date, null);
		if (day.equals("今天")) {
			return getDate(d, "HH:mm");
		} else if (day.equals("昨天")) {
			return "昨天 " + getDate(d, "HH:mm");
		} else if (isCurrentYear(d)) {
			return getDate(d, "MM-dd HH:mm");
		}
		return getDate(d, DATE_FORMAT);
	}

	/**
	 * 按生日算周岁（今年生日未到减一），生日为空或无法解析时返回 0。
	 */
	public static int getAgeByDate(String birthday) {
		Date d = getDateFromStr(birthday);
		if (d == null) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		// Born 2000-06-15 and today 2024-06-14: 24 years, then the same month with day 14 < 15
		// gives 23.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now
						.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birthday in the future gives a negative count, which is clamped to 0.
		return age < 0 ? 0 : age;
	}

	/**
	 * 秒数转为时长文字：59 得到 "59秒"，125 得到 "2分5秒"。
	 */
	public static String getMinute(int seconds) {
		if (seconds < 60) {
			return seconds + "秒";
		}
		return (seconds / 60) + "分" + (seconds % 60) + "秒";
	}

	private static boolean isEmptyFormat(String format) {
		return format == null || format.length() == 0;
	}

	/******************************** 日期 end *********************/

	/******************************** 字符串与校验 start *********************/

	/**
	 * 32 位小写十六进制的 MD5（UTF-8）
	 */
	public static String MD5(String str) {
		return hexDigest("MD5", str);
	}

	/**
	 * 文字（UTF-8）按 algorithm 求摘要，小写十六进制
	 */
	public static String hexDigest(String algorithm, String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps %02x at two lowercase digits; MD5's 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * UTF-8 文字的 Base64，不换行
	 */
	public static String getBase64(String str) {
		try {
			// NO_WRAP keeps the output on one line with no inserted line breaks.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 倒序，"abc" 得到 "cba"
	 */
	public static String reverseString(String str) {
		return new StringBuilder(str).reverse().toString();
	}

	/**
	 * 按 DecimalFormat 的 pattern 格式化，"##0.00" 与 5 得到 "5.00"。
	 */
	public static String formatToNumber(String pattern, Float number) {
		return new DecimalFormat(pattern).format(number);
	}

	/**
	 * 手机号：1 开头、第二位 3 到 9、共 11 位数字
	 */
	public static boolean verifyPhone(String phone) {
		// "13800138000" matches; "12800138000" fails on the second digit.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 宽松的手机号校验：1 开头的 11 位数字
	 */
	public static boolean verifyPhoneVersions(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 带区号的座机：0 开头的 3 到 4 位区号，可用 "-" 隔开，加 7 到 8 位号码
	 */
	public static boolean verifyTel(String tel) {
		// Both "0571-88886666" and "057188886666" match; a number without the leading 0 area code
		// does not.
		return tel != null && tel.matches("^0\\d{2,3}-?\\d{7,8}$");
	}

	/**
	 * 座机，区号可省略：例如 "0571-88886666" 或 "88886666"
	 */
	public static boolean verifyTelephone(String tel) {
		return tel != null && tel.matches("^(0\\d{2,3}-?)?\\d{7,8}$");
	}

	/**
	 * 只含数字（验证码）
	 */
	public static boolean verifyNumber(String number) {
		return number != null && number.matches("^\\d+$");
	}

	/**
	 * 只含汉字、字母、数字、下划线、空格和 "·"，没有其它符号
	 */
	public static boolean verifyChar(String str) {
		return str != null && str.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_ ·]*$");
	}

	/**
	 * 从 start 到 end 的文字着色，color 为颜色值。超出文字长度的部分不计。
	 */
	public static SpannableString AutolinkName(String text, int start, int end, int color) {
		SpannableString ss = new SpannableString(text);
		// The positions come from string resources, so they are kept inside the text.
		int e = Math.min(end, text.length());
		int s = Math.min(start, e);
		ss.setSpan(new ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 从 start 到末尾的文字按 type 着色：0 为主题色，其它为红色。
	 */
	public static SpannableString AutolinkName(String text, int start, int type, Context context) {
		return AutolinkName(text, start, text.length(), getTypeColor(type, context));
	}

	/**
	 * 从 start 到 end 的文字按 type 着色：0 为主题色，其它为红色。
	 */
	public static SpannableString AutolinkName(String text, int start, int end, int type,
			Activity activity) {
		return AutolinkName(text, start, end, getTypeColor(type, activity));
	}

	private static int getTypeColor(int type, Context context) {
		if (type == 0) {
			return context.getResources().getColor(R.color.mian_ic_text_select);
		}
		return context.getResources().getColor(R.color.red_text);
	}

	/**
	 * 文字加粗（中文也有效）
	 */
	public static void setTextViewBold(TextView textView) {
		textView.getPaint().setFakeBoldText(true);
	}

	/******************************** 字符串与校验 end *********************/

	/******************************** 图片与文件 start *********************/

	/**
	 * 圆角图片，pixels 为圆角半径（像素）
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The output begins fully transparent, so the area outside the rounded shape stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		// The opaque rounded rectangle is the mask for the next draw.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the mask was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 取资源图片的形状（透明度），整体填上 color，用来给同一张图换颜色。
	 */
	public static Bitmap getAlphaBitmap(int resId, int color, Context context) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		// extractAlpha keeps only the alpha channel; drawing it with a colored paint fills that
		// shape with color.
		Bitmap alpha = src.extractAlpha();
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawBitmap(alpha, 0, 0, paint);
		// Both intermediates are recycled after drawing; output holds its own pixels.
		alpha.recycle();
		src.recycle();
		return output;
	}

	/**
	 * 当前界面截图（不含状态栏）
	 */
	public static Bitmap cropBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The view must already be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// frame.top is where the visible area starts below the status bar. Clamping keeps at least
		// one row.
		int top = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
		Bitmap bitmap = Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
		// This guards the case where createBitmap returns the source bitmap itself, which must not
		// be recycled.
		if (bitmap != full) {
			full.recycle();
		}
		return bitmap;
	}

	/**
	 * 删除文件；是目录时连同里面的内容一起删除。
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read; then only the delete below
			// is tried.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are removed first, because File.delete fails on a directory that is
					// not empty.
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 应用的缓存目录 myDoctor/dirName/，以分隔符结尾，不存在时创建。有外部存储时放在外部存储，
	 * 否则放在应用缓存目录。dirName 为 "" 时即 myDoctor/。
	 */
	public static String getMyCacheDir(String dirName) {
		String name = "myDoctor";
		if (dirName != null && dirName.length() > 0) {
			name = name + File.separator + dirName;
		}
		return FileUtils.getDir(name, MyApplication.instance);
	}

	/**
	 * 系统的 API 级别
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/******************************** 图片与文件 end *********************/
}
