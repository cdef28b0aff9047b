/*
 * Sets up a withdrawal: the amount the user types is checked against the balance passed in by the
 * caller, and each valid amount is sent off for a fee quote (request 1). When the reply comes
 * back, the fee and the amount actually received are shown, but only if the field still holds the
 * quoted amount. The target account is picked in IncomeCardListActivity and read from the shared
 * cache under CARD_BANK_INFO. Submitting runs verifyData and then a POST (request 2). On success
 * the result screen opens, RESULT_OK is returned and this screen closes.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CardBankInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class IncomeGetMoneyActivity extends BaseActivity implements View.OnClickListener {
	private View bank_name_layout_ll;
	private TextView bank_name_tv;
	private TextView factorage_tv;		// 预计手续费
	private TextView reality_account_tv;  // 实际到账
	private EditText get_money_et;
	private ImageView comit_money_iv;
	/**
	 * Read from the "balance" extra. The default of 0 makes every amount above zero fail both the
	 * quote check and verifyData.
	 */
	private float balance;	// 账户余额
	/**
	 * Fee parsed from the latest quote reply. setFactorage subtracts it from the typed amount.
	 */
	private float factorage; // 当前的手续费
	private String quotedAmount; // amount sent with the latest fee quote

	/**
	 * Stays null until an account is cached. verifyData refuses to submit while it is null.
	 */
	private CardBankInfo info = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_get_money_activity);
		setupView();
		init();
		setListener();
	}
	
	@Override
	public void init() {
		balance = getIntent().getFloatExtra("balance", 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void reFreshData() {
		// Builds the account label by type: a bank shows its bank name with the masked card
		// number, while wechat and alipay show a fixed label with the full account number. Any
		// other type leaves both strings empty.
		info = (CardBankInfo) myApplication.cacheMap.get(CARD_BANK_INFO);
		String infoStr = "";
		String bankNumber = "";
		if(info.getAccountType().equals("bank")) {
			infoStr = info.getBankName();
			bankNumber = info.getCardNumSecurity();
		} else if(info.getAccountType().equals("wechat")) {
			infoStr = "微信支付";
			bankNumber = info.getCardNum();
		} else if(info.getAccountType().equals("alipay")) {
			infoStr = "支付宝";
			bankNumber = info.getCardNum();
		}
		// The format takes three arguments in order: label, account number, holder name.
		String format = getString(R.string.get_money_select_bank_info);
		bank_name_tv.setText(String.format(format, infoStr, bankNumber, info.getName()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void setListener() {
		comit_money_iv.setOnClickListener(this);
		bank_name_layout_ll.setOnClickListener(this);
		get_money_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A quote is requested only for text that is non-empty, parses as a float and does
				// not exceed the balance. A lone "." throws and is skipped, and each keystroke
				// that passes sends its own request.
				if(TextUtils.isEmpty(s))
					return;
				try {
					if(balance < Float.parseFloat(s.toString()))
						return;
				} catch (NumberFormatException e) {
					return;
				}
				getWithdrawDepositFactorage(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void setupView() {
		super.setupView();
		bank_name_layout_ll = findViewById(R.id.bank_name_layout_ll);
		bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
		factorage_tv = (TextView) findViewById(R.id.factorage_tv);
		reality_account_tv = (TextView) findViewById(R.id.reality_account_tv);
		get_money_et = (EditText) findViewById(R.id.get_money_et);
		comit_money_iv = (ImageView) findViewById(R.id.comit_money_iv);
		bank_name_tv.setText("请选择提现账户");
		setTitle("提现");
	}
	
	@Override
	public void succes(int what, String response) {
		super.succes(what, response);
		switch (what) {
		// Quote reply. The fee is parsed and then shown against the current field text.
		case 1:
			// 获得预计手续费
			factorage = Float.parseFloat(ParseJson.parserDataByKey(response, "factorage"));
			setFactorage();
			break;
		// Withdrawal accepted. RESULT_OK goes back to the screen that started this one for a
		// result.
		case 2:
			startActivity(new Intent(activity, IncomeGetMoneyResultActivity.class));
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private void setFactorage() {
		// Shown only while the field still holds the amount sent with the quote. For example, amount
		// 100 with a fee of 2 shows 98.0.
		String amount = get_money_et.getText().toString();
		if(!amount.equals(quotedAmount))
			return;
		Float fee = Float.parseFloat(amount) - factorage;
		reality_account_tv.setText(""+fee);
		factorage_tv.setText("" + factorage);
		
	}
	
	private void getWithdrawDepositFactorage(String fee) {
		// Recorded before sending so setFactorage can ignore replies that arrive after the user
		// has changed the amount. The parameter named fee carries the amount typed.
		quotedAmount = fee;
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_WITHDRAW_DEPOSIT_FACTORAGE + "&fee=" + fee, 1, "GET");
		task.getData(null);
	}

	/**
	 * The POST body holds the doctor id, the amount exactly as typed and the account bind id. info
	 * is non-null here because verifyData checked it.
	 */
	private void withdrawDeposit() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.WITHDRAW_DEPOSIT, 2, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("fee", get_money_et.getText().toString());
		map.put("userAccountBindId", info.getUserAccountBindId());
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data, true);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bank_name_layout_ll) {
			// Opens the account list in select mode with the refresh request code.
			Intent intent = new Intent(activity, IncomeCardListActivity.class);
			intent.putExtra("isSelectMode", true);
			startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
		} else if(v.getId() == R.id.comit_money_iv){
			if(verifyData())
				withdrawDeposit();
		}
	}

	/**
	 * 验证数据
	 */
	private boolean verifyData() {
		boolean isValid = false;
		// The checks run in this order so that only one message shows. An empty field or a lone
		// "." is rejected before parseFloat runs, then the balance is checked, then the account.
		if(TextUtils.isEmpty(get_money_et.getText().toString()) || ".".equals(get_money_et.getText().toString())) {
			t("请输入提现金额！");
		} else if(balance < Float.parseFloat(get_money_et.getText().toString())) {
			t("可用余额不足");
		} else if(info == null) {
			t("请选择提现账户！");
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the cached account so the next withdrawal starts with no account selected.
		myApplication.cacheMap.put(CARD_BANK_INFO, null);
		super.onDestroy();
	}
}
