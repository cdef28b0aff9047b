/*
 * Renders Complaint records as timeline rows with a month/day date and the complaint text. Tapping
 * a row's delete control sends the Handler given to the constructor a message whose what is 1 and
 * whose arg1 is the complaint's case id parsed as an int.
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

import com.dallaren.szyslib.doctor.Complaint;

import java.util.List;

public class CaseCheckHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Complaint> mList;
	private Handler mHandler;

	/**
	 * Holds the views fetched once at inflation; the time icon and the delete text are still found
	 * with findViewById on every bind.
	 */
	class ViewHolder {
		TextView complaint_infi, date_time;
		View item_line;
	}

	public CaseCheckHistoryAdapter(Context context, List<Complaint> list, Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder mHolder;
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
		ImageView time_icon = (ImageView) convertView.findViewById(R.id.case_check_history_time_icon);
		if (position == 0) {
			time_icon.setPadding(0, 50, 0, 0);
			mHolder.date_time.setPadding(0, 50, 0, 0);
		} else {
			time_icon.setPadding(0, 0, 0, 0);
			mHolder.date_time.setPadding(0, 0, 0, 0);
		}
		// The VISIBLE branch matters for recycled rows, which may have been the last row earlier
		// and had the line hidden.
		if (position == mList.size() - 1) {
			mHolder.item_line.setVisibility(View.GONE);
		} else {
			mHolder.item_line.setVisibility(View.VISIBLE);
		}
		final Complaint complaint = mList.get(position);
		String[] date = complaint.getDatetime().split(" ");
		// The date part before the first space is split on "-", so "YYYY-MM-DD" shows as "MM/DD"
		// and the year is dropped.
		String[] date_m_d = date[0].split("-");

		mHolder.date_time.setText(date_m_d[1] + "/" + date_m_d[2]);
		mHolder.complaint_infi.setText(complaint.getComplaintContent());

		TextView case_deleate = (TextView) convertView.findViewById(R.id.case_check_history_deleate);
		// The listener is replaced on each bind so the captured complaint always matches the row
		// now on screen.
		case_deleate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = null;
				msg = mHandler.obtainMessage();
				msg.what = 1;
				// A case id that is not a decimal integer makes parseInt throw
				// NumberFormatException inside onClick.
				msg.arg1 = Integer.parseInt(complaint.getCaseComplaintId());
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
