/*
 * Fills a dropdown from rows of two-element arrays: element 0 is an id read as an int, and element
 * 1 is the label text. The id picks the text colour, so two special negative ids stand out from
 * ordinary entries. `updateData` swaps the list and redraws.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import java.util.List;

/**
 * 用于在下拉框中显示科室的适配器。
 */
public class SelectListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each entry is expected to hold an id in slot 0, whose `toString` must parse as an int, and a
     * String label in slot 1.
     */
    private List<Object[]> data;

    public SelectListAdapter(Context c, List<Object[]> data) {
        mContext = c;
        this.data = data;
    }

    public void updateData(List<Object[]> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object[] getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text1;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dept_select, null);

            text1 = (TextView) convertView.findViewById(R.id.dept_textView);
            // With only one view per row, the TextView itself serves as the tag instead of a
            // holder object.
            convertView.setTag(text1);
        } else {
            text1 = (TextView) convertView.getTag();
        }

        // The id goes through `toString` and `parseInt`, so both an Integer and a numeric String
        // work; for example `{"-1", "All"}` gives id -1 and green text, while a non-numeric value
        // throws NumberFormatException.
        int id = Integer.parseInt(getItem(position)[0].toString());
        switch (id) {
            case -2: {
                text1.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            }
            case -1: {
                text1.setTextColor(mContext.getResources().getColor(R.color.green));
                break;
            }
            // Every other id, positive ids included, gets black text, which also resets a recycled
            // row that was red or green.
            default: {
                text1.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            }
        }
        // Slot 1 is cast to String, so any other type there throws ClassCastException.
        text1.setText((String) data.get(position)[1]);

        return convertView;
    }
}
