/*
 * Stand-in for the Easemob demo-UI's ChatAllHistoryAdapter: lists chat conversations, one row
 * each with the partner's name (the ConsultApply nick name when the session list has one, a
 * group's name for a group), the last message, its time and the unread count. Rows are built in code.
 */
package com.easemob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallaren.szyslib.domain.ConsultApply;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatAllHistoryAdapter extends BaseAdapter {

	private final Context context;
	private List<EMConversation> data;
	private Map<String, ConsultApply> consultApplys;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	public ChatAllHistoryAdapter(Context context, List<EMConversation> objects) {
		this.context = context;
		this.data = objects;
	}

	/** The list shown; the caller may remove from it and call notifyDataSetChanged. */
	public List<EMConversation> getData() {
		return data;
	}

	public void setConsultApplys(Map<String, ConsultApply> consultApplys) {
		this.consultApplys = consultApplys;
	}

	public void updateData(List<EMConversation> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row;
		if (convertView == null) {
			row = new Row();
			convertView = row.build();
		} else {
			row = (Row) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String name = conversation.getUserName();
		ConsultApply apply = consultApplys == null ? null : consultApplys.get(name);
		EMGroup group = conversation.isGroup() ? EMGroupManager.getInstance().getGroup(name) : null;
		if (apply != null && !TextUtils.isEmpty(apply.getNickName())) {
			name = apply.getNickName();
		} else if (group != null) {
			name = group.getGroupName();
		}
		row.name.setText(name);
		EMMessage last = conversation.getLastMessage();
		row.message.setText(last == null ? "" : messageText(last));
		row.time.setText(last == null ? "" : timeFormat.format(new Date(last.getMsgTime())));
		int unread = conversation.getUnreadMsgCount();
		row.unread.setText(String.valueOf(unread));
		row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static String messageText(EMMessage message) {
		if (message.getType() == EMMessage.Type.TXT) {
			return ((TextMessageBody) message.getBody()).getMessage();
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return "[图片]";
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return "[语音]";
		} else if (message.getType() == EMMessage.Type.LOCATION) {
			return "[位置]";
		}
		return "";
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** The views of one row. */
	private class Row {
		TextView name;
		TextView message;
		TextView time;
		TextView unread;

		View build() {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(dp(12), dp(10), dp(12), dp(10));
			layout.setTag(this);

			LinearLayout left = new LinearLayout(context);
			left.setOrientation(LinearLayout.VERTICAL);
			name = new TextView(context);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			name.setTextColor(Color.BLACK);
			name.setSingleLine(true);
			message = new TextView(context);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			message.setTextColor(Color.GRAY);
			message.setSingleLine(true);
			message.setEllipsize(TextUtils.TruncateAt.END);
			left.addView(name);
			left.addView(message);
			layout.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			LinearLayout right = new LinearLayout(context);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT);
			time = new TextView(context);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			time.setTextColor(Color.GRAY);
			unread = new TextView(context);
			unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			unread.setTextColor(Color.WHITE);
			unread.setBackgroundColor(Color.RED);
			unread.setGravity(Gravity.CENTER);
			unread.setMinWidth(dp(20));
			unread.setPadding(dp(4), 0, dp(4), 0);
			right.addView(time);
			right.addView(unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return layout;
		}
	}
}
