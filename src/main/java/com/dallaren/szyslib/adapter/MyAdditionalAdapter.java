/*
 * Binds each Appoint in a patient's follow-up list to a row with doctor photo, name, title, start
 * time, hospital and department, and a status label. The photo loads through BaseActivity.loader
 * and is swapped for a rounded-corner copy when it arrives. Status text and colour come from
 * SuizhenUtil.setTextViewByDealType.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 患者的随诊追加列表: 医生、时间、医院科室和追加的状态
 */
public class MyAdditionalAdapter extends MyBaseAdapter<Appoint> {

	public MyAdditionalAdapter(Context mContext, List<Appoint> data) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_my_additional, null);
			holder.additional_doctor_iv = (ImageView) convertView.findViewById(R.id.additional_doctor_iv);
			holder.additional_doctor_name_tv = (TextView) convertView.findViewById(R.id.additional_doctor_name_tv);
			holder.additional_level_tv = (TextView) convertView.findViewById(R.id.additional_level_tv);
			holder.additional_time_tv = (TextView) convertView.findViewById(R.id.additional_time_tv);
			holder.additional_hospital_tv = (TextView) convertView.findViewById(R.id.additional_hospital_tv);
			holder.additional_status_tv = (TextView) convertView.findViewById(R.id.additional_status_tv);
			convertView.setTag(holder);
		}
		Appoint appoint = getItem(position);
		// Cancels any load still running for this reused ImageView, so a late image for the
		// previous appoint cannot land on this row.
		BaseActivity.loader.cancelDisplayTask(holder.additional_doctor_iv);
		// The placeholder shows until the new photo arrives, and stays if there is no photo path.
		holder.additional_doctor_iv.setImageResource(R.drawable.default_img);
		if (StringUtil.notEmpty(appoint.getAvatar())) {
			// The callback captures the holder, which belongs to the row and not to the appoint;
			// it is the cancel above that keeps a stale photo out.
			final ViewHolder holderRef = holder;
			BaseActivity.loader.displayImage(Constant.IMG_URL + appoint.getAvatar(), holder.additional_doctor_iv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Replaces the bitmap the loader just set with the copy from
					// MyUtils.toRoundCorner, using 2.0f.
					holderRef.additional_doctor_iv.setImageBitmap(MyUtils.toRoundCorner(bitmap, 2.0f));
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
		// Joining with "" turns a null name into the text "null" instead of passing null to
		// setText; the same holds for the title below.
		holder.additional_doctor_name_tv.setText(appoint.getDoctorName() + "");
		holder.additional_level_tv.setText(appoint.getProLevelName() + "");
		holder.additional_time_tv.setText(MyUtils.formatDate(appoint.getStartTime()));
		// Joins hospital and department with a full-width comma, so "X" and "Y" give "X，Y".
		holder.additional_hospital_tv.setText(appoint.getHospitalName() + "，" + appoint.getDeptName());
		SuizhenUtil.setTextViewByDealType(mContext, holder.additional_status_tv, appoint);
		return convertView;
	}

	class ViewHolder {
		ImageView additional_doctor_iv;
		TextView additional_doctor_name_tv, additional_level_tv, additional_time_tv, additional_hospital_tv,
				additional_status_tv;
	}
}
