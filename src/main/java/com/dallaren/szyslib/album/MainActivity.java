/*
 * Copies the shared image list into a local list, drops the camera placeholder, and shows the rest
 * in a GridImageAdapter2 grid. Tapping a cell opens that image enlarged through MyUtils.
 */
package com.dallaren.szyslib.album;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.util.MyUtils;

import java.util.ArrayList;

/**
 * 相册:网格显示手机里的图片(MyApplication的dataList,LoadFile填充),点击放大显示
 */
public class MainActivity extends BaseActivity {

	private GridView gridView;
	private ArrayList<String> dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_main);
		init();
		setupView();
	}

	@Override
	public void init() {
		// A copy is taken so removing the placeholder leaves the shared list untouched. init must
		// run before setupView because the adapter reads this list.
		dataList.addAll(MyApplication.instance.dataList);
		// 去掉拍照格占位
		dataList.remove("first");
	}

	@Override
	public void setupView() {
		gridView = (GridView) findViewById(R.id.album_main_grid);
		gridView.setAdapter(new GridImageAdapter2(this, dataList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match this list because the placeholder was removed before the
				// adapter received it.
				MyUtils.popDisplayImage("file://" + dataList.get(position), MainActivity.this);
			}
		});
	}
}
