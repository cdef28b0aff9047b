/*
 * Shows a patient's marriage-history entries as a vertical timeline list and reports delete taps
 * to the owning screen through a Handler. getView recycles row views through ViewHolder and
 * formats each entry's date as month/day. It also adjusts the first and last rows so the timeline
 * starts lower and ends without a trailing connector. The list and handler come from the
 * constructor and are read on every getView call.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import java.util.List;

public class CaseCheckMarriageHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Marriage> mList;

	private Handler handler;

	public CaseCheckMarriageHistoryAdapter(Context context,
			List<Marriage> list, Handler mHandler) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are reused, so every per-position setting below is applied in both branches;
		// otherwise a recycled row would keep the padding or line visibility of the position it
		// last showed.
		ViewHolder mHolder = null;
		if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_case_check_history, null);
			mHolder.date_time = (TextView) convertView
					.findViewById(R.id.case_check_history_date);
			mHolder.complaint_infi = (TextView) convertView
					.findViewById(R.id.case_check_history_info);
			mHolder.item_line = (View) convertView
					.findViewById(R.id.case_check_history_time_line);
			convertView.setTag(mHolder);
		}

		ImageView time_icon = (ImageView) convertView
				.findViewById(R.id.case_check_history_time_icon);
		// Only the first row gets 50 px of top padding on the icon and date, which offsets the
		// start of the timeline.
		if (position == 0) {
			time_icon.setPadding(0, 50, 0, 0);
			mHolder.date_time.setPadding(0, 50, 0, 0);
		} else {
			time_icon.setPadding(0, 0, 0, 0);
			mHolder.date_time.setPadding(0, 0, 0, 0);
		}

		// The last row hides its connector line, so the timeline ends at the final entry.
		if (position == mList.size() - 1) {
			mHolder.item_line.setVisibility(View.GONE);
		} else {
			mHolder.item_line.setVisibility(View.VISIBLE);
		}

		final Marriage complaint = mList.get(position);

		// Expects a datetime such as "YYYY-MM-DD hh:mm"; splitting on the space and then on "-"
		// gives {"YYYY","MM","DD"}, so the row shows "MM/DD".
		String[] split1 = complaint.getDatetime().split(" ");
		String[] split2 = split1[0].split("-");

		mHolder.date_time.setText(split2[1] + "/" + split2[2]);
		mHolder.complaint_infi.setText(complaint.getMarriageContent());

		TextView case_deleate = (TextView) convertView
				.findViewById(R.id.case_check_history_deleate);

		case_deleate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知页面删除该条婚育史
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// The id is sent as an int in arg1 with what = 1; Integer.parseInt throws
				// NumberFormatException if the id string is not numeric.
				msg.arg1 = Integer.parseInt(complaint.getCaseMarriageId());
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView date_time, complaint_infi;
		View item_line;
	}
}
