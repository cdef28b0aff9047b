package com.dallaren.szyslib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件读写类
 * 
 * 
 */
public class FileUtils {
	
	//文件的顶层路径地址
		public final String PREFIX_PATH = "data/data/";
		//图片存放地址
		public final String IMAGE_PATH = "/images" + File.separator;
		public final String QR_PATH = "/audio" + File.separator;
	
	private Context context;
	
	public static final String APP_NAME = "myDoctor.apk";

	public FileUtils(Context context) {
		this.context = context;
	}

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();
	}

	/**
	 * Uses external storage's myDoctor folder when mounted, else the app cache's dallaren folder.
	 * Creates the folder if it is absent.
	 */
	public static File getDir(Context context) {

		String path;
		if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			path = context.getCacheDir() + File.separator + "dallaren" + File.separator;
		} else {
			path = Environment.getExternalStorageDirectory() + File.separator + "myDoctor" + File.separator;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * 自定义SD卡文件夹名字
	 * @param dirName
	 * @param context
	 * @return
	 */
	public static String getDir(String dirName,Context context) {

		// Returns the path with a trailing separator, so callers append a file name directly.
		String path;
		if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			path = context.getCacheDir() + File.separator + dirName + File.separator;
		} else {
			path = Environment.getExternalStorageDirectory() + File.separator + dirName + File.separator;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取保存应用程序本身的文件
	 * @param context
	 * @return
	 */
	public static File getAppSaveFile(Context context){
		File file = FileUtils.getDir(context);
		if (!file.exists()) {
			file.mkdirs();
		}
		// For example, with storage mounted this is myDoctor/myDoctor.apk under the external root.
		return new File(file,APP_NAME);
	}
	public static boolean fileIsExists(String url,Context context) {
		// Keeps the text after the last '/'. "a/b/c.jpg" gives "c.jpg". With no '/', index -1 + 1
		// = 0 keeps the whole string.
		String imgName = url.substring(url.lastIndexOf('/') + 1);
		// Looks in the myDoctor folder. This matches getDir(context) only when storage is mounted,
		// since the cache fallback there uses dallaren.
		String path = FileUtils.getDir("myDoctor", context);
		File file = new File(path + imgName);
		return file.exists();
	}
}
