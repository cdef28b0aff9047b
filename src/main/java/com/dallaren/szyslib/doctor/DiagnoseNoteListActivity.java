/*
 * Shows one patient's diagnoses and notes in an expandable list, grouped by date, and lets the
 * doctor edit or delete them. Every server call goes through a MyAsyncTask, and its reply comes
 * back to succes or fail keyed by request code. The adapter gets mHandler and uses it to send
 * delete requests, which ask for confirmation before posting. Each delete, and each reFreshData
 * call, reloads the list and sets isReFresh so that finish() returns RESULT_OK. An "edit" toggle
 * switches child clicks to opening an editor, and scrolling hides or shows the add-note bar.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DiagnoseAndNoteAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.DiagnoseNote;
import com.dallaren.szyslib.domain.DiagnoseNoteGroup;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnoseNoteListActivity extends BaseActivity {

	/* 获取列表 */
	public static final int GET_NOTE_LIST = 1;
	/* 删除备注 */
	public static final int DEL_NOTE = 2;
	/* 删除医嘱 */
	public static final int DEL_DIAGNOSE = 3;

	/**
	 * While true, child clicks open the editor and setViewVisibility does nothing, so scrolling
	 * cannot move the add-note bar.
	 */
	private boolean isEditMode = false;
	private int patientId;
	private DiagnoseAndNoteAdapter expandAdapter;
	private List<DiagnoseNoteGroup> rGroups;
	private MyAsyncTask task;
	private ExpandableListView patient_ListView;
	private TextView right_view;
	private View no_data;
	private ImageView edit_note_iv;
	/**
	 * Last visible list position, recorded when a touch scroll starts and compared once scrolling
	 * goes idle.
	 */
	private int lastIndex;
	private View edit_note_layout;
	/**
	 * Set once data has changed; finish() reports it to the caller as RESULT_OK.
	 */
	private boolean isReFresh = false;

	/**
	 * The result is set only when something changed, so the calling screen can skip reloading
	 * otherwise.
	 */
	@Override
	public void finish() {
		if (isReFresh) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose_and_note);
		// This task is shared by getData and delPatientNote; it must exist before getData runs on
		// the next line.
		task = new MyAsyncTask(handler, activity);
		init();
		setupView();
		setListener();
		getData();
	}

	@Override
	public void reFreshData() {
		isReFresh = true;
		SuizhenUtil.refreshMessage(activity);
		getData();
	}

	/**
	 * Receives delete requests from the adapter: what 1 means delete, arg1 is the item id, and
	 * arg2 picks the kind. For example, arg1=42 with arg2=1 calls delDiagnose(42); any other arg2
	 * calls delPatientNote(42).
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.arg2 == 1) {
					delDiagnose(msg.arg1);
				} else {
					delPatientNote(msg.arg1);
				}
			}
		}

	};

	/**
	 * Posts only after the user confirms, with request code DEL_DIAGNOSE, so succes reloads the
	 * list; it builds its own MyAsyncTask instead of reusing the field.
	 */
	private void delDiagnose(final int diagnoseId) {

		MyUtils.MyWhether(activity, "您要删除医嘱吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyAsyncTask task = new MyAsyncTask(handler, activity);

						String data = ParseJsonOut
								.parsJson("diagnoseId", diagnoseId + "");
						task.setParameter(URLCommd.DEL_DIAGNOSE, DEL_DIAGNOSE,
								"POST");
						task.getData(data, true);

					}
				});
	}

	/**
	 * Same flow as delDiagnose, but it reuses the shared task and sends request code DEL_NOTE.
	 */
	private void delPatientNote(final int hDDSPNoteId) {
		MyUtils.MyWhether(activity, "您要删除备注吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String data = ParseJsonOut
								.parsJson("hDDSPNoteId", hDDSPNoteId + "");
						task.setParameter(URLCommd.DEL_PATIENT_NOTE, DEL_NOTE,
								"POST");
						task.getData(data, true);

					}
				});

	}

	@Override
	public void setListener() {
		right_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering edit mode: the bar is hidden while isEditMode is still false, because
				// setViewVisibility ignores calls once the flag is set.
				if (!isEditMode) {
					setViewVisibility(isEditMode);
					isEditMode = true;
					right_view.setText("完成");
					right_view.setTextColor(getResources().getColor(
							R.color.mian_ic_text_select));
					expandAdapter.setEdit(isEditMode);
					patient_ListView.setOnChildClickListener(mOnChildClickListener);
				} else {
					// Leaving edit mode clears the flag first so the following call can animate
					// the bar back in.
					isEditMode = false;
					setViewVisibility(!isEditMode);
					expandAdapter.setEdit(isEditMode);
					right_view.setText("编辑");
					right_view.setTextColor(getResources().getColor(R.color.red));
					// Child clicks do nothing outside edit mode.
					patient_ListView.setOnChildClickListener(null);
				}
				expandAdapter.notifyDataSetChanged();

			}
		});
		edit_note_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("patientId", patientId);
				intent.setClass(activity, AddNoteActivity.class);
				startActivityForResult(intent,
						Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			}
		});

		patient_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Touch scroll start: remember where the list ends so the idle state can tell the
				// scroll direction.
				case SCROLL_STATE_TOUCH_SCROLL:
					lastIndex = view.getLastVisiblePosition();
					break;
				case SCROLL_STATE_IDLE:
					// For example, lastIndex 10 and nowLastIndex 15 means the user scrolled down,
					// so the bar hides; 15 then 10 shows it; equal values change nothing. A fling
					// is ignored here and compared once it settles to idle.
					int nowLastIndex = view.getLastVisiblePosition();
					if (nowLastIndex > lastIndex) {
						setViewVisibility(false);
					} else if (nowLastIndex < lastIndex) {
						setViewVisibility(true);
					}
					break;
				case SCROLL_STATE_FLING:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Only switches visibility when the state actually changes, so the enter or exit animation
	 * does not replay on a view already in that state.
	 */
	private void setViewVisibility(boolean isVisibility) {
		if (!isEditMode) {
			if (isVisibility) {
				if (edit_note_layout.getVisibility() != View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.popup_enter);
					edit_note_layout.startAnimation(animation);
					edit_note_layout.setVisibility(View.VISIBLE);
				}
			} else {
				if (edit_note_layout.getVisibility() != View.GONE) {
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.popup_exit);
					edit_note_layout.startAnimation(animation);
					edit_note_layout.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * The note's images go through myApplication.cacheMap under IMGS, while the id and text travel
	 * as intent extras. Returning false leaves the click unconsumed.
	 */
	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			DiagnoseNote dNote = expandAdapter.getChild(groupPosition,
					childPosition);
			myApplication.cacheMap.put(IMGS, dNote.getImages());
			Intent intent = new Intent();
			intent.putExtra("hddsId", dNote.getId());
			intent.putExtra("noteText", dNote.getText());
			intent.setClass(activity, EditAddNoteActivity.class);
			startActivityForResult(intent,
					Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
			return false;
		}
	};

	@Override
	public void init() {
		// patientId is 0 when the launching intent has no such extra.
		patientId = getIntent().getIntExtra("patientId", 0);
		rGroups = new ArrayList<DiagnoseNoteGroup>();
		// The adapter gets the same rGroups list that parserData fills and succes clears.
		expandAdapter = new DiagnoseAndNoteAdapter(this, rGroups, mHandler);

	}

	private void getData() {
		String url = URLCommd.GET_DIAGNOSE_AND_NOTE_LIST;

		// Parameters are sent as a query string; the doctor id comes from Constant.USERID.
		String data = "&doctorId=" + Constant.USERID + "&patientId="
				+ patientId;
		task.setParameter(url, GET_NOTE_LIST, "GET");
		task.getData(data, true);

	}

	@Override
	public void fail(int requestCode, String error) {
		super.fail(requestCode, error);
		// Closes the task's progress display after the base class has handled the failure.
		task.dismiss();
	}

	@Override
	public void setupView() {
		edit_note_layout = findViewById(R.id.edit_note_layout);
		right_view = (TextView) findViewById(R.id.top_right_tv);
		right_view.setVisibility(View.VISIBLE);
		right_view.setText("编辑");
		right_view.setTextColor(getResources().getColor(R.color.red));
		((TextView) findViewById(R.id.top_title)).setText("备注");
		no_data = findViewById(R.id.no_date_view);
		patient_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
		patient_ListView.setAdapter(expandAdapter);
		edit_note_iv = (ImageView) findViewById(R.id.edit_note_iv);
	}

	@Override
	public void succes(int requestCode, String response) {
		super.succes(requestCode, response);
		switch (requestCode) {
		case GET_NOTE_LIST:

			// Cleared first because parserData only appends; without this, a reload would
			// duplicate every group.
			rGroups.clear();
			String json = ParseJson.parserDataByKey(response, "result");
			parserData(json);
			expandAdapter.setContacter(rGroups);
			// Groups are expanded after the adapter receives the new list, so every date shows its
			// items open.
			setZhankai();
			if (rGroups.size() > 0) {
				no_data.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			MyAlertDialog.dismiss();
			break;
		// Both delete kinds mark the data changed, refresh messages and reload the list.
		case DEL_NOTE:
		case DEL_DIAGNOSE:
			isReFresh = true;
			SuizhenUtil.refreshMessage(activity);
			getData();
			break;
		default:
			break;
		}

	}

	/**
	 * An empty result or "[]" leaves rGroups empty, which shows the no-data view. err records how
	 * far parsing got (1 before the array, 2 per group, 3 per item, 4 before the type branch, 5
	 * after a group is added) and is logged in finally. An exception stops the remaining groups,
	 * but groups already added stay.
	 */
	private void parserData(String json) {
		if (StringUtil.notEmpty(json) && !json.equals("[]")) {
			int err = 1;
			try {
				JSONArray itmeJson = new JSONArray(json);
				for (int i = 0; i < itmeJson.length(); i++) {
					err = 2;
					DiagnoseNoteGroup diagnoseNoteGroup = new DiagnoseNoteGroup();
					// Each group holds a "date" and a "list" array; the list is re-parsed from its
					// string form.
					JSONArray listJson = new JSONArray(itmeJson.getJSONObject(i)
							.get("list").toString());
					diagnoseNoteGroup.setDateTime(itmeJson.getJSONObject(i)
							.getString("date"));
					List<DiagnoseNote> diagnoseNotes = new ArrayList<DiagnoseNote>();
					for (int j = 0; j < listJson.length(); j++) {
						err = 3;
						JSONObject obj = listJson.getJSONObject(j);
						String type = obj.getString("type");
						DiagnoseNote diagnoseNote = new DiagnoseNote();
						diagnoseNote.setType(type);
						err = 4;
						// An item whose type is neither "diagnose" nor "note" is still added, with
						// only its type set.
						if (type.equals("diagnose")) {
							parserJsonToDiagnose(obj, diagnoseNote);
						} else if (type.equals("note")) {
							parserJsonToNote(obj, diagnoseNote);
						}
						diagnoseNotes.add(diagnoseNote);
					}
					diagnoseNoteGroup.setDiagnoseNotes(diagnoseNotes);
					rGroups.add(diagnoseNoteGroup);
					err = 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				MyLog.log("数据转换状态 :" + err);
			}
		}
	}

	/**
	 * Reads id, text and time from the item's "info" object and images from the sibling "image"
	 * field. A failure is logged and swallowed, so the caller still adds the partly filled item.
	 */
	private void parserJsonToDiagnose(JSONObject object,
			DiagnoseNote diagnoseNote) {
		try {
			JSONObject infoObj = object.getJSONObject("info");
			diagnoseNote.setId(infoObj.getInt("diagnoseId"));
			diagnoseNote.setText(infoObj.getString("diagnoseText"));
			diagnoseNote.setTime(infoObj.getString("diagnoseDate"));
			diagnoseNote.setImages(ParseJson.parserData(object.getString("image"),
					FileInfo.class));
		} catch (Exception e) {
			MyLog.log("医嘱转换失败");
			e.printStackTrace();
		}
	}

	/**
	 * Same as parserJsonToDiagnose but with the note's keys: hDDSPNoteId, note and datetime.
	 */
	private void parserJsonToNote(JSONObject object,
			DiagnoseNote diagnoseNote) {
		try {
			JSONObject infoObj = object.getJSONObject("info");
			diagnoseNote.setId(infoObj.getInt("hDDSPNoteId"));
			diagnoseNote.setText(infoObj.getString("note"));
			diagnoseNote.setTime(infoObj.getString("datetime"));
			diagnoseNote.setImages(ParseJson.parserData(object.getString("image"),
					FileInfo.class));
		} catch (Exception e) {
			MyLog.log("备注转换失败");
			e.printStackTrace();
		}
	}

	/* 展开列表 */
	private void setZhankai() {
		for (int i = 0; i < rGroups.size(); i++) {
			patient_ListView.expandGroup(i);
		}
	}
}
