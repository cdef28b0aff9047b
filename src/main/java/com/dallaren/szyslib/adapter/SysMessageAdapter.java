/*
 * Shows each SysMessage as a recycled row with its datetime and message text. The row layout is
 * inflated only when no view is offered for reuse, and the two TextViews are cached in a
 * ViewHolder tag.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.SysMessage;

import java.util.List;

/**
 * 系统消息列表: 发送时间和消息内容
 */
public class SysMessageAdapter extends MyBaseAdapter<SysMessage> {

	public SysMessageAdapter(Context context, List<SysMessage> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_sys_message, null);
			holder.sys_message_time_tv = (TextView) convertView.findViewById(R.id.sys_message_time_tv);
			holder.sys_message_content_tv = (TextView) convertView.findViewById(R.id.sys_message_content_tv);
			convertView.setTag(holder);
		}
		SysMessage message = getItem(position);
		// The datetime string is shown exactly as the model holds it, with no formatting here.
		holder.sys_message_time_tv.setText(message.getDatetime());
		holder.sys_message_content_tv.setText(message.getMessage());
		return convertView;
	}

	class ViewHolder {
		TextView sys_message_time_tv, sys_message_content_tv;
	}
}
