/*
 * Shows a list of strings from the base adapter's `data` and puts a check image beside every entry
 * equal to the one chosen at construction. The chosen string never changes afterwards, so the mark
 * only moves if a new adapter is made.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import java.util.List;

public class SelectStringAdapter extends MyBaseAdapter<String> {

    /**
     * Compared with `equals` on each bind, so it must not be null.
     */
    private String selectString;

    public SelectStringAdapter(Context context, List<String> data, String selectString) {
        super();
        this.data = data;
        this.mContext = context;
        this.selectString = selectString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_select_string, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.selected_iv = (ImageView) convertView.findViewById(R.id.selected_iv);
            convertView.setTag(holder);
        }

        String str = getItem(position);
        // The match is exact and case-sensitive, and duplicate entries would each show the mark.
        if (selectString.equals(str)) {
            holder.selected_iv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so unselected labels line up
            // with the selected one.
            holder.selected_iv.setVisibility(View.INVISIBLE);
        }

        holder.textView.setText(str);

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView selected_iv;
    }
}
