/*
 * Shows a list of HotCity entries as single text rows, colouring each row by the entry's isClick
 * flag. The list is held by reference: the constructor and updateData both store the caller's
 * list, and updateData also calls notifyDataSetChanged so the attached view redraws. getItemId
 * returns the position itself, so an id belongs to a slot, not to a city.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.HotCity;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null before the view asks for rows, because getCount calls size on it directly.
     */
    private List<HotCity> data;

    public void updateData(List<HotCity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public HotCityAdapter(Context mContext, List<HotCity> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_city, null);
            tv = (TextView) convertView.findViewById(R.id.city_textView);
            // The row's tag holds its TextView, so a recycled row skips the findViewById lookup.
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        // Background and text colour are both set on every call, so a recycled row never keeps the
        // previous city's selected look.
        if (data.get(position).isClick()) {
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.select_list_city));
            tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
        } else {
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
            tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_unselect));
        }
        tv.setText(data.get(position).getName());
        // The TextView's tag carries the HotCity, so code holding the TextView can read the entry
        // back with getTag.
        tv.setTag(data.get(position));
        return convertView;
    }

}
