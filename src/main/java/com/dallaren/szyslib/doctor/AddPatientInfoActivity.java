/*
 * Lets a doctor write a new course entry for a patient, or edit an existing one, with a title,
 * body text, a date, and attached photos and voice recordings. onCreate reads the launch extras,
 * sets up the date range and views, and requests the doctor's course title list. The reply fills a
 * drop-down of official titles followed by the doctor's own titles. Saving checks the text, splits
 * attachments into recordings and images, and uploads all recordings one by one, then all images
 * one by one, each upload's reply starting the next. After the last upload, addCourse posts the
 * entry; in edit mode, originals the user removed are deleted first. Request codes 1 to 8 tie each
 * request to its branch in succes.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.CaseBingChengAdapter;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.MyGridView;
import com.dallaren.szyslib.view.RecordImageView;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入院,手动新病程
 * 
 * @ClassName: AddPatientInfoActivity
 * 
 */
public class AddPatientInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Image path handed in from a chat screen; when present it becomes the first attachment and
	 * the title is preset to the remark title.
	 */
	private String path;
	/**
	 * Text handed in from a message board; when present it prefills the body and selects title id
	 * 7.
	 */
	private String note;
	private String title;
	/**
	 * Course time sent to the server as "yyyy-MM-dd HH:mm:ss"; save and the back handlers rebuild
	 * it from the date label with the time fixed to 00:00:00.
	 */
	private String date;
	private String showTime;
	private String comeIn_date;// 传过来的前一个界面时间
	private ImageView add_case_record;// 录音
	private ImageView add_case_photo;// 添加照片
	private ImageView case_pop_iv;// 下拉 headup
	private ImageView case_pop_up;// 上拉 headup
	private LinearLayout case_title_ll;// 标题条
	private LinearLayout wh;// 滚动内容
	private LinearLayout pp;// 底部图标
	private LinearLayout ll3;
	private LinearLayout ll4;
	private ImageView top_back_img;// 返回
	private ImageView course_no_photo;// 无图

	private int width, k, i, pageNum;// 第一个pop 宽度 flag1:追加 2：编辑
	private TextView top_right_tv, case_pop_top, course_no_photo_tv;
	private TextView course_title_line;// 标题阴影
	private EditText input_related_content;// 内容
	private EditText ingput_view;// 病程自定义

	private MyGridView my_Grid;// gridview图片
	/**
	 * Each photoList entry is an image path or a recording path followed by "records" and its
	 * length in seconds, e.g. "/r.amr" + "records" + 12; comePhotoList is not read in this class.
	 */
	private ArrayList<String> photoList, comePhotoList;
	/**
	 * Working copy of the attachments built by save; it ends up holding only images, and
	 * uploadFileImg walks it by index.
	 */
	private ArrayList<String> photoListend = new ArrayList<String>();
	private GridViewAdapter myGrid_adapter;
	/**
	 * Index of the next image in photoListend to send; reset to 0 by save.
	 */
	private int comitImageCount = 0;
	private Integer selectedNum = 0;
	/**
	 * Filled from upload replies and sent as the "image" and "audio" arrays; save clears both so a
	 * retry does not post files twice.
	 */
	private List<FileInfo> imgs = new ArrayList<FileInfo>();// 已上传图片集合
	private List<FileInfo> audio = new ArrayList<FileInfo>();// 已上传录音集合
	/**
	 * Count of image upload replies accepted; case 4 in succes uses it to ignore replies beyond
	 * photoListend's size.
	 */
	private int isPut = 0;

	/**
	 * Attachment paths the entry had when editing began; compared with photoList to detect changes
	 * and to find media to delete.
	 */
	private ArrayList<String> comePhoto = null;
	private String comeIn_course_text, comeInDate;
	/**
	 * Set true when an original attachment is still in photoList; the delete request runs only
	 * when it stays false.
	 */
	private boolean needDel = false;

	private ArrayList<String> audioList = null;// 需要上传的录音文件
	private int isPutAudio = 0;// 已经上传的录音文件
	private int comitImageCountAudio = 0;// 已有录音文件编辑

	private ListView list_group;
	private MyAsyncTask task_get_course_title_list, task_add_course,
			task_add_course_title, task_img;
	private ArrayList<CasePullPop> list;
	private List<CasePullPop> officallist;
	private List<CasePullPop> selfList;
	private CoursePopuWindow popupWindow;
	private WindowManager windowManager;
	private CaseBingChengAdapter adapter;
	private View view;
	private View out_view;
	private InputMethodManager imm;
	private ShowImageDialog dialog;
	/**
	 * Defaults to 0 when the launching intent has no "patientId".
	 */
	private int patientId;

	/**
	 * Title id posted with the entry; set from the first official title, from a tapped title, or
	 * to 7 for message-board and chat entries.
	 */
	private int courseTitleId;
	private String courseText;

	private FileInfo imageInfo;
	private View pop_show;
	private RelativeLayout pop_show_img;
	private RecordImageView record_imageview;

	private String record_time;
	// 滚轮时间条
	private List<String> dateStr;
	private List<String> dateStr1;// 日周月
	private List<String> dateStr2;// 小时 天
	private List<Date> dateTime = new ArrayList<Date>();
	/**
	 * currentDate starts at the current hour; startDate and endDate bound the date range built in
	 * initDate.
	 */
	private Date currentDate, startDate, endDate;

	/**
	 * Reads the extras before building views, because infi depends on pageNum, note, path and, in
	 * edit mode, the passed title, text and date. initDate must run before infi, because infi
	 * formats currentDate for a new entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.case_add_patient_case);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		photoList = new ArrayList<String>();
		audioList = new ArrayList<String>();

		pageNum = this.getIntent().getIntExtra("pageNum", 0);
		note = this.getIntent().getStringExtra("note");// 来自留言板
		path = this.getIntent().getStringExtra("path");// 来自聊天
		patientId = getIntent().getIntExtra("patientId", 0);
		// A chat image is added before the mode check, so in edit mode the clear below drops it
		// again.
		if (path != null) {
			photoList.add(path);
		}

		// pageNum 2 is edit mode; the passed "comePhoto" list must be present, since its size is
		// read without a null check.
		if (pageNum == 2) {
			setTitle("编辑病程");
			photoList.clear();
			title = this.getIntent().getStringExtra("title");// 编辑传递次标题
			comeIn_course_text = this.getIntent()
					.getStringExtra("courseText");// 编辑传递次数据正文
			comeInDate = this.getIntent().getStringExtra("comeInDate");// 编辑传递次数据日期
			comePhoto = this.getIntent().getStringArrayListExtra("comePhoto");// 编辑传递过来的图片地址
			for (int i = 0; i < comePhoto.size(); i++) {
				photoList.add(comePhoto.get(i));
			}
			comeIn_date = comeInDate;
		} else {
			setTitle("新病程");
		}
		initDate();
		infi();
		sendTask();
	}

	/**
	 * Forces portrait, then shows the "no photo" placeholder only while photoList is empty;
	 * removeDel calls this again to refresh the placeholder.
	 */
	@Override
	protected void onResume() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		if (photoList.size() == 0) {
			course_no_photo.setVisibility(View.VISIBLE);
			course_no_photo_tv.setVisibility(View.VISIBLE);
		} else {
			course_no_photo.setVisibility(View.GONE);
			course_no_photo_tv.setVisibility(View.GONE);
		}

	}

	/**
	 * Requests the course titles for the logged-in doctor with code 1, handled by case 1 of
	 * succes; it also runs again after a custom title is added so the list picks up the new title.
	 */
	public void sendTask() {

		task_get_course_title_list = new MyAsyncTask(activity,
				URLCommd.GET_COURSE_TITLE_LIST, 1,
				handler, "GET");
		String data_get_course_title_list = "doctorId=" + Constant.USERID;
		task_get_course_title_list.getData(data_get_course_title_list);
		// This upload task is reused for every image; uploadFileImg changes its target and code
		// before each send.
		task_img = new MyAsyncTask(handler, activity);// 初始化上传图片任务

	}

	/**
	 * Binds views and fills them for the entry source. Message-board and chat entries preset title
	 * 7, edit mode shows the passed title and text, and a new entry uses the current hour as its
	 * date. It runs again from onRestoreInstanceState, which rebuilds the grid adapter around the
	 * restored list.
	 */
	public void infi() {

		case_pop_iv = (ImageView) findViewById(R.id.case_pop_iv);
		case_title_ll = (LinearLayout) findViewById(R.id.case_title_ll);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		wh = (LinearLayout) findViewById(R.id.wh);
		pp = (LinearLayout) findViewById(R.id.pp);

		case_title_ll.setOnClickListener(this);
		add_case_photo = (ImageView) findViewById(R.id.add_case_photo);

		case_pop_up = (ImageView) findViewById(R.id.case_pop_up);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		case_pop_top = (TextView) findViewById(R.id.case_pop_top);
		input_related_content = (EditText) findViewById(R.id.input_related_content);
		top_back_img = (ImageView) findViewById(R.id.top_back_img);
		course_no_photo_tv = (TextView) findViewById(R.id.course_no_photo_tv);
		course_title_line = (TextView) findViewById(R.id.course_title_line);
		course_no_photo = (ImageView) findViewById(R.id.course_no_photo);
		add_case_record = (ImageView) findViewById(R.id.add_case_record);
		my_Grid = (MyGridView) findViewById(R.id.course_myGrid);
		case_patient_date = (TextView) findViewById(R.id.case_patient_date);
		case_patient_input_dataTime = (TextView) findViewById(R.id.case_patient_input_dataTime);

		if (note != null) {// 来自留言板
			input_related_content.setText(note);
			case_pop_top.setText("备注");
			courseTitleId = 7;
			input_related_content.setSelection(note.length());
		}
		if (path != null) {// 来自聊天-path是否为空判断图片组加载
			case_pop_top.setText("备注");
			input_related_content.setText("[来自聊天的图片]");
			courseTitleId = 7;
			input_related_content.setSelection("[来自聊天的图片]".length());
		}
		if (pageNum == 2) {// 编辑-传递过次数据加载不同的界面
			case_pop_top.setText(title);
			input_related_content.setText(comeIn_course_text);
			input_related_content.setSelection(comeIn_course_text.length());
		} else {
			comeIn_date = MyUtils
					.getDate(currentDate, "yyyy-MM-dd HH:mm:ss");
		}

		// Turns "yyyy-MM-dd HH:mm:ss" into the label "yyyy年MM月dd日" by splitting on the space and
		// then on "-"; the back and save paths rely on this 年/月/日 shape to parse it back.
		String[] comeIn_date1 = comeIn_date.split(" ");
		String[] split = comeIn_date1[0].split("-");
		case_patient_input_dataTime.setText(split[0] + "年" + split[1] + "月"
				+ split[2] + "日");

		case_patient_input_dataTime.setOnClickListener(this);

		top_back_img.setOnClickListener(this);
		top_right_tv.setText("保存");
		top_right_tv.setVisibility(View.VISIBLE);
		top_right_tv.setOnClickListener(this);

		case_pop_iv.setOnClickListener(this);
		add_case_photo.setOnClickListener(this);
		add_case_record.setOnClickListener(this);

		case_pop_up.setOnClickListener(this);
		case_title_ll.setOnClickListener(this);
		case_pop_top.setOnClickListener(this);

		// Title picking stays disabled until the title list arrives in case 1 of succes, so
		// showWindow never runs with an empty list from these views.
		case_pop_top.setClickable(false);
		case_pop_iv.setClickable(false);

		list = new ArrayList<CasePullPop>();
		// 图片gridview
		myGrid_adapter = new GridViewAdapter(activity, photoList);
		my_Grid.setAdapter(myGrid_adapter);

		// Tapping an attachment opens a viewer over the whole list at that position, with a
		// duration per item so recordings can show their length.
		my_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// 创建集合保存需要传递的多媒体信息
				final List<Media> lm = new ArrayList<Media>();
				// 遍历图片列表中是否有录音,如果有,就保存它的timer时间到集合中
				for (int i = 0; i < photoList.size(); i++) {
					String str = photoList.get(i);
					Media media = new Media();
					// The duration is the text after "records": "/r.amrrecords15" gives 15, and a
					// plain image path gives 0.
					if (str.contains("records")) {
						String[] sp = str.split("records");
						media.setDuration(Integer.parseInt(sp[1]));
					} else {
						media.setDuration(0);
					}
					lm.add(media);
				}
				dialog = new ShowImageDialog(activity,
						new DelCourseMedia());
				dialog.setDura(lm);
				dialog.setFiles(photoList);
				dialog.setSelectIndex(position);
				List<String> mediaId = new ArrayList<String>();
				dialog.getMediaId(mediaId, mHandler, 0);

				dialog.edit();
				dialog.show();
			}
		});
	}

	/**
	 * Sizes ll4 to fill what is left of wh after the title bar, the bottom icon bar and ll3: for
	 * example, 1000 − 100 − 120 − 80 gives 700 pixels.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		width = case_title_ll.getMeasuredWidth();

		int height = wh.getMeasuredHeight();// ScrollView
		int ll_title = case_title_ll.getMeasuredHeight();// 第一个LinearLayout
		int bottomH = pp.getMeasuredHeight();
		int type_high = ll3.getMeasuredHeight();
		int res = height - ll_title - bottomH - type_high;
		ViewGroup.LayoutParams lp = ll4.getLayoutParams();
		lp.height = res;
	}

	public void createPath() {

	}

	/**
	 * Handles results only when an intent comes back. Code 0 is the album and code 1 is the
	 * recorder; afterwards the placeholder is updated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 0) {
				SuizhenUtil.albumResult2(myGrid_adapter, selectedNum, activity,
						photoList, requestCode, resultCode, data);
			} else if (requestCode == 1) {// 录音返回
				int record_Time = data.getIntExtra("record_Time", 0);
				String path = data.getStringExtra("path");
				// Stores the recording in the shared attachment list with the "records" + seconds
				// suffix, which later code splits on to tell audio from images.
				photoList.add(path + "records" + record_Time);
				// Setting the same adapter again makes the grid redraw the grown list.
				my_Grid.setAdapter(myGrid_adapter);
			} else if (requestCode == 3) {

				data.getStringExtra("uri");

			}
			if (photoList.size() == 0) {
				course_no_photo.setVisibility(View.VISIBLE);
				course_no_photo_tv.setVisibility(View.VISIBLE);
			} else {
				course_no_photo.setVisibility(View.GONE);
				course_no_photo_tv.setVisibility(View.GONE);
			}
		}
	}

	public void sendRequest() {
		task_add_course = new MyAsyncTask(getApplication(),
				URLCommd.ADD_COURSE, 1, handler, "POST");
	}

	/**
	 * Builds a fresh popup listing officallist each time it is called. Callers call it only when
	 * the list is non-empty, because popupWindow, out_view and list_group are assigned only in
	 * that branch.
	 */
	public void showWindow(View parent) {
		if (officallist != null && !officallist.isEmpty()) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.case_bingcheng_group, null);
			adapter = new CaseBingChengAdapter(activity,
					officallist);
			list_group = (ListView) view.findViewById(R.id.case_bingcheng_group);
			out_view = view.findViewById(R.id.out_view);

			list_group.setAdapter(adapter);
			popupWindow = new CoursePopuWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

		}

		popupWindow.setImage(case_pop_iv, case_pop_up);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		MyUtils.popuWindowStyle(popupWindow);

		popupWindow.setAnimationStyle(R.style.PopupAnimationdownAlpha);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(case_title_ll, 0, 1);

		out_view.setOnClickListener(this);

		list_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// The three placeholder titles added in succes open a name dialog instead of
				// selecting an id, since they have no server id.
				if (officallist.get(position).getCourseTitle()
						.equals("用户自定义项1")) {
					inputDiglog("用户自定义项1");
				} else if (officallist.get(position).getCourseTitle()
						.equals("用户自定义项2")) {
					inputDiglog("用户自定义项2");
				} else if (officallist.get(position).getCourseTitle()
						.equals("自定义病程")) {
					inputDiglog("自定义病程");
				} else {
					courseTitleId = Integer.parseInt(officallist.get(position)
							.getCourseTitleId());
					case_pop_top.setText(officallist.get(position)
							.getCourseTitle());
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
					case_pop_iv.setVisibility(View.VISIBLE);
					case_pop_up.setVisibility(View.GONE);
				}
			}

		});
	}

	public void setDown() {

		case_pop_iv.setVisibility(View.VISIBLE);
		case_pop_up.setVisibility(View.GONE);
	}

	/**
	 * Dispatches server replies by request code. 1 fills the title list, 2 confirms a new title, 3
	 * and 5 confirm adding or updating the entry, 4 and 7 continue the upload chains, and 8
	 * confirms added media; 3, 5 and 8 close the screen after a second.
	 */
	@Override
	public void succes(int arg1, String json) {
		super.succes(arg1, json);
		switch (arg1) {
			case 1:// 病程标题列表
				// officallist becomes the full drop-down: official titles first, then the doctor's
				// own titles.
				officallist = ParseJson.parserData(json, CasePullPop.class,
						"officialList");

				// Message-board and chat entries keep id 7 from infi; other entries default to the
				// first official title, which requires the list to be non-empty.
				if (note == null && path == null) {
					courseTitleId = Integer.parseInt(officallist.get(0)
							.getCourseTitleId());
				}
				selfList = ParseJson.parserData(json, CasePullPop.class,
						"selfList");

				// Reverses selfList in place by copying it, clearing it and re-adding from the
				// end: [A, B, C] becomes [C, B, A].
				List<CasePullPop> selfList2 = new ArrayList<CasePullPop>();
				selfList2.addAll(selfList);
				selfList.removeAll(selfList);

				for (int i = selfList2.size() - 1; i >= 0; i--) {

					selfList.add(selfList2.get(i));
				}

				// Pads to at least two own titles and then adds the free-naming entry: [] becomes
				// [项1, 项2, 自定义病程] and [A] becomes [A, 项2, 自定义病程].
				if (selfList.size() < 1) {
					CasePullPop pop = new CasePullPop();
					pop.setCourseTitle("用户自定义项1");
					selfList.add(pop);
				}
				if (selfList.size() < 2) {
					CasePullPop pop = new CasePullPop();
					pop.setCourseTitle("用户自定义项2");
					selfList.add(pop);
				}
				CasePullPop pop = new CasePullPop();
				pop.setCourseTitle("自定义病程");
				selfList.add(pop);
				officallist.addAll(selfList);
				// In edit mode, or after a custom title was added, the id is found by matching the
				// title text. If several entries match, the last one wins.
				if (pageNum == 2 || task_add_course_title != null) {
					String current = task_add_course_title != null ? case_pop_top
							.getText().toString() : title;
					for (int i = 0; i < officallist.size(); i++) {
						if (officallist.get(i).getCourseTitle().equals(current)) {
							courseTitleId = Integer.parseInt(officallist.get(i)
									.getCourseTitleId());
						}
					}
				}

				// Enables the title picker now that officallist is filled.
				case_pop_top.setClickable(true);
				case_pop_iv.setClickable(true);
				break;
			case 2:// 添加病程标题
				t("添加成功");
				// Reloading the list sends case 1 again, and because task_add_course_title is now
				// set, the id lookup matches the newly typed title.
				sendTask();// 添加病程标题成功刷新列表
				break;

			case 3:// 添加病程
				MyAlertDialog.dismiss();
				t("提交成功");
				// RESULT_OK tells the calling screen that an entry was added.
				setResult(Activity.RESULT_OK);
				delay();
				break;
			case 4:// 上传图片
				// Takes the first FileInfo from the reply's "files" array, records it, and calls
				// uploadFileImg, which sends the next image or calls addCourse once all have been
				// sent.
				if (isPut < photoListend.size()) {
					isPut++;
					imageInfo = null;
					imageInfo = (FileInfo) ParseJson.parserData(json, FileInfo.class,
							"files").get(0);
					// 上传成功一张照片添加到上传列表
					imgs.add(imageInfo);
					uploadFileImg();
					MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size() + "//" + imageInfo);
				}
				break;
			case 5:// 修改病程
				t("修改成功");
				MyAlertDialog.dismiss();
				delay();
				break;
			case 7:// 上传录音
				if (isPutAudio < audioList.size()) {
					isPutAudio++;
					imageInfo = null;
					imageInfo = (FileInfo) ParseJson.parserData(json, FileInfo.class,
							"files").get(0);
					// Reply n belongs to audioList entry n − 1, so its "records" suffix gives the
					// duration: "/r.amrrecords9" sets 9.
					String timeAudio = audioList.get(isPutAudio - 1)
							.split("records")[1];
					imageInfo.setDuration(Integer.parseInt(timeAudio));
					audio.add(imageInfo);
					MyLog.i("DXQ", "已上传录音集合大小:" + audio.size() + "//" + imageInfo);
					uploadFileImgAudio();
				}
				break;
			// Reply to the separate media request used in edit mode; it closes the screen like the
			// update reply.
			case 8:
				MyAlertDialog.dismiss();
				delay();
				break;
		}
	}

	/**
	 * Finishes the activity one second later, using a handler created on the calling thread's
	 * looper.
	 */
	public void delay() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();

			}
		}, 1000);
	}

	/**
	 * Asks for a custom title name and accepts 1 to 20 characters after trimming. On accept it
	 * shows the name and posts it with code 2; case 2 then reloads the titles and resolves the new
	 * id.
	 */
	public void inputDiglog(String dialogtitle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.case_course_dialog, null);
		ingput_view = (EditText) view.findViewById(R.id.input_dialog);

		builder.setTitle(dialogtitle);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String input_data = ingput_view.getText().toString().trim();

				if (input_data.length() < 1) {
					helpDialog("病程名称不能为空");

				} else if (input_data.length() > 20) {
					helpDialog("病程名称过长");

				} else {
					case_pop_top.setText(input_data);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					task_add_course_title = new MyAsyncTask(activity,
							URLCommd.ADD_COURSE_TITLE,
							2, handler, "POST");
					JSONObject obj = new JSONObject();
					try {
						obj.put("doctorId", Constant.USERID);
						obj.put("courseTitle", input_data);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data_add_course_title = "jsonReq=" + obj.toString();
					task_add_course_title.getData(data_add_course_title);
					// The dialog is opened from a popup item, so popupWindow was built by
					// showWindow before this runs.
					popupWindow.dismiss();

				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		MyUtils.openInput(activity);
	}

	public void helpDialog(String help_info) {
		AlertDialog.Builder help_builder = new AlertDialog.Builder(activity);
		help_builder.setTitle("提示");
		help_builder.setMessage(help_info);
		help_builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		Dialog help_dialog = help_builder.create();
		help_dialog.show();
	}

	/**
	 * 添加或修改病程
	 */
	public void addCourse() {

		// Posts the entry using the uploaded file lists built by the upload chains. A new entry
		// goes out in one request with code 3. An edit sends an update with code 5 and, if new
		// files were uploaded, a media request with code 8.
		courseText = input_related_content.getText().toString().trim();
		if (pageNum != 2) {
			task_add_course = new MyAsyncTask(activity, URLCommd.ADD_COURSE,
					3, handler, "POST");
			JSONObject obj_add_course = new JSONObject();
			try {
				obj_add_course.put("doctorId", Constant.USERID);
				obj_add_course.put("patientId", patientId);
				obj_add_course.put("courseTitleId", courseTitleId);
				obj_add_course.put("courseText", courseText);
				// Falls back to the date infi set when none was parsed; save sets date before
				// every upload chain.
				if (date == null) {
					date = comeIn_date;
				}
				obj_add_course.put("courseDatetime", date);
				obj_add_course.put("image",
						ParseJsonOut.parsJsonFromList(imgs));
				obj_add_course.put("audio", ParseJsonOut.parsJsonFromList(audio));
				ParseJsonOut.parsJsonFromList(imgs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_add_course = "jsonReq=" + obj_add_course.toString();
			task_add_course.getData(data_add_course);
		} else if (pageNum == 2) {
			// Edit mode posts only the text fields here; the course id comes from the intent and
			// is 0 if it is absent.
			task_add_course = new MyAsyncTask(activity,
					URLCommd.UPDATE_COURSE, 5, handler,
					"POST");
			JSONObject obj_update = new JSONObject();
			try {
				obj_update.put("doctorId", Constant.USERID);
				obj_update.put("courseId", getIntent()
						.getIntExtra("courseId", 0));
				obj_update.put("courseTitleId", courseTitleId);
				obj_update.put("courseText", courseText);
				obj_update.put("courseDatetime", date);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_add_course = "jsonReq=" + obj_update.toString();
			task_add_course.getData(data_add_course);

			// Newly uploaded files go through ADD_COURSE_MEDIA; "image" is always included, but
			// "audio" is added only when at least one recording was uploaded.
			if (imgs.size() > 0 || audio.size() > 0) {// 新上传的多媒体通过单独接口添加
				MyAsyncTask task_add_media = new MyAsyncTask(activity,
						URLCommd.ADD_COURSE_MEDIA, 8,
						handler, "POST");
				JSONObject obj = new JSONObject();
				try {
					obj.put("doctorId", Constant.USERID);
					obj.put("courseId", getIntent().getIntExtra("courseId", 0));
					obj.put("image", ParseJsonOut.parsJsonFromList(imgs));
					if (audio.size() > 0) {
						obj.put("audio", ParseJsonOut.parsJsonFromList(audio));
					}

					String data_add_media = "jsonReq=" + obj.toString();
					task_add_media.getData(data_add_media);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除同时删除view
	 *
	 * @param postion
	 */
	public void removeDel(int postion) {
		photoList.remove(postion);
		// Calls onResume to refresh the empty placeholder after removal.
		onResume();
	}

	/** 上传多个文件的内容 */
	private void uploadFileImg() {
		// Sends one image per call with code 4. Case 4 of succes calls back here, so the chain
		// walks photoListend by comitImageCount; once the count reaches the size, or the list is
		// empty, it posts the entry.
		if (photoListend.size() > 0 && comitImageCount < photoListend.size()) {

			task_img.setParameter(URLCommd.UPLOADFILE, 4, "IMG");
			// 压缩后的路径
			String path = photoListend.get(comitImageCount);
			task_img.sendFile(path, "16", false, 0);
			comitImageCount++;
		} else {
			addCourse();
		}
	}

	/**
	 * Same flow as the back icon in onClick: edit mode closes at once if nothing changed and
	 * otherwise asks whether to save, while a new entry goes to checkData.
	 */
	@Override
	public void onBackPressed() {
		// Parses the "yyyy年MM月dd日" label back into "yyyy-MM-dd 00:00:00" by splitting on 年, then
		// 月, then 日.
		String[] arr = case_patient_input_dataTime.getText().toString().trim()
				.split("年");
		String[] arr2 = arr[1].split("月");
		String[] arr3 = arr2[1].split("日");
		date = arr[0] + "-" + arr2[0] + "-" + arr3[0] + " " + "00:00:00";

		if (pageNum == 2) {

			// Compares the string forms of the two lists, so a change in order also counts as
			// changed.
			boolean equals1 = photoList.toString()
					.equals(comePhoto.toString());// 拼直接判断图片地址是否改变

			boolean equals2 = input_related_content.getText().toString().trim()
					.equals(comeIn_course_text);// 判断内容是否改变
			boolean equals3 = date.equals(comeInDate);// 判断时间是否改变

			boolean equals4 = case_pop_top.getText().toString().trim()
					.equals(title);// 判断标题是否改变

			if (equals1 && equals2 && equals3 && equals4) {
				finish();
			} else {
				MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// The save choice runs save only for 5 to 2000 trimmed characters;
								// otherwise it shows a toast and leaves the prompt open.
								if (input_related_content.getText().toString()
										.trim().length() < 5) {
									t("输入内容太短");
								}
								if (input_related_content.getText().toString()
										.trim().length() > 2000) {
									t("输入内容过长");
								}
								if (input_related_content.getText().toString()
										.trim().length() >= 5
										&& input_related_content.getText()
										.toString().trim().length() <= 2000) {

									save();

									dialog.dismiss();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								finish();

							}
						}, "保存", "不保存");
			}

		} else if (pageNum != 2) {
			checkData();

		}

	}

	/**
	 * 删除已移除的多媒体,再上传剩余的录音和图片
	 */
	public void onBack() {
		ArrayList<String> mediaId = this.getIntent().getStringArrayListExtra(
				"mediaId");
		for (int i = 0; i < comePhoto.size(); i++) {
			needDel = false;
			for (int j = 0; j < photoList.size(); j++) {
				if (comePhoto.get(i).equals(photoList.get(j))) {
					needDel = true;
				}
			}
			if (!needDel) {
				MyAsyncTask task_del_media = new MyAsyncTask(activity,
						URLCommd.DEL_COURSE_MEDIA, 6,
						handler, "POST");
				JSONObject obj = new JSONObject();
				try {
					obj.put("doctorId", Constant.USERID);
					obj.put("courseId", getIntent().getIntExtra("courseId", 0));
					obj.put("courseMediaId", mediaId.get(i));
					String data = "jsonReq=" + obj.toString();
					task_del_media.getData(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 遍历集合,去除压缩后的图片
		for (int i = (photoList.size() - 1); i >= 0; i--) {
			String[] split = photoList.get(i).split("/");
			if (split[split.length - 1].startsWith("f_")) {
				photoList.remove(i);
			}
		}
		for (int i = 0; i < photoList.size(); i++) {// 将录音的文件加入到另一个集合中
			if (photoList.get(i).contains("records")) {
				audioList.add(photoList.get(i));
				photoList.remove(i);
				if (photoList.size() == 1
						&& photoList.get(0).contains("records")) {
					audioList.add(photoList.get(0));
					photoList.remove(0);
				}
				i = 0;
			}

		}

		if (audioList.size() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).contains("records")) {
					list.add(audioList.get(i).split("records")[0]);
				}
			}
			SuizhenUtil.compressFile1(mHandlerAudio, list);
			SuizhenUtil.compressFile1(mHandlerAudio, audioList);
		} else if (photoList.size() > 0) {

			SuizhenUtil.compressFile(mHandler, photoList);
		} else {
			addCourse();
		}

	}

	/**
	 * A new entry with any trimmed text asks whether to save; with empty text the screen just
	 * closes.
	 */
	public void checkData() {
		if (input_related_content.getText().toString().trim().length() != 0) {
			MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							save();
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

	private void openAlbum() {
		Intent intent = new Intent(activity, AlbumActivity.class);
		Bundle bundle = new Bundle();

		// Passes a copy of photoList so the album screen cannot change the list the grid shows;
		// the result returns with request code 0.
		bundle.putStringArrayList("dataList",
				getIntentArrayList(photoList));
		bundle.putInt("maxSelect", 10);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);

	}

	/**
	 * Returns a new list with the same elements, in the same order.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();

		for (String data : dataList) {
			tDataList.add(data);
		}
		return tDataList;
	}

	/**
	 * Re-enables the save button so the user can retry after a failed request.
	 */
	@Override
	public void fail(int arg1, String obj) {
		top_right_tv.setClickable(true); // 失败很重要
		my_Grid.setClickable(false);
		super.fail(arg1, obj);

	}

	/**
	 * Routes taps by view id: the title arrows and label open or close the popup, the right text
	 * saves, the back icon checks for changes, the date label opens a picker, and the record icon
	 * opens the recorder.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_case_photo) {
			openAlbum();

		} else if (v.getId() == R.id.case_pop_iv) {
			case_pop_iv.setVisibility(View.GONE);
			case_pop_up.setVisibility(View.VISIBLE);
			// Only the arrow visibility changes when the titles have not loaded yet.
			if (officallist != null && !officallist.isEmpty()) {
				showWindow(course_title_line);

			}

		} else if (v.getId() == R.id.case_pop_up) {
			case_pop_up.setVisibility(View.GONE);
			case_pop_iv.setVisibility(View.VISIBLE);
			if (officallist != null && !officallist.isEmpty()) {
				popupWindow.dismiss();
			}

		} else if (v.getId() == R.id.case_pop_top) {
			// Closes any open popup before building a new one, so that two are not shown at once.
			if (popupWindow != null) {
				if (officallist != null && !officallist.isEmpty()) {
					popupWindow.dismiss();
				}
			}
			if (officallist != null && !officallist.isEmpty()) {
				showWindow(course_title_line);
			}
			case_pop_iv.setVisibility(View.GONE);
			case_pop_up.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.out_view) {
			if (popupWindow != null) {
				if (officallist != null && !officallist.isEmpty()) {
					popupWindow.dismiss();
				}
				case_pop_iv.setVisibility(View.VISIBLE);
				case_pop_up.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.top_right_tv) {
			// Saving from the top button runs the same checks and uploads as the save choice in
			// the prompts.
			save();

		} else if (v.getId() == R.id.top_back_img) {

			String trim = case_patient_input_dataTime.getText().toString()
					.trim();
			String[] arr = trim.split("年");
			String[] arr2 = arr[1].split("月");
			String[] arr3 = arr2[1].split("日");
			date = arr[0] + "-" + arr2[0] + "-" + arr3[0] + " " + "00:00:00";

			// 编辑过直接过来-
			if (pageNum == 2) {

				boolean equals1 = photoList.toString().equals(
						comePhoto.toString());// 判断图片是不是一样的

				boolean equals2 = input_related_content.getText()
						.toString().trim().equals(comeIn_course_text);// 修改的内容是不是一样
				boolean equals3 = date.equals(comeInDate);// 修改的时间是不是一样

				boolean equals4 = case_pop_top.getText().toString().trim()
						.equals(title);// 修改的标题是不是一样

				if (equals1 && equals2 && equals3 && equals4) {
					finish();
				} else {
					MyUtils.myWhetherEnterCancel(activity, "内容已修改,是否保存",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {

									if (input_related_content.getText()
											.toString().trim().length() < 5) {
										t("输入内容太短");
									}
									if (input_related_content.getText()
											.toString().trim().length() > 2000) {
										t("输入内容过长");
									}
									if (input_related_content.getText()
											.toString().trim().length() >= 5
											&& input_related_content
											.getText().toString()
											.trim().length() <= 2000) {
										save();
										dialog.dismiss();
									}
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									finish();
								}
							}, "保存", "不保存");
				}

			} else {
				checkData();
			}
		} else if (v.getId() == R.id.case_patient_input_dataTime) {
			/* 获取当前年月日 */
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					AddPatientInfoActivity.this, "");
			dateTimePicKDialog.dateTimePicKDialog(case_patient_input_dataTime);
		} else if (v.getId() == R.id.add_case_record) {
			// The recorder gets the current attachments and the patient id; its result comes back
			// with request code 1.
			Intent intent = new Intent(activity, RecordActivity.class);
			intent.putStringArrayListExtra("photo", photoList);
			intent.putExtra("patientId", patientId);
			for (int i = 0; i < photoList.size(); i++) {
			}
			startActivityForResult(intent, 1);

		}

	}

	/**
	 * 保存修改数据
	 */
	private void save() {
		// Shows progress and disables saving, then parses the date label and checks that the
		// trimmed text is 5 to 2000 characters; for example, "abcd" fails with a toast and saving
		// is re-enabled. On valid text it resets the upload state and starts the upload chain, or
		// posts directly when there are no files.
		MyAlertDialog.showDialog(activity);
		my_Grid.setClickable(false);
		k = 1;
		top_right_tv.setClickable(false);
		String trim = case_patient_input_dataTime.getText().toString().trim();
		String[] arr = trim.split("年");
		String[] arr2 = arr[1].split("月");
		String[] arr3 = arr2[1].split("日");
		date = arr[0] + "-" + arr2[0] + "-" + arr3[0] + " " + "00:00:00";
		if (input_related_content.getText().toString().trim().length() < 5) {
			t("输入内容太短");
			MyAlertDialog.dismiss();
			top_right_tv.setClickable(true);
		}
		if (input_related_content.getText().toString().trim().length() > 2000) {
			t("输入内容过长");
			MyAlertDialog.dismiss();
			top_right_tv.setClickable(true);
		}
		if (input_related_content.getText().toString().trim().length() >= 5
				&& input_related_content.getText().toString().trim().length() <= 2000) {

			// Clears the lists and counters from any earlier attempt, such as one that failed, so
			// files are not counted twice.
			photoListend.clear();
			audioList.clear();
			imgs.clear();
			audio.clear();
			comitImageCount = 0;
			isPut = 0;
			comitImageCountAudio = 0;
			isPutAudio = 0;
			if (pageNum == 2) {

				// The "mediaId" extra is read by the same index as comePhoto, so entry i in both
				// lists must describe the same file.
				ArrayList<String> mediaId = this.getIntent()
						.getStringArrayListExtra("mediaId");

				// 删除编辑时被移除的多媒体
				for (int i = 0; i < comePhoto.size(); i++) {
					needDel = false;
					for (int j = 0; j < photoList.size(); j++) {
						if (comePhoto.get(i).equals(photoList.get(j))) {
							needDel = true;
						}
					}
					if (!needDel) {
						MyAsyncTask task_del_media = new MyAsyncTask(activity,
								URLCommd.DEL_COURSE_MEDIA,
								6, handler, "POST");
						JSONObject obj = new JSONObject();
						try {
							obj.put("doctorId", Constant.USERID);
							obj.put("courseId",
									getIntent().getIntExtra("courseId", 0));
							obj.put("courseMediaId", mediaId.get(i));
							String data = "jsonReq=" + obj.toString();
							task_del_media.getData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				for (int i = 0; i < photoList.size(); i++) {
					photoListend.add(photoList.get(i));
				}
				// 遍历集合,去除压缩后的图片
				for (int i = (photoListend.size() - 1); i >= 0; i--) {
					// Drops entries whose file name starts with "f_" from the upload list; this
					// filter runs only in edit mode.
					String[] split = photoListend.get(i).split("/");
					if (split[split.length - 1].startsWith("f_")) {
						photoListend.remove(i);
					}
				}
				// Moves recordings to audioList. After each removal the index is set to −1, so the
				// loop restarts at 0 and no element is skipped: ["/a.jpg", "/r.amrrecords9"]
				// leaves ["/a.jpg"] here and ["/r.amrrecords9"] in audioList.
				for (int i = 0; i < photoListend.size(); i++) {
					// 将录音的文件加入到另一个集合中
					if (photoListend.get(i).contains("records")) {
						audioList.add(photoListend.get(i));
						photoListend.remove(i);
						if (photoListend.size() == 1
								&& photoListend.get(0).contains("records")) {
							audioList.add(photoListend.get(0));
							photoListend.remove(0);
						}
						i = -1;
					}

				}

				// Recordings go first: their paths without the suffix go to compressFile1 with
				// mHandlerAudio, whose message 1 starts uploadFileImgAudio. Images follow once the
				// recordings are done.
				if (audioList.size() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < audioList.size(); i++) {
						if (audioList.get(i).contains("records")) {
							list.add(audioList.get(i).split("records")[0]);
						}
					}
					SuizhenUtil.compressFile1(mHandlerAudio, list);
				} else if (photoListend.size() > 0) {
					// 图片逐张上传,最后一张上传成功后添加病程,如果没图片直接添加病程
					SuizhenUtil.compressFile(mHandler, photoListend);
				} else {
					addCourse();
				}

			} else {
				// New entries skip the deletion and "f_" steps but split recordings out the same
				// way; setting i to 0 and continuing restarts the scan after each removal.
				for (int i = 0; i < photoList.size(); i++) {
					photoListend.add(photoList.get(i));
				}
				for (int i = 0; i < photoListend.size();) {
					// 将录音的文件加入到另一个集合中
					if (photoListend.get(i).contains("records")) {
						audioList.add(photoListend.get(i));
						photoListend.remove(i);
						if (photoListend.size() == 1
								&& photoListend.get(0).contains("records")) {
							audioList.add(photoListend.get(0));
							photoListend.remove(0);
						}

						i = 0;
						continue;
					} else {
						i++;
					}
				}
				if (audioList.size() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < audioList.size(); i++) {
						if (audioList.get(i).contains("records")) {
							list.add(audioList.get(i).split("records")[0]);
						}
					}
					for (int i = 0; i < list.size(); i++) {

					}
					SuizhenUtil.compressFile1(mHandlerAudio, list);
				} else if (photoListend.size() > 0) {
					// 图片逐张上传,最后一张上传成功后添加病程,如果没图片直接添加病程
					for (int i = 0; i < photoListend.size(); i++) {
					}
					SuizhenUtil.compressFile(mHandler, photoListend);
				} else {
					addCourse();
				}
			}
		}
	}

	// 上传图片handler,可以先处理一些转换或压缩的工作
	private Handler mHandler = new Handler() {
		// Message 1 sends the next image, or posts the entry when none remain; other message codes
		// are ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					uploadFileImg();
					break;
			}
		}

	};

	// 音频
	/** 上传多个文件的内容 */
	private void uploadFileImgAudio() {
		// Sends one recording per call, without its "records" suffix, with code 7. Case 7 calls
		// back here, so all recordings go before any image; then the image chain starts, or the
		// entry is posted when there are no images.
		task_img = new MyAsyncTask(handler, activity);
		if (audioList.size() > 0 && comitImageCountAudio < audioList.size()) {
			task_img.setParameter(URLCommd.UPLOADFILE, 7, "IMG");
			// 录音文件路径
			String path = audioList.get(comitImageCountAudio).split("records")[0];

			task_img.sendFile(path, "17", false, 0);
			comitImageCountAudio++;
		} else if (photoListend.size() > 0) {
			// 录音上传完后再上传图片,最后一张上传成功后添加病程,如果没图片直接添加病程
			SuizhenUtil.compressFile(mHandler, photoListend);
		} else {
			addCourse();
		}
	}

	/**
	 * Message 1 sends the next recording; other codes are ignored.
	 */
	private Handler mHandlerAudio = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					uploadFileImgAudio();
					break;
			}
		}

	};

	/**
	 * Dismisses the viewer dialog and the popup so they do not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (popupWindow !=null){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Builds the selectable day range: startDate is 183 days before the current hour and endDate
	 * is one year after startDate, about 182 days ahead. It also builds the unit labels and the
	 * "yy年MM月dd日" day labels.
	 */
	private void initDate() {
		dateStr1 = new ArrayList<String>();
		dateStr1.add("日");
		dateStr1.add("周");
		dateStr1.add("月");
		dateStr2 = new ArrayList<String>();
		dateStr2.add("小时");
		dateStr2.add("天");
		currentDate = MyUtils.getNowDateOfHour();// 去到小时的时间
		startDate = MyUtils.getNextDate(currentDate, -183);
		Calendar ca = Calendar.getInstance();// 获得当前日期
		ca.setTime(startDate);
		ca.add(Calendar.YEAR, 1);
		endDate = ca.getTime();
		dateTime = SuizhenUtil.getDateList(startDate, endDate);
		dateStr = SuizhenUtil.getDateStrByDateList(dateTime, "yy年MM月dd日");
	}

	private TextView case_patient_date;
	private TextView case_patient_input_dataTime;

	/**
	 * 横竖屏切换
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 获取保存的数据
		ArrayList<String> list = savedInstanceState
				.getStringArrayList("photoList");
		// Restores photoList from onSaveInstanceState and re-runs infi so the grid adapter is
		// rebuilt around the restored list.
		photoList = list;
		infi();
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 横竖屏切换
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the attachment list so it survives recreation, for example after a rotation.
		outState.putStringArrayList("photoList", photoList);
	}

	@Override
	protected void onPause() {
		// Dismisses the attachment viewer when the activity is paused.
		if (dialog != null) {// 需要dismiss
			dialog.dismiss();
		}

		super.onPause();
	}

	/**
	 * Callback from the attachment viewer: position −1 cancels the viewer; any other position
	 * removes that attachment, refreshes the grid and closes the viewer.
	 */
	private class DelCourseMedia implements DelMedia {

		@Override
		public void del(int position) {
			if (position == -1) {
				dialog.cancel();
			} else {
				photoList.remove(position);
				myGrid_adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		}

	}

	/**
	 * Wheel picker callback: itemIndex1 selects a day from dateTime and itemIndex2 sets the hour.
	 * It updates date and shows the "yyyy年M月d日" part of the result on the label, which the save
	 * path can still split on 年, 月 and 日.
	 */
	private class MyAbWheelCallback implements AbWheelCallback {

		private int position;
		private String[] splits;

		public MyAbWheelCallback(int position) {
			this.position = position;
		}

		@Override
		public void wheelCallback(int itemIndex1, int itemIndex2, int itemIndex3) {

			MyLog.log("itemIndex1:" + itemIndex1);
			MyLog.log("itemIndex2:" + itemIndex2);
			currentDate = MyUtils.setDateHour(dateTime.get(itemIndex1),
					itemIndex2);
			date = MyUtils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss");
			splits = MyUtils.getDate(currentDate, "yyyy年M月d日 HH:mm").split(" ");
			showTime = splits[0];
			case_patient_input_dataTime.setText(showTime);
		}
	}

	/**
	 * Stores the picked time string as date and shows the same string on the label.
	 */
	private class TimeCall implements TimeClallShowBack {

		@Override
		public void getShowTime(String datee) {
			date = datee;
			case_patient_input_dataTime.setText(date);
		}
	}
}
