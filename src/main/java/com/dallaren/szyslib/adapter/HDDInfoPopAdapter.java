/*
 * Binds each HDDInfo to a row with the hospital name and, when there is one, the department name.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

/**
 * 选择出诊地点的列表: 医院名和科室名。"不出诊"一项没有科室,只显示名称
 */
public class HDDInfoPopAdapter extends MyBaseAdapter<HDDInfo> {

	public HDDInfoPopAdapter(Context context, List<HDDInfo> data) {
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
			convertView = View.inflate(mContext, R.layout.item_hdd_info_pop, null);
			holder.hospital_name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
			holder.dept_name_tv = (TextView) convertView.findViewById(R.id.dept_name_tv);
			convertView.setTag(holder);
		}
		HDDInfo hddInfo = getItem(position);
		holder.hospital_name_tv.setText(hddInfo.getHospitalName());
		// Visibility is set in both branches because a recycled row may have been hidden for an
		// entry with no department.
		if (StringUtil.notEmpty(hddInfo.getDeptName())) {
			holder.dept_name_tv.setVisibility(View.VISIBLE);
			holder.dept_name_tv.setText(hddInfo.getDeptName());
		} else {
			// GONE rather than INVISIBLE removes the space, so the hospital name stands alone on
			// the row.
			holder.dept_name_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView hospital_name_tv, dept_name_tv;
	}
}
