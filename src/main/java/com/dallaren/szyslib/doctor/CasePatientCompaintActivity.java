/*
 * Adds or edits one section of a patient case: chief complaint, present illness, personal,
 * marriage, allergy, family or past medical history. The section is chosen by the pageNum extra.
 * setView maps pageNum to a title, an add URL, an update URL and the JSON keys for the content and
 * the item id. When the "edit" extra is present, the screen edits an existing item; otherwise it
 * adds a new one. Save and back both check that the trimmed text is 5 to 2000 characters before
 * sendTask posts it. succes reacts to reply code 1 (added) or 3 (updated) by showing a message and
 * closing through delay.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改主诉等病历内容
 */
public class CasePatientCompaintActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView top_back_img;
	private TextView top_right_tv;
	private EditText add_compaint;
	private String input_add_compaint;
	private String url;
	private MyAsyncTask task_get_case_detail;
	private int pageNum;// 1,2,3,4,5,6,7,主诉,现病史,个人史,婚育史,过敏史,家族史,既往史
	private int caseId, patientId, caseComplaintId;
	private Intent intent;
	private Complaint complaint;
	private Diagnose diagnose;
	private Experience experience;
	private Family family;
	private History history;
	private Medical medical;
	/**
	 * Baseline for change detection in add mode; it is never reassigned, so any non-empty input
	 * counts as modified.
	 */
	private String nowPage = "";
	private ScrollView sl;
	/**
	 * Existing text of the item being edited; null means add mode, and that choice drives both
	 * sendTask and the back-navigation prompts.
	 */
	private String edit;
	/**
	 * url_update, content and itemId are set together per pageNum in setView, so sendTask sends
	 * the right endpoint and JSON keys for the section.
	 */
	private String url_update;
	private String content;
	private String itemId;

	private int i = 0;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_case_patient_compaint);
		pageNum = getIntent().getIntExtra("pageNum", 0);
		caseId = getIntent().getIntExtra("caseId", 0);
		edit = getIntent().getStringExtra("edit");
		patientId = getIntent().getIntExtra("patientId", 0);
		// In edit mode this id is the one sent under whichever key itemId names, not only for
		// complaints.
		caseComplaintId = getIntent().getIntExtra("caseComplaintId", 0);

		setView();
	}

	public void setView() {
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_back_img = (ImageView) findViewById(R.id.top_back_img);
		add_compaint = (EditText) findViewById(R.id.case_patient_information_add_compaint);
		sl = (ScrollView) findViewById(R.id.sl);
		sl.setVerticalScrollBarEnabled(false);
		sl.setHorizontalScrollBarEnabled(false);
		top_right_tv.setText("保存");
		top_right_tv.setVisibility(View.VISIBLE);
		top_back_img.setOnClickListener(this);
		top_right_tv.setOnClickListener(this);
		top_right_tv.setClickable(true);

		if (edit != null) {
			add_compaint.setText(edit);
			// Puts the cursor at the end of the prefilled text.
			add_compaint.setSelection(edit.length());
		}
		// Example: pageNum 4 gives an add request to ADD_CASE_MARRIAGE with {"marriageContent": …}
		// and an update request carrying {"caseMarriageId": caseComplaintId, …}.
		if (pageNum == 1) {
			setTitle("主诉");
			url = URLCommd.ADD_CASE_COMPLAINT;
			url_update = URLCommd.UPDATE_CASE_COMPLAINT;
			content = "complaintContent";
			itemId = "caseComplaintId";
		} else if (pageNum == 2) {
			setTitle("现病史");
			url_update = URLCommd.UPDATE_CASE_HISTORY;
			url = URLCommd.ADD_CASE_HISTORY;
			content = "historyContent";
			itemId = "caseHistoryId";
		} else if (pageNum == 3) {
			setTitle("个人史");
			url_update = URLCommd.UPDATE_CASE_EXPERIENCE;
			url = URLCommd.ADD_CASE_EXPERIENCE;
			content = "experienceContent";
			itemId = "caseExperienceId";
		} else if (pageNum == 4) {
			setTitle("婚育史");
			url = URLCommd.ADD_CASE_MARRIAGE;
			url_update = URLCommd.UPDATE_CASE_MARRIAGE;
			content = "marriageContent";
			itemId = "caseMarriageId";
		} else if (pageNum == 5) {
			setTitle("过敏史");
			url_update = URLCommd.UPDATE_CASE_ALLERGY;
			url = URLCommd.ADD_CASE_ALLERGY;
			content = "allergyContent";
			itemId = "caseAllergyId";
		} else if (pageNum == 6) {
			setTitle("家族史");
			url_update = URLCommd.UPDATE_CASE_FAMILY;
			url = URLCommd.ADD_CASE_FAMILY;
			content = "familyContent";
			itemId = "caseFamilyId";
		} else if (pageNum == 7) {
			setTitle("既往史");
			url_update = URLCommd.UPDATE_CASE_MEDICAL;
			url = URLCommd.ADD_CASE_MEDICAL;
			content = "medicalContent";
			itemId = "caseMedicalId";
		}

	}

	public void sendTask() {

		// The progress dialog is shown first and is closed by delay after a successful reply.
		MyAlertDialog.showDialog(activity);
		if (edit == null) {
			// The 5–2000 bound is checked again here, so a call that skips onClick's checks still
			// sends nothing out of range.
			if (input_add_compaint.length() >= 5
					&& input_add_compaint.length() <= 2000) {
				// Request code 1 marks an add; succes treats it as saved.
				MyAsyncTask task_compaint = new MyAsyncTask(activity, url, 1,
						handler, "POST");
				JSONObject obj = new JSONObject();
				try {
					obj.put("doctorId", Constant.USERID);
					obj.put("caseId", caseId);
					obj.put(content, input_add_compaint);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data_compaint = "jsonReq=" + obj.toString();
				task_compaint.getData(data_compaint);
			}
		} else {
			if (input_add_compaint.length() >= 5
					&& input_add_compaint.length() <= 2000) {
				// Request code 3 marks an update, which lets succes show a different message for
				// the same screen.
				MyAsyncTask task_update = new MyAsyncTask(activity,
						url_update, 3, handler, "POST");
				JSONObject obj = new JSONObject();
				try {
					obj.put("doctorId", Constant.USERID);
					obj.put(itemId, caseComplaintId);
					obj.put(content, input_add_compaint);

					// Unlike the add branch, the request is sent inside the try, so a
					// JSONException stops it from being sent at all.
					String data_update = "jsonReq=" + obj.toString();
					task_update.getData(data_update);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reads the text before branching, so both the save path and the dialog callbacks created
		// below use the value from the moment of the tap.
		input_add_compaint = add_compaint.getText().toString().trim();
		if (v.getId() == R.id.top_right_tv) {
			i = 1;
			// The save button is disabled while a request may be in flight to block double
			// submits, and it is enabled again when validation rejects the text. Example: "abc"
			// has length 3, so the button is enabled again and "too short" is shown.
			top_right_tv.setClickable(false);
			if (input_add_compaint == null) {
				input_add_compaint = "";
			}
			if (input_add_compaint.length() < 5) {
				top_right_tv.setClickable(true);
				t("输入内容过短");
			} else if (input_add_compaint.length() > 2000) {
				top_right_tv.setClickable(true);
				t("输入内容太长");
			} else {
				sendTask();
			}
		} else if (v.getId() == R.id.top_back_img) {
			if (edit == null) {
				// In add mode, any non-empty text differs from nowPage, so the save prompt
				// appears.
				if (!nowPage.equals(input_add_compaint)) {
					MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog's save choice repeats the length checks before
									// sending, and it dismisses the dialog whatever the outcome.
									if (input_add_compaint == null) {
										input_add_compaint = "";
									}
									if (input_add_compaint.length() < 5) {
										t("输入内容过短");
									} else if (input_add_compaint.length() > 2000) {
										t("输入内容太长");
									} else {
										sendTask();
									}
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}, "保存", "不保存");
				} else {
					finish();
				}
			} else {
				// In edit mode the prompt appears only if the trimmed text differs from the
				// original value.
				if (!input_add_compaint.equals(edit)) {
					MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (input_add_compaint == null) {
										input_add_compaint = "";
									}
									if (input_add_compaint.length() < 5) {
										t("输入内容过短");
									} else if (input_add_compaint.length() > 2000) {
										t("输入内容太长");
									} else {
										sendTask();
									}
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}, "保存", "不保存");

				} else {
					finish();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same logic as the back icon, and it re-reads the text
		// because onClick may not have run.
		input_add_compaint = add_compaint.getText().toString().trim();
		if (edit == null) {
			if (!nowPage.equals(input_add_compaint)) {
				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (input_add_compaint == null) {
									input_add_compaint = "";
								}
								if (input_add_compaint.length() < 5) {
									t("输入内容过短");
								} else if (input_add_compaint.length() > 2000) {
									t("输入内容太长");
								} else {
									sendTask();
								}
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}, "保存", "不保存");
			} else {
				finish();
			}
		} else {
			if (!input_add_compaint.equals(edit)) {
				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (input_add_compaint == null) {
									input_add_compaint = "";
								}
								if (input_add_compaint.length() < 5) {
									t("输入内容过短");
								} else if (input_add_compaint.length() > 2000) {
									t("输入内容太长");
								} else {
									sendTask();
								}
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}, "保存", "不保存");

			} else {
				finish();
			}
		}
	}

	@Override
	public void succes(int arg1, String json) {
		super.succes(arg1, json);
		// Codes 1 and 3 match the request codes set in sendTask.
		switch (arg1) {
		case 1:
			t("保存成功");
			delay();
			break;
		case 2:
			// Code 2 parses each section object from the reply into its field by JSON key.
			complaint = ParseJson.parserObject(json, Complaint.class,
					"complaint");
			diagnose = ParseJson.parserObject(json, Diagnose.class, "diagnose");
			experience = ParseJson.parserObject(json, Experience.class,
					"experience");
			family = ParseJson.parserObject(json, Family.class, "family");
			history = ParseJson.parserObject(json, History.class, "history");
			medical = ParseJson.parserObject(json, Medical.class, "medical");
			break;
		case 3:
			t("修改成功");
			delay();
			break;

		default:
			break;
		}
	}

	/**
	 * Waits 100 ms on a new Handler tied to the calling thread's Looper, then closes the progress
	 * dialog and finishes the activity, so the success message can be posted before the screen
	 * goes away.
	 */
	public void delay() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyAlertDialog.dismiss();
				finish();
			}
		}, 100);
	}
}
