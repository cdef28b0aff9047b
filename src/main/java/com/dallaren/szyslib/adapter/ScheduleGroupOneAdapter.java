/*
 * Binds schedule groups to a two-level expandable list: each group header shows an appointment
 * time and the cycle's hospital name, and each child row shows one appointment's patient,
 * hospital, note, type badge and avatar. All rows read straight from the shared `groups` list by
 * position, and `setContacter` swaps that list and redraws. Taps on a header's hospital name are
 * passed to the owning screen through `mHandler` instead of being handled here. Taps on a child's
 * avatar or image button start patient-detail or diagnose-note screens through `context`.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.DiagnoseNoteListActivity;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.ScheduleGruop;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ScheduleGroupOneAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so group and child positions index the caller's list directly; edits made
	 * to it elsewhere appear only after `notifyDataSetChanged` or `setContacter`.
	 */
	private List<ScheduleGruop> groups = null;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives one message per tap on a header's hospital name, so it must be set before any
	 * header is clicked.
	 */
	private Handler mHandler;

	public ScheduleGroupOneAdapter(Context c, List<ScheduleGruop> groups,
			Handler handler) {
		this.context = c;
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groups = groups;
		this.mHandler = handler;
	}

	/**
	 * Replaces the whole list and asks the list view to rebuild every visible row from it.
	 */
	public void setContacter(List<ScheduleGruop> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public Appoint getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getAppoints().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within one group, so the same id repeats across groups; `hasStableIds`
		// returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Appoint appoint = getChild(groupPosition, childPosition);
		final ChoildHolder holder;
		// A recycled row already carries its view holder in its tag, which skips the
		// `findViewById` lookups.
		if (convertView != null) {
			holder = (ChoildHolder) convertView.getTag();
		} else {
			holder = new ChoildHolder();
			convertView = View.inflate(context,
					R.layout.item_doctor_schedule_appoint, null);
			holder.appoint_note_tv = (TextView) convertView
					.findViewById(R.id.appoint_note_tv);
			holder.appoint_type_tv = (TextView) convertView
					.findViewById(R.id.appoint_type_tv);
			holder.hospitol_name_tv = (TextView) convertView
					.findViewById(R.id.hospitol_name_tv);
			holder.patient_name_tv = (TextView) convertView
					.findViewById(R.id.patient_name_tv);
			holder.line = convertView.findViewById(R.id.line);
			holder.image_button = (ImageView) convertView
					.findViewById(R.id.image_button);
			holder.patient_avatar = (ImageView) convertView
					.findViewById(R.id.patient_avatar);
			convertView.setTag(holder);
		}

		// Both tags are rewritten on every bind, so a recycled row never keeps the previous
		// appointment's patient id or flag.
		holder.patient_name_tv.setTag(appoint.gethDDSPatientId());
		holder.appoint_note_tv.setTag(appoint.getIsAdditional());

		holder.patient_name_tv.setText(appoint.getPatientName() + "");
		// 如果有备注名，要显示备注名
		if (StringUtil.notEmpty(appoint.getNoteName())) {
			holder.patient_name_tv.setText(appoint.getNoteName());
		} else {
			holder.patient_name_tv.setText(appoint.getPatientName());
		}

		// The divider is hidden only under the group's last appointment; with three appointments,
		// child 2 has no line while children 0 and 1 show one.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			// 最后一个孩子
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.hospitol_name_tv.setText(appoint.getHospitalName());
		if (StringUtil.notEmpty(appoint.getNote())) {
			holder.appoint_note_tv.setText("" + appoint.getNote());
		} else {
			// A fixed placeholder text is shown when the appointment has no note.
			holder.appoint_note_tv.setText("无备注");
		}
		// A flag of 1 gives a blue badge and 0 gives a red badge, each with its own label.
		if (appoint.getIsAdditional() == 1) {
			holder.appoint_type_tv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.round_bg_blue));
			holder.appoint_type_tv.setText("邀请");
		} else if (appoint.getIsAdditional() == 0) {
			holder.appoint_type_tv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.round_bg_red));
			holder.appoint_type_tv.setText("预约");
		}
		// 加载患者的头像
		if (StringUtil.notEmpty(appoint.getMiddleAvatar())) {
			// The avatar URL is `Constant.IMG_URL` plus the stored path; only a completed load is
			// handled, and its bitmap is rounded with a radius of 2 before display.
			BaseActivity.loader.displayImage(Constant.IMG_URL
					+ appoint.getMiddleAvatar(), holder.patient_avatar,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.patient_avatar.setImageBitmap(MyUtils
									.toRoundCorner(loadedImage, 2));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			// With no avatar path, the bundled default image is rounded the same way, so both
			// cases look alike.
			holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_img), 2));
		}
		// Listeners are reattached on every bind and capture this row's `appoint`, so a recycled
		// row always opens the patient it currently shows.
		holder.patient_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int patientId = appoint.getPatientId();
				intent.putExtra("patientId", patientId);
				// An active status of 1 sends type 1; every other status sends type 5.
				if (appoint.getActiveStatus() == 1) {
					intent.putExtra("type", 1);
				}else{
					intent.putExtra("type", 5);
				}
				
				intent.setClass(context, PatientDetailActivity.class);
				context.startActivity(intent);
			}
		});
		holder.image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int patientId = appoint.getPatientId();
				intent.putExtra("patientId", patientId);
				intent.setClass(context, DiagnoseNoteListActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child row's views so that binding only sets their values.
	 */
	class ChoildHolder {
		TextView patient_name_tv;
		TextView appoint_note_tv;
		TextView appoint_type_tv;
		TextView hospitol_name_tv;
		ImageView image_button;
		View line;
		ImageView patient_avatar;
	}

	/**
	 * Caches the group header's views for reuse in the same way.
	 */
	class GroupHolder {
		TextView groupName;
		TextView groupTime;
		TextView schedule_note_tv;
		View line;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getAppoints().size();
	}

	@Override
	public ScheduleGruop getGroup(int groupPosition) {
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
			convertView = inflater.inflate(R.layout.item_schedule_title, null);

			holder = new GroupHolder();
			holder.groupTime = (TextView) convertView
					.findViewById(R.id.item_schedule_time);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.item_schedule_name);
			holder.schedule_note_tv = (TextView) convertView
					.findViewById(R.id.schedule_note_tv);

			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		final ScheduleGruop group = getGroup(groupPosition);
		String note = group.getAppointCycle().getNote();
		String phoneNum = group.getAppointCycle().getPhoneNum();

		// The header's divider shows only when the group has at least one appointment.
		if (getChildrenCount(groupPosition) > 0) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}

		// The message's `what` carries the group position and `obj` carries the tapped TextView,
		// so the handler knows which group and which view were clicked.
		holder.groupName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View tv) {

				Message msg = mHandler.obtainMessage();
				msg.what = groupPosition;
				msg.obj = holder.groupName;
				mHandler.sendMessage(msg);
			}
		});
		holder.groupTime.setText(group.getAppointTime() + "");

		// 设置医院名
		String hName = groups.get(groupPosition).getAppointCycle()
				.getHospitalName();
		// A set hospital name is shown in sky blue; otherwise a hint string in red prompts the
		// user to choose one.
		if (StringUtil.notEmpty(hName)) {
			holder.groupName.setText("" + hName);
			holder.groupName.setTextColor(context.getResources().getColor(
					R.color.sky_blue));
		} else {
			holder.groupName.setText(R.string.select_hospital_hint);
			holder.groupName.setTextColor(context.getResources().getColor(
					R.color.red_button));
		}

		// A clickable header consumes its own touches, so tapping it does not go through the
		// list's own group-click handling.
		convertView.setClickable(true);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
