/*
 * Shows experience entries as a timeline, each with a month/day label, the experience text and a
 * delete action. The list itself is never changed here. The delete click posts message 1 to the
 * caller's handler with the experience id as arg1, and the caller is left to remove the entry and
 * refresh.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.doctor.Experience;

import java.util.List;

public class CaseCheckExperienceHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Experience> mList;
	private Handler handler;

	public CaseCheckExperienceHistoryAdapter(Context context,
			List<Experience> list, Handler mHandler) {
		this.mContext = context;
		this.mList = list;
		this.handler = mHandler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_case_check_history, null);
			mHolder.date_time = (TextView) convertView.findViewById(R.id.case_check_history_date);
			mHolder.complaint_infi = (TextView) convertView.findViewById(R.id.case_check_history_info);
			mHolder.item_line = convertView.findViewById(R.id.case_check_history_time_line);
			convertView.setTag(mHolder);
		}
		// The icon is looked up on each bind because the holder does not keep it. Only position 0
		// gets the 50 px top padding, and every other row resets it to 0 so a recycled first row
		// does not keep it.
		ImageView time_icon = (ImageView) convertView.findViewById(R.id.case_check_history_time_icon);
		if (position == 0){
			time_icon.setPadding(0, 50, 0, 0);
			mHolder.date_time.setPadding(0, 50, 0, 0);
		} else {
			time_icon.setPadding(0, 0, 0, 0);
			mHolder.date_time.setPadding(0, 0, 0, 0);
		}
		// The last row hides the line below its timeline dot, and every other row shows it again
		// after recycling.
		if (position == mList.size() - 1) {
			mHolder.item_line.setVisibility(View.GONE);
		}else {
			mHolder.item_line.setVisibility(View.VISIBLE);
		}
		final Experience complaint=  mList.get(position);
		// The datetime is expected as "YYYY-MM-DD hh:mm". Splitting the part before the first
		// space on '-' gives the month and day shown as "MM/DD". Input with fewer than two dashes
		// throws at split2[2].
		String[] split1 = complaint.getDatetime().split(" ");
		String[] split2 = split1[0].split("-");
		mHolder.date_time.setText(split2[1] + "/" + split2[2]);
		mHolder.complaint_infi.setText(complaint.getExperienceContent());
		TextView case_deleate = (TextView) convertView.findViewById(R.id.case_check_history_deleate);
		case_deleate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// The experience id must be numeric; Integer.parseInt throws NumberFormatException
				// on the click otherwise.
				msg.arg1 = Integer.parseInt(complaint.getCaseExperienceId());   
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView date_time;
		TextView complaint_infi;
		View item_line;
	}
}
