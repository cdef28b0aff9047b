/*
 * Renders organization notices as list rows, reusing row views through a ViewHolder kept in each
 * row's tag. Each row shows the doctor name with a formatted publish time and the notice text. A
 * divider is hidden on the last row, and a delete label appears only while edit mode is on.
 * Tapping that label deletes nothing here: it sends an empty message whose what value is the row
 * position to the Handler given at construction, and that Handler's owner decides what happens.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.MyBaseAdapter;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class NewOrganizationNoticeAdapter extends
		MyBaseAdapter<OrganizationNotice> {

	/**
	 * Receives delete taps as empty messages, with msg.what holding the row position.
	 */
	private Handler mHandler;

	public NewOrganizationNoticeAdapter(Context context,
			List<com.dallaren.szyslib.domain.OrganizationNotice> data,
			Handler mHandler) {
		this.data = data;
		mContext = context;
		this.mHandler = mHandler;
	}

	/**
	 * Read on every getView call, so a change made with setEdit shows only after the adapter is
	 * notified.
	 */
	private boolean isEdit = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate the row and look up its child views only for a fresh row; a recycled row brings
		// its ViewHolder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_organization_item, null);
			viewHolder = new ViewHolder();

			viewHolder.notice_datetime_tv = (TextView) convertView
					.findViewById(R.id.notice_datetime_tv);
			viewHolder.notice_content_tv = (TextView) convertView
					.findViewById(R.id.notice_content_tv);
			viewHolder.notice_del_tv = (TextView) convertView
					.findViewById(R.id.notice_del_tv);

			viewHolder.line = convertView.findViewById(R.id.line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Hide the divider on the final row. With 5 items, position 4 gives 4 + 1 == getCount(),
		// so the divider is hidden there.
		if (getCount() == (position + 1)) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		if (isEdit()) {
			viewHolder.notice_del_tv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.notice_del_tv.setVisibility(View.GONE);
		}
		OrganizationNotice notice = getItem(position);
		viewHolder.notice_datetime_tv.setText(notice.getDoctorName() + "医生发布于"
				+ MyUtils.getDate(notice.getDatetime(), "yyyy-MM-dd HH:mm"));
		viewHolder.notice_content_tv.setText(notice.getNotice());
		// A new listener is set on each bind so that the captured position matches the row's
		// current item, not the one it showed before it was recycled.
		viewHolder.notice_del_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position travels as msg.what, so tapping the third row sends 2.
				mHandler.sendEmptyMessage(position);
			}
		});
		return convertView;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	class ViewHolder {
		TextView notice_datetime_tv, notice_content_tv, notice_del_tv;
		View line;
	}

}
