/*
 * Lists the doctor's bound payout accounts and lets the user open one for editing, add a new one,
 * or, in select mode, pick one for the caller. getUserAccountBindList fetches the bank, Alipay and
 * WeChat lists in one GET, and parseData merges them into a single CardBankInfo list for
 * IncomeCardAdapter. The chosen account is handed over through myApplication.cacheMap under
 * CARD_BANK_INFO, which IncomeCardInfoBankActivity reads in edit mode. The "isSelectMode" extra
 * hides the add button and makes a click return RESULT_OK instead of opening the editor.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.IncomeCardAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.SelectCardTypeDialog;
import com.dallaren.szyslib.domain.CardAlipayInfo;
import com.dallaren.szyslib.domain.CardBankInfo;
import com.dallaren.szyslib.domain.CardWechatInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 *收入卡列表
 */
public class IncomeCardListActivity extends BaseListViewActivity {
	private List<CardBankInfo> cards;
	private IncomeCardAdapter adapter;
	/**
	 * Set once reFreshData has reloaded the list; finish then reports RESULT_OK.
	 */
	private boolean isRefresh = false; // 是否刷新页面标识
	private boolean isSelectMode = false; // 是否为选择模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		init();
		setListener();
		// init must run before this call, because it creates the adapter that parseData updates
		// when the reply arrives.
		getUserAccountBindList();
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the position minus 2: a click at position 2 reads item 0,
				// and position 3 reads item 1.
				CardBankInfo info = (CardBankInfo) adapter
						.getItem(position - 2);
				// Cached before branching, so both the select-mode caller and the editor screen
				// can read it.
				myApplication.cacheMap.put(CARD_BANK_INFO, info);
				if (isSelectMode) {// 若为选择模式，则关闭当前页面
					setResult(RESULT_OK);
					finish();
					return;
				} else {
					MyLog.log("card:" + info.getCardNum());
					Intent intent = new Intent();
					intent.setClass(activity, IncomeCardInfoBankActivity.class);
					// accountType picks the edit mode: bank gives 2, wechat gives 6, alipay gives
					// 4. Any other value puts no extra, so the editor reads -1.
					if (info.getAccountType().equals("bank")) {
						// 当账户为银行卡时
						intent.putExtra("type", IncomeCardInfoBankActivity.TYPE_BANK_EDIT);
					} else if (info.getAccountType().equals("wechat")) {
						// 当账户为微信时
						intent.putExtra("type", IncomeCardInfoBankActivity.TYPE_WECHAT_EDIT);
					}else if (info.getAccountType().equals("alipay")) {
						// 当账户为支付宝时
						intent.putExtra("type", IncomeCardInfoBankActivity.TYPE_ALIPAY_EDIT);
					}
					startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				}
			}
		});
		right_button_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择账户类型：1 银行卡，2 支付宝，3 微信
				new SelectCardTypeDialog(activity, new MyCallBack() {

					@Override
					public void receiveData(Object obj) {
						// The dialog passes 1, 2 or 3, and subtracting 1 indexes this array. For
						// example, 2 gives TYPE_ALIPAY_ADD (3).
						int[] types = { IncomeCardInfoBankActivity.TYPE_BANK_ADD,
								IncomeCardInfoBankActivity.TYPE_ALIPAY_ADD, IncomeCardInfoBankActivity.TYPE_WECHAT_ADD };
						Intent intent = new Intent();
						intent.setClass(activity, IncomeCardInfoBankActivity.class);
						intent.putExtra("type", types[(Integer) obj - 1]);
						startActivityForResult(intent,
								Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
					}

					@Override
					public void enterEditText(EditText et) {
					}
				}).show();
			}
		});
	}

	/**
	 * 获取绑定的账户信息列表
	 * 
	 * @doctorId
	 */
	private void getUserAccountBindList() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// The doctor id goes into the URL and no body is sent. Code 1 routes the reply to
		// parseData.
		mat.setParameter(URLCommd.Url + "getUserAccountBindList" + "&doctorId="
				+ Constant.USERID, 1, "GET");
		mat.getData(null, true);
	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			parseData(obj);
			break;
		default:
			break;
		}
	}

	private void parseData(String obj) {
		// cards is replaced by the parsed bank list, and then WeChat and Alipay entries are
		// appended, so banks come first.
		cards = ParseJson.parserData(
				ParseJson.parserDataByKey(obj, "bankList"), CardBankInfo.class);
		List<CardAlipayInfo> alipays = ParseJson.parserData(
				ParseJson.parserDataByKey(obj, "alipayList"),
				CardAlipayInfo.class);
		List<CardWechatInfo> wechats = ParseJson.parserData(
				ParseJson.parserDataByKey(obj, "wechatList"),
				CardWechatInfo.class);
		// 转化数据
		for (CardWechatInfo cardWechatInfo : wechats) {
			CardBankInfo info = new CardBankInfo();
			info.setAccountType(cardWechatInfo.getAccountType());
			// Each wallet's own id is stored in userAccountBankId, which the editor's update and
			// unbind requests send as the WeChat or Alipay id.
			info.setUserAccountBankId(cardWechatInfo.getUserAccountWechatId());
			info.setName(cardWechatInfo.getName());
			info.setCardNum(cardWechatInfo.getAccount());
			info.setUserAccountBindId(cardWechatInfo.getUserAccountBindId());
			cards.add(info);
		}
		for (CardAlipayInfo cardAlipayInfo : alipays) {
			CardBankInfo info = new CardBankInfo();
			info.setAccountType(cardAlipayInfo.getAccountType());
			info.setUserAccountBankId(cardAlipayInfo.getUserAccountAlipayId());
			info.setName(cardAlipayInfo.getName());
			info.setCardNum(cardAlipayInfo.getAccount());
			info.setUserAccountBindId(cardAlipayInfo.getUserAccountBindId());
			cards.add(info);
		}

		
		// An empty list shows the all_no_data picture as the background; otherwise an empty
		// BitmapDrawable replaces it.
		if (cards.size() > 0) {
			listView.setBackgroundDrawable(new BitmapDrawable());
		} else {
			listView.setBackgroundResource(R.drawable.all_no_data);
		}
		adapter.updateData(cards);
		
	}

		@Override
	public void reFreshData() {
		// Marks the data as changed and fetches the list again; the new reply replaces the adapter
		// data.
		isRefresh = true;
		getUserAccountBindList();
	}

	@Override
	public void finish() {
		// Reports RESULT_OK on every exit after a reload, including select-mode exits that have
		// already set it.
		if (isRefresh) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void init() {
		super.init();
		isSelectMode = getIntent().getBooleanExtra("isSelectMode", false); // 是否为选择模式，默认为false
		cards = new ArrayList<CardBankInfo>();
		adapter = new IncomeCardAdapter(cards, activity);
		adapter.setSelectMode(isSelectMode);

		listView.setAdapter(adapter);
		setRightButtonText("添加");
		if (isSelectMode) {

			right_button_tv.setVisibility(View.GONE);
		}
	}

	@Override
    public void setupView() {
		super.setupView();
		setTitle("银行卡");
		setTopSpacing();
	}

	@Override
	protected void onDestroy() {
		// Select mode keeps the chosen account in the cache so the caller can still read it after
		// this screen closes; otherwise the entry is cleared.
		if (!isSelectMode) {
			myApplication.cacheMap.put(CARD_BANK_INFO,null);
		}
		super.onDestroy();
	}
}
