/*
 * Shows one appointment's details to the doctor and lets the doctor cancel it with a reason.
 * onCreate binds the views, reads hDDSPatientId from the intent, wires the click handlers and then
 * sends a GET. Its reply reaches succes with code 1, which parses the appointment and its images
 * into fields and fills the screen through setData. Cancelling opens a reason dialog and stores
 * the text in replyMessage, then sends a POST with code 2. When that succeeds, isReFresh is set
 * and the screen closes, so finish reports RESULT_OK to the caller.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.RejectAppointEditTextDialog;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.listener.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消预约详情的activity
 *
 */
public class AppointDetailPayedActivity extends AppointDetailBaseActivity {

	private TextView appoint_hospital_dept_tv;

	private TextView appoint_info_name_sex_tv;

	private TextView patient_appoint_info_tv;

	/**
	 * Appointment key taken from the "hDDSPatientId" intent extra. It is -1 when the extra is
	 * absent, and that value is still sent in both requests.
	 */
	private int hDDSPatientId;

	private View appoint_info_layout;

	private TextView appoint_info_time_tv;

	private ImageView status_iv;

	private View appoint_ll_img_list;

	/**
	 * Replaced by the parsed "images" list in succes before setData checks its size.
	 */
	private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();

	/**
	 * Set only after a successful cancel; finish turns it into RESULT_OK.
	 */
	private boolean isReFresh = false;

	private TextView appoint_number;

	private ImageView cancel_appoint_iv;

	private TextView appoint_text_tv;

	/**
	 * Carries the reason text from the dialog callback to cancelAppoint, which puts it into the
	 * POST body.
	 */
	private String replyMessage;

	private ImageView[] appoint_views;

	private Appoint appoint;

	private TextView appoint_info_pay_time_tv;

	private TextView appoint_info_replyMessage_tv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_appoint_detail_payed);
		setupView();
		init();
		setListener();
		// Runs last because the reply handler writes into the views that setupView binds.
		getAppointDetail();

	}

	/**
	 * 获取预约详情数据
	 */
	private void getAppointDetail() {
		// Request code 1 here matches case 1 in succes. roleId is fixed at 2 in the query.
		new MyAsyncTask(this, URLCommd.GETAPPOINTDETAIL + "&roleId=2&hDDSPatientId=" + hDDSPatientId, 1, handler,
				"GET").getData(null);

	}

	public void init() {
		hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", -1);

	}

	public void setListener() {
		patient_appoint_info_tv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 展开详情
				appoint_info_layout.setVisibility(View.VISIBLE);
				patient_appoint_info_tv.setVisibility(View.INVISIBLE);
			}
		});

		cancel_appoint_iv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RejectAppointEditTextDialog(activity, new MyCallBack() {

					@Override
					public void receiveData(Object data) {
						// The dialog text is stored before the call because cancelAppoint reads
						// replyMessage instead of taking a parameter.
						replyMessage = data.toString();
						cancelAppoint();
					}

					@Override
					public void enterEditText(EditText ed) {
					}
				}, "取消原因", R.drawable.appoint_dialog_cancel).show();
			}
		});
	}

	/**
	 * 医生取消预约
	 * 
	 */
	public void cancelAppoint() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("hDDSPatientId", hDDSPatientId);
		map.put("replyMessage", replyMessage);
		String data = ParseJsonOut.parsJsonFromMapToPost(map);
		// Code 2 matches case 2 in succes, which marks the caller for refresh and closes this
		// screen.
		task.setParameter(URLCommd.CANCEL_APPOINT_BY_DOCTOR, 2, "POST");
		task.getData(data, true);
	}

	@Override
	public void finish() {
		// Only a completed cancel sets RESULT_OK; any other exit sets no result from this
		// override.
		if (isReFresh) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	public void succes(int arg1, String obj) {
		// The type token lets Gson build an Appoint from the "info" object nested inside the
		// "appoint" element.
		Type type = new TypeToken<Appoint>() {
		}.getType();
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:
			String result = ParseJson.parserDataByKey(obj, "appoint");
			appoint = new Gson().fromJson(ParseJson.parserDataByKey(result, "info"), type);
			appoint_imgs = ParseJson.parserData(result, FileInfo.class, "images");
			setData();
			break;
		case 2:
			t("已取消");
			isReFresh = true;
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 将预约详情数据展示在界面
	 */
	private void setData() {
		patientId = appoint.getPatientId();
		appoint_number.setText(appoint.getVerifyNum());
		// Takes characters 11 through 15 of each schedule time, the five-character clock part
		// after a 10-character date and a separator. A string shorter than 16 characters would
		// throw here.
		appoint_info_pay_time_tv.setText(appoint.getScheduleStartTime().subSequence(11, 16) + " - "
				+ appoint.getScheduleEndTime().subSequence(11, 16));
		appoint_info_replyMessage_tv.setText(appoint.getReplyMessage());
		appoint_text_tv.setText(appoint.getApplyMessage());

		String str = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(), appoint.getGender());
		appoint_info_name_sex_tv.setText("患者：" + str);
		appoint_info_time_tv.setText("时间：" + MyUtils.formatDate(appoint.getStartTime()));
		appoint_hospital_dept_tv.setText("地点：" + appoint.getHospitalName() + "，" + appoint.getDeptName());
		// With no images the whole image strip is hidden. Otherwise the images load into the fixed
		// set of views, and a tap on any view opens the full image list.
		if (appoint_imgs.size() > 0) {
			appoint_ll_img_list.setVisibility(View.VISIBLE);
			SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
			View.OnClickListener listener = new ImageOnClickListener(appoint_imgs, activity);
			setImageViewListener(appoint_views, listener);
		} else {
			appoint_ll_img_list.setVisibility(View.GONE);
		}
		// Called last, after every field has been filled.
		visibilityContentView();
	}

	/**
	 * Attaches one shared listener to every view in the array, including views beyond the number
	 * of images.
	 */
	private void setImageViewListener(View[] views, View.OnClickListener listener) {
		for (View view : views) {
			view.setOnClickListener(listener);

		}
	}

	public void setupView() {
		super.setupView();
		setTitle("预约详情");

		appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
		appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
		appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
		status_iv = (ImageView) findViewById(R.id.status_iv);
		patient_appoint_info_tv = (TextView) findViewById(R.id.patient_appoint_info_tv);
		appoint_info_layout = findViewById(R.id.appoint_info_layout);
		// The details stay hidden until a click on patient_appoint_info_tv reveals them and hides
		// that trigger.
		appoint_info_layout.setVisibility(View.GONE);

		appoint_ll_img_list = findViewById(R.id.appoint_ll_img_list);
		appoint_views = SuizhenUtil.findListViewByView(appoint_ll_img_list);
		// Assumes the strip holds at least two image views. The first two show a placeholder until
		// downloads replace it.
		appoint_views[0].setImageResource(R.drawable.default_img);
		appoint_views[0].setVisibility(View.VISIBLE);
		appoint_views[1].setImageResource(R.drawable.default_img);
		appoint_views[1].setVisibility(View.VISIBLE);

		appoint_text_tv = (TextView) findViewById(R.id.appoint_text_tv);

		cancel_appoint_iv = (ImageView) findViewById(R.id.cancel_appoint_iv);
		SetLayout.setViewRelativeCenter(status_iv, 0.7718f, 0.1457f);

		appoint_number = (TextView) findViewById(R.id.appoint_number);

		appoint_info_pay_time_tv = (TextView) findViewById(R.id.appoint_info_pay_time_tv);
		appoint_info_replyMessage_tv = (TextView) findViewById(R.id.appoint_info_replyMessage_tv);

	}
}
