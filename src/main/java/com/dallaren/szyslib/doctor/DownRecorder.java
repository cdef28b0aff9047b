/*
 * Downloads a URL into path/fileName under external storage, or leaves an existing file at that
 * path untouched. The connection is opened before the existence check. New files are filled in 4
 * KB chunks and deleted if the copy does not finish. Errors are only printed, and "success" is
 * returned in every case.
 */
package com.dallaren.szyslib.doctor;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownRecorder{
	private String pathName;
	public DownRecorder() {
	}
	

	public String down(String urlStr, String path, String fileName) {
		try {
			/* 构造URL */
			URL url = new URL(urlStr);
			/* 打开连接 */
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			/* 停留的路径 */
			String sdcard = "" + Environment.getExternalStorageDirectory();
			/* 路径名 和 文件名 */
			pathName = sdcard + "/" + path + "/" + fileName;
			File file = new File(pathName);
			if (file.exists()) {
				System.out.println("exits");
			} else {
				System.out.println("notexits");
				String dirPath = sdcard + "/" + path;
				Log.e("as", pathName + "|||" + fileName);
				File dirFile = new File(dirPath);
				// mkdir creates only the last directory level, so the parent of path must already
				// exist.
				dirFile.mkdir();
				file.createNewFile();
				/* 输出的文件流 */
				OutputStream os = new FileOutputStream(file);
				InputStream is = null;
				boolean done = false;
				try {
					/* 开始读取 */
					byte[] bs = new byte[4096];
					int len;
					is = conn.getInputStream();
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.flush();
					os.close();
					// Set only after a full copy; otherwise the finally block deletes the partial
					// file.
					done = true;
				} finally {
					/* 完毕，关闭所有链接 */
					try {
						// A second close on an already closed stream has no effect, so this is
						// harmless after a normal copy.
						os.close();
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
						if (!done) {
							file.delete();
						}
					}
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		System.out.println("success");
		return "success";
	}
}
