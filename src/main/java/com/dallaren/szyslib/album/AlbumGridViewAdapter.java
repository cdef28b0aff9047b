/*
 * Backs the album GridView. Each cell binds one path from dataList, and its toggle is checked
 * according to selectedDataList, which the adapter only reads. A tap flips the toggle and hands
 * the new state to the listener. The adapter never adds or removes selected paths, so keeping that
 * list in step is left to the listener.
 */
package com.dallaren.szyslib.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 相册的图片网格。每格一张本地图片,右上角的选择钮按是否在已选列表中勾选;
 * 从相机入口打开时(isFromPhoto为false)第0格是"first"占位,显示为拍照格。
 * 点击格子时把选择钮、位置、路径和新的勾选状态交给OnItemClickListener
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;
	private ArrayList<String> selectedDataList;
	private boolean isFromPhoto;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<String> dataList,
			ArrayList<String> selectedDataList, boolean isFromPhoto) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.isFromPhoto = isFromPhoto;
	}

	/**
	 * 换一组图片(例如从某个相册返回)并刷新
	 */
	public void updateData(ArrayList<String> dataList, boolean isFromPhoto) {
		// Only the image list and the camera flag change. The selected-list reference from the
		// constructor stays, so selections carry across albums.
		this.dataList = dataList;
		this.isFromPhoto = isFromPhoto;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_album_grid, null);
			holder = new ViewHolder();
			holder.album_image_iv = (ImageView) convertView.findViewById(R.id.album_image_iv);
			holder.album_toggle_button = (ToggleButton) convertView.findViewById(R.id.album_toggle_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = dataList.get(position);
		// Only position 0 of a camera-entry list is the placeholder. When opened from photos,
		// position 0 is an ordinary image.
		if (!isFromPhoto && position == 0) {
			// 拍照格
			holder.album_image_iv.setImageResource(R.drawable.appoint_add_img_bg);
			holder.album_toggle_button.setVisibility(View.GONE);
		} else {
			holder.album_image_iv.setImageResource(R.drawable.default_img);
			BaseActivity.loader.displayImage("file://" + path, holder.album_image_iv);
			holder.album_toggle_button.setVisibility(View.VISIBLE);
		}
		// This is set on every bind, the placeholder included, so a recycled cell never keeps an
		// old tick. A null selection list means nothing is checked.
		holder.album_toggle_button.setChecked(selectedDataList != null && selectedDataList.contains(path));

		// 点击格子切换勾选,选择钮本身不接收点击
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle flips before the callback, so isChecked already reports the new
				// state. The toggle is passed along so the listener can flip it back.
				holder.album_toggle_button.toggle();
				// With no listener set, taps still flip the tick but nothing is recorded.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.album_toggle_button, position, path,
							holder.album_toggle_button.isChecked());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView album_image_iv;
		ToggleButton album_toggle_button;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, String path, boolean isChecked);
	}
}
