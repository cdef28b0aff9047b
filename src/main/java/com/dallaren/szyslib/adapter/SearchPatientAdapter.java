/*
 * Fills a reused row for each MyPatient with the note name, mobile phone and an activation label.
 * The row's ViewHolder is kept in its tag, so each bind only resets the texts, the id tag and the
 * label's visibility.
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
 * 搜索我的患者的结果。患者名带患者id的tag,列表点击时从这里读取;未激活的患者标出"未激活"
 */
public class SearchPatientAdapter extends MyBaseAdapter<MyPatient> {

	public SearchPatientAdapter(Context context, List<MyPatient> data) {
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
			convertView = View.inflate(mContext, R.layout.item_search_patient, null);
			holder.parient_name = (TextView) convertView.findViewById(R.id.parient_name);
			holder.parient_phone_tv = (TextView) convertView.findViewById(R.id.parient_phone_tv);
			holder.parient_status_tv = (TextView) convertView.findViewById(R.id.parient_status_tv);
			convertView.setTag(holder);
		}
		MyPatient patient = getItem(position);
		// 每次绑定都重设tag,复用的行带上当前患者的id
		holder.parient_name.setTag(patient.getPatientId());
		// The row shows the note name, not the patient name, with no fallback when the note name
		// is empty.
		holder.parient_name.setText(patient.getNoteName());
		holder.parient_phone_tv.setText(patient.getMobilePhone());
		// Only activeStatus 1 hides the label, and any other value, including 0, shows it. Both
		// branches run so a recycled row does not keep the previous patient's state.
		if (patient.getActiveStatus() == 1) {
			holder.parient_status_tv.setVisibility(View.GONE);
		} else {
			holder.parient_status_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView parient_name, parient_phone_tv, parient_status_tv;
	}
}
