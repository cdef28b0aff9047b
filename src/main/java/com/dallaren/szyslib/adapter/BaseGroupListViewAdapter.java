/*
 * Base for expandable lists built from ListViewGroup<T>. It answers counts, items and ids from the
 * group list and draws a shared group header, leaving child rows to subclasses. updateDataSource
 * replaces the list and triggers a redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.ListViewGroup;

import java.util.List;

/**
 * 分组列表的基类: 每组是一个ListViewGroup,组头显示组名和人数,子项由子类实现getChildView
 */
public abstract class BaseGroupListViewAdapter<T> extends BaseExpandableListAdapter {

	protected Context mContext;
	/**
	 * The caller's list is kept by reference and read on every count and lookup, so changes to it
	 * appear after notifyDataSetChanged.
	 */
	private List<ListViewGroup<T>> groups;

	public BaseGroupListViewAdapter(Context context, List<ListViewGroup<T>> groups) {
		this.mContext = context;
		this.groups = groups;
	}

	/**
	 * 更新数据源
	 */
	public void updateDataSource(List<ListViewGroup<T>> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// The list must not be null; an empty list simply shows no groups.
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getDatas list must also be non-null; an empty one gives a header with no
		// children.
		return groups.get(groupPosition).getDatas().size();
	}

	@Override
	public ListViewGroup<T> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getDatas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within one group, so they repeat across groups: the first child
		// of every group has id 0.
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_group_list_view_group, null);
			holder = new GroupHolder();
			holder.group_name_tv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.group_count_tv = (TextView) convertView.findViewById(R.id.group_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		ListViewGroup<T> group = getGroup(groupPosition);
		holder.group_name_tv.setText(group.getGroupName());
		// The count is the size of the group's data, so a group of three items shows "(3)".
		holder.group_count_tv.setText("(" + getChildrenCount(groupPosition) + ")");
		// 组头可点击,点击时不收起分组
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be tapped; subclasses that need otherwise must override this.
		return true;
	}

	class GroupHolder {
		TextView group_name_tv;
		TextView group_count_tv;
	}
}
