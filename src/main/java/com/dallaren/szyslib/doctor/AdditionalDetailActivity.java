/*
 * Shows one doctor-side additional appointment, identified by the "hDDSPatientId" intent extra,
 * and lets the doctor cancel or delete it. onCreate loads the detail with a GET tagged 3, and the
 * cancel (1) and delete (2) POSTs use their own tags; succes switches on these same tags. Tag 3
 * parses the appointment and its note, then setData fills the views and un-hides the content. A
 * finished cancel or delete sets isReFresh and closes the screen, so finish returns RESULT_OK to
 * the caller. The status code picks both the label and whether the action button cancels or
 * deletes.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialogBefore;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.AppointNote;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyDrawableUtil;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdditionalDetailActivity extends BaseActivity {
	private Appoint appoint;
	private TextView addappoint_status_tv;
	private TextView addappoint_date_tv;
	private TextView addappoint_name_tv;
	private TextView addappoint_tel_tv;
	private View content_view;
	private ImageView addappoint_comit_iv;
	private TextView addappoint_address_tv;
	private TextView addappoint_note_tv;
	public MyAsyncTask task;
	private int hDDSPatientId;
	private View patient_info_comit_layout;
	private TextView appoint_note_tv;
	private TextView appoint_note_time_tv;
	private AppointNote appointNote;
	private boolean isNewAdditional;
	private List<FileInfo> note_imgs = new ArrayList<FileInfo>();
	private ImageView[] note_views;
	private View appoint_ll_img_list_note;
	private View note_info_layout;
	private View no_note_layout;
	private TextView appoint_note_del_tv;
	private StateListDrawable cancelDrawable;
	private StateListDrawable delDrawable;
	/**
	 * Set by reFreshData and by every finished cancel or delete; finish reads it to decide whether
	 * the caller gets RESULT_OK.
	 */
	private boolean isReFresh = false;
	private View all_note_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additional_detail);
		// The task must exist before getAppointDetail runs, because that method reuses this
		// instance through setParameter.
		task = new MyAsyncTask(handler, activity);
		initData();
		setupView();
		setListener();
		getAppointDetail();
	}

	@Override
	public void finish() {
		// Without a change the result stays unset, so the caller's result is not RESULT_OK.
		if (isReFresh) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	public void reFreshData() {
		// Marking the screen as changed here makes a later finish report RESULT_OK even when no
		// cancel or delete happened.
		isReFresh = true;
		getAppointDetail();
		super.reFreshData();
	}

	@Override
	public void setListener() {
		all_note_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId", appoint.getPatientId());
				intent.setClass(activity, DiagnoseNoteListActivity.class);
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

	}

	private void initData() {
		cancelDrawable = MyDrawableUtil.newSelector(getResources()
				.getDrawable(R.drawable.additional_cancel));
		delDrawable = MyDrawableUtil.newSelector(getResources().getDrawable(
				R.drawable.additional_del));
		// A missing extra gives 0, and that 0 is then sent as the id in the detail, cancel and
		// delete requests.
		hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", 0);
		isNewAdditional = getIntent().getBooleanExtra("isNew", false);
	}

	public void setupView() {
		content_view = findViewById(R.id.content_view);
		// Hidden until setData has the parsed detail, so the user never sees empty fields.
		content_view.setVisibility(View.GONE);
		addappoint_status_tv = (TextView) findViewById(R.id.addappoint_status_tv);
		addappoint_date_tv = (TextView) findViewById(R.id.addappoint_date_tv);
		addappoint_name_tv = (TextView) findViewById(R.id.addappoint_name_tv);
		addappoint_tel_tv = (TextView) findViewById(R.id.addappoint_tel_tv);
		addappoint_comit_iv = (ImageView) findViewById(R.id.addappoint_comit_iv);
		addappoint_address_tv = (TextView) findViewById(R.id.addappoint_address_tv);
		addappoint_note_tv = (TextView) findViewById(R.id.addappoint_note_tv);

		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("邀请详情");

		patient_info_comit_layout = findViewById(R.id.patient_info_comit_layout);
		appoint_note_tv = (TextView) findViewById(R.id.appoint_note_tv);
		appoint_note_time_tv = (TextView) findViewById(R.id.appoint_note_time_tv);
		appoint_note_del_tv = (TextView) findViewById(R.id.appoint_note_del_tv);

		all_note_layout = findViewById(R.id.all_note_layout);

		appoint_ll_img_list_note = findViewById(R.id.appoint_ll_img_list_note);
		no_note_layout = findViewById(R.id.no_note_layout);
		// The four slots come back in the order appoint_img1 to appoint_img4, matching the indexes
		// 0 to 3 that ImageOnClickListener uses.
		note_views = findListViewByView(appoint_ll_img_list_note);

		note_info_layout = findViewById(R.id.note_info_layout);
	}

	private void getAppointDetail() {
		// For example, hDDSPatientId 57 appends "&roleId=2&hDDSPatientId=57" to the base detail
		// URL. Tag 3 routes the reply to the detail branch of succes.
		String url = URLCommd.GETAPPOINTDETAIL + "&roleId=2&hDDSPatientId="
				+ hDDSPatientId;
		task.setParameter(url, 3, "GET");
		task.getData(null);
	}

	private ImageView[] findListViewByView(View view) {
		ImageView[] imageViews = new ImageView[] {
				(ImageView) view.findViewById(R.id.appoint_img1),
				(ImageView) view.findViewById(R.id.appoint_img2),
				(ImageView) view.findViewById(R.id.appoint_img3),
				(ImageView) view.findViewById(R.id.appoint_img4) };
		return imageViews;
	}

	private void cancelAdditionalAppoint() {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.DOCTOR_CANCEL_ADDITIONAL_APPOINT, 1, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			json.put("hDDSPatientId", hDDSPatientId);
		} catch (Exception e) {

		}
		// The POST body is a single form field; for id 57 it reads jsonReq={"hDDSPatientId":57}.
		String data = "jsonReq=" + json.toString();
		task.getData(data, true);
	}

	private void delAdditionalAppoint() {
		MyAsyncTask task = new MyAsyncTask(activity,
				URLCommd.DEL_ADDITIONAL_APPOINT, 2, handler, "POST");
		JSONObject json = new JSONObject();
		try {
			json.put("hDDSPatientId", hDDSPatientId);
		} catch (Exception e) {

		}
		String data = "jsonReq=" + json.toString();
		task.getData(data, true);
	}

	public void succes(int arg1, String obj) {
		super.succes(arg1, obj);
		switch (arg1) {
		case 1:// 取消
			t("已取消");
			isReFresh = true;
			finish();
			break;
		case 2:// 删除
			t("已删除");
			isReFresh = true;
			finish();
			break;
		// Tag 4 also reports a deletion, but it reloads the detail and keeps the screen open
		// instead of closing it.
		case 4:// 删除
			t("已删除");
			isReFresh = true;
			getAppointDetail();
			break;
		case 3:// 详情
			// The "appoint" section holds both the "info" object and an "images" list, while the
			// top-level "note" section holds the doctor's note.
			String result = ParseJson.parserDataByKey(obj, "appoint");
			appoint = (Appoint) ParseJson.parserDataByName(result, Appoint.class, "info");
			note_imgs = ParseJson.parserData(result, FileInfo.class, "images");
			String noteStr = ParseJson.parserDataByKey(obj, "note");
			appointNote = ParseJson.parserObject(noteStr, AppointNote.class,
					"info");
			// This second assignment replaces the list read from the appointment section, so the
			// images shown are the note's images.
			note_imgs = ParseJson.parserData(noteStr, FileInfo.class, "images");
			setData();
			break;

		default:
			break;
		}
	}

	/**
	 * Needs both appoint and appointNote parsed by tag 3; it runs again on every reload, so the
	 * visibility and listeners below are reset each time.
	 */
	private void setData() {
		setTextViewByDealType(addappoint_status_tv, appoint.getDealType());
		addappoint_date_tv
				.setText(MyUtils.formatDate(appoint.getStartTime()));
		addappoint_name_tv.setText(appoint.getNoteName() + "");
		addappoint_tel_tv.setText(appoint.getMobilePhone());
		addappoint_address_tv.setText(appoint.getHospitalName() + "，"
				+ appoint.getDeptName());
		addappoint_note_tv.setText(appoint.getAppointNote());
		// An empty note text shows the placeholder layout instead, and the note's images are then
		// ignored.
		if (StringUtil.notEmpty(appointNote.getNote())) {
			appoint_note_tv.setText(appointNote.getNote() + "");
			appoint_note_time_tv.setText(MyUtils.formatDate(appointNote
					.getDatetime()));
			if (note_imgs.size() > 0) {
				appoint_ll_img_list_note.setVisibility(View.VISIBLE);
				SuizhenUtil.downloadImage(note_imgs, note_views);
				// A new listener and image dialog are built on each load, so the dialog always
				// uses the current image list.
				OnClickListener listener = new ImageOnClickListener(note_imgs);
				setImageViewListener(note_views, listener);
			} else {
				appoint_ll_img_list_note.setVisibility(View.GONE);
			}
			note_info_layout.setVisibility(View.VISIBLE);
			no_note_layout.setVisibility(View.GONE);
		} else {
			note_info_layout.setVisibility(View.GONE);
			no_note_layout.setVisibility(View.VISIBLE);
		}
		content_view.setVisibility(View.VISIBLE);
	}

	private void setImageViewListener(View[] views, OnClickListener listener) {
		for (View view : views) {
			// Every one of the four slots gets the listener, even when fewer images than slots
			// were returned.
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 11=未回复，12=已通过，13=被拒绝 14=患者取消，15=医生取消
	 * 
	 * @param textView
	 * @param dealType
	 */
	private void setTextViewByDealType(TextView textView, int dealType) {
		switch (dealType) {
		case 11:// 未回复
			textView.setText("未回复");
			textView.setTextColor(getResources().getColor(R.color.orange_yellow));
			// Unanswered, rejected (13 and 16) and cancelled (14, 15) appointments all get the
			// delete action, while an accepted one that is not overdue gets cancel.
			addappoint_comit_iv.setImageDrawable(delDrawable);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		case 12:// 已通过
			textView.setTextColor(getResources().getColor(
					R.color.mian_ic_text_select));
			// An accepted appointment with isOverDue 1 is shown as completed and the action area
			// is hidden, so it can be neither cancelled nor deleted here.
			if (appoint.getIsOverDue() == 1) {// 已完成
				textView.setText("已完成");
				patient_info_comit_layout.setVisibility(View.GONE);
			} else {
				textView.setText("已通过");
				addappoint_comit_iv.setImageDrawable(cancelDrawable);
				addappoint_comit_iv.setOnClickListener(cancelListener);
			}
			break;
		case 13:// 医生拒绝
			textView.setText("被拒绝");
			textView.setTextColor(getResources().getColor(R.color.red));
			addappoint_comit_iv.setImageDrawable(delDrawable);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		case 14:// 患者取消
			setCancelAppoin(textView, "患者取消");
			break;
		case 15:// 医生取消
			setCancelAppoin(textView, "医生取消");
			break;
		case 16:
			textView.setText("被拒绝");
			textView.setTextColor(getResources().getColor(R.color.red));
			addappoint_comit_iv.setImageDrawable(delDrawable);
			addappoint_comit_iv.setOnClickListener(dellListener);
			break;
		// An unknown code leaves the label and button as they were.
		default:
			break;
		}
	}

	private void setCancelAppoin(TextView textView, String text) {
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.doctor_other_name));
		addappoint_comit_iv.setImageDrawable(delDrawable);
		addappoint_comit_iv.setOnClickListener(dellListener);
	}

	private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cancel request is sent only from the callback given to MyUtils.MyWhether, not by
			// the tap itself.
			MyUtils.MyWhether(AdditionalDetailActivity.this, "您真得要取消吗?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelAdditionalAppoint();
						}
					});
		}
	};

	private OnClickListener dellListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyUtils.MyWhether(AdditionalDetailActivity.this, "您真得要删除吗?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delAdditionalAppoint();
						}
					});
		}
	};

	class ImageOnClickListener implements OnClickListener {

		private ShowImageDialogBefore showImageDialog;

		ImageOnClickListener(List<FileInfo> files) {
			showImageDialog = new ShowImageDialogBefore(activity, files);
		}

		@Override
		public void onClick(View v) {
			// A view that is none of the four slots leaves the index at -1, and that value is
			// still passed to setSelectIndex.
			int id = -1;
			if (v.getId() == R.id.appoint_img1) {
				id = 0;
			} else if (v.getId() == R.id.appoint_img2) {
				id = 1;
			} else if (v.getId() == R.id.appoint_img3) {
				id = 2;
			} else if (v.getId() == R.id.appoint_img4) {
				id = 3;
			}
			showImageDialog.setSelectIndex(id);
			showImageDialog.show();
		}
	}
}
