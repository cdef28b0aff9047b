/*
 * Feeds an ExpandableListView with one group per PatientPlan day and one child per entry in that
 * day's DayList. A group header shows a day label and the weekday. A child shows time, title and,
 * if present, the note. Both headers and children turn red when their day's label is the today
 * label returned by MyUtils.getTodate, and use the normal select colour otherwise. updateDate
 * swaps the whole group list and refreshes the view.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.PatientPlan;
import com.dallaren.szyslib.domain.PatientPlan.DayList;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Date;
import java.util.List;

public class PlanPatientMainListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<PatientPlan> groups = null;

	public PlanPatientMainListAdapter(Context context,
			List<PatientPlan> groupName) {
		groups = groupName;
		mContext = context;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes the caller makes to it appear on
	 * the next refresh.
	 */
	public void updateDate(List<PatientPlan> newgroup) {
		groups = newgroup;
		this.notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChoildHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_plan_patient_group_child, null);
			holder = new ChoildHolder();
			holder.plan_color_tv = (TextView) convertView
					.findViewById(R.id.plan_color_tv);
			holder.plan_text_tv = (TextView) convertView
					.findViewById(R.id.plan_text_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ChoildHolder) convertView.getTag();
		}
		MyLog.log("第" + groupPosition + "组小组size:" + getChildrenCount(groupPosition));
		// The last child of each group hides its separator: with 3 children, index 2 hides it.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		String time = getGroup(groupPosition).getDate();
		// Only the comparison with the today label matters here, so no date format is passed.
		String day = MyUtils.getTodate(time, null);
		if (day.equals("今天")) {
			holder.plan_color_tv.setBackgroundColor(mContext.getResources()
					.getColor(R.color.red_text));
		} else {
			holder.plan_color_tv.setBackgroundColor(mContext.getResources()
					.getColor(R.color.mian_ic_text_select));
		}
		DayList dl = getChild(groupPosition, childPosition);
		String note = dl.getNote();
		// The dot separator is added only for a non-empty note; an empty note adds nothing after
		// the title.
		if (!TextUtils.isEmpty(note)) {
			note = " · " + dl.getNote();
		}
		holder.plan_text_tv.setText(dl.getTime() + "  " + dl.getTitle() + note);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getDayList() must not be null.
		return groups.get(groupPosition).getDayList().size();
	}

	@Override
	public PatientPlan getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public DayList getChild(int groupPosition, int childPosition) {
		return (DayList) groups.get(groupPosition).getDayList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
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
			convertView = View
					.inflate(mContext, R.layout.item_plan_patient_group_name,
							null);
			holder = new GroupHolder();
			holder.groupname = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		// The first group header hides its line; every later header shows it.
		if(groupPosition==0){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		String time = groups.get(groupPosition).getDate();
		// Gives a short relative word for days near today, or a MM-dd label otherwise.
		String day = MyUtils.getTodate(time, "MM-dd");

		Date d = MyUtils.getDateFromStr(time);
		// Labels longer than two characters are treated as dates. If the date is not in the
		// current year, the label is replaced by the first ten characters of the raw date string,
		// so the year is shown.
		if (day.length() > 2) {
			String year = "";
			if (!MyUtils.isCurrentYear(d)) {
				year = time.substring(0, 10);
				day = year;
			}
		}

		// The weekday comes from the parsed date and is added after the label in every case.
		String week = MyUtils.getWeekNameByDate(d);
		if (day.equals("今天")) {
			holder.groupname.setTextColor(mContext.getResources().getColor(
					R.color.red_text));
		} else {
			holder.groupname.setTextColor(mContext.getResources().getColor(
					R.color.mian_ic_text_select));
		}

		holder.groupname.setText(day + "   " + week);
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView groupname;
		View line;
	}

	class ChoildHolder {
		TextView plan_color_tv;
		TextView plan_text_tv;
		View line;
	}

}
