/*
 * Shows one course record's detail: title, date, text and a grid of its image and audio media,
 * with an edit link and a delete button. Each onResume requests the detail from the server as
 * request code 1. succes parses the reply into three lists kept in the same order (Media objects,
 * urls, media ids); deplay then binds the views, and deplay2 positions the delete button once
 * layout heights are known. Edit hands those lists to AddPatientInfoActivity, a successful delete
 * (code 2) finishes the screen with result 2, and code 3 reloads the detail.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursepatientInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private MyGridView grid;

	
	private String title, courseText,courseDatetime;
	private TextView setTitle;
	private TextView setDateTime;
	private TextView setContent;
	private LinearLayout ll1,ll2;
	private String mediaItem;// 媒体

	private MyAsyncTask task_get_course_detail;

	private int patientId;
	private String courseIdStr; // 病程ID
	private int courseId; // 病程ID

	private ImageView setDel;

	private List<Media> set_medialist;

	/**
	 * Filled only by the edit click and cleared on each resume, so a reload does not double its
	 * entries.
	 */
	private ArrayList<String> editUrl = new ArrayList<String>();
	
	private ShowImageDialog dialog;

	private TextView top_right_tv;
	/**
	 * Kept index-aligned with set_medialist: entry i of each list describes the same media.
	 */
	private ArrayList<String> url_Str,media_Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_patient_info);
		setTitle("病程详情");

	}

	@Override
	protected void onResume(){
		super.onResume();
		MyAlertDialog.showDialog(activity);
		editUrl.clear();
		infi();
	}
	public void infi() {
		// 获取病历ID
		Intent it = getIntent();
		patientId = it.getIntExtra("patientId", 0);

		courseIdStr = getIntent().getStringExtra("courseId");
		// courseId arrives as a string extra; a missing or non-numeric value makes parseInt throw
		// here.
		courseId = Integer.parseInt(courseIdStr);

		// 调用病程详情的接口
		task_get_course_detail = new MyAsyncTask(activity,
				URLCommd.GET_COURSE_DETAIL, 1, handler, "GET");

		// Query string of key=value pairs joined by &, for example doctorId=<user id>&courseId=42
		// for course 42.
		String data = "doctorId=" + Constant.USERID + "&courseId=" + courseId;

		task_get_course_detail.getData(data);
	}

	public void setView() {


		setTitle = (TextView) findViewById(R.id.case_patient_info_title);
		setDateTime = (TextView) findViewById(R.id.case_patient_info_dateTime);
		setContent = (TextView) findViewById(R.id.case_patient_info_context);
        setDel = (ImageView) findViewById(R.id.case_patient_info_del);
        setDel.setPadding(0,20,0,0);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);

		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		grid = (MyGridView) findViewById(R.id.course_patient_grid);
		
		// The adapter takes the list built in succes, so setView must run only after a successful
		// parse.
		CourseEditAdapter adapter = new CourseEditAdapter(getApplication(), set_medialist);

		grid.setAdapter(adapter);
		//删除监听
        setDel.setOnClickListener(this);
		//修改病程监听
		top_right_tv.setOnClickListener(this);
		//右侧是编辑
		top_right_tv.setText("编辑");
        top_right_tv.setVisibility(View.VISIBLE);
		setTitle.setText(title);
		// Takes the text before the first space and joins its three hyphen-separated parts with
		// slashes; a date with fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] aa = courseDatetime.split(" ");
		String[] b = aa[0].split("-");
		setDateTime.setText(b[0] + "/" + b[1] + "/" + b[2]);

		// The literal text (null) stands for absent course text and is shown as an empty field.
		if(courseText.equals("(null)")){
			setContent.setText("");
		}else{
			setContent.setText(courseText);
		}


		//grid监听
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击图片展示图片
				dialog = new ShowImageDialog(activity);
				dialog.setDura(set_medialist);
				dialog.setFiles(url_Str);
				dialog.getMediaId(media_Id,handler,courseId);
				dialog.edit2();
				dialog.setSelectIndex(position);
				dialog.show();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public void succes(int requestCode, String json) {
		super.succes(requestCode, json);

		// Request codes: 1 is the detail fetch from infi and 2 the delete request from onClick; 3
		// runs infi again to refresh.
		switch (requestCode) {
		case 1:
			try {
				// A malformed response throws here and skips straight to the catch, which closes
				// the loading dialog without calling deplay.
				new JSONObject(json);
				Course course = (Course) ParseJson.parserDataByName(json,
						Course.class, "courseDetail");
				String courseDetailJson = ParseJson.parserDataByKey(json,
						"courseDetail");

				title = course.getCourseTitle();
				courseText = course.getCourseText();
				courseDatetime = course.getCourseDatetime();

				// list 病程详情media
				JSONObject jsonMedia = new JSONObject(courseDetailJson);
				JSONArray jy = jsonMedia.getJSONArray("media");
				String url;
				int id;
				String type;
				String duration;
				int durationInt;
				Media media;
				// New lists on every reply, so a refresh replaces the entries rather than
				// appending; setView then builds a new adapter around them.
				set_medialist = new ArrayList<Media>();
				url_Str = new ArrayList<String>();
				media_Id = new ArrayList<String>();
				if (jy.length() > 0) {
					for (int i = 0; i < jy.length(); i++) {
						mediaItem = jy.get(i).toString();
						url = ParseJson.parserDataByKey(mediaItem, "url");
						String courseMediaId = ParseJson.parserDataByKey(mediaItem, "courseMediaId");
						type = ParseJson.parserDataByKey(mediaItem, "type");
						duration = ParseJson
								.parserDataByKey(mediaItem, "duration");
						// A non-numeric duration or courseMediaId throws NumberFormatException,
						// which the JSONException catch below does not handle.
						durationInt = Integer.parseInt(duration);
						id = Integer.parseInt(courseMediaId);
						media = new Media(id, url, type, durationInt);
						url_Str.add(url);
						media_Id.add(courseMediaId);
						set_medialist.add(media);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				MyAlertDialog.dismiss();
				break;
			}

			deplay();
			break;
		case 2:
			t("删除成功");
			setResult(2);
			finish();
			break;

		case 3:
			// 重新刷新界面
			infi();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	public void deplay() {
		// Posting to the main thread with no delay runs setView after the current callback
		// returns; deplay2 then queues the height measurement behind it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setView();

				deplay2();
			}
		}, 0);
	}

	/**
	 * 测量剩余空间
	 */
	public void deplay2() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pushes the delete button down by the amount ll1 is taller than ll2: with ll1 at
				// 500px and ll2 at 300px the top padding becomes 200. A difference of 0 or 20
				// keeps the 20px set in setView, and when ll2 is taller the padding is 20.
				int h3 = ll2.getMeasuredHeight();
				int h4 = ll1.getMeasuredHeight();

				if (h4 - h3 == 0 || h4 - h3 == 20) {

				} else if (h3 < h4) {
					setDel.setPadding(0, h4 - h3, 0, 0);
				} else {
                    setDel.setPadding(0, 20, 0, 0);
				}
                setDel.setVisibility(View.VISIBLE);
				// Closes the loading dialog opened in onResume once the screen has been laid out.
				MyAlertDialog.dismiss();
			}
		}, 0);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.top_right_tv) {
				//修改病程
				for(int i=0;i<set_medialist.size();i++){
					if(set_medialist.get(i).getType().equals("image")){
						editUrl.add(set_medialist.get(i).getUrl());
					}else{
						editUrl.add(set_medialist.get(i).getUrl()+"records"+set_medialist.get(i).getDuration());
					}
				}

				// 修改病程
				Intent it = new Intent(activity, AddPatientInfoActivity.class);
				it.putExtra("pageNum", 2);
				it.putExtra("title", title);
				it.putStringArrayListExtra("comePhoto", editUrl);
				it.putExtra("courseText", courseText);
				it.putExtra("comeInDate", courseDatetime);
				it.putExtra("patientId", patientId);
				it.putExtra("courseId", courseId);
				// media_Id keeps the same order as comePhoto, so the edit screen can pair each
				// entry with its id.
				it.putStringArrayListExtra("mediaId",media_Id);
				startActivity(it);
				return;
		}
		if (v.getId() == R.id.case_patient_info_del) {
				//删除病程
				// 询问框
					MyUtils.myWhetherEnterCancel(activity, "确定要删除病程吗",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// 调用删除病程的接口
									MyAsyncTask task_del_course = new MyAsyncTask(
											activity, URLCommd.DEL_COURSE,
											2, handler, "POST");
									// The delete body is form-encoded as jsonReq= followed by a
									// JSON object holding doctorId and courseId; the reply reaches
									// succes as request code 2.
									JSONObject json = new JSONObject();
									try {
										json.put("doctorId", Constant.USERID);
										json.put("courseId", courseId);

										String data = "jsonReq=" + json.toString();
										task_del_course.getData(data);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}, "确定", "取消");
		}
	}

	@Override
	protected void onPause() {
		// Closes any open image dialog when the screen pauses; the dialog is null until the first
		// grid tap.
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onPause();
	}
}
