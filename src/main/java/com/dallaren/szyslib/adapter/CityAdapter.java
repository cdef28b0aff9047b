/*
 * Lists City entries as single text rows, painting an entry whose isClick flag is set in the
 * selected colors and any other in the default ones. updateData swaps in the whole list and
 * triggers a redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.City;

import java.util.List;

public class CityAdapter extends MyBaseAdapter<City> {

	@Override
	public void updateData(List<City> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public CityAdapter(Context mContext, List<City> data) {
		this.mContext = mContext;
		this.data = data;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView text1;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_city, null);
			text1 = (TextView) convertView.findViewById(R.id.city_textView);
			// The TextView itself is the tag here, since it is the only view the row needs later.
			convertView.setTag(text1);
		} else {
			text1 = (TextView) convertView.getTag();
		}

		// Every bind sets background and text color in one branch or the other, so a recycled row
		// never keeps a previous city's highlight.
		if (data.get(position).isClick()) {
			text1.setBackgroundColor(mContext.getResources().getColor(R.color.select_list_city));
			text1.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
		} else {
			text1.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
			text1.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_unselect));
		}
		text1.setText(data.get(position).getCityName());
		return convertView;
	}
}
