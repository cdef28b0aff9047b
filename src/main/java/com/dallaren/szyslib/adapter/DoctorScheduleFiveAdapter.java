/*
 * Shows one row per weekday for a three-slot schedule: morning, afternoon and night. Each slot
 * shows a hospital name looked up by SuizhenUtil from the slot's id string. The adapter makes no
 * edits itself. Tapping a slot posts a Message to the Handler given at construction, with what set
 * to 1, 2 or 3 for the slot and arg1 set to the row position. Whatever owns the Handler decides
 * what to do.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.DoctorScheduleThree;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

/**
 * 医生排班Adapter
 */
public class DoctorScheduleFiveAdapter extends MyBaseAdapter<DoctorScheduleThree>{
	private Handler mHandler;
	
	public DoctorScheduleFiveAdapter(Context context, List<DoctorScheduleThree> data, Handler mHandler){
		this.data = data;
		this.mHandler = mHandler;
		mContext = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder =  new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.item_schedule_list_new_1, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.schedule_list_week_name);
			holder.tv_am = (TextView) convertView.findViewById(R.id.schedule_list_am);
			holder.tv_pm = (TextView) convertView.findViewById(R.id.schedule_list_pm);
			holder.tv_nt = (TextView) convertView.findViewById(R.id.schedule_list_nt);
			holder.tv_name.getPaint().setFakeBoldText(true);
			
			convertView.setTag(holder);
		}
		
		final DoctorScheduleThree doctorSchedule = data.get(position);
		// The week label comes from the position, not the item, so position 0 asks for week id 1
		// and rows must be in week order.
		holder.tv_name.setText("" + MyUtils.getWeekNameById(position + 1));
		
		// Each slot's hDDId is a string parsed with Integer.parseInt, so it must hold a decimal
		// integer or binding throws NumberFormatException.
		holder.tv_am.setText(SuizhenUtil.getHospitalNameById(Integer.parseInt(doctorSchedule.getAm().gethDDId())));
		holder.tv_pm.setText(SuizhenUtil.getHospitalNameById(Integer.parseInt(doctorSchedule.getPm().gethDDId())));
		holder.tv_nt.setText(SuizhenUtil.getHospitalNameById(Integer.parseInt(doctorSchedule.getNt().gethDDId())));
		
		holder.tv_am.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// obtainMessage takes a Message bound to this Handler. what 1 marks the morning
				// slot, 2 the afternoon and 3 the night. arg1 carries the position, which is final
				// so the listener can capture it.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		holder.tv_pm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		holder.tv_nt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_am;
		TextView tv_pm;
		TextView tv_nt;
	}
}
