/*
 * Lets the user pick a bank from the server's bank list and returns the choice to the caller. The
 * list starts empty and is filled by the getBankList reply. A tap returns the bank's id and name
 * with RESULT_OK and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dallaren.szyslib.adapter.IncomeBankAdapter;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CardBankInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class IncomeSelectBankActivity extends BaseListViewActivity {

	private IncomeBankAdapter adapter;
	private List<CardBankInfo> banks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupView();
		init();
		setListener();
		getBindList();
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by two before indexing the adapter, so list row 2
				// maps to bank 0 and the first two rows are not bank entries.
				CardBankInfo info = (CardBankInfo) adapter.getItem(position - 2);

				Intent intent = new Intent();
				intent.putExtra("bankId", info.getBankId());
				intent.putExtra("bankName", info.getBankName());
                MyLog.log("选择bankId: "+info.getBankId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getBindList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.Url + "getBankList", 1, "GET");
		task.getData(null, true);
	}

	@Override
	public void succes(int requestType, String json) {
		super.succes(requestType, json);
		switch (requestType) {

		case 1:
			// The list under the bankList key replaces the adapter's data as a whole.
			banks = ParseJson.parserData(json, CardBankInfo.class, "bankList");
			adapter.updateData(banks);
			break;

		default:
			break;
		}
	}

	@Override
	public void init() {
		super.init();

		// The adapter starts on an empty list so the screen can show before the reply arrives.
		banks = new ArrayList<CardBankInfo>();
		adapter = new IncomeBankAdapter(banks, activity);
		listView.setAdapter(adapter);

	}

	@Override
	public void setupView() {
		super.setupView();

		setTitle("银行列表");
		setTopSpacing();
	}
}
