/*
 * Supplies rows for a popup list of CasePullPop entries, each showing its course title with a
 * divider below every row except the last. The data and mContext fields set by the constructor are
 * read in getView.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.doctor.CasePullPop;

import java.util.List;

/**
 * 病程制定弹框adapter
 */
public class CasePopAdapter extends MyBaseAdapter<CasePullPop> {
	public CasePopAdapter(List<CasePullPop> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_plan_template, null);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}

		CasePullPop template = data.get(position);
		// Both branches set visibility because a recycled row may have been the last one before.
		if (position == (data.size() - 1)) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.title_tv.setText(template.getCourseTitle());
		return convertView;
	}

	class ViewHolder {
		TextView title_tv;
		View line;
	}
}
