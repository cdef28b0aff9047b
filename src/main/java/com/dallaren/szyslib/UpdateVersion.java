/*
 * Checks a server for a newer app version, then downloads, verifies and installs the APK, using
 * static state shared with UpdateActivity. checkVesionTask and checkVesionFirst fetch the version
 * JSON on a background thread, parse it into info, and post a result code to the static handler.
 * The handler dismisses the progress pop-up and reacts, for example by opening UpdateActivity. The
 * UpdateActivity button calls setButton, which posts START or STOP; START runs downVersion, whose
 * callbacks update progress, STATUS and the button label. mContext must be set through setmContext
 * before a check, because the version lookup, signature check and install all use it.
 */
package com.dallaren.szyslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.activity.UpdateActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.VersionInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.net.HttpClient;
import com.dallaren.szyslib.pop.PopProgress;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * @Description: 版本检测
 */
public class UpdateVersion {
    /**
     * Last parsed server reply; null when the reply was empty. It is read by downVersion and by
     * the SHOW_ACTIVITY branch.
     */
    public static VersionInfo info;

    private static Context mContext;

    public static PopProgress pop;
    public static HttpHandler httpHandler;
    private static FinalHttp finalHttp;
    /**
     * Download percentage from 0 to 100, written by onLoading and pushed to the seek bar by the
     * PROGRESS message.
     */
    public static int progress = 1;
    /**
     * Download state: 0 means start fresh, 1 means a download has begun and can continue, and 2
     * means a verified file was handed to the installer.
     */
    public static int STATUS = 0;
    /**
     * Target file in the app cache directory. The same path is reused when resuming and when
     * installing from setButton.
     */
    public static String PATH = MyUtils.getMyCacheDir("") + "doctor.apk";
    /**
     * START through NO_VERSION, together with the protected codes 1 to 8, are message what values.
     * All of them are distinct, so the single switch in handler can route each one.
     */
    public static final int START = 10;       //开始更新
    public static final int STOP = 9;         //暂停更新
    public static final int CONTINUE = 11;    //继续更新
    public static final int NO_VERSION = 12;  //没有新版本

    protected static final int CONNERROR = 1;
    protected static final int URLERROR = 2;
    protected static final int NETERROR = 3;
    protected static final int SUCCESS = 4;
    protected static final int NEWVERSION = 5;
    protected static final int PARSERXML = 6;
    protected static final int PROGRESS = 7;
    protected static final int SHOW_ACTIVITY = 8;

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context context) {
        mContext = context;
    }

    /**
     * 更改按钮的值
     */
    public static void setButton() {
        // The button label holds the state: 更新 starts, 暂停 pauses, 继续 resumes and 安装 installs the
        // finished file. The label changes within this call, but downloading only begins when
        // handler processes START.
        if (UpdateActivity.enter.getText().equals("更新")) {
            handler.sendEmptyMessage(START);
            UpdateActivity.enter.setText("暂停");
        } else if (UpdateActivity.enter.getText().equals("暂停")) {
            handler.sendEmptyMessage(STOP);
            UpdateActivity.enter.setText("继续");
        } else if (UpdateActivity.enter.getText().equals("继续")) {
            UpdateActivity.enter.setText("暂停");
            handler.sendEmptyMessage(START);
        } else if (UpdateActivity.enter.getText().equals("安装")) {
            installApk(new File(PATH));
        }
    }

    /**
     * 下载函数
     */
    public static void downVersion() {
        MyLog.i("DXQ", "文件路径:" + PATH);
        MyLog.i("DXQ", "下载状态:" + STATUS);
        // 第一次执行为0，暂停再继续的时候为1
        if (STATUS == 0) {
            finalHttp = new FinalHttp();
            MyUtils.deleteFile(new File(PATH));
        }

        // The true argument is afinal's resume flag, so continuing after STOP carries on with the
        // partial file at PATH.
        httpHandler = finalHttp.download(info.getDownloadUrl(),
                new AjaxParams(), PATH, true, new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // On failure the label becomes 继续 so the user can retry. The text change
                        // is posted through handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UpdateActivity.enter != null) {
                                    UpdateActivity.enter.setText("继续");
                                }
                            }
                        });
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        // Integer percentage: 512 of 2048 bytes gives 25.
                        long y = current * 100 / count;
                        STATUS = 1; // 下载已开始，暂停后继续时不再重建
                        MyLog.i("DXQ", "下载进度：" + current + "/" + count);
                        progress = (int) y;
                        handler.sendEmptyMessage(UpdateVersion.PROGRESS);
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        // An APK whose package name or signatures differ from the installed app is
                        // deleted and the state reset to 0, so the next 更新 downloads from scratch.
                        if (!hasInstalledSignature(t)) {
                            MyUtils.deleteFile(t);
                            STATUS = 0;
                            if (UpdateActivity.enter != null) {
                                UpdateActivity.enter.setText("更新");
                            }
                            return;
                        }
                        installApk(t);
                        // STATUS 2 and the 安装 label let the user start installation again through
                        // setButton.
                        STATUS = 2;

                        if (UpdateActivity.enter != null) {
                            UpdateActivity.enter.setText("安装");
                        }
                    }
                });

    }

    /**
     * <p>
     * 方法名称: installApk
     * </p>
     * <p>
     * 功能描述: 安装APK
     * </p>
     */
    static void installApk(File t) {
        MyLog.i("DXQ", "安装文件的绝对路径:" + t.getAbsolutePath());
        // Checked again here because setButton can call installApk directly with whatever file is
        // at PATH.
        if (!hasInstalledSignature(t)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(t),
                "application/vnd.android.package-archive");
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    /**
     * 安装包需与当前应用包名相同且签名一致
     */
    private static boolean hasInstalledSignature(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // The archive must parse, carry signatures, and have the same package name as this app.
        if (archive == null || archive.signatures == null
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. The APK passes only if its set of
            // signing certificates equals that of the installed app.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析Json
     */
    public static void parserJson(String json) {
        // An empty reply leaves info null, which both checks report as PARSERXML.
        if (StringUtil.notEmpty(json)) {
            info = (VersionInfo) ParseJson.parserDataByName(json,
                    VersionInfo.class);
        } else {
            info = null;
        }
    }

    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the progress pop-up, including PROGRESS, START and
            // STOP.
            if (pop != null) {
                pop.dismiss();
            }
            switch (msg.what) {
                case CONNERROR:
                    MyLog.Toast(mContext, "更新版本网络连接错误", 0);
                    break;
                case URLERROR:
                    break;
                case NETERROR:
                    break;
                case PARSERXML:
                    MyLog.log("XML解析失败");
                    break;
                case SUCCESS:
                    Constant.NEW_VERSION = false;
                    MyLog.log("有无新版本:" + Constant.NEW_VERSION);
                    MyLog.Toast(mContext, "没有新版本！", 0);
                    break;
                case SHOW_ACTIVITY: {
                    Constant.NEW_VERSION = true;
                    // mContext is switched to Constant.CONTEXT before UpdateActivity starts, so
                    // later signature checks and installs use that context.
                    mContext = Constant.CONTEXT;
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdateActivity.class);
                    mContext.startActivity(intent);
                    // For a forced update (isForced equal to 1), the application exits after
                    // UpdateActivity is started.
                    if (info.getIsForced() == 1) {
                        MyApplication.getInstance().exit();
                    }
                }
                break;
                case NEWVERSION:
                    Constant.NEW_VERSION = true;
                    break;
                case PROGRESS:
                    MyLog.log("进度:" + progress);
                    if (UpdateActivity.seekBar != null) {
                        UpdateActivity.seekBar.setProgress(progress);
                    }
                    break;
                case START:
                    UpdateVersion.downVersion();
                    break;
                case STOP:
                    if (httpHandler != null) {
                        httpHandler.stop();
                    }
                    break;
                case NO_VERSION:
                    MyLog.log("没有新版本");
                    break;
            }
        }
    };

    /**
     * 获取版本名
     */
    public static String getVersion() {
        PackageManager pm = mContext.getPackageManager();
        // Stays null if the package lookup fails. A null never equals the server version, so the
        // checks then post SHOW_ACTIVITY.
        String versionName = null;
        try {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @Title: checkVesionTask
     * @Description: 更新
     * @return: void
     */
    public static void checkVesionTask() {
        pop = new PopProgress(mContext);
        pop.show();
        // Once a new version is known, the network request is skipped and UpdateActivity opens
        // directly.
        if (Constant.NEW_VERSION) {
            handler.sendEmptyMessage(SHOW_ACTIVITY);
        } else {
            new Thread() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    long before = System.currentTimeMillis();
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL(URLCommd.GET_VERSION
                                + Constant.ROLEID);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(60 * 1000);
                        // Only HTTP 200 is parsed. Any other status maps to NETERROR, a malformed
                        // URL to URLERROR, and an I/O failure to CONNERROR.
                        if (conn.getResponseCode() == 200) {
                            String json = HttpClient.readAsString(
                                    conn.getInputStream(), "UTF-8");
                            MyLog.log(json);
                            parserJson(json);
                            if (info != null
                                    && StringUtil.notEmpty(info.getVersion())) {
                                // Versions are compared as strings for inequality, not for order.
                                // Any difference from the installed versionName, even an older
                                // server version, leads to SHOW_ACTIVITY. An equal version posts
                                // SUCCESS, which shows the no-new-version toast.
                                if (!info.getVersion().equals(getVersion())) {
                                    msg.what = SHOW_ACTIVITY;
                                } else {
                                    msg.what = SUCCESS;
                                }
                            } else {
                                msg.what = PARSERXML;
                            }
                        } else {
                            msg.what = NETERROR;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        msg.what = URLERROR;
                    } catch (IOException e) {
                        e.printStackTrace();
                        msg.what = CONNERROR;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        // The result is held back until at least 2000 ms have passed. A reply
                        // after 500 ms waits another 1500 ms, which keeps the pop-up visible.
                        long time = System.currentTimeMillis() - before;
                        if (time < 2000) {
                            try {
                                Thread.sleep(2000 - time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sent from the finally block, so each handled outcome delivers one
                        // message to handler.
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * Same request as checkVesionTask, but it creates no pop-up, and a matching version posts
     * NO_VERSION, which only logs instead of showing a toast.
     */
    public static void checkVesionFirst() {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                long before = System.currentTimeMillis();
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(URLCommd.GET_VERSION
                            + Constant.ROLEID);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(60 * 1000);
                    if (conn.getResponseCode() == 200) {
                        String json = HttpClient.readAsString(
                                conn.getInputStream(), "UTF-8");
                        MyLog.log(json);
                        parserJson(json);
                        if (info != null
                                && StringUtil.notEmpty(info.getVersion())) {
                            if (!info.getVersion().equals(getVersion())) {
                                msg.what = SHOW_ACTIVITY;
                            } else {
                                msg.what = NO_VERSION;
                            }
                        } else {
                            msg.what = PARSERXML;
                        }
                    } else {
                        msg.what = NETERROR;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    msg.what = URLERROR;
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = CONNERROR;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    long time = System.currentTimeMillis() - before;
                    if (time < 2000) {
                        try {
                            Thread.sleep(2000 - time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * 跳转登陆页面
     */
    private static void turnActivity() {
        // Opens the library's LoginActivity using the current mContext.
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

}
