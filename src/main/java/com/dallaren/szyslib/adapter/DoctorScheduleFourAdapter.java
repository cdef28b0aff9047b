/*
 * Read-only counterpart to DoctorScheduleFiveAdapter: it uses the same row layout and the same
 * weekday label taken from the position. The three slot texts are the hospital names already
 * stored on each slot object, and no click handling is set, so the list cannot be changed from
 * here. view_top is only kept for callers through its getter and setter; nothing else in this
 * class reads it.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.DoctorScheduleThree;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

/**
 * 医生排班Adapter
 */
public class DoctorScheduleFourAdapter extends MyBaseAdapter<DoctorScheduleThree>{
	private View view_top;
	
	public DoctorScheduleFourAdapter(Context context, List<DoctorScheduleThree> data){
		this.data = data;
		mContext = context;
		setView_top(view_top);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder =  new ViewHolder();
			
			// Same layout and view ids as DoctorScheduleFiveAdapter, so both adapters keep the
			// same row look.
			convertView = View.inflate(mContext, R.layout.item_schedule_list_new_1, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.schedule_list_week_name);
			holder.tv_am = (TextView) convertView.findViewById(R.id.schedule_list_am);
			holder.tv_pm = (TextView) convertView.findViewById(R.id.schedule_list_pm);
			holder.tv_nt = (TextView) convertView.findViewById(R.id.schedule_list_nt);
			holder.tv_name.getPaint().setFakeBoldText(true);
			
			convertView.setTag(holder);
		}
		
		final DoctorScheduleThree doctorSchedule = data.get(position);
		// As in DoctorScheduleFiveAdapter, the label comes from the position, so rows must be in
		// week order.
		holder.tv_name.setText("" + MyUtils.getWeekNameById(position + 1));
		
		// The names are shown as stored on each slot, with no lookup by id, so a null name leaves
		// the slot text empty.
		holder.tv_am.setText(doctorSchedule.getAm().getHospitalName());
		holder.tv_pm.setText(doctorSchedule.getPm().getHospitalName());
		holder.tv_nt.setText(doctorSchedule.getNt().getHospitalName());
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_am;
		TextView tv_pm;
		TextView tv_nt;
	}

	public View getView_top() {
		return view_top;
	}

	public void setView_top(View view_top) {
		this.view_top = view_top;
	}
}
