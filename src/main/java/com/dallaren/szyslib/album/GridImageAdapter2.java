/*
 * Shows each path of the given list as a grid cell with no delete control. The list is only read
 * here, so any change to it comes from outside this class, followed by a refresh.
 */
package com.dallaren.szyslib.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 新建备注的图片网格。列表是新选的本地图片,"camera_default"占位显示为添加格
 */
public class GridImageAdapter2 extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;

	public GridImageAdapter2(Context context, ArrayList<String> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_image2, null);
			imageView = (ImageView) convertView.findViewById(R.id.grid_image_iv);
			// With only one view to cache, the ImageView itself is stored as the tag instead of a
			// holder object.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		String path = dataList.get(position);
		if (path.equals("camera_default")) {
			imageView.setImageResource(R.drawable.appoint_add_img_bg);
		} else {
			// The default image is set before loading so a recycled cell does not flash the
			// previous picture. The placeholder cell skips the loader.
			imageView.setImageResource(R.drawable.default_img);
			BaseActivity.loader.displayImage("file://" + path, imageView);
		}
		return convertView;
	}
}
