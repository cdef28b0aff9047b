/*
 * Holds app-wide constants and mutable static state: date and number format patterns, role ids,
 * broadcast action names, chat list keys, screen metrics and session values such as the current
 * user id. The non-final fields work as global variables that any class can read or overwrite, and
 * their starting values (-1, empty string, false) mean "not set yet".
 */
package com.dallaren.szyslib.constant;

import android.content.Context;

public class Constant {

    public final static String CACHE_DIR = "dallaren";

    public final static String FORMART_YYYY_MM_DD_1 = "yyyy/MM/dd";

    public final static String FORMART_ALL = "yyyy-MM-dd HH:mm:ss";
    public final static String MS_FORMART="yyyy-MM-dd";
    public final static String FORMART_MM_DD_CH="yy年MM月dd日";
    /**
     * Pattern letters follow SimpleDateFormat syntax, where hh is a 12-hour clock with no AM/PM
     * marker, so 13:05 renders as 01:05.
     */
    public final static String FORMART_HH_MM_12_="hh:mm";
    /**
     * Single M and d drop leading zeros, so March 5 formats as 3月5日 rather than 03月05日.
     */
    public final static String FORMART_YYYY_MM_DD_HH_CH="yyyy年M月d日 HH:mm";
    public final static String FORMART_YYY_MM_DD_HH_MM="yyyy-MM-dd HH:mm";
    public final static String FORMART_HOUR_24="HH:mm";
    public final static String FORMART_MM_DD="MM/dd";
    public final static int ROLE_DOCTOR=2;
    public final static int ROLE_PATIENT=3;
    /**
     * DecimalFormat syntax with at least one integer digit and exactly two decimals, so 3.5
     * formats as 3.50 and 0 as 0.00.
     */
    public final static String NUMBER_2 = "##0.00";
    /**
     * 是否是WLAN联网
     */
    public static boolean ISWLAN = true;
    /**
     * 提示信息和状态
     */
    public static String MESSAGE = "";
    /**
     * MyApplication's handler reads STATUS right after parsing a response and calls succes on "Ok"
     * or fail on "Error"; any other value means neither callback runs.
     */
    public static String STATUS = "";
    public static int STATUS_NUM = -1;
    /**
     * 用户角色ID
     */
    public static int ROLEID = ROLE_DOCTOR;
    /**
     * 用户是否是第一次登录
     */
    public static boolean isFirstLogin = false;
    /**
     * 视频和图片是否允许播放
     */
    public static boolean isAllow = false;

    public static boolean NEW_VERSION = false;

    /**
     * 缓存图片标识
     */
    public final static String CACHE_DIR2 = "Camera";


    /*******************************************
     ************ URL 统计接口***********************
     ******************************************/

    public static final String PLATFORM_APPVERSION = "platform=android&AppVersion=1.2.5";

    /*******************************************
     ********* shareUtel handler 业务码*********
     ******************************************/
    /**数据接口可以序列化*/
    public final static String DATA_ID = "DATA_ID";
    /**数据接口可以序列化内的数组*/
    public final static String DATA_VALUE = "DATA_VALUE";
    /**
     * 控件ID
     */
    public final static String CONTROLID = "CONTROLID";

    public static int SHOW_DIAGLOG_TIME = 10000;


    /*******************************************
     ************ 环信 ***********************
     ******************************************/
    //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //群聊
	public static final String GROUP_USERNAME = "item_groups";
    //环信 管理员
    public final static String EASEMOB_ADMIN = "sftAdmin";

    /**
     * Set by MyApplication's default chat login callback: true on success, false on any error.
     */
    public static boolean EASE_IS_LOGIN = false;

    /**
     * While true, MyApplication.onCreate skips installing CrashHandler.
     */
    public static boolean DEBUG = true;

    public static boolean IS_SHOW_HELP = false;

    public static Context CONTEXT; // 上下文
    public static String IMG_URL = "http://www.image-host.example/a/";
    public static String BROADCAST_CLOSE_POP = "broadcast_close_pop";
    public static String BROADCAST_SELECT_HOSTPITAL = "broadcast_select_hostpital";
    public static String BROADCAST_SELECT_DEPT = "broadcast_select_dept";
    public static String BROADCAST_SELECT_PROLEVEL = "broadcast_select_prolevel";
    public static String BROADCAST_CLOSE_POP_REJECT = "broadcast_close_pop_reject";
    /**
     * Holds the same string as BROADCAST_CLOSE_POP_REJECT, so a filter on either action also
     * matches broadcasts sent with the other.
     */
    public static String BROADCAST_CONSULT_CLOSE_POP_REJECT = "broadcast_close_pop_reject";
    /**
     * -1 means no logged-in user; this value is sent as userId in the activation report.
     */
    public static int USERID = -1;
    public static String USER_NAME = "";

    public static String TEXT_MESSAGE = "";

    public static String DOCTOR_NAME = "";

    public static int CITY_ID = -1;

    public static int FINISH_ACTIVITY_RESULT = 100;

    public static int ISREFRESH_ACTIVITY_REQUESTCODE = 99;

    /**
     * -1 marks the screen width, height and density as not measured yet.
     */
    public static int SCREEN_WIDTH = -1;//屏幕宽
    public static int SCREEN_HEIGHT = -1;//屏幕高
    public static float SCREEN_DENSITY = -1;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the L suffix makes the product a long, and it is stored
     * boxed as Long.
     */
    public static Long DAY_MILLISECOND = 24 * 60 * 60 * 1000L;

    public static boolean FIRST_GET_SESSION_LIST=false;
}
