/*
 * Installs a process-wide uncaught-exception handler that writes a crash report and then passes
 * the exception to the default handler that was in place before. getInstance returns the one
 * shared instance. init must run once before any crash, because saveCrashInfo reads the context it
 * stores and uncaughtException forwards to the handler it captures. The report holds the time, app
 * version, device model, OS release, API level, thread name and full stack trace, and is written
 * as UTF-8 to a timestamped file under myDoctor/crash.
 */
package com.dallaren.szyslib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dallaren.szyslib.util.FileUtils;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃信息写进文件，然后交给系统默认的处理器（结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 记下原来的默认处理器，并把自己设为默认处理器。
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		// The previous handler must be read before the next line replaces it, or the crash could
		// no longer be forwarded to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Throwable is caught so that any failure while writing the report, such as a full disk or
		// a missing context, still lets the exception reach the previous handler.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// This is null when no default handler existed before init; then nothing is forwarded from
		// here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写入 myDoctor/crash/crash-时间.log：时间、版本、设备、线程和异常堆栈。
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringBuilder sb = new StringBuilder();
		String time = MyUtils.getNowDate();
		sb.append("time=").append(time).append('\n');
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append('\n');
			sb.append("versionCode=").append(pi.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("thread=").append(thread.getName()).append('\n');
		// printStackTrace writes the whole trace into the buffer, including any "Caused by"
		// chains.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		// The directory string is joined directly to the file name below, so it has to end with a
		// separator.
		String dir = FileUtils.getDir("myDoctor" + File.separator + "crash", mContext);
		// Names have one-second resolution, so a second crash within the same second overwrites
		// the earlier file.
		String name = "crash-" + MyUtils.getNowDate("yyyyMMddHHmmss") + ".log";
		FileOutputStream fos = new FileOutputStream(dir + name);
		fos.write(sb.toString().getBytes("UTF-8"));
		fos.close();
		MyLog.log(TAG, "崩溃信息已保存:" + dir + name);
	}
}
