/*
 * Shows patient groups and their patients in an expandable list, marking each group and patient
 * with a selected or unselected icon. The icons only reflect the `isSelected` flags on the model
 * objects, and this code never changes those flags. A tap on a header's name or icon is passed to
 * `mHandler` with the group position, and `updateDataSource` swaps the list and redraws.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class ScreenPatientMessageAdapter extends BaseExpandableListAdapter {

	private List<MyPatientGroup> groups = null;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives a message for every tap on a group name or group icon.
	 */
	private Handler mHandler;

	public ScreenPatientMessageAdapter(Context c, List<MyPatientGroup> groups,
			Handler handler) {
		this.context = c;
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groups = groups;
		this.mHandler = handler;
	}

	/**
	 * Replaces the whole group list and triggers a redraw of every visible row.
	 */
	public void updateDataSource(List<MyPatientGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public MyPatientList getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getPatients().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group, so the same values repeat in every group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final MyPatientList patientInfo = getChild(groupPosition, childPosition);
		final ChoildHolder holder;
		if (convertView != null) {
			holder = (ChoildHolder) convertView.getTag();
		} else {
			holder = new ChoildHolder();
			convertView = inflater.inflate(R.layout.item_send_message_child,
					null);
			holder.age = (TextView) convertView
					.findViewById(R.id.item_patient_age_sex);
			holder.username = (TextView) convertView
					.findViewById(R.id.item_patient_name);
			holder.item_patient_group_iv = (ImageView) convertView
					.findViewById(R.id.item_patient_group_iv);

			convertView.setTag(holder);
		}
		// The tag carries the patient id and is rewritten on each bind, so recycled rows stay in
		// step with their data.
		holder.username.setTag(patientInfo.getPatientId());

		// 如果有备注名，要显示备注名
		if (StringUtil.notEmpty(patientInfo.getNoteName())) {
			holder.username.setText(patientInfo.getNoteName() + "");
		} else {
			holder.username.setText(patientInfo.getPatientName() + "");
		}
		// Age and gender are formatted together into a single string from the birthday and gender.
		holder.age.setText(SuizhenUtil.getAgeGenderStr(
				patientInfo.getBirthday(), patientInfo.getGender()));

		// The child uses the single-selection icon pair, while the group header uses the
		// group-selection pair.
		if (patientInfo.isSelected()) {
			holder.item_patient_group_iv
					.setImageResource(R.drawable.single_selection_selected);
		} else {
			holder.item_patient_group_iv
					.setImageResource(R.drawable.single_selection_unselected);
		}

		return convertView;
	}

	class ChoildHolder {
		TextView username;
		TextView age;
		ImageView item_patient_group_iv;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getPatients().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_send_message_group, null);

			holder = new GroupHolder();
			holder.groupname = (TextView) convertView
					.findViewById(R.id.item_appoint_tv);
			holder.item_patient_group_iv = (ImageView) convertView
					.findViewById(R.id.item_patient_group_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		MyPatientGroup patientGroup = groups.get(groupPosition);

		if (patientGroup.isSelected()) {
			holder.item_patient_group_iv
					.setImageResource(R.drawable.group_selection_selected);
		} else {
			holder.item_patient_group_iv
					.setImageResource(R.drawable.group_selection_unselected);
		}

		holder.groupname.setText(patientGroup.getGroupName() + "");
		// A clickable header consumes its own touches, so it does not go through the list's own
		// group-click handling.
		convertView.setClickable(true);

		// One listener serves both the name and the icon; `what` is always 1 and `arg1` holds the
		// tapped group's position.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View tv) {

				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = groupPosition;
				mHandler.sendMessage(msg);
			}
		};

		holder.groupname.setOnClickListener(listener);
		holder.item_patient_group_iv.setOnClickListener(listener);
		return convertView;
	}

	class GroupHolder {
		TextView groupname;
		ImageView item_patient_group_iv;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
