/*
 * Lists quick-reply messages, each with a delete label that shows only while edit mode is on.
 * Tapping delete passes the message's quick-reply id to the registered MyCallBack. Nothing is
 * removed here, so the callback's owner must change the data. setEdit does not refresh the list,
 * so the caller must call notifyDataSetChanged before visible rows show or hide the label.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.ReplyMessage;
import com.dallaren.szyslib.util.MyCallBack;

import java.util.List;

public class FastReplyListAdapter extends MyBaseAdapter<ReplyMessage> {
	private boolean isEdit = false;
	private MyCallBack callBack;


	public FastReplyListAdapter(Context context, List<ReplyMessage> data){
		this.data = data;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoildHolder childHolder = null;
		final ReplyMessage replyMessage = (ReplyMessage) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_reply_message,
					null);
			childHolder = new ChoildHolder();
			childHolder.message_text = (TextView) convertView
					.findViewById(R.id.message_tv);
			childHolder.message_del = (TextView) convertView
					.findViewById(R.id.message_del_tv);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChoildHolder) convertView.getTag();
		}
		childHolder.message_text.setText(replyMessage.getReplyMessage());
		// GONE also frees the label's space, so the message text can use the full row width;
		// VISIBLE brings the label back.
		if (isEdit()) {
			childHolder.message_del.setVisibility(View.VISIBLE);
		} else {
			childHolder.message_del.setVisibility(View.GONE);
		}
		// The listener is set again on each bind so that a recycled row deletes the message it now
		// shows.
		childHolder.message_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no callback set, taps on delete are ignored.
				if (callBack!=null){
					callBack.receiveData(replyMessage.getQuickReplyId());
				}
			}
		});

		return convertView;
	}

	class ChoildHolder {
		private TextView message_text;
		private TextView message_del;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public MyCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(MyCallBack callBack) {
		this.callBack = callBack;
	}
}
