/*
 * Adapter for a dialog's string options, one text per row, with a divider under every row except
 * the last.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import java.util.List;

/**
 * 对话框中的选项列表,每行一个字符串
 */
public class DialogListAdapter extends MyBaseAdapter<String> {

	public DialogListAdapter(Context context, List<String> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag instead of looking its views up
		// again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_dialog_list, null);
			holder.dialog_item_tv = (TextView) convertView.findViewById(R.id.dialog_item_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		holder.dialog_item_tv.setText(getItem(position));
		// 最后一项不显示分割线
		if (position == getCount() - 1) {
			// Visibility is set in both branches because a row that was last can be reused at a
			// middle position, and the reverse.
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView dialog_item_tv;
		View line;
	}
}
