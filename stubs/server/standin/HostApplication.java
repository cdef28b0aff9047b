package standin;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;

import android.media.AudioManager;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * 宿主（Robolectric）里的应用：先让应用连上替身服务器，再照常启动。服务器地址取系统属性
 * standin.url（以 "/a/" 结尾），没有时在 127.0.0.1 的空闲端口启动替身服务器（每个 JVM/沙箱一次）。
 */
public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		String url = System.getProperty("standin.url", "");
		if (url.isEmpty()) {
			try {
				url = StandInServer.shared().url();
			} catch (IOException e) {
				throw new IllegalStateException("替身服务器启动失败", e);
			}
		}
		Constant.IMG_URL = url;
		// URLCommd 在这里第一次载入，各接口地址因此拼上新的 IMG_URL
		URLCommd.GET_TEXT_MESSAGE = url + "index.php?f=c_ajax&c=CAjax&m=getTextMessage";
		// 真机都有 ANDROID_ID（应用激活时用它算设备号），宿主里没有，给这台设备一个
		if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5374616e64496e31");
		}
		// 真机都有提示音：宿主的默认提示音登记为可播放的 1 秒声音，铃声音量不为 0
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// 手机的媒体库：相机拿到的 file:// 地址由它换成 content://
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		super.onCreate();
	}
}
