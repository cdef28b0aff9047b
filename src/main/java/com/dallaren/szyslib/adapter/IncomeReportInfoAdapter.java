/*
 * Lists IncomeReportInfo entries as report rows showing the day of the month from the start time,
 * the income, the fee, and a booking line with the patient name and paid fee. Rows are recycled
 * through a ViewHolder in each view's tag, and both amounts go through MyUtils.formatToNumber with
 * the pattern ##0.00.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.IncomeReportInfo;
import com.dallaren.szyslib.util.MyUtils;

import java.util.List;

public class IncomeReportInfoAdapter extends MyBaseAdapter<IncomeReportInfo> {

	public IncomeReportInfoAdapter(List<IncomeReportInfo> data, Context context) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_income_report_info, null);
			holder.order_day_tv = (TextView) convertView
					.findViewById(R.id.order_day_tv);
			holder.order_income_tv = (TextView) convertView
					.findViewById(R.id.order_income_tv);
			holder.order_info_tv = (TextView) convertView
					.findViewById(R.id.order_info_tv);
			holder.order_tax_tv = (TextView) convertView
					.findViewById(R.id.order_tax_tv);
			convertView.setTag(holder);
		}
		IncomeReportInfo info = getItem(position);
		int day = MyUtils.getDateToDay(MyUtils
				.getDateFromStr(info.getStartTime()));
		holder.order_day_tv.setText(day + "日");
		holder.order_income_tv.setText(MyUtils.formatToNumber("##0.00",
				info.getIncome()));
		// The fee arrives as a string and is parsed with Float.parseFloat, so null throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		holder.order_tax_tv.setText(MyUtils.formatToNumber("##0.00",
				Float.valueOf(Float.parseFloat(info.getFactorage()))));
		// Name and fee are joined with no separator, then followed by 元.
		holder.order_info_tv.setText("[预约]" + info.getPatientName()
				+ info.getPayFee() + "元");
		return convertView;
	}

	public class ViewHolder {
		TextView order_day_tv;
		TextView order_income_tv;
		TextView order_tax_tv;
		TextView order_info_tv;
	}
}
