/*
 * Lets a doctor pick which of their phone numbers takes calls, using three server requests that
 * share one handler and are told apart by the type code given to MyAsyncTask. Type 1 loads the
 * number list and reveals the footer. Type 2 adds a number typed into the footer dialog and then
 * reloads. Type 3 sets the tapped number as default and returns it to the caller. onCreate runs
 * init before setupView because setupView binds the adapter that init builds, and runs setupView
 * before setListener because the listeners need the inflated views.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.CallInfoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.CallInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CallPhoneNumList extends BaseActivity {
	private View footView;

	private CallInfoAdapter adapter;

	private List<CallInfo> list;

	private ListView call_phone_list_lv;

	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_phone_num_list);
		init();
		setupView();
		setListener();
		getDoctorPhoneNumList();
		setDatil();
	}

	/**
	 * Zeros the default flag on each entry in list before the click handler flags the tapped row.
	 */
	private void clearAll() {
		for (CallInfo callInfo : list) {
			callInfo.setIsDefault(0);
		}
	}

	@Override
	public void setListener() {
		call_phone_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clearAll();
				// Kept in a field because the type 3 success branch puts it into the result intent
				// once the server answers.
				phoneNumber = ((CallInfo) adapter.getItem(position))
						.getPhoneNum();
				changeDefaultDoctorPhoneNum(phoneNumber);
				((CallInfo) adapter.getItem(position)).setIsDefault(1);
				adapter.notifyDataSetChanged();
			}
		});

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtils.MyWhetherEditText(activity, "电话", new MyCallBack() {

					@Override
					public void receiveData(Object obj) {
					}

					@Override
					public void enterEditText(EditText edt) {
						String s = edt.getText().toString();
						// Blank input is dropped silently; other input that fails verify gets a
						// toast from verify and is not sent.
						if (StringUtil.notEmpty(s)) {
							if (verify(s)) {
								addDoctorPhoneNum(s);
							}
						}
					}
				}, "请输入座机或者手机号");
			}
		});
	}

	/**
	 * Accepts the text if either the landline check or the mobile check passes; only when both
	 * fail does it show the format error and return false.
	 */
	private boolean verify(String s) {
		boolean flag = true;
		if (MyUtils.verifyTelephone(s)) {
			flag = true;
		} else if (MyUtils.verifyPhone(s)) {
			flag = true;
		} else {
			flag = false;
			t("格式错误,请输入座机或者手机号");
		}
		return flag;
	}

	@Override
	public void init() {

		list = new ArrayList<CallInfo>();
		adapter = new CallInfoAdapter(activity, list);
		setDatil();
	}

	/**
	 * Falls back to a default when no entry is flagged: temp counts the entries whose flag is 0,
	 * and only when it reaches list.size() (for example 3 of 3) are the entries whose number
	 * equals Constant.USER_NAME flagged 1. If any entry has a nonzero flag, nothing changes.
	 */
	private void setDatil() {
		int temp = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsDefault() != 0) {
				continue;
			} else {
				++temp;
				if (temp == list.size()) {
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).getPhoneNum()
								.equals(Constant.USER_NAME)) {
							list.get(k).setIsDefault(1);
						}
					}
				}
			}
		}
	}

	@Override
	public void setupView() {
		footView = View.inflate(activity, R.layout.item_patient_group_foot,
				null);
		// Stays hidden until the first list arrives in the type 1 branch of succes.
		footView.setVisibility(View.GONE);
		TextView textView = (TextView) footView.findViewById(R.id.foot_text);
		textView.setText("新电话");
		call_phone_list_lv = (ListView) findViewById(R.id.call_phone_list_lv);
		call_phone_list_lv.addFooterView(footView);
		call_phone_list_lv.setAdapter(adapter);
		setTitle("选择接听号码");
	}

	/**
	 * 添加医生电话号码
	 * 
	 * @param phoneNum
	 */
	private void addDoctorPhoneNum(String phoneNum) {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.ADD_DOCTOR_PHONE_NUM, 2, handler, "POST");
		// Dashes are removed before sending, so 0411-1234567 is posted as 04111234567.
		String json = ParseJsonOut.parsJson(new String[] { "phoneNum",
				"doctorId" }, new String[] { phoneNum.replaceAll("-", ""),
				Constant.USERID + "" });
		task.getData(json, true);
	}

	/**
	 * 获取医生的电话号码列表
	 */
	private void getDoctorPhoneNumList() {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.GET_DOCTOR_PHONE_NUM_LIST, 1, handler,
				"GET");
		String param = "doctorId=" + Constant.USERID;
		task.getData(param);
	}

	/**
	 * 设置默认的号码
	 * 
	 * @param phoneNum
	 */
	private void changeDefaultDoctorPhoneNum(String phoneNum) {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.CHANGE_DEFAULT_DOCTOR_PHONE_NUM, 3, handler,
				"POST");
		String json = ParseJsonOut.parsJson(new String[] { "phoneNum",
				"doctorId" }, new String[] { phoneNum, Constant.USERID + "" });
		task.getData(json, true);
	}

	@Override
	public void succes(int type, String result) {
		switch (type) {
		case 1:
			list = ParseJson.parserData(result, CallInfo.class, "list");
			setDatil();
			adapter.updateData(list);
			footView.setVisibility(View.VISIBLE);
			break;
		case 2:
			getDoctorPhoneNumList();
			break;
		case 3:

			Intent intent = new Intent();
			intent.putExtra("phoneNumber", phoneNumber);
			// Returns the number saved by the item click, under the extra key phoneNumber.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
