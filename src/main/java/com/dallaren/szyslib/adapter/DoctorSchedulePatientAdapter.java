/*
 * Binds each booked Patient in the schedule screen to a row with avatar, display name, age and
 * gender text, and phone. Avatars load asynchronously through the shared BaseActivity.loader from
 * Constant.IMG_URL joined with the patient's relative path. A reused row is reset to the default
 * avatar before any new load starts.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

/**
 * 日程管理中上午/下午已预约的患者,每行一个患者
 */
public class DoctorSchedulePatientAdapter extends MyBaseAdapter<Patient> {

	public DoctorSchedulePatientAdapter(Context context, List<Patient> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes from the tag on reuse; otherwise the row is inflated and its four views
		// are cached.
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_schedule_manage_patient, null);
			holder.patient_avatar = (ImageView) convertView.findViewById(R.id.patient_avatar);
			holder.patient_name_tv = (TextView) convertView.findViewById(R.id.patient_name_tv);
			holder.patient_info_tv = (TextView) convertView.findViewById(R.id.patient_info_tv);
			holder.patient_phone_tv = (TextView) convertView.findViewById(R.id.patient_phone_tv);
			convertView.setTag(holder);
		}
		Patient patient = getItem(position);
		// 先设默认头像,避免复用的行显示上一个患者的头像
		holder.patient_avatar.setImageResource(R.drawable.default_avatar);
		// Only a non-empty path starts a load; otherwise the default avatar set above stays.
		if (StringUtil.notEmpty(patient.getMiddleAvatar())) {
			BaseActivity.loader.displayImage(Constant.IMG_URL + patient.getMiddleAvatar(), holder.patient_avatar);
		}
		// 如果有备注名，要显示备注名
		if (StringUtil.notEmpty(patient.getNoteName())) {
			holder.patient_name_tv.setText(patient.getNoteName());
		} else {
			holder.patient_name_tv.setText(patient.getPatientName());
		}
		// SuizhenUtil turns birthday and gender into the one-line age and gender text.
		holder.patient_info_tv.setText(SuizhenUtil.getAgeGenderStr(patient.getBirthday(), patient.getGender()));
		holder.patient_phone_tv.setText(patient.getMobilePhone());
		return convertView;
	}

	class ViewHolder {
		ImageView patient_avatar;
		TextView patient_name_tv, patient_info_tv, patient_phone_tv;
	}
}
