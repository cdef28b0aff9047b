/*
 * Lists CasePullPop course titles and colors each row by its position. Every call inflates a fresh
 * row and holder, so no row is recycled.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.doctor.CasePullPop;

import java.util.List;

public class CaseBingChengAdapter extends BaseAdapter {

	private List<CasePullPop> list;
	private Context mcontext;
	private TextView item_text;
	private Context context;

	public CaseBingChengAdapter(Context context, List<CasePullPop> mlist) {
		this.mcontext = context;
		this.list = mlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mcontext).inflate(
				R.layout.item_case_bingcheng, null);

		ViewHolder holder = new ViewHolder();
		holder.tv_title = (TextView) convertView
				.findViewById(R.id.case_bingcheng_text);
		// Positions 0 to 6 keep the layout's color, positions from 7 up to the one before the last
		// use user_custom_course_tilte1, and the last position uses user_custom_course. With 10
		// titles, rows 7 and 8 get the first color and row 9 the second. With 5 titles, only row 4
		// is recolored.
		if (position > 6 && position < list.size() - 1) {
			holder.tv_title.setTextColor(context.getResources().getColor(
					R.color.user_custom_course_tilte1));

		} else if (position == list.size() - 1) {
			holder.tv_title.setTextColor(context.getResources().getColor(
					R.color.user_custom_course));
		}
		holder.tv_title.setText(list.get(position).getCourseTitle());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
	}
}
