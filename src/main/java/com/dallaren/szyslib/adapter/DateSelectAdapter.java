/*
 * Lists schedules as rows of formatted start dates, reusing a recycled row's TextView through the
 * row's tag and attaching each row's Schedule to that TextView so the chosen entry can be read
 * back from the view; updateData swaps the list and refreshes.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class DateSelectAdapter extends MyBaseAdapter<Schedule> {

    public DateSelectAdapter(Context context, List<Schedule> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_spinner_date_me, null);
            v = (TextView) convertView.findViewById(R.id.date_textView);
            convertView.setTag(v);
        } else {
            v = (TextView) convertView.getTag();
        }
        // The Schedule itself is stored on the TextView's tag, while the row's tag holds the
        // TextView.
        v.setTag(getItem(position));
        v.setText(MyUtils.formatDate(getItem(position).getStartTime()));
        return convertView;
    }

    @Override
    public void updateData(List<Schedule> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
