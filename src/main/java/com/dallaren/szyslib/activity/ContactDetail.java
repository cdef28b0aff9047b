/*
 * Screen for creating a new contact, or for editing or deleting an existing one, chosen by the
 * isAdd extra. In edit mode the patient comes from the application cache and fills the fields; in
 * add mode the delete button is hidden and the commit button shows a done image. Commit either
 * validates every field and POSTs a new patient (code 1), or POSTs only the changed fields of the
 * cached patient (code 2). Delete asks for confirmation and sends a GET (code 3). All three
 * requests share one MyAsyncTask; any success shows a message and closes the screen, while a
 * failure only shows a message.
 */
package com.dallaren.szyslib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyDatePickerDialog;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.TimestampTool;
import com.dallaren.szyslib.util.ValidateUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 新建与编辑联系人
 * 
 */
public class ContactDetail extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private EditText et_name, et_mobile;
	private TextView me_info_sex_select, me_info_birthday_select;
	private ImageView back, me_info_iv_comit, me_info_iv_del;
	private Patient patient;
	private boolean hasData = false;
	private MyAsyncTask task;
	private String comitData = null;
	private boolean isAdd = false;
	private Patient addPatient;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_contact_detail);
		// setupView has to come before init, because init writes the cached patient into the views
		// that setupView looks up.
		setupView();
		init();
		setListener();
	}

	@Override
	public void init() {
		task = new MyAsyncTask(handler, this);
		isAdd = this.getIntent().getBooleanExtra("isAdd", false);
		if (!isAdd) {
			// Edit mode needs a Patient stored under PATIENT and a birthday of at least ten
			// characters. Only the first ten characters are shown, so 1990-05-01 12:00:00 becomes
			// 1990-05-01.
			patient = (Patient) myApplication.cacheMap.get(PATIENT);
			MyLog.i("DXQ", patient.toString());
			et_name.setText(patient.getPatientName());
			et_mobile.setText(patient.getMobilePhone());
			// Gender 0 shows 男 and any other value shows 女; verifyData and hasData map 男 back to 0
			// and anything else to 1.
			me_info_sex_select.setText(patient.getGender() == 0 ? "男" : "女");
			me_info_birthday_select.setText(patient.getBirthday().substring(0,
					10));
			title.setText(patient.getPatientName());
		} else {
			title.setText("新建预约人");
			me_info_iv_del.setVisibility(View.GONE);
			me_info_iv_comit.setImageResource(R.drawable.done_button);
		}
	}

	/**
	 * Checks the name, phone presence, phone format, birthday and sex in that order and stops at
	 * the first failure; only the phone-format failure shows a message here. It returns true only
	 * when every check passes, and addPatient then holds the name, phone, birthday and gender.
	 */
	private boolean verifyData() {
		boolean hasData = false;
		addPatient = new Patient();
		if (!ValidateUtil.isEmpty(ContactDetail.this, et_name, "姓名")) {
			addPatient.setPatientName(et_name.getText().toString());
			if (!ValidateUtil.isEmpty(ContactDetail.this, et_mobile, "电话")) {
				if (MyUtils.verifyPhone(et_mobile.getText().toString())) {
					addPatient.setMobilePhone(et_mobile.getText().toString());
					if (!ValidateUtil.isEmpty(ContactDetail.this,
							me_info_birthday_select, "请选择生日")) {
						addPatient.setBirthday(me_info_birthday_select.getText()
								.toString());
						if (!ValidateUtil.isEmpty(ContactDetail.this,
								me_info_sex_select, "请选择性别")) {
							addPatient.setGender(me_info_sex_select.getText()
									.toString().equals("男") ? 0 : 1);
							hasData = true;
						}
					}
				} else {
					t("手机号格式不正确");
				}
			}
		}
		return hasData;
	}

	@Override
	public void setListener() {
		et_name.setOnFocusChangeListener(mOnFocusChangeListener);
		et_mobile.setOnFocusChangeListener(mOnFocusChangeListener);
		back.setOnClickListener(this);
		me_info_sex_select.setOnClickListener(this);
		me_info_iv_comit.setOnClickListener(this);
		me_info_iv_del.setOnClickListener(this);
		me_info_birthday_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The date picked in the dialog is written straight into the birthday field.
				new MyDatePickerDialog(new MyDatePickerDialog.DateCallback() {

					@Override
					public void getDate(String date) {
						me_info_birthday_select.setText(date);
					}
				}, activity, me_info_birthday_select.getText().toString(), new Date()).showDialog();
			}
		});
	}

	@Override
	public void setupView() {
		et_name = (EditText) findViewById(R.id.me_info_name);
		et_mobile = (EditText) findViewById(R.id.me_info_tel);
		back = (ImageView) findViewById(R.id.top_back_img);
		me_info_sex_select = (TextView) findViewById(R.id.me_info_sex_select);
		me_info_iv_comit = (ImageView) findViewById(R.id.me_info_iv_comit);
		me_info_birthday_select = (TextView) findViewById(R.id.me_info_birthday_select);
		title = (TextView) findViewById(R.id.top_title);
		me_info_iv_del = (ImageView) findViewById(R.id.me_info_iv_del);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_img) {
			finish();
		} else if (v.getId() == R.id.me_info_iv_del) {
			detPatient();
		} else if (v.getId() == R.id.me_info_sex_select) {
			selectSex();
		} else if (v.getId() == R.id.me_info_iv_comit) {
			// The same commit button creates in add mode and updates in edit mode.
			if (isAdd)
				addPatient();
			else
				updatePatient();
		}
	}

	private void detPatient() {
		MyUtils.MyWhether(this, "确定要删除吗?", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reachable only in edit mode, since add mode hides the delete button, so patient
				// is set here.
				task.setParameter(URLCommd.DEL_USER_PATIENT + "&patientId="
						+ patient.getPatientId(), 3, "GET");
				task.getData(null, true);
			}
		});
	}

	private void addPatient() {
		if (verifyData()) {
			// The user id is attached only after validation, and the patient is sent as a jsonReq
			// form parameter.
			addPatient.setUserId(Constant.USERID);
			task.setParameter(URLCommd.ADDUSERPATIENT, 1, "POST");
			String data = "jsonReq="
					+ ParseJsonOut.parsJsonFromObject(addPatient);
			task.getData(data, true);
		}
	}

	private void updatePatient() {
		// When nothing changed and the phone is empty, unchanged or valid, the screen shows a
		// no-change message and closes.
		String mobile = et_mobile.getText().toString();
		if (hasData()) {
			task.setParameter(URLCommd.SET_USER_PATIENT, 2, "POST");
			task.getData(comitData, true);
		} else if (!StringUtil.notEmpty(mobile)
				|| mobile.equals(patient.getMobilePhone())
				|| MyUtils.verifyPhone(mobile)) {
			t("没有修改资料！");
			finish();
		}
	}

	/**
	 * 判断数据是否有修改，确定是否有修改请求
	 */
	private boolean hasData() {
		// Builds a request holding patientId plus only the fields that are non-empty and differ
		// from the cached patient. For example, changing only the name gives
		// jsonReq={"patientId":…,"patientName":"new name"}. Empty fields are skipped rather than
		// cleared. The result goes into comitData, which updatePatient then sends.
		try {
			JSONObject data = new JSONObject();
			String name = et_name.getText().toString();
			String mobile = et_mobile.getText().toString();
			String birthday = me_info_birthday_select.getText().toString();
			String sex = me_info_sex_select.getText().toString();
			data.put("patientId", patient.getPatientId());
			if (StringUtil.notEmpty(name)) {
				if (!name.equals(patient.getPatientName())) {
					hasData = true;
					data.put("patientName", name);
				}
			}
			if (StringUtil.notEmpty(mobile)) {
				if (!mobile.equals(patient.getMobilePhone())) {
					if (MyUtils.verifyPhone(mobile)) {
						hasData = true;
						data.put("mobilePhone", mobile);
					} else {
						t("手机号格式不正确！");
						// Returning false sends nothing; updatePatient sees the invalid phone and
						// keeps the screen open.
						return false;
					}
				}
			}
			if (StringUtil.notEmpty(birthday)) {
				if (!birthday.equals(patient.getBirthday().substring(0, 10))) {
					hasData = true;
					data.put("birthday", birthday);
				}
			}
			if (StringUtil.notEmpty(sex)) {
				if (!sex
						.equals(patient.getGender() == 0 ? "男"
								: "女")) {
					hasData = true;
					data.put("gender", sex.equals("男") ? 0 : 1);
				}
			}
			if (hasData) {
				comitData = "jsonReq=" + data;
				MyLog.i("DXQ", "更新参数:" + data);
			} else {
				return false;
			}
		} catch (Exception e) {
			// If building the JSON throws, the error is printed and the method still returns true.
			e.printStackTrace();
		}
		return true;
	}

	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择性别:");
		builder.setItems(new String[] { "男", "女", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which表示你点击的第几个
						switch (which) {
						case 0:
							me_info_sex_select.setText("男");
							break;
						case 1:
							me_info_sex_select.setText("女");
							break;
						// Index 2 is the cancel item, which closes the dialog without touching the
						// field.
						case 2:
							dialog.dismiss();
							break;
						default:
							break;
						}

					}
				});
		builder.create().show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LayoutInflater factory = LayoutInflater.from(this);
			final LinearLayout layout1 = (LinearLayout) factory.inflate(
					R.layout.date_dialog, null);
			final DatePicker datePicker = (DatePicker) layout1
					.findViewById(R.id.date);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请选择生日");
			dialog.setView(layout1);

			String strDate;

			// The placeholder 请选择 means no date has been chosen yet, so the picker starts at
			// today.
			if (me_info_birthday_select.getText().toString().equals("请选择")) {
				strDate = TimestampTool.getCurrentDate();
			} else {
				strDate = me_info_birthday_select.getText().toString().trim();
			}

			if (strDate != null && !strDate.equals("")) {
				// Only the part before the first space is parsed. 1990-5-1 gives year 1990, month
				// index 4 because DatePicker months start at 0, and day 1. The text must be three
				// dash-separated numbers, or parseInt throws.
				String[] sdte = strDate.split(" ")[0].split("-");
				datePicker.init(Integer.parseInt(sdte[0]),
						Integer.parseInt(sdte[1]) - 1,
						Integer.parseInt(sdte[2]), null);
			}
			dialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The month is shifted back up by one and no zero padding is added, so
							// picking 1 May 1990 writes 1990-5-1.
							final String strDamTime = datePicker.getYear()
									+ "-" + (datePicker.getMonth() + 1) + "-"
									+ datePicker.getDayOfMonth();
							me_info_birthday_select.setText(strDamTime);
						}
					});

			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});

			dialog.create().show();
		}
		// Returning false lets the touch continue to the view's normal handling.
		return false;
	}

	@Override
	public void succes(int what, String response) {
		super.succes(what, response);
		switch (what) {
		case 1:
			t("添加成功！");
			break;
		case 2:
			t("修改成功！");
			break;
		case 3:
			t("删除成功！");
			break;
		default:
			break;
		}
		// Every success code, including ones not listed above, closes the screen.
		finish();
	}

	@Override
	public void fail(int what, String response) {
		// A failure keeps the screen open with the entered data intact.
		t("操作失败！");
	}
}
