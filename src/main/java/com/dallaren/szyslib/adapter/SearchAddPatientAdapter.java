/*
 * Binds each SearchPatient in MyBaseAdapter's data list to a recycled row, keeping the row's
 * ViewHolder in its tag and hiding the divider under the final row.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.SearchPatient;

import java.util.List;

/**
 * 按手机号查到的已注册用户名下的就诊人,每行一个就诊人姓名
 */
public class SearchAddPatientAdapter extends MyBaseAdapter<SearchPatient> {

	public SearchAddPatientAdapter(Context context, List<SearchPatient> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A recycled row already carries the holder made when it was first inflated, so the
			// view lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_add_patient, null);
			holder.search_patient_name_tv = (TextView) convertView.findViewById(R.id.search_patient_name_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		holder.search_patient_name_tv.setText(getItem(position).getPatientName());
		// Every bind sets the divider one way or the other because a recycled row may have been
		// the last one before. With 3 items, only position 2 hides it.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView search_patient_name_tv;
		View line;
	}
}
