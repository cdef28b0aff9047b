/*
 * Fills recycled rows with each record's survey name and visit date. The date is cut to its first
 * ten characters, and the separator line under the last row is hidden.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.MyBaseAdapter;

import java.util.List;

/**
 * 患者的随诊问卷记录: 问卷名称和随访日期
 */
public class SuiZhenQuestionnaireAdapter extends MyBaseAdapter<SuiZhenQuestionnaireJavaBean> {

	public SuiZhenQuestionnaireAdapter(Context context, List<SuiZhenQuestionnaireJavaBean> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_suizhen_questionnaire, null);
			holder = new ViewHolder();
			holder.survey_name_tv = (TextView) convertView.findViewById(R.id.survey_name_tv);
			holder.visit_date_tv = (TextView) convertView.findViewById(R.id.visit_date_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SuiZhenQuestionnaireJavaBean bean = getItem(position);
		holder.survey_name_tv.setText(bean.getSurveyName());
		String date = bean.getlsVisitDate();
		// 只显示日期部分,例如"2016-05-12 10:30:00"显示为"2016-05-12"
		if (date != null && date.length() > 10) {
			date = date.substring(0, 10);
		}
		// Dates that are null or at most ten characters long reach here unchanged.
		holder.visit_date_tv.setText(date);
		// Both branches set visibility, because a recycled row may come from the last position
		// with its line hidden.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView survey_name_tv, visit_date_tv;
		View line;
	}
}
