/*
 * Shows a doctor's monthly appointment income summary and the number of bound bank cards, and
 * opens the detail, statement, card and month-picker screens. Loading runs as a chain. onCreate
 * asks for the server date. That reply sets the picker range and the current month, which starts
 * the income report request. The report reply then starts the bank-card count request. All three
 * replies arrive in succes, told apart by the request-type constants. selectDate is the shared
 * month that both the report request and the detail screen read.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.WebViewAcitvity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.MyDatePickerDialog;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.util.Calendar;
import java.util.Date;

public class IncomeReportActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request-type codes passed to MyAsyncTask and handed back to succes to tell the three replies
	 * apart, so they must stay distinct.
	 */
	private static final int GET_SERVER_DATE = 1;
	private static final int GET_INCOME_REPORT = 2;
	private static final int GET_BANK_COUNT = 3;

	private View selectDateLayout, reportDetailLayout, reportLayout,
			reportStamentLayout, bankCardLayout;
	private TextView appointAmount, appointPayedAmount, appointConfirmAmount,
			appointTotalIncome;
	private TextView select_time_tv, bank_card_count_tv;
	/**
	 * Bounds for the month picker, set from the server-date reply; both stay null until that reply
	 * arrives, which onClick checks before opening the picker.
	 */
	private Date startDate, endDate;
	/**
	 * selectDate holds the month being viewed as a date string: first it is built from the
	 * server's end date, later it becomes year-month-01 from the picker.
	 */
	private String selectDate, doctorName;
	private int bankCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.income_report_activity);

		setupView();
		setListener();
		getServerDate();
	}

	private boolean isThisMonth() {
		return MyUtils.getMonthForDate(selectDate) == MyUtils
				.getMonthForDate(endDate);
	}

	/**
	 * Reloads only the bank-card count, not the income figures.
	 */
	@Override
	public void reFreshData() {
		getUserAccountBindList();
	}

	private void getUserAccountBindList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_USER_ACCOUNT_BINDLIST, GET_BANK_COUNT,
				"GET");
		// Unlike the other two requests, the doctor id is passed as getData's argument instead of
		// being appended to the URL.
		task.getData("doctorId=" + Constant.USERID);
	}

	@Override
	public void setListener() {
		reportDetailLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		reportStamentLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		selectDateLayout.setOnClickListener(this);

	}

	@Override
	public void setupView() {

		// doctorName comes from the starting Intent and is only forwarded to the card list screen.
		doctorName = getIntent().getStringExtra("doctorName");

		appointAmount = (TextView) findViewById(R.id.appointAmount);
		appointPayedAmount = (TextView) findViewById(R.id.appointPayedAmount);
		appointConfirmAmount = (TextView) findViewById(R.id.appointConfirmAmount);
		appointTotalIncome = (TextView) findViewById(R.id.appointTotalIncome);

		reportDetailLayout = findViewById(R.id.report_detail_layout_ll);
		reportLayout = findViewById(R.id.report_info_layout);
		reportStamentLayout = findViewById(R.id.income_statement_layout_ll);
		bankCardLayout = findViewById(R.id.bank_card_layout_ll);

		selectDateLayout = findViewById(R.id.report_select_date_layout_ll);

		bank_card_count_tv = (TextView) findViewById(R.id.bank_card_count_tv);
		select_time_tv = (TextView) findViewById(R.id.select_time_tv);

		setTitle("收入报表");
	}

	private void getServerDate() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// The command name follows URLCommd.Url and the doctor id is appended directly as a query
		// parameter.
		task.setParameter(URLCommd.Url + "getServerDate&doctorId="
				+ Constant.USERID, GET_SERVER_DATE, "GET");
		task.getData(null, false);
	}

	private void getAppointIncomeReport() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		// selectDate goes through Uri.encode so its characters are escaped for the query string;
		// the report always covers whatever month selectDate holds.
		task.setParameter(URLCommd.Url + "getAppointIncomeReport&datetime="
				+ Uri.encode(selectDate) + "&doctorId=" + Constant.USERID,
				GET_INCOME_REPORT, "GET");
		task.getData(null, true);
	}

	@Override
	public void succes(int requestType, String json) {
		super.succes(requestType, json);
		switch (requestType) {
		case GET_SERVER_DATE:
			// Both values are Unix-time strings. setDateFromMaxAndMin must turn them into the
			// picker bounds before selectDate is derived from this.endDate, so this order must
			// hold.
			String startDate = ParseJson.parserDataByKey(json, "startDateUnix");
			String endDate = ParseJson.parserDataByKey(json, "todayUnix");
			setDateFromMaxAndMin(startDate, endDate);
			selectDate = MyUtils.getDate(this.endDate);
			getAppointIncomeReport();
			break;
		case GET_INCOME_REPORT:
			setIncomeInfo(json);
			// The card count is fetched only after the report reply, which keeps the three
			// requests strictly one after another.
			getUserAccountBindList();
			break;
		case GET_BANK_COUNT:
			// A missing or non-numeric totalCount makes parseInt throw NumberFormatException; a
			// value of 2 is shown as "2张".
			bankCount = Integer.parseInt(ParseJson.parserDataByKey(json,
					"totalCount"));
			bank_card_count_tv.setText(bankCount + "张");
			break;
		default:
			break;
		}

	}

	private void setIncomeInfo(String json) {
		// Each field is shown as the raw server string plus a unit suffix, so an appointAmount of
		// 3 displays "3次".
		appointAmount.setText(ParseJson.parserDataByKey(json, "appointAmount")
				+ "次");
		appointPayedAmount.setText(ParseJson.parserDataByKey(json,
				"appointPayedAmount") + "笔");
		appointConfirmAmount.setText(ParseJson.parserDataByKey(json,
				"appointConfirmAmount") + "次");
		appointTotalIncome.setText(ParseJson.parserDataByKey(json,
				"appointTotalIncome") + "元");
	}

	private void setDateFromMaxAndMin(String startDate, String endDate) {
		Date defaultDate = new Date();
		// Both conversions receive the same current-time Date as their fallback argument.
		this.startDate = MyUtils.parseLongToDate(startDate, defaultDate);
		this.endDate = MyUtils.parseLongToDate(endDate, defaultDate);
		MyLog.log("startDate:"
				+ MyUtils.getDate(this.startDate, "yyyy-MM-dd HH:mm:ss"));
		MyLog.log("endDate:"
				+ MyUtils.getDate(this.endDate, "yyyy-MM-dd HH:mm:ss"));

		Calendar cal = Calendar.getInstance();
		cal.setTime(this.endDate);
		// Calendar months are zero-based, hence the +1: a MONTH of 0 is shown as "1月份".
		select_time_tv.setText(cal.get(Calendar.YEAR) + "年"
				+ (cal.get(Calendar.MONTH) + 1) + "月份");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.report_detail_layout_ll) {
			startMyActivity(IncomeInfoActivity.class);
		} else if (id == R.id.report_info_layout) {
			Intent intent = new Intent();
			// The detail screen reads this "datetime" extra to request details for the same month.
			intent.putExtra("datetime", selectDate);
			intent.setClass(activity, IncomeReportInfoActivity.class);
			startActivity(intent);
		} else if (id == R.id.income_statement_layout_ll) {
			String url = Constant.IMG_URL + "public/incomeDesc.html";
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("title", "收入说明");
			intent.setClass(activity, WebViewAcitvity.class);
			startActivity(intent);
		} else if (id == R.id.bank_card_layout_ll) {
			Intent intent = new Intent(activity, IncomeCardListActivity.class);
			intent.putExtra("doctorName", doctorName);
			// Unlike the other targets, this screen is started for a result, with the refresh
			// request code.
			startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
		} else if (id == R.id.report_select_date_layout_ll) {
			// The picker stays closed until the server-date reply has set both bounds, and also
			// when the start bound lies past the end bound plus the added margin.
			if (startDate == null || endDate == null
					|| startDate.getTime() > endDate.getTime()
							+ Constant.DAY_MILLISECOND / 1000) {
				return;
			}

			MyDatePickerDialog calendarDialog = new MyDatePickerDialog(
					new MyDatePickerDialog.DateCallback() {

						@Override
						public void getDate(int year, int monthOfYear,
								int dayOfMonth) {
							// The day is fixed to 01 and the month is not zero-padded: a pick with
							// monthOfYear 5 gives "<year>-5-01", and the label shows the same 5
							// before 月份.
							selectDate = year + "-" + monthOfYear + "-01";
							select_time_tv.setText(year + "年" + monthOfYear
									+ "月份");
							// Picking a month reloads the report at once, and the bank count is
							// fetched again because every report reply triggers it.
							getAppointIncomeReport();
						}
					}, activity, new Date(), endDate, startDate, 1);
			calendarDialog.show();
		}

	}
}
