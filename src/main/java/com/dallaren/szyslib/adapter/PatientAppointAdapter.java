/*
 * Backs an expandable list of approved appointments grouped by date. Each PatientGroup header
 * shows its formatted date, and each Appoint child shows patient photo, display name, time of day,
 * hospital and note. Child rows are recycled, so every bind resets the tags, texts, divider and
 * photo. setContacter swaps the whole list and redraws.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 医生已通过的预约,按日期分组。子项的信息区和患者名都带预约id(hDDSPatientId)的tag,
 * 列表的子项点击从这里读取
 */
public class PatientAppointAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Kept by reference and read on every count and lookup; it must not be null.
	 */
	private List<PatientGroup> groups;

	public PatientAppointAdapter(Context context, List<PatientGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * 替换数据并刷新
	 */
	public void setContacter(List<PatientGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty appoints list shows its date header with no children.
		return groups.get(groupPosition).getAppoints().size();
	}

	@Override
	public PatientGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Appoint getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getAppoints().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_patient_appoint_group, null);
			holder = new GroupHolder();
			holder.appoint_group_tv = (TextView) convertView.findViewById(R.id.appoint_group_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The group name holds the date string, and MyUtils.getTodate turns it into the header
		// text.
		holder.appoint_group_tv.setText(MyUtils.getTodate(getGroup(groupPosition).getGroupName(), ""));// 处理日期显示方式
		// 组头可点击,点击不收起分组
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Fetched first so both tags and all the texts below come from the same appoint.
		Appoint appoint = getChild(groupPosition, childPosition);
		// final so the image callback can reach it; the callback writes to whatever appoint the
		// row shows when the image arrives, which is why the pending load is cancelled further
		// down.
		final ChildHolder holder;
		if (convertView != null) {
			holder = (ChildHolder) convertView.getTag();
		} else {
			holder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_patient_appoint_child, null);
			holder.patient_avatar = (ImageView) convertView.findViewById(R.id.patient_avatar);
			holder.appoint_list_name = convertView.findViewById(R.id.appoint_list_name);
			holder.item_patient_name = (TextView) convertView.findViewById(R.id.item_patient_name);
			holder.appoint_time_tv = (TextView) convertView.findViewById(R.id.appoint_time_tv);
			holder.hospitol_name_tv = (TextView) convertView.findViewById(R.id.hospitol_name_tv);
			holder.appoint_note_tv = (TextView) convertView.findViewById(R.id.appoint_note_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		// 每次绑定都重设tag,复用的行带上当前预约的id
		holder.appoint_list_name.setTag(appoint.gethDDSPatientId());
		holder.item_patient_name.setTag(appoint.gethDDSPatientId());

		// 如果有备注名，要显示备注名
		if (StringUtil.notEmpty(appoint.getNoteName())) {
			holder.item_patient_name.setText(appoint.getNoteName());
		} else {
			holder.item_patient_name.setText(appoint.getPatientName());
		}
		// 开始时间为"yyyy-MM-dd HH:mm",分组已是日期,这里只显示时分
		String startTime = appoint.getStartTime();
		// The length check keeps substring from throwing on short values; index 11 skips the
		// 10-character date and the space, and characters 11 to 15 are the hours, colon and
		// minutes.
		if (startTime.length() >= 16) {
			holder.appoint_time_tv.setText(startTime.substring(11, 16));
		} else {
			holder.appoint_time_tv.setText(startTime);
		}
		holder.hospitol_name_tv.setText(appoint.getHospitalName());
		if (StringUtil.notEmpty(appoint.getNote())) {
			holder.appoint_note_tv.setText(appoint.getNote());
		} else {
			// A fixed placeholder when there is no note, so a reused row does not keep the
			// previous note.
			holder.appoint_note_tv.setText("无备注");
		}
		// The divider is hidden only under the last child of each group, for example the third
		// child of a group of three.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// Stops a photo load still pending for the previous appoint on this reused row before the
		// new one starts.
		BaseActivity.loader.cancelDisplayTask(holder.patient_avatar);
		// The default avatar shows until the new photo arrives, and stays when there is no photo
		// path.
		holder.patient_avatar.setImageResource(R.drawable.default_avatar);
		if (StringUtil.notEmpty(appoint.getMiddleAvatar())) {
			BaseActivity.loader.displayImage(Constant.IMG_URL + appoint.getMiddleAvatar(), holder.patient_avatar,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Replaces the loaded bitmap with the copy from MyUtils.toRoundCorner,
							// using 2.
							holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(loadedImage, 2));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView appoint_group_tv;
	}

	class ChildHolder {
		ImageView patient_avatar;
		/**
		 * Used here only to carry the appoint id tag, so it is held as a plain View.
		 */
		View appoint_list_name;
		TextView item_patient_name, appoint_time_tv, hospitol_name_tv, appoint_note_tv;
		/**
		 * The divider under the row, hidden for the last child of a group.
		 */
		View line;
	}
}
