/*
 * Supplies grid cells for a list of Media, drawing each entry either as an image thumbnail or as
 * an audio tile with its length shown as mm:ss. getView inflates a cell once, caches its child
 * views in a ViewHolder stored as the view's tag, and toggles the audio-only views on every bind,
 * because a recycled cell may last have shown the other type. The delete toggle is hidden in every
 * cell this adapter inflates, so the grid offers no removal.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;

import java.util.List;

public class CourseEditAdapter extends BaseAdapter {

	private Context mContext;

	private List<Media> dataList;

	/**
	 * Cached child views of one cell, filled once when the cell is inflated and reused on every
	 * later bind.
	 */
	private class ViewHolder {
		//删除按钮
		public ImageView del;
		//背景
		private ImageView record_bg;
		private ImageView record_bg_line;
		private ImageView record_bg_line_img;
		private ImageView record_bg_start;
		//音频时长文本
		private TextView record_bg_tv;
	}

	public CourseEditAdapter(Context context,List<Media> dataList) {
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
		// Positions double as ids, so an id is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			//获取view
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_imageview_one, parent, false);

			holder.del = (ImageView) convertView.findViewById(R.id.toggle_button);
			//隐藏删除按钮
			holder.del.setVisibility(View.GONE);
			//背景
			holder.record_bg = (ImageView) convertView.findViewById(R.id.record_bg);
			//线条
			holder.record_bg_line = (ImageView) convertView.findViewById(R.id.record_bg_line);
			holder.record_bg_line_img = (ImageView) convertView.findViewById(R.id.record_bg_line_img);
			//时间title
			holder.record_bg_tv = (TextView) convertView.findViewById(R.id.record_bg_tv);
			holder.record_bg_start = (ImageView) convertView.findViewById(R.id.record_bg_start);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//判断是图片还是音频
		if(dataList.get(position).getType().equals("image")){
			// Image entry: the line, wave image, duration text and play icon belong to audio
			// tiles, so they are hidden. An entry whose type is neither value keeps whatever the
			// recycled cell last showed.
			convertView.findViewById(R.id.record_bg_line).setVisibility(View.GONE);
			convertView.findViewById(R.id.record_bg_line_img).setVisibility(View.GONE);
			convertView.findViewById(R.id.record_bg_tv).setVisibility(View.GONE);
			convertView.findViewById(R.id.record_bg_start).setVisibility(View.GONE);
			// The placeholder is set before the asynchronous load so a reused cell does not keep
			// its previous picture while the new one loads.
			holder.record_bg.setImageResource(R.drawable.default_img);
			// 显示图片
			BaseActivity.loader.displayImage(Constant.IMG_URL + dataList.get(position).getUrl(), holder.record_bg);
		}else if(dataList.get(position).getType().equals("audio")){

			convertView.findViewById(R.id.record_bg_line).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.record_bg_line_img).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.record_bg_tv).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.record_bg_start).setVisibility(View.VISIBLE);

			holder.record_bg.setImageResource(R.drawable.record_bg);
			//获取音频的时间
			int duration = dataList.get(position).getDuration();
			String s;
			// Formats seconds as mm:ss: 7 gives 00:07, 45 gives 00:45, 65 gives 01:05 and 130
			// gives 02:10. Exactly 10 skips the first two branches and reaches the last one, which
			// still gives 00:10.
			if(duration<10){
				s = "00:0"+duration;
			}else if(duration>10&&duration<60){
				s = "00:"+duration;
			}else if(duration%60<10){
				s = (duration/60<10?"0":"")+duration/60+":0"+duration%60;
			}else{
				s = (duration/60<10?"0":"")+duration/60+":"+duration%60;
			}
			holder.record_bg_tv.setText(s);
		}

		return convertView;
	}
	private DisplayMetrics dm;
}
