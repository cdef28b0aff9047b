/*
 * Shows plan templates as a plain list of titles, one row per PlanTemplate, with the separator
 * hidden under the last row and the icon hidden on every row.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.PlanTemplate;

import java.util.List;

public class PlanTemplateAdapter extends MyBaseAdapter<PlanTemplate> {

	/**
	 * The list comes before the context here, unlike the other adapters' constructors.
	 */
	public PlanTemplateAdapter(List<PlanTemplate> list,Context context) {
		this.data = list;
		this.mContext=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_plan_template, null);
			holder.title_tv=(TextView) convertView.findViewById(R.id.title_tv);
			holder.line=convertView.findViewById(R.id.line);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		PlanTemplate planTemplate=data.get(position);
		// Uses data.size() directly: with 3 templates, position 2 is the last and hides its line.
		if(position==data.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		// Hidden on each bind, so no row shows the icon.
		holder.iv.setVisibility(View.GONE);
		holder.title_tv.setText(planTemplate.getTitle());
		return convertView;
	}
	class ViewHolder{
		TextView title_tv;
		View line;
		ImageView iv;
	}

}
