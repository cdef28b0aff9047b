/*
 * Sets up the application once per process, and only in the main app process loads configuration,
 * installs a crash handler when not in debug mode, initializes the Easemob chat SDK with its
 * notification options and registers a receiver for new-message broadcasts. It also tracks open
 * activities so closeApp, exit and jumpToLogin can finish them, and keeps chat credentials in
 * default SharedPreferences. For statistics, comitData picks submitStatistics (request type 2) or
 * submitUserActivate (type 1). MyAsyncTask hands replies to handler, which checks Constant.STATUS
 * and calls succes or fail with that type. A successful type 2 starts a type 1, and a successful
 * type 1 stores activateId and schedules a version check.
 */
package com.dallaren.szyslib.constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dallaren.szyslib.AndroidId;
import com.dallaren.szyslib.UpdateVersion;
import com.dallaren.szyslib.UpdateVersionOne;
import com.dallaren.szyslib.album.LoadFile;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.domain.UserActivate;
import com.dallaren.szyslib.domain.VersionInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.log.CrashHandler;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.db.DbOpenHelper;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Assigned at the start of onCreate, so it is null until the Application has been created.
     */
    public static MyApplication instance;
    private NewMessageBroadcastReceiver msgReceiver;
    private VersionInfo info;
    /**
     * Filled through addActivity and finished in bulk by closeApp.
     */
    private List<Activity> activityList = new LinkedList<>();
    //用来存放在升级过程中已经关闭的activity
    private List<Activity> tempActivityList = new LinkedList<>();
    public ArrayList<String> dataList = new ArrayList<>();
    private boolean isPause = false;// 程序是否处于暂停状态
    /**
     * Empty until comitData loads it from ShareUtils or a successful activation response supplies
     * it.
     */
    private String activateId = "";
    /**
     * Emptied by closeApp, so cached entries do not outlive an exit or a forced return to login.
     */
    public Map<String, Object> cacheMap = new HashMap<>();

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SHOW_MESSAGE) {
                MyLog.Toast(MyApplication.instance, msg.obj.toString(),
                        msg.arg1);
            } else {
                // succes receives this parsed data, while fail receives the raw response text.
                String data = ParseJson.parserHeadData(msg.obj.toString());
                if (Constant.STATUS.equals("Ok")) {
                    succes(msg.arg1, data);
                } else if (Constant.STATUS.equals("Error")) {
                    fail(msg.arg1, msg.obj.toString());
                }
            }
        }
    };

    /**
     * getMyCallBack sends the literal 100, which matches this value and so lands in the toast
     * branch.
     */
    private static final int WHAT_SHOW_MESSAGE = 100;

    /**
     * 提交模块触发事件
     */
    public void submitStatistics(String param) {
        // Request type 2 is what succes matches to handle a behavior upload.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.SUBMIT_STATISTICS, 2, handler,
                "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("activateId", getActivateId());
            // param must be JSON array text; otherwise the JSONException is caught, "behavior" is
            // left out and the request still goes out with only activateId.
            json.put("behavior", new JSONArray(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is "jsonReq=" followed by the raw JSON text, with no URL encoding.
        String myparam = "jsonReq=" + json.toString();
        Log.d("DXQ", "提交应用模块触发事件信息：" + myparam);
        task.getData(myparam);
    }

    /**
     * 调用模块前提交信息
     */
    public void comitData() {
        String param = ShareUtils.readBehavior();
        activateId = ShareUtils.getShared(ShareUtils.ACTIVATEID);
        // Behavior is uploaded only when both a stored activateId and stored behavior are
        // non-empty. A fresh install has no activateId, so it sends the activation report instead.
        if (StringUtil.notEmpty(activateId) && StringUtil.notEmpty(param)) {
            submitStatistics(param);
        } else {
            submitUserActivate();
        }

    }

    /**
     * 程序激活统计
     */
    private void submitUserActivate() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.SUBMIT_USER_ACTIVATE, 1, handler,
                "POST");
        UserActivate userActivate = new UserActivate();
        // The context must be set before getVersion is called on the next line.
        UpdateVersion.setmContext(this);
        userActivate.setAppVersion(UpdateVersion.getVersion());
        String test = Build.BRAND + " " + Build.MODEL;
        userActivate.setDevice(test);
        userActivate.setIdentity(AndroidId.getDeviceUuid(this));
        // Joins the API level string and the release name, for example "19,4.4.2".
        userActivate.setOSVersion(Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
        userActivate.setPlatform("android");
        userActivate.setRoleId(Constant.ROLEID);
        userActivate.setUserId(Constant.USERID);
        Log.d("DXQ", userActivate.toString());
        String parama = "jsonReq=" + ParseJsonOut.parsJsonFromObject(userActivate).toString();
        task.getData(parama);
    }

    /**
     * 异步请求失败的就调用这个方法
     *
     * @param type
     * @param response
     */
    public void fail(int type, String response) {
        MyLog.i("DXQ", "提交统计信息失败");
    }

    /**
     * 异步请求成功的就调用这个方法
     *
     * @param type
     * @param response
     */
    public void succes(int type, String response) {
        // Only types 1 and 2 are handled; replies of any other type are ignored.
        switch (type) {
            case 1:
                //检测新版本
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateVersionOne.checkVesionFirst();
                    }
                }, 5000L);
                MyLog.i("DXQ", "程序激活统计成功");
                // Persisting the id lets a later comitData take the behavior-upload branch.
                activateId = ParseJson.parserDataByKey(response, "activateId");
                ShareUtils.saveShared(ShareUtils.ACTIVATEID, activateId);
                MyLog.i("DXQ", getActivateId());

                break;
            case 2:
                // The activation request runs asynchronously, so stored behavior is cleared as
                // soon as it starts, not after it completes.
                submitUserActivate();
                //将数据清除
                ShareUtils.clearBehavior();
                MyLog.i("DXQ", "提交模块信息成功");
                break;
        }
    }


    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭activity，退出应用
     */
    public void exit() {
        // Finishes the tracked activities first, then clears the stored password and logs out of
        // the chat SDK.
        closeApp();
        logout();
    }

    public void closeApp() {
        cacheMap.clear();
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from the steps below can use getInstance.
        instance = this;
        ShareUtils.setContext(this);
        int pid = android.os.Process.myPid();
        // getAppName returns null when no process matches this pid. The check below treats null,
        // like any name other than the exact package string (case-insensitive), as a secondary
        // process and skips all setup.
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
        // name就立即返回

        if (processAppName == null
                || !processAppName
                .equalsIgnoreCase("cn.dallaren.szysdoctor")) {
            // 则此application::onCreate 是被service 调用的，直接返回
            MyLog.log("MyApplication on server onCreate");
        } else {
            MyLog.log("processAppName:" + processAppName);
            //加载配置文件
            LoadFile.loadFile();
            // 关闭UIL日志
            L.disableLogging();
            // The crash handler is installed only when Constant.DEBUG is false.
            if (Constant.DEBUG == false) {
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(getApplicationContext());
            }
            ShareUtils.readUserId();
            // The SDK must be initialized here, before setDebugMode, the chat options and
            // registerMessageReceiver, all of which go through the SDK singletons.
            EMChat.getInstance().init(this);
            Log.d("DXQ", "initialize EMChat SDK");
            /**
             * debugMode == True 时 为开发模式，
             *  在开发阶段建议使用
             * debugMode == False 时 为生产模式，
             *  在发布应用时建议使用
             */
            EMChat.getInstance().setDebugMode(true);//在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
            // Passing false turns off auto-accepting invitations and new-message notification,
            // background notification, sound and vibration; speaker playback stays on.
            setEaseOptionForExit(false);
            //注册消息广播接收者
            registerMessageReceiver();
        }
    }

    /**
     * 注册消息广播接收者
     */
    private void registerMessageReceiver() {
        // The auto-login flag is only read for logging and does not affect registration.
        String isAUTOLogin = ShareUtils.getShared("isAUTOLogin");
        MyLog.log("isAUTOLogin:" + isAUTOLogin);
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        // Priority 1 places this receiver ahead of default-priority (0) receivers when the
        // broadcast is delivered in order.
        intentFilter.setPriority(1);
        registerReceiver(msgReceiver, intentFilter);
        MyLog.log("接收消息广播地址:"
                + EMChatManager.getInstance().getNewMessageBroadcastAction());
    }


    /**
     * 设置环信SDK的配置
     *
     * @param b
     */
    public void setEaseOptionForExit(Boolean b) {
        // The options object comes from the SDK, and each setter below changes it in place.
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置是否自动接受邀请
        options.setAcceptInvitationAlways(b);
        // 设置收到消息是否有新消息通知
        options.setNotificationEnable(b);
        // 设置程序在后台时是否显示通知
        options.setShowNotificationInBackgroud(b);
        // 设置收到消息是否有新消息提示音
        options.setNoticeBySound(b);
        // 设置收到消息是否震动
        options.setNoticedByVibrate(b);
        // 设置语音消息播放是否设置为扬声器播放
        options.setUseSpeaker(true);
        //设置点击消息的跳转
        options.setOnNotificationClickListener(new OnNotificationClickListener() {
            @Override
            public Intent onNotificationClick(EMMessage message) {
                // A tap opens the main screen or the login screen, depending on the stored user
                // id.
                return createStartIntent();
            }
        });
        //设置消息提示通知的格式
        options.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onNewMessageNotify(EMMessage message) {
                // Messages from EASEMOB_ADMIN show their own text; messages from anyone else get a
                // generic line.
                if (message.getFrom().equals(Constant.EASEMOB_ADMIN)) {
                    return getMessageText(message);
                }
                return "您收到一条新消息";
            }

            @Override
            public String onLatestMessageNotify(EMMessage message,
                                                int fromUsersNum, int messageNum) {
                if (message.getFrom().equals(Constant.EASEMOB_ADMIN)) {
                    return getMessageText(message);
                }
                return "您收到一条新消息";
            }

            @Override
            public String onSetNotificationTitle(EMMessage message) {
                return "随诊医生";
            }

            @Override
            public int onSetSmallIcon(EMMessage message) {
                return 0;
            }

            // Each call deletes the admin conversation before reading the text. The body is cast
            // to TextMessageBody, so admin messages are expected to carry text; any other body
            // type throws ClassCastException.
            private String getMessageText(EMMessage message) {
                SuizhenUtil.deleteConversation(Constant.EASEMOB_ADMIN);
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                return txtBody.getMessage();
            }
        });
    }


    /**
     * 重新启动
     */
    public void reStart() {
        startActivity(createStartIntent());
    }

    /**
     * 创建跳转intent
     *
     * @return
     */
    public Intent createStartIntent() {
        Intent intent = new Intent();
        // A stored user id other than -1 opens DoctorMainActivityOne; -1 opens LoginActivity.
        if (ShareUtils.readUserId() != -1) {
            intent.setClassName("cn.dallaren.szysdoctor",
                    "com.dallaren.szyslib.doctor.DoctorMainActivityOne");
        } else {
            intent.setClassName("cn.dallaren.szysdoctor",
                    "com.dallaren.szyslib.doctor.LoginActivity");
        }
        // FLAG_ACTIVITY_NEW_TASK is required because reStart and the notification start this
        // intent from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getUserName() {
        String username = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PREF_USERNAME, "");
        MyLog.log("环信登录用户:" + username);
        return username;
    }

    public String getPassword() {

        String pwd = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PREF_PWD, "");
        MyLog.log("环信登录密码已读取");

        return pwd;
    }

    public void setUserName(String username) {
        // A null username is ignored and the stored name is kept.
        if (username != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes synchronously on the calling thread.
            preferences.edit().putString(PREF_USERNAME, username).commit();
        }

    }

    public void setPassword(String pwd) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString(PREF_PWD, pwd).commit();

    }

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    public void logout() {
        try {
            // Only the password is cleared and the username is kept, so the no-argument easeLogin
            // does nothing until a password is stored again.
            setPassword("");
            EMChatManager.getInstance().logout();
            // All three steps share one catch, so if an earlier step throws, the later ones are
            // skipped and the error is only printed.
            DbOpenHelper.getInstance(this).closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label itself is discarded. For a non-main process name such as
                    // "package:service", the application lookup throws, the catch skips that entry
                    // and the method returns null.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 查不到应用信息时继续查找下一个进程
            }
        }
        return processName;
    }

    public boolean isPause() {
        // Only changed through setPause; nothing in this class reads the flag.
        return isPause;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * 接收消息
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "msgid" extra is used to fetch the full message from the SDK's message store.
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            MyLog.log("来消息了………………");
            SuizhenUtil.showNotificationByMessage(message, instance, false);
        }
    }

    public String getActivateId() {
        return activateId;
    }

    public void setActivateId(String activateId) {
        this.activateId = activateId;
    }


    public void easeLogin(EMCallBack callBack) {
        String username = getUserName();
        String password = getPassword();
        // Logs in with whatever credentials are stored in preferences.
        easeLogin(username, password, callBack);
    }

    public void easeLogin(String username, String password, EMCallBack callBack) {
        // If either value is empty, nothing happens and the callback is never called.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Credentials are saved before the login attempt, so they stay stored even if the
            // login fails.
            setUserName(username);
            setPassword(password);
            // A null callback is replaced with the default one, which tracks login state and loads
            // conversations.
            if (callBack == null)
                callBack = getMyCallBack();
            EMChatManager.getInstance().login(username, password, callBack);
        }
    }

    private EMCallBack getMyCallBack() {

        EMCallBack callBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                Constant.EASE_IS_LOGIN = true;
                MyLog.log("环信登录成功！");
                // Runs only after a successful login, because conversations and groups are loaded
                // from the logged-in account.
                initConversations();
            }

            @Override
            public void onError(int code, String message) {
                Constant.EASE_IS_LOGIN = false;
                MyLog.log("环信登录失败！");
                MyLog.log("code:" + code);
                MyLog.log("message:" + message);
                // Only error code -1005 gets extra handling: a toast is queued through handler
                // (what 100, arg1 1) so it shows on the main thread, and the user is sent to the
                // login screen.
                if (code == -1005) {
                    Message msg = handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = 1;
                    msg.obj = "您在另一客户端修改了密码，请重新登录";
                    handler.sendMessage(msg);
                    jumpToLogin();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        };

        return callBack;
    }


    /**
     * 跳转到登录界面
     */
    public void jumpToLogin() {
        // Closes the tracked activities and clears cacheMap, but does not log out of the chat SDK.
        closeApp();
        Intent intent = new Intent(instance,
                LoginActivity.class);
        // LoginActivity receives type 2 and notFirst true as extras.
        intent.putExtra("type", 2);
        intent.putExtra("notFirst", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    public void initConversations() {
        try {
            // Groups and conversations are loaded from local storage first, then groups are
            // fetched from the server; any failure is only printed and logged.
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();

            processContactsAndGroups();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.log("获取群组失败！！");
        }
    }

    private void processContactsAndGroups() throws EaseMobException {
        //获取所有的群组，并返回存入本地sqlite数据中
        EMGroupManager.getInstance().getGroupsFromServer();
    }


    public VersionInfo getInfo() {
        return info;
    }

    public void setInfo(VersionInfo info) {
        this.info = info;
    }

    public List<Activity> getTempActivityList() {
        return tempActivityList;
    }

    public void setTempActivityList(List<Activity> tempActivityList) {
        this.tempActivityList = tempActivityList;
    }
}
