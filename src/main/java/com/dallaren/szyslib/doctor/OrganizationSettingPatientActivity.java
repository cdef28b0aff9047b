/*
 * Lets the doctor identified by Constant.USERID change two settings for one organization patient:
 * membership in the patient's chat group and the patient's collect flag. It also lets the doctor
 * add the patient to their own patients or remove the patient from the organization. The starting
 * flags come in as intent extras and are held in mes and sig, while the two switches only record
 * their new state in mes2 and sig2. Nothing about the switches is sent until the user leaves
 * through the top back image or the Back key, which then posts the changes. Each request carries a
 * code from 1 to 4, and succes, fail and fail1 branch on that code.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.Switch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationSettingPatientActivity extends BaseActivity implements
	View.OnClickListener {
	/**
	 * mes and sig hold the starting group and collect flags, "1" or "0", as passed in, and are
	 * never reassigned, so leaving can compare the switches against them.
	 */
	private String mes;
	private String sig;
	private String easemobGroupId;
	private String organizationId;
	private String patientId;
	private ImageView top_back_img;
	private Switch message;
	private Switch sign;
	/**
	 * mes2 and sig2 follow the switches as "1" or "0"; they start as copies of mes and sig, so an
	 * untouched switch reads as no change.
	 */
	private String mes2;
	private String sig2;
	private boolean isSend;
	/**
	 * The collect flag that addCollect posts; it starts as sig and is overwritten only when the
	 * sign switch ends on the other value.
	 */
	private String isCollect;
	private ImageView iv_add_to_my_patient;
	private ImageView iv_remove_patient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_setting_patient);
		// The views must be bound before infi sets the switches' checked state.
		setepView();
		infi();

	}

	public void infi() {
		mes = getIntent().getStringExtra("message");
		sig = getIntent().getStringExtra("sign");
		mes2 = mes;
		sig2 = sig;
		easemobGroupId = getIntent().getStringExtra("easemobgroupid");
		organizationId = getIntent().getStringExtra("organizationId");
		patientId = getIntent().getStringExtra("patientId");
		// Any value other than "1", including a missing extra, shows the switch off.
		if("1".equals(mes)){ // 加群
			message.setChecked(true);
		}else{ // 未加群
			message.setChecked(false);
		}
		isCollect=sig;
		if("1".equals(sig)){ // 收藏了
			sign.setChecked(true);
		}else{ // 未收藏
			sign.setChecked(false);
		}
	}
	@Override
	public void fail(int arg1, String json) {
		super.fail(arg1, json);
		if (arg1 == 1) { // 收藏失败时仍允许离开
			finish();
		}
		// finish only schedules the close, so the errorMessage is still logged below; a body that
		// is not JSON throws at the JSONObject step and is printed instead.
		try {
			JSONObject jb = new JSONObject(json);
			String str = ParseJson.parserDataByKey(json, "errorMessage");
			MyLog.i("访问失败", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setepView() {
		setTitle("机构号患者设置");
		top_back_img = (ImageView) findViewById(R.id.top_back_img);
		message = (Switch) findViewById(R.id.select_add_message);
		sign = (Switch) findViewById(R.id.select_add_sign);
		iv_add_to_my_patient=(ImageView) findViewById(R.id.iv_add_to_my_patient);
		iv_remove_patient=(ImageView) findViewById(R.id.iv_remove_patient);
		iv_add_to_my_patient.setOnClickListener(this);
		iv_remove_patient.setOnClickListener(this);
		top_back_img.setOnClickListener(this);
		// These listeners only note the new state as "1" or "0"; no request is sent while the
		// switches are toggled.
		message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mes2 = "1";
				} else {
					mes2 = "0";
				}
			}
		});
		sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 1 加入
					sig2 = "1";
				} else {
					sig2 = "0";
				}
			}
		});

	}

	// 退出群
	public void exitMessage() {
		// Posts the doctor id and group id under request code 4, which succes has no case for, so
		// the reply only reaches the base class.
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.QUIT_EASEMOB_GROUP, 4, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", easemobGroupId);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);

		task.getData(data, true);
	}

	// 加群
	public void jionMessage() {
		// Same body and request code as exitMessage; only the URL differs.
		MyAsyncTask task = new MyAsyncTask(handler, this);
		task.setParameter(URLCommd.JOIN_EASEMOB_GROUP, 4, "POST");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", easemobGroupId);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);

		task.getData(data, true);
	}

	// 收藏
	public  void addCollect() {

		// Request code 1 is the only one whose result, success or failure, finishes this screen.
		// Closing therefore waits on this request.
		MyAsyncTask task_add_collect = new MyAsyncTask(activity,
				URLCommd.CHANGE_ORGANIZATION_COLLECT_STATUS, 1, handler, "POST");

		// patientId and isCollect are parsed to int, so both must be decimal strings such as "12"
		// and "1"; the body is sent as jsonReq= followed by the JSON text.
		JSONObject obj = new JSONObject();
		try {
			obj.put("organizationId", organizationId);
			obj.put("doctorId", Constant.USERID);
			obj.put("patientId", Integer.parseInt(patientId));
			obj.put("isCollect", Integer.parseInt(isCollect));

		
			
			String data = "jsonReq=" + obj.toString();
			task_add_collect.getData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//把患者添加到我的患者
	public void addPatientToMy(){
		// Here patientId goes as a string, unlike addCollect, which sends it as a number; a
		// success only shows a toast and keeps the screen open.
		MyAsyncTask task_add_patient=new MyAsyncTask(activity, URLCommd.ADD_MYPATIENT_BYPATIENTID, 2, handler,"POST");
		JSONObject obj=new JSONObject();
		try {
			obj.put("doctorId", Constant.USERID);
			obj.put("patientId", patientId);
			String data= "jsonReq="+obj.toString();
			
			task_add_patient.getData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//删除机构患者
	public void delPatient(){
		// Reached only from the confirm button of the dialog in onClick; a success returns
		// RESULT_OK to the caller and closes the screen.
		MyAsyncTask task_del_patient=new MyAsyncTask(activity, URLCommd.DEL_ORGANIZATION_PATIENT, 3, handler,"POST");
		JSONObject obj=new JSONObject();
		try {
			obj.put("organizationId",organizationId );
			obj.put("patientId", patientId);
			obj.put("doctorId", Constant.USERID);
			String data="jsonReq="+obj.toString();
			task_del_patient.getData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succes(int arg1, String json) {
		super.succes(arg1, json);
		// Code 4, a group join or exit, has no case, so only the collect and patient requests lead
		// to any action here.
		switch (arg1) {
		case 1: // 收藏
			
			finish();
			break;
		case 2:
			t("添加成功");
			break;
		case 3: 
			t("移除成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void fail1(int arg1, String obj) {
		// Same handling as fail, for the base class's other failure callback.
		super.fail1(arg1, obj);
		if (arg1 == 1) { // 收藏失败时仍允许离开
			finish();
		}

		try {
			JSONObject jb = new JSONObject(obj);
			String str = ParseJson.parserDataByKey(obj, "errorMessage");
			MyLog.i("访问失败", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_add_to_my_patient){
			addPatientToMy();
		}else if(v.getId()==R.id.iv_remove_patient){
			// Removal asks once more in a dialog; the cancel button does nothing but dismiss it.
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setTitle("是否移除该病人");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delPatient();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder.show();
		}else if(v.getId()==R.id.top_back_img){
			// Example: started in the group (mes "1") and switched off (mes2 "0") posts an exit;
			// started out ("0") and switched on posts a join; if mes is neither value, no group
			// request is made.
			if ("1".equals(mes)) {
				if ("0".equals(mes2)) {
					exitMessage();// 0不加
				}
			} else if ("0".equals(mes)) {
				if ("1".equals(mes2)) {
					jionMessage();// 1加
				}
			}

			// Only a real change rewrites isCollect, e.g. sig "0" with sig2 "1" makes it "1";
			// otherwise it keeps the value set in infi.
			if ("1".equals(sig)) {
				if ("0".equals(sig2)) {
					isCollect="0";// 不加
				}
			} else if ("0".equals(sig)) {
				if ("1".equals(sig2)) {
					isCollect="1";// 加
				}
			}
			// Always sent, even with no change, because its result is what closes the screen.
			addCollect();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if ("1".equals(mes)) {
			if ("0".equals(mes2)) {
				exitMessage();// 0不加
			}
		} else if ("0".equals(mes)) {
			if ("1".equals(mes2)) {
				jionMessage();// 1加
			}
		}

		if ("1".equals(sig)) {
			if ("0".equals(sig2)) {
				isCollect="0";// 不加
			}
		} else if ("0".equals(sig)) {
			if ("1".equals(sig2)) {
				isCollect="1";// 加
			}
		}
		addCollect();
		
	}

}
