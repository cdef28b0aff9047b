/*
 * Adapter for an expandable report of booked versus planned slots. Each OrderScheduleGroup is one
 * day: its header shows the date string and the weekday, and its children show morning and
 * afternoon counts as booked/planned. setContacter swaps the list and redraws, and headers and
 * children are recycled through holders kept in the view tags.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.OrderSchedule;
import com.dallaren.szyslib.domain.OrderScheduleGroup;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

/**
 * 已预约报表: 每组是一天,子项是这一天上午和下午的预约数/计划数
 */
public class OrderScheduleAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Kept by reference and read on every call; it must not be null.
	 */
	private List<OrderScheduleGroup> groups;

	public OrderScheduleAdapter(Context context, List<OrderScheduleGroup> groups) {
		this.mContext = context;
		this.groups = groups;
	}

	/**
	 * 替换数据并刷新
	 */
	public void setContacter(List<OrderScheduleGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A day whose schedule list is empty shows its header with no rows.
		return groups.get(groupPosition).getOrderSchedules().size();
	}

	@Override
	public OrderScheduleGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public OrderSchedule getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getOrderSchedules().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so the first child of every day has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// Only a new header is inflated; a recycled one reuses the GroupHolder from its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order_schedule_group, null);
			holder = new GroupHolder();
			holder.order_date_tv = (TextView) convertView.findViewById(R.id.order_date_tv);
			holder.order_week_tv = (TextView) convertView.findViewById(R.id.order_week_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		String date = getGroup(groupPosition).getGroupName();
		holder.order_date_tv.setText(date);
		// The group name is used as the date: MyUtils.getDateFromStr parses it and
		// MyUtils.getWeekNameByDate names its weekday, so the name must be in a format that parser
		// accepts.
		holder.order_week_tv.setText(MyUtils.getWeekNameByDate(MyUtils.getDateFromStr(date)));
		// 组头可点击,分组一直展开
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order_schedule_child, null);
			holder = new ChildHolder();
			holder.am_amount_tv = (TextView) convertView.findViewById(R.id.am_amount_tv);
			holder.pm_amount_tv = (TextView) convertView.findViewById(R.id.pm_amount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		OrderSchedule schedule = getChild(groupPosition, childPosition);
		// 预约数/计划数
		holder.am_amount_tv.setText(schedule.getAmAppointAmount() + "/" + schedule.getAmPlanAmount());
		// Three of ten afternoon slots booked shows "3/10"; the morning line is built the same
		// way.
		holder.pm_amount_tv.setText(schedule.getPmAppointAmount() + "/" + schedule.getPmPlanAmount());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows can be tapped.
		return true;
	}

	class GroupHolder {
		TextView order_date_tv, order_week_tv;
	}

	class ChildHolder {
		TextView am_amount_tv, pm_amount_tv;
	}
}
