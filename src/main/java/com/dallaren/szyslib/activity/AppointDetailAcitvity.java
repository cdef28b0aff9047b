/*
 * Loads one appointment's details, using the hDDSPatientId from the launching Intent, and lets the
 * patient cancel, delete or rebook it. onCreate runs init (reads the id), setupView, setListener
 * and then getData, which creates the shared MyAsyncTask with request code 1. cancelAppoint and
 * delAppoint reuse that same task through setParameter with codes 3 and 4. In succes, code 1
 * parses appoint and appoint_imgs and then calls setData and setLayout, which both rely on appoint
 * being set. Codes 3 and 4 set result 1 and finish.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointDetailAcitvity extends BaseActivity implements View.OnClickListener{
	private View content_view, appoint_info_ll_img_list;
	private TextView appoint_info_name_sex_tv, appoint_info_time_tv,
			appoint_info_wait_tv, appoint_info_succse_cancel_tv,appoint_info_reject_tv;
	private LinearLayout layout_succse_audit, layout_reject_audit,
			layout_wait_audit,appoint_info_audio_layout;

	private TextView appoint_info_apply_message_tv;

	private Appoint appoint;
	private String hDDSPatientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_info_detail);
		init();
		setupView();
		setListener();
		getData();
	}

	private void setData(){
		appoint_info_apply_message_tv.setText(appoint.getApplyMessage()+"");
		// Builds "(name,sex,age)". For example, a gender of 1 gives "(name,女,age)", with the age
		// worked out from the birthday by MyUtils.getAgeByDate.
		appoint_info_name_sex_tv.setText("("+appoint.getPatientName()+","+getSex(appoint.getGender())+","+MyUtils.getAgeByDate(appoint.getBirthday())+")");
		// The image row is shown only when the response had at least one image. The downloads go
		// into the ImageViews collected in setupView, and tapping an image hands the whole list to
		// ImageOnClickListener.
		if (appoint_imgs.size()>0){
			appoint_info_ll_img_list.setVisibility(View.VISIBLE);
			SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
			SuizhenUtil.setViewOnClickListener(appoint_views, new ImageOnClickListener(appoint_imgs, this));
		}else {
			appoint_info_ll_img_list.setVisibility(View.GONE);
		}
		appoint_info_time_tv.setText(MyUtils.formatDate(appoint.getStartTime()));

	}
	public void cancelAppoint(){
		MyUtils.MyWhether(AppointDetailAcitvity.this, "您要取消本次预约吗？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Reuses the task created in getData, switching it to the cancel URL with request
				// code 3, so getData must already have run.
				task.setParameter(URLCommd.CANCEL_APPOINT_BY_PATIENT+"&hDDSPatientId="+hDDSPatientId, 3, "GET");
				task.getData(null, true);
			}
		});
	}
	
	/**
	 * Gender 0 gives "男", 1 gives "女", and any other value falls through to "性别不详".
	 */
	private String getSex(int sex){
		switch (sex) {
		case 0:
			return "男";
		case 1:
			return "女";
		default:
			break;
		}
		return "性别不详";
	}
	private MyAsyncTask task;
	private void getData() {
		// roleId is fixed at 3 in the detail request. The task is kept in a field so the cancel
		// and delete actions can reuse it.
		task = new MyAsyncTask(this, URLCommd.GETAPPOINTDETAIL+ "&hDDSPatientId="+hDDSPatientId+"&roleId="+3, 1, handler,"GET");
		task.getData(null, true);
	}

	/**
	 * Starts as an empty list and is replaced by the parsed "images" array in succes before
	 * setData reads it.
	 */
	private List<FileInfo> appoint_imgs = new ArrayList<>();
	private ImageView[] appoint_views;
	
	
	@Override
	public void setListener() {
		appoint_info_wait_tv.setOnClickListener(this);
		appoint_info_succse_cancel_tv.setOnClickListener(this);
		appoint_info_reject_tv.setOnClickListener(this);
	}

	@Override
	public void setupView() {
		content_view = findViewById(R.id.content_view);
		((TextView) findViewById(R.id.top_title)).setText("预约详情");
		appoint_info_ll_img_list = findViewById(R.id.appoint_info_ll_img_list);
		appoint_info_apply_message_tv = (TextView) findViewById(R.id.appoint_info_apply_message_tv);
		appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
		appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
		// The ImageViews are collected from inside the image container once. setData later fills
		// them, so this must run before any response arrives.
		appoint_views = SuizhenUtil.findListViewByView(appoint_info_ll_img_list);
		appoint_info_wait_tv = (TextView) findViewById(R.id.appoint_info_wait_tv);
		layout_succse_audit = (LinearLayout) findViewById(R.id.layout_succse_audit);
		layout_reject_audit = (LinearLayout) findViewById(R.id.layout_reject_audit);
		layout_wait_audit = (LinearLayout) findViewById(R.id.layout_wait_audit);
		appoint_info_audio_layout = (LinearLayout) findViewById(R.id.appoint_info_audio_layout);
		
		appoint_info_succse_cancel_tv = (TextView) findViewById(R.id.appoint_info_succse_cancel_tv);
		appoint_info_reject_tv = (TextView) findViewById(R.id.appoint_info_reject_tv);
	}
	/**
	 * Deal type 1 shows the approved layout, 6 shows the waiting layout, and 2, 3, 4, 5, 7 and 8
	 * show the rejected layout. Only 2 relabels the reject button to "删除预约", and onClick reads
	 * that label to choose between deleting and rebooking. Other values leave the visibility
	 * untouched.
	 */
	private void setLayout(){
		switch (appoint.getDealType()) {
		case 1: // 通过
			layout_succse_audit.setVisibility(View.VISIBLE);
			layout_reject_audit.setVisibility(View.GONE);
			layout_wait_audit.setVisibility(View.GONE);
			StringUtil.notEmpty(appoint.getReplyMessage());
			break;
		case 2: // 拒绝
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			appoint_info_reject_tv.setText("删除预约");
			break;
		case 3:
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			break;
		case 4:
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			break;
			
		case 5:
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			StringUtil.notEmpty(appoint.getReplyMessage());
			break;
		case 6: //等待审核
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.GONE);
			layout_wait_audit.setVisibility(View.VISIBLE);
			break;
		case 7:
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			break;
		case 8:
			layout_succse_audit.setVisibility(View.GONE);
			layout_reject_audit.setVisibility(View.VISIBLE);
			layout_wait_audit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void init() {
		// getData puts this id into both the detail URL and the cancel and delete URLs, so init
		// has to run first.
		hDDSPatientId = getIntent().getStringExtra("hDDSPatientId");
	}
	
	
	@Override
	public void succes(int what, String json) {
		switch (what) {
		case 1:
			String obj = ParseJson.parserDataByKey(json, "appoint");
			// The response nests everything under "appoint": the appointment fields sit under
			// "info" and the attachments under "images".
			appoint = (Appoint)ParseJson.parserDataByName(obj, Appoint.class, "info");
			appoint_imgs=ParseJson.parserData(obj, FileInfo.class, "images");
			MyLog.i("DXQ", "初始化数据:"+appoint.toString());
			setData();
			setLayout();
			break;
		case 2:
			appoint_info_audio_layout.setVisibility(View.VISIBLE);
			break;
		case 3:// 取消
			t("已取消本次预约");
			// Result code 1 tells the calling screen that the appointment changed, before this
			// screen closes.
			setResult(1);
			finish();
			break;
		case 4://删除预约
			t("已删除本次预约");
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/***********监听**********/
	@Override
	public void onClick(View v) {
		// The waiting-state button deletes the request and the approved-state button cancels it.
		// The rejected-state button either deletes or rebooks, depending on its label.
		if (v.getId() == R.id.appoint_info_wait_tv ){//删除预约
			delAppoint();
		}else if (v.getId() == R.id.appoint_info_succse_cancel_tv ){//取消预约
			cancelAppoint();
		}else if (v.getId() == R.id.appoint_info_reject_tv ){//拒绝后删除
			// The label is "删除预约" only when setLayout handled deal type 2. For the other
			// rejected-layout types, the button instead opens the doctor's page to book again.
			if (appoint_info_reject_tv.getText().toString().equals("删除预约")) {//删除预约
				delAppoint();
			}else {//重新预约
				Intent intent = new Intent(activity, DoctorInfoAcitvity.class);
				// Rebooking passes the doctor id to DoctorInfoAcitvity and closes this screen, so
				// going back does not return to the old appointment.
				intent.putExtra("doctorId", appoint.getDoctorId());
				startActivity(intent);
				finish();
				
			}
			
		}
		
	}
	private void delAppoint(){
		MyUtils.MyWhether(AppointDetailAcitvity.this, "您要取消本次预约申请吗？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// After confirmation, sends the delete with the current dealType and request code
				// 4, using the same shared task as cancelAppoint.
				task.setParameter(URLCommd.DEL_APPOINT_BY_PATIENT+"&hDDSPatientId="+hDDSPatientId+"&dealType="+appoint.getDealType() , 4, "GET");
				task.getData(null, true);
			}
		});
		
	}
}
