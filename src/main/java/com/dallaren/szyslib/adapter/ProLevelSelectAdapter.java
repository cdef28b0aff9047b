/*
 * Shows ProLevel names in single-text rows and paints each row with selected or unselected colors
 * from the item's isClick() flag. Selection state lives on the ProLevel objects, so changing which
 * row looks selected means changing those flags and then calling updateData or
 * notifyDataSetChanged to repaint.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.ProLevel;

import java.util.List;

public class ProLevelSelectAdapter extends BaseAdapter {
	private List<ProLevel> data;
	private Context mContext;

	/**
	 * Stores the given list reference and asks the attached view to rebind its visible rows.
	 */
	public void updateData(List<ProLevel> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ProLevelSelectAdapter(Context mContext, List<ProLevel> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView text1;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_spinner_dept_me, null);
			text1 = (TextView) convertView.findViewById(R.id.dept_textView);
			// The tag holds the TextView directly, since the row has only one view to bind.
			convertView.setTag(text1);
		} else {
			text1 = (TextView) convertView.getTag();
		}
		// Both branches set background and text color, so a recycled row never keeps the previous
		// item's highlight.
		if (data.get(position).isClick()) {
			text1.setBackgroundColor(mContext.getResources().getColor(
					R.color.select_list_city));
			text1.setTextColor(mContext.getResources().getColor(
					R.color.mian_ic_text_select));
		} else {
			text1.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			text1.setTextColor(mContext.getResources().getColor(
					R.color.mian_ic_text_unselect));
		}

		text1.setText(data.get(position).getProLevelName());

		return convertView;
	}

}
