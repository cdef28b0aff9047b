/*
 * Add or edit form for one of the current doctor's practice points (hospital, department, ward,
 * phone, note). Edit mode comes from the "isEditMode" extra, and the entry to edit is read from
 * myApplication.cacheMap under HDD_INFO. Hospital and department are picked in SelectListActivity,
 * which answers through local broadcasts rather than an activity result. The receiver updates
 * hospitalId and deptId; for a newly typed name it first posts a create request, and succes fills
 * in the returned id. Every request goes through MyAsyncTask with the shared handler, and a
 * successful add or edit sets RESULT_OK and finishes.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import org.json.JSONObject;

/**
 * 类功能描述:修改添加多点执业信息
 */
public class MultipointAddHDDActivity extends BaseActivity {
	
	private EditText	hddinfo_note;		/**	备注	*/
	
	private EditText	hddinfo_tel;		/**	电话	*/
	private EditText	clinicName_et;		/**	病区	*/
	
	private TextView	me_info_hospital;	/**	医院	*/
	private TextView	me_info_dept_select;/**	科室	*/
	
	private View 		doctor_me_hospital_ll;
	private View 		doctor_me_dept_ll;
	private ImageView	add_hddinfo_comit;
	
	private TextView	title_tv;
	
	private static IntentFilter filter = null;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver receiver = null;
	
	/**
	 * Request codes given to MyAsyncTask and matched in succes to tell the four POST replies
	 * apart.
	 */
	private static final int	ADD_FINISH	= 1;
	private static final int	ADD_HOSPITAL	= 2;
	private static final int	ADD_DEPT	= 3;
	private static final int	EDIT_FINISH	= 4;
	
	/**
	 * -2 means no department; it is sent as-is in the add request when nothing is picked or the
	 * picker reports -3.
	 */
	private int deptId = -2;
	/**
	 * -1 blocks adding, both before any pick and while a newly typed hospital is still being
	 * created on the server.
	 */
	private int hospitalId = -1;
	
	private HDDInfo	hDDInfo;
	private boolean isEditMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hddinfo);
		
		// Edit mode needs the caller to have stored the entry under HDD_INFO first, as
		// MultipointDoctorActivity does on item click, since the fill-in below dereferences it.
		hDDInfo = (HDDInfo) myApplication.cacheMap.get(HDD_INFO);
		isEditMode = getIntent().getBooleanExtra("isEditMode", false);
		
		hddinfo_note = (EditText) findViewById(R.id.hddinfo_note);
		hddinfo_tel = (EditText) findViewById(R.id.hddinfo_tel);
		clinicName_et = (EditText) findViewById(R.id.clinicName_et);
		
		doctor_me_hospital_ll = findViewById(R.id.doctor_me_hospital_ll);
		doctor_me_dept_ll = findViewById(R.id.doctor_me_dept_ll);
		
		me_info_hospital = (TextView) findViewById(R.id.me_info_hospital);
		me_info_dept_select = (TextView) findViewById(R.id.me_info_dept_select);
		
		add_hddinfo_comit = (ImageView) findViewById(R.id.add_hddinfo_comit);
		
		title_tv = (TextView) findViewById(R.id.top_title);		
		title_tv.setText("医院");
		
		// Prefill from the cached entry; a missing department name shows the hint string instead
		// of an empty label.
		if (isEditMode) {
			me_info_hospital.setText(hDDInfo.getHospitalName());
			if (!TextUtils.isEmpty(hDDInfo.getDeptName())) {
				me_info_dept_select.setText(hDDInfo.getDeptName());
			} else {
				me_info_dept_select.setText(R.string.dept_hint);
			}
			hddinfo_note.setText(hDDInfo.getNote());
			hddinfo_tel.setText(hDDInfo.getPhoneNum());
			clinicName_et.setText(hDDInfo.getClinicName());
		}
		
		SelectListActivity.isAddNew = true;
		
		// Hospital and department are fixed in edit mode because the update request carries no
		// hospital or department id. The pick comes back as a broadcast, so plain startActivity is
		// enough.
		doctor_me_hospital_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isEditMode) {
					t("不可修改");
				} else {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.setClass(activity, SelectListActivity.class);
					startActivity(intent);
				}
			}
		});
		
		doctor_me_dept_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isEditMode) {
					t("不可修改");
				} else {
					Intent intent = new Intent();
					intent.putExtra("isIgnoreDept", true);
					intent.putExtra("type", 5);
					intent.setClass(activity, SelectListActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The phone is checked first, then edit vs. add is chosen. Adding also needs a real
		// hospitalId, so tapping before ADD_HOSPITAL has answered only shows a prompt.
		add_hddinfo_comit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (verify()) {
					if (isEditMode) {
						updateHospitalDeptDoctorInfo();//编辑执业点信息
					} else {
						if (hospitalId != -1) {
							addHospitalDeptDoctor();
						} else {
							t("请选择医院！");
						}
					}
				}
			}
		});
		
		setBroadcast();
		
	}

	/**
	 * 添加医院信息
	 */
	private void addHospital(int cityId, String hospitalName) {
		// The reply arrives in succes under ADD_HOSPITAL, which stores the new hospitalId.
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.Url + "addHospital", ADD_HOSPITAL, handler, "POST");
		String data = ParseJsonOut.parsJson(new String[] {"cityId", "hospitalName", "roleId"}, new Object[] {cityId, hospitalName, 2});
		tast.getData(data, true);
	}
	
	/**
	 * 添加科室信息
	 */
	private void addDept(String deptName) {
		// The reply arrives in succes under ADD_DEPT, which stores the new deptId.
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.Url + "addDept", ADD_DEPT, handler, "POST");
		String data = ParseJsonOut.parsJson(new String[] {"deptName", "roleId"}, new Object[] {deptName, 2});
		tast.getData(data, true);
	}
	
	/**
	 * 增加执业点
	 */
	private void addHospitalDeptDoctor() {
		// Unlike the other requests, the body is hand-built JSON sent as the single form field
		// jsonReq. If a put fails, the exception is only printed and the partial object is still
		// sent.
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.ADD_HOSPITAL_DEPT_DOCTOR, ADD_FINISH, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			json.put("clinicName", clinicName_et.getText().toString());
			json.put("hospitalId", hospitalId);
			json.put("note", hddinfo_note.getText().toString());
			json.put("phoneNum", hddinfo_tel.getText().toString());
			json.put("deptId", deptId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = "jsonReq=" + json.toString();
		tast.getData(data, true);
	}
	
	/**
	 * 修改执业点信息
	 */
	private void updateHospitalDeptDoctorInfo() {
		MyAsyncTask tast = new MyAsyncTask(activity, URLCommd.UPDATE_HOSPITAL_DEPT_DOCTORINFO, EDIT_FINISH, handler, "POST");
		// Only note, phone and ward are changed; hDDId names the entry, and every value is turned
		// into a string.
		String[] keys = {"doctorId", "hDDId", "note", "phoneNum", "clinicName"};
		String[] values = {Constant.USERID+"", hDDInfo.gethDDId()+"", hddinfo_note.getText().toString(), hddinfo_tel.getText().toString(), clinicName_et.getText().toString() };
		String data = ParseJsonOut.parsJson(keys, values);
		tast.getData(data, true);
	}
	
	/**
	 * 验证手机号码
	 */
	private boolean verify() {
		String telnumber = hddinfo_tel.getText().toString();
		if (!TextUtils.isEmpty(telnumber)) {
			if (!MyUtils.verifyTel(telnumber) && !MyUtils.verifyPhone(telnumber)) {
				t("请输入正确的手机或座机");
				return false;
			}
		}
		return true;
	}
	
	private void setBroadcast() {
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// DATA_ID -1 means a new name was typed: addDept runs, and deptId keeps its old
				// value until the reply. -3 clears it to -2, and any other id is taken directly. A
				// missing extra reads as 0.
				if (Constant.BROADCAST_SELECT_DEPT.equals(action)) {
					int id = intent.getIntExtra("DATA_ID", 0);
					String deptName = intent.getStringExtra("DATA_VALUE");
					MyLog.log("传入科室ID:" + id);
					MyLog.log("传入科室名称:" + deptName);
					if (id == -1) {
						addDept(deptName);
					} else if (id == -3) {
						deptId = -2;
					} else {
						deptId = id;
					}
					
				    me_info_dept_select.setText(deptName);
				} else if (Constant.BROADCAST_SELECT_HOSTPITAL.equals(action)) {
					int id = intent.getIntExtra("DATA_ID", 0);
					// The city id is used only when a new hospital has to be created.
					int cityId = intent.getIntExtra("dataId", -1);
					String hospitalName = intent.getStringExtra("DATA_VALUE");
					MyLog.log("传入医院ID:" + id);
					MyLog.log("传入医院名称:" + hospitalName);
					
					if (id == -1) {
						// Reset so a submit cannot reuse the previous hospital while the new one
						// is being created.
						hospitalId = -1;
						addHospital(cityId, hospitalName);
					} else {
						hospitalId = id;
					}
					
				    me_info_hospital.setText(hospitalName);
				}
			}
		};
		
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
		// receiver; onDestroy removes it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		filter = new IntentFilter(Constant.BROADCAST_SELECT_DEPT);
		filter.addAction(Constant.BROADCAST_SELECT_HOSTPITAL);
		broadcastManager.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
			case ADD_FINISH:
				t("添加完成");
				setResult(RESULT_OK);
				finish();
				break;
			case EDIT_FINISH:
				t("修改完成");
				setResult(RESULT_OK);
				finish();
				break;
				
			case ADD_HOSPITAL:
				hospitalId = Integer.parseInt(ParseJson.parserDataByKey(obj, "hospitalId"));
				break;

			case ADD_DEPT:
				deptId = Integer.parseInt(ParseJson.parserDataByKey(obj, "deptId"));
				break;
			default:
				break;
		}
	}

}
