/*
 * Turns a notice list into rows that show the author, the publish time and the text, with no
 * delete control. The list reference comes from the owning screen and is swapped by update, which
 * then redraws; getCount, getItem and getView read whatever list is current.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

/**
 * 发送公告列表 adapter
 */
public class OrganizationSendNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<OrganizationNotice> noticeList;

	public OrganizationSendNoticeAdapter(Context context,
			List<OrganizationNotice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
	}

	/**
	 * 更新数据源
	 * 
	 * @param noticeList
	 */
	public void update(List<OrganizationNotice> noticeList) {
		// Stores the passed reference itself, so later changes to that list appear on the next
		// redraw.
		this.noticeList = noticeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;
		// Row views are recycled, and the holder stored as the tag saves repeated findViewById
		// lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.new_organization_item, null);
			viewHolder = new ViewHolder();
			viewHolder.notice_datetime_tv = (TextView) view
					.findViewById(R.id.notice_datetime_tv);
			viewHolder.notice_content_tv = (TextView) view
					.findViewById(R.id.notice_content_tv);
			viewHolder.notice_del_tv = (TextView) view
					.findViewById(R.id.notice_del_tv);
			viewHolder.line = view.findViewById(R.id.line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The divider is hidden on the last row only; with 3 notices, position 2 gets no line.
		if (getCount() == position + 1) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		// Set on every call because a recycled row may carry an earlier state.
		viewHolder.notice_del_tv.setVisibility(View.GONE);

		OrganizationNotice notice = noticeList.get(position);
		// Text is reset for each position, so a recycled row never shows the previous notice.
		viewHolder.notice_datetime_tv
				.setText(notice.getDoctorName()
						+ "医生发布于"
						+ MyUtils.getDate(notice.getDatetime(),
								"yyyy-MM-dd HH:mm"));
		viewHolder.notice_content_tv.setText(notice.getNotice());
		return view;
	}

	class ViewHolder {
		TextView notice_datetime_tv, notice_content_tv, notice_del_tv;
		View line;
	}
}
