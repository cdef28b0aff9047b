/*
 * Shows one row per DoctorSchedule, each with a bold name and two spinners where the user picks a
 * morning and an afternoon count from 0 to 9. getView reuses rows through a ViewHolder stored in
 * the view's tag. It shows the stored counts as spinner selections and writes each new pick
 * straight back into that row's DoctorSchedule, so the caller reads edited counts from the list it
 * passed in. The two spinner adapters are built once in the constructor and shared by every row.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.DoctorSchedule;

import java.util.List;

/**
 * 医生排班Adapter
 */
public class DoctorScheduleAdapter extends MyBaseAdapter<DoctorSchedule>{
	
	private ArrayAdapter<String> adapterAm;
	private ArrayAdapter<String> adapterPm;
	
	/**
	 * Spinner choices where entry i is the text of i, so a stored count works directly as a
	 * selection index and a selected index parses back to the same count, e.g. index 7 gives 7.
	 */
	private static final String[] num = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	
	public DoctorScheduleAdapter(Context context, List<DoctorSchedule> data){
		this.data = data;
		mContext = context;
		adapterAm = new ArrayAdapter<String>(mContext, R.layout.item_spinner, num);
		adapterPm = new ArrayAdapter<String>(mContext, R.layout.item_spinner, num);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder =  new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_doctor_shedule, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.schedule_name);
			holder.tv_AM = (TextView) convertView.findViewById(R.id.schedule_am);
			holder.tv_PM = (TextView) convertView.findViewById(R.id.schedule_pm);
			holder.select_num_am = (Spinner) convertView.findViewById(R.id.select_num_spinner_am);
			holder.select_num_pm = (Spinner) convertView.findViewById(R.id.select_num_spinner_pm);
			holder.tv_name.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}
		final DoctorSchedule doctorSchedule = data.get(position);
		
		holder.select_num_am.setAdapter(adapterAm);
		holder.select_num_pm.setAdapter(adapterPm);

		holder.tv_name.setText("" + doctorSchedule.getWeekName());
		
		// The count is used as a spinner index, so it must lie within 0 to 9 to match an entry.
		holder.select_num_am.setSelection(doctorSchedule.getAmCount());
		holder.select_num_pm.setSelection(doctorSchedule.getPmCount());
		
		// A new listener is attached on every bind so that a recycled row writes to the
		// DoctorSchedule of its current position, not the one it showed before.
		holder.select_num_am.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				doctorSchedule.setAmCount(Integer.parseInt(num[arg2]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		holder.select_num_pm.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				doctorSchedule.setPmCount(Integer.parseInt(num[arg2]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_AM;
		TextView tv_PM;
		Spinner select_num_am;
		Spinner select_num_pm;
	}
	

}
