/*
 * Shows an income ledger: each IncomeIoInfo becomes a row labelled as a monthly income or a
 * withdrawal, with the signed amount, the remaining balance and the entry's time. getView reuses
 * rows through a ViewHolder, then sends type 2 entries to setIncomeInData and type 3 entries to
 * setIncomeOutData, which fill the label and the amount; the balance and time are filled for every
 * row afterwards.
 */
package com.dallaren.szyslib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.IncomeIoInfo;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Date;
import java.util.List;

public class IncomeInfoAdapter extends MyBaseAdapter<IncomeIoInfo>{

	public IncomeInfoAdapter(List<IncomeIoInfo> data, Context context) {
		this.mContext=context;
		this.data=data;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_income_info,
					null);
			holder.card_info_tv = (TextView) convertView
					.findViewById(R.id.card_info_tv);
			holder.date_time_tv = (TextView) convertView
					.findViewById(R.id.date_time_tv);
			holder.money_note_tv = (TextView) convertView
					.findViewById(R.id.money_note_tv);
			holder.money_tv = (TextView) convertView
					.findViewById(R.id.money_tv);
			holder.surplus_money_tv = (TextView) convertView
					.findViewById(R.id.surplus_money_tv);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		// The divider is hidden only under the last row and set visible again on all others, since
		// rows are recycled.
		if (position + 1 == data.size()) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		 IncomeIoInfo info=getItem(position);
		 /**
          * 2代表收入3取现
          */
		 String detailInfo="";
		// Types other than 2 and 3 match no case, so the label and amount keep whatever the
		// recycled row last showed.
		switch (info.getType()) {
		case 2://收入
			setIncomeInData(holder, info);
			break;
		case 3://取现
			setIncomeOutData(holder, info);
			break;

		}
		 holder.surplus_money_tv.setText("剩余："+info.getIoDetail().getBalance()+"元");
		 Date date=MyUtils.getDateFromStr(info.getDatetime(), "yyyy-MM-dd HH:mm:ss");
		 detailInfo=MyUtils.getDate(date, "yyyy/MM/dd hh:mm:ss");
		 // The time shown is the entry's datetime string exactly as received.
		 detailInfo=info.getDatetime();
		 holder.date_time_tv.setText(detailInfo);
		return convertView;
	}

	/**
	 * 取现情况display
	 * @param holder
	 * @param info 
	 */
	private void setIncomeOutData(ViewHolder holder, IncomeIoInfo info) {
		String detailInfo="";
		// With no bank name the label is set to the empty string, which also clears a recycled
		// row's text.
		if(info.getUserAccountBindDetail().getBankName()!=null){
			detailInfo="提现到"+info.getUserAccountBindDetail().getBankName()+"尾号 "+info.getUserAccountBindDetail().getCardNumSecurity();
		}
		holder.card_info_tv.setText(detailInfo);
		// The amount is in minus out as a float; with in "0" and out "50" this gives -50.0, shown
		// as -50.0元.
		float  money=Float.parseFloat(info.getIoDetail().getInNum())-Float.parseFloat(info.getIoDetail().getOutNum());
		 holder.money_tv.setTextColor(mContext.getResources().getColor(R.color.red_text));
		 holder.money_tv.setText(""+money+"元");
	}

	/**
	 * 收入情况
	 * @param holder
	 * @param info
	 */
	@SuppressWarnings("deprecation")
	private void setIncomeInData(ViewHolder holder, IncomeIoInfo info) {
		String detailInfo="";
		String year = "";
		int mouthInt = 0;
		Date todayDate=MyUtils.getDateFromStr(info.getDatetime());
		Date date=MyUtils.getNextMonth(todayDate, -1);
		// The shifted date is formatted as year, 年, month, 月, then 收入, and split on 年 and then on
		// 月 to pull out the year and the month number.
		String[] split=(MyUtils.getDate(date, "yyyy"+"年"+"MM"+"月")+"收入").split("年");
		year=split[0];
		String[] split2=split[1].split("月");
		mouthInt=Integer.parseInt(split2[0]);
			//判断是几月份
			if (mouthInt < 10) {
				// Months below 10 get a leading 0 back, so month 3 reads 03 and month 11 stays 11.
				detailInfo=year+"年0"+mouthInt+"月收入";
			} else {
				detailInfo=year+"年"+mouthInt+"月收入";
			}
			holder.card_info_tv.setText(detailInfo);
			// Parsed as doubles; in 120.5 and out 20 show as + 100.5 元, and text that is not a
			// number throws NumberFormatException.
			double inNum=Double.valueOf(info.getIoDetail().getInNum());
			double outNum=Double.valueOf(info.getIoDetail().getOutNum());
			holder.money_tv.setTextColor(Color.parseColor("#32e608"));
			holder.money_tv.setText("+ "+(inNum-outNum)+" 元");
		
	}

	public class ViewHolder {
		TextView card_info_tv;// 卡的信息
		TextView date_time_tv;// 时间信息
		TextView money_note_tv;// 金钱说明
		TextView money_tv;// 金钱数量，人民币
		TextView surplus_money_tv;// 剩余金额
		View line;// 每一条之间的线
	}
}
