/*
 * Builds the folder albums once in init and lists them in setupView, so init must run first. Each
 * image is filed under its parent folder in the LinkedHashMap. dirList records folders in
 * first-seen order so a list position maps back to its folder. A click returns that folder's list
 * and name to the caller.
 */
package com.dallaren.szyslib.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册列表:把手机图片(MyApplication的dataList,LoadFile填充)按所在文件夹分组,
 * 选中一个相册后返回该相册的图片(mDataList)和相册名(title)
 */
public class PhotoAlbumActivity extends BaseActivity {

	private ListView listView;
	/** 文件夹路径 -> 其中的图片,顺序同dataList(最新的在前) */
	private LinkedHashMap<String, ArrayList<String>> albumMap = new LinkedHashMap<String, ArrayList<String>>();
	private ArrayList<String> dirList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		init();
		setupView();
	}

	@Override
	public void init() {
		// The loop iterates over a copy, so changes to the shared list during this pass do not
		// affect it.
		for (String path : new ArrayList<String>(MyApplication.instance.dataList)) {
			// 第0项"first"是拍照格占位
			if ("first".equals(path)) {
				continue;
			}
			// Paths in one folder form one album keyed by that folder, e.g. /a/b/1.jpg and
			// /a/b/2.jpg give /a/b a list of two.
			String dir = new File(path).getParent();
			if (!albumMap.containsKey(dir)) {
				albumMap.put(dir, new ArrayList<String>());
				dirList.add(dir);
			}
			albumMap.get(dir).add(path);
		}
	}

	@Override
	public void setupView() {
		ArrayList<String> names = new ArrayList<String>();
		for (String dir : dirList) {
			// The label is the folder's last name plus its count, e.g. b(2) for the folder /a/b
			// holding two images.
			names.add(new File(dir).getName() + "(" + albumMap.get(dir).size() + ")");
		}
		listView = (ListView) findViewById(R.id.photo_album_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String dir = dirList.get(position);
				Intent intent = new Intent();
				// The folder's list goes into the intent as a Serializable ArrayList, which the
				// caller reads back under mDataList.
				intent.putExtra("mDataList", albumMap.get(dir));
				intent.putExtra("title", new File(dir).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
