/*
 * Shows one payout account (bank card, Alipay or WeChat) so it can be added, edited or unbound,
 * and sends the matching POST request. The "type" intent extra (1 to 6), read in init, drives
 * every branch: which rows are hidden, whether the unbind button and prefilled data appear, which
 * checks verifyBankData runs, and which request the confirm button sends. Edit modes read the
 * account from myApplication.cacheMap under CARD_BANK_INFO, which IncomeCardListActivity fills
 * before it starts this screen. Each request gives MyAsyncTask a code that succes switches on: 1
 * add, 2 update, 3 unbind, 4 doctor info.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CardBankInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.listener.EditTextOnFocusChangeListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.MyPressedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 *银行卡信息页面
 */
public class IncomeCardInfoBankActivity extends BaseActivity {
	private MyPressedImageView enter_iv;
	private MyPressedImageView card_relieve_iv;
	private EditText card_open_bank_et;
	private EditText card_number_et;
	private EditText card_contacts_name_et;
	/**
	 * Holds the bank name rather than a card number; the bank add and update requests send its
	 * text as bankName.
	 */
	private EditText card_number_back;
	private EditText card_input_id_card;
	/**
	 * Mode read from the "type" extra in init. A value of -1 means no extra was given:
	 * verifyBankData then fails, so confirm only shows the incomplete-data toast, and the unbind
	 * switch does nothing.
	 */
	private int type = -1;

	/**
	 * 1添加
	 */
	private static final int TYPE_ADD = 1;
	/**
	 * 2修改
	 */
	private static final int TYPE_UPDATE = 2;
	/**
	 * 3解绑
	 */
	private static final int TYPE_DEL = 3;
	/**
	 * Starts as the card_info_top_hint string and is passed through String.format with the account
	 * title, either in init or in setAddLayoutForOther, before it is shown in top_hint_tv.
	 */
	private String hintStr;
	private TextView top_hint_tv;
	/**
	 * Account taken from the shared cache and read by the edit, update and unbind paths. For
	 * Alipay and WeChat, its userAccountBankId holds that account's own id, which
	 * IncomeCardListActivity.parseData copies there.
	 */
	private CardBankInfo cardBankInfo;
	/**
	 * 银行开户行
	 */
	private View open_bank_ll_layout;
	private TextView card_name_tv;
	private TextView open_bank_name_tv;

	/**
	 * 是否为编辑模式
	 */
	private boolean isEditMode = false;
	/**
	 * 银行信息类型：银行卡
	 */
	public static final int TYPE_BANK_ADD = 1;
	/**
	 * 银行信息类型：银行卡
	 */
	public static final int TYPE_BANK_EDIT = 2;
	/**
	 * 银行信息类型：支付宝
	 */
	public static final int TYPE_ALIPAY_ADD = 3;
	/**
	 * 银行信息类型：支付宝
	 */
	public static final int TYPE_ALIPAY_EDIT = 4;
	/**
	 * 银行信息类型：微信
	 */
	public static final int TYPE_WECHAT_ADD = 5;
	/**
	 * 银行信息类型：微信
	 */
	public static final int TYPE_WECHAT_EDIT = 6;
	private View income_card_type_layout_ll;
	private int bankId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_card_info_bank_activity);
		// setupView must run first so that init can hide and fill the views. init must run before
		// getDoctorName, because getDoctorName reads type.
		setupView();
		init();
		getDoctorName();
		setListener();
	}

	public void getDoctorName() {
		// TYPE_ADD equals TYPE_BANK_ADD (1), so only adding a bank card prefetches the doctor's
		// name. The reply comes back as code 4 in succes, which writes it into the contact name
		// field.
		if (type == TYPE_ADD) {
			MyAsyncTask mat = new MyAsyncTask(handler,this);
			mat.setParameter(URLCommd.GET_DOCTOR_INFO, 4, "GET");
			mat.getDataShowLater("doctorId=" + Constant.USERID,
					Constant.SHOW_DIAGLOG_TIME, true);
		}

	}

	@Override
	public void setListener() {
		// The unbind button is made visible only by setEnterImageSelectorToSave, which runs only
		// for the three edit types. Each edit type maps to its own unbind request, all sent with
		// code 3.
		card_relieve_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 调用解绑的接口

				switch (type) {
				case TYPE_BANK_EDIT:
					delUserAccountBank();
					break;
				case TYPE_ALIPAY_EDIT:
					delUserAccountAlipay();
					break;
				case TYPE_WECHAT_EDIT:
					delUserAccountWechat();
					break;
				default:
					break;
				}

			}
		});

		// Opens IncomeSelectBankActivity with the refresh request code. setAddLayoutForOther hides
		// this row for Alipay and WeChat, so only bank types reach it.
		income_card_type_layout_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, IncomeSelectBankActivity.class);
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		enter_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isVerify = false;

				int verifyType;
				// Bank types (1 and 2) verify in mode 1, which also requires the opening-bank
				// field. Alipay and WeChat types verify in mode 2.
				if (type == TYPE_BANK_ADD || type == TYPE_BANK_EDIT) {
					verifyType = 1;
				} else {
					verifyType = 2;
				}

				isVerify = verifyBankData(verifyType);
				if (!isVerify) {
					t("请完善所有信息！");
				} else {
					// 调用修改绑定或添加绑定的接口，根据状况而变
					switch (type) {
					case TYPE_BANK_ADD:
						addUserAccountBank();
						break;
					case TYPE_BANK_EDIT:
						updateUserAccountBank();
						break;
					// TYPE_BANK_ADD + 2 is 3 (Alipay add) and TYPE_BANK_ADD + 4 is 5 (WeChat add).
					// Both go through addUserAccountByType, which picks the URL from type.
					case TYPE_BANK_ADD + 2:
					case TYPE_BANK_ADD + 4:
						addUserAccountByType();
						break;
					case TYPE_ALIPAY_EDIT:
						updateUserAccountAlipay();
						break;
					// TYPE_BANK_EDIT + 4 is 6, the WeChat edit type.
					case TYPE_BANK_EDIT + 4:
						updateUserAccountWechat();
						break;
					default:
						break;
					}
				}
			}
		});

	}

	@Override
	public void reFreshData(Intent intent) {
		// Reads bankId (default -1) and bankName from the given intent; the name replaces the text
		// in card_number_back.
		bankId = intent.getIntExtra("bankId", -1);
		card_number_back.setText(intent.getStringExtra("bankName"));
		MyLog.log("传入bankId: " + bankId);
	}

	/**
	 * 验证数据是否填写完整
	 * 
	 * @return 数据是否完整
	 */
	private boolean verifyBankData(int type) {
		// The parameter type shadows the field. this.type must not be -1, while the parameter
		// decides whether the opening-bank field is needed (only when it is 1). The card number,
		// contact name and ID card fields must be non-empty in every mode. For example, an Alipay
		// add with a number and a name but an empty ID card returns false.
		return this.type != -1
				&& !(TextUtils.isEmpty(card_number_et.getText().toString()))
				&& (type != 1 || !(TextUtils.isEmpty(card_open_bank_et
						.getText().toString())))
				&& !(TextUtils.isEmpty(card_contacts_name_et.getText()
						.toString()))
				&& !(TextUtils.isEmpty(card_input_id_card.getText().toString()));
	}

	/**
	 * 添加账户绑定：银行卡
	 * 
	 * @doctorId 医生编号
	 * @bankName 银行名称
	 * @bankDeposit 银行开户行
	 * @cardNum 储卡号
	 * @name 用户名
	 * @idCard 身份证
	 */
	private void addUserAccountBank() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.ADD_USER_ACCOUNT_BANK, 1, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		// The map is turned into the post body by ParseJsonOut. Code 1 makes succes end the screen
		// with RESULT_OK.
		map.put("doctorId", Constant.USERID);
		map.put("bankName", this.card_number_back.getText().toString());
		map.put("bankDeposit", this.card_open_bank_et.getText().toString());
		map.put("cardNum", card_number_et.getText().toString());
		map.put("name", card_contacts_name_et.getText().toString());
		map.put("idCard", card_input_id_card.getText().toString());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);

	}

	/**
	 * 更新账户绑定信息：银行卡
	 * 
	 * @doctorId 医生编号
	 * @userAccountBankId 银行账户编号
	 * @bankName 银行名
	 * @bankDeposit 开户行名
	 * @cardNum 银行卡账号
	 * @name 个人姓名
	 * @idCard 个人身份证
	 * 
	 */
	private void updateUserAccountBank() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.UPDATE_USER_ACCOUNT_BANK, 2, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		// The id comes from the cached account, so this path needs cardBankInfo to be set, which
		// only the edit modes ensure.
		map.put("userAccountBankId", cardBankInfo.getUserAccountBankId());
		map.put("bankName", this.card_number_back.getText().toString());
		map.put("bankDeposit", this.card_open_bank_et.getText().toString());
		map.put("cardNum", card_number_et.getText().toString());
		map.put("name", card_contacts_name_et.getText().toString());
		map.put("idCard", card_input_id_card.getText().toString());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);

	}

	/**
	 * 解除账户绑定信息：银行卡
	 * 
	 * @doctorId
	 * @userAccountBankId
	 * */
	private void delUserAccountBank() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// Code 3 routes the reply to the unbind branch of succes.
		mat.setParameter(URLCommd.DEL_USER_ACCOUNT_BANK, 3, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("userAccountBankId", cardBankInfo.getUserAccountBankId());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);

	}

	/**
	 * 解除账户绑定信息：支付宝
	 * 
	 * @doctorId
	 * @userAccountAlipayId
	 * */
	private void delUserAccountAlipay() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.DEL_USER_ACCOUNT_ALIPAY, 3, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("userAccountAlipayId", cardBankInfo.getUserAccountBankId());// 解除绑定银行card字段为alipayid

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);

	}

	/**
	 * 修改账户绑定信息：支付宝
	 * 
	 * @doctorId
	 * @userAccountAlipayId
	 * @account
	 * @name
	 * */
	private void updateUserAccountAlipay() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// Only the ids, the account text and the contact name are sent. Code 2 shares the update
		// branch of succes with the bank update.
		mat.setParameter(URLCommd.UPDATE_USER_ACCOUNT_ALIPAY, 2, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("userAccountAlipayId", cardBankInfo.getUserAccountBankId());// 绑定支付宝ID存储于userAccountBankId中
		map.put("account", card_number_et.getText().toString());
		map.put("name", card_contacts_name_et.getText().toString());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);
	}

	/**
	 * 修改账户绑定信息：微信绑定
	 * 
	 * @doctorId
	 * @userAccountWechatId
	 * @account
	 * @name
	 * */
	private void updateUserAccountWechat() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		// Same request shape as the Alipay update, but the id is sent under the
		// userAccountWechatId key.
		mat.setParameter(URLCommd.UPDATE_USER_ACCOUNT_WECHAT, 2, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("userAccountWechatId", cardBankInfo.getUserAccountBankId());// 绑定微信ID存储于userAccountBankId中
		map.put("account", card_number_et.getText().toString());
		map.put("name", card_contacts_name_et.getText().toString());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);
	}

	/**
	 * 解除账户绑定信息：微信绑定
	 * 
	 * @doctorId
	 * @userAccountWechatId
	 * */
	private void delUserAccountWechat() {
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(URLCommd.DEL_USER_ACCOUNT_WECHAT, 3, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		map.put("userAccountWechatId", cardBankInfo.getUserAccountBankId());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);
	}

	/**
	 * 添加账户绑定拼接接口
	 */
	private void addUserAccountByType() { // 传递为3添加支付宝，传递为5添加微信
		// Any type other than 3 falls through to the WeChat URL; the confirm switch only calls
		// this method with 3 or 5.
		String uri;
		if (type == TYPE_ALIPAY_ADD) {
			// 当为支付宝绑定传递3
			uri = URLCommd.ADD_USER_ACCOUNT_ALIPAY;
		} else {
			// 当为微信绑定传递5
			uri = URLCommd.ADD_USER_ACCOUNT_WECHAT;
		}
		MyAsyncTask mat = new MyAsyncTask(handler, activity);
		mat.setParameter(uri, 1, "POST");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("doctorId", Constant.USERID);
		// New Alipay and WeChat accounts send only the account text and the contact name, under
		// code 1.
		map.put("account", card_number_et.getText().toString());
		map.put("name", card_contacts_name_et.getText().toString());

		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// 通过异步加载网络数据
		mat.getData(data, true);

	}

	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		// Codes match the second argument of each setParameter call. Codes 1 (add), 2 (update) and
		// 3 (unbind) all end the screen with RESULT_OK for the caller; code 4 is the doctor info
		// requested in getDoctorName.
		switch (arg1) {
		case 1:
		case 2:

			setResult(RESULT_OK);
			finish();

			break;
		case 4:
			// 将医生的姓名填入联系人姓名
			com.dallaren.szyslib.domain.Doctor doctor_now = (com.dallaren.szyslib.domain.Doctor) ParseJson
					.parserDataByName(obj,
							com.dallaren.szyslib.domain.Doctor.class,
							"doctorDetail");

			// The reply's doctorDetail object is parsed as a Doctor, and its name is prefilled as
			// the contact name.
			String doctorName = doctor_now.getDoctorName();
			card_contacts_name_et.setText(doctorName);
			break;
		case 3:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {

		// 获取缓存的账户信息
		cardBankInfo = (CardBankInfo) myApplication.cacheMap.get(CARD_BANK_INFO);

		hintStr = getString(R.string.card_info_top_hint); // 填充顶级提示

		type = getIntent().getIntExtra("type", -1); // 初始化修改类型

		// Hidden by default; only the edit branches show it again.
		card_relieve_iv.setVisibility(View.GONE); // 隐藏解绑按钮

		// For the Alipay and WeChat edit types, setEnterImageSelectorToSave runs before
		// setAddLayoutForOther, so the fields are filled first and the bank-only rows are hidden
		// afterwards. Bank types format hintStr here; the other types format it inside
		// setAddLayoutForOther.
		switch (type) {
		case TYPE_BANK_ADD:
			setTitle("银行卡");
			hintStr = String.format(hintStr, "银行卡");
			break;
		case TYPE_BANK_EDIT:
			setTitle("银行卡");
			setEnterImageSelectorToSave();
			hintStr = String.format(hintStr, "银行卡");
			break;
		case TYPE_ALIPAY_ADD:
			setAddLayoutForOther("支付宝", "您的支付宝");
			break;
		case TYPE_ALIPAY_EDIT:
			setEnterImageSelectorToSave();
			setAddLayoutForOther("支付宝", "您的支付宝");
			break;
		case TYPE_WECHAT_ADD:
			setAddLayoutForOther("微信支付", "您的微信支付账号");
			break;
		case TYPE_WECHAT_EDIT:
			setEnterImageSelectorToSave();
			setAddLayoutForOther("微信支付", "您的微信支付账号");
			break;
		default:
			break;
		}
		top_hint_tv.setText(hintStr);

	}

	/**
	 * 根据类型赋值
	 */
	private void setDataByType() {
		// Copies every field of the cached account into the inputs. For Alipay and WeChat,
		// parseData put the account into cardNum and left the bank name, deposit and ID card
		// unset.
		card_number_back.setText(cardBankInfo.getBankName());
		card_number_et.setText(cardBankInfo.getCardNum());
		card_open_bank_et.setText(cardBankInfo.getBankDeposit());
		card_contacts_name_et.setText(cardBankInfo.getName());
		card_input_id_card.setText(cardBankInfo.getIdCard());
	}

	/**
	 * 设置其他添加布局
	 */
	private void setAddLayoutForOther(String title, String cradNumerHint) {
		setTitle(title);
		// Hides the bank-only rows, then turns the number field into a plain-text account field
		// labelled 账号 with the given hint.
		open_bank_ll_layout.setVisibility(View.GONE); // 关闭开户行信息
		income_card_type_layout_ll.setVisibility(View.GONE); // 关闭选择银行信息
		hintStr = String.format(hintStr, title);
		card_number_et.setHint(cradNumerHint);
		card_number_et.setInputType(InputType.TYPE_CLASS_TEXT);
		card_name_tv.setText("账号");
	}

	/**
	 * 设置保存图片的选择器
	 */
	private void setEnterImageSelectorToSave() {
		// Shows unbind, switches the confirm image to save_btn and then to the view's newSelector
		// result, and prefills the inputs from cardBankInfo.
		card_relieve_iv.setVisibility(View.VISIBLE);
		isEditMode = true;
		enter_iv.setImageResource(R.drawable.save_btn);
		enter_iv.setImageDrawable(enter_iv.newSelector());
		setDataByType();
	}

	@Override
	public void setupView() {
		// enter_iv is the view with id save_iv. The four inputs set up below get focus listeners;
		// card_contacts_name_et gets none.
		card_name_tv = (TextView) findViewById(R.id.card_name_tv);
		open_bank_ll_layout = findViewById(R.id.open_bank_ll_layout);
		enter_iv = (MyPressedImageView) findViewById(R.id.save_iv);
		card_relieve_iv = (MyPressedImageView) findViewById(R.id.card_relieve_iv);
		card_number_et = (EditText) findViewById(R.id.card_number_et);
		card_number_back = (EditText) findViewById(R.id.card_number_back);
		card_input_id_card = (EditText) findViewById(R.id.card_input_id_card);
		card_open_bank_et = (EditText) findViewById(R.id.card_open_bank_et);
		card_contacts_name_et = (EditText) findViewById(R.id.card_contacts_name_et);
		income_card_type_layout_ll = findViewById(R.id.income_card_type_layout_ll);
		top_hint_tv = (TextView) findViewById(R.id.top_hint_tv);
		card_open_bank_et
				.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
		card_number_et
				.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
		card_number_back
				.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
		card_input_id_card
				.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
	}

}
