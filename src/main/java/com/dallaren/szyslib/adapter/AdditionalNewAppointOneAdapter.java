/*
 * Feeds an ExpandableListView with patient groups: each group row shows a label built from the
 * group name, and each child row shows one Appoint from that group's appoint list. Every count and
 * lookup reads the held group list directly, and setContacter swaps that list and triggers a
 * redraw. Child rows reuse a holder cached in the view tag and are filled with the name, hospital,
 * note and deal type. Each child also gets an avatar, either loaded asynchronously or taken from a
 * default image. Tapping the avatar opens the patient detail screen, and tapping the side button
 * opens the diagnosis note list.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class AdditionalNewAppointOneAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The outer index is the group position and the index into each group's getAppoints() list is
	 * the child position; the list is kept by reference, not copied.
	 */
	private List<PatientGroup> groups = null;

	public AdditionalNewAppointOneAdapter(Context context,
			List<PatientGroup> groups) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	/**
	 * Replaces the whole group list and calls notifyDataSetChanged, so the view rebinds every
	 * visible row from the new list.
	 */
	public void setContacter(List<PatientGroup> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getAppoints().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain child indexes, so child 2 of any group has id 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Appoint appoint = groups.get(groupPosition).getAppoints()
				.get(childPosition);
		ChoildHolder holder = null;
		// A recycled row already carries its ChoildHolder in the tag, so findViewById runs only
		// once per inflated row.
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
		// These tags are overwritten on every bind, so a recycled row never keeps the previous
		// appoint's patient id or isAdditional value.
		holder.patient_name_tv.setTag(appoint.gethDDSPatientId());
		holder.appoint_note_tv.setTag(appoint.getIsAdditional());
		holder.patient_name_tv.setText(appoint.getPatientName() + "");
		// A non-empty note name replaces the patient name set just above; otherwise the patient
		// name is shown.
		if (StringUtil.notEmpty(appoint.getNoteName())) {
			holder.patient_name_tv.setText(appoint.getNoteName());
		} else {
			holder.patient_name_tv.setText(appoint.getPatientName());
		}

		// Hides the divider under a group's last child: with 3 appoints, child 2 hides it and
		// children 0 and 1 show it. Both branches set visibility because recycled rows keep their
		// old state.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.hospitol_name_tv.setText(appoint.getHospitalName());
		// An empty or missing note shows a fixed placeholder text instead.
		if (StringUtil.notEmpty(appoint.getNote())) {
			holder.appoint_note_tv.setText(appoint.getNote() + "");
		} else {
			holder.appoint_note_tv.setText("无备注");
		}
		// The type label is set from the appoint's deal type through SuizhenUtil.
		SuizhenUtil.setTextViewByDealType(context, holder.appoint_type_tv,
				appoint.getDealType());

		// With a middle avatar path, the image is fetched from Constant.IMG_URL plus that path.
		// The holder is copied into a final local so the anonymous listener can reach it.
		if (StringUtil.notEmpty(appoint.getMiddleAvatar())) {
			final ChoildHolder holder1 = holder;
			BaseActivity.loader.displayImage(Constant.IMG_URL
					+ appoint.getMiddleAvatar(), holder.patient_avatar,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// On success the bitmap is passed through MyUtils.toRoundCorner with 2
							// and set on the avatar. The started, failed and cancelled callbacks
							// do nothing.
							holder1.patient_avatar.setImageBitmap(MyUtils
									.toRoundCorner(arg2, 2));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		} else {
			// Without an avatar path, the bundled default image is decoded and shaped the same
			// way, so a recycled row never keeps another patient's picture.
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.default_img);
			holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(bitmap,
					2));
		}
		// Listeners are set again on every bind so they capture the current appoint, not the one
		// the recycled row was first built for.
		holder.patient_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int patientId = appoint.getPatientId();
				intent.putExtra("patientId", patientId);
				// Besides the patient id, type 1 is passed to PatientDetailActivity.
				intent.putExtra("type", 1);
				intent.setClass(context, PatientDetailActivity.class);
				context.startActivity(intent);
			}
		});

		holder.image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId", appoint.getPatientId());
				intent.setClass(context, DiagnoseNoteListActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getAppoints().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			// Group headers use the inflater obtained in the constructor and cache their holder in
			// the tag, the same way child rows do.
			convertView = inflater
					.inflate(R.layout.item_appoint_title_1, null);
			groupHolder = new GroupHolder();
			groupHolder.groupname = (TextView) convertView
					.findViewById(R.id.item_appoint_tv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The header text is the group name passed through MyUtils.getTodate with an empty
		// pattern.
		groupHolder.groupname.setText(MyUtils.getTodate(groups
				.get(groupPosition).getGroupName(), ""));
		// A clickable header consumes its own taps instead of leaving them to the list's group
		// click handling.
		convertView.setClickable(true);
		return convertView;
	}

	class GroupHolder {
		TextView groupname;
	}

	class ChoildHolder {
		TextView appoint_type_tv;
		TextView patient_name_tv;
		TextView hospitol_name_tv;
		TextView appoint_note_tv;
		View line;
		ImageView patient_avatar;
		ImageView image_button;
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
