/*
 * Splash screen for the doctor client. onCreate marks the role as doctor and records the screen
 * metrics into Constant. One second later, readData loads the saved SysUser, opens the guide, main
 * or login screen, and then closes the splash page. The finish override sets isFinish, and the
 * jump helpers do nothing once it is set, so readData must call a jump helper before its own
 * finish call.
 */
package com.dallaren.szysdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dallaren.szysdoctor.R;

import com.dallaren.szyslib.UpdateVersionOne;
import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.doctor.GuideViewActivity;
import com.dallaren.szyslib.doctor.LoginActivity;
import com.dallaren.szyslib.domain.SysUser;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

/**
 * 启动页面：读取保存的用户信息后跳转到引导、登陆或主页面
 */
public class MainActivity extends BaseActivity {
    private int screenWidth;
    private int screenHeight;
    private float density;
    private int densityDpi;
    private float xdpi;
    private float ydpi;

    /**
     * Preference keys passed to ShareUtils.getClazz when readData builds the SysUser.
     */
    private String[] args = new String[]{"userName", "userPassWord", "userId", "roleId", "isAUTOLogin", "isFirstLogin"};
    private SysUser sysUser;
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared download progress of UpdateVersionOne to 0 on every launch.
        UpdateVersionOne.progress = 0;
        MyLog.log("net", "getNetworkInfo:" + SuizhenUtil.getNetworkInfo(this));
        getPixelDisplayMetrics();

        // 医生端
        Constant.ROLEID = Constant.ROLE_DOCTOR;
        // The doctor role is kept both in the Constant global and in shared preferences, where it
        // is stored as the string 2.
        ShareUtils.saveRoleId("2");

        setContentView(R.layout.activity_main);

        MyApplication.getInstance().comitData();
        System.out.println("宽:" + screenWidth + ", 高:" + screenHeight);
        System.out.println("密度 density:" + density + ",densityDpi:" + densityDpi);
        System.out.println("精确密度 xdpi:" + xdpi + ", ydpi:" + ydpi);

        // readData runs on the main thread one second later, so this layout stays on screen for at
        // least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readData();
            }
        }, 1000);

    }


    private void setLayout() {
        ImageView iv = (ImageView) findViewById(R.id.context_image);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Height is 65% of the screen height and width is 0.67 of that height, each rounded by
        // adding 0.5 before truncating. A 1920-pixel-high screen gives a height of 1248 and a
        // width of 836.
        params.height = (int) (screenHeight * 0.65f + 0.5f);
        params.width = (int) (screenHeight * 0.65f * 0.67d + 0.5d);
        iv.setLayoutParams(params);
    }

    /**
     * @return void
     * @Title: getPixelDisplayMetrics
     * @Description: 获取屏幕的分辨率
     */
    private void getPixelDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        // Publishes width, height and density to Constant for other screens. Density dpi, xdpi and
        // ydpi stay in this activity only.
        Constant.SCREEN_WIDTH = screenWidth;
        Constant.SCREEN_HEIGHT = screenHeight;
        Constant.SCREEN_DENSITY = density;
    }

    /**
     * @return void
     * @Title: getPixelDisplayMetricsII
     * @Description: 获取屏幕的分辨率
     */
    private void getPixelDisplayMetricsII() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the same fields through the WindowManager's default display, but unlike
        // getPixelDisplayMetrics it does not copy them into Constant.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;

        densityDpi = dm.densityDpi;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;

    }

    @Override
    public void finish() {
        super.finish();
        isFinish = true;
    }

    /**
     * @return void
     * @Title: jumpLoginAcitvity
     * @Description: 跳转登陆页面
     */
    private void jumpLoginAcitvity() {
        if (!isFinish) {
            Intent intent = new Intent();
            intent.putExtra("notFirst", true);
            intent.putExtra("type", 2);
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }


    private void jumpAcitvity() {
        if (!isFinish) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, DoctorMainActivityOne.class);
            startActivity(intent);
        }
    }

    private void readData() {
        // 获取SharedPreference中保存的信息
        sysUser = ShareUtils.getClazz(this, SysUser.class, args);
        MyLog.log(sysUser.toString());

        // 先判断是否为第一次安装后打开
        if (!sysUser.isFirstLogin()) {
            // A false isFirstLogin flag opens the guide screen and leaves Constant.USERID and
            // USER_NAME unchanged.
            startActivity(new Intent(this,GuideViewActivity.class));
        } else {
            // The saved user id and name become the process-wide Constant values before the next
            // screen opens.
            Constant.USERID = sysUser.getUserId();
            Constant.USER_NAME = sysUser.getUserName();
            // 判断是否是自动登陆
            if (sysUser.isAUTOLogin()) {
                // Auto-login opens the main page first, then starts easeLogin on the inherited
                // myApplication with a null argument.
                jumpAcitvity();
                myApplication.easeLogin(null);
            } else {
                jumpLoginAcitvity();
            }
        }
        // Runs after every branch, so the splash page always closes; the jump helpers have already
        // run while isFinish was still false.
        finish();
    }

    // 测试登陆
    private void testLogin() {
        // Hard-codes user id 42 and opens the main page without reading preferences.
        Constant.USERID = 42;
        // 跳转主页
        jumpAcitvity();
    }
}
