/*
 * Shows one patient's record to a doctor and lets the doctor chat with, call, regroup, rename,
 * remove or add that patient. init reads the intent extras. A "type" of 1 first asks the server
 * for the invitation response status; that reply decides the layout mode and whether the full
 * my-patient detail or the basic patient detail is fetched. Types 2 to 5 fetch the my-patient
 * detail directly. Each reply arrives in succes, keyed by its request flag, and each detail reply
 * triggers the plan-list request, whose reply fills the views through setdata and setLayout and
 * stores patientPlans. Most click handlers read the shared patient, patientId and patientPlans
 * fields, so they depend on those replies having arrived.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PatientDetail;
import com.dallaren.szyslib.domain.PatientPlan;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopCallPhone;
import com.dallaren.szyslib.pop.PopPatientInfoSelect;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.Switch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PatientDetailActivity extends BaseActivity {

	/**
	 * Layout modes held in type, which setLayout switches on. The intent's "type" extra uses the
	 * same numbers, where 1 means the relation is still unknown and is resolved from the server.
	 */
	public static final int SET_LAYOUT_BY_STATUS = 1;
	public static final int SET_LAYOUT_ADD = 2;
	public static final int SET_LAYOUT_WAIT = 3;
	public static final int SET_LAYOUT_REJECT = 4;
	public static final int SET_LAYOUT_NOT_ACTIVITE = 5;

	/**
	 * Request flags handed to MyAsyncTask; succes and fail receive the same flag back and branch
	 * on it to know which request answered.
	 */
	public static final int INTNET_FLAG_GET_PATIENT = 1;// 获取患者详情
	public static final int INTNET_FLAG_GET_RESPONSE_STATUS = 2;// 获取患者邀请标志
	public static final int INTNET_FLAG_ADD_PATINET = 3;// 添加患者
	public static final int INTNET_FLAG_GET_MY_PATIENT = 4;// 获取我的患者详情
	public static final int INTNET_FLAG_CHANGE_NOTE = 5;
	public static final int INTNET_FLAG_DEL_PATIENT = 6;
	public static final int GET_MY_PATIENT_PLAN_LIST = 7;
	

	/**
	 * 等待响应
	 */
	public static final int RESPONSE_STATUS_WAIT = 1;// 待响应
	/**
	 * Server values of responseStatus. succes maps 2 to ADD or NOT_ACTIVITE depending on
	 * activeStatus, 1 to WAIT, and any other value, including 4, to REJECT.
	 */
	public static final int RESPONSE_STATUS_SUCCESS = 2;// 已通过
	public static final int RESPONSE_STATUS_REJECT = 3;// 已拒绝
	/** 未添加 未激活 */
	public static final int RESPONSE_STATUS_NOT_ADD = 4;


	/**
	 * Only the status and plan-list requests are kept here; the other requests use local tasks.
	 */
	private MyAsyncTask task;

	private View patient_plan_item_layout;

	private RelativeLayout patient_ques_item_layout;

	/**
	 * Stays null until the first detail reply is parsed, and the listeners and setdata dereference
	 * it.
	 */
	private PatientDetail patient;

	private View patient_info_layout;
	private View patient_info_layout_all;

	private TextView patient_info_name_tv;

	private TextView patient_info_kingname_tv;

	private TextView patient_info_date_tv;

	private TextView patient_info_sex_tv;

	private TextView patient_info_tel_tv;

	private ImageView patient_info_call_iv;
	
	private ImageView patient_info_sendmsg_iv;

	private ImageView patient_info_addnumber_iv;

	private ImageView patient_info_editname_iv;

	private ImageView patient_info_comit_iv;

	private View message_not_disturb;

	private Switch message_switch;

	private View patient_info_addnumber_layout;

	private View patient_info_comit_layout;

	private PopCallPhone callPhone;

	private View patient_info_order_layout;

	private View appoint_record_layout;

	private View diagnose_and_note_item_layout;

	private View patient_info_tel_layout;

	private View patient_info_detail_layout;

	private View patient_info_editkind_layout;

	private View patient_info_patient_name_layout;

	private TextView del_patient;

	private TextView top_title;

	/**
	 * Captured from the rename dialog through enterEditText so the watcher can roll its text back.
	 */
	private EditText myEditText;

	private String changText;

	/**
	 * Snapshot taken in beforeTextChanged, restored when an edit is rejected.
	 */
	private String myText;

	/**
	 * Set after a successful rename so that finish reports RESULT_OK to the caller.
	 */
	private boolean isRefresh = false;

	private int type = 0;

	private int responseStatus;

	private int patientId = 0;
	
	/**
	 * Defaults to 1 when the extra is absent; it is consulted only when the server says the
	 * invitation was accepted.
	 */
	private int activeStatus=-1;
	
	/**
	 * Null until the plan-list reply arrives; the plan item click reads its size to pick the next
	 * screen.
	 */
	private List<PatientPlan> patientPlans;
	
	/**
	 * When true, the send-message button closes this screen instead of opening a new chat.
	 */
	private boolean isClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_patient_info_1);
		setupView();
		setListener();
		init();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the call popup built by the call button when the user comes back, for example
		// from CallPhoneActivity.
		if(callPhone!=null){
			callPhone.dismiss();
		}
	}



	@Override
	public void setListener() {
		message_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores a per-patient flag keyed by the chat id; setdata reads the same key to
				// restore the switch.
				if (isChecked) {
					ShareUtils.saveBooleanByKey(patient.getEasemobId());
				}else {
					ShareUtils.removeBooleanByKey(patient.getEasemobId());
				}
			}
		});
		patient_info_sendmsg_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClose){
					finish();
				}else {
					int status=patient.getActiveStatus();
					// Status 2 here comes from the server record, not the intent extra; it blocks
					// chat and shows a hint suggesting a phone call instead.
					if(status==2){
						MyUtils.MyWhetherHint(activity, "邀请用户暂不能使用发消息，您可以尝试给患者打电话");
						return;
					}
					Intent in=new Intent(activity,ChatActivity.class);
					in.putExtra("toUserId", patient.getEasemobId());
					in.putExtra("title", patient.getNoteName());
					in.putExtra("patientId", patientId);
					startActivity(in);
				}
			}
		});
		diagnose_and_note_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId", patient.getPatientId());
				intent.setClass(activity, CasePatientMain.class);
				startActivity(intent);
			}
		});
		patient_info_call_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in callPhone only so onResume can dismiss it; the call itself happens in
				// CallPhoneActivity, started just below.
				callPhone = new PopCallPhone(activity, new MyCallBack() {

					@Override
					public void receiveData(Object obj) {

					}

					@Override
					public void enterEditText(EditText editText) {
					}
				}, patientId);
				Intent intent = new Intent();
				intent.putExtra("patientId", patientId);
				intent.setClass(activity, CallPhoneActivity.class);
				startActivity(intent);
			}
		});
		patient_info_comit_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMyPatientByPatientId();
			}
		});
		patient_info_editkind_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PatientGroupActivity.class);
				intent.putExtra("patientId", patientId);
				intent.putExtra("groupId", patient.getGroupId());
				// Request code 1 pairs with onActivityResult, which reloads the detail when the
				// group screen returns result code 1.
				startActivityForResult(intent, 1);
			}
		});
		patient_info_editname_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		del_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopPatientInfoSelect(activity, del_patient, new MyCallBack() {

					@Override
					public void receiveData(Object obj) {
						// Choice 1 opens the rename dialog; any other value goes to the removal
						// confirmation.
						int choice = (Integer) obj;
						if (choice == 1) {
							editName();
						} else {
							delPaient();
						}

					}

					@Override
					public void enterEditText(EditText editText) {
					}
				}).ShowPop();
			}
		});
		patient_info_addnumber_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, AddAppointActivity.class);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		});
		appoint_record_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, PatientRecordActivity.class);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		});
		patient_ques_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SuiZhenQuestionnaireActivity.class);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		});
		patient_plan_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId",patientId);
				// A patient with at least one plan opens the plan list, otherwise the plan
				// creation screen. The result comes back with the refresh request code, which
				// leads to reFreshData reloading the plans.
				if(patientPlans.size()>0){
					intent.setClass(activity, PlanPatientMainListActivity.class);
				}else{
					intent.setClass(activity, PlanPatientSelectCreateActivity.class);
				}
				startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});
	}
	@Override
	public void reFreshData() {
		// Reloading the plan list also re-runs setdata, so the whole screen is refreshed.
		super.reFreshData();
		getMyPatientPlanList();
	}
	

	private void delMyPatient() {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.DEL_MYPATIENT, INTNET_FLAG_DEL_PATIENT, handler, "POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("patientId", patient.getPatientId());
			obj.put("doctorId", Constant.USERID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The server expects a single form field named jsonReq that carries the JSON body.
		String data = "jsonReq=" + obj.toString();
		task.getData(data);
	}

	@Override
	public void init() {
		isClose=getIntent().getBooleanExtra("isClose", false);
		activeStatus=getIntent().getIntExtra("activeStatus", 1);
		
		type = getIntent().getIntExtra("type", 0);
		patientId = getIntent().getIntExtra("patientId", 0);
		// Type 1 resolves the relation first; types 2 to 5 load the my-patient detail; 0 or any
		// other value loads nothing, so the info layout stays hidden.
		switch (type) {
		case 1:
			getMyPatientStatus();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			getMyPatientDetail();
			break;
		}
	}


	private void delPaient() {
		// Removal needs confirmation, because a successful delete also deletes the local chat
		// conversation.
		MyUtils.MyWhether(this, "移除患者也会将正在进行的聊天一并移除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delMyPatient();
			}
		});
	}


	private void dailToPatient() {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.Url + "dailToPatient", GET_MY_PATIENT_PLAN_LIST, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			json.put("doctorId", Constant.USERID);
			json.put("patientId", patientId);
			json.put("doctorPhone", "");
		} catch (Exception e) {
		}
		String data = "jsonReq=" + json.toString();
		task.getData(data);
	}

	private void editName() {
		MyUtils.MyWhetherEditText(this, "请输入备注名", new MyCallBack() {

			@Override
			public void receiveData(Object obj) {
				MyLog.log("返回昵称:" + (String) obj);
				String name = ((String) obj);
				if (StringUtil.notEmpty(name)) {
					changeMyPatientNoteName(name);
				}
			}

			@Override
			public void enterEditText(EditText editText) {
				myEditText = editText;
			}
		}, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Takes the text from the edit offset to the end, i.e. the inserted characters
				// plus whatever follows them. For example, typing "c" between "a" and "b" gives
				// start 1, text "acb" and changText "cb".
				changText = s.toString().substring(start, (s.toString().length()));
				// Only growing text is validated, so deletions never trigger the illegal-character
				// check.
				if (s.toString().length() > myText.length()) {
					boolean isPass = verifyName(changText);
					if (!isPass) {
						t("非法字符");
						// Restores the pre-edit snapshot and moves the cursor to the end.
						setMyText();
					}
				}
			}

			private void setMyText() {
				myEditText.setText(myText);
				myEditText.setSelection(myEditText.getText().toString().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				myText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The limit is 12 as counted by SuizhenUtil.sumCount on the left-trimmed text;
				// past it, the text reverts to the last snapshot.
				if (SuizhenUtil.sumCount(StringUtil.leftTrim(s.toString())) > 12) {
					t("长度超出");
					setMyText();
				}
			}
		});
	}

	private boolean verifyName(String name) {
		return MyUtils.verifyChar(name);
	}


	/**
	 * 修改备注名
	 */
	private void changeMyPatientNoteName(String noteName) {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.CHANGE_MYPATIENT_NOTE_NAME, INTNET_FLAG_CHANGE_NOTE, handler, "POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("myPatientId", patient.getMyPatientId());
			// The server gets the left-trimmed name, while the title just below shows the name as
			// typed and is set before the reply arrives.
			obj.put("noteName", StringUtil.leftTrim(noteName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = "jsonReq=" + obj.toString();
		task.getData(data);
		top_title.setText(noteName);
	}

	/**
	 * 获取我的患者详情
	 */
	private void getMyPatientDetail() {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_MYPATIENT_DETAIL, INTNET_FLAG_GET_MY_PATIENT, handler, "GET");
		// GET requests pass their parameters as a query string instead of a jsonReq body.
		String data = "patientId=" + patientId + "&doctorId=" + Constant.USERID;
		task.getData(data);
	}

	/**
	 * 获取患者详情
	 */
	private void getPatientDetail() {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_PATIENT_DETAIL, INTNET_FLAG_GET_PATIENT, handler, "GET");
		String data = "patientId=" + patientId;
		task.getData(data);
	}

	/**
	 * 获取患者状态待响应已通过已拒绝
	 */
	private void getMyPatientStatus() {
		task = new MyAsyncTask(this, URLCommd.GET_MYPATIENT_STATUS, INTNET_FLAG_GET_RESPONSE_STATUS, handler, "GET");
		String data = "patientId=" + patientId + "&doctorId=" + Constant.USERID;
		task.getData(data, false);
	}
	/**
	 * 获取所有相关 计划任务
	 */
	private void getMyPatientPlanList() {
		task = new MyAsyncTask(this, URLCommd.GET_MY_PATIENT_PLAN_LIST, GET_MY_PATIENT_PLAN_LIST, handler, "GET");
		String data = "patientId=" + patientId + "&doctorId=" + Constant.USERID;
		task.getData(data);
	}
	/**
	 * 添加患者
	 */
	private void addMyPatientByPatientId() {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.ADD_MYPATIENT_BYPATIENTID, INTNET_FLAG_ADD_PATINET, handler, "POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("patientId", patientId);
			obj.put("doctorId", Constant.USERID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = "jsonReq=" + obj.toString();
		MyLog.log("addMyPatientByPatientId参数:" + data);
		task.getData(data);
	}

	@Override
	public void fail(int flag, String obj) {
		// A failed delete shows the shared Constant.MESSAGE in a dialog; other failures are
		// handled by BaseActivity.
		switch (flag) {
		case INTNET_FLAG_DEL_PATIENT:
			MyUtils.MyWhetherHint(activity, Constant.MESSAGE);
			break;

		default:
			super.fail(flag, obj);
			break;
		}
	}

	@Override
	public void finish() {
		// RESULT_OK is sent only after a rename; other paths set their own result before calling
		// finish.
		if (isRefresh)
			setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void succes(int flag, String json) {
		// The base handler runs before the flag-specific handling.
		super.succes(flag, json);
		switch (flag) {
		case INTNET_FLAG_GET_PATIENT:
			// The basic detail arrives under "patient", while the my-patient detail uses
			// "patientDetail".
			patient = ParseJson.parserObject(json, PatientDetail.class, "patient");
			getMyPatientPlanList();
			break;
		case INTNET_FLAG_GET_RESPONSE_STATUS:
			// Integer.parseInt throws NumberFormatException if the field is missing or not
			// numeric.
			responseStatus = Integer.parseInt(ParseJson.parserDataByKey(json, "responseStatus"));
			if (responseStatus == RESPONSE_STATUS_SUCCESS) {
				if(activeStatus==1){
					type = SET_LAYOUT_ADD;
				}else{
					type=SET_LAYOUT_NOT_ACTIVITE;
				}
				getMyPatientDetail();
			} else {
				if (responseStatus == RESPONSE_STATUS_WAIT) {
					type = SET_LAYOUT_WAIT;
					getPatientDetail();
				} else {
					type = SET_LAYOUT_REJECT;
					getPatientDetail();
				}
			}
			break;
		case INTNET_FLAG_ADD_PATINET:
			t("请求已发送");
			// Tells the caller to close as well once the add request has been sent.
			setResult(Constant.FINISH_ACTIVITY_RESULT);
			finish();
			break;
		case INTNET_FLAG_GET_MY_PATIENT:
			patient = ParseJson.parserObject(json, PatientDetail.class, "patientDetail");
			getMyPatientPlanList();
			break;
		case INTNET_FLAG_CHANGE_NOTE:
			t("修改成功");
			isRefresh = true;
			break;
		case INTNET_FLAG_DEL_PATIENT:
			// The local chat conversation is deleted before the screen closes with RESULT_OK.
			SuizhenUtil.deleteConversation(patient.getEasemobId());
			t("删除成功");
			setResult(RESULT_OK);
			finish();
			break;
		case GET_MY_PATIENT_PLAN_LIST:
			// setdata runs before patientPlans is replaced, which works because setdata does not
			// read the plan list.
			setdata();
			Type typeToken = new TypeToken<List<PatientPlan>>() {}.getType();
			// The "list" field is parsed by Gson into PatientPlan objects through a TypeToken,
			// which keeps the generic element type.
			patientPlans   = new Gson().fromJson(ParseJson.parserDataByKey(json, "list"), typeToken);
			MyLog.log("patientPlans.size:"+patientPlans.size());
			break;
		}
	}

	private void setdata() {
		// The title prefers the doctor's note name and falls back to the patient's own name.
		if (StringUtil.notEmpty(patient.getNoteName())) {
			top_title.setText(patient.getNoteName());
		} else {
			top_title.setText(patient.getPatientName());
		}
		patient_info_date_tv.setText(MyUtils.getDate(patient.getBirthday(), null));
		patient_info_sex_tv.setText(
				SuizhenUtil.getAgeGenderStr(patient.getPatientName(), patient.getBirthday(), patient.getGender()));
		patient_info_tel_tv.setText(patient.getMobilePhone());
		if (StringUtil.notEmpty(patient.getGroupName())) {
			patient_info_kingname_tv.setText(patient.getGroupName() + "");
		} else {
			patient_info_kingname_tv.setText("未分组");
		}
		setLayout();
		// This only turns the switch on; a stored false leaves the switch in whatever state it
		// already had.
		if(ShareUtils.getBooleanByKey(patient.getEasemobId())){
			message_switch.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1; that pair comes only from the group screen started in setListener.
		if (requestCode == 1 && resultCode == 1) {
			getMyPatientDetail();
		}
	}

	public void setLayout() {
		// BY_STATUS changes nothing. ADD shows the full management controls, WAIT disables the add
		// button with a waiting icon, REJECT hides the plus button, and NOT_ACTIVITE shows phone
		// and booking but hides the details. The info layout is made visible after any mode.
		switch (type) {
		case SET_LAYOUT_BY_STATUS:

			break;
		case SET_LAYOUT_ADD:
			message_not_disturb.setVisibility(View.VISIBLE);
			patient_info_editname_iv.setVisibility(View.VISIBLE);
			patient_info_editkind_layout.setVisibility(View.VISIBLE);
			patient_info_comit_layout.setVisibility(View.GONE);
			patient_info_order_layout.setVisibility(View.VISIBLE);
			del_patient.setVisibility(View.VISIBLE);
			// Shows the help page for accepted patients; the not-activated mode shows the invite
			// help instead.
			SuizhenUtil.showHelp(activity, ShareUtils.PASSED_HELP);
			break;
		case SET_LAYOUT_WAIT:
			patient_info_addnumber_layout.setVisibility(View.GONE);
			patient_info_comit_iv.setEnabled(false);
			patient_info_comit_iv.setImageResource(R.drawable.patient_waiting);
			break;
		case SET_LAYOUT_REJECT:
			patient_info_addnumber_layout.setVisibility(View.GONE);
			break;
		case SET_LAYOUT_NOT_ACTIVITE:
			patient_info_comit_layout.setVisibility(View.GONE);
			patient_info_detail_layout.setVisibility(View.GONE);
			patient_info_order_layout.setVisibility(View.VISIBLE);
			patient_info_tel_layout.setVisibility(View.VISIBLE);
			del_patient.setVisibility(View.VISIBLE);
			SuizhenUtil.showHelp(activity, ShareUtils.INVITE_HELP);
			break;

		}
		patient_info_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setupView() {

		message_not_disturb = findViewById(R.id.message_not_disturb);
		// Hidden until setLayout reveals it, which happens only in the ADD mode.
		message_not_disturb.setVisibility(View.GONE);
		message_switch = (Switch) findViewById(R.id.message_switch);

		patient_info_layout_all = findViewById(R.id.patient_info_layout_all);
		patient_info_name_tv = (TextView) findViewById(R.id.patient_info_name_tv);
		patient_info_kingname_tv = (TextView) findViewById(R.id.patient_info_kingname_tv);
		patient_info_date_tv = (TextView) findViewById(R.id.patient_info_date_tv);
		patient_info_sex_tv = (TextView) findViewById(R.id.patient_info_sex_tv);
		patient_info_tel_tv = (TextView) findViewById(R.id.patient_info_tel_tv);
		

		patient_ques_item_layout = (RelativeLayout) findViewById(R.id.patient_ques_item_layout);
		
		patient_info_editname_iv = (ImageView) findViewById(R.id.patient_info_editname_iv);
		patient_info_addnumber_iv = (ImageView) findViewById(R.id.patient_info_addnumber_iv);
		patient_info_sendmsg_iv = (ImageView) findViewById(R.id.patient_info_sendmsg_iv);
		patient_info_comit_iv = (ImageView) findViewById(R.id.patient_info_comit_iv);
		patient_info_call_iv = (ImageView) findViewById(R.id.patient_info_call_iv);

		// The title bar's right-hand text is reused as the "More" button; its click opens the
		// rename or remove popup.
		del_patient = (TextView) findViewById(R.id.top_right_tv);
		del_patient.setText("更多");
		del_patient.setTextColor(getResources().getColorStateList(R.color.top_right_btn_color));

		patient_info_addnumber_layout = findViewById(R.id.patient_info_addnumber_layout);// 名字后面的+号
		patient_info_detail_layout = findViewById(R.id.patient_info_detail_layout);
		patient_info_editkind_layout = findViewById(R.id.patient_info_editkind_layout);
		patient_info_order_layout = findViewById(R.id.patient_info_order_layout);
		patient_info_comit_layout = findViewById(R.id.patient_info_comit_layout);
		patient_info_patient_name_layout = findViewById(R.id.patient_info_name_layout);
		patient_info_layout = findViewById(R.id.patient_info_layout);
		// Both stay hidden until the first detail and plan replies let setLayout decide what to
		// show.
		patient_info_layout.setVisibility(View.GONE);
		patient_info_order_layout.setVisibility(View.GONE);

		top_title = (TextView) findViewById(R.id.top_title);

		appoint_record_layout = findViewById(R.id.appoint_record_layout);
		diagnose_and_note_item_layout = findViewById(R.id.diagnose_and_note_item_layout);
		patient_info_tel_layout = findViewById(R.id.patient_info_tel_layout);
		
		patient_plan_item_layout = findViewById(R.id.patient_plan_item_layout);
	}
}
