/*
 * Shows the same visit rows as a read-only list, using the same row layout as the editable plan
 * adapter. The delete, clear and note-select icons are hidden once at inflate, and the note field
 * refuses typing because its key listener is removed. No handler or click listener is set, so
 * nothing is sent out of the adapter. The first row's time is reformatted from the full datetime;
 * other rows show dateStr as it is.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.PlanTemplateDetail.PlanTemplateList;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Date;
import java.util.List;

public class PlanDetailOfficialAdapter extends MyBaseAdapter<PlanTemplateList> {

	
	public PlanDetailOfficialAdapter(Context context, List<PlanTemplateList> list) {
		this.data = list;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlanView view = null;
		if (convertView != null) {
			view = (PlanView) convertView.getTag();
		} else {
			view = new PlanView();
			convertView = View.inflate(mContext, R.layout.plan_patient_item_layout,
					null);
			view.del_plan_text_iv = (ImageView) convertView
					.findViewById(R.id.del_plan_text_iv);
			view.plan_text_select_iv = (ImageView) convertView
					.findViewById(R.id.plan_text_select_iv);
			view.plan_count_tv = (TextView) convertView
					.findViewById(R.id.plan_count_tv);
			view.plan_del_iv = (ImageView) convertView
					.findViewById(R.id.plan_del_iv);
			view.plan_text_et = (EditText) convertView
					.findViewById(R.id.plan_text_et);
			view.plan_time_tv = (TextView) convertView
					.findViewById(R.id.plan_time_tv);
			view.plan_space_view = convertView.findViewById(R.id.plan_space_view);
			// Set only on inflate, since no bind changes these views; recycled rows keep this
			// state.
			view.plan_del_iv.setVisibility(View.GONE);
			view.del_plan_text_iv.setVisibility(View.GONE);
			view.plan_text_select_iv.setVisibility(View.GONE);
			view.plan_space_view.setVisibility(View.VISIBLE);
			convertView.setTag(view);
		}

		final PlanTemplateList planTemplateList = data.get(position);
		// An empty dateStr is shown as it is, with no default label.
		String time = planTemplateList.getDateStr();
		if (position==0) {
			Date d = MyUtils.getDateFromStr(planTemplateList.getDatetime() , "yyyy-MM-dd HH:mm:ss");
			String times = MyUtils.getDate(d,"yyyy年M月d日 HH:mm" );
			time = times;
		}
		view.plan_time_tv.setText(time);
		// Every row's time label uses the shenhui colour, applied on each bind.
		view.plan_time_tv.setTextColor(mContext.getResources().getColor(R.color.shenhui));
		view.plan_text_et.setText(planTemplateList.getNote());
		view.plan_count_tv.setText("第" + (position + 1) + "次随诊");
		// Removing the key listener blocks keyboard input, while setText still works, so the note
		// stays visible but cannot be edited.
		view.plan_text_et.setKeyListener(null);
		return convertView;
	}

	class MyTextWatcher implements TextWatcher {
		private PlanTemplateList p;
		private PlanView pv;

		MyTextWatcher(PlanView v, PlanTemplateList p) {
			this.pv = v;
			this.p = p;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (TextUtils.isEmpty(s)) {
				pv.del_plan_text_iv.setVisibility(View.GONE);
			} else {
				pv.del_plan_text_iv.setVisibility(View.VISIBLE);
			}
			p.setNote(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Per-row view cache stored in the row's tag.
	 */
	class PlanView {
		ImageView del_plan_text_iv;
		ImageView plan_text_select_iv;
		TextView plan_count_tv;
		ImageView plan_del_iv;
		EditText plan_text_et;
		TextView plan_time_tv;
		View plan_space_view;
	}
}
