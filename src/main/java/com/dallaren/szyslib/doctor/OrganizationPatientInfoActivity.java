/*
 * Shows one patient's details within an organization for the logged-in doctor, and lets the doctor
 * call, chat, edit tags, toggle the collected mark or open settings. onCreate binds the views and
 * reads patientId and organizationId from the launching intent. onResume shows a loading dialog
 * and requests the detail, so the data is fetched again each time the screen comes back. Replies
 * reach succes by request code: 1 parses and renders the detail, while 3 (join group) and 4
 * (collect toggle) each request the detail again. isAddChat carries a successful join across that
 * refetch, so the chat opens only once the refreshed easemobGroupId has arrived.
 */
package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopCallPhone;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群的病人详情
 */
public class OrganizationPatientInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_organization_patient_send_call ;
	private LinearLayout ll_organization_patient_send_message ;
	private ImageView iv_organization_patient_head ;
	private TextView tv_organization_patient_name ;
	private ImageView iv_organization_patient_iscollect ;
	private ImageView iv_organization_patient_add_sign ;
	private ImageView iv_organization_patient_notcollect ;
	private TextView tv_organization_patient_sex ;
	private TextView tv_organization_patient_age ;
	private TextView top_right_tv;
	private String birthday ;
	/**
	 * Raw tagList JSON from the latest detail reply, passed unchanged to TagEditActivity as
	 * "patientTag".
	 */
	private String tag_json ;

	private PopCallPhone call ;

	/**
	 * Request code given to MyAsyncTask and matched in succes; the join and collect requests use
	 * the bare codes 3 and 4 instead of constants.
	 */
	private final static int ORGANIZATION_PATIENT_DETAIL = 1;
	private final static int ADD_SIGN = 2;
	/**
	 * Parsed from a string extra in Infi; it is sent on as an int to the tag editor and as a
	 * string to the settings screen.
	 */
	private int patientId = 0;
	private Taglayout patient_tag;
	private LinearLayout ll_group ;
	private LinearLayout patient_no_tag ;
	/**
	 * Tags parsed from tag_json on each detail reply; setData reads its size, so it is expected to
	 * be set before rendering.
	 */
	private List<PatientSignInfo> list_tag ;
	private LinearLayout ll ;
	private int organizationId;
	/**
	 * Set only by a detail reply; the message, settings and join actions read the group binding
	 * flag, easemobGroupId and the collected flag from it.
	 */
	private OrganizationPatientAddSign patientList;
	/**
	 * Target state of the collect request, 1 to mark and 0 to unmark; succes case 4 also uses it
	 * to pick the toast text.
	 */
	private int isCollect ;
	/**
	 * Set by a successful join (code 3) and cleared once the following detail reply has opened the
	 * group chat.
	 */
	private boolean isAddChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_patient_info_head);
		setepView();
		Infi();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The dialog is dismissed at the end of setData, after the detail reply has been rendered.
		MyAlertDialog.showDialog(activity);
		getPatientInfo();
	}

	public void Infi() {
		// Both extras arrive as decimal strings, e.g. "42" becomes 42; a missing or non-numeric
		// extra makes parseInt throw, so the activity cannot start.
		patientId = Integer.parseInt(getIntent().getStringExtra("patientId"));
		organizationId = Integer.parseInt(getIntent().getStringExtra("organizationId"));
	}
	public void setepView() {
		this.setTitle("患者详情");
		
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_right_tv.setText("设置");
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setOnClickListener(this);
		
		View.inflate(activity, R.layout.activity_organization_patient_info_head, null);
		
		ll_organization_patient_send_message = (LinearLayout) findViewById(R.id.ll_organization_patient_send_message);
		ll_organization_patient_send_call = (LinearLayout) findViewById(R.id.ll_organization_patient_send_call);
		iv_organization_patient_head = (ImageView) findViewById(R.id.iv_organization_patient_head);
		tv_organization_patient_name = (TextView) findViewById(R.id.tv_organization_patient_name);
		iv_organization_patient_iscollect = (ImageView) findViewById(R.id.iv_organization_patient_iscollect);
		iv_organization_patient_add_sign = (ImageView) findViewById(R.id.iv_organization_patient_add_sign);
		iv_organization_patient_notcollect = (ImageView) findViewById(R.id.iv_organization_patient_notcollect);
		tv_organization_patient_sex = (TextView) findViewById(R.id.tv_organization_patient_sex);
		tv_organization_patient_age = (TextView) findViewById(R.id.tv_organization_patient_age);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		patient_no_tag = (LinearLayout) findViewById(R.id.patient_no_tag);
		ll = (LinearLayout) findViewById(R.id.ll);
		patient_tag = (Taglayout) findViewById(R.id.patient_tag);
		// Every clickable view uses this activity as its listener, and onClick tells them apart by
		// view id.
		ll_organization_patient_send_call.setOnClickListener(this);
		ll_organization_patient_send_message.setOnClickListener(this);
		iv_organization_patient_add_sign.setOnClickListener(this);
		iv_organization_patient_iscollect.setOnClickListener(this);
		iv_organization_patient_notcollect.setOnClickListener(this);
		patient_tag.setOnClickListener(this);
	
	}
	
	/**
	 * 获取患者详情
	 */
	public void getPatientInfo() {
		// GET request whose reply goes through handler to succes with code 1
		// (ORGANIZATION_PATIENT_DETAIL).
		MyAsyncTask task_get_detail = new MyAsyncTask(activity, URLCommd.GET_ORGANIZATION_PATIENT_DETAIL, ORGANIZATION_PATIENT_DETAIL, handler, "GET");
		// Query string built by hand, e.g. doctorId=7&organizationId=3&patientId=42.
		String data ="doctorId="+Constant.USERID+"&organizationId="+organizationId+"&patientId="+patientId;
		task_get_detail.getData(data);
	}
	@Override
	public void succes(int arg1, String json) {
		super.succes(arg1, json);
		switch (arg1) {
		case ORGANIZATION_PATIENT_DETAIL:
			patientList = (OrganizationPatientAddSign) ParseJson.parserDataByName(json, OrganizationPatientAddSign.class, "patientDetail");
			
			// The outer patientDetail object holds both an inner patientDetail object and the
			// tagList array, so both are read from detail_json and attached to patientList before
			// setData uses them.
			String detail_json = ParseJson.parserDataByKey(json, "patientDetail");
			tag_json = ParseJson.parserDataByKey(detail_json,"tagList");
			
			list_tag = ParseJson.parserData(tag_json, PatientSignInfo.class);
			
			OrganizationPatientDetail detail = (OrganizationPatientDetail) ParseJson.parserDataByName(detail_json, OrganizationPatientDetail.class,"patientDetail");
			patientList.setPatientDetail(detail);
			patientList.setTag(list_tag);
			setData();
			// The content container becomes visible only after the first detail has been filled
			// in.
			ll.setVisibility(View.VISIBLE);
			if(isAddChat){
				//进入到群聊界面
				Intent intent = new Intent();
				intent.putExtra("toUserId", patientList.getEasemobGroupId());
				intent.setClass(this, ChatGroupActivity.class);
				startActivity(intent);
				// Clearing the flag keeps later refreshes, such as the one in onResume, from
				// opening the chat again.
				isAddChat = false;
			}
			break;
		// Join-group reply; the detail is fetched again so that the refreshed easemobGroupId is
		// available when case 1 opens the chat.
		case 3:
			t("加入成功");
			isAddChat = true;
			//加入群聊成功后重新刷新下详情界面的数据，主要是刷新easemobgroupid
			getPatientInfo();
			break;
		// Collect-toggle reply; the refetch redraws the icons from the server's state, and
		// isCollect picks the toast.
		case 4:
			getPatientInfo();
			if(isCollect==0){
				t("取消成功");
			}else if(isCollect==1){
				t("标记成功");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 向界面填充数据
	 */
	public void setData(){
		// The avatar URL is Constant.IMG_URL followed by the middleAvatar path.
		loader.displayImage(Constant.IMG_URL+patientList.getPatientDetail().getMiddleAvatar(), iv_organization_patient_head);
		String str1 = patientList.getNoteName();
		String str2 = patientList.getPatientDetail().getPatientName();
		// With patientName "Li" and noteName "Dad" the label reads "Li(Dad)"; a null note name, or
		// one equal to the patient name, shows just "Li".
		if(str1 == null || str1.equals(str2)){
			tv_organization_patient_name.setText(str2);
		}else{
			tv_organization_patient_name.setText(str2+"("+str1+")");
		}
		// Only the string "1" counts as collected; any other value, null included, shows the
		// not-collected icon.
		if("1".equals(patientList.getIsCollected())){
			iv_organization_patient_notcollect.setVisibility(View.GONE);
			iv_organization_patient_iscollect.setVisibility(View.VISIBLE);
		}else{
			iv_organization_patient_notcollect.setVisibility(View.VISIBLE);
			iv_organization_patient_iscollect.setVisibility(View.GONE);
		}
		if("1".equals(patientList.getIsCollected())){
			iv_organization_patient_iscollect.setVisibility(View.VISIBLE);
			iv_organization_patient_notcollect.setVisibility(View.GONE);
		}else{
			iv_organization_patient_iscollect.setVisibility(View.GONE);
			iv_organization_patient_notcollect.setVisibility(View.VISIBLE);
		}
		
		String gender = patientList.getPatientDetail().getGender();
		String birthday = patientList.getPatientDetail().getBirthday();
		
		
		// Gender "0" shows 男; any other value, null included, shows 女.
		if ("0".equals(gender)) {
			tv_organization_patient_sex.setText("男");
		} else {
			tv_organization_patient_sex.setText("女");
		}
		// Age uses only the year: the first "-"-separated field of birthday is subtracted from the
		// first four characters of MyUtils.getNowDate(). An empty birthday, or a difference of
		// zero or less, shows "0".
		if (birthday == null||birthday.equals("")) {
			tv_organization_patient_age.setText("0");
		} else {
			String[] split_age = birthday.split("-");
			String year = MyUtils.getNowDate().substring(0, 4);
			if (Integer.parseInt(year) - Integer.parseInt(split_age[0]) > 0) {
				int age = Integer.parseInt(year) - Integer.parseInt(split_age[0]);
				if (age <= 0) {
					age = 0;
				}
				tv_organization_patient_age.setText(age + "");
			} else {
				tv_organization_patient_age.setText("0");
			}

		}
		
		// Old tag views are removed first so that repeated refreshes do not add duplicate tags.
		patient_tag.removeAllViews();
		if (list_tag.size() > 0) {
			patient_no_tag.setVisibility(View.GONE);
			patient_tag.setVisibility(View.VISIBLE);
			
			// One layout-params object with 15px margins on every side is shared by all the tag
			// views.
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 15;
			lp.rightMargin = 15;
			lp.topMargin = 15;
			lp.bottomMargin = 15;

			for (int i = 0; i < list_tag.size(); i++) {
				TextView view = new TextView(this);
				view.setTextSize(16);
				view.setText(list_tag.get(i).getTag());
				view.setTextColor(getResources().getColor(R.color.append_look_hostory));
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.patient_tag_bg));

				patient_tag.addView(view, lp);
				// Each tag schedules its own resize, and the last one to run sets the final
				// height.
				setH();
			}
		} else {
			patient_no_tag.setVisibility(View.VISIBLE);
			patient_tag.setVisibility(View.GONE);
		}
		MyAlertDialog.dismiss();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}


	/**
	 * Waits 100 ms so Taglayout can lay out its children first, then sets ll_group to their total
	 * height plus 110; e.g. a group 200px high gives 310.
	 */
	public void setH() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int height = patient_tag.getGroupHeight();
				ll_group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + 110));

			}

		}, 100);
	}

	/**
	 * Opens CallPhoneActivity with patientId as an int extra.
	 */
	public void freeCall() {
		call = new PopCallPhone(activity, new MyCallBack() {

			@Override
			public void receiveData(Object data) {

			}

			@Override
			public void enterEditText(EditText edt) {

			}
		}, patientId);

		Intent intent = new Intent();
		intent.putExtra("patientId", patientId);
		intent.setClass(activity, CallPhoneActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_organization_patient_send_call) {
			freeCall();
		} else if (v.getId() == R.id.ll_organization_patient_send_message) {
			// Only "1" counts as already bound and opens the group chat directly; any other value
			// asks the doctor to join the conversation first.
			if("1".equals(patientList.getIsBindEasemobGroup())){
				Intent intent = new Intent();
				intent.putExtra("toUserId", patientList.getEasemobGroupId());
				intent.setClass(this, ChatGroupActivity.class);
				startActivity(intent);
			}else{
				isAddToMessage();
			}
		} else if (v.getId() == R.id.iv_organization_patient_add_sign) {
			Intent intent = new Intent(this, TagEditActivity.class);
			intent.putExtra("organizationId", organizationId);
			intent.putExtra("patientId", patientId);
			intent.putExtra("patientTag", tag_json);
			startActivity(intent);
		} else if(v.getId()==R.id.top_right_tv){
			Intent intent  =  new Intent(activity,OrganizationSettingPatientActivity.class);
			intent.putExtra("message", patientList.getIsBindEasemobGroup());
			intent.putExtra("sign", patientList.getIsCollected());
			intent.putExtra("easemobgroupid", patientList.getEasemobGroupId());
			intent.putExtra("organizationId", organizationId+"");
			intent.putExtra("patientId", patientId+"");
			startActivityForResult(intent, 11);
			
		}else if(v.getId()==R.id.patient_tag){
			Intent intent = new Intent(this, TagEditActivity.class);
			intent.putExtra("organizationId", organizationId);
			intent.putExtra("patientId", patientId);
			intent.putExtra("patientTag", tag_json);
			
			startActivity(intent);
		} else if(v.getId()==R.id.iv_organization_patient_notcollect){
			isCollect = 1;
			addCollect();
		} else if(v.getId()==R.id.iv_organization_patient_iscollect){
			isCollect = 0;
			addCollect();
		}
	}
	
	/**
	 * POSTs a body such as jsonReq={"organizationId":3,"doctorId":7,"patientId":42,"isCollect":1}
	 * with reply code 4; if building the JSON fails, the stack trace is printed and no request is
	 * sent.
	 */
	public void addCollect(){
		MyAsyncTask task_add_collect = new MyAsyncTask(activity, URLCommd.CHANGE_ORGANIZATION_COLLECT_STATUS, 4, handler, "POST");
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("organizationId", organizationId);
			obj.put("doctorId", Constant.USERID);
			obj.put("patientId", patientId);
			obj.put("isCollect", isCollect);		
			String data = "jsonReq="+obj.toString();
			task_add_collect.getData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	//是否加入会话
	public void isAddToMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("是否加入会话");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jionMessage();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the settings screen returns RESULT_OK, this screen closes as well.
		if(requestCode==11&&resultCode==RESULT_OK){
			finish();
		}
	}
	
	/**
	 * POSTs doctorId and easemobGroupId, converted from a map by ParseJsonOut, with reply code 3;
	 * success leads to succes case 3, a refetch, and then the group chat.
	 */
	public void jionMessage(){
		MyAsyncTask task = new MyAsyncTask(handler,this);
		task.setParameter(URLCommd.JOIN_EASEMOB_GROUP, 3, "POST");
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("doctorId", Constant.USERID);
		map.put("easemobGroupId", patientList.getEasemobGroupId());
		
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		task.getData(data,true);
	}
	
}
