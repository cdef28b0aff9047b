/*
 * Lists one month's appointment income entries under a header that shows the month's total and its
 * settlement state. setupView adds the header and hides the list. init then reads the month from
 * the "datetime" extra and attaches the adapter. A single request's reply fills both the adapter
 * and the header, and only then is the list made visible.
 */
package com.dallaren.szyslib.doctor;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.IncomeReportInfoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.IncomeReportInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IncomeReportInfoActivity extends BaseListViewActivity implements
		View.OnClickListener {

	private List<IncomeReportInfo> data;
	private IncomeReportInfoAdapter adapter;
	private TextView title_hint_tv, title_content_tv;
	private String datetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setupView runs before init so the header is added before setAdapter, which older
		// ListView versions require.
		setupView();
		init();
		setListener();
		getOrderIncomeDetailByDate();
	}

	@Override
	public void init() {
		datetime = getIntent().getStringExtra("datetime");

		data = new ArrayList<IncomeReportInfo>();
		adapter = new IncomeReportInfoAdapter(data, activity);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setupView() {
		super.setupView();

		View headView = View.inflate(activity,
				R.layout.income_report_info_activity, null);

		title_hint_tv = (TextView) headView.findViewById(R.id.title_hint_tv);
		title_content_tv = (TextView) headView
				.findViewById(R.id.title_content_tv);

		listView.addHeaderView(headView);

		// The list stays hidden until setTitleHint has filled the header, so a half-empty header
		// is never shown.
		listView.setVisibility(View.GONE);
		setTitle("详细");

	}

	private void getOrderIncomeDetailByDate() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// The request uses type 1, the only case succes handles.
		task.setParameter(URLCommd.GET_ORDER_INCOME_DETAIL_BYDATE
				+ "&datetime=" + Uri.encode(datetime) + "&doctorId="
				+ Constant.USERID, 1, "GET");
		task.getData(null, true);
	}

	@Override
	public void succes(int requestType, String json) {
		super.succes(requestType, json);
		Type type = new TypeToken<List<IncomeReportInfo>>() {
		}.getType();
		switch (requestType) {

		case 1:
			// The appointList value is itself a JSON array string. It is deserialised into a fresh
			// list through the TypeToken, and that list replaces the adapter's data.
			data = new Gson().fromJson(
					ParseJson.parserDataByKey(json, "appointList"), type);

			adapter.updateData(data);
			setTitleHint(json);
			break;

		default:
			break;
		}
	}

	private void setTitleHint(String obj) {
		// Each parseFloat or parseInt here throws NumberFormatException if its key is missing or
		// not numeric.
		float totalIncome = Float.parseFloat(ParseJson.parserDataByKey(obj,
				"totalIncome"));
		int isSettlemented = Integer.parseInt(ParseJson.parserDataByKey(obj,
				"isSettlemented"));
		int settlementDay = Integer.parseInt(ParseJson.parserDataByKey(obj,
				"settlementDay"));

		// datetime is parsed and reformatted as year and month for the header, so its day part is
		// dropped.
		String title = MyUtils.getDate(MyUtils.getDateFromStr(datetime),
				"yyyy年MM月");
		String format = getString(R.string.income_info_top_hint);

		title_hint_tv.setText(String.format(format, title,
				MyUtils.formatToNumber("##0.00", totalIncome)));

		// When isSettlemented is 0, only the settlement day is shown. Any other value reads tax
		// and income from the nested settlementDetail object.
		if (isSettlemented == 0) {
			title_content_tv.setText(getString(
					R.string.income_info_this_month_hint, settlementDay));

		} else {
			String settlementDetail = ParseJson.parserDataByKey(obj,
					"settlementDetail");

			float tax = Float.parseFloat(ParseJson.parserDataByKey(
					settlementDetail, "tax"));

			float income = Float.parseFloat(ParseJson.parserDataByKey(
					settlementDetail, "income"));

			// Floats are concatenated as Java prints them: 12.5f becomes "12.5", with no fixed
			// decimals, unlike the "##0.00" total above.
			title_content_tv.setText(getString(
					R.string.income_info_other_month_hint, tax + "", income
							+ ""));
		}

		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	}
}
