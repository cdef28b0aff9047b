/*
 * Runs one HTTP request, upload or download per call on an AsyncTask and hands the outcome to a
 * caller-supplied Handler as a Message. The Message carries the request id in arg1 and the
 * response string in obj. Every request method first checks the network flag; when it is off, an
 * error JSON is posted instead and no task starts. Most variants show the shared wait dialog from
 * MyAlertDialog before the work, and after posting the message close it only if isDismiss is set.
 * url, and for the generic methods reqType, must be set through a constructor or setParameter
 * before a request method runs.
 */
package com.dallaren.szyslib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.net.HttpClient;
import com.dallaren.szyslib.net.HttpPostUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据请求
 * AsyncTask
 * 
 * 1、提交给handler数据为服务端返回的jsonText数据
 */
public class MyAsyncTask {
	private static final String TAG = "MyAsyncTask";
	private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * isShowDialog gates showDialog() and isDismiss gates dismiss(). By default the shared wait
	 * dialog is shown but stays open after the request unless a caller asks to close it or the
	 * request fails with an empty result.
	 */
	private boolean isShowDialog = true;
	private boolean isDismiss = false;
	private Context context;
	private String url;
	private String reqType;
	private Handler handler;
	/**
	 * Echoed back as Message.arg1 so one Handler can tell apart the replies to several requests.
	 */
	private int id;

	public MyAsyncTask(Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 是否显示弹框
	 * @param isShowDialog
	 */
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;

	}

	/**
	 * 是否关闭弹框
	 * @param isDismiss
	 */
	public void setDismissDialog(boolean isDismiss) {
		this.isDismiss = isDismiss;

	}

	/**
	 * metod is "POST", "GET" or "IMG". Any other value makes doInBackground skip the network and
	 * return its initial result, which is null, or an empty string in getDataIsCancelable.
	 */
	public void setParameter(String url, int id, String metod) {
		this.url = url;
		this.reqType = metod;
		this.id = id;

	}

	public void setId(int id) {
		this.id = id;
	}

	public MyAsyncTask(Context context, String url, int id, Handler handler, String reqType) {
		this(handler, context);
		this.url = url;
		this.reqType = reqType;
		this.id = id;
	}

	/**
	 * Returns true when Constant.ISWLAN is false, after showing a toast and posting
	 * {"status":"Error"} with this id to the handler. Callers return early on true, so the handler
	 * still gets a reply even though no task runs.
	 */
	private boolean beforeGetData() {
		boolean isCancle = false;
		if (!Constant.ISWLAN) {

			MyLog.Toast(context, "网络已断开请连接网络", 0);
			Message msg = handler.obtainMessage(); // 获取消息
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("status", "Error");
			msg.arg1 = id;
			msg.obj = ParseJsonOut.parsJsonFromMap(map).toString();
			handler.sendMessage(msg);
		}
		if (!Constant.ISWLAN)
			isCancle = true;
		return isCancle;
	}

	/**
	 * 按请求类型发送数据
	 * @param data
	 * @param isDismiss
	 */
	public void getData(final String data, boolean isDismiss) {
		this.isDismiss = isDismiss;
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				showDialog();
			}

			@Override
			protected String doInBackground(String... arg0) {
				String result = null;
				// POST sends data as the body. GET appends "&" plus data, so url must already hold
				// a query: "p?a=1" with data "b=2" becomes "p?a=1&b=2". The url field itself is
				// rewritten, so a later GET on the same instance carries the earlier data too. IMG
				// uploads the file at path data under the form name "files".
				if (reqType.equals("POST")) {
					result = HttpClient.doPost(url, data);
				} else if (reqType.equals("GET")) {
					if (!TextUtils.isEmpty(data)) {
						url = url + "&" + data;
					}
					result = HttpClient.doGet(url);
				} else if (reqType.equals("IMG")) {
					result = HttpClient.sendPic(data, "files", url);
				}

				return result;
			}

			// Runs on the UI thread. setDismiss may force closing, the message is posted, and only
			// then is dismiss called.
			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}
		}.execute();
	}

	/**
	 * @param data			数据
	 * @param isDismiss		是否关闭弹框
	 * @param isCancelable	是否能够取消
	 */
	public void getDataIsCancelable(final String data, boolean isDismiss, boolean isCancelable) {
		// The network check runs before isDismiss and the cancelable flag are applied, so a call
		// that stops here leaves both unchanged.
		if (beforeGetData())
			return;
		this.isDismiss = isDismiss;
		// MyAlertDialog.setCancelable only affects a dialog that already exists. If none is open
		// yet, the one that showDialog creates next is built without this setting.
		MyAlertDialog.setCancelable(isCancelable);
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				showDialog();
			}

			@Override
			protected String doInBackground(String... arg0) {
				String result = "";
				if (reqType.equals("POST")) {
					result = HttpClient.doPost(url, data);
				} else if (reqType.equals("GET")) {
					if (!TextUtils.isEmpty(data)) {
						url = url + "&" + data;
					}
					result = HttpClient.doGet(url);
				} else if (reqType.equals("IMG")) {
					result = HttpClient.sendPic(data, "files", url);
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}
		}.execute();
	}

	/**
	 * @param result
	 */
	public void setDismiss(String result) {
		// Whenever StringUtil.notEmpty rejects the result, isDismiss becomes true so the wait
		// dialog is closed; otherwise the caller's choice stands. It never sets isDismiss back to
		// false.
		if (!StringUtil.notEmpty(result))
			isDismiss = true;

	}

	/**
	 * The dialog appears only if the request is still running after time milliseconds. Dismissal
	 * afterwards is forced on.
	 */
	public void getDataShowLater(final String data, final int time) {
		isDismiss = true;
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				// This Handler binds to the UI thread's looper because onPreExecute runs there.
				// The delayed show is never removed, so setting isShowDialog to false in
				// onPostExecute is what stops a late dialog after a fast reply. The flag stays
				// false on this instance, so later calls here show no dialog either.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showDialog();
					}
				}, time);
			}

			@Override
			protected String doInBackground(String... arg0) {
				String result = null;
				if (reqType.equals("POST")) {
					result = HttpClient.doPost(url, data);
				} else if (reqType.equals("GET")) {
					if (!TextUtils.isEmpty(data)) {
						url = url + "&" + data;
					}
					result = HttpClient.doGet(url);
				} else if (reqType.equals("IMG")) {
					result = HttpClient.sendPic(data, "files", url);
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				isShowDialog = false;
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}
		}.execute();
	}

	/**
	 * The two-argument call sets isDismiss back to true, so the value given here does not survive.
	 */
	public void getDataShowLater(final String data, final int time, final boolean isDismiss) {
		this.isDismiss = isDismiss;
		getDataShowLater(data, time);
	}

	/**
	 * 按请求类型发送数据，不显示弹框
	 * @param data
	 */
	public void getData(final String data) {
		// Shows no dialog and never calls dismiss, so the shared wait dialog is left as other
		// calls set it.
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... arg0) {
				String result = null;
				if (reqType.equals("POST")) {
					result = HttpClient.doPost(url, data);
				} else if (reqType.equals("GET")) {
					if (!TextUtils.isEmpty(data)) {
						url = url + "&" + data;
					}
					result = HttpClient.doGet(url);
				} else if (reqType.equals("IMG")) {
					result = HttpClient.sendPic(data, "files", url);
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.execute();
	}

	public void showDialog() {
		if (isShowDialog)
			MyAlertDialog.showMyDialog(context);

	}

	/**
	 * Uploads the local file as multipart field "files" together with fileType. Extra fields
	 * depend on fileType: for example, "3" or "5" sets content type audio/mpeg and adds
	 * duration=time, and "1" adds userId from Constant.USERID.
	 */
	@SuppressLint("NewApi")
	public void sendFile(final String uploadFile, final String fileType, boolean isDismiss, final int time) {
		this.isDismiss = isDismiss;
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				showDialog();

			}

			@Override
			protected String doInBackground(String... params) {
				String result = "";
				try {
					final HttpPostUtil uploader = new HttpPostUtil(url);
					File file = new File(uploadFile);
					MyLog.log("file.exists():" + file.exists());
					uploader.addFileParameter("files", file);
					uploader.addTextParameter("fileType", fileType);
					if (fileType.equals("3") || fileType.equals("5")) {
						uploader.setContentType("audio/mpeg");
						uploader.addTextParameter("duration", time + "");
					}
					if (fileType.equals("1")) {
						uploader.addTextParameter("userId", Constant.USERID + "");
					}
					if (fileType.equals("8")) {
						uploader.addTextParameter("doctorId", Constant.USERID + "");
					}
					if (fileType.equals("17")) {
						uploader.setContentType("audio/mp3");
						uploader.addTextParameter("duration", time + "");
					}
					byte[] data = uploader.send();
					// Response bytes are decoded with the platform default charset. Any exception
					// leaves result as an empty string.
					result = new String(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.log("sendFile", "result:" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}

		}.execute();
	}

	/**
	 * The same upload as sendFile, except that fileType "1" sends the given organizationId as
	 * userId instead of Constant.USERID.
	 */
	@SuppressLint("NewApi")
	public void sendOrganizationFile(final String uploadFile, final String fileType, boolean isDismiss, final int time,
			final String organizationId) {
		this.isDismiss = isDismiss;
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				showDialog();

			}

			@Override
			protected String doInBackground(String... params) {
				String result = "";
				try {
					final HttpPostUtil uploader = new HttpPostUtil(url);
					File file = new File(uploadFile);
					MyLog.log("file.exists():" + file.exists());
					uploader.addFileParameter("files", file);
					uploader.addTextParameter("fileType", fileType);
					if (fileType.equals("3") || fileType.equals("5")) {
						uploader.setContentType("audio/mpeg");
						uploader.addTextParameter("duration", time + "");
					}
					if (fileType.equals("1")) {
						uploader.addTextParameter("userId", organizationId);
					}
					if (fileType.equals("8")) {
						uploader.addTextParameter("doctorId", Constant.USERID + "");
					}
					if (fileType.equals("17")) {
						uploader.setContentType("audio/mp3");
						uploader.addTextParameter("duration", time + "");
					}
					byte[] data = uploader.send();
					result = new String(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.log("sendFile", "result:" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}

		}.execute();
	}

	/**
	 * Saves the download under the last path segment of url in the "myDoctor" directory from
	 * FileUtils.getDir. For example, a url ending in "/a/voice.amr" gives voice.amr, appended
	 * directly to that path. No dialog is shown or closed.
	 */
	public void downLoadFile(int fileType) {
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... params) {

				String name = url.substring(url.lastIndexOf('/') + 1);
				String tempPath = FileUtils.getDir("myDoctor", context);
				File file = new File(tempPath + name);
				// An older copy is deleted and an empty file created first, so the download starts
				// from a zero-length file. A failure to create it is only printed, and the
				// download is still attempted.
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				String result = null;
				try {
					result = HttpClient.downLoadFileTwo(url, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
			}

		}.execute();
	}

	/**
	 * Posts key and date through HttpClient.sendDate. An exception leaves result null.
	 */
	public void sendDate(final String key, final String date, boolean isDismiss) {
		this.isDismiss = isDismiss;
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				showDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					result = HttpClient.sendDate(url, key, date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}

		}.execute();
	}

	/**
	 * 上传图片
	 * @param data 图片地址
	 */
	public void sendImgData(final String data) {
		// Behaves like getData with reqType "IMG" but ignores reqType; data is the path of the
		// local image.
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				// 这里是开始执行任务时，ui线程的操作，如显示正在加载数据的环形进度条
				showDialog();
			}

			// doInBackground方法内部执行后台任务,不可在此方法内修改UI
			@Override
			protected String doInBackground(String... arg0) {
				String result = HttpClient.sendPic(data, "files", url);
				return result;
			}

			// onPostExecute:在doInBackground 执行完成后，onPostExecute方法将被UI
			// 线程调用，后台的计算结果将通过
			// 该方法传递到UI线程
			@Override
			protected void onPostExecute(String result) {
				// 处理返回结果，将结果传到handler里面
				setDismiss(result);
				Message msg = handler.obtainMessage(); // 获取消息
				msg.arg1 = id;
				msg.obj = result;
				handler.sendMessage(msg);
				dismiss();
			}

		}.execute();
	}

	public void sendImgData(final String uploadFile, final String uploadFileName) {
		if (beforeGetData())
			return;
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
			}

			// doInBackground方法内部执行后台任务,不可在此方法内修改UI
			@Override
			protected String doInBackground(String... arg0) {
				String result = HttpClient.sendPic(uploadFile, uploadFileName, url);
				return result;
			}

		}.execute();
	}

	/**
	 * When isDismiss is true, this closes both shared dialogs in MyAlertDialog, including any
	 * dialog opened by another task.
	 */
	public void dismiss() {
		if (isDismiss)
			MyAlertDialog.dismiss();

	}

}
