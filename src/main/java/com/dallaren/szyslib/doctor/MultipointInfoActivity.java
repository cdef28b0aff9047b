/*
 * Edits one doctor schedule slot (hospital, start and end time, free and paid amounts, paid
 * product) held in the cached DoctorScheduleInfo. onCreate starts an asynchronous hospital-list
 * request (what 5), then init reads intent extras and the cached info, and setupView binds views
 * and shows those values. Picker activities return through onActivityResult into the same fields.
 * Commit checks time, then data, writes the fields back into the cached object, and either posts
 * the change (what 1, finishing in succes) or returns RESULT_OK directly, depending on the "type"
 * extra.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.DoctorScheduleInfo;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排班设置
 */
public class MultipointInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the picker screens; onActivityResult switches on them to decide which
	 * field a result updates.
	 */
	private static final int REQUESTCODE_START_TIME = 1;
	private static final int REQUESTCODE_END_TIME = 2;
	private static final int REQUESTCODE_GET_HOSPITAL = 3;
	private static final int REQUESTCODE_GET_PRODUCT = 4;

	/**
	 * Values of the "type" extra; they choose whether commit and cancel call the server or only
	 * return RESULT_OK.
	 */
	public static final int TYPE_SUIZHEN_PAGE = 1;// 从随诊页面进入
	public static final int TYPE_SCHEDULE_PAGE = 2;// 从排班页面进入

	private View multipoint_end_time_ll;
	private View multipoint_hospital_name_ll;
	private View multipoint_start_time_ll;
	private TextView endTime_tv;
	private View multipoint_select_product_ll;
	private TextView hospitalName_tv;
	private TextView startTime_tv;
	private TextView price_tv;
	private EditText chargeNumber_et;
	private EditText freeNumber_et;

	private ImageView multipoint_cancel_iv;
	private ImageView multipoint_comit_iv;

	/**
	 * Bounds handed to the time picker, set by initTimeByType from timeType; they stay null when
	 * timeType matches no case.
	 */
	private String startDate;
	private String endDate;

	private int timeType;
	/**
	 * Times kept as "HH:mm"; ":00" is appended whenever they are sent or stored.
	 */
	private String startTime;
	private String endTime;

	private String hospitalName;
	private String productName;
	private String freeNumber;
	private String chargeNumber;

	private DoctorScheduleInfo scheduleInfo;
	private int type;
	private String datetime;
	private TextView time_title_tv;

	/**
	 * -1 means no hospital is chosen, and verifyData then refuses to commit.
	 */
	private int hDDId = -1;// 选择的医院id
	/**
	 * Hospital id the cached info had on entry, sent as oldHDDId next to newHDDId.
	 */
	private int oldHDDId;// 原来的医院id
	private int productId = -1;// 选择的项目id

	/**
	 * Server ids of the free (index 0) and paid (index 1) price entries, "-1" when the entry had
	 * none.
	 */
	private String getFreehDDSAmountId = "";// 免费的hDDSAmountId
	private String getMoneyhDDSAmountId;// 收费的hDDSAmountId

	/**
	 * First hospital of the fetched list, used as the default when nothing else is chosen.
	 */
	private String emptyHostitalName;
	private Integer emptyHDDId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multipoint_info);
		getHospitalDeptDoctorList();
		// init must run before setupView, because setupView reads freeNumber, chargeNumber and
		// productName, which initScheduleInfo fills.
		init();

		setupView();
		setListener();
	}

	private void getHospitalDeptDoctorList() {
		MyAsyncTask task = new MyAsyncTask(MultipointInfoActivity.this, URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST, 5,
				handler,"GET");
		// GET query string sent with request code 5; the reply is handled in succes case 5.
		String data = "doctorId=" + Constant.USERID + "&isDefault=-1";
		task.getData(data);
	}

	@Override
	public void setListener() {
		multipoint_start_time_ll.setOnClickListener(this);
		multipoint_end_time_ll.setOnClickListener(this);
		multipoint_hospital_name_ll.setOnClickListener(this);
		multipoint_cancel_iv.setOnClickListener(this);
		multipoint_comit_iv.setOnClickListener(this);
		multipoint_select_product_ll.setOnClickListener(this);
	}

	// 对数据进行初始化
	@Override
	public void init() {
		time_title_tv = (TextView) findViewById(R.id.time_title_tv);
		multipoint_cancel_iv = (ImageView) findViewById(R.id.multipoint_cancel_iv);
		multipoint_comit_iv = (ImageView) findViewById(R.id.multipoint_comit_iv);
		// Without a "timeType" extra this is -1 and initTimeByType sets no window.
		timeType = getIntent().getIntExtra("timeType", -1);
		scheduleInfo = (DoctorScheduleInfo) myApplication.cacheMap.get(DOCTOR_SCHEDULE_INFO);
		type = getIntent().getIntExtra("type", -1);

		// Needs time_title_tv, which is found just above.
		initTimeByType();

		switch (type) {
		case TYPE_SUIZHEN_PAGE:
			// datetime is only read here, and it is only sent by changeScheduleStatus, which only
			// the suizhen type calls.
			datetime = getIntent().getStringExtra("datetime");
			break;

		default:
			break;
		}
		// Hides multipoint_cancel_iv, so that view has to be found before this call.
		initScheduleInfo();
	}

	/**
	 * 更改排班状态
	 *
	 * @param isScheduled
	 *            0 取消排班 ，1 排班
	 */
	private void changeScheduleStatus(int isScheduled) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);// 连接网路任务

		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);// 医生ID

			// Turns "08:30" into "08:30:00".
			json.put("startTime", startTime + ":00");// 开始时间
			json.put("oldHDDId", oldHDDId);
			json.put("endTime", endTime + ":00");// 结束时间
			json.put("isScheduled", isScheduled);// 是否排班 0取消排班 1排班
			json.put("datetime", datetime);// 日期
			json.put("newHDDId", hDDId);// 排班医院id
			// Sends the price entries as they are in scheduleInfo; on commit, verifyData has
			// already written the edited amounts into them through setComitDate.
			JSONArray list = ParseJsonOut.parsJsonFromList(scheduleInfo.getPriceList());
			json.put("priceList", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = "jsonReq=" + json.toString();

		task.setParameter(URLCommd.CHANGE_SCHEDULE_STATUS, 1, "POST");// 写入连接内容，方法类型
		task.getData(data, true);
	}

	// 从网络请传回数据执行的方法
	@Override
	public void fail(int what, String result) {
		// When Constant.STATUS_NUM equals 50, the base class failure handling is skipped.
		ParseJson.parserDataByKey(result, "errorMessage");
		if (Constant.STATUS_NUM != 50) {
			super.fail(what, result);
		}
	}

	// 从网络请传回数据执行的方法
	@Override
	public void succes(int what, String result) {
		super.succes(what, result);
		switch (what) {
		// Request 1 is the schedule change; a success closes the screen with RESULT_OK.
		case 1:
			setResult(RESULT_OK);
			finish();
			break;
		case 5:
			List<HDDInfo> hDDInfos = new ArrayList<HDDInfo>();
			hDDInfos = ParseJson.parserData(result, HDDInfo.class, "hDDList");

			// The default is applied only while hDDId is still -1, that is, when the cached
			// hospital id matched no name and the user has not picked one yet.
			if (hDDInfos.size() > 0) {// 因为会默认显示这个医院 所以让第一个默认的成为初始值
				emptyHostitalName = hDDInfos.get(0).getHospitalName();
				emptyHDDId = hDDInfos.get(0).gethDDId();
				if (hDDId == -1) {
					hDDId = emptyHDDId;
					hospitalName = emptyHostitalName;
					hospitalName_tv.setText(hospitalName);
				}
			} else if (hDDId == -1) {
				hospitalName = "请选择";
				hospitalName_tv.setText(hospitalName);
			}
			break;
		}
	}

	private void initScheduleInfo() {
		// Keeps "HH:mm", e.g. "08:00:00" becomes "08:00"; a string shorter than five characters
		// would throw.
		startTime = scheduleInfo.getStartTime().substring(0, 5);
		endTime = scheduleInfo.getEndTime().substring(0, 5);
		hDDId = Integer.parseInt(scheduleInfo.gethDDId());
		hospitalName = SuizhenUtil.getHospitalNameById(hDDId);
		// A hospital id with no known name is treated as unselected.
		if (TextUtils.isEmpty(hospitalName)) {// 如果空的话就让他变成请选择
			hDDId = -1;
			hospitalName = "请选择";
		}
		// Index 0 of the price list is the free entry and index 1 the paid one, so the list needs
		// at least two entries.
		freeNumber = scheduleInfo.getPriceList().get(0).getAmount() + "";
		getFreehDDSAmountId = scheduleInfo.getPriceList().get(0).gethDDSAmountId() + "";
		// Concatenating a null id yields the text "null", which is replaced by "-1" here.
		if (getFreehDDSAmountId.equals("null")) {// 如果他为空 就给个默认值
			getFreehDDSAmountId = "-1";
		}
		// 收费的
		getMoneyhDDSAmountId = scheduleInfo.getPriceList().get(1).gethDDSAmountId() + "";
		if (getMoneyhDDSAmountId.equals("null")) {// 如果他为空 就给个默认值
			getMoneyhDDSAmountId = "-1";
		}
		// An amount of "0" is blanked here, and setupView turns the blank back into "0".
		if (scheduleInfo.getPriceList().get(0).getAmount().equals("0")) {
			freeNumber = "";
		}
		chargeNumber = scheduleInfo.getPriceList().get(1).getAmount() + "";
		productId = Integer.parseInt(scheduleInfo.getPriceList().get(1).getProductId());
		productName = SuizhenUtil.getProductNameById(productId);
		// A paid amount of "0" means no product: productId becomes -1, and setupView shows the
		// name as "免费".
		if (scheduleInfo.getPriceList().get(1).getAmount().equals("0")) {
			chargeNumber = "";
			productId = -1;
			productName = "请选择";
		}
		// An unscheduled slot has nothing to cancel.
		if (scheduleInfo.getIsScheduled().equals("0")) {
			multipoint_cancel_iv.setVisibility(View.GONE);
		}

		oldHDDId = Integer.parseInt(scheduleInfo.gethDDId());
	}

	/**
	 * 根据类型初始化时间
	 */
	private void initTimeByType() {
		// timeType 1, 2 and 3 select the windows 6:00–12:30, 13:00–18:30 and 19:00–23:30, built
		// from today's date.
		Date nowDate = new Date();
		switch (timeType) {
		case 1:
			startDate = MyUtils.getDate(nowDate, 6, 0);
			endDate = MyUtils.getDate(nowDate, 12, 30);
			time_title_tv.setText("上午出诊时间");
			break;
		case 2:
			startDate = MyUtils.getDate(nowDate, 13, 0);
			endDate = MyUtils.getDate(nowDate, 18, 30);
			time_title_tv.setText("下午出诊时间");
			break;
		case 3:
			startDate = MyUtils.getDate(nowDate, 19, 0);
			endDate = MyUtils.getDate(nowDate, 23, 30);
			time_title_tv.setText("晚上出诊时间");
			break;
		default:
			break;
		}
		MyLog.log("startDate:" + startDate);
		MyLog.log("endDate:" + endDate);
	}

	@Override
	public void setupView() {
		setTitle("排班设置");
		multipoint_select_product_ll = findViewById(R.id.multipoint_select_product_ll);
		multipoint_hospital_name_ll = findViewById(R.id.multipoint_hospital_name_ll);
		multipoint_start_time_ll = findViewById(R.id.multipoint_start_time_ll);
		multipoint_end_time_ll = findViewById(R.id.multipoint_end_time_ll);
		hospitalName_tv = (TextView) findViewById(R.id.hospitalName_tv);
		startTime_tv = (TextView) findViewById(R.id.startTime_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		chargeNumber_et = (EditText) findViewById(R.id.chargeNumber_et);
		freeNumber_et = (EditText) findViewById(R.id.freeNumber_et);
		// An empty amount is shown as "0", with the cursor placed at its end.
		if (freeNumber.equals("")) {
			freeNumber = "0";
		}
		freeNumber_et.setText(freeNumber);
		freeNumber_et.setSelection(freeNumber.length());// 将光标移到最后
		if (chargeNumber.equals("")) {
			chargeNumber = "0";
		}
		chargeNumber_et.setText(chargeNumber);
		chargeNumber_et.setSelection(chargeNumber.length());// 将光标移到最后

		hospitalName_tv.setText(hospitalName);
		startTime_tv.setText(startTime);
		endTime_tv.setText(endTime);
		// From here on productName holds "免费", which is also what gets passed to the product
		// picker.
		if (productName.equals("请选择")) {
			productName = "免费";
		}
		price_tv.setText(productName);
	}

	@Override
	public void reFreshData(Intent data) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.multipoint_start_time_ll) {
			startSelectTime(startTime, REQUESTCODE_START_TIME);
		} else if (id == R.id.multipoint_end_time_ll) {
			startSelectTime(endTime, REQUESTCODE_END_TIME);
		} else if (id == R.id.multipoint_hospital_name_ll) {
			intent = new Intent();
			intent.putExtra("selectName", hospitalName);
			intent.setClass(activity, SelectMultipointActivity.class);
			startActivityForResult(intent, REQUESTCODE_GET_HOSPITAL);
		} else if (id == R.id.multipoint_cancel_iv) {
			MyUtils.myWhetherEnterCancel(activity, "确认取消出诊", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The suizhen type tells the server isScheduled 0. The schedule type only
					// clears the cached info and returns.
					switch (type) {
					case TYPE_SUIZHEN_PAGE:
						changeScheduleStatus(0);
						break;
					case TYPE_SCHEDULE_PAGE:// 排班界面点击取消则清空本次排班并返回
						scheduleInfo.sethDDId("-1");
						scheduleInfo.setIsScheduled("0");
						scheduleInfo.setHospitalName("");
						setResult(RESULT_OK);
						finish();
						break;
					}
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}, "确认", "关闭");
		} else if (id == R.id.multipoint_comit_iv) {
			// verifyTime shows its own message on failure; only a verifyData failure shows the
			// hint dialog.
			if (verifyTime()) {
				if (verifyData()) {
					switch (type) {
					case TYPE_SUIZHEN_PAGE:
						changeScheduleStatus(1);
						break;
					case TYPE_SCHEDULE_PAGE:
						setResult(RESULT_OK);
						finish();
						break;
					}
				} else {
					MyUtils.MyWhetherHint(activity, "请按要求完善排班设置");
				}
			}
		} else if (id == R.id.multipoint_select_product_ll) {
			intent = new Intent();
			intent.putExtra("productName", productName);
			intent.setClass(activity, SelectProductActivity.class);
			startActivityForResult(intent, REQUESTCODE_GET_PRODUCT);
		}
	}

	/**
	 * 检测时间是否符合规则
	 *
	 * @return 结束时间晚于开始时间时为true
	 */
	private boolean verifyTime() {
		boolean valid = true;
		// Both times are placed on the same fixed date, so only the time of day is compared.
		Date startDate = MyUtils.getDateFromStr("1970-01-01 " + startTime + ":00", "yyyy-MM-dd HH:mm:ss");
		Date endDate = MyUtils.getDateFromStr("1970-01-01 " + endTime + ":00", "yyyy-MM-dd HH:mm:ss");
		// An end of "00:00" is moved to the next day, so 19:00–00:00 passes while 19:00–18:00
		// fails.
		if (endTime.equals("00:00")) {
			endDate = MyUtils.getNextDay(endDate, 1);// 如果结束时间是凌晨
		}
		// Equal start and end times are also rejected.
		if (startDate.getTime() >= endDate.getTime()) {
			t("结束时间请晚于开始时间");
			valid = false;
		}
		return valid;
	}

	private boolean verifyData() {
		boolean valid = false;

		// Needs a chosen hospital and both amount fields filled. A blank field gets focus and the
		// method returns false.
		if (hDDId != -1) {
			if (TextUtils.isEmpty(chargeNumber_et.getText().toString())) {
				chargeNumber_et.requestFocus();
			} else {
				chargeNumber = chargeNumber_et.getText().toString();
				if (TextUtils.isEmpty(freeNumber_et.getText().toString())) {
					freeNumber_et.requestFocus();
				} else {
					freeNumber = freeNumber_et.getText().toString();
					// The cached info is changed only when all checks pass.
					setComitDate();
					valid = true;
				}
			}
		}
		return valid;
	}

	/**
	 * Writes the screen state into the cached schedule object, including productId "-1" when no
	 * product is chosen, and marks it scheduled.
	 */
	private void setComitDate() {
		scheduleInfo.sethDDId(hDDId + "");
		scheduleInfo.setStartTime(startTime + ":00");
		scheduleInfo.setEndTime(endTime + ":00");

		scheduleInfo.getPriceList().get(0).setAmount(freeNumber);
		scheduleInfo.getPriceList().get(0).sethDDSAmountId(getFreehDDSAmountId);// 免费的

		scheduleInfo.getPriceList().get(1).sethDDSAmountId(getMoneyhDDSAmountId);// 收费的
		scheduleInfo.getPriceList().get(1).setAmount(chargeNumber);
		scheduleInfo.getPriceList().get(1).setProductId(productId + "");

		scheduleInfo.setHospitalName(hospitalName);
		scheduleInfo.setIsScheduled("1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_START_TIME:
				startTime = data.getStringExtra("selectTime");
				startTime_tv.setText(startTime);
				break;
			case REQUESTCODE_END_TIME:
				endTime = data.getStringExtra("selectTime");
				endTime_tv.setText(endTime);
				break;
			case REQUESTCODE_GET_HOSPITAL:
				hospitalName = data.getStringExtra("selectName");
				// If the picker returns no id, the hospital becomes unselected (-1).
				hDDId = data.getIntExtra("hDDId", -1);
				hospitalName_tv.setText(hospitalName);
				break;
			case REQUESTCODE_GET_PRODUCT:
				productName = data.getStringExtra("productName");
				productId = data.getIntExtra("productId", -1);
				price_tv.setText(productName);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * type here is the request code, which decides whether the result fills startTime or endTime.
	 */
	private void startSelectTime(String selectTime, int type) {
		Intent intent = new Intent();
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.putExtra("selectTime", selectTime);
		intent.setClass(activity, SelectTimeActivity.class);
		startActivityForResult(intent, type);
	}
}
