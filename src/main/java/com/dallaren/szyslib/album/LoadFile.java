/*
 * Builds the image list used for picking: a background thread takes thumbnail paths from
 * SuizhenUtil, keeps those whose files exist, sorts them newest first, and posts them into
 * MyApplication's dataList behind a "first" placeholder. The other helpers scan folders under
 * external storage for image files by suffix.
 */
package com.dallaren.szyslib.album;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LoadFile {


	/**
	 * Camera folder given relative to the external storage root, which is the form listAlldir
	 * expects.
	 */
	private static String cameraDir = "/DCIM/";

	private LoadFile() {

	}

	/**
	 * Scans on a new thread, then rebuilds MyApplication's dataList on the main thread. The "first" placeholder is always at
	 * index 0, even when no thumbnails are found.
	 */
	public static void loadFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 按修改时间排序的图片
				ArrayList<File> allFiles = new ArrayList<File>();
				ArrayList<String> allpathList = new ArrayList<String>();
				// 图片路径
				ArrayList<String> tmpList = SuizhenUtil.getPhotoThumbnail(MyApplication.instance);
				// 首项占位
				final ArrayList<String> newList = new ArrayList<String>();
				newList.add("first");
				if (tmpList != null) {
					// 存在的图片文件
					allFiles = listAllfileByPath(tmpList);

					// 按最近修改时间排序
					listAllFileToPath(allFiles, allpathList);


					// 加入图片路径
					newList.addAll(allpathList);

				}
				// The list change runs on the main looper, and AlbumUpdateActivity's init hands
				// this same list object to its grid adapter. If tmpList is null, the list becomes
				// just ["first"].
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						MyApplication.instance.dataList.clear();
						MyApplication.instance.dataList.addAll(newList);
					}
				});

			}

		}).start();
	}

	/**
	 * Collects image files from each non-hidden direct subfolder of the given folder, but not from
	 * the folder itself or from deeper levels.
	 */
	private static ArrayList<File> getAllFileByDir(String cameraDir) {
		ArrayList<String> listDirlocal = listAlldir(new File(cameraDir));
		ArrayList<File> listFile = new ArrayList<File>();
		ArrayList<String> listDiranjuke = new ArrayList<String>();
		listDiranjuke.addAll(listDirlocal);
		for (int i = 0; i < listDiranjuke.size(); i++) {
			// 遍历图片集文件夹
			MyLog.log("path", listDiranjuke.get(i));
			listFile.addAll(listAllfile(new File(listDiranjuke.get(i))));
		}
		return listFile;
	}

	/**
	 * Treats the argument's path as relative to the external storage root, so "/DCIM/" becomes
	 * that root plus "/DCIM", and returns the paths of its non-hidden subfolders; a missing folder
	 * gives an empty list.
	 */
	private static ArrayList<String> listAlldir(File nowDir) {
		ArrayList<String> listDir = new ArrayList<String>();
		nowDir = new File(Environment.getExternalStorageDirectory() + nowDir.getPath());// 实例并确定遍历路径
		if (nowDir.isDirectory()) {// 是文件夹
			File fileslist[] = nowDir.listFiles();// 取得文件夹中的文件（夹）列表

			for (int i = 0; i < fileslist.length; i++) {
				// 如果不是隐藏文件夹
				if (!(fileslist[i].getName()).substring(0, 1).equals(".")) {

					// 实例化一个该文件用以判断是文件夹还是文件
					File f = new File(fileslist[i].getPath());
					if (f.isDirectory()) {// 是文件夹
						listDir.add(fileslist[i].getPath());// 列表记录该文件夹
					}
				}
			}
		}
		return listDir;
	}

	/**
	 * Sorts allFiles in place with FileComparator, then appends their paths to tmpList in that
	 * newest-first order.
	 */
	private static void listAllFileToPath(ArrayList<File> allFiles, ArrayList<String> tmpList) {
		// 按最近修改时间排序
		Collections.sort(allFiles, new FileComparator());
		for (File f : allFiles) {
			tmpList.add(f.getPath());
		}

	}

	/** 获取给定路径下的文件 */
	private static ArrayList<File> listAllfile(File baseFile) {
		// Suffix matching is case-sensitive, so a name ending in ".JPG" is skipped; a null or
		// missing folder gives an empty list.
		ArrayList<File> tmpList = new ArrayList<File>();
		// 如果存在该文件夹
		if (baseFile != null && baseFile.exists()) {
			// 获取该文件夹下的所有文件
			File[] file = baseFile.listFiles();
			for (File f : file) {
				// 将后缀为jpg、gif、png、jpeg、bmp的图片文件路径加入该返回集合;
				if (f.getPath().endsWith(".jpg") || f.getPath().endsWith(".gif") || f.getPath().endsWith(".png")
						|| f.getPath().endsWith(".jpeg") || f.getPath().endsWith(".bmp")) {
					tmpList.add(f);

				}
			}
			return tmpList;
		} else {
			return tmpList;
		}
	}

	/**
	 * Drops paths whose file no longer exists and keeps the given order.
	 */
	private static ArrayList<File> listAllfileByPath(ArrayList<String> baseFileList) {
		ArrayList<File> tmpList = new ArrayList<File>();
		for (String path : baseFileList) {
			File file = new File(path);
			if (file != null && file.exists()) {
				tmpList.add(file);
			}
		}

		return tmpList;
	}

}
