/*
 * Drives an ExpandableListView of patient groups. Group rows come from the MyPatientGroup list and
 * child rows come from each group's patient list. Both selection icons are read from the models'
 * isSelected flags, and the adapter never changes those flags itself. The hosting page gets header
 * taps through the Handler, updates the flags, and then calls updateDataSource or notifies the
 * adapter so the icons redraw.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

/**
 * 群发消息选择患者: 按分组显示患者,组头和患者行都有选中标记。
 * 点击组头时发what=1、arg1=组位置给Handler,由页面全选或取消该组;患者的选中由页面的子项点击处理
 */
public class SendAllMessageAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<MyPatientGroup> groups;
	/**
	 * Receives the header-tap messages. Every header click uses it, so it must not be null.
	 */
	private Handler mHandler;

	public SendAllMessageAdapter(Context context, List<MyPatientGroup> groups, Handler handler) {
		this.mContext = context;
		this.groups = groups;
		this.mHandler = handler;
	}

	/**
	 * 替换数据并刷新
	 */
	public void updateDataSource(List<MyPatientGroup> groups) {
		// The caller's list reference is kept rather than copied, so later edits to it show after
		// the next notify.
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getPatients().size();
	}

	@Override
	public MyPatientGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public MyPatientList getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getPatients().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is its index, and a child id is its index within its own group, so children
		// of different groups share ids 0, 1, 2 and so on.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_send_all_message_group, null);
			holder = new GroupHolder();
			holder.send_group_select_iv = (ImageView) convertView.findViewById(R.id.send_group_select_iv);
			holder.send_group_name_tv = (TextView) convertView.findViewById(R.id.send_group_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		MyPatientGroup group = getGroup(groupPosition);
		if (group.isSelected()) {
			holder.send_group_select_iv.setImageResource(R.drawable.group_selection_selected);
		} else {
			holder.send_group_select_iv.setImageResource(R.drawable.group_selection_unselected);
		}
		// For a group named A holding 4 patients, the header reads A(4).
		holder.send_group_name_tv.setText(group.getGroupName() + "(" + group.getPatients().size() + ")");
		// 整个组头可点击: 不收起分组,而是通知页面切换该组的选中
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message already aimed at this Handler.
				// groupPosition is the final value captured at bind time, and the listener is
				// rebuilt on every bind, so a recycled header reports the group it now shows.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = groupPosition;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_send_all_message_child, null);
			holder = new ChildHolder();
			holder.send_patient_select_iv = (ImageView) convertView.findViewById(R.id.send_patient_select_iv);
			holder.send_patient_avatar = (ImageView) convertView.findViewById(R.id.send_patient_avatar);
			holder.send_patient_name_tv = (TextView) convertView.findViewById(R.id.send_patient_name_tv);
			holder.send_patient_info_tv = (TextView) convertView.findViewById(R.id.send_patient_info_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		MyPatientList patient = getChild(groupPosition, childPosition);
		if (patient.isSelected()) {
			holder.send_patient_select_iv.setImageResource(R.drawable.single_selection_selected);
		} else {
			holder.send_patient_select_iv.setImageResource(R.drawable.single_selection_unselected);
		}
		// The default avatar is set first so a recycled row never shows the previous patient's
		// picture while the new one loads. It stays when the patient has no avatar path.
		holder.send_patient_avatar.setImageResource(R.drawable.default_avatar);
		if (StringUtil.notEmpty(patient.getMiddleAvatar())) {
			// The stored avatar value is a path that is appended to Constant.IMG_URL to form the
			// full address.
			BaseActivity.loader.displayImage(Constant.IMG_URL + patient.getMiddleAvatar(), holder.send_patient_avatar);
		}
		// 如果有备注名，要显示备注名
		if (StringUtil.notEmpty(patient.getNoteName())) {
			holder.send_patient_name_tv.setText(patient.getNoteName());
		} else {
			holder.send_patient_name_tv.setText(patient.getPatientName());
		}
		// The age and gender text is built by SuizhenUtil from the birthday and gender values.
		holder.send_patient_info_tv.setText(SuizhenUtil.getAgeGenderStr(patient.getBirthday(), patient.getGender()));
		// The divider is hidden under the last child of each group, e.g. child 4 of a 5-patient
		// group, and shown again on every other bind.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child clicks, which the page uses to toggle single
		// patients.
		return true;
	}

	class GroupHolder {
		ImageView send_group_select_iv;
		TextView send_group_name_tv;
	}

	class ChildHolder {
		ImageView send_patient_select_iv, send_patient_avatar;
		TextView send_patient_name_tv, send_patient_info_tv;
		View line;
	}
}
