/*
 * Lists call records, with each row giving the patient name, a short date and time, a status text
 * and a duration. The status depends on the bye type and the call time. Only bye types 1 to 4 with
 * a positive call time count as a successful call; every other case shows the failure text and an
 * empty duration.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.CallRecord;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class CallRecordAdapter extends MyBaseAdapter<CallRecord> {

	public CallRecordAdapter(Context context, List<CallRecord> data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_call_record_list, null);
			holder.patient_name = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.call_date = (TextView) convertView
					.findViewById(R.id.call_date);
			holder.call_status = (TextView) convertView
					.findViewById(R.id.call_status);
			holder.call_time = (TextView) convertView
					.findViewById(R.id.call_time);
			convertView.setTag(holder);
		}
		CallRecord callRecord = data.get(position);
		holder.patient_name.setText(callRecord.getPatientName() + "");
		String time = callRecord.getDateTime();
		// When getTodate returns the "today" text, the date part is dropped and only the time
		// remains. Otherwise the row reads like "MM/dd HH:mm", with a space between the two parts.
		String date = MyUtils.getTodate(time, "MM/dd");
		if (date.equals("今天")) {
			date = "";
		} else {
			date = date + " ";
		}
		date = date + MyUtils.getDate(time, "HH:mm");
		holder.call_date.setText(date);
		int type = callRecord.getByeType();
		// Example: bye type 2 with call time 95 shows the success text and MyUtils.getMinute(95).
		// Bye type 2 with call time 0, or bye type 5 with any time, shows the failure text and
		// clears the duration.
		if (type == 1 || type == 2 || type == 3 || type == 4) {
			if (callRecord.getCallTime() <= 0) {
				holder.call_time.setText("");
				holder.call_status.setText("通话失败");
			} else {
				holder.call_time.setText(MyUtils.getMinute(callRecord
						.getCallTime()) + "");
				holder.call_status.setText("通话成功");
			}
		} else {
			// Clearing call_time matters here because a recycled row may still hold an earlier
			// duration.
			holder.call_time.setText("");
			holder.call_status.setText("通话失败");
		}

		return convertView;
	}

	class ViewHolder {
		TextView patient_name;
		TextView call_date;
		TextView call_status;
		TextView call_time;
	}

}
