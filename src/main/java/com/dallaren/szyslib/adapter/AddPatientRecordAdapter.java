/*
 * Binds each MyPatient in the add-patient record list to a row showing note name, phone, time and
 * a coloured status. Rows are recycled through a ViewHolder kept in the view's tag, so every bind
 * sets each field again and overwrites what the row showed before.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MyPatient;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

/**
 * 添加患者记录的适配器: 备注名、手机号、添加时间和患者的回应状态
 */
public class AddPatientRecordAdapter extends MyBaseAdapter<MyPatient> {

	public AddPatientRecordAdapter(Context context, List<MyPatient> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag; only new rows are inflated and
		// have their views looked up.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_add_patient_record, null);
			holder.record_name_tv = (TextView) convertView.findViewById(R.id.record_name_tv);
			holder.record_phone_tv = (TextView) convertView.findViewById(R.id.record_phone_tv);
			holder.record_time_tv = (TextView) convertView.findViewById(R.id.record_time_tv);
			holder.record_status_tv = (TextView) convertView.findViewById(R.id.record_status_tv);
			convertView.setTag(holder);
		}
		MyPatient patient = getItem(position);
		holder.record_name_tv.setText(patient.getNoteName());
		holder.record_phone_tv.setText(patient.getMobilePhone());
		// An empty time is written as "" on purpose, so a recycled row does not keep another
		// patient's time.
		if (StringUtil.notEmpty(patient.getDateTime())) {
			holder.record_time_tv.setText(patient.getDateTime());
		} else {
			holder.record_time_tv.setText("");
		}
		setStatus(holder.record_status_tv, patient);
		return convertView;
	}

	/**
	 * 未激活的患者显示"未激活";已激活的按回应状态: 1等待验证 2已添加 3已拒绝
	 */
	private void setStatus(TextView textView, MyPatient patient) {
		// Any activeStatus other than 1 counts as inactive, and the response status is then
		// ignored.
		if (patient.getActiveStatus() != 1) {
			textView.setText("未激活");
			textView.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
			return;
		}
		switch (patient.getResponseStatus()) {
		case 1:
			textView.setText("等待验证");
			textView.setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
			break;
		case 2:
			textView.setText("已添加");
			textView.setTextColor(mContext.getResources().getColor(R.color.mian_ic_text_select));
			break;
		case 3:
			textView.setText("已拒绝");
			textView.setTextColor(mContext.getResources().getColor(R.color.red));
			break;
		// An unknown response status clears the text so a reused row shows no stale label, but the
		// text colour is left as it was.
		default:
			textView.setText("");
			break;
		}
	}

	class ViewHolder {
		TextView record_name_tv, record_phone_tv, record_time_tv, record_status_tv;
	}
}
