/*
 * Binds each Patient to a selectable row with a radio-style mark, name, age and gender text, and
 * phone. The mark follows the patient's isSelect flag.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

/**
 * 预约时选择就诊人: 每行一个就诊人,选中的一行显示选中标记。选中由页面的列表点击设置
 */
public class PatientAdapter extends MyBaseAdapter<Patient> {

	public PatientAdapter(Context context, List<Patient> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_patient_select, null);
			holder.patient_select_iv = (ImageView) convertView.findViewById(R.id.patient_select_iv);
			holder.patient_name_tv = (TextView) convertView.findViewById(R.id.patient_name_tv);
			holder.patient_info_tv = (TextView) convertView.findViewById(R.id.patient_info_tv);
			holder.patient_phone_tv = (TextView) convertView.findViewById(R.id.patient_phone_tv);
			convertView.setTag(holder);
		}
		Patient patient = getItem(position);
		// Both images are set explicitly so a reused row never keeps the previous patient's mark;
		// a change to isSelect shows only after the list redraws.
		if (patient.isSelect()) {
			holder.patient_select_iv.setImageResource(R.drawable.single_selection_selected);
		} else {
			holder.patient_select_iv.setImageResource(R.drawable.single_selection_unselected);
		}
		// This adapter shows the patient's own name and does not check for a note name.
		holder.patient_name_tv.setText(patient.getPatientName());
		holder.patient_info_tv.setText(SuizhenUtil.getAgeGenderStr(patient.getBirthday(), patient.getGender()));
		holder.patient_phone_tv.setText(patient.getMobilePhone());
		return convertView;
	}

	class ViewHolder {
		ImageView patient_select_iv;
		TextView patient_name_tv, patient_info_tv, patient_phone_tv;
	}
}
