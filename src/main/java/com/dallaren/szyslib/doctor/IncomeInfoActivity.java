/*
 * Account statement list with a header showing the balance. The balance is requested first
 * (request 2) on create and on refresh, and only its reply triggers the transaction list request
 * (request 1), which fills the adapter. The header's right button opens the withdrawal screen with
 * the current balance. Tapping a row caches that record for IncomeIoInfoActivity and opens it.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.IncomeInfoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.IncomeIoInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细 列表
 */
public class IncomeInfoActivity extends BaseListViewActivity {
	private TextView get_money_tv;
	private List<IncomeIoInfo> data;
	private IncomeInfoAdapter adapter;
	/**
	 * Parsed from the balance reply. It stays 0 until that reply arrives, and is passed on to the
	 * withdrawal screen.
	 */
	private float balance;
	private View info_top_view;
	/**
	 * Pattern with a yen sign, grouped thousands and two decimals, used for the header balance.
	 */
	private String format = "\u00A5 ,##0.00";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		init();
		getBalance();
	}
	
	@Override
	public void reFreshData() {
		getBalance();
	}
	
	private void getUserAccountIoList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_USER_ACCOUNT_IO_LIST + "&doctorId=" + Constant.USERID, 1, "GET");
		task.getData(null, true);
	}
	
	private void getBalance() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_BALANCE + "&doctorId=" + Constant.USERID, 2, "GET");
		task.getData(null, false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void succes(int what, String response) {
		super.succes(what, response);
		// A TypeToken keeps the List element type that erasure would otherwise lose, so Gson
		// builds IncomeIoInfo objects.
		Type type = new TypeToken<List<IncomeIoInfo>>(){}.getType();
		switch (what) {
		case 1:
			data = (List<IncomeIoInfo>) new Gson().fromJson(ParseJson.parserDataByKey(response, "list"), type);
			adapter.updateData(data);
			break;
		case 2:
			balance = Float.parseFloat(ParseJson.parserDataByKey(response, "balance"));
			get_money_tv.setText(MyUtils.formatToNumber(format, balance));
			// The list is only fetched once a balance has parsed, so a failed balance request
			// leaves the list unloaded.
			getUserAccountIoList();
			break;
		}
	}
	
	private void setTextData() {
		IncomeIoInfo info = new IncomeIoInfo();
		info.setDatetime(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
		IncomeIoInfo.IoDetail detail = new IncomeIoInfo.IoDetail();
		detail.setInNum("5000");
		detail.setOutNum("0");
		detail.setBalance("10000");
		info.setIoDetail(detail);
		info.setType(2);
		info.setFee("5000");
		info.setTax("0.00");
		data.add(info);
		
	}
	@Override
	public void init() {
		super.init();
		// The adapter is created over an empty list before any reply arrives, so case 1 can always
		// call updateData.
		data = new ArrayList<IncomeIoInfo>();
		adapter = new IncomeInfoAdapter(data, activity);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void setupView() {
		super.setupView();
		View headView = View.inflate(activity, R.layout.income_info_head, null);
		info_top_view = headView.findViewById(R.id.info_top_view);
		get_money_tv = (TextView) headView.findViewById(R.id.get_money_tv);
		MyUtils.setTextViewBold(get_money_tv);
		SetLayout.setRectangleViewByHeight(info_top_view, 0.3125F);
		listView.addHeaderView(headView);
		setTitle("账户明细");
		setRightButtonText("提现");
		get_money_tv.setText("");
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, IncomeGetMoneyActivity.class);
				// Sends the balance as a float extra, which IncomeGetMoneyActivity reads under the
				// same key.
				intent.putExtra("balance", balance);
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is the clicked position less two, because header rows ahead of
				// the data take list positions. The record is cached under INCOME_IO_INFO for the
				// detail screen, which clears it when destroyed.
				myApplication.cacheMap.put(INCOME_IO_INFO, adapter.getItem(position-2));
				startActivity(new Intent(activity, IncomeIoInfoActivity.class));
			}
		});
	}
}
