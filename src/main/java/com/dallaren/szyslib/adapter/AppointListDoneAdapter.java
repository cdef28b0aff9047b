/*
 * Binds a flat list of Appoint items into rows of one layout, using the data list and context that
 * MyBaseAdapter holds. Each row shows the note name or patient name, the hospital, and the note or
 * a placeholder. The divider is hidden on the last row. The avatar is loaded from Constant.IMG_URL
 * plus the avatar path, or taken from the default drawable when there is no path. The avatar opens
 * the patient detail screen and the side button opens the diagnosis note list, both keyed by
 * patient id.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.doctor.DiagnoseNoteListActivity;
import com.dallaren.szyslib.doctor.PatientDetailActivity;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class AppointListDoneAdapter extends MyBaseAdapter<Appoint>{
	/**
	 * Fills the inherited data and mContext fields that getView relies on.
	 */
	public AppointListDoneAdapter(Context mContext,List<Appoint> data) {
		this.data = data;
		this.mContext = mContext;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Appoint appoint = getItem(position);
		ChoildHolder holder = null;
		// A recycled row keeps its holder in the tag, so the view lookups happen only when a row
		// is first inflated.
		if (convertView != null) {
			holder = (ChoildHolder) convertView.getTag();
		} else {
			holder = new ChoildHolder();
			convertView = View.inflate(mContext,
					R.layout.item_doctor_appoint_two, null);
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
		holder.patient_name_tv.setText(appoint.getPatientName() + "");
		// A non-empty note name overrides the patient name written on the line above.
		if (StringUtil.notEmpty(appoint.getNoteName())) {
			holder.patient_name_tv.setText(appoint.getNoteName());
		} else {
			holder.patient_name_tv.setText(appoint.getPatientName());
		}

		// With 4 items only position 3 hides the divider. Both branches run so that a recycled row
		// taken from the last position shows its line again.
		if (getCount()-1 == position) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.hospitol_name_tv.setText(appoint.getHospitalName());
		if (StringUtil.notEmpty(appoint.getNote())) {
			holder.appoint_note_tv.setText(appoint.getNote() + "");
		} else {
			holder.appoint_note_tv.setText("无备注");
		}

		// This list reads getAvatar, where the grouped adapter reads the middle avatar; the URL is
		// Constant.IMG_URL plus that path.
		if (StringUtil.notEmpty(appoint.getAvatar())) {
			final ChoildHolder holder1 = holder;
			BaseActivity.loader.displayImage(Constant.IMG_URL
					+ appoint.getAvatar(), holder.patient_avatar,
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
							// The loaded bitmap replaces the displayed one after going through
							// MyUtils.toRoundCorner with 2.
							holder1.patient_avatar.setImageBitmap(MyUtils
									.toRoundCorner(arg2, 2));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.default_img);
			holder.patient_avatar.setImageBitmap(MyUtils.toRoundCorner(bitmap,
					2));
		}
		// Both click listeners are bound again on each call so they use this row's appoint.
		holder.patient_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int patientId = appoint.getPatientId();
				intent.putExtra("patientId", patientId);
				intent.putExtra("type", 1);
				intent.setClass(mContext, PatientDetailActivity.class);
				mContext.startActivity(intent);
			}
		});

		holder.image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId", appoint.getPatientId());
				intent.setClass(mContext, DiagnoseNoteListActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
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
}
