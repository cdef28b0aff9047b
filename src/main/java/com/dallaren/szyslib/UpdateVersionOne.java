/*
 * Checks a server for a newer app version, asks the user, then downloads and installs the APK. A
 * background thread fetches version JSON into the static info and posts a result code to the
 * handler. When the server's flag number exceeds the installed version code, the handler shows a
 * non-cancelable dialog. Choosing update posts START, and downVersion then starts or pauses a
 * resumable download into PATH. Download callbacks write the shared static progress and post
 * PROGRESS or INSTALL_APK, and the PROGRESS and downVersion paths cast Constant.CONTEXT to
 * BaseActivity for the notification.
 */
package com.dallaren.szyslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ProgressDiaglogTow;
import com.dallaren.szyslib.domain.VersionInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.net.HttpClient;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class UpdateVersionOne {
	/**
	 * Set by parserJson, and null when the response body is empty; createDialog and downFile read
	 * it without a null check.
	 */
	public static VersionInfo info;
	public static ProgressDiaglogTow dialogProgress;

	/**
	 * Codes 1–7 come from getVersionInfo and the download callbacks; URLERROR and NETERROR have no
	 * case and fall to default.
	 */
	protected static final int CONNERROR = 1;
	protected static final int URLERROR = 2;
	protected static final int NETERROR = 3;
	protected static final int SUCCESS = 4;
	protected static final int NEWVERSION = 5;
	protected static final int PARSERXML = 6;
	protected static final int PROGRESS = 7;
	
	public static final int SHOW_ACTIVITY = 8;
	public static final int STOP = 9;
	public static final int START = 10;
	public static final int CONTINUE = 11;
	public static final int NO_VERSION = 12;
	public static final int INSTALL_APK = 13;
	
	/**
	 * Download percent 0–100 from onLoading; the decline button also sets it to 1, and downVersion
	 * treats 0 and 1 alike as "start fresh".
	 */
	public static int progress = 0;
	/**
	 * True while no download is running; downVersion flips it on each accepted call, and onFailure
	 * sets it back.
	 */
	public static boolean IS_PAUSE = true;
	public static String PATH = MyUtils.getMyCacheDir("")+"doctor.apk";
	private static final  FinalHttp finalHttp = new FinalHttp();
	public static HttpHandler<File> httpHandler;
	static File file;
	private static Dialog dialog;
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first closes the "checking version" dialog, so a checkVesionTask
			// request closes it whatever the result.
			dismiss();
			switch (msg.what) {
			case SHOW_ACTIVITY:
				Constant.NEW_VERSION = true; 
				updateShowDialog();
				break;

			case PARSERXML:
				MyLog.log("XML解析失败");
				break;
			case PROGRESS:
				MyLog.log("进度:" + progress);


				((BaseActivity)Constant.CONTEXT).showCustomProgressNotify("");
				break;
			case CONNERROR:
				MyLog.Toast(Constant.CONTEXT, "更新版本网络连接错误", 0);
				break;
			case SUCCESS:
				Constant.NEW_VERSION = false;
				MyLog.log("有无新版本:"+Constant.NEW_VERSION);
				break;
			case NEWVERSION:
				Constant.NEW_VERSION = true;
				break;
			case INSTALL_APK:
				installApk(file);
				break;
			// STOP and START do the same thing: downVersion decides from IS_PAUSE whether to pause
			// or start.
			case STOP:
				downVersion();
				break;
			case START:
				downVersion();
				break;

			case NO_VERSION:
				MyLog.log("没有新版本");
				break;
			default:
				break;
			}
		};
	};
	private static boolean dialogIsShowing()
	{
		return dialog!=null&&dialog.isShowing();
	}
	private static void createDialog()
	{
		// Reads info, so this must only run after a successful parse, as it does from
		// SHOW_ACTIVITY.
		dialog=new AlertDialog.Builder(Constant.CONTEXT).setTitle("发现新版本,是否更新"+"")
		.setMessage(info.getReleaseNote())
		.setNeutralButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				handler.sendEmptyMessage(START);
			}
		})
		.setNegativeButton("不更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// A forced update (isForced 1) exits the app when declined; otherwise progress 1
				// makes checkVesionFirst skip further checks.
				if (info.getIsForced() == 1) {
					MyApplication.getInstance().exit();
				}
				progress = 1;
			}
		}).create();
	}
	
	
	private static void updateShowDialog()
	{
		createDialog();
		// The dialog was just created, so this is always true; making it non-cancelable forces a
		// button choice.
		if (!dialog.isShowing()) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * Time of the last accepted downVersion call, used to ignore repeats within 3 seconds.
	 */
	private static long click_pressed = 0;

	public static void downVersion() {
		MyLog.log("update", "progress:"+progress);
		MyLog.log("update", "IS_PAUSE:"+IS_PAUSE);
		// E.g. accepted at 10000 ms, a call at 12000 is dropped, and one at 13500 is accepted and
		// becomes the new mark.
		if (click_pressed == 0) {
			click_pressed = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() > (click_pressed + 3000)) {
				click_pressed = System.currentTimeMillis();
			} else {
				return;
			}
		}
		// Removes any leftover file before a fresh start, so resuming only applies once real
		// progress exists.
		if (progress == 0||progress==1) {
			MyUtils.deleteFile(new File(PATH));
		}
	  
			   // A finished download installs instead of toggling; otherwise each accepted call
			   // alternates between stop and start.
			   if (progress>=100) {
				  handler.sendEmptyMessage(INSTALL_APK);
			   }else{
					if (!IS_PAUSE) {// 直接暂停
						httpHandler.stop();
						MyLog.Toast(Constant.CONTEXT, "已经暂停", 0);
						IS_PAUSE = true;
					} else {
						// 启动任务
							MyLog.Toast(Constant.CONTEXT, "开始下载", 0);
							downFile();
						IS_PAUSE = false;
					}	
					((BaseActivity)Constant.CONTEXT).showCustomProgressNotify("");	
		    }
	}

	private static void downFile() {
		// 创建文件处理类
		httpHandler = finalHttp.download(info.getDownloadUrl(),// 下载地址
				new AjaxParams(),// 下载参数
				PATH,// 本地路径
				true,// 断点续传
				new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Runs on the handler's thread so the flag reset and the toast happen
						// there rather than in the download callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								IS_PAUSE = true;
								MyLog.Toast(Constant.CONTEXT, "下载失败", 0);
							}
						});
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						// E.g. current 500000 of count 2000000 gives 25.
						long progressx = current * 100 / count;
						MyLog.i("DXQ", "下载进度：" + current + "/" + count);
						progress = (int) progressx;
						handler.sendEmptyMessage(PROGRESS);
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(File t) {

						super.onSuccess(t);
						// Installs only when onLoading has already pushed progress to 100.
						if (progress >= 100) {
							file = t;
							handler.sendEmptyMessage(INSTALL_APK);

						}
					}
				});
	}

	private static void installApk(File t) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(t),
				"application/vnd.android.package-archive");
		Constant.CONTEXT.startActivity(i);
		// Kills this app's process right after starting the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void parserJson(String json) {
		if (StringUtil.notEmpty(json)) {
			info = (VersionInfo) ParseJson.parserDataByName(json, VersionInfo.class);
		} else {
			info = null;
		}
	}

	/**
	 * Returns null if the package lookup fails.
	 */
	public static String getVersion() {
		PackageManager packageManager = MyApplication.instance.getPackageManager();
		PackageInfo packageInfo;
		String versionName = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					MyApplication.instance.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 if the package lookup fails, so any positive server flag number then counts as
	 * newer.
	 */
	public static int getVersionCode() {
		PackageManager packageManager = MyApplication.instance.getPackageManager();
		PackageInfo packageInfo;
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(
					MyApplication.instance.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void dismiss() {
		if (dialogProgress != null && dialogProgress.isShowing()) {
			dialogProgress.dismiss();
		}
	}

	public static void checkVesionFirst() {
		// Skips the check while the update dialog is up, or once progress is non-zero (a download
		// has begun or the user declined).
		if (!dialogIsShowing()&&progress<=0) {
			getVersionInfo();
		}
	}

	public static void checkVesionTask() {
		dialogProgress = new ProgressDiaglogTow(Constant.CONTEXT, "正在检查版本");
		dialogProgress.setCancelable(false);
		dialogProgress.setCanceledOnTouchOutside(false);
		dialogProgress.show();
		// If a newer version is already known, this goes straight to the download toggle instead
		// of asking the server again.
		if (Constant.NEW_VERSION) {
			downVersion();
			dismiss();
		}else {
			getVersionInfo();
		}
	}

	private static void getVersionInfo() {//获取服务器版本信息
		new Thread() {
			public void run() {
				android.os.Message msg = handler.obtainMessage();// 创建一个消息对象
				long before = System.currentTimeMillis();
				HttpURLConnection conn = null;
				try {
					URL url = new URL(URLCommd.GET_VERSION+Constant.ROLEID);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(1000 * 60);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String json = HttpClient.readAsString(
								conn.getInputStream(), "UTF-8");
						MyLog.log(json);
						parserJson(json);
						// 获取服务器的配置信息
						if (info != null && StringUtil.notEmpty(info.getVersion())) {
							// Compares the server's flag number with the installed versionCode,
							// not the version name strings.
							if (info.getFlagNum() > getVersionCode()) {
								msg.what = SHOW_ACTIVITY;
							}else{
								msg.what = SUCCESS;
							}
						} else {
							msg.what = PARSERXML;
							// These returns still run the finally block, so the message is still
							// sent.
							return;
						}
					} else {
						msg.what = NETERROR;
					}
				} catch (MalformedURLException e) {
					msg.what = URLERROR;
					e.printStackTrace();
					return;
				} catch (IOException e) {
					msg.what = CONNERROR;
					e.printStackTrace();
					return;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					long time = System.currentTimeMillis() - before;
					if (time < 2000) { // 如果连接时间小于2秒
						try {
							Thread.sleep(2000 - time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	
	/**
	 * Opens LoginActivity from Constant.CONTEXT.
	 */
	private static void turnActivity() {
		Intent intent = new Intent(Constant.CONTEXT, LoginActivity.class);
		Constant.CONTEXT.startActivity(intent);
	}
}
