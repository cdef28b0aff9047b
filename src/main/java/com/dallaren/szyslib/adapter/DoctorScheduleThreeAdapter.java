/*
 * Binds weekday rows of DoctorScheduleTwo to a bold name and two toggle images for morning and
 * afternoon. An image shows the selected drawable when its slot value is nonzero and the
 * unselected one when it is 0. Tapping flips the value between 1 and 0 on the list element at that
 * position and swaps the image in place, without notifyDataSetChanged. The list passed to the
 * constructor therefore holds the user's choices when the caller reads it back.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.DoctorScheduleTwo;

import java.util.List;

/**
 * 医生排班Adapter
 */
public class DoctorScheduleThreeAdapter extends MyBaseAdapter<DoctorScheduleTwo>{
	
	
	public DoctorScheduleThreeAdapter(Context context, List<DoctorScheduleTwo> data){
		this.data = data;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder =  new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_schedule_list_new, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.schedule_list_week_name);
			holder.iv_AM = (ImageView) convertView.findViewById(R.id.schedule_list_am);
			holder.iv_PM = (ImageView) convertView.findViewById(R.id.schedule_list_pm);
			holder.tv_name.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}
		final DoctorScheduleTwo doctorSchedule = data.get(position);
		holder.tv_name.setText("" + doctorSchedule.getWeekName());
		
		// The display treats any nonzero value as on, while the tap handlers below test for
		// exactly 1, so slot values are expected to be 0 or 1.
		if(doctorSchedule.getAm() == 0){
			holder.iv_AM.setImageResource(R.drawable.schedule_itme_unselsect);
		}else{
			holder.iv_AM.setImageResource(R.drawable.schedule_itme_selsect);
		}
		
		if(doctorSchedule.getPm() == 0){
			holder.iv_PM.setImageResource(R.drawable.schedule_itme_unselsect);
		}else{
			holder.iv_PM.setImageResource(R.drawable.schedule_itme_selsect);
		}
		
		holder.iv_AM.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clicked view is the row's ImageView itself, so its drawable is changed
				// directly instead of rebinding the whole row.
				ImageView myView = (ImageView)v;
				if(doctorSchedule.getAm() == 1){
					myView.setImageResource(R.drawable.schedule_itme_unselsect);
					// The new state is stored on the list element, so a later rebind or a caller
					// reading data sees the same value as the image.
					data.get(position).setAm(0);
				}else{
					myView.setImageResource(R.drawable.schedule_itme_selsect);
					data.get(position).setAm(1);
				}
				
			}
		});
		
		holder.iv_PM.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView myView = (ImageView)v;
				if(doctorSchedule.getPm() == 1){
					myView.setImageResource(R.drawable.schedule_itme_unselsect);
					data.get(position).setPm(0);
				}else{
					myView.setImageResource(R.drawable.schedule_itme_selsect);
					data.get(position).setPm(1);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_AM;
		ImageView iv_PM;
	}
}
