/*
 * Lists the recipients of one message record, each row with the patient's avatar and name and a
 * divider under all but the last row. Rows are recycled through a ViewHolder in each view's tag,
 * and avatars load through BaseActivity's shared loader from Constant.IMG_URL plus the middle
 * avatar path.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.MessageUserInfo;

import java.util.List;

public class MessageRecordInfoAdapter extends MyBaseAdapter<MessageUserInfo> {

	public MessageRecordInfoAdapter(List<MessageUserInfo> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_message_record_info, null);
			viewHolder.user_img_iv = (ImageView) convertView
					.findViewById(R.id.user_img_iv);
			viewHolder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageUserInfo info = getItem(position);
		// The default image is set before the load starts so a recycled row does not show the
		// previous patient's avatar while the new one loads.
		viewHolder.user_img_iv.setImageResource(R.drawable.default_img);
		BaseActivity.loader.displayImage(Constant.IMG_URL + info.getMiddleAvatar(),
				viewHolder.user_img_iv);
		viewHolder.user_name_tv.setText(info.getPatientName());
		// Visibility is set both ways because a recycled last row may become a middle row.
		if (position == getCount() -1) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView user_img_iv;
		TextView user_name_tv;
		View line;
	}

}
