/*
 * A plain BaseAdapter listing Hospital names. Each hospital whose isClick flag is set gets the
 * selected background and text color, and the rest are drawn on white with the unselected text
 * color. It keeps its own list, read through getData. updateData swaps the list and refreshes.
 * Changing a flag on an item only shows after notifyDataSetChanged.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Hospital;

import java.util.List;

public class HospAdapter extends BaseAdapter {
    private Context mContext;
    private List<Hospital> data;

    public void updateData(List<Hospital> newData) {
        setData(newData);
        notifyDataSetChanged();
    }

    public HospAdapter(Context mContext, List<Hospital> data) {
        this.mContext = mContext;
        setData(data);
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public Hospital getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_hosp, null);
            tv = (TextView) convertView.findViewById(R.id.hosp_textView);
            // The tag holds the TextView itself rather than a holder object, since each row has
            // only one view to update.
            convertView.setTag((TextView) tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        // Both colors are set in both branches because a recycled row still carries the colors of
        // the hospital it showed before.
        if (getData().get(position).isClick()){
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.select_list_city));
            tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
        }else {
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_unselect));
        }
        tv.setText(getData().get(position).getHospitalName());
        return convertView;
    }

    public List<Hospital> getData() {
        return data;
    }

    public void setData(List<Hospital> data) {
        this.data = data;
    }
}
