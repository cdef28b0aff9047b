/*
 * Shows departments as spinner-style rows, each colored by whether its Dept is flagged through
 * isClick. Count, items and ids come straight from the backing list, with the position serving as
 * the id. getView reuses the TextView stored in a recycled row's tag, and updateData points the
 * adapter at a new list before asking the view to redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Dept;

import java.util.List;

public class DeptSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<Dept> data;

    public DeptSelectAdapter(Context context, List<Dept> data) {
        mContext = context;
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
        TextView v;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_spinner_dept_me, null);
            v = (TextView) convertView.findViewById(R.id.dept_textView);
            convertView.setTag(v);
        } else {
            v = (TextView) convertView.getTag();
        }
        // Background and text color are both reset in either branch, because a recycled row may
        // still carry the other state's colors.
        if (data.get(position).isClick()) {
            v.setBackgroundColor(mContext.getResources().getColor(
                    R.color.select_list_city));
            v.setTextColor(mContext.getResources().getColor(
                    R.color.mian_ic_text_select));
        } else {
            v.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white));
            v.setTextColor(mContext.getResources().getColor(
                    R.color.mian_ic_text_unselect));
        }
        v.setText(data.get(position).getDeptName());
        return convertView;
    }

    /**
     * Takes the given list as the new backing list and calls notifyDataSetChanged so every visible
     * row is bound again.
     */
    public void updateData(List<Dept> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
