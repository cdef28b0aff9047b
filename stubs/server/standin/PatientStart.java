/*
 * Drives a patient login in Robolectric and prints each screen after about one second of looper
 * and real-time waiting; it stops quietly if the login starts no activity.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.LoginActivity;
import com.dallaren.szyslib.activity.PatientMainActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * 启动患者端：像患者端应用那样以患者身份（Constant.ROLEID = 3）先报到激活，再打开 activity.LoginActivity，
 * 用种子数据里的患者（13900000001 / 123456）登录，打印登录页和 PatientMainActivity（四个标签并排，都打印）上显示的文字。
 * mvn -B test -Dtest=PatientStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PatientStart {

	@Test
	public void start() throws Exception {
		Constant.ROLEID = Constant.ROLE_PATIENT;
		MyApplication.getInstance().comitData();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		show(login);
		login.findViewById(R.id.change_type).performClick();
		((TextView) login.findViewById(R.id.login_phone)).setText("13900000001");
		((TextView) login.findViewById(R.id.passwd)).setText("123456");
		login.findViewById(R.id.enter).performClick();
		show(login);
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) {
			return;
		}
		show(Robolectric.buildActivity(PatientMainActivity.class, next).setup().get());
	}

	/** 等网络应答交给页面，再打印页面 */
	private static void show(Activity screen) throws InterruptedException {
		for (int t = 0; t < 20; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		System.out.println("=== " + screen.getClass().getName());
		AppStart.print(screen.getWindow().getDecorView());
	}
}
