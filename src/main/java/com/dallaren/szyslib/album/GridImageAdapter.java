/*
 * Renders each entry of a mutable path list as a grid cell, and the delete icon edits that same
 * list in place. The caller therefore sees removals directly in the list it passed in. Each cell
 * picks its image source from the path: the placeholder, a server path or a local file.
 */
package com.dallaren.szyslib.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

import java.util.ArrayList;

/**
 * 编辑备注的图片网格。列表里既有服务器上已有的图片(路径含"upload"),也有新选的本地图片;
 * "camera_default"占位显示为添加格。每张图片右上角可删除,删除后不足四张时补回添加格
 */
public class GridImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;

	public GridImageAdapter(Context context, ArrayList<String> dataList) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_image, null);
			holder = new ViewHolder();
			holder.grid_image_iv = (ImageView) convertView.findViewById(R.id.grid_image_iv);
			holder.grid_image_del_iv = (ImageView) convertView.findViewById(R.id.grid_image_del_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = dataList.get(position);
		if (path.equals("camera_default")) {
			holder.grid_image_iv.setImageResource(R.drawable.appoint_add_img_bg);
			holder.grid_image_del_iv.setVisibility(View.GONE);
		} else {
			String headStr;
			// 含"upload"的是服务器上的图片,其余是本地文件
			if (path.contains("upload")) {
				// For a server path, the stored value is appended to Constant.IMG_URL.
				headStr = Constant.IMG_URL;
			} else {
				headStr = "file://";
			}
			holder.grid_image_iv.setImageResource(R.drawable.default_img);
			BaseActivity.loader.displayImage(headStr + path, holder.grid_image_iv);
			holder.grid_image_del_iv.setVisibility(View.VISIBLE);
		}
		// The listener is set even on the placeholder cell, but that cell's delete icon is hidden,
		// so it cannot be tapped.
		holder.grid_image_del_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove(Object) drops only the first equal path, so one copy of a duplicate path
				// stays. The placeholder is then appended at the end if missing. With four images
				// and no placeholder, deleting one leaves three images plus the add cell.
				dataList.remove(path);
				if (!dataList.contains("camera_default")) {
					dataList.add("camera_default");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView grid_image_iv;
		ImageView grid_image_del_iv;
	}
}
