/*
 * Shows sent message records: each row has a title naming the recipients, the message text and a
 * time label from MyUtils.getDateNameByStr. The title is the message_title string resource filled
 * with the name part and the recipient count, and getEndIndex sets where the range passed to
 * MyUtils.AutolinkName ends. Rows are recycled through a ViewHolder in each view's tag.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MessageRecordInfo;
import com.dallaren.szyslib.domain.MessageUserInfo;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class MessageRecordAdapter extends MyBaseAdapter<MessageRecordInfo> {

	public MessageRecordAdapter(List<MessageRecordInfo> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_message_record,
					null);
			viewHolder.message_title = (TextView) convertView
					.findViewById(R.id.message_title);
			viewHolder.message_content = (TextView) convertView
					.findViewById(R.id.message_content);
			viewHolder.message_time = (TextView) convertView
					.findViewById(R.id.message_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageRecordInfo info = getItem(position);
		List<MessageUserInfo> list = info.getUsers();
		String messageUse = "";
		// Two or more recipients give the first two names joined by 、. With none, the row shows an
		// empty title.
		if (list.size() > 1) {
			// More than two recipients still show only the first two names; the full count goes
			// into the title format.
			messageUse = list.get(0).getPatientName() + "、"
					+ list.get(1).getPatientName();
		} else if (list.size() == 1) {
			messageUse = list.get(0).getPatientName();
		} else {
			viewHolder.message_title.setText(messageUse);
			viewHolder.message_content.setText(info.getText());
			viewHolder.message_time.setText(MyUtils.getDateNameByStr(info
					.getDatetime()));
			return convertView;
		}

		messageUse = mContext.getResources().getString(R.string.message_title,
				messageUse, list.size());
		// The range starts at index 2 and stops getEndIndex characters before the end of the
		// formatted title, and is passed with the selected-text colour.
		SpannableString string = MyUtils.AutolinkName(messageUse, 2,
				messageUse.length() - getEndIndex(list.size()),
				mContext.getResources()
						.getColor(R.color.mian_ic_text_select));
		viewHolder.message_title.setText(string);
		viewHolder.message_content.setText(info.getText());
		viewHolder.message_time.setText(MyUtils.getDateNameByStr(info
				.getDatetime()));
		return convertView;
	}

	class ViewHolder {
		TextView message_title;
		TextView message_content;
		TextView message_time;
	}

	/**
	 * 获取 点击某几个患者的长度
	 * 
	 * @param size
	 * @return
	 */
	private int getEndIndex(int size) {
		// The end offset grows by one for each extra digit in the count: 1 to 9 give 4, 10 to 99
		// give 5, anything higher gives 6, so a count of 12 ends the range at length minus 5.
		int endIndex;
		if (size < 10) {
			endIndex = 4;
		} else if (size < 100) {
			endIndex = 5;
		} else {
			endIndex = 6;
		}
		return endIndex;
	}

}
