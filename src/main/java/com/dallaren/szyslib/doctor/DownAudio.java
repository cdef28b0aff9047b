package com.dallaren.szyslib.doctor;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownAudio{

	private URL url = null;

	public DownAudio() {
		
	}

	/**
	 * path and fileName are appended directly to the external storage root, so path needs its own
	 * trailing separator. Example: "audio/" and "a.amr" give <root>/audio/a.amr. An existing file
	 * is not fetched again. The return value is "downloadOk" in every case.
	 */
	public String download(String urlStr, String path, String fileName) {
		FileUtil fileUtils;
		InputStream inputStream = null;
		try {
			fileUtils = new FileUtil();
			if (!fileUtils.isFileExist(path + fileName)) {
				inputStream = getInputStreamFromUrl(urlStr);
				fileUtils.writeToSDCard(path, fileName, inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		} finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "downloadOk";
	}

	/**
	 * Returns null when the URL is malformed or the connection fails.
	 */
	public InputStream getInputStreamFromUrl(String urlStr) {
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	class FileUtil {
		// 当前外部存储设备的目录
		private String SDCARDPATH = Environment.getExternalStorageDirectory()+ "/";

		public String getSDCARDPATH() {
			return SDCARDPATH;
		}

		public FileUtil() {
		}

		public File creatSDFile(String fileName) {
			File file = new File(SDCARDPATH + fileName);
			return file;
		}

		public void createSDDir(String dir) {
			File dirFile = new File(SDCARDPATH + dir);
			// mkdir creates only the last directory level, so the parent must already exist.
			dirFile.mkdir();
		}

		public boolean isFileExist(String fileName) {
			File file = new File(SDCARDPATH + fileName);
			return file.exists();
		}

		public File writeToSDCard(String path, String fileName,
				InputStream input) {
			File file = null;
			OutputStream output = null;
			try {
				createSDDir(path);
				file = creatSDFile(path + fileName);
				output = new FileOutputStream(file);
				byte buffer[] = new byte[4096];
				int temp = 0;
				// The stream is copied in 4096-byte chunks until read returns -1.
				while ((temp = input.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return file;
		}

	}
}
