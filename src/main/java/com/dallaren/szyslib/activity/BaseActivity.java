/*
 * Base screen for the app's activities. onCreate registers a network-state receiver, a home-key
 * watcher and a notification-button receiver, and adds the activity to MyApplication's list; once
 * per process it also sets up the shared ImageLoader and NotificationManager. onDestroy undoes the
 * per-activity registrations. Server replies arrive through handler, which checks Constant.STATUS
 * and routes to succes, fail or fail1; both failure paths end in the requestFailed hook. Home
 * presses set MyApplication's pause flag, which the next onResume consumes; the custom
 * download-progress notification's play button broadcasts back to ButtonBroadcastReceiver.
 */
package com.dallaren.szyslib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.UpdateVersionOne;
import com.dallaren.szyslib.album.LoadFile;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.HomeWatcher;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 基类
 * 
 * 
 */
public class BaseActivity extends FragmentActivity implements
		HomeWatcher.OnHomePressedListener {
	public static String MESSAGE_RECORD_INFO = "MESSAGE_RECORD_INFO";
	public static String HDD_INFO = "hDDInfo";

	// 扫描列表存储的key
	public static String PATIENT_LIST = "patientList";
	public static String ADDITIONAL_PATIENT = "additionalPatient";

	public static String IMGS = "imgs";
	public static String APPOINT = "appoint";
	public static String PATIENT = "patient";
	public static String SCHEDULES = "schedules";// 所有出诊日期
	public static String DOCTOR = "doctor";
	public static String DOCTOR_SCHEDULE_INFO = "DoctorScheduleInfo";// 医生详细信息

	public static String PRODUCT_LIST = "product_list";

	public static String HDDS_LIST = "hdds_list";
	public static String ALL_HOSP_LIST = "allHospList";
	public static String ADACTIVITYS = "adActivitys";
	public static String ADACTIVITY = "AdActivity";

	public static String CARD_BANK_INFO = "CardBankInfo";// 银行卡
	public static String INCOME_IO_INFO = "IncomeIoInfo";// 记录
	public static String ORGANIZATION_INFO = "Organization";
	public static String ORGANIZATION_DOCTOR_INFO = "OrganizationDoctorInfo";

	public static String SESSION_LIST = "SessionList"; // 列表数据
	public static String CONTACT_LIST = "contactList"; // 联系人列表

	/**
	 * Display options for images that are never cached in memory or on disk; they are decoded as
	 * RGB_565 with in-sample scaling, and default_img shows while loading and on failure.
	 */
	public static DisplayImageOptions NOT_CACHE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.build();

	/**
	 * Set to this in onCreate; startMyActivity uses it as the Intent's context, so it is null
	 * until onCreate has run.
	 */
	public Activity activity;

	public TextView right_button_tv;
	public TextView title_tv;

	public MyApplication myApplication;
	private HomeWatcher mHomeWatcher;

	/**
	 * 广播网路是否可用的标志filter 不需要activity重写实现不同的广播
	 */
	private IntentFilter netFilter;
	/**
	 * Shared by every screen: only the first onCreate that finds it null creates and configures
	 * it, and later activities reuse the same configured instance.
	 */
	public static ImageLoader loader;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down event is filtered: when SuizhenUtil.isFastDoubleClick() reports a
		// too-quick repeat, returning true consumes it, so no view receives the start of that
		// gesture; move and up events always pass through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (SuizhenUtil.isFastDoubleClick()) {
				return true;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These registrations are paired with the unregisters in onDestroy, so subclasses must
		// call super.onCreate, since onDestroy assumes mHomeWatcher and both receivers exist.
		initButtonReceiver();
		regestBroadCast();
		setBroadcast();
		// 初始化 loader
		if (loader == null) {
			UpdateVersionOne.progress = 0;// 首次进入 后台版本检测默认
			loader = ImageLoader.getInstance();
			initImageLoader(getApplicationContext());
		}
		myApplication = MyApplication.getInstance();
		myApplication.addActivity(this);
		activity = this;

		// Like the loader, the NotificationManager is static and is set up only by the first
		// activity created.
		initService();// 初始化通知初
	}

	/* 设置notification的按钮事件的广播接收 */
	public void initButtonReceiver() {
		// Each activity registers its own receiver for ACTION_BUTTON, the broadcast sent by the
		// play button in showCustomProgressNotify.
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON);
		registerReceiver(bReceiver, intentFilter);
	}

	public void createTask(Activity activityGroup) {

	}

	/**
	 * activity之间的传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a result for Constant.ISREFRESH_ACTIVITY_REQUESTCODE with RESULT_OK refreshes: the
		// no-argument hook always runs first, then the Intent version runs only when the child
		// sent data back.
		if (requestCode == Constant.ISREFRESH_ACTIVITY_REQUESTCODE
				&& resultCode == Activity.RESULT_OK) {
			reFreshData();
			if (intent != null) {
				reFreshData(intent);
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void reFreshData() {

	}

	/**
	 * 刷新数据
	 */
	public void reFreshData(Intent intent) {

	}

	private void setBroadcast() {
		// The watcher calls onHomePressed and onHomeLongPressed below; onDestroy clears the
		// listener and stops it.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	private void regestBroadCast() {
		// 网络监测
		netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		netFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(netReceive, netFilter);
	}

	/**
	 * Keeps the shared flag Constant.ISWLAN current: true only when an active network exists and
	 * is both connected and available, whatever its type; false when there is no active network.
	 */
	private BroadcastReceiver netReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得网络连接服务
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected() && info.isAvailable()) {
						Constant.ISWLAN = true;
					} else {
						Constant.ISWLAN = false;
					}
				} else {
					Constant.ISWLAN = false;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		EMChatManager.getInstance().activityResumed();
		// The pause flag is set by onHomePressed or onHomeLongPressed. The first resume afterwards
		// commits data, clears the flag so later resumes skip this block, and reloads display
		// metrics and files.
		if (MyApplication.getInstance().isPause()) {
			MyApplication.getInstance().comitData();
			MyApplication.getInstance().setPause(false);

			SetLayout.getPixelDisplayMetrics();
			LoadFile.loadFile();

		}
		// Constant.CONTEXT always points at the most recently resumed activity.
		Constant.CONTEXT = this;
	}

	public static void initImageLoader(Context context) {

		int memoryCacheSize;
		// The memory cache gets an eighth of the app's memory class in MB: a memory class of 64
		// gives 8 * 1024 * 1024 = 8388608 bytes. The division is integer, so a class of 20 gives 2
		// MB. Before Eclair a fixed 2 MB is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}

		new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_img)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_img)
				// 设置图片加载/解码过程中错误时候显示的图片
				.build();

		// These options become the loader's defaults: images are cached in memory and on disk,
		// decoded as RGB_565, and show default_img on failure, but no placeholder appears while
		// loading.
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.default_img)
				.build();

		// Cached bitmaps are limited to 480x480 and kept in a weak-reference memory cache of the
		// computed size. Disc copies are saved as PNG at quality 70, and the disc cache is capped
		// at 52428800 bytes (50 MB) and 1000 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 480)
				.discCacheExtraOptions(480, 480, Bitmap.CompressFormat.PNG, 70, null)
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(memoryCacheSize)
				.discCacheSize(52428800).discCacheFileCount(1000)
				.defaultDisplayImageOptions(options1).build();
		// Precondition: loader must already hold ImageLoader.getInstance(), which onCreate ensures
		// before calling.
		loader.init(config);
	}

	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the raw reply and msg.arg1 the request id; ChangePassActivity passes 1 to
			// MyAsyncTask with this handler and matches 1 in succes. The branch reads the shared
			// Constant.STATUS after parserHeadData: "Ok" gives succes the parsed data, "Error"
			// gives fail the raw text, and any other value goes to fail1.
			String data = ParseJson.parserHeadData(msg.obj.toString());
			if (Constant.STATUS.equals("Ok")) {
				succes(msg.arg1, data);
			} else if (Constant.STATUS.equals("Error")) {
				fail(msg.arg1, msg.obj.toString());
			} else {
				fail1(msg.arg1, msg.obj.toString());
			}
		}
	};

	/**
	 * 失败
	 */
	public void fail(int requestId, String message) {
		// Shows SuizhenUtil's hint for an "Error" reply, closes the shared progress dialog, then
		// lets the subclass clean up through requestFailed; the message argument is not used here.
		SuizhenUtil.hintMessage(this);
		MyAlertDialog.dismiss();
		requestFailed(requestId);
	}

	/**
	 * 失败
	 */
	public void fail1(int requestId, String message) {
		// Reached for any status other than "Ok" or "Error"; shows a generic server-fault toast
		// instead of the reply.
		MyLog.showToast(this, "服务器似乎出现故障!");
		MyAlertDialog.dismiss();
		requestFailed(requestId);
	}

	/**
	 * Runs at the end of fail and of fail1: what a screen undoes however its request failed.
	 */
	public void requestFailed(int requestId) {
	}

	/**
	 * 成功
	 */
	public void succes(int requestId, String data) {

	}

	/**
	 * 初始化
	 */
	public void init() {

	}

	/**
	 * 初始化视图
	 */
	public void setupView() {

	}

	/**
	 * 初始化监听器
	 */
	public void setListener() {

	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registrations, clearing the listener before the watcher stops.
		// netReceive is assigned at construction, so its null check always passes.
		myApplication.removeActivity(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		if (bReceiver != null) {
			unregisterReceiver(bReceiver);
		}
		if (netReceive != null) {
			unregisterReceiver(netReceive);
		}
		super.onDestroy();
	}

	/**
	 * 退出app
	 */
	public void exit() {
		// Confirming calls MyApplication.closeApp; cancelling only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("确定退出吗?")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						myApplication.closeApp();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 创建一个短吐司
	 * 
	 * @param text
	 */
	public void t(int text) {
		try {
			// getString throws for an id that is not a string resource, so the number itself is
			// shown: t(42) with no such resource toasts "42".
			t(getString(text));
		} catch (Exception e) {
			t("" + text);
		}
	}

	/***
	 * 显示吐丝
	 * 
	 * @param text
	 */
	public void t(String text) {
		MyLog.showToast(this, text);
	}

	/**
	 * 关闭键盘
	 * 
	 * @param view
	 */
	public void closeKeyboard(View view) {
		// Takes a View so it can serve as a layout onClick handler; MyUtils closes the keyboard
		// for this activity.
		MyUtils.closeKeyWord(this);
	}

	/***
	 * 关闭当前activity
	 * 
	 * @param view
	 */
	public void close(View view) {
		finish();
	}

	/******************************** 处理home long home按键 start *********************/
	@Override
	public void onHomePressed() {
		MyLog.log("onHomePressed");
		// Only marks the app as paused; onResume does the catch-up work when the user comes back.
		MyApplication.getInstance().setPause(true);
	}

	@Override
	public void onHomeLongPressed() {
		MyLog.log("onHomeLongPressed");
		MyApplication.getInstance().setPause(true);
	}

	/******************************** 处理home long home按键 end *********************/

	/******************************** 通知栏通知 start *********************/
	public static NotificationManager mNotificationManager; // 通知管理类
	public static NotificationCompat.Builder mBuilder, myBuilder; // android 4.0
																	// 以上通知用builder

	private void initService() {
		// Only the first activity creates the manager and both shared builders; later activities
		// reuse them.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			initNotify();
		}
	}

	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}

	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	/**
	 * Uses request code 1 with an empty Intent; the flags are passed straight to
	 * PendingIntent.getActivity.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	public void showNotify(String title) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				/* 调用拓展包的构造 */this);
		Intent resultIntent = myApplication.createStartIntent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(title) // 标题
				.setTicker(title)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setSmallIcon(R.drawable.icon_doctor)
				.setDefaults(Notification.DEFAULT_ALL); // 设置全部基本属性，声音，震动，闪灯

		// Both showNotify overloads post under id 1, so each new message replaces the previous
		// one. Tapping opens the Intent from createStartIntent, using request code 0, and
		// FLAG_UPDATE_CURRENT refreshes its extras.
		mNotificationManager.notify(1, builder.build()); // 注意，第二个参数是 Notification
															// 对象
	}

	public void showNotify(String title, String content) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				/* 调用拓展包的构造 */this);
		Intent resultIntent = myApplication.createStartIntent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentTitle(title) // 标题
				.setTicker(title).setContentText(content)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setSmallIcon(R.drawable.icon_doctor)
				.setDefaults(Notification.DEFAULT_ALL); // 设置全部基本属性，声音，震动，闪灯

		mNotificationManager.notify(1, builder.build()); // 注意，第二个参数是 Notification
															// 对象
	}

	@SuppressLint("InlinedApi")
	private void initNotify() {
		// mBuilder builds a dismissable, vibrating notification. myBuilder below is ongoing and
		// feeds the download-progress notification, where its content is replaced on every update.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("通知").setContentIntent(getDefalutIntent(16))
				.setWhen(System.currentTimeMillis()).setPriority(0).setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
				.setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务用户积极参与（如播放音乐）或以某种方式正在等待，因此占用设备(如一个文件下载，同步操作，主动网络连接)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.icon_doctor);

		myBuilder = new NotificationCompat.Builder(this);
		myBuilder.setContentTitle("通知").setContentIntent(getDefalutIntent(16))
				.setWhen(System.currentTimeMillis()).setPriority(0).setAutoCancel(true) // 设置这个标志当用户单击面板就可以让通知将自动取消
				.setOngoing(true)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务用户积极参与（如播放音乐）或以某种方式正在等待，因此占用设备(如一个文件下载，同步操作，主动网络连接)
				.setSmallIcon(R.drawable.icon_doctor);
	}

	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick"; // 通知栏按钮广播
	public static final String INTENT_BUTTONID_TAG = "ButtonId"; // 按钮ID
	public ButtonBroadcastReceiver bReceiver; // 按钮点击广播接收器
	/**
	 * Button id carried in INTENT_BUTTONID_TAG; it is also the request code of the button's
	 * broadcast PendingIntent.
	 */
	public static final int BUTTON_PALY_ID = 2; // 播放按钮点击ID
	/**
	 * Time of the last accepted play click in ms; 0 means none yet. It belongs to the outer
	 * activity, so each activity's receiver keeps its own timer.
	 */
	private long click_pressed = 0; // 播放按钮点击时间戳
	/**
	 * Notification id for the custom progress notification, kept apart from id 1, which showNotify
	 * uses.
	 */
	private int notifyId = 201; // 显示一条通知

	// 按钮点击
	public class ButtonBroadcastReceiver extends BroadcastReceiver {

		private void click() {
			// Sends 10 to UpdateVersionOne.handler when IS_PAUSE is set and 9 otherwise, then
			// records the click time for the 3-second guard.
			if (UpdateVersionOne.IS_PAUSE) {
				UpdateVersionOne.handler.sendEmptyMessage(10);
			} else {
				UpdateVersionOne.handler.sendEmptyMessage(9);
			}
			click_pressed = System.currentTimeMillis();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_BUTTON)) {
				// 通过传递过来的ID判断按钮点击属性或者通过getResultCode()获得相应点击事件
				int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
				// Worked example: a first click at 1000 ms is accepted; one at 2500 ms is within
				// 1000 + 3000 and only toasts; one at 4001 ms is accepted and restarts the window.
				// Ids other than BUTTON_PALY_ID, including the default 0, are ignored.
				switch (buttonId) {
				case BUTTON_PALY_ID:
					// 3秒内重复点击只提示等待
					if (click_pressed == 0) {
						click();
					} else if (System.currentTimeMillis() > (click_pressed + 3000)) {
						click();
					} else {
						t("请稍候……");
					}
					break;
				// 其他按钮…
				default:
					break;
				}
			}
		}
	}

	public void showCustomProgressNotify(String status) {
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.view_custom_progress);
		mRemoteViews.setImageViewResource(R.id.custom_progress_icon,
				R.drawable.icon_doctor);
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, "随诊下载");
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);
		// A progress from 0 to 100 fills the bar out of 100; a negative value leaves the bar as
		// the layout defines it.
		if (UpdateVersionOne.progress >= 0) {
			mRemoteViews.setProgressBar(R.id.custom_progressbar, 100,
					UpdateVersionOne.progress, false);
			mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
		}
		// 低版本系统不显示播放按钮
		if (MyUtils.getSystemVersion() <= 9) {
			mRemoteViews.setViewVisibility(R.id.btn_custom_play, View.GONE);
		} else {
			mRemoteViews.setViewVisibility(R.id.btn_custom_play, View.VISIBLE);
			if (UpdateVersionOne.IS_PAUSE) {
				mRemoteViews.setImageViewResource(R.id.btn_custom_play,
						R.drawable.btn_play);
				mRemoteViews.setTextViewText(R.id.tv_custom_progress_status,
						"暂停下载");
			} else {
				mRemoteViews.setImageViewResource(R.id.btn_custom_play,
						R.drawable.btn_pause);
				mRemoteViews.setTextViewText(R.id.tv_custom_progress_status,
						"正在下载" + UpdateVersionOne.progress + "%");
			}
		}
		// 跳转设置
		Intent intent = myApplication.createStartIntent();
		// Distinct request codes, 3 for opening the app and 2 for the button broadcast, keep the
		// two PendingIntents from replacing each other.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				ACTION_STATR_ACTIVITY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 点击播放事件
		Intent buttonIntent = new Intent(BaseActivity.ACTION_BUTTON);
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
		PendingIntent intent_paly = PendingIntent.getBroadcast(this,
				BUTTON_PALY_ID, buttonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);
		myBuilder.setContent(mRemoteViews).setContentIntent(pendingIntent)
				.setTicker("正在下载");
		myBuilder.setSmallIcon(R.drawable.icon_doctor,
				ACTION_STATR_ACTIVITY);
		// contentView is also set on the built Notification, so the custom layout is used whatever
		// the builder produced.
		Notification nitify = myBuilder.build();
		nitify.contentView = mRemoteViews;
		mNotificationManager.notify(notifyId, nitify);
		// At 100% the notification is posted and then cancelled at once.
		if (UpdateVersionOne.progress >= 100) {
			clearNotify(notifyId);// 清除通知信息
		}

	}

	public final static int ACTION_STATR_ACTIVITY = 3; // 收到点击的消息就启动对应的Activity
	/********************************* 通知栏通知 end **********************************/

	public final static int CMD_UPDATE_SESSION_LIST = 444; // 更新消息记录列表
	public final static int CMD_UPDATE_NOW_CHAT = 555; // 更新当前会话列表
	public final static int CMD_UPDATE_MIAN_ORGANIZATION = 666; // 更新机构下的所有医生
	public final static int CMD_UPDATE_UNREAD_LABEL = 888; // 更新未读消息数
	public final static int CMD_UPDATE_CHAT_LIST = 999; // 当聊天 聊天列表可获得所有消息
	public final static int CMD_UPDATE_MIAN_ORGANIZATION_NAME = 333; // 更新机构下的所有医生
	public final static int CMD_CLOSE_GROUP_CHAT = 777; // 群聊或删除等操作 关闭所有群聊的activity。

	public void startMyActivity(@SuppressWarnings("rawtypes") Class cls) {
		Intent intent = new Intent(activity, cls);
		startActivity(intent);
	}

	public void setTitle(String title) {
		// Looks up the view on every call, so the current layout must contain top_title; call this
		// after setContentView.
		title_tv = (TextView) findViewById(R.id.top_title);
		title_tv.setText(title);
	}

	public void setRightButtonText(String text) {
		right_button_tv = (TextView) findViewById(R.id.top_right_tv);
		// Also makes top_right_tv visible; the current layout must contain it.
		right_button_tv.setVisibility(View.VISIBLE);
		right_button_tv.setText(text);
	}

	/**
	 * For EditText views only, since v is cast. On focus the hint moves into the view's tag and
	 * the shown hint is cleared; on losing focus it is restored from that tag, which must still be
	 * there. Views without a hint are left alone.
	 */
	public View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			if (editText.getHint() != null) {
				if (hasFocus) {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				} else {
					String hint = editText.getTag().toString();
					editText.setHint(hint);
				}
			}
		}

	};
}
