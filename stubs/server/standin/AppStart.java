package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallaren.szysdoctor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * 启动应用：像桌面图标那样打开 MainActivity，跟着它打开的页面走，打印每个页面上显示的文字。
 * 屏幕取常见手机的大小；应用连的是替身服务器（HostApplication）。
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; screen != null && i < 5; i++) {
			// 启动页 1000 ms 后才跳转；网络应答在主线程空闲时才交给页面
			for (int t = 0; t < 40; t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			System.out.println("=== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
							next).setup().get();
		}
	}

	static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String text = tv.getText().toString().trim();
			if (text.isEmpty() && v instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (!text.isEmpty()) {
				System.out.println("  " + text.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
