/*
 * Binds each not-yet-active MyPatient to a row showing note name, phone and time. The patient id
 * goes into the status button's tag on every bind. A divider separates rows and is hidden under
 * the last one.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MyPatient;

import java.util.List;

/**
 * 已邀请但还未激活的患者。行上的状态按钮带患者id的tag,列表点击时从这里读取
 */
public class InactivePatientAdapter extends MyBaseAdapter<MyPatient> {

	public InactivePatientAdapter(Context context, List<MyPatient> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// Reused rows keep their ViewHolder in the tag, so only new rows are inflated.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_inactive_patient, null);
			holder.inactive_name_tv = (TextView) convertView.findViewById(R.id.inactive_name_tv);
			holder.inactive_phone_tv = (TextView) convertView.findViewById(R.id.inactive_phone_tv);
			holder.inactive_time_tv = (TextView) convertView.findViewById(R.id.inactive_time_tv);
			holder.inactive_patient_btn = (TextView) convertView.findViewById(R.id.inactive_patient_btn);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		MyPatient patient = getItem(position);
		// 每次绑定都重设tag,复用的行带上当前患者的id
		holder.inactive_patient_btn.setTag(patient.getPatientId());
		holder.inactive_name_tv.setText(patient.getNoteName());
		holder.inactive_phone_tv.setText(patient.getMobilePhone());
		// The time is set as given, without the empty check the record adapter uses.
		holder.inactive_time_tv.setText(patient.getDateTime());
		// Both branches run because rows are reused at different positions; for a list of five,
		// only position 4 hides its divider.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView inactive_name_tv, inactive_phone_tv, inactive_time_tv, inactive_patient_btn;
		View line;
	}
}
