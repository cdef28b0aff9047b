/*
 * Downloads a voice file from a URL on its own thread into a local file, and leaves any file
 * already at that path untouched. Everything happens in run, which nests finally blocks so that
 * the input stream, the connection and the output stream are closed whichever step throws.
 * Exceptions are only printed.
 */
package com.dallaren.szyslib.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVoiceThread extends Thread {

	private String urlStr;
	private String filePath;
	private String fileName;
	private String SDCard;
	private File f_voice;

	public DownloadVoiceThread(String urlStr, String filePath, String fileName,
			String SDCard) {
		this.urlStr = urlStr;
		this.filePath = filePath;
		this.fileName = fileName;
		this.SDCard = SDCard;
	}

	public void run() {

		try {
			URL url = new URL(urlStr);
			// 打开httpURLConnection连接
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			try {
			// 拿到语音文件
			File f_voice = new File(filePath);
			Log.i("文件地址", filePath);
			// 拿到连接URL的字节流
			InputStream input = httpConn.getInputStream();
			try {
			httpConn.getContentLength();
			if (httpConn.getResponseCode() == 200) {
				if (!f_voice.exists()) {
					// 创建用于缓存录音的文件夹
					File f_parent = new File(SDCard);
					// mkdir makes only the last folder of the SDCard path; if that folder still
					// does not exist, createNewFile below throws IOException, which the outer
					// catch prints.
					f_parent.mkdir();
					// 创建文件
					f_voice.createNewFile();
					// 文件写入流管道
					OutputStream output = new FileOutputStream(f_voice);
					// Set only after read returns -1, so the finally block deletes a file left
					// partly written by a failed read or write.
					boolean complete = false;
					try {
					byte[] voice_bytes = new byte[1024];
					while (true) {
						int leng = input.read(voice_bytes);
						if (leng == -1)
							break;
						output.write(voice_bytes, 0, leng);
						output.flush();
					}
					System.out.println("success");
					complete = true;
					} finally {
						output.close();
						if (!complete)
							f_voice.delete();
					}
				} else
					System.out.println("exits");
			}
			} finally {
				input.close();
			}
			} finally {
				httpConn.disconnect();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}

	}
}
