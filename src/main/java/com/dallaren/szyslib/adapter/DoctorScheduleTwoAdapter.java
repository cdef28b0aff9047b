/*
 * Dialog-based variant of DoctorScheduleAdapter. Each weekday row shows its morning and afternoon
 * counts as styled text, and tapping either area opens a pick-one dialog of 0 to 9 through
 * MyUtils.openSelect. The chosen index is stored on the row's DoctorSchedule, and
 * notifyDataSetChanged rebinds the list so the new count appears. The Context given to the
 * constructor must be an Activity, since it is cast to one before each dialog opens.
 */
package com.dallaren.szyslib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.DoctorSchedule;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

/**
 * 医生排班Adapter
 */
public class DoctorScheduleTwoAdapter extends MyBaseAdapter<DoctorSchedule>{
	
	/**
	 * Dialog choices where entry i is the text of i, so the dialog's which index is stored as the
	 * count itself, e.g. picking "4" stores 4.
	 */
	private static final String[] num = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	
	public DoctorScheduleTwoAdapter(Context context, List<DoctorSchedule> data){
		this.data = data;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder =  new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_doctor_shedule_two, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.schedule_name);
			holder.tv_AM = (TextView) convertView.findViewById(R.id.schedule_am);
			holder.tv_PM = (TextView) convertView.findViewById(R.id.schedule_pm);
			holder.ll_am = (LinearLayout) convertView.findViewById(R.id.ll_am);
			holder.ll_pm = (LinearLayout) convertView.findViewById(R.id.ll_pm);
			holder.tv_name.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}
		final DoctorSchedule doctorSchedule = data.get(position);
		holder.tv_name.setText("" + doctorSchedule.getWeekName());
		
		// Each text is the label plus the current count, e.g. an afternoon count of 2 gives "下午:
		// 2"; MyUtils.AutolinkName turns it into the styled string shown.
		SpannableString strAm = MyUtils.AutolinkName("上午:  " + doctorSchedule.getAmCount(), 3, 0, mContext);
		SpannableString strPm = MyUtils.AutolinkName("下午:  " + doctorSchedule.getPmCount(), 3, 0, mContext);
		
		holder.ll_am.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtils.openSelect((Activity)mContext, "请选择", num, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doctorSchedule.setAmCount(which);
						// Without this the row keeps its old text, since tv_AM and tv_PM are only
						// set during getView.
						notifyDataSetChanged();
					}
				});
			}
		});
		
		holder.ll_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtils.openSelect((Activity)mContext, "请选择", num, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doctorSchedule.setPmCount(which);
						notifyDataSetChanged();
					}
				});
			}
		});
		
		holder.tv_AM.setText(strAm);
		holder.tv_PM.setText(strPm);

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_AM;
		TextView tv_PM;
		LinearLayout ll_am;
		LinearLayout ll_pm;
	}
}
