/*
 * Keeps the parent's album screen and changes only how picking ends. init captures the selection
 * list before super.init runs, so both classes act on one list. The ok_button listener set after
 * super.onCreate replaces whatever the parent attached.
 */
package com.dallaren.szyslib.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dallaren.szyslib.R;

import java.util.ArrayList;

/**
 * 选择图片:拍照(第0格)或从手机图片中选,最多maxSelect张。界面、选图和拍照都沿用AlbumUpdateActivity,
 * 拍照后返回结果码3;不同的是点"完成"只把所选图片路径(dataList)返回给调用页面,由调用页面自己上传
 */
public class AlbumActivity extends AlbumUpdateActivity {

	/** 已选图片路径,与AlbumUpdateActivity的已选列表是同一个对象 */
	private ArrayList<String> selectedDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before the listener swap, so the listener left on ok_button is the one set
		// below.
		super.onCreate(savedInstanceState);
		// 换掉父类"完成"的监听(父类在返回的同时上传到病历)
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选了图片才返回RESULT_OK,否则按取消结束
				if (selectedDataList != null && selectedDataList.size() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("dataList", selectedDataList);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// finish runs in both cases. When nothing was chosen no result is set, so the
				// caller gets RESULT_CANCELED with no data.
				finish();
			}
		});
	}

	@Override
	public void init() {
		// 父类从getIntent().getExtras()取已选列表,getExtras()是浅拷贝:先把列表放回Intent,
		// 父类取到的就是这个对象,选图时的增删这里都能看到
		selectedDataList = getIntent().getStringArrayListExtra("dataList");
		getIntent().putStringArrayListExtra("dataList", selectedDataList);
		super.init();
	}
}
