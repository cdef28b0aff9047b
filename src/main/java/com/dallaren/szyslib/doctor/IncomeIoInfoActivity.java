/*
 * Shows the detail of one account record that the list screen cached under INCOME_IO_INFO. Type 2
 * is laid out as monthly income and type 3 as a withdrawal settlement. Other types, or no cached
 * record, leave the layout's default text. The net amount is taken as inNum minus outNum and
 * shared by both layouts.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.domain.IncomeIoInfo;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Date;

/**
 * 收入 或 结算 详情
 */
public class IncomeIoInfoActivity extends BaseActivity {
	private IncomeIoInfo info;
	private TextView top_hint_tv;
	private TextView text1_tv;
	private TextView text2_tv;
	private TextView text3_tv;
	private TextView text4_tv;
	private TextView text5_tv;
	private Date date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_io_info_activity);
		setupView();
		init();
		setData();
	}

	private void setData() {
		if(info != null) {
			// Net amount from the record's detail. For example, inNum 5000 and outNum 0 give 5000.
			float money = Float.parseFloat(info.getIoDetail().getInNum()) - Float.parseFloat(info.getIoDetail().getOutNum());
			date = MyUtils.getDateFromStr(info.getDatetime(), "yyyy-MM-dd HH:mm:ss");
			if(info.getType() == 2) {
				setTitle("收入详情");
				// 收入
				Date myDate = MyUtils.getNextMonth(date,-1);
				String monthText = MyUtils.getDate(myDate, "yyyy年MM月")+"收入";
				// Splits the label on 年 and 月 to pull out the month number, then pads it to two
				// digits. For example, a month part of "3" becomes "年03月收入".
				String[] yearParts = monthText.split("年");
				String[] monthParts = yearParts[1].split("月");
				int month = Integer.parseInt(monthParts[0]);
				if(month<10) {
					top_hint_tv.setText(yearParts[0]+"年0"+month+"月收入");
				} else {
					top_hint_tv.setText(yearParts[0]+"年"+month+"月收入");
				}
				text1_tv.setVisibility(View.GONE);
				text2_tv.setText("税前收入："+MyUtils.formatToNumber("##0.00", Float.parseFloat(info.getFee())));
				text3_tv.setText("代缴个税："+MyUtils.formatToNumber("##0.00", Float.parseFloat(info.getTax())));
				text4_tv.setText("实际收入："+MyUtils.formatToNumber("##0.00", money));
				String time = MyUtils.getDate(date, "yyyy/MM/dd");
				text5_tv.setText("到账时间："+ time);
			} else if(info.getType() == 3){
				setTitle("结算详情");
				//结算
				setGetMoneyData(money);
			}
		}

	}

	private void setGetMoneyData(float money) {
		String title="";
		// A missing bank name, or the literal string "null", leaves the title empty.
		if(info.getUserAccountBindDetail().getBankName() == null || info.getUserAccountBindDetail().getBankName().equals("null")){

		}else{
			title = "提现到" + info.getUserAccountBindDetail().getBankName() + "(尾号 "
					+ info.getUserAccountBindDetail().getCardNumSecurity() + ")"
					+ info.getUserAccountBindDetail().getName();
		}
		top_hint_tv.setText(title);
		String time = MyUtils.getDate(date, "yyyy/MM/dd hh:mm");
		text1_tv.setText("提现时间："+info.getDatetime());
		text2_tv.setText("提现金额："+MyUtils.formatToNumber("##0.00", Float.parseFloat(info.getFee())));
		text3_tv.setText("转账费用："+MyUtils.formatToNumber("##0.00", Float.parseFloat(info.getTax())));
		// The absolute value is shown, so a settlement whose outNum exceeds inNum still shows a
		// positive figure. For example, in 0 and out 98 give -98, shown as 98.00.
		text4_tv.setText("实际到账："+MyUtils.formatToNumber("##0.00", Math.abs(money)));
		// Arrival time is the record date passed through getNextDate with 5, shown as a day only.
		time = MyUtils.getDate(MyUtils.getNextDate(date, 5), "yyyy/MM/dd");
		text5_tv.setText("到账时间："+ time);
	}

	@Override
	public void setupView() {
		top_hint_tv = (TextView) findViewById(R.id.top_hint_tv);
		text1_tv = (TextView) findViewById(R.id.text1_tv);
		text2_tv = (TextView) findViewById(R.id.text2_tv);
		text3_tv = (TextView) findViewById(R.id.text3_tv);
		text4_tv = (TextView) findViewById(R.id.text4_tv);
		text5_tv = (TextView) findViewById(R.id.text5_tv);
	}
	@Override
	public void init() {
		info = (IncomeIoInfo) myApplication.cacheMap.get(INCOME_IO_INFO);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cached record so a later open cannot show a stale one.
		myApplication.cacheMap.put(INCOME_IO_INFO, null);
	}
}
